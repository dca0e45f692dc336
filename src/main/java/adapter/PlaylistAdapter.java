/*
 * Shows the playlist edit screen's playlists, whose list and selection are the screen's own lists,
 * each row with a tick and a drag handle. Touching the handle starts a drag through the
 * ItemTouchHelper; onItemMove shifts the entry in the shared list one step at a time, and
 * onDragEnd copies the list order and saves it on a background task, after which the audio
 * controller is told the playlists changed. Taps toggle a playlist in the selection and refresh
 * the screen's title.
 */
package adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.ActivityPlaylistEdit;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ads2.MusicSetUtil;
import app.audio.control.AudioController;
import app.data.BackgroundTask;
import app.data.MusicDataManager;
import app.image.ImageLoader;
import app.recycler.DragListener;
import app.recycler.ItemMoveListener;
import app.theme.ThemeManager;

/**
 * The playlists of the playlist edit screen, each with a tick and a drag handle. A tap ticks or
 * unticks a playlist; dragging the handle reorders the playlists, and the new order is stored
 * when the row is dropped.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {

    private final ActivityPlaylistEdit activity;
    /**
     * Started from a touch on a row's drag handle.
     */
    private final ItemTouchHelper itemTouchHelper;
    private final LayoutInflater inflater;
    /**
     * The screen's list; onItemMove reorders it in place.
     */
    private final List<MusicSet> sets;
    private final List<MusicSet> selected;

    public PlaylistAdapter(ActivityPlaylistEdit activity, RecyclerView recyclerView, ItemTouchHelper itemTouchHelper, List sets, List selected) {
        this.activity = activity;
        this.itemTouchHelper = itemTouchHelper;
        this.inflater = activity.getLayoutInflater();
        this.sets = sets;
        this.selected = selected;
    }

    @Override
    public int getItemCount() {
        return sets.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Adjacent swaps shift one entry and keep the others in order. Example: moving from 1 to 3
        // in A B C D swaps 1 with 2, then 2 with 3, giving A C D B.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(sets, i, i + 1);
            }
        } else {
            // Moving up works the same way from the other end: from 3 to 1 in A B C D gives A D B
            // C.
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(sets, i, i - 1);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.activity_playlist_edit_item, parent, false);
        ThemeManager.getInstance().applyTheme(itemView, activity);
        return new PlaylistHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((PlaylistHolder) holder).bind(sets.get(position));
    }

    private class PlaylistHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DragListener {
        private final ImageView albumView;
        private final TextView titleView;
        private final TextView artistView;
        private final ImageView selectView;
        private MusicSet set;

        @SuppressLint("ClickableViewAccessibility")
        PlaylistHolder(View itemView) {
            super(itemView);
            albumView = itemView.findViewById(R.id.music_item_album);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            selectView = itemView.findViewById(R.id.music_item_select);
            itemView.setOnClickListener(this);
            // A touch down on the handle starts the drag at once; returning false leaves the event
            // unconsumed, so the handle's own touch handling still runs.
            itemView.findViewById(R.id.music_item_drag).setOnTouchListener((v, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    itemTouchHelper.startDrag(this);
                }
                return false;
            });
        }

        void bind(MusicSet set) {
            this.set = set;
            titleView.setText(set.getName());
            artistView.setText(MusicSetUtil.formatSongCount(set.getMusicCount()));
            // A recycled row takes its tick from the selection, not from the playlist it showed
            // before.
            selectView.setSelected(selected.contains(set));
            ImageLoader.loadSetCoverWithIcon(albumView, set, 1);
        }

        @Override
        public void onClick(View v) {
            // remove returns false for an unticked playlist, which is then added, so each tap
            // flips the tick.
            if (!selected.remove(set)) {
                selected.add(set);
            }
            selectView.setSelected(selected.contains(set));
            activity.updateTitle();
        }

        @Override
        public void onDragStart() {
            // The pressed state marks the dragged row while it moves.
            itemView.setPressed(true);
        }

        /** Stores the order shown now as the playlists' order. */
        @Override
        public void onDragEnd() {
            itemView.setPressed(false);
            // A copy is saved, so later moves in the shared list cannot change the order being
            // stored off the main thread.
            List<MusicSet> order = new ArrayList<>(sets);
            BackgroundTask.execute(() -> {
                MusicDataManager.getInstance().saveSetOrder(order);
                // Runs after the save on the same background task, so whoever is notified sees the
                // stored order.
                AudioController.getInstance().notifyPlaylistUpdated();
            });
        }
    }
}
