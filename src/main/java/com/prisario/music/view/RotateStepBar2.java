package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A rotary knob. A ring of step marks runs over 270 degrees from the lower left, clockwise, to
 * the lower right; the marks up to the current progress and the knob's pointer take the
 * progress colour. Turning a finger around the knob changes the progress (0 to 100), which is
 * reported to the listener; progress set from code is not reported.
 */
public class RotateStepBar2 extends View {
    private static final int MAX = 100;
    private static final int STEPS = 20;
    /** Angles in canvas degrees: 0 points right and they grow clockwise. */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    private static final int DISABLED_COLOR = 0xFF808080;
    private static final int MARK_COLOR = 0x33FFFFFF;
    private static final int KNOB_COLOR = 0xFF2E2E2E;
    private static final int KNOB_RIM_COLOR = 0x26FFFFFF;

    /** Told of user turns and of the start and end of a turning gesture. */
    public interface OnRotateChangedListener {
        void onRotateChanged(RotateStepBar2 rotateStepBar, int progress);

        void onRotateTracking(RotateStepBar2 rotateStepBar, boolean start);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int progress;
    private int circleProgressColor = 0xFFFFFFFF;
    private OnRotateChangedListener listener;
    private boolean tracking;
    private float lastAngle;
    /** Unrounded progress while turning, so slow turns still add up. */
    private float trackingValue;

    public RotateStepBar2(Context context) {
        this(context, null);
    }

    public RotateStepBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnRotateChangedListener(OnRotateChangedListener listener) {
        this.listener = listener;
    }

    public int getMax() {
        return MAX;
    }

    /** Sets the progress, clamped to [0, max], without telling the listener. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setCircleProgressColor(int color) {
        circleProgressColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(96 * density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private float radius() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = centerX();
        float cy = centerY();
        float radius = radius();
        if (radius <= 0) {
            return;
        }
        int activeColor = isEnabled() ? circleProgressColor : DISABLED_COLOR;
        float fraction = progress / (float) MAX;

        // Step marks on the outer ring.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, 2 * density));
        float outer = radius - paint.getStrokeWidth();
        float inner = radius * 0.8f;
        for (int i = 0; i <= STEPS; i++) {
            float stepFraction = i / (float) STEPS;
            double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * stepFraction);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            paint.setColor(stepFraction <= fraction ? activeColor : MARK_COLOR);
            canvas.drawLine(cx + cos * inner, cy + sin * inner, cx + cos * outer, cy + sin * outer, paint);
        }

        // The knob with its rim.
        float knobRadius = radius * 0.68f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(KNOB_COLOR);
        canvas.drawCircle(cx, cy, knobRadius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, density));
        paint.setColor(KNOB_RIM_COLOR);
        canvas.drawCircle(cx, cy, knobRadius, paint);

        // The pointer: a dot near the knob's edge at the progress angle.
        double pointer = Math.toRadians(START_ANGLE + SWEEP_ANGLE * fraction);
        float dotDistance = knobRadius * 0.7f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(activeColor);
        canvas.drawCircle(cx + (float) Math.cos(pointer) * dotDistance,
                cy + (float) Math.sin(pointer) * dotDistance, Math.max(2f, knobRadius * 0.1f), paint);
    }

    private float angleOf(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY() - centerY(), event.getX() - centerX()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                lastAngle = angleOf(event);
                trackingValue = progress;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onRotateTracking(this, true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    turn(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    tracking = false;
                    if (listener != null) {
                        listener.onRotateTracking(this, false);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Adds the angle turned since the last event, as a share of the sweep, to the progress. */
    private void turn(MotionEvent event) {
        float angle = angleOf(event);
        float delta = angle - lastAngle;
        // Crossing the left side jumps the angle by 360; the turn is the short way round.
        if (delta > 180f) {
            delta -= 360f;
        } else if (delta < -180f) {
            delta += 360f;
        }
        lastAngle = angle;
        trackingValue = Math.max(0f, Math.min(MAX, trackingValue + delta / SWEEP_ANGLE * MAX));
        int value = Math.round(trackingValue);
        if (value != progress) {
            progress = value;
            invalidate();
            if (listener != null) {
                listener.onRotateChanged(this, progress);
            }
        }
    }
}
