/*
 * Draws and drives a seek bar whose progress is an int in [0, max]; every change goes through
 * updateProgress, which clamps the value, skips equal values, invalidates the view and tells the
 * listener only when asked. Touches map the finger position between trackStart and trackEnd to a
 * share of max, while setProgress, setProgressAnimated and setMax report with fromUser false and
 * setProgressInner stays silent. Drawing moves the canvas so that drawTrack always paints a
 * horizontal strip, then puts the thumb at the same fraction along the bar. Any direct set, a new
 * touch and detaching each cancel a running animation, so it cannot overwrite a later value.
 */
package com.prisario.music.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The app's own seek bar. It draws a progress drawable (a plain track when none is set) and a
 * thumb, and reports changes to an {@link OnSeekBarChangeListener}. It runs horizontally, or
 * vertically with the maximum at the top when the layout gives android:orientation="vertical".
 * Progress drawables follow the platform rule: the layer with id android.R.id.progress (or the
 * whole drawable) gets the level progress / max * 10000.
 */
public class SeekBar extends View {
    /**
     * The values android:orientation takes in layouts: 0 for horizontal, 1 for vertical.
     */
    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;
    /**
     * Length in milliseconds of the move made by setProgressAnimated.
     */
    private static final long ANIMATION_DURATION = 300L;

    /** Told of progress changes and of the start and end of a drag. */
    public interface OnSeekBarChangeListener {
        /**
         * fromUser is true only for changes made by touching the bar.
         */
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    /**
     * Fixed at construction; it decides which axis is the bar's length when measuring, drawing and
     * handling touches.
     */
    private final boolean vertical;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fallback sizes in pixels (14dp for the thumb, 4dp for the track), used when no drawable is
     * set or a drawable reports no positive intrinsic size.
     */
    private final int defaultThumbSize;
    private final int defaultTrackThickness;
    private int max = 100;
    private int progress;
    private Drawable progressDrawable;
    private Drawable thumb;
    /**
     * Colours the plain thumb and, when there is no progress drawable, the filled part of the
     * track; it starts as the theme's accent.
     */
    private ColorStateList thumbColor;
    private OnSeekBarChangeListener listener;
    private ValueAnimator animator;

