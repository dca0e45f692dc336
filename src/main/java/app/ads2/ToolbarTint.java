package app.ads2;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import app.theme.Theme;
import app.theme.ThemeManager;

/**
 * Colours a toolbar's title, navigation and overflow icons and menu icons to match the theme.
 */
public final class ToolbarTint {

    private ToolbarTint() {
    }

    /** Tints the toolbar with the current theme. */
    public static void tint(Toolbar toolbar) {
        tint(toolbar, ThemeManager.getInstance().getTheme(), false, null);
    }

    /**
     * Tints the toolbar with the theme. withBackground also gives it the theme's title bar
     * colour; color, when not null, is used instead of the theme's text colour.
     */
    public static void tint(Toolbar toolbar, Theme theme, boolean withBackground, Integer color) {
        int tintColor = color != null ? color : theme.getPrimaryTextColor();
        if (withBackground) {
            toolbar.setBackgroundColor(theme.getTitleBackgroundColor());
        }
        toolbar.setTitleTextColor(tintColor);
        toolbar.setSubtitleTextColor(tintColor);
        toolbar.setNavigationIcon(tinted(toolbar.getNavigationIcon(), tintColor));
        toolbar.setOverflowIcon(tinted(toolbar.getOverflowIcon(), tintColor));
        tintMenu(toolbar.getMenu(), tintColor);
    }

    /** Tints the icons of the toolbar's menu with the theme's text colour. */
    public static void tintMenu(Toolbar toolbar, Theme theme) {
        tintMenu(toolbar.getMenu(), theme.getPrimaryTextColor());
    }

    private static void tintMenu(Menu menu, int color) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getIcon() != null) {
                item.setIcon(tinted(item.getIcon(), color));
            }
        }
    }

    /** A tinted copy of the icon, so icons shared with other views keep their colour. */
    private static Drawable tinted(Drawable icon, int color) {
        if (icon == null) {
            return null;
        }
        Drawable wrapped = DrawableCompat.wrap(icon.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
