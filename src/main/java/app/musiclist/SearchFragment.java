/*
 * Provides a search screen: a SearchView in the toolbar filters a SearchAdapter holding five
 * sections (songs, albums, artists, folders, playlists), plus an optional row that searches the
 * typed text outside the library. setupViews builds the toolbar, the list and the empty view, then
 * calls onRefresh. loadData passes the current sections to startLoading, loadInBackground rebuilds
 * the sections while keeping each one's expanded flag, and onLoadFinished hands them to the
 * adapter. Each query change updates the adapter filter and the outside-search row. Clicks either
 * play songs through AudioController or open set screens and menus.
 */
package app.musiclist;

import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityYoutubeMusic;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.SearchView;
import com.prisario.music.view.recycle.MusicRecyclerView;

import java.util.ArrayList;
import java.util.List;

import search.MusicSearchItem;
import search.SearchAdapter;
import search.SearchItem;
import search.SearchSection;
import search.SetSearchItem;

import app.dialog.MusicBaseDialog;

import app.ui.EmptyViewModel;

import app.util.DrawableUtil;
import app.util.EditTextUtils;
import app.util.KeyboardUtils;
import app.util.ListUtils;
import app.util.PermissionUtil;
import app.util.StatusBarUtil;
import app.util.ViewUtil;

import app.dialog2.MusicBottomDialog;
import app.dialog2.SetOperationsDialog;

import app.ads2.MusicPreferences;

import app.audio.control.AudioController;

import app.theme.Theme;
import app.theme.ThemeAware;
import app.theme.ThemeManager;

import app.data.MusicDataManager;

public class SearchFragment extends MusicBaseDialog implements SearchView.OnQueryTextListener, SearchAdapter.OnItemClickListener {

    private SearchView searchView;
    private SearchAdapter adapter;
    private View youtubeItem;
    private TextView youtubeDescription;
    private EmptyViewModel emptyState;
    /**
     * The set whose songs fill the songs section. It is also passed to MusicBottomDialog.
     */
    private MusicSet currentSet = MusicSet.createDefault();
    /**
     * Stays false until the first load finishes, so typing before then does not switch away from
     * the loading view.
     */
    private boolean hasResults;
    /**
     * Read once in setupViews. It decides whether the outside-search row can ever show.
     */
    private boolean youtubeEnabled;

