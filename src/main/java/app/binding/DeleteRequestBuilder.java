package app.binding;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

/**
 * What a CommonDialog acts on: the songs and, where it matters, the set they are taken from (a
 * playlist to remove them from, a set to delete or clear, the queue -9).
 */
public class DeleteRequestBuilder {

    private final List<Music> musics = new ArrayList<>();
    private MusicSet musicSet;

    public DeleteRequestBuilder addMusic(Music music) {
        musics.add(music);
        return this;
    }

    public DeleteRequestBuilder setMusics(List<Music> list) {
        musics.clear();
        musics.addAll(list);
        return this;
    }

    public DeleteRequestBuilder setMusicSet(MusicSet set) {
        this.musicSet = set;
        return this;
    }

    public List<Music> getMusics() {
        return musics;
    }

    public MusicSet getMusicSet() {
        return musicSet;
    }
}
