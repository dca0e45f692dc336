/*
 * Base class for the settings pages. It holds the hosting activity and gives empty lifecycle,
 * event and theme hooks for each page to override as needed. The hooks here do nothing, so a
 * page's super calls have no effect.
 */
package app.preference;

import com.prisario.music.activity.base.BaseActivity;

import app.theme.Theme;

public abstract class PreferencePage {
    /**
     * Every subclass uses this activity to find its row views, show dialogs and read strings.
     */
    protected final BaseActivity activity;

    public PreferencePage(BaseActivity activity) {
        this.activity = activity;
    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onEvent(Object event) {
    }

    public void onThemeChanged(Theme colorTheme) {

    }
}
