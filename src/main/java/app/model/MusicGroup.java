package app.model;

import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Songs whose files have the same content, found by the duplicate scan. The first song is the
 * one kept; the duplicate finder list shows the group as one row that expands to its songs.
 */
public class MusicGroup {

    private List<Music> musicList = new ArrayList<>();
    /** What the songs share (the digest of their content), carried over when a group is rebuilt. */
    private String key;
    private boolean expanded;

    public MusicGroup(Music first) {
        musicList.add(first);
    }

    public int size() {
        return musicList.size();
    }

    public Music get(int index) {
        return musicList.get(index);
    }

    public Music getFirst() {
        return musicList.get(0);
    }

    public void add(Music music) {
        musicList.add(music);
    }

    public void setMusicList(List<Music> musicList) {
        this.musicList = new ArrayList<>(musicList);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Puts the song added to the library first at the front, so it is the one kept; ties go by
     * path.
     */
    public void sort() {
        Collections.sort(musicList, Comparator.comparingLong(Music::getDateAdded)
                .thenComparing(m -> String.valueOf(m.getPath())));
    }
}
