package app.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.ColorUtils;

/**
 * Colour state lists and state drawables for tints, text colours, check boxes and selectable
 * buttons.
 */
public final class ColorUtil {

    public static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    public static final int[] STATE_DISABLED = {-android.R.attr.state_enabled};
    /** Matches any state: the last entry of a state list. */
    public static final int[] STATE_DEFAULT = {};

    private ColorUtil() {
    }

    /**
     * normalColor, or selectedColor while the view is selected, checked or pressed.
     */
    public static ColorStateList createColorStateList(int normalColor, int selectedColor) {
        return new ColorStateList(new int[][]{
                {android.R.attr.state_selected},
                {android.R.attr.state_checked},
                {android.R.attr.state_pressed},
                {}
        }, new int[]{selectedColor, selectedColor, selectedColor, normalColor});
    }

    /**
     * As the two-colour list, with disabledColor while the view is disabled.
     */
    public static ColorStateList createColorStateList(int normalColor, int selectedColor, int disabledColor) {
        return new ColorStateList(new int[][]{
                {-android.R.attr.state_enabled},
                {android.R.attr.state_selected},
                {android.R.attr.state_checked},
                {android.R.attr.state_pressed},
                {}
        }, new int[]{disabledColor, selectedColor, selectedColor, selectedColor, normalColor});
    }

    /**
     * enabledColor, or disabledColor while the view is disabled.
     */
    public static ColorStateList createEnabledColorList(int enabledColor, int disabledColor) {
        return new ColorStateList(new int[][]{
                {-android.R.attr.state_enabled},
                {}
        }, new int[]{disabledColor, enabledColor});
    }

    /**
     * A tint for an input field's line: normalColor, or focusedColor while it has focus.
     */
    public static ColorStateList createTint(int normalColor, int focusedColor) {
        return new ColorStateList(new int[][]{
                {android.R.attr.state_focused},
                {android.R.attr.state_activated},
                {}
        }, new int[]{focusedColor, focusedColor, normalColor});
    }

    /**
     * Shows selected while the view is selected, pressed while it is pressed (selected when
     * pressed is null) and normal otherwise.
     */
    public static Drawable createSelector(Drawable normal, Drawable selected, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed != null ? pressed : selected);
        drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    /**
     * Shows enabled, or disabled while the view is disabled.
     */
    public static Drawable createEnabledDrawable(Drawable enabled, Drawable disabled) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        drawable.addState(new int[]{}, enabled);
        return drawable;
    }

    /**
     * Two drawable resources: the first normally, the second while the view is selected.
     */
    public static Drawable createStateDrawable(Context context, int[] resIds) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, AppCompatResources.getDrawable(context, resIds[1]));
        drawable.addState(new int[]{}, AppCompatResources.getDrawable(context, resIds[0]));
        return drawable;
    }

    /**
     * The colour halfway between the two, alpha included.
     */
    public static int blend(int color1, int color2) {
        return ColorUtils.blendARGB(color1, color2, 0.5f);
    }
}
