/*
 * Lets the user pick songs to add to a target music set passed in through the intent, switching
 * between a song list and a folder list that share one RecyclerView. Mode changes go through
 * refreshList, which sets up the empty view, menu icon and search text for the current adapter and
 * then calls onRefresh. onRefresh snapshots the mode and sets into a LoadRequest for startLoading;
 * loadInBackground fills a LoadResult, and onLoadFinished applies it only if the mode still
 * matches. Confirming runs an AddRequest through the same loader, then returns the target set as
 * the activity result and finishes.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomSpinner;
import com.prisario.music.view.index.IndexBarHelper;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.recycle.MusicRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.ui.EmptyViewModel;

import adapter.FolderSelectAdapter;
import adapter.MusicSelectAdapter;
import adapter.SelectAdapter;
import adapter.SelectionListener;

import app.audio.control.AudioController;
import app.ads2.MusicPreferences;
import app.ads2.MusicSetUtil;
import app.ads2.ToolbarTint;

import listener.ItemClickListener;

import app.dialog2.MusicSetSortDialog;
import app.dialog2.MusicSortDialog;

import app.theme.Theme;
import app.theme.ThemeManager;

import app.util.BackgroundExecutor;
import app.util.ColorUtil;
import com.lb.library.DensityUtil;
import app.util.DrawableUtil;
import app.util.EditTextUtils;
import app.util.KeyboardUtils;
import util.EqualsUtil;
import q8.StringUtil;
import app.util.PermissionUtil;
import app.util.StatusBarUtil;
import com.lb.library.ToastUtil;
import app.util.ViewUtil;
import app.util.AppDebug;

import app.theme.TagThemeApplier;

import app.router.ActivityRouter;

import app.data.MusicDataManager;

import loading.WaitingDialog;

public class ActivityMusicSelect extends BaseActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {

    /**
     * Set whose songs are listed in music mode; starts as the set from createSongsSet and is
     * replaced by spinner picks or folder clicks.
     */
    private MusicSet currentSet;
    /**
     * Remembers currentSet when switching to the folder list so that switching back restores it.
     */
    private MusicSet savedSet;
    private View selectAllBanner;
    private View selectAllGroup;
    private TextView confirmButton;
    private MusicRecyclerView recyclerView;
    private MusicSelectAdapter musicAdapter;
    private FolderSelectAdapter folderAdapter;
    /**
     * Always one of musicAdapter or folderAdapter; isFolderMode compares by identity, so any other
     * adapter would be read as music mode.
     */
    private SelectAdapter currentAdapter;
    private Toolbar toolbar;
    private MenuItem sortMenuItem;
    private MenuItem switchMenuItem;
    private EmptyViewModel emptyView;
    private ImageView selectAllIcon;
    private ImageView searchClear;
    private EditText searchEdit;
    private CustomSpinner sortSpinner;
    /**
     * Backs the spinner in the same order as its entry strings, so onItemClick can index it by
     * position.
     */
    private final List<MusicSet> sets = new ArrayList<>();
    /**
     * Set that receives the chosen songs; read from the intent and removed from the spinner in
     * music mode.
     */
    private MusicSet targetSet;
    private IndexBarHelper indexBar;

    /**
     * Snapshot of the state when a load starts. onLoadFinished uses folderMode to drop results
     * if the mode changed while loading.
     */
    private static class LoadRequest {
        boolean folderMode;
        MusicSet set;
        MusicSet targetSet;
    }

    /**
     * Which fields are filled depends on the request mode: folderItems in folder mode only, the
     * other three in music mode only.
     */
    private static class LoadResult {
        List<Music> musics, targetMusics;
        List<MusicSet> sets;
        List<MusicSet> folderItems;
    }

    /**
     * Holds a copy of the selected songs so later adapter changes do not alter what is added.
     */
    private static class AddRequest {
        MusicSet targetSet;
        List<Music> musics;
    }

    /**
     * count is later used to pick the delay before the playlist update.
     */
    private static class AddResult {
        boolean success;
        int count;
    }

    /**
     * Runs on each selection change; exactly one selected song uses the singular title string, any
     * other count (0, 2, ...) the plural one.
     */
    private final SelectionListener selectionListener = checkedSize -> {
        selectAllIcon.setSelected(musicAdapter.isAllSelected());
        int size = musicAdapter.getSelectedCount();
        if (size == 1)
            toolbar.setTitle(getString(R.string.select_music, size));
        else
            toolbar.setTitle(getString(R.string.select_musics, size));
        // Tint is reapplied after the title changes.
        ToolbarTint.tint(toolbar);
        // The confirm button is hidden while nothing is checked, so confirmSelection is normally
        // reached with a non-empty selection.
        ViewUtil.setGone(confirmButton, checkedSize == 0);
    };

    public static void start(Context context, MusicSet targetSet) {
        Intent intent = new Intent(context, ActivityMusicSelect.class);
        // The same key is read back in initData and reused for the result intent.
        intent.putExtra("KEY_MUSIC_SET", targetSet);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_select;
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        currentSet = MusicSetUtil.createSongsSet(this);
        savedSet = currentSet;
        if (getIntent() != null) {
            targetSet = getIntent().getParcelableExtra("KEY_MUSIC_SET");
        }
        if (targetSet == null) return true;
        return super.initData(savedInstanceState);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Reserves space under the status bar before the toolbar is set up.
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.add_songs);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        toolbar.inflateMenu(R.menu.menu_activity_music_select);
        switchMenuItem = toolbar.getMenu().findItem(R.id.menu_switch);
        sortMenuItem = toolbar.getMenu().findItem(R.id.menu_sort);
        switchMenuItem.setIcon(R.drawable.vector_menu_switch_folder);
        toolbar.setOnMenuItemClickListener(item -> {
            // Every menu click returns true, so the toolbar treats it as handled.
            if (R.id.menu_switch == item.getItemId()) {
                // Toggle between the song list and the folder list, remembering the last chosen set
                if (isFolderMode() || isAllSongsSet()) {
                    currentAdapter = musicAdapter;
                    currentSet = savedSet;
                } else {
                    currentAdapter = folderAdapter;
                    savedSet = currentSet;
                }
                refreshList();
                // The keyboard is hidden so it does not stay over the newly shown list.
                KeyboardUtils.hideKeyboard(searchEdit, this);
            } else if (item.getItemId() == R.id.menu_sort) {
                View menuView = toolbar.findViewById(item.getItemId());
                if (menuView != null) {
                    showSortMenu(menuView);
                }
            }
            return true;
        });
        selectAllBanner = view.findViewById(R.id.select_all_banner);
        selectAllGroup = view.findViewById(R.id.select_all_group);
        confirmButton = view.findViewById(R.id.button_confirm);
        confirmButton.setOnClickListener(v -> {
            // Without permission the tap does nothing.
            if (PermissionUtil.hasPermission()) {
                confirmSelection();
            }
        });
        musicAdapter = new MusicSelectAdapter(getLayoutInflater());
        folderAdapter = new FolderSelectAdapter(getLayoutInflater());
        // The screen opens in music mode; folder mode starts only from the switch item or back
        // press.
        currentAdapter = musicAdapter;
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(currentAdapter);
        musicAdapter.setSelectionListener(selectionListener);
        folderAdapter.setOnItemClickListener(folderClickListener);
        emptyView = new EmptyViewModel(recyclerView, view.findViewById(R.id.layout_list_empty));
        selectAllIcon = view.findViewById(R.id.main_info_selectall);
        selectAllIcon.setOnClickListener(this);
        searchClear = findViewById(R.id.search_edit_clear);
        searchClear.setOnClickListener(this);
        searchEdit = view.findViewById(R.id.search_edit_text);
        // Search input is capped at 120 characters.
        EditTextUtils.setMaxLength(searchEdit, 120);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardUtils.hideKeyboard(searchEdit, this);
            }
            // Returning false lets the editor's default action handling still run.
            return false;
        });
        sortSpinner = view.findViewById(R.id.main_info_spinner);
        // Fills the spinner with only the fixed sets before any data is loaded; the loaded sets
        // are added in onLoadFinished.
        updateSpinner(null, currentSet.getId() == -6);
        sortSpinner.setOnItemClickListener(this);
        RecyclerIndexBar indexBarView = view.findViewById(R.id.recyclerview_index);
        indexBar = new IndexBarHelper(recyclerView, indexBarView);
        // Starts the first load for the initial music mode.
        onRefresh();
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        emptyView.applyStyle(theme);
        ThemeManager.getInstance().applyThemeTag(recyclerView, TagThemeApplier.INSTANCE, "TAG_RECYCLER_DIVIDER");
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object tag, View target) {
        if ("selectAll".equals(tag)) {
            // When selected and normal colors are identical, the text color takes the normal
            // color's place in the state list.
            if (theme.getSelectedColor() == theme.getNormalColor()) {
                int resource = ActivityRouter.getSelectBoxColor(theme.isLightTheme());
                ImageViewCompat.setImageTintList((ImageView) target, ColorUtil.createColorStateList(resource, theme.getTextColor(), resource));
            } else {
                int resource = ActivityRouter.getSelectBoxColor(theme.isLightTheme());
                ImageViewCompat.setImageTintList((ImageView) target, ColorUtil.createColorStateList(resource, theme.getNormalColor(), resource));
            }
            return true;
        } else if ("editTextBackground".equals(tag)) {
            // Rounded 8dp background with a 0x14 alpha overlay, black on light themes and white on
            // dark ones.
            ViewUtil.setBackground(target, DrawableUtil.createRoundDrawable(DensityUtil.dp2px(target.getContext(), 8.0F), theme.isLightTheme() ? 0x14000000 : 0x14ffffff));
            return true;
        } else if ("titleColor".equals(tag)) {
            if (target instanceof TextView) {
                ((TextView) target).setTextColor(theme.getTextColor());
                ((TextView) target).setHintTextColor(ColorUtils.setAlphaComponent(theme.getTextColor(), 0x80));
            } else if (target instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) target, ColorStateList.valueOf(theme.getTextColor()));
            }
            return true;
        } else if ("selectBox".equals(tag)) {
            if (target instanceof ImageView) {
                int resource = ActivityRouter.getSelectBoxColor(theme.isLightTheme());
                ImageViewCompat.setImageTintList((ImageView) target, ColorUtil.createColorStateList(resource, theme.getNormalColor(), resource));
            }
            return true;
        } else if ("buttonConfirm".equals(tag)) {
            // A 1000 radius exceeds half the height of a normal-size button, giving fully rounded
            // ends.
            ViewUtil.setBackground(target, DrawableUtil.createRoundRect(theme.getNormalColor(), 0x33ffffff, 1000.0F));
            return true;
        }

        return super.applyThemeAttr(theme, tag, target);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_edit_clear) {
            // Clearing the text triggers afterTextChanged, which resets the filter and the clear
            // icon.
            searchEdit.setText("");
        } else if (id == R.id.main_info_selectall) {
            // The icon's own selected flag is toggled and then pushed to the adapter;
            // selectionListener then re-syncs it with isAllSelected.
            v.setSelected(!v.isSelected());
            musicAdapter.selectAll(v.isSelected());
        }
    }

    /**
     * The sort item is always visible in folder mode; in music mode it shows only for sets
     * MusicSetUtil treats as regular.
     */
    private void updateSortMenu() {
        if (isFolderMode()) {
            sortMenuItem.setVisible(true);
        } else {
            sortMenuItem.setVisible(MusicSetUtil.isRegularSet(currentSet));
        }
    }

    private boolean isFolderMode() {
        return currentAdapter == folderAdapter;
    }

    private boolean isAllSongsSet() {
        return currentSet != null && currentSet.getId() == -6;
    }

    private void showSortMenu(View anchor) {
        // Music mode opens the set sort dialog for currentSet; folder mode opens the music sort
        // dialog with id -6.
        if (!isFolderMode()) {
            MusicSetSortDialog.newInstance(currentSet).show(getSupportFragmentManager(), null);
        } else {
            MusicSortDialog.newInstance(-6).show(getSupportFragmentManager(), null);
        }
    }

    /**
     * The result type matches the request type, and onLoadFinished casts it back. Folder mode
     * loads only folder items. Music mode loads the target's musics for pre-checking, the current
     * set's musics, and spinner sets. For id -6 these are that set's items, otherwise all sets.
     */
    @Override
    protected Object loadInBackground(Object requestTag) {
        if (requestTag instanceof LoadRequest) {
            LoadRequest request = (LoadRequest) requestTag;
            LoadResult result = new LoadResult();
            if (request.folderMode) {
                result.folderItems = MusicDataManager.getInstance().getMusicSets(-6, true);
            } else {
                result.targetMusics = MusicDataManager.getInstance().getMusicList(request.targetSet, true);
                result.musics = MusicDataManager.getInstance().getMusicList(request.set, true);
                if (request.set.getId() == -6) {
                    result.sets = MusicDataManager.getInstance().getMusicSets(-6, true);
                } else {
                    result.sets = MusicDataManager.getInstance().getPlaylists(true);
                }
            }
            return result;
        } else if (requestTag instanceof AddRequest) {
            AddRequest request = (AddRequest) requestTag;
            AddResult result = new AddResult();
            // The songs are stored first; for a target with id 1 each added song is then flagged
            // favorite and the controller is told about the changed songs.
            MusicDataManager.getInstance().addMusicsToSet(request.musics, request.targetSet);
            if (request.targetSet.getId() == 1) {
                for (Music music : request.musics)
                    music.setFavorite(true);
                AudioController.getInstance().updateMusics(request.musics);
            }
            // success is set once addMusicsToSet returns; count is the number of songs sent.
            result.success = true;
            result.count = request.musics.size();
            return result;
        }
        // Unrecognised tags go to the base implementation.
        return super.loadInBackground(requestTag);
    }

    @Override
    protected void onLoadFinished(Object requestTag, Object result) {
        if (requestTag instanceof LoadRequest) {
            LoadRequest request = (LoadRequest) requestTag;
            LoadResult loadResult = (LoadResult) result;
            if (request.folderMode) {
                // Folder results that arrive after the user switched back to music mode are
                // dropped.
                if (isFolderMode()) {
                    folderAdapter.setFolderItems(loadResult.folderItems);
                    emptyView.setEmptyVisible(currentAdapter.getItemCount() == 0);
                }
            } else if (!isFolderMode()) {
                // A sort key is read only for regular sets; other sets pass null.
                String sortKey = MusicSetUtil.isRegularSet(request.set) ? MusicPreferences.getInstance().getSortStyleFor(request.set.getId(), true) : null;
                musicAdapter.setData(loadResult.musics, sortKey);
                // Songs already in the target set come back checked.
                musicAdapter.setCheckedMusics(loadResult.targetMusics);
                emptyView.setEmptyVisible(currentAdapter.getItemCount() == 0);
                ViewUtil.setGone(selectAllGroup, currentAdapter.getItemCount() == 0);
                // The spinner is rebuilt with the loaded sets; id -6 lists only those sets.
                updateSpinner(loadResult.sets, request.set.getId() == -6);
            }
            // Runs even when results were dropped, so the index bar follows whichever adapter is
            // shown.
            refreshSelectAll();
        } else if (requestTag instanceof AddRequest) {
            AddResult addResult = (AddResult) result;
            // Closes the dialog opened by confirmSelection.
            WaitingDialog.dismiss();
            if (targetSet != null) {
                Intent intent = new Intent();
                intent.putExtra("KEY_MUSIC_SET", targetSet);
                // The result carries the target set so the caller can refresh it.
                setResult(RESULT_OK, intent);
            }
            finish();
            if (addResult.success) {
                // Large batches get a short delay before the playlist refresh
                long delay = addResult.count > 1000 ? 1000 : 0;
                BackgroundExecutor.getInstance().postDelayed(() -> AudioController.getInstance().notifyPlaylistUpdated(), delay);
            }
        }
    }

    /**
     * Tapping a folder switches to music mode listing that folder's songs.
     */
    private final ItemClickListener folderClickListener = new ItemClickListener() {
        public void onSetClick(MusicSet set, View view, int position) {
            if (PermissionUtil.hasPermission()) {
                if (!currentSet.equals(set)) {
                    currentSet = set;
                }
                // Clears the selection so songs checked in another set are not carried over.
                musicAdapter.setSelectedMusics(new ArrayList<>());
                currentAdapter = musicAdapter;
                refreshList();
            }
        }

        @Override
        public void onItemClicked(Object item, View view, int position) {
            onSetClick((MusicSet) item, view, position);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        currentSet = sets.get(position);
        updateSortMenu();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        LoadRequest request = new LoadRequest();
        request.folderMode = isFolderMode();
        request.set = currentSet;
        request.targetSet = targetSet;
        startLoading(request);
    }

    private void confirmSelection() {
        AddRequest addRequest = new AddRequest();
        // An empty selection only shows a toast and starts no load.
        if (musicAdapter.getSelectedCount() == 0) {
            ToastUtil.show(this, R.string.select_musics_empty);
            return;
        }
        addRequest.musics = new ArrayList<>(musicAdapter.getSelectedMusics());
        addRequest.targetSet = targetSet;
        WaitingDialog.show(this, getString(R.string.common_waiting));
        startLoading(addRequest);
    }

    /**
     * With allFolderMode the spinner lists only the loaded sets; otherwise four fixed sets come
     * first, then the loaded ones, minus the target. For example, three playlists including the
     * target give 4 + 3 - 1 = 6 entries. If currentSet matches no entry, -1 is passed as the
     * selection.
     */
    private void updateSpinner(List<MusicSet> loadedSets, boolean allFolderMode) {
        sets.clear();
        int selectedIndex = -1;
        if (allFolderMode) {
            if (loadedSets != null) sets.addAll(loadedSets);
        } else {
            MusicSet songsSet = MusicSetUtil.createSongsSet(this);
            songsSet.setName(getString(R.string.all_songs));
            sets.add(songsSet);
            sets.add(MusicSetUtil.createRecentPlaySet(this));
            sets.add(MusicSetUtil.createRecentAddSet(this));
            sets.add(MusicSetUtil.createMostPlaySet(this));
            if (loadedSets != null) sets.addAll(loadedSets);
            // Removal goes by equals, so a loaded copy of the target is dropped too.
            sets.remove(targetSet);
        }
        String[] entries = new String[sets.size()];
        for (int i = 0; i < sets.size(); i++) {
            entries[i] = MusicSetUtil.getSetDisplayName(sets.get(i));
            if (EqualsUtil.isSame(currentSet, sets.get(i))) {
                selectedIndex = i;
            }
        }
        sortSpinner.setEntries(entries);
        sortSpinner.setSelection(selectedIndex);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the waiting dialog if the activity goes away while an add is running.
        WaitingDialog.dismiss();
        // Releases the index bar helper before the base teardown.
        if (indexBar != null) indexBar.release();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            // Hides the keyboard whenever the window loses focus.
            KeyboardUtils.hideKeyboard(searchEdit, this);
        }
    }

    /**
     * Called on every mode switch; it reconfigures the UI for currentAdapter and then reloads.
     */
    private void refreshList() {
        if (isFolderMode()) {
            selectAllBanner.setVisibility(View.GONE);
            emptyView.setImageRes(R.drawable.folder_empty_image);
            emptyView.setText(getString(R.string.folder_is_empty));
        } else {
            selectAllBanner.setVisibility(View.VISIBLE);
            emptyView.setImageRes(R.drawable.music_empty_image);
            emptyView.setText(getString(R.string.music_empty));
        }
        if (isFolderMode() || isAllSongsSet()) {
            switchMenuItem.setIcon(R.drawable.vector_menu_switch_music);
        } else {
            switchMenuItem.setIcon(R.drawable.vector_menu_switch_folder);
        }
        // The watcher is detached while each adapter's own search text is restored, so setText
        // does not refilter through afterTextChanged.
        searchEdit.removeTextChangedListener(this);
        searchEdit.setText(currentAdapter.getSearchText());
        // Puts the cursor at the end of the restored text.
        searchEdit.setSelection(searchEdit.getText().length());
        searchEdit.addTextChangedListener(this);
        ViewUtil.setGone(searchClear, TextUtils.isEmpty(searchEdit.getText()));
        // Debug-only sanity check that the list shows one of the two known adapters
        if (AppDebug.DEBUG && recyclerView.getAdapter() != musicAdapter && recyclerView.getAdapter() != folderAdapter) {
            ToastUtil.show(this, "此处有问题，需要修改");
        }
        // The adapter is swapped only when it differs, avoiding a needless reset of the list.
        if (recyclerView.getAdapter() != currentAdapter) {
            recyclerView.setAdapter(currentAdapter);
        }
        // The empty view stays hidden until onLoadFinished reports the item count.
        emptyView.setEmptyVisible(false);
        updateSortMenu();
        onRefresh();
    }

    /**
     * Refreshes the index bar from the shown adapter's items; folder mode passes id -6 in place of
     * a set.
     */
    private void refreshSelectAll() {
        if (isFolderMode()) {
            indexBar.update(-6, folderAdapter.getItems(), true);
        } else {
            indexBar.update(currentSet, musicAdapter.getItems(), true);
        }
    }

    @Override
    public void onBackPressed() {
        // In music mode on the id -6 set, back opens the folder list instead of leaving; any other
        // case uses the default back behaviour.
        if (!isFolderMode() && currentSet.getId() == -6) {
            currentAdapter = folderAdapter;
            refreshList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Search is lowercased and passed to the adapter currently shown; empty input passes an
        // empty string.
        String searchText = StringUtil.isEmpty(s) ? "" : s.toString().toLowerCase();
        currentAdapter.filter(searchText);
        ViewUtil.setGone(searchClear, TextUtils.isEmpty(s));
        emptyView.setEmptyVisible(currentAdapter.getItemCount() == 0);
        // The select-all row is hidden when the filter leaves no items.
        ViewUtil.setGone(selectAllGroup, currentAdapter.getItemCount() == 0);
        refreshSelectAll();
    }
}
