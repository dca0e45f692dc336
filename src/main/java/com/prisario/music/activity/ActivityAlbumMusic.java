package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import app.dialog.MusicBaseDialog;
import app.musiclist.AlbumFragment;
import app.musiclist.PlaylistMusicFragment;

/**
 * The screen of one music set (an album, artist, genre, folder or playlist): its songs under a
 * header, in AlbumFragment, or in PlaylistMusicFragment when the playlist layout is asked for. The
 * floating shuffle button and the locate button belong to the screen and follow the shown list.
 */
public class ActivityAlbumMusic extends BaseActivity {

    private static final String KEY_MUSIC_SET = "KEY_MUSIC_SET";
    private static final String KEY_AS_PLAYLIST = "KEY_AS_PLAYLIST";
    private static final String KEY_SHOW_APP_WALL = "KEY_SHOW_APP_WALL";

    private MusicSet musicSet;
    private CustomFloatingActionButton floatButton;
    private RecyclerLocationView locationView;

    /**
     * @param asPlaylist  shows the set in the playlist layout instead of the album layout
     * @param showAppWall lets the header offer the app wall entry
     */
    public static void start(Context context, MusicSet musicSet, boolean asPlaylist, boolean showAppWall) {
        Intent intent = new Intent(context, ActivityAlbumMusic.class);
        intent.putExtra(KEY_MUSIC_SET, musicSet);
        intent.putExtra(KEY_AS_PLAYLIST, asPlaylist);
        intent.putExtra(KEY_SHOW_APP_WALL, showAppWall);
        context.startActivity(intent);
    }

    /** Without a set there is nothing to show, and the screen closes. */
    @Override
    protected boolean initData(Bundle savedInstanceState) {
        musicSet = getIntent().getParcelableExtra(KEY_MUSIC_SET);
        return musicSet == null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_music;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        floatButton = view.findViewById(R.id.main_float_button);
        floatButton.setShown(false);
        locationView = view.findViewById(R.id.recyclerview_location);
        locationView.setAllowShown(false);
        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            boolean showAppWall = getIntent().getBooleanExtra(KEY_SHOW_APP_WALL, false);
            if (getIntent().getBooleanExtra(KEY_AS_PLAYLIST, false)) {
                showFragment(PlaylistMusicFragment.newInstance(musicSet, showAppWall), false);
            } else {
                showFragment(AlbumFragment.newInstance(musicSet, showAppWall), false);
            }
        }
    }

    /** A fragment's view is ready: the buttons are bound to the list it shows. */
    @Override
    public void onPostReady() {
        MusicBaseDialog fragment = (MusicBaseDialog) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        if (fragment != null) {
            fragment.setupFloatingButton(floatButton, locationView);
        } else {
            floatButton.attachTo(null, null);
        }
    }
}
