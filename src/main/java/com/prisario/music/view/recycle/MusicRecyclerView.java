package com.prisario.music.view.recycle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BaseRecyclerAdapter;

/**
 * The RecyclerView of the song and set lists. With a {@link BaseRecyclerAdapter} in a vertical
 * list or grid it measures its scroll length from the adapter's row heights instead of guessing
 * from the rows on screen, so the scroll bar and fast scrolling stay exact when rows differ in
 * height (headers, banners).
 */
public class MusicRecyclerView extends RecyclerView {

    public MusicRecyclerView(Context context) {
        super(context);
    }

    public MusicRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The adapter when the rows can be measured from it, else null. */
    private BaseRecyclerAdapter measurableAdapter() {
        Adapter adapter = getAdapter();
        LayoutManager manager = getLayoutManager();
        if (adapter instanceof BaseRecyclerAdapter && manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == VERTICAL) {
            return (BaseRecyclerAdapter) adapter;
        }
        return null;
    }

    /**
     * Height of the rows before the one holding position end; with includeLastRow, also of that
     * row (used with the item count to measure the whole list).
     */
    private int rowsHeight(BaseRecyclerAdapter adapter, int end, boolean includeLastRow) {
        LayoutManager manager = getLayoutManager();
        int spanCount = 1;
        GridLayoutManager.SpanSizeLookup lookup = null;
        if (manager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) manager).getSpanCount();
            lookup = ((GridLayoutManager) manager).getSpanSizeLookup();
        }
        int total = 0;
        int rowHeight = 0;
        int usedSpans = 0;
        for (int i = 0; i < end; i++) {
            int span = lookup != null ? Math.min(spanCount, lookup.getSpanSize(i)) : 1;
            if (usedSpans + span > spanCount) {
                total += rowHeight;
                rowHeight = 0;
                usedSpans = 0;
            }
            usedSpans += span;
            rowHeight = Math.max(rowHeight, adapter.getHeightAt(i));
        }
        if (includeLastRow) {
            return total + rowHeight;
        }
        // The row of end is still open when end fits after the rows counted so far.
        int endSpan = lookup != null && end < adapter.getItemCount() ? Math.min(spanCount, lookup.getSpanSize(end)) : 1;
        return usedSpans > 0 && usedSpans + endSpan > spanCount ? total + rowHeight : total;
    }

    @Override
    public int computeVerticalScrollRange() {
        BaseRecyclerAdapter adapter = measurableAdapter();
        if (adapter == null) {
            return super.computeVerticalScrollRange();
        }
        return getPaddingTop() + rowsHeight(adapter, adapter.getItemCount(), true) + getPaddingBottom();
    }

    @Override
    public int computeVerticalScrollOffset() {
        BaseRecyclerAdapter adapter = measurableAdapter();
        LayoutManager manager = getLayoutManager();
        if (adapter == null || manager.getChildCount() == 0) {
            return super.computeVerticalScrollOffset();
        }
        View first = manager.getChildAt(0);
        int position = manager.getPosition(first);
        if (position == NO_POSITION) {
            return super.computeVerticalScrollOffset();
        }
        // Rows above the first one shown, plus the part of that row scrolled out of view.
        return rowsHeight(adapter, position, false) + getPaddingTop() - manager.getDecoratedTop(first);
    }

    @Override
    public int computeVerticalScrollExtent() {
        if (measurableAdapter() == null) {
            return super.computeVerticalScrollExtent();
        }
        return getHeight();
    }
}
