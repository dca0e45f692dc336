package com.prisario.music.view.index;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ads2.MusicPreferences;
import app.ads2.MusicSetUtil;
import app.ads2.SectionManager;

/**
 * Fills a {@link RecyclerIndexBar} with the first letters of a list sorted by name, and scrolls
 * the list to a letter's first row when it is touched. Names that do not start with a Latin
 * letter go under "#". A list sorted by anything else (date, size, count...) gets no letters.
 */
public class IndexBarHelper implements RecyclerIndexBar.OnIndexSelectedListener {

    private final RecyclerView recyclerView;
    private final RecyclerIndexBar indexBar;
    private SectionManager sectionManager;
    /** Data index of the first row of each letter on the bar. */
    private final List<Integer> sectionStarts = new ArrayList<>();
    /** Repeats the last update, with the sort read anew. */
    private Runnable lastUpdate;

    public IndexBarHelper(RecyclerView recyclerView, RecyclerIndexBar indexBar) {
        this.recyclerView = recyclerView;
        this.indexBar = indexBar;
        indexBar.setOnIndexSelectedListener(this);
    }

    /** Maps data indexes to adapter positions in a list with header or banner rows. */
    public void setSectionManager(SectionManager sectionManager) {
        this.sectionManager = sectionManager;
    }

    /** Letters for the songs of a set, by the set's sort in the library. */
    public void update(MusicSet set, List<?> musics) {
        update(set, musics, false);
    }

    /** Letters for the songs of a set; fromSelectView reads the song picker's sort instead. */
    public void update(MusicSet set, List<?> musics, boolean fromSelectView) {
        lastUpdate = () -> {
            String style = MusicSetUtil.isRegularSet(set)
                    ? MusicPreferences.getInstance().getSortStyleFor(set.getId(), fromSelectView) : null;
            List<String> keys = new ArrayList<>();
            if (musics != null) {
                for (Object item : musics) {
                    keys.add(musicKey((Music) item, style));
                }
            }
            setKeys(keys);
        };
        lastUpdate.run();
    }

    /** Letters for a list of sets of one kind (-5 albums, -4 artists, -6 folders, -8 genres). */
    public void update(int setId, List<?> sets) {
        update(setId, sets, false);
    }

    /** Letters for a list of sets; fromSelectView reads the song picker's folder sort instead. */
    public void update(int setId, List<?> sets, boolean fromSelectView) {
        lastUpdate = () -> {
            String style = setSortStyle(setId, fromSelectView);
            List<String> keys = new ArrayList<>();
            if (sets != null) {
                for (Object item : sets) {
                    MusicSet set = (MusicSet) item;
                    // Entries of another kind in the list (the folder list's directory and
                    // hidden-folders rows) have no letter.
                    keys.add(set.getId() == setId ? setKey(set, setId, style) : null);
                }
            }
            setKeys(keys);
        };
        lastUpdate.run();
    }

    /** Builds the letters again from the last list, for a changed sort or layout. */
    public void refresh() {
        if (lastUpdate != null) {
            lastUpdate.run();
        }
    }

    /** Unhooks the bar from the list when the list goes away. */
    public void release() {
        lastUpdate = null;
        sectionStarts.clear();
        indexBar.setOnIndexSelectedListener(null);
        indexBar.setLetters(null);
    }

    @Override
    public void onIndexSelected(RecyclerIndexBar bar, int index, String letter) {
        if (index < 0 || index >= sectionStarts.size()) {
            return;
        }
        int dataIndex = sectionStarts.get(index);
        int position = sectionManager != null ? sectionManager.toAdapterPosition(dataIndex) : dataIndex;
        RecyclerLocationView.scrollToPosition(recyclerView, position, false);
    }

    /** The name the songs are sorted by, or null when they are not sorted by a name. */
    private static String musicKey(Music music, String style) {
        if (style == null) {
            return null;
        }
        switch (style) {
            case "title":
                return music.getTitle();
            case "artist":
                return music.getArtist();
            case "album":
            case "track":
                return music.getAlbum();
            default:
                return null;
        }
    }

    /** The sort of a kind of set, as the library orders it; null for kinds with no sort. */
    private static String setSortStyle(int setId, boolean fromSelectView) {
        MusicPreferences preferences = MusicPreferences.getInstance();
        switch (setId) {
            case -5:
                return preferences.getAlbumSortStyle();
            case -4:
                return preferences.getArtistSortStyle();
            case -6:
                return preferences.getFolderSortName(fromSelectView);
            case -8:
                return preferences.getString("genre_sort", "genres");
            default:
                return null;
        }
    }

    /** The name the set is sorted by, or null when the sort is not by a name. */
    private static String setKey(MusicSet set, int setId, String style) {
        if (style == null) {
            return null;
        }
        switch (style) {
            case "year":
            case "music_count":
            case "amount":
            case "album_count":
            case "max(date)":
            case "date":
                return null;
            case "artist":
                return setId == -5 ? set.getArtist() : set.getName();
            default:
                // Folders are sorted by the last segment of their path.
                return setId == -6 && set.getName() != null ? new File(set.getName()).getName() : set.getName();
        }
    }

    /**
     * One letter per run of rows starting with it, in list order; a letter met again later keeps
     * its first place. Rows with a null key (unsorted lists) give no letters.
     */
    private void setKeys(List<String> keys) {
        sectionStarts.clear();
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            if (key == null) {
                continue;
            }
            String letter = letterOf(key);
            if (!letters.contains(letter)) {
                letters.add(letter);
                sectionStarts.add(i);
            }
        }
        indexBar.setLetters(letters);
    }

    private static String letterOf(String key) {
        String trimmed = key.trim();
        if (TextUtils.isEmpty(trimmed)) {
            return "#";
        }
        char first = Character.toUpperCase(trimmed.charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }
}
