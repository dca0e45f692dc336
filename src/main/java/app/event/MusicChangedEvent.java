package app.event;

import com.prisario.music.entity.Music;

/**
 * Sent when the details of a song (such as its duration) changed while it stays the current one.
 */
public class MusicChangedEvent {

    private final Music music;

    public MusicChangedEvent(Music music) {
        this.music = music;
    }

    public Music getMusic() {
        return music;
    }
}
