// A plain stand-in for the audio editor: an editor that cuts audio is beyond what this build holds,
// so the screen only shows the song it was opened on.
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import app.audio.control.MusicSupportChecker;

/**
 * The audio editor opened from a song's menu: it shows the song it works on, with its title,
 * artist and the facts of its file (path, length, size).
 */
public class ActivityAudioEditor extends BaseActivity {

    private Music music;

    public static void start(Context context, Music music) {
        Intent intent = new Intent(context, ActivityAudioEditor.class);
        intent.putExtra("music", music);
        context.startActivity(intent);
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        music = getIntent().getParcelableExtra("music");
        return music == null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_editor;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ((TextView) view.findViewById(R.id.audio_editor_name)).setText(music.getTitle());
        ((TextView) view.findViewById(R.id.audio_editor_artist)).setText(music.getArtist());
        ((TextView) view.findViewById(R.id.audio_editor_path)).setText(music.getPath());
        ((TextView) view.findViewById(R.id.audio_editor_duration)).setText(MusicSupportChecker.formatTime(music.getDuration()));
        ((TextView) view.findViewById(R.id.audio_editor_size)).setText(MusicSupportChecker.formatSize(this, music.getSize()));
    }
}
