/*
 * Shows the music set built in initData as a selectable list, from which the user can restore
 * entries or delete their source files. initView builds the toolbar, the select-all control and
 * the adapter, then calls onRefresh, which starts a load through loadInBackground; onLoadFinished
 * puts the list or the empty view on screen. Selection changes come back through
 * onSelectedCountChanged, which keeps the toolbar title and the select-all state in step. Restore
 * and delete both work on a copy of the adapter's selection and share one waiting dialog. When the
 * stored status changes, both tell AudioController that the playlist was updated.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import audioplayer.free.music.player.R;

import adapter.MusicSelectAdapter;
import adapter.SelectionListener;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.recycle.MusicRecyclerView;

import app.data.BackgroundTask;
import app.data.MusicDataManager;

import app.popup.AlertDialogBuilder;

import task.FileOperation;
import file.MusicFileItem;

import app.ads2.DialogFactory;

import loader.FileEntry;
import loader.MusicFileDeleter;

import loading.WaitingDialog;

import app.audio.control.AudioController;

import app.theme.TagThemeApplier;

import app.theme.CollectionUtil;
import app.theme.Theme;
import app.theme.ThemeManager;

import app.ui.EmptyViewModel;

import app.util.AppDebug;
import app.util.ColorUtil;
import app.util.DrawableUtil;
import app.util.StatusBarUtil;
import com.lb.library.ToastUtil;
import app.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityDeletedMusic extends BaseActivity implements SelectionListener, View.OnClickListener {

    private Toolbar toolbar;
    private MusicRecyclerView recyclerView;
    private ImageView selectAllView;
    /**
     * Owns the selection state; every action reads the chosen items from here rather than keeping
     * its own list.
     */
    private MusicSelectAdapter adapter;
    /**
     * Switches between the recycler view and the inflated empty-layout stub after each load.
     */
    private EmptyViewModel emptyState;
    /**
     * Created in initData and read by loadInBackground, so it has to exist before any load starts.
     */
    private MusicSet musicSet;

    /**
     * Sends a plain intent with no extras; nothing in this activity reads intent data.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, ActivityDeletedMusic.class));
    }

    @Override
    public void onRefresh() {
        // The input is null because loadInBackground ignores it, so every refresh fetches the
        // whole set again.
        startLoading(null);
    }

    /**
     * Clears the adapter's selection with a fresh empty list and unticks select-all; it does not
     * reload the list.
     */
    public void resetSelection() {
        selectAllView.setSelected(false);
        adapter.setSelectedMusics(new ArrayList<>());
    }

    @Override
    public void onSelectedCountChanged(int selectCount) {
        // Select-all is ticked only when every item is selected and there is at least one, so an
        // empty list with 0 selected stays unticked. With 3 items, selecting 3 ticks it and
        // selecting 2 does not. The title uses the singular string only for exactly 1.
        selectAllView.setSelected(selectCount > 0 && selectCount == adapter.getItemCount());
        toolbar.setTitle(selectCount == 1 ? getString(R.string.select_music, selectCount) : getString(R.string.select_musics, selectCount));
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object tag, View child) {
        if ("selectAll".equals(tag)) {
            // If the background color equals the theme color, the tint pair is secondary then
            // toolbar-icon color; otherwise it is toolbar-icon then theme color. Each pair goes to
            // createColorStateList in that order.
            ColorStateList colorPrimaryStateList = theme.getBackgroundColor() == theme.getThemeColor()
                    ? ColorUtil.createColorStateList(theme.getSecondaryColor(), theme.getToolbarIconColor())
                    : ColorUtil.createColorStateList(theme.getToolbarIconColor(), theme.getThemeColor());
            ImageViewCompat.setImageTintList((ImageView) child, colorPrimaryStateList);
            return true;
        }
        if ("deleteButton".equals(tag)) {
            // The tag is claimed even when the view is not a TextView, so the base class never
            // styles it. The 1000f radius gives a fully rounded pill for any normal button height.
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(theme.isLightTheme() ? 0xDE000000 : 0xCCFFFFFF);
                ViewUtil.setBackground(child, DrawableUtil.createRoundRect(theme.isLightTheme() ? 0x0D000000 : 0x0DFFFFFF, CollectionUtil.getPressedColor(theme.isLightTheme()), 1000f));
            }
            return true;
        }
        if ("restoreButton".equals(tag)) {
            // White text on the theme color; the pressed color always uses the non-light variant,
            // whatever the theme.
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(Color.WHITE);
                ViewUtil.setBackground(child, DrawableUtil.createRoundRect(theme.getThemeColor(), CollectionUtil.getPressedColor(false), 1000f));
            }
            return true;
        }
        // Any other tag is left to the base class.
        return super.applyThemeAttr(theme, tag, child);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Pads the status-bar spacer to the real status bar height before the toolbar is laid out
        // under it.
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.batch_edit);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Inflated with no parent, then added with END gravity so it sits at the toolbar's
        // trailing edge. The local view shadows the field; the field keeps the inner image view,
        // not this root.
        View selectAllView = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbar.addView(selectAllView, lp);
        this.selectAllView = selectAllView.findViewById(R.id.main_info_selectall);
        this.selectAllView.setOnClickListener(this);
        // Looked up through the activity rather than the passed view, unlike the status-bar spacer
        // and the toolbar.
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new MusicSelectAdapter(getLayoutInflater());
        // The adapter reports selection changes back to onSelectedCountChanged.
        adapter.setSelectionListener(this);
        recyclerView.setAdapter(adapter);
        emptyState = new EmptyViewModel(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyState.setText(getString(R.string.music_empty));
        // Both action buttons and select-all share this activity's onClick, which branches on the
        // view id.
        findViewById(R.id.restore_deleted_music).setOnClickListener(this);
        findViewById(R.id.delete_source_file).setOnClickListener(this);
        // Loads the list once the adapter and empty view exist, because onLoadFinished uses both.
        onRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deleted_music;
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        // Runs after the base theming so the recycler dividers pick up the new theme as well.
        ThemeManager.getInstance().applyThemeTag(recyclerView, TagThemeApplier.INSTANCE, "TAG_RECYCLER_DIVIDER");
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        // set of deleted music
        musicSet = new MusicSet(-15);
        return super.initData(savedInstanceState);
    }

    @Override
    protected Object loadInBackground(Object input) {
        return MusicDataManager.getInstance().getMusicList(musicSet);
    }

    @Override
    protected void onLoadFinished(Object input, Object result) {
        // Unchecked cast: loadInBackground always returns getMusicList's list. The empty check
        // reads the adapter count after setData, not the list passed in.
        List<Music> musicList = (List<Music>) result;
        adapter.setData(musicList, null);
        if (adapter.getItemCount() == 0) {
            emptyState.showEmpty();
        } else {
            emptyState.showContent();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.restore_deleted_music) {
            // Copied so that later changes to the adapter's selection cannot alter the list while
            // it is restored.
            ArrayList<Music> selected = new ArrayList<>(adapter.getSelectedMusics());
            // With nothing selected, a toast is shown and neither restore nor the dialog starts.
            if (selected.isEmpty()) {
                ToastUtil.show(this, R.string.select_musics_empty);
                return;
            }
            restoreMusics(selected);
        } else if (id == R.id.delete_source_file) {
            ArrayList<Music> selected = new ArrayList<>(adapter.getSelectedMusics());
            if (selected.isEmpty()) {
                ToastUtil.show(this, R.string.select_musics_empty);
                return;
            }
            confirmDelete(selected);
        } else if (id == R.id.main_info_selectall) {
            // On an empty list the tap is ignored, so select-all cannot become ticked with nothing
            // to select.
            if (adapter.getItemCount() == 0) {
                return;
            }
            // Flips the view state first, then applies the new state to every adapter item.
            v.setSelected(!v.isSelected());
            adapter.selectAll(v.isSelected());
        }
    }

    /**
     * Sets each item's state on the UI thread, writes the status on BackgroundTask, then goes back
     * to the UI thread. There it hides the waiting dialog, shows a toast, notifies the controller
     * and clears the selection. The Music objects are changed before the write, so the adapter's
     * items already carry the new state.
     */
    private void restoreMusics(final List<Music> musics) {
        showWaiting();
        for (Music m : musics) {
            m.setState(1);
        }
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                MusicDataManager.getInstance().updateMusicStatus(musics);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideWaiting();
                        ToastUtil.show(ActivityDeletedMusic.this, R.string.succeed);
                        AudioController.getInstance().notifyPlaylistUpdated();
                        resetSelection();
                    }
                });
            }
        });
    }

    /**
     * Only the positive button does anything; cancel just closes the dialog and the selection
     * stays as it is.
     */
    private void confirmDelete(final ArrayList<Music> musics) {
        AlertDialogBuilder.DialogBuilder dialogBuilder = DialogFactory.createAlertBuilder(this);
        dialogBuilder.title = this.getString(R.string.delete);
        dialogBuilder.message = this.getString(R.string.delete_musics);
        dialogBuilder.positiveText = this.getString(R.string.delete);
        dialogBuilder.negativeText = this.getString(R.string.cancel);
        dialogBuilder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears any open waiting dialog before deleteSourceFiles shows its own.
                WaitingDialog.dismiss();
                deleteSourceFiles(musics);
            }
        };
        AlertDialogBuilder.show(this, dialogBuilder);
    }

    /**
     * MusicFileDeleter gets two callbacks. The lambda receives the processed file entries and
     * stores the new status. The FileOperation.Callback then gets the success count.
     */
    private void deleteSourceFiles(List<Music> musics) {
        showWaiting();
        MusicFileDeleter.deleteMusicFiles(musics, entries -> {
            List<Music> deletedMusics = new ArrayList<>();
            for (Object item : entries) {
                FileEntry entry = (FileEntry) item;
                Music music = ((MusicFileItem) entry.getData()).getMusic();
                // Only entries whose music flag is 0 are changed and stored; the others keep their
                // state in storage.
                if (music.getFlag() == 0) {
                    music.setState(2);
                    deletedMusics.add(music);
                }
            }
            MusicDataManager.getInstance().updateMusicStatus(deletedMusics);
        }, new FileOperation.Callback() {
            @Override
            public void onResult(List list, int success) {
                hideWaiting();
                // With a success count of 0 the playlist is not notified, and the dialog is still
                // hidden above.
                if (success > 0) {
                    if (AppDebug.DEBUG) {
                        Log.e("ActivityDeletedMusic", "onResult:" + success);
                    }
                    AudioController.getInstance().notifyPlaylistUpdated();
                }
            }
        });
    }

    private void showWaiting() {
        WaitingDialog.show(this, getString(R.string.common_waiting));
    }

    private void hideWaiting() {
        WaitingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the waiting dialog so it does not outlive this activity, for example if it
        // closes while a background write is still running.
        hideWaiting();
        super.onDestroy();
    }
}
