/*
 * Lets the user pick folders or single songs to hide. The adapter runs in mode 0 for folders or
 * mode 1 for songs; toggleMode flips the mode, shows the search box only for songs and reloads.
 * onRefresh maps the mode to a load key that loadInBackground and onLoadFinished both switch on.
 * Search text is lowercased and passed to the adapter's filter, and updateEmptyState picks the
 * empty art by mode. Confirming marks the choices hidden and removes them from AudioController on
 * a background task, then notifies the playlist and closes on the UI thread.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import app.audio.control.AudioController;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;

import java.util.ArrayList;
import java.util.List;

import select.SelectItem;
import select.MusicSelectItem;
import select.MusicSetSelectItem;

import app.ui.EmptyViewModel;
import adapter.FolderMusicPickerAdapter;

import app.decoration.SpaceItemDecoration;

import app.util.ViewUtil;
import app.util.PermissionUtil;
import q8.StringUtil;
import com.lb.library.ToastUtil;
import app.util.EditTextUtils;
import app.util.StatusBarUtil;
import app.util.ColorUtil;
import app.util.KeyboardUtils;
import com.lb.library.DensityUtil;
import app.util.DrawableUtil;

import app.router.ActivityRouter;

import app.theme.Theme;
import app.theme.ThemeManager;
import app.theme.CollectionUtil;

import app.data.BackgroundTask;
import app.data.MusicDataManager;

/**
 * The activity itself is the TextWatcher for searchEdit; only afterTextChanged does any work.
 */
public class ActivityHiddenFoldersAdd extends BaseActivity implements TextWatcher {
    private MusicRecyclerView recyclerView;
    private FolderMusicPickerAdapter adapter;
    private EmptyViewModel emptyView;
    private TextView confirmButton;
    private MenuItem switchMenuItem;

    private EditText searchEdit;
    private ImageView clearButton;

    /**
     * Called after each load and after each filter change, so the empty state follows the filtered
     * item count. Mode 0 shows folder art and any other mode shows music art.
     */
    private void updateEmptyState() {
        if (adapter.getItemCount() == 0) {
            if (adapter.getMode() == 0) {
                emptyView.setImageRes(R.drawable.folder_empty_image);
                emptyView.setText(getString(R.string.folder_is_empty));
            } else {
                emptyView.setImageRes(R.drawable.music_empty_image);
                emptyView.setText(getString(R.string.music_empty));
            }
            emptyView.showEmpty();
        } else {
            emptyView.showContent();
        }
    }

    /**
     * The selection is copied into a new list before the background task starts. With nothing
     * selected, only a toast is shown and no work is queued.
     */
    private void confirmSelection() {
        List<SelectItem> selectedData = new ArrayList<>(adapter.getSelectedItems());
        if (selectedData.isEmpty()) {
            ToastUtil.show(this, R.string.nothing_selected);
            return;
        }
        BackgroundTask.execute(() -> {
            List<MusicSet> musicSets = new ArrayList<>();
            List folders = new ArrayList<>();
            // A MusicSelectItem contributes its music to the list named folders; every other item
            // is treated as a MusicSetSelectItem and contributes its set.
            for (SelectItem item : selectedData) {
                if (item instanceof MusicSelectItem) {
                    folders.add(((MusicSelectItem) item).getMusic());
                    continue;
                }
                musicSets.add(((MusicSetSelectItem) item).getMusicSet());
            }

            // The sets are marked hidden first. AudioController is then given the list of each
            // set's getName so it can drop songs in those folders.
            if (!musicSets.isEmpty()) {
                MusicDataManager.getInstance().setMusicSetsHidden(musicSets, true);

                List paths = new ArrayList<>(musicSets.size());
                for (MusicSet musicSet : musicSets) {
                    paths.add(musicSet.getName());
                }
                AudioController.getInstance().removeMusicInFolders(paths);
            }

            if (!folders.isEmpty()) {
                MusicDataManager.getInstance().setMusicsHidden(folders, true);
                AudioController.getInstance().removeMusics(folders);
            }

            // The playlist notice and finish run on the UI thread, and only after both hide steps
            // above have completed.
            runOnUiThread(() -> {
                AudioController.getInstance().notifyPlaylistUpdated();
                finish();
            });
        });
    }

