/*
 * Lists the lyric files on the device for one song and links the tapped file to that song. The
 * list starts empty: a background thread scans for files and the UI thread adds them. A tap saves
 * the file's path for the song and closes the screen. A long press opens a dialog for the file,
 * and onLyricRenamed keeps the rows in step when a file's path changes or the file is deleted.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import audioplayer.free.music.player.R;

import com.lb.library.ToastUtil;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.LyricFile;
import com.prisario.music.entity.Music;

import java.io.File;
import java.util.List;

import app.dialog2.LyricFileOperationDialog;
import app.lyric.LyricHelper;

import lrc.LyricFileManager;

/**
 * The lyric files found on the device, to pick one for a song. A long press renames or deletes a
 * file; the folder button browses folders instead.
 */
public class ActivityLyricList extends BaseActivity {

    private Music music;
    private ArrayAdapter<LyricFile> adapter;
    private TextView emptyView;

    public static void start(Context context, Music music) {
        context.startActivity(new Intent(context, ActivityLyricList.class).putExtra("music", music));
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        music = getIntent().getParcelableExtra("music");
        return music == null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lyric_list;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The base binding writes toString() into text1; getView then overwrites text1 with the
        // file name and fills text2 with its directory.
        adapter = new ArrayAdapter<LyricFile>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = super.getView(position, convertView, parent);
                ((TextView) item.findViewById(android.R.id.text1)).setText(getItem(position).getName());
                ((TextView) item.findViewById(android.R.id.text2)).setText(getItem(position).getDirectory());
                return item;
            }
        };
        ListView listView = findViewById(R.id.lyric_list);
        emptyView = findViewById(R.id.lyric_list_empty);
        // The empty view shows whenever the adapter has no rows, including the time before the
        // scan finishes.
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            LyricHelper.saveLyricPath(music, adapter.getItem(position).getPath());
            ToastUtil.show(this, R.string.succeed);
            finish();
        });
        listView.setOnItemLongClickListener((parent, itemView, position, id) -> {
            LyricFileOperationDialog.newInstance(adapter.getItem(position)).show(getSupportFragmentManager(), null);
            // Returning true consumes the long press, so the item click does not also assign the
            // file to the song.
            return true;
        });
        findViewById(R.id.lyric_list_browse).setOnClickListener(v -> ActivityLrcBrowser.start(this, music));
        // The scan runs off the UI thread; its result reaches the adapter through runOnUiThread,
        // because the adapter is bound to the list.
        new Thread(() -> {
            List<LyricFile> files = LyricFileManager.scanLyricFiles();
            runOnUiThread(() -> {
                adapter.addAll(files);
                // The empty text is set only once the scan is done, so until then the empty view
                // keeps the text it started with.
                emptyView.setText(R.string.no_lrc_1);
            });
        }).start();
    }

    /**
     * A file was renamed or, with a null newPath, deleted.
     */
    public void onLyricRenamed(String oldPath, String newPath) {
        for (int i = 0; i < adapter.getCount(); i++) {
            LyricFile file = adapter.getItem(i);
            // Only the first row with that path changes, then the method returns. Example:
            // /sdcard/a.lrc renamed to /sdcard/lyrics/b.lrc gives the name b.lrc.
            if (file.getPath().equals(oldPath)) {
                if (newPath == null) {
                    adapter.remove(file);
                } else {
                    file.setPath(newPath);
                    file.setName(new File(newPath).getName());
                    adapter.notifyDataSetChanged();
                }
                return;
            }
        }
    }
}
