package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Shows its children as a scaled-down picture of a whole screen: they are laid out at the
 * screen's size and drawn shrunk to fit this layout. With setInterceptTouchEvent(true) the
 * children get no touches, which suits a preview.
 */
public class ScaleRelativeLayout extends RelativeLayout {

    private boolean interceptTouchEvent;
    private float scale = 1f;

    public ScaleRelativeLayout(Context context) {
        super(context);
    }

    public ScaleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.interceptTouchEvent = interceptTouchEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouchEvent || super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The scale that fits the screen into this layout, keeping the layout's own shape.
        scale = 1f;
        if (width > 0 && height > 0) {
            scale = Math.min(1f, Math.min((float) width / metrics.widthPixels, (float) height / metrics.heightPixels));
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(Math.round(width / scale), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.round(height / scale), MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setPivotX(-child.getLeft());
            child.setPivotY(-child.getTop());
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
