/*
 * Lists playlists for adding songs, with a fixed first row that opens the new-playlist dialog, so
 * each set sits one position after its index in the list. Ticks are kept in a set apart from the
 * rows and matched with equals; each change to the sets or ticks rebinds all rows and reports the
 * tick count to the listener. Sets tagged "disabled" show dimmed and ticked, but a tap on them
 * does nothing, so they never enter the ticks by a tap.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.ads2.MusicSetUtil;
import app.dialog2.NewPlaylistDialog;
import app.image.ImageLoader;
import app.theme.ThemeAware;
import app.theme.ThemeManager;

/**
 * The playlists to add songs to, each with a tick, after a first row that creates a new playlist.
 * Sets tagged "disabled" (they hold every song already) are shown but cannot be ticked. The
 * selection listener hears the number of ticked sets.
 */
public class SetSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of position 0, the new-playlist row.
     */
    private static final int TYPE_NEW = 0;
    private static final int TYPE_SET = 1;

    private final LayoutInflater inflater;
    private final List<MusicSet> sets = new ArrayList<>();
    /**
     * Keeps the order of ticking and holds each set once; it can hold sets that are not in the
     * list.
     */
    private final Set<MusicSet> selectedSets = new LinkedHashSet<>();
    private SelectionListener selectionListener;

    public SetSelectAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public void setSets(List<MusicSet> list) {
        sets.clear();
        // Ticks are kept across a new list, so the count reported can include sets no longer
        // shown.
        sets.addAll(list);
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public Set<MusicSet> getSelectedSets() {
        // Returns the adapter's own set, so a caller's changes to it show only on the next rebind
        // and reach no listener.
        return selectedSets;
    }

    public void setSelectedSets(Set<MusicSet> selected) {
        selectedSets.clear();
        selectedSets.addAll(selected);
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /** Ticks the set, also when it is not listed yet (a playlist just created). */
    public void selectSet(MusicSet set) {
        // Ticking a set that is already ticked changes nothing but still reports the count.
        selectedSets.add(set);
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    private void notifySelectionChanged() {
        if (selectionListener != null) {
            selectionListener.onSelectedCountChanged(selectedSets.size());
        }
    }

    private static boolean isDisabled(MusicSet set) {
        return "disabled".equals(set.getTag());
    }

    @Override
    public int getItemCount() {
        // One extra for the new-playlist row, so an empty list still shows that row.
        return sets.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_NEW : TYPE_SET;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_NEW) {
            itemView = inflater.inflate(R.layout.activity_add_to_playlist_new_item, parent, false);
            holder = new NewHolder(itemView);
        } else {
            itemView = inflater.inflate(R.layout.activity_add_to_playlist_item, parent, false);
            holder = new SetHolder(itemView);
        }
        Context context = inflater.getContext();
        ThemeManager.getInstance().applyTheme(itemView, context instanceof ThemeAware ? (ThemeAware) context : null);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the new row, which has nothing to bind; set rows read from position - 1,
        // so position 1 shows the first set.
        if (holder instanceof SetHolder) {
            ((SetHolder) holder).bind(sets.get(position - 1));
        }
    }

    /** Opens the name dialog; the playlist it creates comes back through selectSet. */
    private class NewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        NewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The inflater must come from a FragmentActivity, since the dialog is shown through
            // its fragment manager.
            FragmentActivity activity = (FragmentActivity) inflater.getContext();
            NewPlaylistDialog.newInstance(0).show(activity.getSupportFragmentManager(), null);
        }
    }

    private class SetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView albumView;
        private final TextView titleView;
        private final TextView artistView;
        private final ImageView selectView;
        private MusicSet set;

        SetHolder(View itemView) {
            super(itemView);
            albumView = itemView.findViewById(R.id.music_item_album);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            selectView = itemView.findViewById(R.id.music_item_select);
            itemView.setOnClickListener(this);
        }

        void bind(MusicSet set) {
            this.set = set;
            titleView.setText(set.getName());
            artistView.setText(MusicSetUtil.formatSongCount(set.getMusicCount()));
            boolean disabled = isDisabled(set);
            // A disabled row gets no clicks as a view; onClick still checks the tag itself.
            itemView.setEnabled(!disabled);
            // A set that holds every song already shows as dimmed and ticked.
            itemView.setAlpha(disabled ? 0.5f : 1f);
            // A disabled set shows ticked without being in selectedSets, so it is not counted.
            selectView.setSelected(disabled || selectedSets.contains(set));
            ImageLoader.loadSetCoverWithIcon(albumView, set, 1);
        }

        @Override
        public void onClick(View v) {
            if (isDisabled(set)) {
                return;
            }
            // remove returns false for an unticked set, which is then added, so each tap flips the
            // tick.
            if (!selectedSets.remove(set)) {
                selectedSets.add(set);
            }
            selectView.setSelected(selectedSets.contains(set));
            notifySelectionChanged();
        }
    }
}
