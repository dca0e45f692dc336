/*
 * Multi-select editing screen for playlists. start() keeps only sets whose id is above 1, passes
 * them through ObjectCache and launches the activity; initView then restores them and any cached
 * selection into the lists given to PlaylistAdapter. Play, enqueue and add hand a snapshot of the
 * selection to MusicSetLoadTask on the IO pool, which posts its result back to the UI thread.
 * Delete asks for confirmation and removes the sets in the background. A reload started with
 * startLoading fills a map in loadInBackground that onLoadFinished uses to refresh cover paths,
 * and rename events update names in place.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import app.audio.control.AudioController;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;

import app.event.PlaylistChangedEvent;
import app.event.MusicSetRenamedEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.ui.EmptyViewModel;

import app.util.ViewUtil;
import app.util.BackgroundExecutor;
import app.util.PermissionUtil;
import app.util.DrawableUtil;
import com.lb.library.ToastUtil;
import app.util.StatusBarUtil;
import app.util.ColorUtil;
import app.util.ObjectCache;

import adapter.PlaylistAdapter;

import app.popup.AlertDialogBuilder;

import app.ads2.DialogFactory;

import app.menu.SharePopup;

import app.data.BackgroundTask;
import app.data.MusicDataManager;

import app.recycler.ItemTouchCallback;

import app.thread.ThreadPools;

import loading.WaitingDialog;

import app.theme.Theme;


public class ActivityPlaylistEdit extends BaseActivity implements View.OnClickListener {
    /**
     * Playlists shown on screen. It is handed to the adapter and changed in place by deletion,
     * rename and cover refresh.
     */
    private final ArrayList playlistSetList = new ArrayList<>();
    /**
     * Current selection; each change made here is followed by updateTitle and a redraw.
     */
    private final ArrayList selectedPlaylistList = new ArrayList<>();
    private MusicRecyclerView recyclerView;
    private Toolbar toolbar;
    private ImageView selectAllView;
    private PlaylistAdapter playlistAdapter;
    private ItemTouchHelper itemTouchHelper;
    private EmptyViewModel emptyViewController;

    /**
     * Keeps only sets whose id is greater than 1, so ids 1, 0 and below never reach the screen. An
     * empty result shows a toast and the activity is not opened. No extras are needed, because
     * both list and selection travel through ObjectCache.
     */
    public static void start(Context context, List setList) {
        List setCopy = new ArrayList<>();
        Iterator iterator = setList.iterator();
        while (iterator.hasNext()) {
            MusicSet set = (MusicSet) iterator.next();
            if (set.getId() > 1) {
                setCopy.add(set);
            }
        }

        if (setCopy.isEmpty()) {
            ToastUtil.show(context, R.string.playlist_is_empty);
            return;
        }

        ObjectCache.get("ActivityPlaylistEdit_SetList_Selected", true);
        ObjectCache.put("ActivityPlaylistEdit_SetList", setCopy);
        context.startActivity(new Intent(context, ActivityPlaylistEdit.class));
    }

    /**
     * The confirmation names the playlist when exactly one is selected and gives the count
     * otherwise. On confirmation the selection is copied, so the background delete and the later
     * list update work on the same snapshot even if the selection changes in between.
     */
    private void confirmDelete() {
        if (selectedPlaylistList.isEmpty()) {
            ToastUtil.show(this, R.string.playlist_is_empty);
        } else {
            AlertDialogBuilder.DialogBuilder dialogBuilder = DialogFactory.createAlertBuilder(this);
            dialogBuilder.title = getString(R.string.delete_playlist);
            if (selectedPlaylistList.size() == 1) {
                dialogBuilder.message = getString(R.string.delete_playlist_x, ((MusicSet) selectedPlaylistList.get(0)).getName());
            } else {
                dialogBuilder.message = getString(R.string.delete_x_playlists, selectedPlaylistList.size());
            }

            dialogBuilder.positiveText = getString(R.string.ok);
            dialogBuilder.negativeText = getString(R.string.cancel);
            dialogBuilder.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showLoading();
                    ArrayList setList = new ArrayList<>(selectedPlaylistList);
                    BackgroundTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            MusicDataManager.getInstance().deleteSets(setList);
                            // Once deleteSets returns, the list update, selection reset and change
                            // events are posted through BackgroundExecutor.
                            BackgroundExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    selectedPlaylistList.clear();
                                    playlistSetList.removeAll(setList);
                                    playlistAdapter.notifyDataSetChanged();
                                    updateTitle();
                                    // Runs after the removal, so deleting the last playlists
                                    // switches to the empty view.
                                    updateEmptyState();
                                    // Other screens learn of the deletion from this event and the
                                    // playlist-updated notification.
                                    AudioController.getInstance().dispatchEvent(new PlaylistChangedEvent());
                                    AudioController.getInstance().notifyPlaylistUpdated();
                                }
                            });
                        }
                    });
                }
            };

            AlertDialogBuilder.show(this, dialogBuilder);
        }
    }

    /**
     * Runs the action on the resolved music list. Play and enqueue clear the selection straight
     * away, while add keeps it until the picker returns with request code 1. Any other id does
     * nothing.
     */
    final void performMenuAction(int menuId, List musicList) {
        switch (menuId) {
            case R.id.main_info_play:
                ToastUtil.show(this, getString(R.string.edit_play_tips, musicList.size()));
                AudioController.getInstance().setMusicListWithMode(musicList, 0, 5);
                clearSelection();
                return;
            case R.id.main_info_enqueue:
                ToastUtil.show(this, getString(R.string.enqueue_msg_count, musicList.size()));
                AudioController.getInstance().appendMusics(musicList);
                clearSelection();
                return;
            case R.id.main_info_add:
                ActivityPlaylistSelect.startForResult(this, musicList, 1);
                return;
        }
    }

    /**
     * Copies the selection so the IO task works on a snapshot. MusicSetLoadTask itself reports an
     * empty result with a toast.
     */
    private void runMenuActionAsync(View view, boolean supportedOnly) {
        ArrayList selectedSets = new ArrayList<>(this.selectedPlaylistList);
        ThreadPools.getIoExecutor().execute(new MusicSetLoadTask(this, selectedSets, supportedOnly, view));
    }

    private void showLoading() {
        WaitingDialog.show(this, getString(R.string.common_loading));
    }

    private void hideLoading() {
        WaitingDialog.dismiss();
    }

    /**
     * Shows the empty view when the adapter has no items, and the list otherwise.
     */
    private void updateEmptyState() {
        if (playlistAdapter.getItemCount() == 0) {
            emptyViewController.showEmpty();
        } else {
            emptyViewController.showContent();
        }
    }

    /**
     * Select-all is checked only when at least one playlist is selected and the count equals the
     * adapter's item count. One selected uses the singular string; zero or several use the plural.
     */
    public void updateTitle() {
        int selectedCount = selectedPlaylistList.size();
        selectAllView.setSelected(!selectedPlaylistList.isEmpty() && selectedCount == playlistAdapter.getItemCount());
        if (selectedCount == 1) {
            toolbar.setTitle(getString(R.string.playlist_selected, selectedCount));
        } else {
            toolbar.setTitle(getString(R.string.playlists_selected, selectedCount));
        }
    }

    /**
     * Used after play, enqueue and a confirmed add.
     */
    public void clearSelection() {
        this.selectAllView.setSelected(false);
        this.selectedPlaylistList.clear();
        updateTitle();
        this.playlistAdapter.notifyDataSetChanged();
    }

    /**
     * Handles four tag keys and returns true for each, even when the divider is left untouched;
     * other keys fall through to BaseActivity.
     */
    @Override
    public boolean applyThemeAttr(Theme theme, Object key, View view) {
        ColorStateList colorStateList;
        if ("selectAll".equals(key)) {
            if (theme.getColorStyle() == theme.getAltColorStyle()) {
                colorStateList = ColorUtil.createColorStateList(theme.getPrimaryColor(), theme.getThemeColor());
            } else {
                colorStateList = ColorUtil.createColorStateList(theme.getThemeColor(), theme.getAltColorStyle());
            }
            ImageViewCompat.setImageTintList((ImageView) view, colorStateList);
            return true;
        } else if ("bottomDivider".equals(key)) {
            if (theme.isLightTheme() && theme.hasDivider()) {
                view.setBackgroundColor(0x1A000000);
            }
            return true;
        } else if ("bottomMenuItem".equals(key)) {
            ViewUtil.setBackground(view, DrawableUtil.createRippleDrawable(Color.TRANSPARENT, theme.getIconColor()));
            return true;
        } else if ("bottomMenuText".equals(key)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtil.createColorStateList(theme.getThemeColor(), theme.getThemeColor(), theme.getPrimaryColor()));
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(theme.getThemeColor(), theme.getThemeColor(), theme.getPrimaryColor()));
            }
            return true;
        }

        return super.applyThemeAttr(theme, key, view);
    }

    /**
     * Restores the list and selection from ObjectCache, then builds the toolbar, select-all,
     * recycler with touch helper, adapter and empty view in that order. updateEmptyState and
     * updateTitle both need the adapter to exist.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        this.playlistSetList.clear();
        this.selectedPlaylistList.clear();

        List cachedSetList = (List) ObjectCache.get("ActivityPlaylistEdit_SetList", true);
        if (cachedSetList != null) {
            this.playlistSetList.addAll(cachedSetList);
        }

        List cachedSelection = (List) ObjectCache.get("ActivityPlaylistEdit_SetList_Selected", true);
        if (cachedSelection != null) {
            this.selectedPlaylistList.addAll(cachedSelection);
        }

        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
        this.toolbar = view.findViewById(R.id.toolbar);
        this.toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityPlaylistEdit.this.onBackPressed();
            }
        });

        View selectAllView = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        ActionBar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        this.toolbar.addView(selectAllView, params);

        this.selectAllView = selectAllView.findViewById(R.id.main_info_selectall);
        this.selectAllView.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // The callback is given null and has dragging turned off. The helper is still attached to
        // the recycler and handed to the adapter.
        ItemTouchCallback callback = new ItemTouchCallback(null);
        callback.setDragEnabled(false);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        playlistAdapter = new PlaylistAdapter(this, recyclerView, itemTouchHelper, playlistSetList, selectedPlaylistList);
        recyclerView.setAdapter(playlistAdapter);

        emptyViewController = new EmptyViewModel(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyViewController.setText(getString(R.string.playlist_is_empty));
        updateEmptyState();

        findViewById(R.id.main_info_play).setOnClickListener(this);
        findViewById(R.id.main_info_add).setOnClickListener(this);
        findViewById(R.id.main_info_enqueue).setOnClickListener(this);
        findViewById(R.id.main_info_delete).setOnClickListener(this);
        findViewById(R.id.main_info_more).setOnClickListener(this);

        updateTitle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playlist_edit;
    }

    /**
     * On a rename event, copies the new name onto the shown set with the matching id and redraws.
     * It stops at the first match, and other events only reach BaseActivity.
     */
    @Override
    public void onDataChanged(Object event) {
        super.onDataChanged(event);
        if (event instanceof MusicSetRenamedEvent) {
            MusicSet updatedSet = ((MusicSetRenamedEvent) event).getNewSet();
            Iterator iterator = playlistSetList.iterator();
            while (iterator.hasNext()) {
                MusicSet set = (MusicSet) iterator.next();
                if (set.getId() == updatedSet.getId()) {
                    set.setName(updatedSet.getName());
                    playlistAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    protected Object loadInBackground(Object arg) {
        // Indexes the current playlists by id, so onLoadFinished can match each shown set with one
        // map lookup.
        List musicSetList = MusicDataManager.getInstance().getPlaylists(false);
        HashMap setMap = new HashMap<>();
        Iterator iterator = musicSetList.iterator();
        while (iterator.hasNext()) {
            MusicSet musicSet = (MusicSet) iterator.next();
            setMap.put(musicSet.getId(), musicSet);
        }
        return setMap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a confirmed pick, clears the selection and starts a reload, which refreshes the
        // covers.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            clearSelection();
            startLoading(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_info_play:
            case R.id.main_info_enqueue:
                runMenuActionAsync(v, false);
                return;
            case R.id.main_info_delete:
                // Delete only runs when the permission check passes; confirmDelete handles an
                // empty selection.
                if (PermissionUtil.hasPermission()) {
                    confirmDelete();
                }
                return;
            case R.id.main_info_selectall:
                v.setSelected(!v.isSelected());
                selectedPlaylistList.clear();
                if (v.isSelected()) {
                    selectedPlaylistList.addAll(playlistSetList);
                }
                playlistAdapter.notifyDataSetChanged();
                updateTitle();
                return;
            case R.id.main_info_more:
                // The more button opens the share popup on a copy of the selection, so later
                // selection edits do not change the list it was given.
                if (selectedPlaylistList.isEmpty()) {
                    ToastUtil.show(this, R.string.playlist_is_empty);
                    return;
                }
                new SharePopup(this, new ArrayList<>(selectedPlaylistList)).show(v);
                return;
            case R.id.main_info_add:
                runMenuActionAsync(v, true);
                return;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved through ObjectCache under the same keys that initView reads on recreation.
        ObjectCache.put("ActivityPlaylistEdit_SetList", playlistSetList);
        ObjectCache.put("ActivityPlaylistEdit_SetList_Selected", selectedPlaylistList);
    }

    @Override
    protected void onLoadFinished(Object requestKey, Object setMap) {
        // Refresh the covers from the freshly loaded sets
        Iterator iterator = playlistSetList.iterator();
        // Sets with no entry in the map keep their current cover. The redraw is skipped while the
        // adapter does not exist yet.
        while (iterator.hasNext()) {
            MusicSet set = (MusicSet) iterator.next();
            // The int id is boxed here the same way loadInBackground boxed it as a key, so equal
            // ids match.
            MusicSet loadedSet = (MusicSet) ((HashMap) setMap).get(set.getId());
            if (loadedSet != null) {
                set.setCoverPath(loadedSet.getCoverPath());
            }
        }
        if (playlistAdapter != null) {
            playlistAdapter.notifyDataSetChanged();
        }
    }
}
