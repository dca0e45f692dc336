package loading;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lb.library.DensityUtil;

import java.lang.ref.WeakReference;

/**
 * The one "please wait" dialog of the program: a spinner with a message that the user cannot
 * close, shown while a screen's work runs and dismissed when it ends. Showing a new one closes
 * the one before.
 */
public final class WaitingDialog {

    private static WeakReference<Dialog> current;

    private WaitingDialog() {
    }

    public static void show(Activity activity, String message) {
        dismiss();
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        int padding = DensityUtil.dp2px(activity, 20f);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText(message);
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        Dialog dialog = new AlertDialog.Builder(activity)
                .setView(layout)
                .setCancelable(false)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        current = new WeakReference<>(dialog);
    }

    /** Closes the waiting dialog if one is showing; does nothing otherwise. */
    public static void dismiss() {
        Dialog dialog = current == null ? null : current.get();
        current = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
