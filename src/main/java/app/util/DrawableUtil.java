package app.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.Gravity;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Builds the plain drawables the themes paint views with: pressed ripples over a fill, rounded
 * and oval shapes, outlined shapes and seek bar progress drawables. Radii and widths are pixels.
 */
public final class DrawableUtil {

    private DrawableUtil() {
    }

    /**
     * A rectangle filled with color (nothing for 0) that ripples in rippleColor when pressed.
     */
    public static Drawable createRippleDrawable(int color, int rippleColor) {
        Drawable content = color == 0 ? null : new ColorDrawable(color);
        // The mask keeps the ripple inside the view's bounds even over a transparent fill.
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), content, new ColorDrawable(Color.WHITE));
    }

    /**
     * A rounded rectangle filled with color (nothing for 0) that ripples in pressedColor,
     * clipped to the same corners. A radius larger than half the height gives round ends.
     */
    public static Drawable createRoundRect(int color, int pressedColor, float radius) {
        Drawable content = color == 0 ? null : shape(GradientDrawable.RECTANGLE, color, radius);
        return new RippleDrawable(ColorStateList.valueOf(pressedColor), content,
                shape(GradientDrawable.RECTANGLE, Color.WHITE, radius));
    }

    /**
     * An oval filled with color that ripples in pressedColor inside the oval.
     */
    public static Drawable createOvalDrawable(int color, int pressedColor) {
        return new RippleDrawable(ColorStateList.valueOf(pressedColor),
                shape(GradientDrawable.OVAL, color, 0), shape(GradientDrawable.OVAL, Color.WHITE, 0));
    }

    /**
     * A plain rounded rectangle filled with color, with no pressed state.
     */
    public static Drawable createRoundDrawable(float radius, int color) {
        return shape(GradientDrawable.RECTANGLE, color, radius);
    }

    /**
     * A rounded rectangle outlined strokeWidth thick in strokeColor and filled with fillColor.
     */
    public static Drawable createStrokeDrawable(float radius, int strokeWidth, int strokeColor, int fillColor) {
        GradientDrawable drawable = shape(GradientDrawable.RECTANGLE, fillColor, radius);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * A seek bar progress drawable: the track in backgroundColor and the part up to the progress
     * in progressColor, both with the given corner radius.
     */
    public static Drawable createProgressDrawable(int backgroundColor, int progressColor, float radius) {
        Drawable progress = new ClipDrawable(shape(GradientDrawable.RECTANGLE, progressColor, radius),
                Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{
                shape(GradientDrawable.RECTANGLE, backgroundColor, radius), progress});
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        return drawable;
    }

    /**
     * A drawable resource, vector drawables included.
     */
    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    private static GradientDrawable shape(int shape, int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(color);
        if (radius > 0) {
            drawable.setCornerRadius(radius);
        }
        return drawable;
    }
}
