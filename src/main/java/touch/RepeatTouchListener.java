/*
 * A press stores the view and schedules the repeat runnable one interval later. The runnable marks
 * the press as repeated, runs the action and schedules itself again on the same view, so it fires
 * every interval until a release or cancel removes it. The pressedView and repeated fields carry
 * the press state from onTouch to the runnable.
 */
package touch;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Repeats an action while a button is held. Without a click listener the action also runs once
 * at the press; with one, a press released before the first repeat counts as a click instead.
 */
public class RepeatTouchListener implements View.OnTouchListener {

    /** The action that repeats while the button is held. */
    public interface OnRepeatListener {
        void onRepeat(View view);
    }

    private final long interval;
    private final OnRepeatListener repeatListener;
    private final View.OnClickListener clickListener;
    private View pressedView;
    /**
     * Set by the first repeat and cleared at each press; release reads it to tell a click from a
     * hold.
     */
    private boolean repeated;
    private final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            repeated = true;
            repeatListener.onRepeat(pressedView);
            pressedView.postDelayed(this, interval);
        }
    };

    public RepeatTouchListener(long interval, OnRepeatListener repeatListener) {
        this(interval, repeatListener, null);
    }

    public RepeatTouchListener(long interval, OnRepeatListener repeatListener, View.OnClickListener clickListener) {
        this.interval = interval;
        this.repeatListener = repeatListener;
        this.clickListener = clickListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedView = view;
                repeated = false;
                view.setPressed(true);
                if (clickListener == null) {
                    repeatListener.onRepeat(view);
                }
                // The first repeat comes one full interval after the press. For example, with an
                // interval of 400 a hold of 1000 ms repeats at 400 and 800, and the release
                // removes the run due at 1200.
                view.postDelayed(repeatRunnable, interval);
                return true;
            case MotionEvent.ACTION_UP:
                view.removeCallbacks(repeatRunnable);
                view.setPressed(false);
                // A release after any repeat is not a click, so a hold never also clicks.
                if (clickListener != null && !repeated) {
                    clickListener.onClick(view);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                view.removeCallbacks(repeatRunnable);
                view.setPressed(false);
                return true;
            default:
                return true;
        }
    }
}
