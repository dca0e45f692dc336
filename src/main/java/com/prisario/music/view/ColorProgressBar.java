/*
 * A slider view that draws a rounded track, a filled part for the current progress and an optional
 * thumb drawable, laid out horizontally or vertically. Progress is a fraction kept in [0, 1].
 * onSizeChanged works out the track and thumb geometry, then the private setProgress places the
 * fill and the thumb from the progress, and onDraw paints them. Touches either drag the thumb by
 * relative steps or jump to the tapped point on the track. setProgressAnimation tweens the public
 * setProgress through an ObjectAnimator bound to the property name "progress".
 */
package com.prisario.music.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;

import app.res.attrs.style.Styleable;

import audioplayer.free.music.player.R;

import app.util.ColorUtil;
import com.lb.library.DensityUtil;

public class ColorProgressBar extends View {
    public static boolean isAnimation = false;
    /**
     * Extra margin in pixels around the thumb that still counts as touching it.
     */
    private final static int TOUCH_RANGE_ENLARGE = 30;
    /**
     * Fraction of the track that is filled, always clamped to [0, 1] before it is stored by
     * setProgress or the constructor.
     */
    private float mProgress = 0;
    private int mProgressHeight = 6;
    private int mColorProgress = 0xff0000ff;
    private float mCornerRadius;
    private ObjectAnimator mObjectAnimator;
    private int mColorBackground = Color.LTGRAY;
    private Drawable mThumbDrawable;
    /**
     * Thumb bounds in view coordinates: sized in onSizeChanged, then only moved by setProgress.
     */
    private Rect mThumbRect;
    private boolean isPressed = false;
    private RectF mViewBg;
    /**
     * mBgProgress is the whole track and mProgressRect is its filled part, recomputed from
     * mBgProgress on each progress change.
     */
    private RectF mBgProgress, mProgressRect;
    /**
     * Last touch position, so each move event adds only the distance since the previous event.
     */
    private PointF mLastPoint;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] state_default = new int[]{android.R.attr.state_enabled};
    /**
     * A negative attribute id matches a state where the attribute is absent, here a disabled
     * thumb.
     */
    private final int[] state_unEnabled = new int[]{-android.R.attr.state_enabled};
    private final int[] state_pressed = new int[]{android.R.attr.state_pressed};
    private boolean isVertical = false;
    private OnProgressChangedListener listener;

    public ColorProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        mViewBg = new RectF();
        mBgProgress = new RectF();
        mProgressRect = new RectF();
        mThumbRect = new Rect();
        mLastPoint = new PointF();
        // Attributes are read by index from the styleable array, and each falls back to the
        // field's default.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.ColorProgressBar);
        mProgress = verifyProgressValue(a.getFloat(2, this.mProgress));
        mProgressHeight = a.getDimensionPixelOffset(4, this.mProgressHeight);
        mThumbDrawable = a.getDrawable(5);
        mColorProgress = a.getColor(3, this.mColorProgress);
        mColorBackground = a.getColor(0, this.mColorBackground);
        isVertical = a.getBoolean(1, isVertical);
        a.recycle();
        // Half the track height gives fully rounded ends; integer division truncates, so a height
        // of 7 gives a radius of 3.
        this.mCornerRadius = this.mProgressHeight / 2;
    }

    /**
     * Whether the point lies within the thumb bounds enlarged by TOUCH_RANGE_ENLARGE.
     */
    private boolean isTouchInEffectiveRange(float x, float y) {
        // Before onSizeChanged the thumb rect is empty, so no touch can count as a thumb hit.
        if (this.mThumbRect.left < this.mThumbRect.right && this.mThumbRect.top < this.mThumbRect.bottom)
            return x >= this.mThumbRect.left - TOUCH_RANGE_ENLARGE && x < this.mThumbRect.right + TOUCH_RANGE_ENLARGE
                    && y >= this.mThumbRect.top - TOUCH_RANGE_ENLARGE
                    && y < this.mThumbRect.bottom + TOUCH_RANGE_ENLARGE;

        return false;
    }

    public float getProgress() {
        return mProgress;
    }

    public Drawable getThumb() {
        return mThumbDrawable;
    }

    public float getThumbCenterY() {
        // Adds this view's top so the centre is in the parent's coordinates.
        return this.mThumbRect.centerY() + getTop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(this.mColorBackground);
        canvas.drawRoundRect(this.mBgProgress, this.mCornerRadius, this.mCornerRadius, paint);
        // With zero progress no fill is drawn, which avoids a sliver from the rounded corners.
        if (this.mProgress > 0) {
            if (isEnabled())
                paint.setColor(this.mColorProgress);
            else
                paint.setColor(getResources().getColor(R.color.equalizer_close_color));
            canvas.drawRoundRect(this.mProgressRect, this.mCornerRadius, this.mCornerRadius, paint);
        }
        if (this.mThumbDrawable != null) {
            if (!isEnabled())
                this.mThumbDrawable.setState(state_unEnabled);
            else
                this.mThumbDrawable.setState(state_default);
            this.mThumbDrawable.setBounds(this.mThumbRect);
            this.mThumbDrawable.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A cross-axis size that is not exact is forced to the thumb's intrinsic size or the track
        // height; for example, a horizontal bar with a 40px-tall thumb becomes 40px tall.
        if (isVertical && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY)
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((this.mThumbDrawable != null ? this.mThumbDrawable.getIntrinsicWidth() : this.mProgressHeight), MeasureSpec.EXACTLY);
        else if (!isVertical && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY)
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((this.mThumbDrawable != null ? this.mThumbDrawable.getIntrinsicHeight() : this.mProgressHeight), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The thumb is scaled to fill the cross axis and keep its aspect ratio: horizontally, a
        // 20x40 thumb in a 60px-high view becomes 30px wide. The vertical thumb starts at the
        // bottom, and without a drawable the thumb is a square of the cross size.
        if (mThumbDrawable != null)
            if (isVertical)
                this.mThumbRect.set(this.getPaddingLeft(), h - (int) ((float) this.mThumbDrawable.getIntrinsicHeight() * (w - this.getPaddingLeft() - this.getPaddingRight()) / mThumbDrawable.getIntrinsicWidth())
                        , w - this.getPaddingRight()
                        , h);
            else
                this.mThumbRect.set(0, 0
                        , (int) ((float) this.mThumbDrawable.getIntrinsicWidth() * h / mThumbDrawable.getIntrinsicHeight())
                        , h);
        else if (isVertical)
            this.mThumbRect.set(0, h - w, w, h);
        else
            this.mThumbRect.set(0, 0, h, h);
        // The track is inset by half the thumb along the main axis so that the thumb centre runs
        // from one track end to the other, and it is centred across the view at mProgressHeight
        // thick. For example, w=300 with a 30px thumb gives a track from 15 to 285.
        float leftPadding = isVertical ? (w - this.mProgressHeight) / 2F : (this.mThumbDrawable == null ? 0 : this.mThumbRect.width() / 2F);
        float topPadding = isVertical ? (this.mThumbDrawable == null ? 0 : this.mThumbRect.height() / 2F) : (h - this.mProgressHeight) / 2F;
        this.mBgProgress.set(leftPadding, topPadding, w - leftPadding, h - topPadding);
        if (isVertical) {
            // The vertical backdrop widens the track by up to 5dp per side, capped so it keeps a
            // 2px margin inside the view.
            float left = Math.min(DensityUtil.dp2px(getContext(), 5F), (w - this.mBgProgress.width()) / 2 - 2);
            this.mViewBg.set(leftPadding - left, 0, w - leftPadding + left, h);
        }
        // Reapplies the stored progress so the fill and thumb match the new geometry.
        setProgress(false, this.mProgress);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar consumes no touches, so the parent receives them.
        if (!isEnabled())
            return false;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A hit near the thumb starts a drag. Otherwise a tap inside the track jumps
                // straight there: with a track from 15 wide 270, x=150 gives 0.5. Vertical
                // progress is measured up from the bottom.
                if (this.isTouchInEffectiveRange(event.getX(), event.getY())) {
                    mLastPoint.set(event.getX(), event.getY());
                    isPressed = true;
                    this.invalidate();
                } else if (isVertical && event.getY() <= this.mBgProgress.bottom && event.getY() >= this.mBgProgress.top)
                    setProgress(true, this.mProgress = (this.mBgProgress.bottom - event.getY()) / this.mBgProgress.height());
                else if (!isVertical && event.getX() <= this.mBgProgress.right && event.getX() >= this.mBgProgress.left)
                    this.setProgress(true, this.mProgress = (event.getX() - this.mBgProgress.left) / this.mBgProgress.width());
                break;

            case MotionEvent.ACTION_MOVE:
                if (isPressed) {
                    // Screen y grows downward, so moving up must raise vertical progress and the
                    // delta is subtracted.
                    if (isVertical)
                        this.setProgress(true, this.mProgress -= (event.getY() - mLastPoint.y) / this.mBgProgress.height());
                    else
                        this.setProgress(true, this.mProgress += (event.getX() - mLastPoint.x) / this.mBgProgress.width());
                    mLastPoint.set(event.getX(), event.getY());
                } else
                    return false;
                break;

            // Up, cancel and any other action end a drag; when no drag is active the event is not
            // consumed.
            default:
                if (isPressed) {
                    mLastPoint.set(event.getX(), event.getY());
                    isPressed = false;
                    this.invalidate();
                } else
                    return false;
                break;

        }

        return true;

    }

    /**
     * Keeps this setter under code shrinking, since ObjectAnimator finds it by the name
     * "progress".
     */
    @Keep
    public void setProgress(float progress) {
        setProgress(false, progress);
    }

    /**
     * Cancels any running tween first so that two never compete. Negative targets are clamped
     * here, and values above 1 are clamped on each frame by setProgress. The tween runs from the
     * current value over 1000 ms.
     */
    public void setProgressAnimation(float progress) {
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
            mObjectAnimator = null;
        }
        if (progress < 0)
            progress = 0;
        if (mProgress != progress) {
            mObjectAnimator = ObjectAnimator.ofFloat(this, "progress", getProgress(), progress);
            mObjectAnimator.setDuration(1000);
            mObjectAnimator.start();
        }
    }

    private void setProgress(boolean fromUser, float progress) {
        mProgress = verifyProgressValue(progress);
        // Horizontal fill spans from the track's left to left + width*p. Vertical fill spans from
        // top + height*(1-p) down to the bottom, so it grows upward.
        this.mProgressRect.set(this.mBgProgress.left, isVertical ? this.mBgProgress.height() * (1 - this.mProgress) + this.mBgProgress.top : this.mBgProgress.top, isVertical ? this.mBgProgress.right : this.mBgProgress.width() * this.mProgress + this.mBgProgress.left, this.mBgProgress.bottom);
        // Thumb left is track width * p. Because the track is inset by half the thumb, at p=1 the
        // thumb centre lands on the track's right end: (w - tw) + tw/2 = w - tw/2.
        if (isVertical)
            this.mThumbRect.offsetTo(this.getPaddingLeft(), (int) (this.mBgProgress.height() * (1 - this.mProgress)));
        else
            this.mThumbRect.offsetTo((int) (this.mBgProgress.width() * this.mProgress), 0);
        this.invalidate();
    }

    /**
     * Only repaints, because the colour does not change any geometry.
     */
    public void setProgressColor(int mColor) {
        this.mColorProgress = mColor;
        this.invalidate();
    }

    public void setProgressColor(int mColorBackground, int mColorProgress) {
        this.mColorBackground = mColorBackground;
        this.mColorProgress = mColorProgress;
        this.invalidate();
    }

    /**
     * Clamps the progress to the range [0, 1].
     */
    private float verifyProgressValue(float progress) {
        // Keeps touch deltas and animator values that overshoot within the track's ends.
        if (progress > 1)
            return 1;
        if (progress < 0)
            return 0;
        return progress;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
    }

    public interface OnProgressChangedListener {
    }
}
