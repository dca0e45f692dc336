package skin;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws a picture with a colour laid over it, to dim a background picture behind text. The
 * overlay is a translucent black unless setTintColor says otherwise.
 */
public class TintDrawable extends Drawable {

    private final Drawable drawable;
    /** Black at 30%. */
    private int tintColor = 0x4D000000;

    public TintDrawable(Drawable drawable) {
        // A copy of its own, since the picture may be shown elsewhere with other bounds.
        Drawable.ConstantState state = drawable != null ? drawable.getConstantState() : null;
        this.drawable = state != null ? state.newDrawable().mutate() : drawable;
    }

    /** ARGB colour drawn over the picture; its alpha sets how much it covers. */
    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
        canvas.drawColor(tintColor);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (drawable != null) {
            drawable.setBounds(bounds);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable != null ? drawable.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable != null ? drawable.getIntrinsicHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return drawable != null ? drawable.getOpacity() : PixelFormat.TRANSLUCENT;
    }
}