    private void clearContentFocus() {
        ViewGroup content = (ViewGroup) ((BaseActivity) activity).findViewById(android.R.id.content);
        // Focus is cleared after a 50 ms delay, posted on the content view.
        content.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.clearFocus();
            }
        }, 50);
    }

    private void updateEmptyState() {
        // Does nothing before the first load, or if the adapter is missing.
        if (hasResults && adapter != null) {
            if (adapter.getItemCount() > 0) {
                emptyState.showContent();
            } else {
                emptyState.showEmpty();
            }
        }
    }


    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public void onMusicChanged(Music music) {
        // Rebinds every row after the playing song changes. It needs the adapter, so it only works
        // after setupViews.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        clearContentFocus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void loadData() {
        // Copies the current sections so the background build can read their expanded flags. On
        // the first load this list is empty.
        List<SearchSection> oldSections = new ArrayList<>();
        if (adapter.getSectionCount() > 0) {
            oldSections.addAll(adapter.getSections());
        }
        super.startLoading(oldSections);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    // Rebuilds all sections, keeping each section's expanded state from the previous list.
    @Override
    protected Object loadInBackground(Object arg) {
        Object oldData = arg;
        List<SearchSection> sections = new ArrayList<>(4);
        SearchSection musicSection = new SearchSection(R.string.songs);
        musicSection.setMusicList(MusicDataManager.getInstance().getMusicList(this.currentSet));
        // An index the old list lacks means the section starts expanded. Otherwise the section
        // copies the flag from the same index, which works because sections are always built in
        // this fixed order. For example, a collapsed index 2 gives a collapsed artists section
        // again.
        musicSection.setExpanded(((List) oldData).size() <= 0 || ((SearchSection) ((List) oldData).get(0)).isExpanded());
        sections.add(musicSection);
        List<MusicSet> setItems = MusicDataManager.getInstance().getMusicSets(-5);
        SearchSection setSection = new SearchSection(R.string.albums);
        setSection.setMusicSets(setItems);
        setSection.setExpanded(((List) oldData).size() <= 1 || ((SearchSection) ((List) oldData).get(1)).isExpanded());
        sections.add(setSection);
        List<MusicSet> artistItems = MusicDataManager.getInstance().getMusicSets(-4);
        SearchSection artistSection = new SearchSection(R.string.artists);
        artistSection.setMusicSets(artistItems);
        artistSection.setExpanded(((List) oldData).size() <= 2 || ((SearchSection) ((List) oldData).get(2)).isExpanded());
        sections.add(artistSection);
        List<MusicSet> folderItems = MusicDataManager.getInstance().getMusicSets(-6);
        SearchSection folderSection = new SearchSection(R.string.folders);
        folderSection.setMusicSets(folderItems);
        folderSection.setExpanded(((List) oldData).size() <= 3 || ((SearchSection) ((List) oldData).get(3)).isExpanded());
        sections.add(folderSection);
        List<MusicSet> playlistItems = MusicDataManager.getInstance().getPlaylists(true);
        SearchSection playlistSection = new SearchSection(R.string.playlists);
        playlistSection.setMusicSets(playlistItems);
        playlistSection.setExpanded(((List) oldData).size() <= 4 || ((SearchSection) ((List) oldData).get(4)).isExpanded());
        sections.add(playlistSection);
        return sections;
    }

    @Override
    protected void onLoadFinished(Object arg, Object result) {
        emptyState.setLoading(false);
        adapter.setSections((List) result);
        // Set before updateEmptyState, which does nothing while this is false.
        hasResults = true;
        updateEmptyState();
    }

    @Override
    public void goBack() {
        // Hides the keyboard before the base class closes the screen.
        KeyboardUtils.hideKeyboard(searchView.getEditText(), activity);
        super.goBack();
    }

    @Override
    protected void setupViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(v -> SearchFragment.this.goBack());
        youtubeEnabled = MusicPreferences.getInstance().getBoolean("show_youtube_search", true);
        youtubeItem = rootView.findViewById(R.id.item_youtube);
        youtubeDescription = youtubeItem.findViewById(R.id.item_des);
        // Opens the outside search with the text currently in the search field.
        youtubeItem.setOnClickListener(v -> ActivityYoutubeMusic.start(SearchFragment.this.activity, EditTextUtils.getText(searchView.getEditText(), false)));
        searchView = new SearchView(activity);
        // Focuses the field and shows the keyboard after a 100 ms delay, posted on the search view
        // before it is added to the toolbar.
        searchView.postDelayed(new Runnable() {
            @Override
            public void run() {
                View editText = searchView.getEditText();
                editText.requestFocus();
                KeyboardUtils.showKeyboard(editText, SearchFragment.this.activity);
            }
        }, 100);
        searchView.setOnQueryTextListener(this);
        // -1 and -2 are match_parent width and wrap_content height.
        toolbar.addView(searchView, new Toolbar.LayoutParams(-1, -2));
        RecyclerView recyclerView = (MusicRecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        adapter = new SearchAdapter(activity);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        emptyState = new EmptyViewModel(recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));
        emptyState.setLoading(true);
        // Comes last so onLoadFinished finds the adapter and empty view ready.
        onRefresh();
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object tag, View view) {
        if ("youtubeItemView".equals(tag)) {
            // The outside-search row gets a round-rect background whose fill depends on whether
            // the theme is light. All other tags go to the base class.
            view.setBackground(DrawableUtil.createRoundRect(theme.isLightTheme() ? 218103808 : 234881023, theme.getPressedColor(), 1000.0f));
            return true;
        }
        return super.applyThemeAttr(theme, tag, view);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The query is trimmed, shown on the outside-search row and passed lowercased to the
        // adapter. For example, "  Rock " shows "Rock" and filters by "rock". A blank query hides
        // the row.
        String query = newText.trim();
        youtubeDescription.setText(query);
        ViewUtil.setGone(youtubeItem, !youtubeEnabled || query.isEmpty());
        adapter.setQuery(query.toLowerCase());
        updateEmptyState();
        // Returning false leaves the event open to other handling.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        KeyboardUtils.hideKeyboard(searchView.getEditText(), activity);
        return false;
    }

    @Override
    public void updateTheme(Theme theme) {
        super.updateTheme(theme);
        ThemeManager.getInstance().applyTheme(searchView, new ThemeAware() {
            @Override
            public boolean applyThemeAttr(Theme theme, Object tag, View view) {
                if (!"editTextBackground".equals(tag)) {
                    return false;
                }
                // Only the tag "editTextBackground" is handled: that background is tinted with the
                // theme color. Other tags return false.
                view.getBackground().setColorFilter(new LightingColorFilter(theme.getThemeColor(), 1));
                return true;
            }
        });
        if (adapter != null) {
            // Colors are copied into the adapter before the rebind, so every row redraws with the
            // new theme.
            adapter.primaryTextColor = theme.getPrimaryTextColor();
            adapter.themeColor = theme.getThemeColor();
            adapter.secondaryTextColor = theme.getSecondaryTextColor();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View view, SearchItem item) {
        // Any click hides the keyboard first.
        KeyboardUtils.hideKeyboard(searchView.getEditText(), activity);
        if (item.isMusic()) {
            Music music = ((MusicSearchItem) item).getMusic();
            // A tap on a song's menu button opens its dialog, needing permission. A tap elsewhere
            // plays the song.
            if (view.getId() == R.id.music_item_menu) {
                if (PermissionUtil.hasPermission()) {
                    MusicBottomDialog.newInstance(music, this.currentSet).show(getHostFragmentManager(), null);
                }
                return;
            }
            List<Music> musicList;
            // A value of 0 (queue all songs) queues every item of the songs section, and any other
            // value (queue search result) queues only the items matching the query.
            int musicPlayedFrom = MusicPreferences.getInstance().getQueueForSearching();
            if (musicPlayedFrom == 0) {
                musicList = collectMusic(adapter, true);
            } else {
                musicList = collectMusic(adapter, false);
            }
            // Starts the chosen song inside the list built from the queue preference.
            AudioController.getInstance().setMusicListAndSong(
                    musicList, music, 2);
            return;
        }

        MusicSet set = ((SetSearchItem) item).getMusicSet();
        // As with songs, the menu button opens set operations, and only with permission.
        if (view.getId() == R.id.music_item_menu) {
            if (PermissionUtil.hasPermission()) {
                SetOperationsDialog.newInstance(set).show(getHostFragmentManager(), null);
            }
            return;
        }

        // Opens the set's music screen with the same flags the set list uses for sets that are not
        // folders.
        ActivityAlbumMusic.start(activity, set, false, true);
    }

    // Returns the songs of the first section, or null when it holds no music items.
    private List collectMusic(SearchAdapter adapter, boolean allVisible) {
        // Only the first (songs) section is read. The result is null when there are no sections,
        // the chosen items are empty, or the first item is not a song.
        List<SearchSection> sections = adapter.getSections();
        if (ListUtils.size(sections) == 0) return null;

        SearchSection firstSection = sections.get(0);
        List searchItems;
        if (allVisible) {
            // allVisible true takes every item of the section, and false takes only the visible
            // ones.
            searchItems = firstSection.getAllItems();
        } else {
            searchItems = firstSection.getVisibleItems();
        }

        if (ListUtils.size(searchItems) == 0) return null;
        if (!(searchItems.get(0) instanceof MusicSearchItem)) return null;

        // Each item is cast to a song item, since only the first item was checked.
        return ListUtils.map(searchItems, from -> ((MusicSearchItem) from).getMusic());
    }
}
