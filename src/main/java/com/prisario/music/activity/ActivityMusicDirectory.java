/*
 * Shows the song library as a folder tree built from the song paths. A load yields two lists,
 * every song and the songs the library shows; onLoadFinished stores them, finds the root with
 * commonDirectory and calls showDirectory. showDirectory groups the songs under the current path
 * into subfolder rows and song rows and hands them to DirectoryAdapter. EntryHolder rows call
 * showDirectory again for folders and play a song or offer to restore it, and back climbs through
 * parent paths up to the root. rootPath, currentPath and the two song collections are state shared
 * by all of these.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Map;
import java.util.TreeMap;

import app.ads2.MusicSetUtil;
import app.ads2.ToolbarTint;
import app.audio.control.AudioController;
import app.data.MusicDataManager;
import app.dialog2.DirectoryRestoreDialog;
import app.image.DefaultIcons;
import app.image.ImageLoader;
import app.theme.ThemeManager;
import app.ui.EmptyViewModel;
import folder.FolderItem;

/**
 * Browses the songs by directory. It starts at the deepest directory that holds every song; each
 * level lists its subdirectories that hold music, with their song or subdirectory count, then its
 * own songs. A tap opens a directory or plays the level's songs from the tapped one; back goes up a
 * level and leaves at the top. Songs of hidden folders and deleted songs are listed dimmed: a tap
 * offers to restore them, and the menu opens the deleted songs for batch editing.
 */
public class ActivityMusicDirectory extends BaseActivity {

