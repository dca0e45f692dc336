/*
 * Multi-select editing screen for a list of music sets. start() checks and copies the incoming
 * list, parks it in ObjectCache and launches the activity. initView reads it back, together with
 * any cached selection and the preselected set from the intent, into the two lists given to
 * MusicSetEditAdapter. Bottom-menu clicks take a snapshot of the selection, resolve it to music on
 * the IO pool, then run play, enqueue, add, share or delete on the UI thread. onSaveInstanceState
 * puts both lists back into the cache so a recreated screen restores them.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import app.audio.control.AudioController;
import app.audio.control.MusicSupportChecker;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.index.IndexBarHelper;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.recycle.MusicRecyclerView;

import app.decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import app.ui.EmptyViewModel;

import app.util.PermissionUtil;
import app.util.ListUtils;
import com.lb.library.DensityUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.ToastUtil;
import app.util.StatusBarUtil;
import app.util.ColorUtil;
import app.util.ObjectCache;
import app.util.ViewUtil;
import app.util.DrawableUtil;

import adapter.MusicSetEditAdapter;

import app.dialog2.CommonDialog;

import app.binding.DeleteRequestBuilder;

import app.ads2.MusicPreferences;
import app.ads2.DialogUtil;

import loading.WaitingDialog;

import app.theme.Theme;

import app.thread.ThreadPools;

public class ActivityMusicSetEdit extends BaseActivity implements View.OnClickListener {
    /**
     * Id of the set being edited, read from the intent extra; -5 is also that extra's fallback.
     * The value -6 changes filtering in start() and forces list layout in updateLayoutManager.
     */
    private int setId = -5;
    /**
     * Sets shown on screen. The same instance is handed to the adapter and the index bar, so it is
     * changed in place and never reassigned.
     */
    private final ArrayList musicSetList = new ArrayList<>();
    /**
     * Current selection, a subset of musicSetList. Select-all, removeSelected and clearSelection
     * edit it in place, and each of them follows the change with updateTitle.
     */
    private final ArrayList selectedMusicSetList = new ArrayList<>();
    private Toolbar toolbar;
    private ImageView selectAllView;
    private MusicRecyclerView recyclerView;
    /**
     * Spacing decoration. It is non-null only while grid mode is active, which is how
     * updateLayoutManager and onConfigurationChanged tell whether one must be removed first.
     */
    private RecyclerView.ItemDecoration itemDecoration;
    private LinearLayoutManager layoutManager;
    private MusicSetEditAdapter musicSetEditAdapter;
    private IndexBarHelper indexBarController;
    private EmptyViewModel emptyViewController;
    /**
     * Pixel offset from the top used when scrolling the preselected set into place; it is only
     * read when the intent carries a preselected set.
     */
    private int topOffset;

    /**
     * An empty list ends in a toast and no screen. Otherwise the list travels through ObjectCache
     * rather than the intent, and only the id, the preselected set and the scroll offset go in as
     * extras.
     */
    public static void start(Context context, int setId, List musicList, MusicSet selectedSet, int topOffset) {
        if (ListUtils.size(musicList) == 0) {
            ToastUtil.show(context, R.string.playlist_is_empty);
            return;
        }

        // Copied so that removing entries below never changes the caller's list.
        List setCopy = new ArrayList<>(musicList);
        if (setId == -6) {
            // The sets -14 and -16 are left out of this list
            setCopy.remove(new MusicSet(-14));
            // Both removals match through MusicSet.equals against a set built from the id alone,
            // so they only take effect if equality compares ids.
            setCopy.remove(new MusicSet(-16));
            // If those two sets were the only entries, the filtered list is now empty and the
            // screen is not opened.
            if (ListUtils.size(setCopy) == 0) {
                ToastUtil.show(context, R.string.playlist_is_empty);
                return;
            }
        }

        ObjectCache.get("ActivityMusicSetEdit_SetList_Selected", true);
        ObjectCache.put("ActivityMusicSetEdit_SetList", setCopy);
        Intent intent = new Intent(context, ActivityMusicSetEdit.class);
        intent.putExtra("ActivityMusicSetEdit_SetId", setId);
        intent.putExtra("ActivityMusicSetEdit_Set", selectedSet);
        intent.putExtra("ActivityMusicSetEdit_TopOffset", topOffset);
        context.startActivity(intent);
    }

    /**
     * Chooses spacing by device class: 16dp horizontal and 8dp vertical on tablets, 2dp each way
     * on phones. The same values become the recycler padding, so the outer edges match the gaps
     * between items. Any previous decoration must be removed before this is called, or the spacing
     * stacks.
     */
    private void setupItemDecoration() {
        int horizontalSpacing;
        int verticalSpacing;

        if (ScreenUtil.isTablet(this)) {
            horizontalSpacing = DensityUtil.dp2px(this, 16.0F);
            verticalSpacing = DensityUtil.dp2px(this, 8.0F);
        } else {
            horizontalSpacing = DensityUtil.dp2px(this, 2.0F);
            verticalSpacing = DensityUtil.dp2px(this, 2.0F);
        }

        this.itemDecoration = new SpaceItemDecoration(horizontalSpacing, verticalSpacing);
        this.recyclerView.setPadding(horizontalSpacing, verticalSpacing, horizontalSpacing, verticalSpacing);
        this.recyclerView.addItemDecoration(this.itemDecoration);
    }

    /**
     * Runs the chosen bottom-menu action on a music list that runMenuActionAsync has already
     * resolved and found non-empty. The share branch relies on that when it reads element 0.
     */
    private void performMenuAction(int menuId, List musicList) {
        switch (menuId) {
            case R.id.main_info_play:
                ToastUtil.show(this, getString(R.string.edit_play_tips, musicList.size()));
                AudioController.getInstance().setMusicListWithMode(musicList, 0, 5);
                return;
            case R.id.main_info_enqueue:
                ToastUtil.show(this, getString(R.string.enqueue_msg_count, musicList.size()));
                AudioController.getInstance().appendMusics(musicList);
                return;
            case R.id.main_info_add:
                // Request code 1 is matched in onActivityResult, which clears the selection once a
                // playlist has been picked.
                ActivityPlaylistSelect.startForResult(this, musicList, 1);
                return;
            case R.id.main_info_share:
                // One track goes to the single-item share, two or more to the multi-item share.
                if (musicList.size() > 1) {
                    DialogUtil.shareMusics(this, musicList);
                } else {
                    DialogUtil.shareMusic(this, (Music) musicList.get(0));
                }
                return;
            case R.id.main_info_delete:
                // Deletion is confirmed through the dialog built from the music list; nothing is
                // removed from musicSetList here.
                CommonDialog.newInstanceWithBinding(1, new DeleteRequestBuilder().setMusics(musicList)).show(getSupportFragmentManager(), null);
                return;
            default:
                return;
        }
    }

    /**
     * Returns silently if the permission check fails, and with a toast on an empty selection. The
     * selection is copied on the UI thread, so the IO task reads a snapshot that later taps cannot
     * change. Play and enqueue pass supportedOnly as false; delete, share and add pass true.
     */
    private void runMenuActionAsync(View view, boolean supportedOnly) {
        if (!PermissionUtil.hasPermission()) {
            return;
        }

        ArrayList selectedSets = new ArrayList<>(this.selectedMusicSetList);
        if (selectedSets.isEmpty()) {
            ToastUtil.show(this, R.string.select_musics_empty);
            return;
        }

        // The dialog stays up until the result arrives. If the activity is destroyed first,
        // onDestroy has already dismissed it.
        WaitingDialog.show(this, getString(R.string.common_loading));
        ThreadPools.getIoExecutor().execute(() -> {
            List musicList = MusicSupportChecker.getSupportedMusics(selectedSets, supportedOnly);
            runOnUiThread(() -> {
                // The IO work can finish after the screen is gone; touching dialogs or starting
                // actions then would act on a dead activity.
                if (isDestroyed()) {
                    return;
                }

                WaitingDialog.dismiss();
                // Selected sets can resolve to no music once the supportedOnly filter is applied,
                // and that gets the same toast as an empty selection.
                if (musicList.isEmpty()) {
                    ToastUtil.show(this, R.string.select_musics_empty);
                    return;
                }

                performMenuAction(view.getId(), musicList);
            });
        });
    }

    /**
     * Switches between the empty view and the content by adapter count, then always refreshes the
     * index bar from setId and the current list. It must therefore run after any change to
     * musicSetList.
     */
    private void updateEmptyState() {
        if (this.musicSetEditAdapter.getItemCount() == 0) {
            this.emptyViewController.showEmpty();
        } else {
            this.emptyViewController.showContent();
        }

        this.indexBarController.update(this.setId, this.musicSetList);
    }

    /**
     * Drops every selected set from the shown list, then resets the selection and refreshes the
     * empty view and index bar. removeAll goes by equals, so every occurrence of a selected set is
     * removed.
     */
    public void removeSelected() {
        musicSetList.removeAll(selectedMusicSetList);
        clearSelection();
        updateEmptyState();
    }

    /**
     * Select-all shows as checked only when something is selected and the selection count equals
     * the adapter's item count; with 0 items and 0 selected it stays unchecked. A count of exactly
     * 1 uses the singular string, while 0 and 2 or more use the plural.
     */
    public void updateTitle() {
        int selectedCount = selectedMusicSetList.size();
        selectAllView.setSelected(!selectedMusicSetList.isEmpty() && selectedCount == musicSetEditAdapter.getItemCount());
        if (selectedCount == 1) {
            toolbar.setTitle(getString(R.string.item_selected, selectedCount));
        } else {
            toolbar.setTitle(getString(R.string.items_selected, selectedCount));
        }
    }

    /**
     * Unchecks select-all and redraws every row, so no item keeps a checked look after the list is
     * emptied.
     */
    public void clearSelection() {
        this.selectAllView.setSelected(false);
        this.selectedMusicSetList.clear();
        updateTitle();
        this.musicSetEditAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the layout manager from the stored view mode for setId, and setId -6 always uses a
     * list. The old decoration is removed first, so switching modes never leaves grid spacing on a
     * list. It does nothing before recyclerView is assigned and needs the adapter to exist, since
     * it sets the grid and tablet modes on it.
     */
    public void updateLayoutManager() {
        if (recyclerView != null) {
            int viewMode;
            if (this.setId == -6) {
                viewMode = 0; // Default to list if setId is -6
            } else {
                viewMode = MusicPreferences.getInstance().getViewAs(this.setId);
            }

            if (this.itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
                this.itemDecoration = null;
            }

            if (viewMode == 1) { // Grid Mode
                setupItemDecoration();
                // 3 columns on tablets and 2 on phones. onConfigurationChanged keeps the span in step.
                layoutManager = new GridLayoutManager(this, ScreenUtil.isTablet(this) ? 3 : 2);
                musicSetEditAdapter.setGridMode(true);
            } else { // List Mode
                // Clears the padding that setupItemDecoration applies in grid mode.
                recyclerView.setPadding(0, 0, 0, 0);
                layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                musicSetEditAdapter.setGridMode(false);
            }

            musicSetEditAdapter.setTabletMode(ScreenUtil.isTablet(this));
            recyclerView.setLayoutManager(layoutManager);
        }
    }

    /**
     * Themes views tagged with the four keys handled here and returns true for each of them; any
     * other key falls through to BaseActivity.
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
            // The colour is only set for light themes that use dividers. Otherwise the view keeps
            // its background, but the key still counts as handled.
            if (theme.isLightTheme() && theme.hasDivider()) {
                view.setBackgroundColor(0x1A000000);
            }
            return true;
        } else if ("bottomMenuItem".equals(key)) {
            ViewUtil.setBackground(view, DrawableUtil.createRippleDrawable(Color.TRANSPARENT, theme.getIconColor()));
            return true;
        } else if ("bottomMenuText".equals(key)) {
            // The same tint list serves text labels and icons, so either kind of view can carry
            // this key; other view types are left untouched.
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
     * Restores the list and selection from ObjectCache, merges in the preselected set, then builds
     * the views. The adapter must exist before updateLayoutManager, and updateEmptyState needs
     * both the index bar and empty-view controllers.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        this.musicSetList.clear();
        this.selectedMusicSetList.clear();

        List cachedSetList = (List) ObjectCache.get("ActivityMusicSetEdit_SetList", true);
        if (cachedSetList != null) {
            this.musicSetList.addAll(cachedSetList);
        }

        List cachedSelection = (List) ObjectCache.get("ActivityMusicSetEdit_SetList_Selected", true);
        if (cachedSelection != null) {
            this.selectedMusicSetList.addAll(cachedSelection);
        }

        int selectedPosition = -1;
        Intent intent = getIntent();
        if (intent != null) {
            MusicSet selectedSet = intent.getParcelableExtra("ActivityMusicSetEdit_Set");
            if (selectedSet != null) {
                // Avoids a duplicate entry when the cached selection already holds this set.
                if (!this.selectedMusicSetList.contains(selectedSet)) {
                    this.selectedMusicSetList.add(selectedSet);
                }

                // Yields -1 when the set is not in the list, which skips the scroll below.
                selectedPosition = this.musicSetList.indexOf(selectedSet);
                topOffset = intent.getIntExtra("ActivityMusicSetEdit_TopOffset", 0);
                // A recreated activity receives the same intent. Removing the extra stops it from
                // adding the set back to the restored selection or scrolling again.
                intent.removeExtra("ActivityMusicSetEdit_Set");
            }

            setId = intent.getIntExtra("ActivityMusicSetEdit_SetId", -5);
        }

        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
        this.toolbar = view.findViewById(R.id.toolbar);
        this.toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        this.toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // The select-all control is inflated on its own and pinned to the toolbar's end, centred
        // vertically.
        View selectAllView = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        ActionBar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        this.toolbar.addView(selectAllView, params);

        this.selectAllView = selectAllView.findViewById(R.id.main_info_selectall);
        this.selectAllView.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.recyclerview);
        musicSetEditAdapter = new MusicSetEditAdapter(this, recyclerView, this.musicSetList, this.selectedMusicSetList);

        updateLayoutManager();

        recyclerView.setAdapter(musicSetEditAdapter);

        // First places the set at its original offset from the top. The posted scrollToPosition
        // runs after layout and only scrolls as far as needed to keep the item visible.
        if (selectedPosition != -1) {
            layoutManager.scrollToPositionWithOffset(selectedPosition, topOffset);
            int finalPosition = selectedPosition;
            recyclerView.post(() -> layoutManager.scrollToPosition(finalPosition));
        }

        indexBarController = new IndexBarHelper(recyclerView, (RecyclerIndexBar) view.findViewById(R.id.recyclerview_index));
        emptyViewController = new EmptyViewModel(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyViewController.setText(getString(R.string.music_empty));
        updateEmptyState();

        findViewById(R.id.main_info_play).setOnClickListener(this);
        findViewById(R.id.main_info_add).setOnClickListener(this);
        findViewById(R.id.main_info_enqueue).setOnClickListener(this);
        findViewById(R.id.main_info_share).setOnClickListener(this);
        findViewById(R.id.main_info_delete).setOnClickListener(this);

        updateTitle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_set_edit;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the playlist picker from the add action; a cancelled pick keeps the
        // selection.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            clearSelection();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_info_play:
            case R.id.main_info_enqueue:
                runMenuActionAsync(view, false);
                return;
            case R.id.main_info_delete:
            case R.id.main_info_share:
            case R.id.main_info_add:
                runMenuActionAsync(view, true);
                return;
            case R.id.main_info_selectall:
                // Flips the control, then replaces the selection with all shown sets or none. The
                // adapter redraws, and updateTitle recomputes the checked state from the counts.
                view.setSelected(!view.isSelected());
                selectedMusicSetList.clear();
                if (view.isSelected()) {
                    selectedMusicSetList.addAll(musicSetList);
                }
                musicSetEditAdapter.notifyDataSetChanged();
                updateTitle();
                return;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so a load started by runMenuActionAsync cannot leave the dialog behind.
        // The index bar is only released if initView got far enough to create it.
        WaitingDialog.dismiss();
        if (indexBarController != null) {
            indexBarController.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both lists go through ObjectCache rather than the bundle, and initView reads them back
        // under the same keys after recreation.
        ObjectCache.put("ActivityMusicSetEdit_SetList", musicSetList);
        ObjectCache.put("ActivityMusicSetEdit_SetList_Selected", selectedMusicSetList);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only once the adapter reports attached. A grid's decoration is rebuilt because
        // isTablet sets its spacing; list mode has none.
        if (musicSetEditAdapter != null && musicSetEditAdapter.attached) {
            if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
                setupItemDecoration();
            }

            // Only a grid has a span count to update; list mode uses a plain LinearLayoutManager.
            if (layoutManager instanceof GridLayoutManager) {
                ((GridLayoutManager) layoutManager).setSpanCount(ScreenUtil.isTablet(this) ? 3 : 2);
            }

            musicSetEditAdapter.setTabletMode(ScreenUtil.isTablet(this));
            if (indexBarController != null) {
                indexBarController.refresh();
            }
        }
    }
}
