package com.prisario.music.view.recycle;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager whose vertical scroll offset is the exact number of pixels scrolled, summed
 * from the heights of the rows seen so far, so rows of different heights (a tall header first)
 * give a true offset. The offset needs no state, so it may be asked with null.
 */
public class OffsetLinearLayoutManager extends LinearLayoutManager {

    private final SparseIntArray heights = new SparseIntArray();

    public OffsetLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        recordHeights();
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        recordHeights();
        int position = findFirstVisibleItemPosition();
        View first = findViewByPosition(position);
        if (first == null) {
            return 0;
        }
        int offset = -getDecoratedTop(first);
        for (int i = 0; i < position; i++) {
            offset += heights.get(i);
        }
        return offset;
    }

    private void recordHeights() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            heights.put(getPosition(child), getDecoratedMeasuredHeight(child));
        }
    }
}
