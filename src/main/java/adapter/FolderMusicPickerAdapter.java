/*
 * Holds two lists of tickable rows, one of folders and one of songs, and hands one of them to the
 * filtering base adapter according to the mode. setMode swaps the shown list and applies the
 * search text; setFolderList and setMusicList rebuild a list, carrying ticks over from equal old
 * entries, and refresh the shown rows only when that list is the visible one. Ticks live on the
 * SelectItem objects themselves, so they survive mode switches and filtering. Every tick change
 * ends in notifySelectionChanged, which reports the combined count of ticked folders and songs.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import app.ads2.MusicSetUtil;
import app.image.ImageLoader;
import select.MusicSelectItem;
import select.MusicSetSelectItem;
import select.SelectItem;

/**
 * Picks folders (mode 0) and songs (mode 1) in one list that shows one mode at a time. Ticks are
 * kept in both modes, so folders and songs can be picked together.
 */
public class FolderMusicPickerAdapter extends SelectAdapter<SelectItem> {

    /**
     * Rows for mode 0; each is a MusicSetSelectItem, which the casts in setFolderList, matches and
     * bind rely on.
     */
    private final List<SelectItem> folderItems = new ArrayList<>();
    /**
     * Rows for mode 1; each is a MusicSelectItem.
     */
    private final List<SelectItem> musicItems = new ArrayList<>();
    /**
     * Starts at 0, so a folder list given before any setMode call is shown at once.
     */
    private int mode;
    private SelectionListener selectionListener;

    public FolderMusicPickerAdapter(Context context) {
        super(LayoutInflater.from(context));
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public int getMode() {
        return mode;
    }

    /** Shows the folders (0) or the songs (1), filtered by the text. */
    public void setMode(int mode, String searchText) {
        this.mode = mode;
        // Any mode other than 0 shows the songs; setAllItems filters with the old search text,
        // then filter applies the new one.
        setAllItems(mode == 0 ? folderItems : musicItems);
        filter(searchText);
    }

    /** Replaces the folders; folders ticked before stay ticked. */
    public void setFolderList(List<MusicSet> folders) {
        // Old ticks are collected before the list is cleared, then matched against the new folders
        // with equals; a ticked folder missing from the new list loses its tick.
        List<MusicSet> ticked = new ArrayList<>();
        for (SelectItem item : folderItems) {
            if (item.isSelected()) {
                ticked.add(((MusicSetSelectItem) item).getMusicSet());
            }
        }
        folderItems.clear();
        for (MusicSet folder : folders) {
            MusicSetSelectItem item = new MusicSetSelectItem(folder);
            item.setSelected(ticked.contains(folder));
            folderItems.add(item);
        }
        onListChanged(0);
    }

    /** Replaces the songs; songs ticked before stay ticked. */
    public void setMusicList(List<Music> musics) {
        List<Music> ticked = new ArrayList<>();
        for (SelectItem item : musicItems) {
            if (item.isSelected()) {
                ticked.add(((MusicSelectItem) item).getMusic());
            }
        }
        musicItems.clear();
        for (Music music : musics) {
            MusicSelectItem item = new MusicSelectItem(music);
            item.setSelected(ticked.contains(music));
            musicItems.add(item);
        }
        onListChanged(1);
    }

    private void onListChanged(int listMode) {
        // Rows are refreshed only when the rebuilt list is on screen, but the count is reported
        // either way, since dropped entries may have taken ticks with them.
        if (mode == listMode) {
            setAllItems(listMode == 0 ? folderItems : musicItems);
        }
        notifySelectionChanged();
    }

    /** The ticked folders, then the ticked songs. */
    public List<SelectItem> getSelectedItems() {
        // Folders come first, each list in its own order, and rows hidden by the filter or by the
        // mode still count. Example: 2 ticked folders and 3 ticked songs give 5 items, the folders
        // at index 0 and 1.
        List<SelectItem> selected = new ArrayList<>();
        for (SelectItem item : folderItems) {
            if (item.isSelected()) selected.add(item);
        }
        for (SelectItem item : musicItems) {
            if (item.isSelected()) selected.add(item);
        }
        return selected;
    }

    private void notifySelectionChanged() {
        if (selectionListener != null) {
            selectionListener.onSelectedCountChanged(getSelectedItems().size());
        }
    }

    @Override
    protected boolean matches(SelectItem item, String text) {
        // Songs match on title or artist; any other item is taken as a folder and matches on its
        // name.
        if (item instanceof MusicSelectItem) {
            Music music = ((MusicSelectItem) item).getMusic();
            return contains(music.getTitle(), text) || contains(music.getArtist(), text);
        }
        return contains(((MusicSetSelectItem) item).getMusicSet().getName(), text);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.activity_music_select_item, parent, false);
        applyTheme(itemView);
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ItemHolder) holder).bind(getItems().get(position));
    }

    /**
     * One row of either kind; it remembers its item so a tap can flip that item's tick.
     */
    private class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView albumView;
        private final TextView titleView;
        private final TextView artistView;
        private final ImageView selectView;
        private SelectItem item;

        ItemHolder(View itemView) {
            super(itemView);
            albumView = itemView.findViewById(R.id.music_item_album);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            selectView = itemView.findViewById(R.id.music_item_select);
            itemView.setOnClickListener(this);
        }

        void bind(SelectItem item) {
            this.item = item;
            if (item instanceof MusicSelectItem) {
                Music music = ((MusicSelectItem) item).getMusic();
                titleView.setText(music.getTitle());
                artistView.setText(music.getArtist());
                ImageLoader.loadMusicCoverWithIcon(albumView, music, 1);
            } else {
                MusicSet folder = ((MusicSetSelectItem) item).getMusicSet();
                // The folder's name, with its full path below.
                titleView.setText(MusicSetUtil.getSetDisplayName(folder));
                artistView.setText(folder.getName());
                ImageLoader.loadSetCoverWithIcon(albumView, folder, 1);
            }
            // A recycled row takes its tick from the new item, not from the one it showed before.
            selectView.setSelected(item.isSelected());
        }

        @Override
        public void onClick(View v) {
            // The item's own flag is the tick, which getSelectedItems reads later; only this row's
            // icon is redrawn rather than the whole list.
            item.setSelected(!item.isSelected());
            selectView.setSelected(item.isSelected());
            notifySelectionChanged();
        }
    }
}
