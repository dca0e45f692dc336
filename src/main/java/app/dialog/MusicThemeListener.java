/*
 * Callbacks a view receives for player, data and theme changes.
 */
package app.dialog;

import com.prisario.music.entity.Music;

import app.theme.Theme;

public interface MusicThemeListener {

    void onRefresh();

    void onToggle(boolean toggle);

    void onMusicChanged(Music music);

    void onDataChanged(Object obj);

    void onHidden();

    void onPositionChanged(int index);

    void updateTheme(Theme theme);
}
