package skin;

import android.view.View;
import android.view.ViewGroup;

import app.theme.Theme;
import app.theme.ThemeAware;
import app.thread.ThreadPools;

import util.MainThreadExecutor;

/**
 * Keeps the theme in force, stores it, tells the app when it changes, and styles view trees:
 * each tagged view goes first to the screen's own ThemeAware, then to the default one.
 */
public abstract class BaseThemeManager {

    private Theme theme;

    /** Styles the tags that no screen handles itself. */
    public abstract ThemeAware getThemeAware();

    /** The stored theme, read once at first use. */
    protected abstract Theme createTheme();

    public abstract Theme getDefaultTheme();

    protected abstract void saveTheme(Theme theme);

    /** Tells the open screens about a new theme. */
    public abstract void onThemeChanged(Theme theme);

    public Theme getTheme() {
        if (theme == null) {
            theme = createTheme();
        }
        return theme;
    }

    /** Makes the theme current, stores it and tells the open screens. */
    public void setTheme(Theme theme) {
        applyTheme(theme, true, true);
    }

    public void applyTheme(Theme theme, boolean save, boolean notify) {
        this.theme = theme;
        if (save) {
            saveTheme(theme);
        }
        if (notify) {
            // Screens are restyled on the main thread, whichever thread set the theme.
            if (ThreadPools.isMainThread()) {
                onThemeChanged(theme);
            } else {
                MainThreadExecutor.getInstance().execute(() -> onThemeChanged(theme));
            }
        }
    }

    /** Styles the view tree with the current theme and the default handler. */
    public void applyTheme(View view) {
        applyTheme(view, getTheme(), null);
    }

    public void applyTheme(View view, ThemeAware themeAware) {
        applyTheme(view, getTheme(), themeAware);
    }

    /**
     * Walks the tree; each view with a tag is offered to themeAware first, and to the default
     * handler when themeAware does not take it.
     */
    public void applyTheme(View view, Theme theme, ThemeAware themeAware) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag();
        if (tag != null && (themeAware == null || !themeAware.applyThemeAttr(theme, tag, view))) {
            getThemeAware().applyThemeAttr(theme, tag, view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTheme(group.getChildAt(i), theme, themeAware);
            }
        }
    }

    /** Styles one view as if it carried the tag. */
    public void applyThemeTag(View view, ThemeAware themeAware, Object tag) {
        themeAware.applyThemeAttr(getTheme(), tag, view);
    }
}
