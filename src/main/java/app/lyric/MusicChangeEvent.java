package app.lyric;

import com.prisario.music.entity.Music;

/**
 * Sent when the lyric offset of a song was adjusted, so lyric views showing that song re-read it.
 */
public class MusicChangeEvent {

    private final Music music;

    public MusicChangeEvent(Music music) {
        this.music = music;
    }

    public Music getMusic() {
        return music;
    }
}
