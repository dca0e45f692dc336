/*
 * Lets the user pick one or more playlists and add a list of music items to them. Callers pass the
 * items through ObjectCache under "key_music_items" using one of the static starters. initView
 * reads them back, wires the adapter and calls onRefresh, which starts the background load.
 * loadInBackground fetches the playlists and marks those that already hold every item, and
 * onLoadFinished hands them to the adapter. The confirm button runs addSelectedToPlaylist, which
 * writes on a background task and then finishes on the UI thread; onSaveInstanceState puts the
 * items and the selection back into the cache so a recreated activity can restore them.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import adapter.SelectionListener;
import adapter.SetSelectAdapter;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.AndroidUtil;

import app.data.BackgroundTask;
import app.data.MusicDataManager;

import helper.ContentInsetUtil;
import app.ads2.ToolbarTint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.audio.control.AudioController;

import app.theme.Theme;

import app.util.BackgroundExecutor;
import app.util.ColorUtil;
import app.util.DrawableUtil;
import app.util.ObjectCache;
import app.util.StatusBarUtil;
import com.lb.library.ToastUtil;
import app.util.ViewUtil;

public class ActivityPlaylistSelect extends BaseActivity implements SelectionListener {

    /**
     * Items to add. It is filled from the cache in initView, and it is a raw List, so elements are
     * cast to Music where they are used.
     */
    private List musicItems = new ArrayList<>();
    /**
     * Holds the playlist rows and the current selection. It is created in initView, so selectSet,
     * addSelectedToPlaylist and onSaveInstanceState must run after that.
     */
    private SetSelectAdapter playlistAdapter;
    /**
     * Enabled only while at least one playlist is selected (see onSelectedCountChanged).
     */
    private View confirmButton;

    /**
     * The checks run in order: with no items it shows select_musics_empty; with items but no
     * selected playlist it shows select_playlist_empty. Otherwise the selection is copied into a
     * new list before the task starts, so the background write works on that snapshot.
     */
    private void addSelectedToPlaylist() {
        if (this.musicItems != null && !this.musicItems.isEmpty()) {
            List set = new ArrayList(this.playlistAdapter.getSelectedSets());
            if (set.isEmpty()) {
                ToastUtil.show(this, R.string.select_playlist_empty);
            } else {
                BackgroundTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the UI thread. ok picks the final toast (succeed or
                        // list_contains_music), and it is final so the UI runnable below can read
                        // it.
                        final boolean ok = MusicDataManager.getInstance().addMusicsToSets(ActivityPlaylistSelect.this.musicItems, set);

                        // Set 1 receives extra handling: every added music is flagged and the player is updated
                        if (set.contains(new MusicSet(1))) {
                            // The favorite flag is set on the same Music objects this activity
                            // holds, and updateMusics then receives that same list.
                            Iterator iterator = ActivityPlaylistSelect.this.musicItems.iterator();

                            while (iterator.hasNext()) {
                                Music music = (Music) iterator.next();
                                music.setFavorite(true);
                            }

                            AudioController.getInstance().updateMusics(ActivityPlaylistSelect.this.musicItems);
                        }

                        // Activity and toast calls must run on the main thread, so the outcome is
                        // posted with runOnUiThread.
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // RESULT_OK is set even when ok is false, so a caller of
                                // startForResult cannot tell from the result code whether anything
                                // was added. setResult must come before finish for the result to
                                // reach the caller.
                                ActivityPlaylistSelect.this.setResult(RESULT_OK, new Intent());
                                ActivityPlaylistSelect.this.finish();
                                AudioController.getInstance().notifyPlaylistUpdated();
                                ToastUtil.show(ActivityPlaylistSelect.this, ok ? R.string.succeed : R.string.list_contains_music);
                            }
                        };

                        ActivityPlaylistSelect.this.runOnUiThread(runnable);
                    }
                });
            }
        } else {
            ToastUtil.show(this, R.string.select_musics_empty);
        }
    }

    /**
     * The items travel through ObjectCache rather than the Intent, and initView reads them back
     * under the same key. The caller gets RESULT_OK for requestCode after a confirm that passes
     * both checks.
     */
    public static void startForResult(Activity activity, List musicList, int requestCode) {
        ObjectCache.put("key_music_items", musicList);
        activity.startActivityForResult(new Intent(activity, ActivityPlaylistSelect.class), requestCode);
    }

    /**
     * Wraps a single music item in a one-element list and starts without expecting a result.
     */
    public static void startWithMusic(Context context, Music music) {
        List musicList = new ArrayList(1);
        musicList.add(music);
        ObjectCache.put("key_music_items", musicList);
        AndroidUtil.start(context, ActivityPlaylistSelect.class);
    }

    /**
     * The set's music is fetched in a BackgroundTask. The cache write and the start are then
     * handed to BackgroundExecutor, so neither runs on the calling thread.
     */
    public static void startWithSet(Context context, MusicSet musicSet) {
        BackgroundTask.execute(() -> {
            ArrayList musicList = MusicDataManager.getInstance().getMusicList(musicSet);
            BackgroundExecutor.getInstance().execute(() -> {
                ObjectCache.put("key_music_items", musicList);
                AndroidUtil.start(context, ActivityPlaylistSelect.class);
            });
        });
    }

    @Override
    public void onRefresh() {
        // loadInBackground works on a copy, so later changes to musicItems do not affect a load
        // already running.
        startLoading(new ArrayList(this.musicItems));
    }

    /**
     * Delegates to the adapter, so it must only be called after initView has created it.
     */
    public void selectSet(MusicSet musicSet) {
        this.playlistAdapter.selectSet(musicSet);
    }

    /**
     * Called by the adapter through SelectionListener. A count of 0 disables the confirm button.
     */
    @Override
    public void onSelectedCountChanged(int count) {
        ViewUtil.setDisabled(this.confirmButton, count == 0);
    }

    /**
     * Handles the "selectAll" and "buttonConfirm" tags and passes every other tag to the base
     * class. When the background equals the theme color, the select-all tint uses the highlight
     * color normally and the icon color when selected. Otherwise it uses the icon color normally
     * and the theme color when selected, so the selected state never uses the background color.
     */
    @Override
    public boolean applyThemeAttr(Theme theme, Object tag, View view) {
        if ("selectAll".equals(tag)) {
            int color;
            if (theme.getBackgroundColor() == theme.getThemeColor()) {
                color = theme.getHighlightColor();
            } else {
                color = theme.getIconColor();
            }

            int selectedColor;
            if (theme.getBackgroundColor() == theme.getThemeColor()) {
                selectedColor = theme.getIconColor();
            } else {
                selectedColor = theme.getThemeColor();
            }

            ColorStateList tintList = ColorUtil.createColorStateList(color, selectedColor);
            ImageViewCompat.setImageTintList((ImageView) view, tintList);
            return true;
        } else if ("buttonConfirm".equals(tag)) {
            ViewUtil.setBackground(view, DrawableUtil.createRoundRect(theme.getThemeColor(), 872415231, 1000.0F));
            return true;
        } else {
            return super.applyThemeAttr(theme, tag, view);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ContentInsetUtil.apply(view, R.id.add_to_list_layout);
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.add_to_list);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityPlaylistSelect.this.onBackPressed();
            }
        });
        ToolbarTint.tint(toolbar);
        // If nothing is cached the list stays empty, and confirming later only shows
        // select_musics_empty.
        Object cached = ObjectCache.get("key_music_items", true);
        if (cached != null) {
            // Clearing first makes the list match the cached contents exactly instead of appending
            // to earlier items.
            this.musicItems.clear();
            this.musicItems.addAll((List) cached);
        }

        RecyclerView recyclerView = (MusicRecyclerView) this.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        this.playlistAdapter = new SetSelectAdapter(this.getLayoutInflater());
        // The listener is registered and confirmButton is assigned before setSelectedSets and
        // onRefresh run below, so selection callbacks they cause can reach the button.
        this.playlistAdapter.setSelectionListener(this);
        recyclerView.setAdapter(this.playlistAdapter);
        this.confirmButton = view.findViewById(R.id.add_to_list);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityPlaylistSelect.this.addSelectedToPlaylist();
            }
        });
        // A selection saved by onSaveInstanceState is restored before onRefresh fills the
        // adapter with sets.
        cached = ObjectCache.get("key_select_set", true);
        if (cached != null) {
            this.playlistAdapter.setSelectedSets((Set) cached);
        }

        // Starts the playlist load. Its result arrives in onLoadFinished.
        onRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_to_playlist;
    }

    /**
     * Runs in the background on the copy made by onRefresh. For each playlist it loads that
     * playlist's music and tags the playlist "disabled" when containsAll is true. For example,
     * with items [a, b], a playlist holding [a, b, c] is disabled and one holding [a] stays
     * selectable. With an empty item list, containsAll is always true, so every playlist is
     * disabled.
     */
    @Override
    protected Object loadInBackground(Object rawObject) {
        List songs = (List) rawObject;
        List all = MusicDataManager.getInstance().getPlaylists(true);
        Iterator iterator = all.iterator();
        while (iterator.hasNext()) {
            MusicSet set = (MusicSet) iterator.next();
            // Sets that already hold every item cannot be selected
            if (MusicDataManager.getInstance().getMusicList(set).containsAll(songs)) {
                set.setTag("disabled");
            }
        }
        return all;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Items and selection go into ObjectCache rather than the Bundle; initView picks them up
        // again on recreation.
        super.onSaveInstanceState(outState);
        ObjectCache.put("key_music_items", this.musicItems);
        ObjectCache.put("key_select_set", this.playlistAdapter.getSelectedSets());
    }

    @Override
    protected void onLoadFinished(Object param, Object setList) {
        // The null check covers a load result that arrives before initView has created the
        // adapter.
        SetSelectAdapter adapter = this.playlistAdapter;
        if (adapter != null) {
            adapter.setSets((List) setList);
        }

    }
}
