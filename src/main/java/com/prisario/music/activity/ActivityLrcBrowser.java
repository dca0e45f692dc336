/*
 * Lists one folder of shared storage at a time: its visible subfolders, then its lyric files, each
 * group sorted by name without regard to case. open() is the only place the listing is rebuilt. It
 * records the shown folder in the folder field, and refresh() and back navigation both rely on
 * that field. Choosing a file stores its path as the song's lyric and closes the screen.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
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
import java.util.ArrayList;
import java.util.List;

import app.dialog2.LyricFileOperationDialog;
import app.lyric.LyricHelper;

import lrc.LyricFileManager;

/**
 * Browses shared storage for a song's lyric: folders first, then .lrc files. Tapping a file sets
 * it as the lyric; a long press renames or deletes it; back goes up a folder.
 */
public class ActivityLrcBrowser extends BaseActivity {

    private Music music;
    /**
     * The top of external storage; back navigation stops here and then leaves the screen.
     */
    private File root;
    private File folder;
    private TextView pathView;
    private ArrayAdapter<File> adapter;

    public static void start(Context context, Music music) {
        context.startActivity(new Intent(context, ActivityLrcBrowser.class).putExtra("music", music));
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        music = getIntent().getParcelableExtra("music");
        return music == null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lrc_browser;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        pathView = findViewById(R.id.lrc_browser_path);
        adapter = new ArrayAdapter<File>(this, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView item = (TextView) super.getView(position, convertView, parent);
                File file = getItem(position);
                // Folders get a trailing slash so they stand apart from lyric files in the plain
                // list.
                item.setText(file.isDirectory() ? file.getName() + "/" : file.getName());
                return item;
            }
        };
        ListView listView = findViewById(R.id.lrc_browser_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            File file = adapter.getItem(position);
            if (file.isDirectory()) {
                open(file);
            } else {
                LyricHelper.saveLyricPath(music, file.getPath());
                ToastUtil.show(this, R.string.succeed);
                finish();
            }
        });
        listView.setOnItemLongClickListener((parent, itemView, position, id) -> {
            File file = adapter.getItem(position);
            if (file.isDirectory()) {
                // Returning false leaves a folder's long press unhandled; only files get the
                // rename-or-delete dialog.
                return false;
            }
            LyricFileOperationDialog.newInstance(new LyricFile(file)).show(getSupportFragmentManager(), null);
            return true;
        });
        root = Environment.getExternalStorageDirectory();
        open(root);
    }

    private void open(File folder) {
        this.folder = folder;
        pathView.setText(folder.getPath());
        List<File> folders = new ArrayList<>();
        List<File> files = new ArrayList<>();
        File[] children = folder.listFiles();
        // listFiles returns null for a folder that can't be read, and such a folder is listed as
        // empty.
        for (File child : children == null ? new File[0] : children) {
            // Names starting with a dot are hidden folders and are skipped.
            if (child.isDirectory() && !child.getName().startsWith(".")) {
                folders.add(child);
            } else if (LyricFileManager.isLyricFile(child)) {
                files.add(child);
            }
        }
        folders.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        files.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        // Files are appended after the sorted folders. Folders "b" and "A" with a file "a.lrc"
        // list as A/, b/, a.lrc.
        folders.addAll(files);
        adapter.clear();
        adapter.addAll(folders);
    }

    /**
     * Reads the open folder again, after a file in it was renamed or deleted.
     */
    public void refresh() {
        open(folder);
    }

    @Override
    public void onBackPressed() {
        // Going up stops at root or where a folder has no parent; in either case back leaves the
        // screen.
        if (folder != null && !folder.equals(root) && folder.getParentFile() != null) {
            open(folder.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
