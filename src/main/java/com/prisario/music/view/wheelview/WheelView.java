package com.prisario.music.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: its items scroll past a middle row, and the item that comes to rest in
 * the middle is the current one. Dragged or flung, it always settles on a whole item. A cyclic
 * wheel goes round from its last item to its first.
 */
public class WheelView extends View {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final int itemHeight;

    private List<?> data = new ArrayList<>();
    private boolean cyclic;
    private int visibleItemCount = 5;
    private int selectedTextColor = Color.BLACK;
    private int textColor = Color.GRAY;
    private int indicatorColor = Color.LTGRAY;

    /** How far the wheel has turned, in pixels: item i is in the middle at i * itemHeight. */
    private int scrollOffset;
    private VelocityTracker velocityTracker;
    private float lastTouchY;
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        indicatorPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        itemHeight = (int) (textSize * 2.2f);
    }

    public void setData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : data;
        scroller.forceFinished(true);
        scrollOffset = clampOffset(scrollOffset);
        invalidate();
    }

    public void setCyclicEnabled(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** Turns the wheel, without animation, so that the item at the position is current. */
    public void setDefaultPosition(int position) {
        scroller.forceFinished(true);
        scrollOffset = clampOffset(position * itemHeight);
        invalidate();
    }

    /** The item in the middle row; null while the wheel has no items. */
    public Object getCurrentItem() {
        if (data.isEmpty()) {
            return null;
        }
        return data.get(indexOf(Math.round(scrollOffset / (float) itemHeight)));
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    /** The colour of the middle item; the others take it, faded. */
    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        textColor = ColorUtils.setAlphaComponent(color, 0x66);
        invalidate();
    }

    /** How many rows show; an even count gets one more so that one row is in the middle. */
    public void setVisibleItemCount(int count) {
        visibleItemCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
    }

    /** The colour of the lines above and below the middle row; 0 draws none. */
    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    /** The data index of the wheel position, which a cyclic wheel wraps. */
    private int indexOf(int position) {
        int size = data.size();
        return ((position % size) + size) % size;
    }

    private int clampOffset(int offset) {
        if (cyclic || data.isEmpty()) {
            return offset;
        }
        return Math.max(0, Math.min(offset, (data.size() - 1) * itemHeight));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(itemHeight * visibleItemCount + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int width = resolveSize((int) (textPaint.getTextSize() * 3) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (indicatorColor != 0) {
            indicatorPaint.setColor(indicatorColor);
            canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, indicatorPaint);
            canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, indicatorPaint);
        }
        if (data.isEmpty()) {
            return;
        }
        int middle = Math.round(scrollOffset / (float) itemHeight);
        int half = visibleItemCount / 2 + 1;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
        for (int position = middle - half; position <= middle + half; position++) {
            if (!cyclic && (position < 0 || position >= data.size())) {
                continue;
            }
            float y = centerY + position * itemHeight - scrollOffset;
            textPaint.setColor(position == middle ? selectedTextColor : textColor);
            canvas.drawText(String.valueOf(data.get(indexOf(position))), centerX, y + baselineShift, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = event.getY() - lastTouchY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    scrollOffset = clampOffset(scrollOffset - (int) dy);
                    lastTouchY = event.getY();
                    invalidate();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocity = velocityTracker.getYVelocity();
                if (dragging && Math.abs(velocity) > minFlingVelocity) {
                    fling((int) -velocity);
                } else {
                    if (!dragging) {
                        // A tap on a row above or below the middle turns that row into the middle.
                        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                        scrollOffset = clampOffset(scrollOffset + Math.round((event.getY() - centerY) / itemHeight) * itemHeight);
                    }
                    settle();
                }
                releaseTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                settle();
                releaseTracker();
                return true;
            default:
                return true;
        }
    }

    private void releaseTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        dragging = false;
    }

    /** Flings, then comes to rest on the whole item nearest to where the fling would end. */
    private void fling(int velocityY) {
        scroller.fling(0, scrollOffset, 0, velocityY, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
        int target = clampOffset(Math.round(scroller.getFinalY() / (float) itemHeight) * itemHeight);
        scroller.setFinalY(target);
        invalidate();
    }

    private void settle() {
        int target = clampOffset(Math.round(scrollOffset / (float) itemHeight) * itemHeight);
        scroller.startScroll(0, scrollOffset, 0, target - scrollOffset);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollOffset = clampOffset(scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }
}
