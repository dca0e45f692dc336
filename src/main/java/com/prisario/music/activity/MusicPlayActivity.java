package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import app.ads2.MusicPreferences;
import app.audio.control.AudioController;
import app.image.ImageLoader;
import app.musiclist.FullLyricFragment;
import app.musiclist.PlayContentFragment;

/**
 * The play screen: the playing song's picture fills the background and PlayContentFragment shows
 * the cover pager, lyrics and controls over it. A tap on loaded lyrics opens them full screen;
 * back returns to the player.
 */
public class MusicPlayActivity extends BaseActivity {

    /** How much of the background picture shows while the lyric panel is open. */
    private static final float LYRIC_MODE_ALPHA = 0.4f;

    private ImageView skinImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_play;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        skinImage = view.findViewById(R.id.music_play_skin);
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
        setLyricMode(MusicPreferences.getInstance().isLrcFull());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, new PlayContentFragment(), PlayContentFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    public void onMusicChanged(Music music) {
        ImageLoader.loadMusicThumbnail(skinImage, music);
    }

    /** Shows the lyrics of the playing song full screen, over the player. */
    public void onLyricClick() {
        showFragment(new FullLyricFragment(), true);
    }

    /**
     * Called when the player switches between cover and lyric panel; the background dims behind
     * the lyrics so they read well.
     */
    public void setLyricMode(boolean lyricMode) {
        skinImage.setAlpha(lyricMode ? LYRIC_MODE_ALPHA : 1f);
    }
}
