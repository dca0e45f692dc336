package app.dialog;

import loading.WaitingDialog;

/**
 * Closes the dialog that the program's dialog helpers have open, once the action it stood for is
 * taken. List dialogs close themselves after a pick, so what is left to close is the waiting
 * dialog.
 */
public final class ActionTracker {

    private ActionTracker() {
    }

    public static void track() {
        WaitingDialog.dismiss();
    }
}
