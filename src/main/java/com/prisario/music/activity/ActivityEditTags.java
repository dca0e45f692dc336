/*
 * Writes new artist and album values to each song's MediaStore audio row, and also a title when a
 * single song is edited. A single song's tags show at once; a set's songs are loaded in the
 * background first, and the first song's tags fill the fields. Saving runs as a background task
 * over a snapshot of the loaded list. It updates the in-memory songs only where the MediaStore
 * write was allowed, then hands the list to AudioController and reports the result on the main
 * thread.
 */
package com.prisario.music.activity;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import audioplayer.free.music.player.R;

import com.lb.library.ToastUtil;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import app.audio.control.AudioController;
import app.data.BackgroundTask;
import app.data.MusicDataManager;

/**
 * Edits the title, artist and album of one song, or the artist and album of every song of an
 * album, artist or genre set. The tags are written to the songs' MediaStore rows; the queue's
 * copies take them as well.
 */
public class ActivityEditTags extends BaseActivity implements View.OnClickListener {

    /**
     * Each start method sets exactly one of music and musicSet; a non-null music is what selects
     * single-song mode in every branch below.
     */
    private Music music;
    private MusicSet musicSet;
    /** The songs being edited, once loaded. */
    private List<Music> musics;
    private EditText titleEdit;
    private EditText artistEdit;
    private EditText albumEdit;

    public static void start(Context context, Music music) {
        Intent intent = new Intent(context, ActivityEditTags.class);
        intent.putExtra("music", music);
        context.startActivity(intent);
    }

    public static void start(Context context, MusicSet musicSet) {
        Intent intent = new Intent(context, ActivityEditTags.class);
        intent.putExtra("set", musicSet);
        context.startActivity(intent);
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        music = getIntent().getParcelableExtra("music");
        musicSet = getIntent().getParcelableExtra("set");
        // True only when neither extra was given.
        return music == null && musicSet == null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_tags;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        titleEdit = view.findViewById(R.id.edit_tags_title);
        artistEdit = view.findViewById(R.id.edit_tags_artist);
        albumEdit = view.findViewById(R.id.edit_tags_album);
        view.findViewById(R.id.edit_tags_save).setOnClickListener(this);
        if (music != null) {
            musics = new ArrayList<>();
            musics.add(music);
            showTags(music);
        } else {
            // A set's songs share the tags edited here; the title stays each song's own.
            view.findViewById(R.id.edit_tags_title_layout).setVisibility(View.GONE);
            startLoading(musicSet);
        }
    }

    @Override
    protected Object loadInBackground(Object request) {
        return MusicDataManager.getInstance().getMusicList((MusicSet) request);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onLoadFinished(Object request, Object result) {
        musics = (List<Music>) result;
        // An empty set has nothing to edit, so the screen closes after the toast.
        if (musics.isEmpty()) {
            ToastUtil.show(this, R.string.list_is_empty);
            finish();
            return;
        }
        showTags(musics.get(0));
    }

    private void showTags(Music shown) {
        titleEdit.setText(shown.getTitle());
        artistEdit.setText(shown.getArtist());
        albumEdit.setText(shown.getAlbum());
    }

    @Override
    public void onClick(View v) {
        // musics stays null until a set's songs have loaded, so a save tap before then is ignored.
        if (v.getId() != R.id.edit_tags_save || musics == null) {
            return;
        }
        String title = titleEdit.getText().toString().trim();
        String artist = artistEdit.getText().toString().trim();
        String album = albumEdit.getText().toString().trim();
        // A set's title field is hidden, so only single-song mode requires a title; artist and
        // album are always required.
        if ((music != null && TextUtils.isEmpty(title)) || TextUtils.isEmpty(artist) || TextUtils.isEmpty(album)) {
            ToastUtil.show(this, R.string.input_error);
            return;
        }
        // The background loop walks this copy, so a later reload that replaces musics does not
        // affect it.
        List<Music> edited = new ArrayList<>(musics);
        Context context = getApplicationContext();
        BackgroundTask.execute(() -> {
            boolean saved = true;
            for (Music song : edited) {
                ContentValues values = new ContentValues();
                if (music != null) {
                    values.put(MediaStore.Audio.Media.TITLE, title);
                }
                values.put(MediaStore.Audio.Media.ARTIST, artist);
                values.put(MediaStore.Audio.Media.ALBUM, album);
                try {
                    context.getContentResolver().update(ContentUris.withAppendedId(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getId()), values, null, null);
                } catch (SecurityException e) {
                    // Another app's file that this app may not change.
                    saved = false;
                    // A refused row keeps its song's in-memory tags unchanged, and the loop goes
                    // on. With three songs and the second refused, the first and third are updated
                    // and the toast reports failure.
                    continue;
                }
                if (music != null) {
                    song.setTitle(title);
                }
                song.setArtist(artist);
                song.setAlbum(album);
            }
            // Every song of the snapshot is passed, including refused ones, which still carry
            // their old tags.
            AudioController.getInstance().updateMusics(edited);
            AudioController.getInstance().notifyPlaylistUpdated();
            // saved is reassigned in the loop, so the lambda can't capture it; this final copy can
            // be captured.
            boolean succeeded = saved;
            runOnUiThread(() -> {
                ToastUtil.show(context, succeeded ? R.string.succeed : R.string.failed);
                // On failure the screen stays open with the entered values, so the user can try
                // again.
                if (succeeded) {
                    finish();
                }
            });
        });
    }
}
