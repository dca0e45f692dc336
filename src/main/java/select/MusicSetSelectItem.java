package select;

import com.prisario.music.entity.MusicSet;

/**
 * A folder (or other set) row of a picker list.
 */
public class MusicSetSelectItem extends SelectItem {

    private final MusicSet musicSet;

    public MusicSetSelectItem(MusicSet musicSet) {
        this.musicSet = musicSet;
    }

    public MusicSet getMusicSet() {
        return musicSet;
    }
}
