/*
 * Shows the edit screen's sets as a list or a grid, with a tick on each row. The set list and the
 * selection list are the screen's own objects, used directly, so ticks made here are what the
 * screen reads, and changes the screen makes to the set list show only after this adapter is
 * notified. Switching grid or tablet mode rebinds every row; in grid mode each cover's height is
 * taken from the RecyclerView's current width.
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

import com.prisario.music.activity.ActivityMusicSetEdit;
import com.prisario.music.entity.MusicSet;

import java.util.List;

import app.ads2.MusicSetUtil;
import app.image.ImageLoader;
import app.theme.ThemeManager;

/**
 * The sets of the set edit screen, as a list or a grid, each with a tick. The set list and the
 * selection are the screen's own lists; a tap ticks or unticks a set and updates the title.
 */
public class MusicSetEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for the theme of new rows and to refresh the title after each tap.
     */
    private final ActivityMusicSetEdit activity;
    /**
     * Read only for its width when sizing grid covers.
     */
    private final RecyclerView recyclerView;
    private final LayoutInflater inflater;
    /**
     * The screen's list itself, held by reference.
     */
    private final List<MusicSet> sets;
    /**
     * Taps add and remove sets here directly; contains and remove go by the sets' equals.
     */
    private final List<MusicSet> selected;
    private boolean gridMode;
    private boolean tabletMode;
    /** True while the adapter is set on a RecyclerView. */
    public boolean attached;

    public MusicSetEditAdapter(ActivityMusicSetEdit activity, RecyclerView recyclerView, List sets, List selected) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.inflater = activity.getLayoutInflater();
        this.sets = sets;
        this.selected = selected;
    }

    public void setGridMode(boolean gridMode) {
        // Nothing is redrawn when the mode is unchanged; a change rebinds every row, and
        // getItemViewType then gives the other view type.
        if (this.gridMode != gridMode) {
            this.gridMode = gridMode;
            notifyDataSetChanged();
        }
    }

    /** On a tablet the grid has 3 columns instead of 2, which sets the size of the covers. */
    public void setTabletMode(boolean tabletMode) {
        if (this.tabletMode != tabletMode) {
            this.tabletMode = tabletMode;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        attached = true;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        attached = false;
    }

    @Override
    public int getItemCount() {
        return sets.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the same view type, so a switch of gridMode swaps the layout of all rows
        // at once.
        return gridMode ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 takes the grid cell layout, any other the list row.
        View itemView = inflater.inflate(viewType == 1 ? R.layout.activity_music_set_edit_grid_item
                : R.layout.activity_music_set_edit_item, parent, false);
        ThemeManager.getInstance().applyTheme(itemView, activity);
        return new SetHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((SetHolder) holder).bind(sets.get(position));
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
            titleView.setText(MusicSetUtil.getSetDisplayName(set));
            artistView.setText(MusicSetUtil.getSetTitle(set));
            selectView.setSelected(selected.contains(set));
            if (gridMode) {
                // Square covers as wide as a column of the grid.
                int columns = tabletMode ? 3 : 2;
                // The usable width leaves out padding. Example: 1080 px wide with 24 px padding on
                // each side, not on a tablet, gives 1032 / 2 = 516 px.
                int width = recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
                // Before the first layout the width is 0, and the height from the layout file is
                // kept.
                if (width > 0) {
                    albumView.getLayoutParams().height = width / columns;
                }
            }
            ImageLoader.loadSetCoverWithIcon(albumView, set, 1);
        }

        @Override
        public void onClick(View v) {
            // remove returns false when the set was not ticked, so one tap adds it and the next
            // removes it.
            if (!selected.remove(set)) {
                selected.add(set);
            }
            selectView.setSelected(selected.contains(set));
            // The screen's title reflects the selection, so it is refreshed after each tap.
            activity.updateTitle();
        }
    }
}
