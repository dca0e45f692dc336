/*
 * Shows the play queue in a RecyclerView and reports taps to one listener. setData and
 * setCurrentMusic each store their value and redraw every row. Each row's holder keeps the song it
 * last bound, so a tap reports that song.
 */
package app.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import com.prisario.music.entity.Music;

import java.util.List;

import app.listener.OnItemClickListener;
import app.theme.ThemeManager;

/**
 * The play queue as rows of title and artist with a favourite and a remove button, the playing
 * song in the theme colour. Taps on a row or its buttons go to one listener with the row's song,
 * the view tapped and its position.
 */
public class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.QueueHolder> {

    private final LayoutInflater inflater;
    /**
     * Kept by reference, not copied; null until setData, and the list then shows no rows.
     */
    private List<Music> items;
    /**
     * Compared with each row's song by equals in bind; setting a new value redraws every row.
     */
    private Music currentMusic;
    private OnItemClickListener<Music> listener;

    /**
     * The rows are drawn for the lock screen's dark background, whatever the host activity's theme.
     */
    public QueueAdapter(Activity activity, LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @SuppressWarnings("unchecked")
    public void setData(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setCurrentMusic(Music music) {
        currentMusic = music;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<Music> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public QueueHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QueueHolder(inflater.inflate(R.layout.dialog_lock_screen_queue_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull QueueHolder holder, int position) {
        holder.bind(items.get(position));
    }

    class QueueHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView titleView;
        final TextView artistView;
        final View favoriteView;
        /**
         * Set on each bind because holders are reused for other rows, so onClick reports the song
         * now shown.
         */
        Music music;

        QueueHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.music_item_title);
            artistView = view.findViewById(R.id.music_item_extra);
            favoriteView = view.findViewById(R.id.music_item_favorite);
            // The row, favourite and remove views all share this handler; the listener tells them
            // apart by the view passed.
            view.setOnClickListener(this);
            favoriteView.setOnClickListener(this);
            view.findViewById(R.id.music_item_remove).setOnClickListener(this);
        }

        void bind(Music music) {
            this.music = music;
            titleView.setText(music.getTitle());
            artistView.setText(music.getArtist());
            favoriteView.setSelected(music.isFavorite());
            boolean playing = music.equals(currentMusic);
            // Read on every bind, so a changed theme colour shows after the next redraw.
            int color = ThemeManager.getInstance().getTheme().getThemeColor();
            titleView.setTextColor(playing ? color : Color.WHITE);
            // 0x99FFFFFF is white at alpha 0x99, 153 of 255 or about 60%, dimming the artist under
            // the title.
            artistView.setTextColor(playing ? color : 0x99FFFFFF);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION while the row is being removed or the data changed before the next
            // layout; such taps are dropped rather than reported with a wrong position.
            int position = getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClick(music, v, position);
            }
        }
    }
}
