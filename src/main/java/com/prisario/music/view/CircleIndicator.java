/*
 * A horizontal row of dots showing which ViewPager page is selected. setViewPager builds one dot
 * per adapter page and registers the indicator as the pager's page listener. On each page change,
 * onPageSelected restyles the previous and new dots and runs animators on them. Only two Animator
 * objects exist, one for selected and one for unselected. Every dot shares them, and they are
 * retargeted on each use. A listener passed to setOnPageChangeListener receives each pager
 * callback forwarded by the indicator.
 */
package com.prisario.music.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.res.attrs.style.Styleable;

import audioplayer.free.music.player.R;

public class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageListener;
    private int itemWidth, itemHeight;
    private int itemSpacing;
    private Animator selectedAnimator, unselectedAnimator;
    /**
     * A value of -1 means no unselected animator was given; init then plays the selected animator
     * in reverse.
     */
    private int selectedAnimatorRes = R.anim.scale_with_alpha, unselectedAnimatorRes = -1;
    private int selectedDrawable = R.drawable.theme_radius, unselectedDrawable = R.drawable.white_radius;
    private int currentPosition = 0;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void addDot(int drawableId, Animator animator) {
        // The shared animator is ended first, which leaves its previous dot in the end state, and
        // then it is retargeted to the new dot.
        if (animator.isRunning()) {
            animator.end();
        }
        View dot = new View(getContext());
        dot.setBackgroundResource(drawableId);
        addView(dot, itemWidth, itemHeight);
        LayoutParams lp = (LayoutParams) dot.getLayoutParams();
        // Each dot gets itemSpacing on both sides, so neighboring dots are twice itemSpacing
        // apart.
        lp.leftMargin = lp.rightMargin = itemSpacing;
        dot.setLayoutParams(lp);
        animator.setTarget(dot);
        animator.start();
    }

    private void createDots(ViewPager viewPager) {
        removeAllViews();
        // Reads the adapter's count, so the pager needs an adapter before setViewPager. The first
        // dot is drawn selected and the rest unselected.
        int count = viewPager.getAdapter().getCount();
        if (count <= 0) {
            return;
        }
        addDot(selectedDrawable, selectedAnimator);
        for (int i = 1; i < count; i++) {
            addDot(unselectedDrawable, unselectedAnimator);
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, Styleable.CircleIndicator);
            // These are indices into Styleable.CircleIndicator; a missing dimension stays -1 and
            // is replaced by 5dp below.
            itemWidth = array.getDimensionPixelSize(6, -1);
            itemHeight = array.getDimensionPixelSize(4, -1);
            itemSpacing = array.getDimensionPixelSize(5, -1);
            selectedAnimatorRes = array.getResourceId(0, R.anim.scale_with_alpha);
            unselectedAnimatorRes = array.getResourceId(1, -1);
            selectedDrawable = array.getResourceId(2, R.drawable.queue_circle_thumb_selected);
            unselectedDrawable = array.getResourceId(3, R.drawable.queue_circle_thumb);
            array.recycle();
        }
        itemWidth = itemWidth == -1 ? dpToPx(5) : itemWidth;
        itemHeight = itemHeight == -1 ? dpToPx(5) : itemHeight;
        itemSpacing = itemSpacing == -1 ? dpToPx(5) : itemSpacing;
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        initAttributes(context, attrs);
        selectedAnimator = AnimatorInflater.loadAnimator(context, selectedAnimatorRes);
        if (unselectedAnimatorRes == -1) {
            unselectedAnimator = AnimatorInflater.loadAnimator(context, selectedAnimatorRes);
            unselectedAnimator.setInterpolator(new ReverseInterpolator());
        } else {
            unselectedAnimator = AnimatorInflater.loadAnimator(context, unselectedAnimatorRes);
        }
    }

    public int dpToPx(float dp) {
        // Rounds to the nearest pixel: at density 2.75, 5dp gives 13.75 + 0.5 = 14.25, truncated
        // to 14 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }

        // Ending any running animators first snaps their current dots to the end state before both
        // animators are retargeted.
        if (unselectedAnimator.isRunning()) {
            unselectedAnimator.end();
        }

        if (selectedAnimator.isRunning()) {
            selectedAnimator.end();
        }

        // Assumes both positions have dots; currentPosition is the dot that was styled selected
        // last time.
        View lastView = getChildAt(currentPosition);
        lastView.setBackgroundResource(unselectedDrawable);
        unselectedAnimator.setTarget(lastView);
        unselectedAnimator.start();

        View currentView = getChildAt(position);
        currentView.setBackgroundResource(selectedDrawable);
        selectedAnimator.setTarget(currentView);
        selectedAnimator.start();

        currentPosition = position;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        if (viewPager == null) {
            // Requires setViewPager first; the pager keeps this indicator as its listener, and the
            // indicator forwards to the given one.
            throw new NullPointerException("can not find Viewpager , setViewPager first");
        }
        this.pageListener = onPageChangeListener;
        viewPager.setOnPageChangeListener(this);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Reset to 0 because createDots draws the first dot as selected.
        this.currentPosition = 0;
        createDots(viewPager);
        viewPager.setOnPageChangeListener(this);
        // When old and new positions coincide, the dot is reset and then reselected, so it ends
        // selected. Without pages there is no dot to select.
        if (getChildCount() > 0) {
            onPageSelected(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

    private class ReverseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float value) {
            // Maps 0 to 1 and 1 to 0, so an animator plays backward; at 0.25 it returns 0.75.
            return Math.abs(1.0f - value);
        }
    }
}
