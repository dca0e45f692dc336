/*
 * Locks swiping by answering both touch hooks with false while noScroll is set. The short-circuit
 * means LoopViewPager's own handlers never see those events, so no drag can start.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.prisario.music.view.viewpager.LoopViewPager;

/**
 * Looping pager whose swiping can be locked, for instance while the shown page downloads.
 */
public class NoScrollLoopViewPager extends LoopViewPager {

    private boolean noScroll;

    public NoScrollLoopViewPager(Context context) {
        super(context);
    }

    public NoScrollLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the touches to the child views.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
