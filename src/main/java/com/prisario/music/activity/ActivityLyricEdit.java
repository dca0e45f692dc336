package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import audioplayer.free.music.player.R;

import com.lb.library.ToastUtil;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

import app.lyric.LyricHelper;
import app.util.AppDebug;

import lrc.LyricFileManager;

import lyricsource.FileLyricSource;

/**
 * Edits the text of a song's lyric file, or writes a new one when the song has none.
 */
public class ActivityLyricEdit extends BaseActivity {

    private Music music;
    private EditText editText;

    public static void start(Context context, Music music) {
        context.startActivity(new Intent(context, ActivityLyricEdit.class).putExtra("music", music));
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        music = getIntent().getParcelableExtra("music");
        return music == null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lyric_edit;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        editText = findViewById(R.id.lyric_edit_text);
        findViewById(R.id.lyric_edit_save).setOnClickListener(v -> save());
        String path = music.getLyricPath();
        if (savedInstanceState == null && path != null && new File(path).isFile()) {
            StringBuilder text = new StringBuilder();
            try (BufferedReader reader = new FileLyricSource(path).openReader()) {
                String line;
                while ((line = reader.readLine()) != null) {
                    text.append(line).append('\n');
                }
            } catch (IOException e) {
                AppDebug.logError("ActivityLyricEdit", e);
            }
            editText.setText(text);
        }
    }

    private void save() {
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            ToastUtil.show(this, R.string.equalizer_edit_input_error);
            return;
        }
        String path = LyricFileManager.saveLyric(music, text);
        if (path == null) {
            ToastUtil.show(this, R.string.failed);
            return;
        }
        LyricHelper.saveLyricPath(music, path);
        ToastUtil.show(this, R.string.succeed);
        finish();
    }
}
