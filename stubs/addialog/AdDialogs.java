// Stand-in for the ad service, which no registry serves. It shows no ad dialog and reports at
// once that none was shown.
package addialog;

import android.app.Activity;

import adoptions.ThemeOptions;

/**
 * The service's full-screen ad dialogs.
 */
public final class AdDialogs {

    /** Told when the dialog is gone. */
    public interface OnResultListener {
        void onResult(boolean shown, boolean clicked);
    }

    private AdDialogs() {
    }

    /**
     * @param showAlways the real dialog's display flags; unused, since none is shown
     * @param cancelable see showAlways
     */
    public static void show(Activity activity, ThemeOptions theme, boolean showAlways, boolean cancelable,
                            OnResultListener listener) {
        listener.onResult(false, false);
    }
}
