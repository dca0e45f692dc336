package app.theme;

import android.view.View;

/**
 * Styles one tagged view for a theme; true when the tag was handled here.
 */
public interface ThemeAware {

    boolean applyThemeAttr(Theme theme, Object tag, View view);
}
