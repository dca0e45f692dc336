/*
 * The panel is measured first, and the height of its first child (or of the whole panel) becomes
 * collapsedHeight. The content gets the height that is left over. slideOffset is set only when the
 * dragged panel moves, and it is the shared state: onLayout places the panel from it, closePanel
 * checks it, and a release decides from it which end to settle to. ViewDragHelper does the
 * dragging and the settling, computeScroll advances each animation frame, and every registered
 * listener hears each change of position.
 */
package com.prisario.music.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the screen's content (first child) and a panel (second child) at the bottom that the user
 * drags up over the content. Collapsed, only the panel's first child shows, below the content;
 * expanded, the whole panel shows. A released drag settles to the nearer end, or the way it was
 * flung.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /** Hears the panel move: offset 0 is collapsed, 1 expanded. */
    public interface PanelListener {
        void onPanelSlide(View panel, float slideOffset);
    }

    private final ViewDragHelper dragHelper;
    private final List<PanelListener> listeners = new ArrayList<>();
    private float slideOffset;
    private int collapsedHeight;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A sensitivity of 1 keeps ViewDragHelper's normal touch slop before a drag starts.
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public void addPanelListener(PanelListener listener) {
        listeners.add(listener);
    }

    /**
     * Slides an open panel back down. Returns false when it was already collapsed, so a back
     * press can go on to close the screen.
     */
    public boolean closePanel() {
        View panel = getPanel();
        if (panel == null || slideOffset <= 0) {
            return false;
        }
        // smoothSlideViewTo returns true when the panel still has to move; the invalidation starts
        // the computeScroll loop that animates it.
        if (dragHelper.smoothSlideViewTo(panel, panel.getLeft(), collapsedTop())) {
            postInvalidateOnAnimation();
        }
        return true;
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int collapsedTop() {
        // With a 1000 px layout and a 120 px head, the collapsed panel's top is at 880.
        return getHeight() - collapsedHeight;
    }

    private int slideRange() {
        View panel = getPanel();
        // A 700 px panel with a 120 px head has a range of 580, so expanded its top sits at 880 −
        // 580 = 300.
        return panel == null ? 0 : Math.max(0, panel.getMeasuredHeight() - collapsedHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        View panel = getPanel();
        collapsedHeight = 0;
        if (panel != null) {
            panel.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            View head = panel instanceof ViewGroup && ((ViewGroup) panel).getChildCount() > 0
                    ? ((ViewGroup) panel).getChildAt(0) : panel;
            // The head's height is capped at the panel's own height, so a slide range below zero
            // can't arise.
            collapsedHeight = Math.min(head.getMeasuredHeight(), panel.getMeasuredHeight());
        }
        View content = getContent();
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - collapsedHeight), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getContent();
        if (content != null) {
            content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        }
        View panel = getPanel();
        if (panel != null) {
            // A new layout keeps the panel where it was dragged: an offset of 0.5 with a range of
            // 580 gives a top of 880 − 290 = 590.
            int top = collapsedTop() - (int) (slideRange() * slideOffset);
            panel.layout(0, top, panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        View panel = getPanel();
        // Touches are kept only when they started on the panel.
        return panel != null && event.getY() >= panel.getTop() || dragHelper.getCapturedView() != null;
    }

    @Override
    public void computeScroll() {
        // continueSettling moves the panel one step; invalidating again requests the next frame
        // until the settling ends.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // A panel no taller than its head has nothing to slide and cannot be grabbed.
            return child == getPanel() && slideRange() > 0;
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return slideRange();
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            int bottom = collapsedTop();
            // This holds the top between the expanded position and the collapsed one, so a drag
            // can't pull the panel past either end.
            return Math.max(bottom - slideRange(), Math.min(bottom, top));
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // The panel keeps its left edge; only vertical drags move it.
            return child.getLeft();
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            int range = slideRange();
            // Following the example above, a top of 590 gives (880 − 590) / 580 = 0.5.
            slideOffset = range == 0 ? 0 : (float) (collapsedTop() - top) / range;
            for (PanelListener listener : listeners) {
                listener.onPanelSlide(changedView, slideOffset);
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // A negative yvel is an upward fling, so the panel opens. With no velocity the nearer
            // end wins: a release at 0.6 opens the panel and one at 0.4 closes it. Any downward
            // fling closes it.
            boolean expand = yvel < 0 || (yvel == 0 && slideOffset > 0.5f);
            int top = expand ? collapsedTop() - slideRange() : collapsedTop();
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top);
            postInvalidateOnAnimation();
        }
    }
}
