/*
 * A feedback thank-you dialog with a 70% background dim. Its single OK button closes the dialog
 * and then finishes the host activity, so confirming also leaves the screen that opened it.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import audioplayer.free.music.player.R;

import app.dialog.ActivityThemedDialog;

import com.prisario.music.activity.base.BaseActivity;

public class FeedbackCompletedDialog extends ActivityThemedDialog {
    public static FeedbackCompletedDialog newInstance() {
        return new FeedbackCompletedDialog();
    }

    @Override
    protected float getDimAmount() {
        return 0.7f;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.dialog_feedback_completed, null);
        rootView.findViewById(R.id.dialog_button_ok).setOnClickListener(view -> {
            FeedbackCompletedDialog.this.dismiss();
            ((BaseActivity) FeedbackCompletedDialog.this.activity).finish();
        });
        return rootView;
    }
}
