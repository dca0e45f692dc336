package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.image.ImageLoader;

/**
 * Songs with a tick each, for screens that pick songs. A tap on a row ticks or unticks it; the
 * selection is kept apart from the shown rows, so filtering does not lose it.
 */
public class MusicSelectAdapter extends SelectAdapter<Music> {

    /** Ticked songs in the order they were ticked. */
    private final Set<Music> selected = new LinkedHashSet<>();
    private SelectionListener selectionListener;
    /** The sort style the list arrived in; sorting by album shows the album on the second line. */
    private String sortKey;

    public MusicSelectAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    /** Shows the songs, already in the order of sortKey (null for none). */
    public void setData(List<Music> musics, String sortKey) {
        this.sortKey = sortKey;
        setAllItems(musics);
    }

    /** Ticks these songs as well, keeping the ticks already made. */
    public void setCheckedMusics(List<Music> musics) {
        if (musics != null) {
            selected.addAll(musics);
        }
        onSelectionChanged();
    }

    /** Makes these songs the whole selection. */
    public void setSelectedMusics(List<Music> musics) {
        selected.clear();
        if (musics != null) {
            selected.addAll(musics);
        }
        onSelectionChanged();
    }

    public List<Music> getSelectedMusics() {
        return new ArrayList<>(selected);
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /** True when the list shows songs and every one of them is ticked. */
    public boolean isAllSelected() {
        return !getItems().isEmpty() && selected.containsAll(getItems());
    }

    /** Ticks, or unticks, every song shown now. */
    public void selectAll(boolean select) {
        if (select) {
            selected.addAll(getItems());
        } else {
            getItems().forEach(selected::remove);
        }
        onSelectionChanged();
    }

    private void onSelectionChanged() {
        notifyItemRangeChanged(0, getItemCount());
        if (selectionListener != null) {
            selectionListener.onSelectedCountChanged(selected.size());
        }
    }

    @Override
    protected boolean matches(Music music, String text) {
        return contains(music.getTitle(), text) || contains(music.getArtist(), text) || contains(music.getAlbum(), text);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.activity_music_select_item, parent, false);
        applyTheme(itemView);
        return new MusicHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((MusicHolder) holder).bind(getItems().get(position));
    }

    private class MusicHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView albumView;
        private final TextView titleView;
        private final TextView artistView;
        private final ImageView selectView;
        private Music music;

        MusicHolder(View itemView) {
            super(itemView);
            albumView = itemView.findViewById(R.id.music_item_album);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            selectView = itemView.findViewById(R.id.music_item_select);
            itemView.setOnClickListener(this);
        }

        void bind(Music music) {
            this.music = music;
            titleView.setText(music.getTitle());
            artistView.setText("album".equals(sortKey) ? music.getAlbum() : music.getArtist());
            selectView.setSelected(selected.contains(music));
            ImageLoader.loadMusicCoverWithIcon(albumView, music, 1);
        }

        @Override
        public void onClick(View v) {
            if (!selected.remove(music)) {
                selected.add(music);
            }
            selectView.setSelected(selected.contains(music));
            if (selectionListener != null) {
                selectionListener.onSelectedCountChanged(selected.size());
            }
        }
    }
}
