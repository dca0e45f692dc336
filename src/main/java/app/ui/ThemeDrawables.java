/*
 * Static theming helpers for equalizer widgets. applyTagTheme recognises three view tags and
 * builds theme-coloured drawables for a toggle image, a rotary step bar and a vertical seek bar.
 * Tinting multiplies a drawable's colours by the theme colour through a LightingColorFilter. The
 * results are wrapped in StateListDrawables, so the view's state picks between the coloured and
 * plain versions.
 */
package app.ui;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import audioplayer.free.music.player.R;

import com.prisario.music.model.theme.PictureColorTheme;
import com.prisario.music.view.RotateStepBar2;
import com.prisario.music.view.SeekBar;

import app.res.ResourceLoader;

import app.theme.Theme;

import app.util.ColorUtil;

public abstract class ThemeDrawables {
    public static boolean applyTagTheme(Theme theme, Object tag, View view) {
        // The theme is cast to PictureColorTheme before any tag check, so every theme passed here
        // must be of that type, even for tags this method does not handle.
        int themeColor = ((PictureColorTheme) theme).getThemeColor();
        if ("ToggleButton".equals(tag)) {
            if (view instanceof ImageView) {
                Drawable master = ResourceLoader.getDrawable(view.getContext(), R.drawable.equalizer_toggle_on);
                Drawable light = ResourceLoader.getDrawable(view.getContext(), R.drawable.effect_switch_on_light);
                Drawable normal = ResourceLoader.getDrawable(view.getContext(), R.drawable.equalizer_toggle_off);

                LayerDrawable colorDrawable = createToggleDrawable(master, light, themeColor);
                StateListDrawable listDrawable = new StateListDrawable();
                // The selected state is added before the default one because a StateListDrawable
                // uses the first matching entry; in the other order the off drawable would always
                // win.
                listDrawable.addState(ColorUtil.STATE_SELECTED, colorDrawable);
                listDrawable.addState(ColorUtil.STATE_DEFAULT, normal);
                listDrawable.setState(ColorUtil.STATE_DEFAULT);
                ((ImageView) view).setImageDrawable(listDrawable);
            }
            // A recognised tag returns true even when the view type does not match, so the tag
            // counts as handled without the view being changed.
            return true;
        }
        if ("RotateStepBar".equals(tag)) {
            if (view instanceof RotateStepBar2) {
                ((RotateStepBar2) view).setCircleProgressColor(themeColor);
            }
            return true;
        }
        if ("seekbarVer".equals(tag)) {
            if (view instanceof SeekBar) {
                applySeekBarTheme((SeekBar) view, theme, R.drawable.equalizer_seekbar_thumb_normal,
                        R.drawable.equalizer_seekbar_thumb_overlay,
                        R.drawable.equalizer_seekbar_thumb_overlay_off);
            }
            return true;
        }
        return false;
    }

    /**
     * The light layer gets tintColor as its multiply colour and 1 as its add value, then sits
     * beneath master in the layer stack.
     */
    public static LayerDrawable createToggleDrawable(Drawable master, Drawable light, int tintColor) {
        light.setColorFilter(new LightingColorFilter(tintColor, 1));
        return new LayerDrawable(new Drawable[]{light, master});
    }

    private static void applySeekBarTheme(SeekBar seekBar, Theme theme, int normalResId, int overlayResId, int overlayOffResId) {
        Drawable normal = ResourceLoader.getDrawable(seekBar.getContext(), normalResId);
        Drawable overlay = ResourceLoader.getDrawable(seekBar.getContext(), overlayResId);
        Drawable overlayOff = ResourceLoader.getDrawable(seekBar.getContext(), overlayOffResId);

        // If any of the three drawables fails to load, the seek bar is left unchanged.
        if (normal == null || overlay == null || overlayOff == null) {
            return;
        }

        overlay.setColorFilter(new LightingColorFilter(theme.getThemeColor(), 1));
        LayerDrawable overlayThumb = new LayerDrawable(new Drawable[]{overlay, normal});
        LayerDrawable overlayOffThumb = new LayerDrawable(new Drawable[]{overlayOff, normal});

        StateListDrawable stateList = new StateListDrawable();
        // Disabled goes first, so a disabled bar shows the off overlay; every other state matches
        // the default thumb with the coloured overlay.
        stateList.addState(ColorUtil.STATE_DISABLED, overlayOffThumb);
        stateList.addState(ColorUtil.STATE_DEFAULT, overlayThumb);
        seekBar.setThumb(stateList);

        Drawable background = seekBar.getProgressDrawable();
        // The progress layer is tinted only when the progress drawable is a LayerDrawable that
        // contains an android.R.id.progress layer.
        if (background instanceof LayerDrawable) {
            Drawable progress = ((LayerDrawable) background).findDrawableByLayerId(android.R.id.progress);
            if (progress != null) {
                DrawableCompat.setTintList(progress, ColorUtil.createColorStateList(theme.getThemeColor(), -11710640));
            }
        }
    }
}
