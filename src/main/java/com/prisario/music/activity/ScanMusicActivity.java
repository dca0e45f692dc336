/*
 * Counts the songs that MusicDataManager returns for -1 off the main thread and shows the count.
 * open puts the autoScan flag in the intent. initView wires the views and, on a fresh start with
 * the flag set, calls startScan; each button tap calls it too. startScan locks the button and
 * calls startLoading, whose background result reaches onLoadFinished, which shows the count,
 * unlocks the button and tells AudioController the playlists changed.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.base.BaseActivity;

import app.ads2.MusicSetUtil;
import app.ads2.ToolbarTint;
import app.audio.control.AudioController;
import app.data.MusicDataManager;

/**
 * Scans the music library: reads the songs MediaStore holds through MusicDataManager, shows how
 * many were found and has every open list reload. Opened with autoScan, the scan starts at once;
 * the button scans again.
 */
public class ScanMusicActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra that carries the autoScan flag; initView reads it with false as the default.
     */
    private static final String KEY_AUTO_SCAN = "KEY_AUTO_SCAN";

    private ProgressBar progressBar;
    private TextView resultText;
    private TextView scanButton;

    public static void open(Context context, boolean autoScan) {
        Intent intent = new Intent(context, ScanMusicActivity.class);
        intent.putExtra(KEY_AUTO_SCAN, autoScan);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_music;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.scan_music);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        ToolbarTint.tint(toolbar);
        progressBar = view.findViewById(R.id.scan_progress);
        resultText = view.findViewById(R.id.scan_result);
        scanButton = view.findViewById(R.id.scan_button);
        scanButton.setOnClickListener(this);
        // A recreated screen does not scan again by itself.
        if (savedInstanceState == null && getIntent().getBooleanExtra(KEY_AUTO_SCAN, false)) {
            startScan();
        }
    }

    @Override
    public void onClick(View v) {
        startScan();
    }

    /**
     * The button stays disabled until onLoadFinished, so taps cannot start a second scan while one
     * runs.
     */
    private void startScan() {
        scanButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        resultText.setText(R.string.scanning);
        startLoading(null);
    }

    @Override
    protected Object loadInBackground(Object request) {
        // Runs on an IO thread; the count comes back boxed as an Integer, which onLoadFinished
        // casts back, so both must change together.
        return MusicDataManager.getInstance().getMusicList(-1).size();
    }

    @Override
    protected void onLoadFinished(Object request, Object result) {
        progressBar.setVisibility(View.GONE);
        // An empty library gives a count of 0, which goes to formatSongCount like any other count.
        resultText.setText(getString(R.string.scan_result_x, MusicSetUtil.formatSongCount((Integer) result)));
        scanButton.setEnabled(true);
        AudioController.getInstance().notifyPlaylistUpdated();
    }
}
