package search;

import com.prisario.music.entity.MusicSet;

import app.ads2.MusicSetUtil;

/**
 * An album, artist, folder or playlist found by the search; matched on the name it shows.
 */
public class SetSearchItem extends SearchItem {

    private final MusicSet musicSet;

    public SetSearchItem(MusicSet musicSet) {
        this.musicSet = musicSet;
    }

    public MusicSet getMusicSet() {
        return musicSet;
    }

    @Override
    public boolean isMusic() {
        return false;
    }

    @Override
    boolean matches(String query) {
        return contains(MusicSetUtil.getSetDisplayName(musicSet), query);
    }
}
