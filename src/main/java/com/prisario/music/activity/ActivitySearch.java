/*
 * Hosts the search fragment together with the two playback control fragments, under a sliding-up
 * panel. The Back button closes the panel first and leaves the activity only when the panel had
 * nothing to close.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.panel.SlidingPanelListener;
import com.prisario.music.view.panel.SlidingUpPanelLayout;
import com.lb.library.AndroidUtil;

import container.PanelContainer;

import app.musiclist.ControlBarFragment;
import app.musiclist.MainControlFragment;
import app.musiclist.SearchFragment;

public class ActivitySearch extends BaseActivity {

    private SlidingUpPanelLayout slidingPanel;

    public static void start(Context context) {
        AndroidUtil.start(context, ActivitySearch.class);
    }

    @Override
    protected void initView(View container, Bundle savedInstanceState) {
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.main_sliding_up_panel);
        // The root view passed in is cast to PanelContainer, so the layout's root must be one.
        slidingPanel.addPanelListener(new SlidingPanelListener((PanelContainer) container, slidingPanel));

        // Only on first creation; after recreation the fragment manager restores the three
        // fragments.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fragment_container, SearchFragment.newInstance(), SearchFragment.class.getSimpleName())
                .replace(R.id.main_fragment_banner, MainControlFragment.newInstance(), MainControlFragment.class.getSimpleName())
                .replace(R.id.main_fragment_banner_2, ControlBarFragment.newInstance(), ControlBarFragment.class.getSimpleName())
                .commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void onBackPressed() {
        // closePanel returns false when there was nothing to close, and only then does Back go to
        // the default handling.
        if (!slidingPanel.closePanel()) {
            super.onBackPressed();
        }
    }

}
