/*
 * Applies theme colors to a view chosen by a string tag, covering a recycler location view, a tab
 * layout and two kinds of edit text. Each recognised tag returns true even when the view is not of
 * the expected type or nothing is changed, and any other tag returns false.
 */
package app.theme;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.view.index.RecyclerLocationView;

import app.theme.CollectionUtil;
import app.theme.Theme;
import app.theme.ThemeAware;

import app.util.ColorUtil;
import app.util.ViewUtil;

public class TagThemeApplier implements ThemeAware {

    /**
     * Shared instance; the class holds no fields, so one object serves every call.
     */
    public static final TagThemeApplier INSTANCE = new TagThemeApplier();

    @Override
    public boolean applyThemeAttr(Theme theme, Object tag, View view) {
        if ("TAG_RECYCLER_LOCATION".equals(tag)) {
            // LightingColorFilter multiplies each pixel's RGB by the theme color, so white parts
            // of the view take on that color.
            if (view instanceof RecyclerLocationView) {
                ((RecyclerLocationView) view).setColorFilter(new LightingColorFilter(theme.getThemeColor(), 1));
            }
            return true;
        } else if ("TAG_TAB_LAYOUT".equals(tag)) {
            if (view instanceof TabLayout) {
                TabLayout tabLayout = (TabLayout) view;
                // Unselected tabs use the disabled item color and the selected tab uses the
                // secondary text color.
                tabLayout.setTabTextColors(theme.getItemDisableTextColor(), theme.getSecondaryTextColor());
                tabLayout.setSelectedTabIndicatorColor(theme.getThemeColor());
                // Each child of the layout's first child gets its own ripple background; if that
                // child is not a ViewGroup, no ripples are set.
                View childAt = tabLayout.getChildAt(0);
                if (childAt instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) childAt;
                    for (int i = 0; i < group.getChildCount(); i++) {
                        View child = group.getChildAt(i);
                        ViewUtil.setBackground(child, app.util.DrawableUtil.createRippleDrawable(Color.TRANSPARENT, theme.getRippleColor()));
                    }
                }
            }
            return true;
        } else if ("TAG_RECYCLER_DIVIDER".equals(tag)) {
            // Recognised but left unchanged, so the tag is still reported as handled.
            return true;
        } else if ("TAG_DIALOG_EDIT_TEXT".equals(tag)) {
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setTextColor(theme.getPrimaryTextColor());
                editText.setHintTextColor(theme.getEditHintColor());
                // Alpha 77 of 255, about 30%, for the text selection highlight.
                editText.setHighlightColor(ColorUtils.setAlphaComponent(theme.getThemeColor(), 77));
                Drawable background = editText.getBackground();
                if (background != null) {
                    // The wrapped drawable gets a tint list built by ColorUtil.createTint from
                    // opaque light gray and the theme color.
                    background = DrawableCompat.wrap(background);
                    DrawableCompat.setTintList(background, ColorUtil.createTint(0xFFe0e0e0, theme.getThemeColor()));
                }
            }
            return true;
        } else if ("TAG_EDIT_TEXT".equals(tag)) {
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                // Text color depends only on whether the theme is transparent; the hint reuses
                // that color at alpha 128, about half.
                editText.setTextColor(CollectionUtil.getTextColor(theme.isTransparent()));
                editText.setHintTextColor(ColorUtils.setAlphaComponent(CollectionUtil.getTextColor(theme.isTransparent()), 128));
                editText.setHighlightColor(ColorUtils.setAlphaComponent(theme.getThemeColor(), 77));
            }
            return true;
        }
        return false;
    }
}
