/*
 * Sends the user to a browser search for a song's lyric, then saves text pasted back into this
 * screen as that song's lyric file. The query field holds the current search terms: startSearch
 * replaces it, and a tap on the query view hands its current value to a dialog. Saving writes the
 * text through LyricFileManager and then records the returned path for the song.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import audioplayer.free.music.player.R;

import com.lb.library.ToastUtil;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import app.dialog2.LrcNetSaveDialog;
import app.lyric.LyricHelper;

import lrc.LyricFileManager;

/**
 * Web lyric search for a song: the search runs in the browser, and the user pastes the lyric
 * found there to save it as the song's lyric. Tapping the query edits it and searches again.
 */
public class ActivityLrcNetSearch extends BaseActivity {

    private Music music;
    private String query;
    private TextView queryView;
    private EditText contentView;

    public static void start(Context context, Music music, String query) {
        context.startActivity(new Intent(context, ActivityLrcNetSearch.class)
                .putExtra("music", music).putExtra("query", query));
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        music = getIntent().getParcelableExtra("music");
        query = getIntent().getStringExtra("query");
        // Only the song is required; the query may be absent.
        return music == null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lrc_net_search;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        queryView = findViewById(R.id.lrc_net_query);
        queryView.setText(query);
        // The lambda reads the query field at tap time, so the dialog gets the latest search
        // terms.
        queryView.setOnClickListener(v -> LrcNetSaveDialog.newInstance(query).show(getSupportFragmentManager(), null));
        contentView = findViewById(R.id.lrc_net_content);
        findViewById(R.id.lrc_net_save).setOnClickListener(v -> save());
        // This runs only on first creation, so recreating the screen doesn't open the browser
        // again.
        if (savedInstanceState == null) {
            startSearch(query);
        }
    }

    /**
     * Opens the browser on a web search for the lyric.
     */
    public void startSearch(String query) {
        this.query = query;
        queryView.setText(query);
        // The words " lyrics" are appended and the whole is encoded, so "Song Artist" becomes
        // "Song%20Artist%20lyrics".
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/search?q=" + Uri.encode(query + " lyrics"))));
    }

    private void save() {
        String text = contentView.getText().toString();
        // Whitespace-only text is rejected, but the text that is saved is not trimmed.
        if (TextUtils.isEmpty(text.trim())) {
            ToastUtil.show(this, R.string.equalizer_edit_input_error);
            return;
        }
        String path = LyricFileManager.saveLyric(music, text);
        // A null path means the file couldn't be written, and the song's lyric path is then left
        // unchanged.
        if (path == null) {
            ToastUtil.show(this, R.string.failed);
            return;
        }
        LyricHelper.saveLyricPath(music, path);
        ToastUtil.show(this, R.string.succeed);
        finish();
    }
}
