package search;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

/**
 * One part of the search screen (songs, albums, artists, folders or playlists): every item of
 * that kind, and those that answer the current query. A collapsed section shows only its title.
 */
public class SearchSection {

    private final int titleRes;
    private final List<SearchItem> allItems = new ArrayList<>();
    private final List<SearchItem> visibleItems = new ArrayList<>();
    private boolean expanded = true;
    private String query = "";

    public SearchSection(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public void setMusicList(List<Music> musics) {
        allItems.clear();
        for (Music music : musics) {
            allItems.add(new MusicSearchItem(music));
        }
        setQuery(query);
    }

    public void setMusicSets(List<MusicSet> sets) {
        allItems.clear();
        for (MusicSet set : sets) {
            allItems.add(new SetSearchItem(set));
        }
        setQuery(query);
    }

    /** Keeps as visible the items that answer the lower-cased query; "" keeps all. */
    public void setQuery(String query) {
        this.query = query;
        visibleItems.clear();
        for (SearchItem item : allItems) {
            if (query.isEmpty() || item.matches(query)) {
                visibleItems.add(item);
            }
        }
    }

    /** Every item of the section, whatever the query. */
    public List<SearchItem> getAllItems() {
        return allItems;
    }

    /** The items that answer the query. */
    public List<SearchItem> getVisibleItems() {
        return visibleItems;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
