package com.prisario.music.model.lock;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;

/**
 * Lets the content of a LockRightLayout be dragged to the right only. Released past a third of the
 * width, or flung right, it slides out and the slide counts as completed; otherwise it slides
 * back.
 */
class DragHelperCallback extends ViewDragHelper.Callback {
    private final LockRightLayout layout;

    DragHelperCallback(LockRightLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        return child == layout.contentView;
    }

    @Override
    public int getViewHorizontalDragRange(View child) {
        return layout.getWidth();
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
        return Math.max(0, Math.min(left, layout.getWidth()));
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
        return child.getTop();
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        boolean dismiss = releasedChild.getLeft() > layout.getWidth() / 3 || xvel > layout.dragHelper.getMinVelocity() * 10;
        layout.slideCompleted = dismiss;
        layout.dragHelper.settleCapturedViewAt(dismiss ? layout.getWidth() : 0, releasedChild.getTop());
        layout.invalidate();
    }
}