    /**
     * The keyboard is hidden first. Going from folders to songs passes the current search text,
     * lowercased or "" if empty, to setMode so the song list opens already filtered. Going back
     * clears the filter with "" and hides the search row, but leaves the typed text in the field.
     */
    private void toggleMode() {
        KeyboardUtils.hideKeyboard(this.searchEdit, this);
        int newMode;
        if (adapter.getMode() == 0) {
            newMode = 1;
            String searchText = EditTextUtils.getText(this.searchEdit, true);
            if (!StringUtil.isEmpty(searchText)) {
                searchText = searchText.toLowerCase();
            } else {
                searchText = "";
            }
            adapter.setMode(newMode, searchText);
            ((View) searchEdit.getParent()).setVisibility(View.VISIBLE);
            switchMenuItem.setIcon(R.drawable.vector_menu_switch_folder);
            emptyView.setImageRes(R.drawable.music_empty_image);
            emptyView.setText(getString(R.string.music_empty));
        } else {
            newMode = 0;
            adapter.setMode(newMode, "");
            ((View) searchEdit.getParent()).setVisibility(View.GONE);
            switchMenuItem.setIcon(R.drawable.vector_menu_switch_music);
            emptyView.setImageRes(R.drawable.folder_empty_image);
            emptyView.setText(getString(R.string.no_hidden_folders));
        }
        // The theme is reapplied after the icon and empty-view changes, and onRefresh runs last,
        // so the new load reaches an adapter already in its new mode.
        ThemeManager.getInstance().applyTheme(findViewById(android.R.id.content), this);
        onRefresh();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityHiddenFoldersAdd.class);
        context.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Mode 0 loads "LOAD_FOLDER" and any other mode loads "LOAD_MUSIC"; the same keys select
        // the branches in loadInBackground and onLoadFinished.
        if (adapter.getMode() == 0) {
            startLoading("LOAD_FOLDER");
        } else {
            startLoading("LOAD_MUSIC");
        }
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable searchText) {
        String keyword = StringUtil.isEmpty(searchText) ? "" : searchText.toString().toLowerCase();
        adapter.filter(keyword);
        ViewUtil.setGone(clearButton, TextUtils.isEmpty(searchText));
        updateEmptyState();
    }

    /**
     * Styles views by theme key and passes unknown keys to the base class. selectAll uses the
     * unselected and title colors when the primary color equals the theme color, and otherwise
     * uses the icon color and the theme color. Title-colored hints use alpha 128 of 255, about
     * half opacity.
     */
    @Override
    public boolean applyThemeAttr(Theme theme, Object key, View view) {
        if ("selectAll".equals(key)) {
            ColorStateList tint;
            if (theme.getPrimaryColor() == theme.getThemeColor()) {
                tint = ColorUtil.createColorStateList(theme.getUnselectedColor(), theme.getTitleColor());
            } else {
                tint = ColorUtil.createColorStateList(CollectionUtil.getIconColor(theme.isLightTheme()), theme.getThemeColor());
            }
            ImageViewCompat.setImageTintList((ImageView) view, tint);
            return true;
        } else if ("editTextBackground".equals(key)) {
            ViewUtil.setBackground(view, DrawableUtil.createRoundDrawable(DensityUtil.dp2px(view.getContext(), 8F), theme.isLightTheme() ? 0x14000000 : 0x14ffffff));
            return true;
        } else if ("titleColor".equals(key)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTitleColor());
                ((TextView) view).setHintTextColor(androidx.core.graphics.ColorUtils.setAlphaComponent(theme.getTitleColor(), 128));
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getTitleColor()));
            }
            return true;
        } else if ("selectBox".equals(key)) {
            if (view instanceof ImageView) {
                int i = ActivityRouter.getSelectBoxColor(theme.isLightTheme());
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(i, theme.getThemeColor(), i));
            }
            return true;
        } else if ("buttonConfirm".equals(key)) {
            ViewUtil.setBackground(view, DrawableUtil.createRoundRect(theme.getThemeColor(), 0x33ffffff, 1000.0F));
            return true;
        } else {
            return super.applyThemeAttr(theme, key, view);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.add_hidden_folders);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(view1 -> onBackPressed());


        toolbar.inflateMenu(R.menu.menu_activity_hidden_folders_add);
        switchMenuItem = toolbar.getMenu().findItem(R.id.menu_switch);
        toolbar.setOnMenuItemClickListener(item -> {
            if (R.id.menu_switch == item.getItemId()) {
                toggleMode();
                return true;
            } else {
                return false;
            }
        });
        confirmButton = view.findViewById(R.id.button_confirm);
        // Without the permission that PermissionUtil reports, the tap does nothing here.
        confirmButton.setOnClickListener(v -> {
            if (PermissionUtil.hasPermission()) {
                confirmSelection();
            }
        });

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new FolderMusicPickerAdapter(this);
        // The confirm button is hidden whenever the adapter's selection listener reports 0 and
        // shown for any other value.
        adapter.setSelectionListener(mode -> ViewUtil.setGone(ActivityHiddenFoldersAdd.this.confirmButton, mode == 0));
        recyclerView.setAdapter(adapter);
        // Adds 96dp of space below the last row of the list.
        recyclerView.addItemDecoration(new SpaceItemDecoration().setBottomSpace(DensityUtil.dp2px(this, 96F)));
        emptyView = new EmptyViewModel(recyclerView, findViewById(R.id.layout_list_empty));
        emptyView.setButtonVisible(false);
        emptyView.setImageRes(R.drawable.folder_empty_image);
        emptyView.setText(getString(R.string.no_hidden_folders));

        clearButton = findViewById(R.id.search_edit_clear);
        // Setting "" triggers afterTextChanged, which resets the filter, hides this button and
        // refreshes the empty state. The lambda reads searchEdit at click time, so assigning it on
        // the next line is enough.
        clearButton.setOnClickListener(v -> searchEdit.setText(""));
        searchEdit = view.findViewById(R.id.search_edit_text);
        EditTextUtils.setMaxLength(searchEdit, 120);
        searchEdit.addTextChangedListener(this);
        // Must run after the adapter exists, since onRefresh reads its mode to pick the load
        // key.
        onRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hidden_folders_add;
    }

    /**
     * Unknown keys fall back to the base class.
     */
    @Override
    protected Object loadInBackground(Object key) {
        if ("LOAD_FOLDER".equals(key)) {
            return MusicDataManager.getInstance().getMusicSets(-6);
        } else if ("LOAD_MUSIC".equals(key)) {
            return MusicDataManager.getInstance().getMusicList(-1);
        }
        return super.loadInBackground(key);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            KeyboardUtils.hideKeyboard(ActivityHiddenFoldersAdd.this.searchEdit, ActivityHiddenFoldersAdd.this);
        }
    }

    @Override
    protected void onLoadFinished(Object obj, Object data) {
        // The raw List is handed to the adapter's folder or music setter according to the key, and
        // the empty state is then recomputed.
        if ("LOAD_FOLDER".equals(obj)) {
            adapter.setFolderList((List) data);
        } else if ("LOAD_MUSIC".equals(obj)) {
            adapter.setMusicList((List) data);
        }
        updateEmptyState();
    }
}
