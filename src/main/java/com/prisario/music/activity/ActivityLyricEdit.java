/*
 * Lets the user edit a song's lyric as text and save it as a file. On a fresh start it asks
 * LyricSearchManager for the song's lyric and, for the accepted result states, fills the field
 * with it, time tags tinted in the theme colour. Save writes the text through LyricFileManager
 * and, only when a path comes back, records that path for the song and closes the screen.
 */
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

import app.lyric.LyricHelper;
import app.lyric.LyricReader;
import app.lyric.LyricRequest;
import app.lyric.LyricSearchResult;
import app.lyric.LyricSource;
import app.theme.ThemeManager;

import lrc.LyricFileManager;

import search.LyricSearchManager;

/**
 * Edits the text of a song's lyric (time tags tinted), or writes a new one when the song has none.
 */
public class ActivityLyricEdit extends BaseActivity {

    private Music music;
    private EditText editText;

    /**
     * The song goes in the "music" extra that initData reads back.
     */
    public static void start(Context context, Music music) {
        context.startActivity(new Intent(context, ActivityLyricEdit.class).putExtra("music", music));
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        music = getIntent().getParcelableExtra("music");
        // True when the intent carried no song; save and the lyric request both use music without
        // a null check.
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
        // Only on a fresh start: after recreation the field keeps its restored text rather than
        // being overwritten by a new search.
        if (savedInstanceState == null) {
            // The lyric the player shows for the song: its set file or the one found beside it.
            LyricSearchManager.getInstance().request(new LyricRequest(music), 7, new LyricSource() {
                @Override
                public void load(LyricRequest request) {
                }

                @Override
                public boolean hasLyric(LyricRequest request) {
                    return !isFinishing();
                }

                @Override
                public void onLoaded(LyricRequest request, LyricSearchResult result) {
                    // Only results in state 0 or 5 fill the field; any other state leaves it empty
                    // so a new lyric can be typed.
                    if (result.getState() == 0 || result.getState() == 5) {
                        editText.setText(LyricReader.readColoredLyric(result, ThemeManager.getInstance().getTheme().getThemeColor()));
                    }
                }

                @Override
                public boolean isAvailable(Context context) {
                    return true;
                }
            });
        }
    }

    private void save() {
        String text = editText.getText().toString();
        // Whitespace-only text is refused, so no empty lyric file is written.
        if (TextUtils.isEmpty(text.trim())) {
            ToastUtil.show(this, R.string.equalizer_edit_input_error);
            return;
        }
        String path = LyricFileManager.saveLyric(music, text);
        // A null path means nothing was saved; the song's lyric path is then left as it was.
        if (path == null) {
            ToastUtil.show(this, R.string.failed);
            return;
        }
        LyricHelper.saveLyricPath(music, path);
        ToastUtil.show(this, R.string.succeed);
        finish();
    }
}
