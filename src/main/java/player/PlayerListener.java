package player;

import com.prisario.music.entity.Music;

/**
 * Receives MusicPlayer's reports, on the main thread.
 */
public interface PlayerListener {

    /**
     * A track was loaded, or handed over from the one before.
     */
    void onMusicChanged(Music music);

    void onPlayingChanged(boolean playing);

    void onProgressChanged(int position, int duration);

    /**
     * A track finished or failed.
     */
    void onPlaybackResult(PlaybackResult result);
}
