/*
 * Partial-artwork lock screen that adds a view flipper switching between the artwork area and a
 * full-size lyric view. A tap on either the flipper or the full lyric view toggles it, and the
 * base lyric line is hidden while the first child is shown. showMusic and updateProgress feed both
 * lyric views, so the hidden one stays in step with playback.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import audioplayer.free.music.player.R;

import app.ads2.MusicPreferences;
import app.image.ImageLoader;
import app.lyric.LyricScroller;

import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.model.theme.PictureColorTheme;

import app.theme.Theme;

import app.util.ViewUtil;

public class LockActivityWithPartialArtwork extends LockActivity {

    private ViewFlipper artworkFlipper;
    private LyricView fullLyricView;
    private ImageView smallAlbumView;

    @Override
    public void showMusic(Music music) {
        super.showMusic(music);

        // The small lyric view gets true as the last argument and the full one gets false.
        loadLyric(lyricView, music, true);
        // The artwork thumbnail loads only in background mode 1, while the small album view gets a
        // cover in every mode, falling back to the default vector drawable.
        if (lockBackground == 1) {
            ImageLoader.loadMusicThumbnail(albumView, music);
        }

        ImageLoader.loadMusicCoverWithFallback(smallAlbumView, music, R.drawable.vector_default_music);
        loadLyric(fullLyricView, music, false);
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object itemJson, View view) {
        if ("activityBackgroundColor".equals(itemJson)) {
            PictureColorTheme colorTheme = (PictureColorTheme) theme;
            if (lockBackground == 1) {
                view.setBackground(colorTheme.getSmallDrawable());
            } else {
                view.setBackground(colorTheme.getBitmapDrawable());
            }
            return true;
        }
        return super.applyThemeAttr(theme, itemJson, view);
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        artworkFlipper = findViewById(R.id.lock_play_view_flipper);
        // These clicks reach this class's onClick override, which also receives the buttons that
        // super.initView wires to this.
        artworkFlipper.setOnClickListener(this);

        fullLyricView = findViewById(R.id.lock_play_lrc_full);
        fullLyricView.setTextSize(MusicPreferences.getInstance().getLyricTextSize());
        fullLyricView.setOnClickListener(this);
        // lyricScroller is an inherited field; here it is tied to the full lyric view and set
        // before super.initView runs.
        lyricScroller = new LyricScroller(this, fullLyricView);

        super.initView(root, savedInstanceState);
        smallAlbumView = root.findViewById(R.id.lock_play_album_small);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_partial;
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        if (fullLyricView != null) {
            fullLyricView.setCurrentTextColor(theme.getThemeColor());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lock_play_view_flipper || v.getId() == R.id.lock_play_lrc_full) {
            // Alternates between children 0 and 1: from 0, (0+1)%2 = 1, and from 1, (1+1)%2 = 0.
            // The lyric line is visible only while child 1 is shown.
            int index = (artworkFlipper.getDisplayedChild() + 1) % 2;
            artworkFlipper.setDisplayedChild(index);
            ViewUtil.setVisible(lyricView, index != 0);

        } else {
            super.onClick(v);
        }
    }

    @Override
    public void updateProgress(int progress) {
        super.updateProgress(progress);
        // super.updateProgress moves only the base lyric view, so the full one is advanced here.
        fullLyricView.setCurrentTime(progress);
    }
}
