package search;

import com.prisario.music.entity.Music;

/**
 * A song found by the search; matched on its title, artist and album.
 */
public class MusicSearchItem extends SearchItem {

    private final Music music;

    public MusicSearchItem(Music music) {
        this.music = music;
    }

    public Music getMusic() {
        return music;
    }

    @Override
    public boolean isMusic() {
        return true;
    }

    @Override
    boolean matches(String query) {
        return contains(music.getTitle(), query) || contains(music.getArtist(), query) || contains(music.getAlbum(), query);
    }
}
