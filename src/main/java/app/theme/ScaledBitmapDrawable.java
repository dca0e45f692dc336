/*
 * Draws a bitmap fitted into the drawable's bounds, optionally covered by a solid color.
 * onBoundsChange turns the bitmap size, the bounds and the scale type into a Matrix that draw
 * reuses, so placement only changes when the bounds change.
 */
package app.theme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView.ScaleType;

public class ScaledBitmapDrawable extends Drawable {
    private Bitmap bitmap;
    private Paint paint;
    private Matrix matrix;
    /**
     * Zero means no overlay; any other ARGB value is painted over the bounds after the bitmap.
     */
    private int overlayColor;
    private ScaleType scaleType;

    public ScaledBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.matrix = new Matrix();
        this.scaleType = ScaleType.CENTER_CROP;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public ScaledBitmapDrawable(Bitmap bitmap, int overlayColor) {
        this(bitmap);
        this.overlayColor = overlayColor;
    }

    @Override
    public void draw(Canvas canvas) {
        // The save/restore pair keeps the clip from leaking into later drawing on the same canvas.
        canvas.save();
        canvas.clipRect(getBounds());
        if (this.bitmap != null) {
            // Before any bounds are set the matrix is the identity, so the bitmap draws unscaled
            // at the canvas origin.
            canvas.drawBitmap(this.bitmap, this.matrix, this.paint);
        }
        if (this.overlayColor != 0) {
            // drawColor does not use the paint, so setAlpha and setColorFilter never affect the
            // overlay.
            canvas.drawColor(this.overlayColor);
        }
        canvas.restore();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Reset first so a null bitmap leaves the identity rather than the transform from earlier
        // bounds.
        this.matrix.reset();
        if (this.bitmap != null) {
            int bitmapWidth = this.bitmap.getWidth();
            int bitmapHeight = this.bitmap.getHeight();
            float xTranslation;
            float yTranslation;
            float scale;
            if (this.scaleType != ScaleType.CENTER_CROP) {
                if (this.scaleType == ScaleType.CENTER) {
                    xTranslation = (bounds.width() - bitmapWidth) * 0.5f;
                    yTranslation = (bounds.height() - bitmapHeight) * 0.5f;
                    this.matrix.setTranslate((int) (0.5f + xTranslation), (int) (0.5f + yTranslation));
                } else if (this.scaleType == ScaleType.CENTER_INSIDE) {
                    if (bitmapWidth <= bounds.width() && bitmapHeight <= bounds.height()) {
                        scale = 1.0f;
                    } else {
                        // Shrinks only when the bitmap overflows. Example: 400x200 in 100x100
                        // gives min(0.25, 0.5) = 0.25, so 100x50, with a Y offset of (100 - 50) *
                        // 0.5 = 25.
                        scale = Math.min((bounds.width() * 1.0f) / bitmapWidth, (bounds.height() * 1.0f) / bitmapHeight);
                    }
                    float translateX = (bounds.width() - (bitmapWidth * scale)) * 0.5f;
                    float translateY = (bounds.height() - (bitmapHeight * scale)) * 0.5f;
                    float translateX2 = (float) ((int) (0.5f + translateX));
                    float translateY2 = (float) ((int) (0.5f + translateY));
                    this.matrix.setScale(scale, scale);
                    this.matrix.postTranslate(translateX2, translateY2);
                }
            } else if (bitmapWidth * bounds.height() > bounds.width() * bitmapHeight) {
                // The cross-multiplied test means the bitmap is relatively wider than the bounds,
                // so heights are matched and the sides are cropped. Example: 200x100 into 100x100
                // gives scale 1 and xTranslation (100 - 200) * 0.5 = -50.
                scale = (1.0f * bounds.height()) / bitmapHeight;
                xTranslation = (bounds.width() - (bitmapWidth * scale)) * 0.5f;
                yTranslation = 0.0f;
                this.matrix.setScale(scale, scale);
                this.matrix.postTranslate(bounds.left + ((int) (0.5f + xTranslation)), bounds.top + ((int) (0.5f + yTranslation)));
            } else {
                // Otherwise widths are matched and the top and bottom are cropped: 100x200 into
                // 300x300 gives scale 3 and yTranslation (300 - 600) * 0.5 = -150.
                scale = (1.0f * bounds.width()) / bitmapWidth;
                xTranslation = 0.0f;
                yTranslation = (bounds.height() - (bitmapHeight * scale)) * 0.5f;
                this.matrix.setScale(scale, scale);
                this.matrix.postTranslate(bounds.left + ((int) (0.5f + xTranslation)), bounds.top + ((int) (0.5f + yTranslation)));
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
}
