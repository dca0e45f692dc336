package app.listener;

import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells a single tap from a double tap: a tap waits for the double-tap time, and a second tap
 * within it makes a double click instead of two single ones.
 */
public abstract class ViewClickListener implements View.OnClickListener {

    private View pendingView;
    private final Runnable singleClick = () -> {
        View view = pendingView;
        pendingView = null;
        onSingleClick(view);
    };

    @Override
    public void onClick(View v) {
        if (pendingView == v) {
            v.removeCallbacks(singleClick);
            pendingView = null;
            onDoubleClick(v);
        } else {
            pendingView = v;
            v.postDelayed(singleClick, ViewConfiguration.getDoubleTapTimeout());
        }
    }

    protected abstract void onSingleClick(View v);

    protected void onDoubleClick(View v) {
    }
}
