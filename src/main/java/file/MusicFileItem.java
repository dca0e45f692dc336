package file;

import com.prisario.music.entity.Music;

/**
 * A song's file as the subject of a file operation.
 */
public class MusicFileItem {

    private final Music music;

    public MusicFileItem(Music music) {
        this.music = music;
    }

    public Music getMusic() {
        return music;
    }
}
