/*
 * Wraps another drawable, works out its intrinsic size from size and style, and at draw time
 * centres it in this drawable's bounds at that size, capped to the bounds. The setters invalidate,
 * so the next draw uses the new values. Alpha and colour filter pass straight to the wrapped
 * drawable.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Shows another drawable at a chosen size. Style 0 makes it a size-by-size square; style 1 makes
 * size its height and keeps its width in proportion. Size 0 leaves the drawable at its own size.
 */
public class IconDrawable extends Drawable {
    private final Drawable icon;
    private int size;
    private int style;

    public IconDrawable(Drawable icon) {
        this.icon = icon;
    }

    public void setSize(int size) {
        this.size = size;
        invalidateSelf();
    }

    public void setStyle(int style) {
        this.style = style;
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        if (size == 0) {
            return icon.getIntrinsicWidth();
        }
        // The height must be positive to divide by it; otherwise style 1 falls back to a square.
        // Example: size 48 with a 100 by 50 icon gives round(48 * 100 / 50) = 96.
        if (style == 1 && icon.getIntrinsicHeight() > 0) {
            return Math.round(size * icon.getIntrinsicWidth() / (float) icon.getIntrinsicHeight());
        }
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size == 0 ? icon.getIntrinsicHeight() : size;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // A non-positive intrinsic size fills the bounds, and a larger one is cut to them.
        // Example: bounds 100 wide and width 40 give a left offset of 30.
        int width = Math.min(getIntrinsicWidth() > 0 ? getIntrinsicWidth() : bounds.width(), bounds.width());
        int height = Math.min(getIntrinsicHeight() > 0 ? getIntrinsicHeight() : bounds.height(), bounds.height());
        int left = bounds.left + (bounds.width() - width) / 2;
        int top = bounds.top + (bounds.height() - height) / 2;
        icon.setBounds(left, top, left + width, top + height);
        icon.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        icon.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        icon.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
