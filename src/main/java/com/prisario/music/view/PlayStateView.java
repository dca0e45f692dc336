package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The mark on the playing row of a song list: three level bars of different heights, standing
 * on the bottom edge, in one colour.
 */
public class PlayStateView extends View {
    /** Bar heights as shares of the view's content height. */
    private static final float[] BAR_HEIGHTS = {0.55f, 1f, 0.75f};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PlayStateView(Context context) {
        this(context, null);
    }

    public PlayStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF808080);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Shows the mark, or removes it from the row's layout. */
    public void setVisibility(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - getPaddingTop();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Bars and the gaps between them share the width as 3 bars to 2 gaps of half a bar.
        float bar = width / (BAR_HEIGHTS.length + (BAR_HEIGHTS.length - 1) * 0.5f);
        float radius = bar / 4f;
        for (int i = 0; i < BAR_HEIGHTS.length; i++) {
            float x = left + i * bar * 1.5f;
            canvas.drawRoundRect(x, bottom - height * BAR_HEIGHTS[i], x + bar, bottom, radius, radius, paint);
        }
    }
}
