package select;

import com.prisario.music.entity.Music;

/**
 * A song row of a picker list.
 */
public class MusicSelectItem extends SelectItem {

    private final Music music;

    public MusicSelectItem(Music music) {
        this.music = music;
    }

    public Music getMusic() {
        return music;
    }
}
