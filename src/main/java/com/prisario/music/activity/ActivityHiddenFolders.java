/*
 * Shows hidden folders and hidden songs and links to the screen for hiding more. initView sets up
 * the toolbar add action, the adapter and the empty-state view, then starts a load.
 * loadInBackground fetches both lists into one HiddenData, and onLoadFinished hands it to the
 * adapter and switches between empty state and content. When nothing is hidden, the toolbar add
 * item is hidden and the empty view's button opens ActivityHiddenFoldersAdd instead.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.recycle.MusicRecyclerView;

import app.ui.EmptyViewModel;
import app.ui.adapter.MusicListAdapter;
import app.ui.adapter.MusicSetArtworkAdapter;

import app.util.StatusBarUtil;

import app.data.MusicDataManager;

import app.model.HiddenData;

public class ActivityHiddenFolders extends BaseActivity {
    private MusicRecyclerView recyclerView;
    private MusicListAdapter adapter;
    private EmptyViewModel emptyView;
    private MenuItem addMenuItem;

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityHiddenFolders.class);
        context.startActivity(intent);
    }

    /**
     * The null key is ignored by loadInBackground, so every refresh reruns both queries.
     */
    @Override
    public void onRefresh() {
        startLoading(null);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.hidden_folders);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(view1 -> onBackPressed());


        toolbar.inflateMenu(R.menu.menu_activity_hidden_folders);
        addMenuItem = toolbar.getMenu().findItem(R.id.menu_add);
        // The listener returns true for every item, including ids other than menu_add, so no menu
        // click reaches further handling.
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_add) {
                ActivityHiddenFoldersAdd.start(ActivityHiddenFolders.this);
            }
            return true;
        });

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new MusicSetArtworkAdapter(this);
        recyclerView.setAdapter((MusicSetArtworkAdapter) adapter);

        emptyView = new EmptyViewModel(recyclerView, findViewById(R.id.layout_list_empty));
        emptyView.setButtonVisible(true);
        emptyView.setButtonText(getString(R.string.add_files));
        emptyView.setButtonClickListener(view1 -> ActivityHiddenFoldersAdd.start(ActivityHiddenFolders.this));
        emptyView.setImageRes(R.drawable.folder_empty_image);
        emptyView.setText(getString(R.string.no_hidden_folders));

        // The first load is started last, after addMenuItem and emptyView are assigned, because
        // onLoadFinished uses both.
        onRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hidden_folders;
    }

    @Override
    protected Object loadInBackground(Object obj) {
        HiddenData data = new HiddenData();
        // Both lists go into one HiddenData, so the adapter always receives folders and songs
        // from the same load.
        data.setMusicSets(MusicDataManager.getInstance().getMusicSets(-14));
        data.setMusics(MusicDataManager.getInstance().getMusicList(-18));
        return data;
    }

    @Override
    protected void onLoadFinished(Object obj, Object data) {
        HiddenData hiddenData = (HiddenData) data;
        adapter.setData(hiddenData);
        // The adapter's item count after setData decides the state. At zero, the toolbar add item
        // is hidden so the empty view's add button is the only entry point.
        if (adapter.getItemCount() == 0) {
            addMenuItem.setVisible(false);
            emptyView.showEmpty();
        } else {
            addMenuItem.setVisible(true);
            emptyView.showContent();
        }
    }
}
