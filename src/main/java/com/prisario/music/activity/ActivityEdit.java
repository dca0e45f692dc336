package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import com.lb.library.ToastUtil;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.Collections;
import java.util.List;

import adapter.MusicSelectAdapter;
import app.ads2.ToolbarTint;
import app.audio.control.AudioController;
import app.binding.DeleteRequestBuilder;
import app.data.MusicDataManager;
import app.dialog2.CommonDialog;
import app.util.ShareUtil;

/**
 * Multi-select screen for the songs of one music set: play, enqueue, add to a playlist, share, or
 * delete the ticked songs. Songs of the favourites or a playlist are removed from it instead of
 * being deleted. Opened with a song, that song starts ticked and in view.
 */
public class ActivityEdit extends BaseActivity implements View.OnClickListener {

    private static final String KEY_MUSIC_SET = "KEY_MUSIC_SET";
    private static final String KEY_MUSIC = "KEY_MUSIC";
    private static final String KEY_TOP_OFFSET = "KEY_TOP_OFFSET";

    private MusicSet musicSet;
    private Toolbar toolbar;
    private View selectAllView;
    private LinearLayoutManager layoutManager;
    private MusicSelectAdapter adapter;

    /**
     * @param music     the song to tick first, or null
     * @param topOffset where that song's row starts on screen, so the list opens at the same place
     */
    public static void open(Context context, MusicSet musicSet, Music music, int topOffset) {
        Intent intent = new Intent(context, ActivityEdit.class);
        intent.putExtra(KEY_MUSIC_SET, musicSet);
        intent.putExtra(KEY_MUSIC, music);
        intent.putExtra(KEY_TOP_OFFSET, topOffset);
        context.startActivity(intent);
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        musicSet = getIntent().getParcelableExtra(KEY_MUSIC_SET);
        return musicSet == null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        View selectAllLayout = getLayoutInflater().inflate(R.layout.layout_select_all, null);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbar.addView(selectAllLayout, params);
        ToolbarTint.tint(toolbar);
        selectAllView = selectAllLayout.findViewById(R.id.main_info_selectall);
        selectAllView.setOnClickListener(this);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MusicSelectAdapter(getLayoutInflater());
        adapter.setSelectionListener(count -> updateTitle());
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.main_info_play).setOnClickListener(this);
        view.findViewById(R.id.main_info_enqueue).setOnClickListener(this);
        view.findViewById(R.id.main_info_add).setOnClickListener(this);
        view.findViewById(R.id.main_info_share).setOnClickListener(this);
        view.findViewById(R.id.main_info_delete).setOnClickListener(this);
        updateTitle();
        startLoading(getIntent().getParcelableExtra(KEY_MUSIC));
    }

    /** The set changed elsewhere, e.g. ticked songs were removed: the list is read again. */
    @Override
    public void onRefresh() {
        startLoading(null);
    }

    @Override
    protected Object loadInBackground(Object request) {
        return MusicDataManager.getInstance().getMusicList(musicSet);
    }

    /**
     * Keeps the ticks of the songs still in the set. On the first load the song given at opening
     * (the request) is ticked and scrolled to.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void onLoadFinished(Object request, Object result) {
        List<Music> musics = (List<Music>) result;
        List<Music> selected = adapter.getSelectedMusics();
        if (request != null) {
            selected.add((Music) request);
        }
        selected.retainAll(musics);
        adapter.setData(musics, null);
        adapter.setSelectedMusics(selected);
        if (request != null) {
            int position = musics.indexOf(request);
            if (position >= 0) {
                layoutManager.scrollToPositionWithOffset(position, getIntent().getIntExtra(KEY_TOP_OFFSET, 0));
            }
        }
    }

    private void updateTitle() {
        int count = adapter.getSelectedCount();
        toolbar.setTitle(getString(count == 1 ? R.string.item_selected : R.string.items_selected, count));
        selectAllView.setSelected(adapter.isAllSelected());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_info_selectall) {
            adapter.selectAll(!adapter.isAllSelected());
            return;
        }
        List<Music> musics = adapter.getSelectedMusics();
        if (musics.isEmpty()) {
            ToastUtil.show(this, R.string.select_musics_empty);
            return;
        }
        if (id == R.id.main_info_play) {
            ToastUtil.show(this, getString(R.string.edit_play_tips, musics.size()));
            AudioController.getInstance().setMusicListWithMode(musics, 0, 5);
        } else if (id == R.id.main_info_enqueue) {
            ToastUtil.show(this, getString(R.string.enqueue_msg_count, musics.size()));
            AudioController.getInstance().appendMusics(musics);
        } else if (id == R.id.main_info_add) {
            // onActivityResult clears the ticks once the songs were added.
            ActivityPlaylistSelect.startForResult(this, musics, 1);
        } else if (id == R.id.main_info_share) {
            ShareUtil.shareSongs(this, musics);
        } else if (id == R.id.main_info_delete) {
            DeleteRequestBuilder request = new DeleteRequestBuilder().setMusics(musics);
            if (musicSet.getId() > 0) {
                // Mode 2 takes the songs out of the favourites or the playlist.
                CommonDialog.newInstanceWithBinding(2, request.setMusicSet(musicSet)).show(getSupportFragmentManager(), null);
            } else {
                CommonDialog.newInstanceWithBinding(1, request).show(getSupportFragmentManager(), null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            adapter.setSelectedMusics(Collections.emptyList());
        }
    }
}
