package app.lyric;

import android.content.Context;

import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.LrcLyrics;

import java.util.Collections;

import app.ads2.MusicPreferences;
import app.audio.control.AudioController;
import app.audio.control.PlaybackSession;

import search.LyricSearchManager;

/**
 * Bluetooth lyrics: while on, the media session's title is replaced by the lyric line being sung,
 * so car stereos and headsets that show the title show the lyric. The switch is kept in the
 * preferences; when it goes off the real title comes back.
 */
public final class LyricService implements LyricSource {

    private static final String KEY_ENABLED = "preference_bluetooth_lyric";
    private static final LrcLyrics NO_LYRICS = new LrcLyrics(Collections.emptyList());
    private static final LyricService instance = new LyricService();

    private Music music;
    private LrcLyrics lyrics = NO_LYRICS;
    private int shownLine = -1;

    private LyricService() {
    }

    public static LyricService getInstance() {
        return instance;
    }

    public void setEnabled(boolean enabled) {
        MusicPreferences.getInstance().putBoolean(KEY_ENABLED, enabled);
        if (!enabled && music != null) {
            PlaybackSession.getInstance().setMusic(music);
        }
        music = null;
        lyrics = NO_LYRICS;
        shownLine = -1;
    }

    /**
     * Called with each playback position. A new song starts a lyric search; the title is sent
     * again only when the position reaches another line.
     */
    public void onProgress(int position) {
        if (!MusicPreferences.getInstance().getBoolean(KEY_ENABLED, false)) {
            return;
        }
        Music current = AudioController.getInstance().getCurrentMusic();
        if (!current.equals(music)) {
            music = current;
            lyrics = NO_LYRICS;
            shownLine = -1;
            if (current.isValid()) {
                LyricSearchManager.getInstance().request(new LyricRequest(current), 7, this);
            }
        }
        int line = lyrics.getLineIndex(position + (long) music.getLyricOffset());
        if (line >= 0 && line != shownLine) {
            shownLine = line;
            Music shown = music.copy();
            shown.setTitle(lyrics.getText(line));
            PlaybackSession.getInstance().setMusic(shown);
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
        return music != null && request.equals(new LyricRequest(music));
    }

    @Override
    public void onLoaded(LyricRequest request, LyricSearchResult result) {
        lyrics = result.getState() == 0 ? new LrcLyrics(result.getLyric()) : NO_LYRICS;
        shownLine = -1;
    }

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }
}
