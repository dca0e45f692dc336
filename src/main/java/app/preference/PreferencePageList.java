/*
 * Builds every settings page against the same activity and passes lifecycle, theme and event calls
 * on to each of them. Each method loops over the pages in construction order, so the pages receive
 * each call one after another in that fixed order.
 */
package app.preference;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.theme.Theme;

/**
 * 基础Presenter对象的集合类
 */
public class PreferencePageList {
    /**
     * Filled only in the constructor; nothing adds or removes pages later.
     */
    private final List<PreferencePage> items;

    public PreferencePageList(BaseActivity activity) {
        items = new ArrayList<>();
        items.add(new PlaybackPreferences(activity));
        items.add(new FadePreferences(activity));
        items.add(new StatusBarLyricsPreferences(activity));
        items.add(new ReplayGainPreferences(activity));
        items.add(new EqualizerPreferences(activity));
        items.add(new FolderPreferences(activity));
        items.add(new LockScreenPreferences(activity));
        items.add(new NotificationPreferences(activity));
        items.add(new AboutPreferences(activity));
        items.add(new PlaylistPreferences(activity));
        items.add(new AppearancePreferences(activity));
    }

    public void dispatchEvent(Object event) {
        for (PreferencePage presenter : items) {
            presenter.onEvent(event);
        }
    }

    /**
     * destroyAll forwards onPause to each page. AboutPreferences uses that call to drop its
     * hot-app listener.
     */
    public void destroyAll() {
        for (PreferencePage presenter : items) {
            presenter.onPause();
        }
    }

    public void startAll() {
        for (PreferencePage presenter : items) {
            presenter.onStart();
        }
    }

    public void resumeAll() {
        for (PreferencePage presenter : items) {
            presenter.onResume();
        }
    }

    public void applyTheme(Theme theme) {
        for (PreferencePage presenter : items) {
            presenter.onThemeChanged(theme);
        }
    }

}