    /**
     * Every song from the last load, including hidden and deleted ones; the folder tree is built
     * from these paths.
     */
    private final List<Music> allMusics = new ArrayList<>();
    /** The songs that the library shows; the others are hidden by their folder or deleted. */
    private final Set<Music> shownMusics = new HashSet<>();
    /**
     * Top of the tree, from commonDirectory; null, for example, when there are no songs.
     */
    private String rootPath;
    /**
     * The level on screen; kept across reloads while it stays inside rootPath.
     */
    private String currentPath;
    private TextView pathText;
    private DirectoryAdapter adapter;
    private EmptyViewModel emptyView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActivityMusicDirectory.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_directory;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.music_directory);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.getMenu().add(R.string.batch_edit).setOnMenuItemClickListener(item -> {
            ActivityDeletedMusic.launch(this);
            return true;
        });
        ToolbarTint.tint(toolbar);
        pathText = view.findViewById(R.id.directory_path);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new DirectoryAdapter();
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyViewModel(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyView.setText(getString(R.string.music_empty));
        // The loading state stays until onLoadFinished clears it.
        emptyView.setLoading(true);
        startLoading(null);
    }

    /** The library changed: the songs are read again and the same level is shown if it is left. */
    @Override
    public void onRefresh() {
        startLoading(null);
    }

    @Override
    protected Object loadInBackground(Object request) {
        // Index 0 fills allMusics and index 1 fills shownMusics in onLoadFinished, so the two must
        // stay in this order.
        return new List[]{MusicDataManager.getInstance().getMusicList(-16), MusicDataManager.getInstance().getMusicList(-1)};
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onLoadFinished(Object request, Object result) {
        emptyView.setLoading(false);
        allMusics.clear();
        allMusics.addAll(((List<Music>[]) result)[0]);
        shownMusics.clear();
        shownMusics.addAll(((List<Music>[]) result)[1]);
        rootPath = commonDirectory(allMusics);
        // Example: with rootPath /m and currentPath /m/rock the user stays in /m/rock; if the
        // songs now share the root /n, /m/rock lies outside it and the view resets to /n.
        String path = currentPath != null && isWithin(currentPath, rootPath) ? currentPath : rootPath;
        showDirectory(path);
        // A level whose songs are all gone falls back to the top.
        if (adapter.getItemCount() == 0 && path != null && !path.equals(rootPath)) {
            showDirectory(rootPath);
        }
    }

    @Override
    public void onBackPressed() {
        // Climbs only while below the root; at the root, or with no root, back leaves the screen.
        if (currentPath != null && !currentPath.equals(rootPath)) {
            showDirectory(new File(currentPath).getParent());
        } else {
            super.onBackPressed();
        }
    }

    /** Lists the subdirectories with music and the songs of the directory. */
    private void showDirectory(String path) {
        currentPath = path;
        pathText.setText(path);
        // Subdirectory path, by name, to the songs and the subdirectory names directly in it.
        Comparator<String> byName = String.CASE_INSENSITIVE_ORDER.thenComparing(Comparator.naturalOrder());
        Map<String, List<Music>> folderMusics = new TreeMap<>(byName);
        Map<String, List<String>> folderChildren = new TreeMap<>(byName);
        List<Music> musics = new ArrayList<>();
        for (Music music : allMusics) {
            String parent = new File(music.getPath()).getParent();
            // With a null path nothing is listed, so the level shows as empty.
            if (path == null || parent == null) {
                continue;
            }
            if (parent.equals(path)) {
                musics.add(music);
            } else if (isWithin(parent, path)) {
                String rest = parent.substring(path.length() + 1);
                int slash = rest.indexOf(File.separatorChar);
                String folder = path + File.separator + (slash < 0 ? rest : rest.substring(0, slash));
                // Every folder gets a song list, even one whose songs all sit deeper, so it still
                // gets a row, with an empty song list.
                folderMusics.computeIfAbsent(folder, k -> new ArrayList<>());
                List<String> children = folderChildren.computeIfAbsent(folder, k -> new ArrayList<>());
                if (slash < 0) {
                    folderMusics.get(folder).add(music);
                } else {
                    String rest2 = rest.substring(slash + 1);
                    int slash2 = rest2.indexOf(File.separatorChar);
                    String child = slash2 < 0 ? rest2 : rest2.substring(0, slash2);
                    // Several songs in /m/a/b would add b again; this check counts each subfolder
                    // once.
                    if (!children.contains(child)) {
                        children.add(child);
                    }
                }
            }
        }
        List<Object> items = new ArrayList<>();
        List<FolderItem> folderItems = new ArrayList<>();
        for (Map.Entry<String, List<Music>> entry : folderMusics.entrySet()) {
            items.add(entry.getKey());
            // folderItems lines up with the first rows because all folders are added before any
            // song, so a folder row's position is also its index here.
            folderItems.add(new FolderItem(entry.getValue().size(), folderChildren.get(entry.getKey()).size()));
        }
        items.addAll(musics);
        // musics is passed on its own so that a tap plays only this level's songs, not the folder
        // rows.
        adapter.setData(items, folderItems, musics);
        if (items.isEmpty()) {
            emptyView.showEmpty();
        } else {
            emptyView.showContent();
        }
    }

    /** Whether the path is the directory itself or lies below it. */
    private static boolean isWithin(String path, String directory) {
        // The separator is appended so that a sibling with the same prefix does not match:
        // /music/rock is within /music, /musicx is not.
        return directory != null && (path.equals(directory) || path.startsWith(directory + File.separator));
    }

    /** The deepest directory that holds every song; null when there are none. */
    private static String commonDirectory(List<Music> musics) {
        String common = null;
        for (Music music : musics) {
            String parent = new File(music.getPath()).getParent();
            if (parent == null) {
                continue;
            }
            // The first song with a parent sets the candidate; each later song climbs it until its
            // parent lies within. Example: /a/b/x.mp3 then /a/c/y.mp3 gives /a/b, then /a/c is not
            // within it, so it climbs to /a.
            if (common == null) {
                common = parent;
            }
            while (common != null && !isWithin(parent, common)) {
                common = new File(common).getParent();
            }
        }
        return common;
    }

    /** The rows of one level: directories (their paths) first, then songs. */
    private class DirectoryAdapter extends RecyclerView.Adapter<EntryHolder> {

        /**
         * Replaced as a whole by setData, never edited in place.
         */
        private List<Object> items = new ArrayList<>();
        private List<FolderItem> folderItems = new ArrayList<>();
        private List<Music> musics = new ArrayList<>();

        void setData(List<Object> items, List<FolderItem> folderItems, List<Music> musics) {
            this.items = items;
            this.folderItems = folderItems;
            this.musics = musics;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public EntryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = getLayoutInflater().inflate(R.layout.activity_music_directory_item, parent, false);
            ThemeManager.getInstance().applyTheme(itemView, ActivityMusicDirectory.this);
            return new EntryHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull EntryHolder holder, int position) {
            Object item = items.get(position);
            if (item instanceof String) {
                holder.bindFolder((String) item, folderItems.get(position));
            } else {
                holder.bindMusic((Music) item);
            }
        }
    }

    private class EntryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView imageView;
        private final TextView titleView;
        private final TextView extraView;
        private String folder;
        private Music music;

        EntryHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.music_item_image);
            titleView = itemView.findViewById(R.id.music_item_title);
            extraView = itemView.findViewById(R.id.music_item_artist);
            itemView.setOnClickListener(this);
        }

        void bindFolder(String folder, FolderItem folderItem) {
            this.folder = folder;
            this.music = null;
            // Holders are reused, so a folder row resets any alpha left over from a dimmed song
            // row.
            itemView.setAlpha(1f);
            titleView.setText(new File(folder).getName());
            extraView.setText(MusicSetUtil.formatFolderCount(folderItem));
            imageView.setImageResource(DefaultIcons.defaultFolderIcon());
        }

        void bindMusic(Music music) {
            // Clearing folder sends onClick to the song branches for this row.
            this.folder = null;
            this.music = music;
            titleView.setText(music.getTitle());
            extraView.setText(music.getArtist());
            ImageLoader.loadMusicCover(imageView, music);
            itemView.setAlpha(shownMusics.contains(music) ? 1f : 0.5f);
        }

        @Override
        public void onClick(View v) {
            if (folder != null) {
                showDirectory(folder);
            } else if (!shownMusics.contains(music)) {
                DirectoryRestoreDialog.newInstance(music).show(getSupportFragmentManager(), null);
            } else {
                // Copies the level's songs, drops those not shown, and plays from the tapped
                // song's index in the filtered list. Example: A shown, B hidden, C shown; a tap on
                // C plays [A, C] from index 1.
                List<Music> musics = new ArrayList<>(adapter.musics);
                musics.retainAll(shownMusics);
                AudioController.getInstance().playMusicList(musics, musics.indexOf(music));
            }
        }
    }
}
