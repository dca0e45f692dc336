/*
 * Entry point for launcher shortcuts and shortcuts that open a stored music set. initData handles
 * the shuffle and play actions on launch and finishes without showing the list. Otherwise initView
 * adds the two control fragments, and handleIntent picks the main fragment: search, recently
 * added, or a set decoded from the JSON extras. Later intents reach handleIntent through
 * onNewIntent. For a stored set, startLoading runs an existence check in loadInBackground, and
 * onLoadFinished closes the screen with a toast when the set no longer exists.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.panel.SlidingPanelListener;
import com.prisario.music.view.panel.SlidingUpPanelLayout;

import container.PanelContainer;

import app.data.MusicDataManager;

import app.musiclist.AlbumFragment;
import app.musiclist.ControlBarFragment;
import app.musiclist.MainControlFragment;
import app.musiclist.PlaylistMusicFragment;
import app.musiclist.SearchFragment;

import helper.ContentInsetUtil;
import app.ads2.DialogUtil;
import app.ads2.MusicSetUtil;

import app.dialog.MusicBaseDialog;

import app.audio.control.AudioController;

import com.lb.library.ToastUtil;

public class ActivityShortcutLauncher extends BaseActivity {

    private CustomFloatingActionButton floatButton;
    private RecyclerLocationView locationView;

    private SlidingUpPanelLayout slidingPanel;

    /**
     * Shuffle and play are checked here as well because intents delivered through onNewIntent
     * never pass through initData. Every other action replaces the main fragment.
     */
    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        MusicBaseDialog fragment;
        if ("com.prisario.music.ACTION_SHUFFLE".equals(action)) {
            AudioController.getInstance().playMusicSetOrList(MusicSetUtil.createSongsSet(this), null);
            finish();
        } else if ("com.prisario.music.ACTION_PLAY".equals(action)) {
            AudioController.getInstance().play();
            finish();
        } else {
            if ("com.prisario.music.ACTION_SEARCH".equals(action)) {
                fragment = SearchFragment.newInstance();
            } else if ("com.prisario.music.ACTION_RECENT_ADDED".equals(action)) {
                fragment = AlbumFragment.newInstance(MusicSetUtil.createRecentAddSet(this), false);
            } else {
                // set stays null unless extra_type is "music_set", and the recently added set is
                // the fallback. For example, an intent with no action and no extras shows the
                // recently added set in an AlbumFragment.
                MusicSet set = null;
                String type = intent.getStringExtra("extra_type");
                String data = intent.getStringExtra("extra_data");
                if ("music_set".equals(type)) {
                    set = MusicSetUtil.fromJson(data);
                    // Only ids above 1 are checked for existence. The result arrives in
                    // onLoadFinished, which finishes if the set is gone.
                    if (set.getId() > 1) {
                        startLoading(set);
                    }
                }
                if (set == null) {
                    set = MusicSetUtil.createRecentAddSet(this);
                }
                // Playlists open in PlaylistMusicFragment; every other kind of set opens in
                // AlbumFragment.
                if (DialogUtil.isPlaylist(set)) {
                    fragment = PlaylistMusicFragment.newInstance(set, false);
                } else {
                    fragment = AlbumFragment.newInstance(set, false);
                }
            }
            showFragment(fragment, false);
        }
    }

    /**
     * The extras are read back in handleIntent; extraType "music_set" with a JSON extraData opens
     * that set.
     */
    public static void startWithExtras(Context context, String extraType, String extraData) {
        Intent intent = new Intent(context, ActivityShortcutLauncher.class);
        intent.putExtra("extra_type", extraType);
        intent.putExtra("extra_data", extraData);
        context.startActivity(intent);
    }

    /**
     * The fragment's simple class name is used as its tag. commitAllowingStateLoss lets the
     * replace run even after state has been saved, for example from onNewIntent, at the cost of
     * the change possibly being lost on restore.
     */
    @Override
    public void showFragment(Fragment fragment, boolean addToBackStack) {
        String tag = fragment.getClass().getSimpleName();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_fragment_container, fragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onPostReady() {
        // Posting defers the fragment lookup to a later pass of the main thread, after the pending
        // fragment transaction has had a chance to run. With no main fragment, the button is
        // detached.
        floatButton.post(new Runnable() {
            @Override
            public void run() {
                MusicBaseDialog mainFragment = (MusicBaseDialog) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                if (mainFragment != null) {
                    mainFragment.setupFloatingButton(floatButton, locationView);
                } else {
                    floatButton.attachTo(null, null);
                }
            }
        });
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ContentInsetUtil.apply(view, R.id.main_fragment_container);
        floatButton = (CustomFloatingActionButton) findViewById(R.id.main_float_button);
        // The button and the location view start hidden until the main fragment configures them in
        // onPostReady.
        floatButton.setShown(false);

        locationView = (RecyclerLocationView) findViewById(R.id.recyclerview_location);
        locationView.setAllowShown(false);
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.main_sliding_up_panel);
        slidingPanel.addPanelListener(new SlidingPanelListener((PanelContainer) view, slidingPanel));

        // Only on first creation. After recreation the fragments are restored, and the launch
        // intent is not handled a second time.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.main_fragment_banner, MainControlFragment.newInstance(), MainControlFragment.class.getSimpleName());
            ft.replace(R.id.main_fragment_banner_2, ControlBarFragment.newInstance(), ControlBarFragment.class.getSimpleName());
            ft.commitAllowingStateLoss();
            handleIntent(getIntent());
        }
        onPostReady();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shortcut_launcher;
    }

    /**
     * Returns true for the shuffle and play actions, which finish at once; every other action goes
     * to the base handling.
     */
    @Override
    protected boolean initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String action = intent.getAction();
        if ("com.prisario.music.ACTION_SHUFFLE".equals(action)) {
            AudioController.getInstance().playMusicSetOrList(MusicSetUtil.createSongsSet(this), null);
            finish();
            return true;
        }
        if ("com.prisario.music.ACTION_PLAY".equals(action)) {
            AudioController.getInstance().play();
            finish();
            return true;
        }
        return super.initData(savedInstanceState);
    }

    @Override
    protected Object loadInBackground(Object param) {
        // Only MusicSet params get an existence check; its Boolean result is read in onLoadFinished.
        if (param instanceof MusicSet) {
            return MusicDataManager.getInstance().checkSetExists((MusicSet) param);
        }
        return super.loadInBackground(param);
    }

    @Override
    public void onBackPressed() {
        if (!slidingPanel.closePanel()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onLoadFinished(Object param, Object result) {
        // Only a false existence result acts here. The toast and finish leave the stored set
        // unshown, and every result still reaches the base class.
        if (param instanceof MusicSet && result instanceof Boolean) {
            boolean exist = (Boolean) result;
            if (!exist) {
                ToastUtil.show(this, R.string.playlist_not_exit);
                finish();
            }
        }
        super.onLoadFinished(param, result);
    }

}
