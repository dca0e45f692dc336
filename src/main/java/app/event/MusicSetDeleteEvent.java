package app.event;

import com.prisario.music.entity.MusicSet;

/**
 * Sent when a music set was deleted, so a screen that shows it closes.
 */
public class MusicSetDeleteEvent {

    private final MusicSet musicSet;

    public MusicSetDeleteEvent(MusicSet musicSet) {
        this.musicSet = musicSet;
    }

    public MusicSet getMusicSet() {
        return musicSet;
    }
}