    public SeekBar(Context context) {
        this(context, null);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sorted by attribute id, as obtainStyledAttributes needs.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.orientation, android.R.attr.max});
        // Only the value 1 makes the bar vertical; any other value keeps it horizontal.
        vertical = a.getInt(0, HORIZONTAL) == VERTICAL;
        max = a.getInt(1, max);
        a.recycle();
        float density = getResources().getDisplayMetrics().density;
        defaultThumbSize = Math.round(14 * density);
        defaultTrackThickness = Math.round(4 * density);
        thumbColor = ColorStateList.valueOf(resolveAccentColor(context));
    }

    private static int resolveAccentColor(Context context) {
        TypedValue value = new TypedValue();
        // The accent counts only when it resolves to a colour int; if the attribute is missing or
        // resolves to anything else, the bar falls back to opaque grey.
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return 0xFF808080;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getMax() {
        return max;
    }

    /** A progress above the new maximum is lowered to it and reported as a non-user change. */
    public void setMax(int max) {
        // A negative maximum becomes 0, and fraction() then draws an empty bar.
        this.max = Math.max(0, max);
        if (progress > this.max) {
            // For example, lowering max from 100 to 50 while progress is 80 sets progress to 50
            // and reports it.
            updateProgress(this.max, false, true);
        }
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /** Sets the progress, clamped to [0, max], and reports it with fromUser false. */
    public void setProgress(int progress) {
        cancelAnimation();
        updateProgress(progress, false, true);
    }

    /** Sets the progress, clamped to [0, max], without telling the listener. */
    public void setProgressInner(int progress) {
        cancelAnimation();
        updateProgress(progress, false, false);
    }

    /**
     * Moves to the progress over a short animation when animate is true, else at once. Each step
     * is reported with fromUser false.
     */
    public void setProgressAnimated(int progress, boolean animate) {
        if (!animate) {
            setProgress(progress);
            return;
        }
        cancelAnimation();
        // Clamped first, so the animation ends on a value that updateProgress keeps as it is.
        int target = Math.max(0, Math.min(max, progress));
        animator = ValueAnimator.ofInt(this.progress, target);
        animator.setDuration(ANIMATION_DURATION);
        // Each frame goes through updateProgress, so repeated values are dropped and only real
        // steps reach the listener.
        animator.addUpdateListener(a -> updateProgress((Integer) a.getAnimatedValue(), false, true));
        animator.start();
    }

    public Drawable getProgressDrawable() {
        return progressDrawable;
    }

    public void setProgressDrawable(Drawable drawable) {
        // Unhooks the old drawable so its invalidations stop redrawing this view.
        if (progressDrawable != null) {
            progressDrawable.setCallback(null);
        }
        progressDrawable = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
            if (drawable.isStateful()) {
                drawable.setState(getDrawableState());
            }
        }
        // The drawable's intrinsic size feeds onMeasure, so the bar must be measured again.
        requestLayout();
        invalidate();
    }

    public void setThumb(Drawable drawable) {
        if (thumb != null) {
            thumb.setCallback(null);
        }
        thumb = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
            if (drawable.isStateful()) {
                drawable.setState(getDrawableState());
            }
        }
        requestLayout();
        invalidate();
    }

    public void setThumbColor(int color) {
        setThumbColor(ColorStateList.valueOf(color));
    }

    /** Colours the plain thumb, or tints the thumb drawable when one is set. */
    public void setThumbColor(ColorStateList color) {
        thumbColor = color;
        if (thumb != null) {
            // mutate keeps the tint from reaching other drawables that share this one's state.
            thumb = thumb.mutate();
            thumb.setTintList(color);
        }
        invalidate();
    }

    private void updateProgress(int value, boolean fromUser, boolean notify) {
        value = Math.max(0, Math.min(max, value));
        // Equal values return here, so the listener never hears a change that did not happen.
        if (value == progress) {
            return;
        }
        progress = value;
        invalidate();
        if (notify && listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private int thumbLength() {
        // thumbLength is the thumb's size along the bar and thumbCross its size across it; a
        // drawable without a positive intrinsic size uses the default.
        int size = thumb == null ? -1 : (vertical ? thumb.getIntrinsicHeight() : thumb.getIntrinsicWidth());
        return size > 0 ? size : defaultThumbSize;
    }

    private int thumbCross() {
        int size = thumb == null ? -1 : (vertical ? thumb.getIntrinsicWidth() : thumb.getIntrinsicHeight());
        return size > 0 ? size : defaultThumbSize;
    }

    private int trackThickness() {
        int size = progressDrawable == null ? -1
                : (vertical ? progressDrawable.getIntrinsicWidth() : progressDrawable.getIntrinsicHeight());
        return size > 0 ? size : defaultTrackThickness;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Across the bar the view needs room for the larger of thumb and track; along it, it asks
        // for four thumb lengths, e.g. 56px plus padding with the default thumb at density 1.
        int cross = Math.max(thumbCross(), trackThickness());
        int length = thumbLength() * 4;
        int width;
        int height;
        if (vertical) {
            width = resolveSize(Math.max(getSuggestedMinimumWidth(), cross + getPaddingLeft() + getPaddingRight()), widthMeasureSpec);
            height = resolveSize(Math.max(getSuggestedMinimumHeight(), length + getPaddingTop() + getPaddingBottom()), heightMeasureSpec);
        } else {
            width = resolveSize(Math.max(getSuggestedMinimumWidth(), length + getPaddingLeft() + getPaddingRight()), widthMeasureSpec);
            height = resolveSize(Math.max(getSuggestedMinimumHeight(), cross + getPaddingTop() + getPaddingBottom()), heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    /** Where progress 0 sits along the bar: the left end, or the bottom end when vertical. */
    private float trackStart() {
        // Half a thumb is kept in from each padded end so that the whole thumb stays inside the
        // view at 0 and at max.
        int half = thumbLength() / 2;
        return vertical ? getHeight() - getPaddingBottom() - half : getPaddingLeft() + half;
    }

    /** Where the maximum sits along the bar. */
    private float trackEnd() {
        int half = thumbLength() / 2;
        return vertical ? getPaddingTop() + half : getWidth() - getPaddingRight() - half;
    }

    private float fraction() {
        // Keeps max 0 from giving 0/0, which would be NaN.
        return max > 0 ? progress / (float) max : 0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float start = trackStart();
        float end = trackEnd();
        float length = Math.abs(end - start);
        float crossCenter = vertical
                ? getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f
                : getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        int crossSpace = vertical
                ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        // The track never grows beyond the padded space across the view, and that limit is at
        // least 1 pixel.
        int thickness = Math.min(trackThickness(), Math.max(crossSpace, 1));

        // The track is laid out as a horizontal strip; a vertical bar turns it a quarter so it
        // grows from the bottom.
        canvas.save();
        if (vertical) {
            // After the -90 degree turn, the strip's x axis points up from the bottom end, so
            // length and filled part grow towards the top.
            canvas.translate(crossCenter - thickness / 2f, start);
            canvas.rotate(-90);
        } else {
            canvas.translate(start, crossCenter - thickness / 2f);
        }
        drawTrack(canvas, Math.round(length), thickness);
        canvas.restore();

        // A bar with no thumb drawable shows no plain thumb while disabled, as it is then
        // display-only.
        if (thumb == null && !isEnabled()) {
            return;
        }
        // For example, start 10, end 110 and progress 25 of 100 put the thumb's centre at 35; on a
        // vertical bar end lies above start, so the same formula moves upward.
        float along = start + (end - start) * fraction();
        float cx = vertical ? crossCenter : along;
        float cy = vertical ? along : crossCenter;
        if (thumb != null) {
            int w = vertical ? thumbCross() : thumbLength();
            int h = vertical ? thumbLength() : thumbCross();
            // The thumb drawable is drawn at its own size, centred on that point.
            int left = Math.round(cx - w / 2f);
            int top = Math.round(cy - h / 2f);
            thumb.setBounds(left, top, left + w, top + h);
            thumb.draw(canvas);
        } else {
            // The plain thumb takes the colour its list gives for the current state, such as
            // pressed.
            paint.setColor(thumbColor.getColorForState(getDrawableState(), thumbColor.getDefaultColor()));
            canvas.drawCircle(cx, cy, defaultThumbSize / 2f, paint);
        }
    }

    private void drawTrack(Canvas canvas, int length, int thickness) {
        // Drawable levels run from 0 to 10000; e.g. progress 30 of max 120 gives level 2500.
        int level = Math.round(fraction() * 10000);
        if (progressDrawable != null) {
            Drawable progressLayer = null;
            if (progressDrawable instanceof LayerDrawable) {
                progressLayer = ((LayerDrawable) progressDrawable).findDrawableByLayerId(android.R.id.progress);
            }
            // Only the progress layer gets the level, so the other layers of a LayerDrawable are
            // drawn in full.
            if (progressLayer != null) {
                progressLayer.setLevel(level);
            } else {
                progressDrawable.setLevel(level);
            }
            progressDrawable.setBounds(0, 0, length, thickness);
            progressDrawable.draw(canvas);
            return;
        }
        float radius = thickness / 2f;
        paint.setColor(0x40808080);
        canvas.drawRoundRect(0, 0, length, thickness, radius, radius, paint);
        // Without a drawable, a faint full-length track is drawn, then the filled part in the
        // thumb's default colour, or grey while disabled.
        int color = isEnabled() ? thumbColor.getDefaultColor() : Color.GRAY;
        paint.setColor(color);
        canvas.drawRoundRect(0, 0, length * fraction(), thickness, radius, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops a running animation so that the animation cannot pull the thumb
                // away from the finger.
                cancelAnimation();
                setPressed(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // Claimed after the listener so scrolling parents leave the drag to the bar.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The down point already moves the progress, so a tap jumps straight there.
                trackTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // The pressed state marks a drag that began with ACTION_DOWN here; moves without
                // it are ignored.
                if (isPressed()) {
                    trackTouch(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isPressed()) {
                    // The lift-off position counts as a last move before the stop is reported.
                    trackTouch(event);
                    stopTracking();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isPressed()) {
                    // A cancel ends the drag without reading its position.
                    stopTracking();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void trackTouch(MotionEvent event) {
        float start = trackStart();
        float end = trackEnd();
        // A track of zero length, as when the bar is no longer than one thumb, would divide by
        // zero below.
        if (start == end) {
            return;
        }
        float pos = vertical ? event.getY() : event.getX();
        // The finger's share of the track, clamped to [0, 1]; on a vertical bar end - start is
        // negative, so higher touches give larger shares, e.g. start 110, end 10 and y 35 give
        // 0.75.
        float f = Math.max(0f, Math.min(1f, (pos - start) / (end - start)));
        updateProgress(Math.round(f * max), true, true);
    }

    private void stopTracking() {
        setPressed(false);
        if (listener != null) {
            listener.onStopTrackingTouch(this);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Passes states such as pressed and enabled to stateful drawables, and redraws so the
        // plain thumb's colour follows them too.
        int[] state = getDrawableState();
        if (progressDrawable != null && progressDrawable.isStateful()) {
            progressDrawable.setState(state);
        }
        if (thumb != null && thumb.isStateful()) {
            thumb.setState(state);
        }
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Lets invalidate calls from the two drawables reach this view.
        return who == thumb || who == progressDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator so it no longer changes the progress of a detached view.
        cancelAnimation();
        super.onDetachedFromWindow();
    }
}
