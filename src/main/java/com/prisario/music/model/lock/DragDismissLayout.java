package com.prisario.music.model.lock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The lock screen's root: its content is slid right to dismiss the lock screen. A child that needs
 * the touches itself can keep the layout from taking them over.
 */
public class DragDismissLayout extends LockRightLayout {
    private boolean disallowIntercept;

    public DragDismissLayout(Context context) {
        super(context);
    }

    public DragDismissLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * While true, touches on the children are left to them and start no slide; like a view
     * group's own flag, it lasts until the next gesture starts.
     */
    public void setDisallowInterceptTouchEvent(boolean disallow) {
        this.disallowIntercept = disallow;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            disallowIntercept = false;
        }
        return !disallowIntercept && super.onInterceptTouchEvent(ev);
    }
}
