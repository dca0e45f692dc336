/*
 * An image view built on SquareImageView that cuts the chosen corners into elliptical arcs. draw
 * renders the normal view into an offscreen ARGB bitmap. It then erases each enabled corner with a
 * DST_OUT paint and copies the bitmap to the real canvas. Radii and the four corner flags come
 * from two styleable arrays. Without attributes no corner is rounded, and only the default radii
 * are scaled by density.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import app.res.attrs.style.Styleable;
import com.prisario.music.view.square.SquareImageView;

public class FilletImageView extends SquareImageView {
    /**
     * The default of 10 is scaled only on the path without attributes; at density 3 it becomes 30
     * px. With attributes, 10 is a raw pixel fallback.
     */
    private int radiusX = 10;
    private int radiusY = 10;
    private boolean roundTopLeft;
    private boolean roundBottomLeft;
    private boolean roundTopRight;
    private boolean roundBottomRight;
    private Paint cornerPaint;
    private Paint bitmapPaint;

    public FilletImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public FilletImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public FilletImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }


    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray arrays = context.obtainStyledAttributes(attrs, Styleable.FILLET_RADIUS);
            radiusX = arrays.getDimensionPixelSize(0, radiusX);
            radiusY = arrays.getDimensionPixelSize(1, radiusY);
            arrays.recycle();

            final TypedArray arrays2 = context.obtainStyledAttributes(attrs, Styleable.FILLET_CORNERS);
            // Each corner stays square unless its attribute is true.
            roundTopLeft = arrays2.getBoolean(0, false);
            roundBottomLeft = arrays2.getBoolean(1, false);
            roundTopRight = arrays2.getBoolean(2, false);
            roundBottomRight = arrays2.getBoolean(3, false);
            arrays2.recycle();
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            radiusX = (int) (radiusX * density);
            radiusY = (int) (radiusY * density);
        }

        // 用于作画圆角
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        // DST_OUT clears the destination wherever this opaque paint covers it; only the paint's
        // alpha matters, not its colour.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // 用于合成圆角
        bitmapPaint = new Paint();
        // A null xfermode means ordinary source-over drawing of the finished bitmap.
        bitmapPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            // A new bitmap the size of the view is made on every draw. At zero width or height
            // createBitmap throws, and the catch below skips the frame.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);

            // Drawing offscreen first means the erased corners clear only this view's pixels and
            // not what lies behind them on the real canvas.
            super.draw(c);

            if (roundTopLeft) {
                final Path leftUpCorner = new Path();
                // The region enclosed by the corner point and a quarter of the oval that spans 2 *
                // radiusX by 2 * radiusY. The arc runs from the top (-90°) back to the left
                // (180°), ending at (0, radiusY). With radius 10 the oval is 0 to 20 on each axis.
                leftUpCorner.moveTo(0, radiusY);
                leftUpCorner.lineTo(0, 0);
                leftUpCorner.lineTo(radiusX, 0);
                leftUpCorner.arcTo(new RectF(0, 0, radiusX * 2, radiusY * 2), -90, -90);
                leftUpCorner.close();
                c.drawPath(leftUpCorner, cornerPaint);
            }

            if (roundTopRight) {
                final Path rightUpCorner = new Path();
                // This mirrors the top-left corner: the arc sweeps from the top (-90°) clockwise
                // to the right edge (0°), ending at (width, radiusY).
                rightUpCorner.moveTo(getWidth(), radiusY);
                rightUpCorner.lineTo(getWidth(), 0);
                rightUpCorner.lineTo(getWidth() - radiusX, 0);
                rightUpCorner.arcTo(new RectF(getWidth() - radiusX * 2, 0, getWidth(), radiusY * 2 + 0), -90, 90);
                rightUpCorner.close();
                c.drawPath(rightUpCorner, cornerPaint);
            }

            if (roundBottomLeft) {
                final Path leftDownCorner = new Path();
                // The arc goes from the bottom point (radiusX, height) at 90° round to the left
                // point (0, height - radiusY) at 180°.
                leftDownCorner.moveTo(0, getHeight() - radiusY);
                leftDownCorner.lineTo(0, getHeight());
                leftDownCorner.lineTo(radiusX, getHeight());
                leftDownCorner.arcTo(new RectF(0, getHeight() - radiusY * 2, radiusX * 2 + 0, getHeight()), 90, 90);
                leftDownCorner.close();
                c.drawPath(leftDownCorner, cornerPaint);
            }

            if (roundBottomRight) {
                final Path rightDownCorner = new Path();
                // The arc runs from the right point (width, height - radiusY) at 0° to the bottom
                // point (width - radiusX, height) at 90°.
                rightDownCorner.moveTo(getWidth() - radiusX, getHeight());
                rightDownCorner.lineTo(getWidth(), getHeight());
                rightDownCorner.lineTo(getWidth(), getHeight() - radiusY);
                rightDownCorner
                        .arcTo(new RectF(getWidth() - radiusX * 2, getHeight() - radiusY * 2, getWidth(), getHeight()),
                                0, 90);
                rightDownCorner.close();
                c.drawPath(rightDownCorner, cornerPaint);
            }

            // The finished bitmap goes to the real canvas at the origin and is then recycled,
            // since the next draw makes a new one.
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            bitmap.recycle();
        } catch (Exception e) {
            // A failure, such as a zero-size bitmap, is only logged, and nothing is drawn for this
            // frame.
            e.printStackTrace();
        }
    }
}
