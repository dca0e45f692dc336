/*
 * Shows music folders as rows with cover, display name and song count, filtered by typed text
 * through the base SelectAdapter. Taps tick nothing; each one is passed with the folder, the row
 * view and its position to the click listener.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import com.prisario.music.entity.MusicSet;

import java.util.List;

import app.ads2.MusicSetUtil;
import app.image.ImageLoader;
import listener.ItemClickListener;

/**
 * The folders of the song picker, each with its number of songs. A tap on a folder goes to the
 * click listener, which opens the folder's songs.
 */
public class FolderSelectAdapter extends SelectAdapter<MusicSet> {

    /**
     * May stay null, in which case taps do nothing.
     */
    private ItemClickListener itemClickListener;

    public FolderSelectAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setFolderItems(List<MusicSet> folders) {
        // The search text already set still applies to the new folders.
        setAllItems(folders);
    }

    @Override
    protected boolean matches(MusicSet folder, String text) {
        // Matches on the display name, the same text the row shows as its title.
        return contains(MusicSetUtil.getSetDisplayName(folder), text);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.activity_music_select_folder_item, parent, false);
        applyTheme(itemView);
        return new FolderHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((FolderHolder) holder).bind(getItems().get(position));
    }

    private class FolderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView albumView;
        private final TextView titleView;
        private final TextView countView;
        private MusicSet folder;

        FolderHolder(View itemView) {
            super(itemView);
            albumView = itemView.findViewById(R.id.music_item_album);
            titleView = itemView.findViewById(R.id.music_item_title);
            // The second text line of the shared row layout holds the song count here.
            countView = itemView.findViewById(R.id.music_item_artist);
            itemView.setOnClickListener(this);
        }

        void bind(MusicSet folder) {
            this.folder = folder;
            titleView.setText(MusicSetUtil.getSetDisplayName(folder));
            countView.setText(MusicSetUtil.formatSongCount(folder.getMusicCount()));
            ImageLoader.loadSetCoverWithIcon(albumView, folder, 1);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // The position counts among the filtered rows shown now, not in the full folder
                // list.
                itemClickListener.onItemClicked(folder, v, getAdapterPosition());
            }
        }
    }
}
