package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;

import java.util.List;

import app.data.MusicDataManager;
import app.musiclist.GuideFragment;
import app.musiclist.LibraryFragment;
import app.musiclist.MainControlFragment;
import app.musiclist.SlidingMenuFragment;

/**
 * The launcher screen: the library with the mini player below it, and the sliding menu in a
 * drawer.
 */
public class MainActivity extends BaseActivity {

    private DrawerLayout drawerLayout;

    public MainActivity() {
        // A playlist made with the new playlist dialog goes to launcher 100, which opens the song
        // picker for it; the picker adds the ticked songs itself.
        registerResultLauncher(100, new ActivityResultContract<MusicSet, Integer>() {
            @Override
            public Intent createIntent(Context context, MusicSet playlist) {
                return new Intent(context, ActivityMusicSelect.class).putExtra("KEY_MUSIC_SET", playlist);
            }

            @Override
            public Integer parseResult(int resultCode, Intent intent) {
                return resultCode;
            }
        }, resultCode -> {
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        drawerLayout = view.findViewById(R.id.main_drawer_layout);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, LibraryFragment.newInstance(), LibraryFragment.class.getSimpleName())
                    .replace(R.id.main_bottom_control_container, MainControlFragment.newInstance(), MainControlFragment.class.getSimpleName())
                    .replace(R.id.main_sliding_menu_container, new SlidingMenuFragment(), SlidingMenuFragment.class.getSimpleName())
                    .commit();
        }
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /** The user's playlists, as the Playlists tab lists them. */
    public List getMusicSetList() {
        return MusicDataManager.getInstance().getPlaylists(false);
    }

    /** Shows the playlist guide over the whole screen; back or its button closes it. */
    public void showPlaylistGuide() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_guide_container, new GuideFragment(), GuideFragment.class.getSimpleName())
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /** Builds the library anew, so that settings read while building it take effect. */
    public void refreshLayout() {
        showFragment(LibraryFragment.newInstance(), false);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }
}
