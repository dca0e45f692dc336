package com.prisario.music.model.lrc;

import android.content.Context;

import com.prisario.music.entity.Music;

import java.util.Collections;

import app.audio.control.AudioController;
import app.dialog.MusicThemeListener;
import app.lyric.LyricRequest;
import app.lyric.LyricSearchResult;
import app.lyric.LyricSource;
import app.theme.Theme;

import search.LyricSearchManager;

/**
 * Follows the player for the desktop lyrics: loads the lyric of each song and tells the listener
 * when the playing line changes.
 */
public class LrcNotifier implements MusicThemeListener, LyricSource {

    private static final LrcLyrics NO_LYRICS = new LrcLyrics(Collections.emptyList());

    private final DeskLrcListener listener;
    private Music music;
    private LrcLyrics lyrics = NO_LYRICS;
    private int position;
    private int line = -1;

    public LrcNotifier(Context context, DeskLrcListener listener) {
        this.listener = listener;
        // The listener hears nothing until the lyric arrives, so it may finish setting up first.
        music = AudioController.getInstance().getCurrentMusic();
        LyricSearchManager.getInstance().request(new LyricRequest(music), 7, this);
    }

    public LrcLyrics getLyrics() {
        return lyrics;
    }

    /**
     * The song the lyrics belong to; its title stands in when there is no lyric.
     */
    public Music getLrcInfo() {
        return music;
    }

    @Override
    public void onMusicChanged(Music music) {
        this.music = music;
        lyrics = NO_LYRICS;
        updateLine();
        LyricSearchManager.getInstance().request(new LyricRequest(music), 7, this);
    }

    @Override
    public void onPositionChanged(int position) {
        this.position = position;
        updateLine();
    }

    private void updateLine() {
        int index = lyrics.getLineIndex(position + (long) music.getLyricOffset());
        if (index != line) {
            line = index;
            listener.onLrcLineChanged(index);
        }
    }

    @Override
    public void load(LyricRequest request) {
    }

    /**
     * Accepts only the lyric of the song still playing.
     */
    @Override
    public boolean hasLyric(LyricRequest request) {
        return request.equals(new LyricRequest(music));
    }

    @Override
    public void onLoaded(LyricRequest request, LyricSearchResult result) {
        lyrics = result.getState() == 0 || result.getState() == 5 ? new LrcLyrics(result.getLyric()) : NO_LYRICS;
        line = -2;
        updateLine();
    }

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onToggle(boolean toggle) {
    }

    @Override
    public void onDataChanged(Object obj) {
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void updateTheme(Theme theme) {
    }
}
