package app.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows an alert dialog described by a DialogBuilder.
 */
public final class AlertDialogBuilder {

    private AlertDialogBuilder() {
    }

    /**
     * What the dialog shows; fields left null are left out. Buttons close the dialog after their
     * listener runs.
     */
    public static class DialogBuilder {
        public String title;
        public String message;
        public View contentView;
        public String positiveText;
        public String negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnDismissListener dismissListener;
        /** The window's soft input mode (WindowManager.LayoutParams.SOFT_INPUT_*), 0 for the default. */
        public int softInputMode;
        /** The button text colour, 0 for the default. */
        public int buttonColor;
    }

    public static void show(Context context, DialogBuilder builder) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
                .setTitle(builder.title)
                .setMessage(builder.message)
                .setView(builder.contentView)
                .setOnDismissListener(builder.dismissListener);
        if (builder.positiveText != null) {
            dialogBuilder.setPositiveButton(builder.positiveText, builder.positiveListener);
        }
        if (builder.negativeText != null) {
            dialogBuilder.setNegativeButton(builder.negativeText, builder.negativeListener);
        }
        AlertDialog dialog = dialogBuilder.create();
        if (builder.softInputMode != 0 && dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(builder.softInputMode);
        }
        dialog.show();
        if (builder.buttonColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(builder.buttonColor);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(builder.buttonColor);
        }
    }
}
