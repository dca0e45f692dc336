/*
 * Full-artwork lock screen. It adds lyric loading to the base showMusic, and also the full cover
 * image when the lock_background preference is 1. It fills the activity background with a tinted
 * default drawable or with the theme's picture.
 */
package com.prisario.music.activity;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import audioplayer.free.music.player.R;

import app.ads2.MusicPreferences;
import app.image.ImageLoader;

import com.prisario.music.entity.Music;
import com.prisario.music.model.theme.PictureColorTheme;

import app.res.ResourceLoader;

import app.theme.Theme;
import skin.TintDrawable;

public class LockActivityWithFullArtwork extends LockActivity {

    @Override
    public void showMusic(Music music) {
        super.showMusic(music);
        loadLyric(lyricView, music, false);
        // Reads the preference again here instead of using the lockBackground copy taken in
        // initView.
        if (MusicPreferences.getInstance().getInt("lock_background", 0) == 1) {
            ImageLoader.loadMusicCoverDrawable(albumView, music, new ColorDrawable(0));
        }
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object itemJson, View view) {
        if ("activityBackgroundColor".equals(itemJson)) {
            if (lockBackground == 1) {
                view.setBackground(new TintDrawable(ResourceLoader.getDrawable(view.getContext(), R.drawable.default_lock)));
            } else {
                // The cast requires the current theme to be a PictureColorTheme; any other theme
                // type would throw ClassCastException.
                view.setBackground(((PictureColorTheme) theme).getBitmapDrawable());
            }
            // Returning true marks the attribute as handled, so the base class does not apply its
            // own background.
            return true;
        }
        return super.applyThemeAttr(theme, itemJson, view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_full;
    }
}
