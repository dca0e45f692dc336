package app.model;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.List;

/**
 * What is hidden from the library, loaded together: the hidden folders and the hidden songs.
 */
public class HiddenData {

    private List<MusicSet> musicSets;
    private List<Music> musics;

    public List<MusicSet> getMusicSets() {
        return musicSets;
    }

    public void setMusicSets(List<MusicSet> musicSets) {
        this.musicSets = musicSets;
    }

    public List<Music> getMusics() {
        return musics;
    }

    public void setMusics(List<Music> musics) {
        this.musics = musics;
    }
}
