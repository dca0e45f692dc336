/*
 * A FrameLayout whose children are dragged by a ViewDragHelper and that tells a listener once a
 * slide has settled. Touch events enter through onInterceptTouchEvent and onTouchEvent and go on
 * to the helper. DragHelperCallback is built with this layout and can reach the fields left
 * package-private: dragHelper, slideCompleted, contentView and lastTouchTime. computeScroll drives
 * the settling animation one frame at a time. contentView is looked up again on every layout pass,
 * so it stays null until the first layout.
 */
package com.prisario.music.model.lock;

import android.content.Context;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import audioplayer.free.music.player.R;

/**
 * Child drags are run by a ViewDragHelper. Once slideCompleted is set and a computeScroll call
 * finds continueSettling(true) false, the listener receives contentView.
 */
public class LockRightLayout extends FrameLayout {
    ViewDragHelper dragHelper;
    /**
     * Field initializers run before the constructor body, so the callback already exists when the
     * constructor passes it to ViewDragHelper.create.
     */
    private ViewDragHelper.Callback dragCallback = new DragHelperCallback(this);

    boolean slideCompleted;

    private SlideCompletedListener slideListener;

    View contentView;

    /**
     * Wall-clock milliseconds of the latest ACTION_DOWN seen by onTouchEvent; no other event
     * updates it.
     */
    long lastTouchTime;

    public final void setSlideListener(SlideCompletedListener slideListener) {
        this.slideListener = slideListener;
    }

    public LockRightLayout(Context context) {
        this(context, null);
    }

    public LockRightLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockRightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    @Override
    public void computeScroll() {
        // The listener runs only when continueSettling(true) is false and slideCompleted is set.
        // The flag is not cleared here, so every later call repeats it.
        if (dragHelper.continueSettling(true)) {
            // While the helper is still moving a view, asking for another animation frame makes
            // computeScroll run again.
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (slideCompleted && slideListener != null) {
            slideListener.onSlideCompleted(contentView);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_DOWN:
                // Cancelling on DOWN and CANCEL drops any half-tracked gesture, so each new touch
                // starts with clean helper state.
                dragHelper.cancel();
                break;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // This is null when no descendant has the container id, and the listener then receives
        // null.
        contentView = findViewById(R.id.container);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchTime = System.currentTimeMillis();
        }
        dragHelper.processTouchEvent(event);
        // Returning true claims the gesture, so the later MOVE and UP events also reach the
        // helper.
        return true;
    }

}
