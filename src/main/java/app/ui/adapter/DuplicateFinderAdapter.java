/*
 * Shows groups of duplicate tracks as collapsible rows. Each group row shows the first track of a
 * MusicGroup, and tapping it expands or collapses that group's track rows beneath it. Row counts
 * come from each group's expanded flag, so the header click toggles the flag and then tells
 * RecyclerView exactly which range appeared or vanished. Track rows show the file name, the size
 * and a 1-based index, and mirror selection state kept in the shared DuplicateViewModel. A tap on
 * a track flips its selection there, and refreshAll repaints every selection marker through the
 * "updateState" payload without a full rebind.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import app.audio.control.MusicSupportChecker;
import app.image.ImageLoader;
import app.ui.DuplicateViewModel;

import com.prisario.music.entity.Music;

import java.util.List;

import app.model.MusicGroup;
import grouped.GroupedAdapter;
import app.theme.ThemeManager;
import app.util.FileUtil;
import app.util.ListUtils;

public class DuplicateFinderAdapter extends GroupedAdapter {
    /**
     * Holds MusicGroup objects and is cast on each access; the group position handed in by the
     * base adapter indexes straight into it.
     */
    private List items;
    private final LayoutInflater inflater;
    /**
     * Selection model shared with the screen; child rows read and write it and keep no selected
     * flag of their own.
     */
    private final DuplicateViewModel selection;

    public DuplicateFinderAdapter(LayoutInflater inflater, DuplicateViewModel selection) {
        this.inflater = inflater;
        this.selection = selection;
    }

    /**
     * Replaces the whole group list and asks the grouped base adapter for a full refresh, so
     * expansion state now comes from the new group objects.
     */
    public void setItems(List items) {
        this.items = items;
        notifyDataChanged();
    }

    @Override//获取组内条目数量,未展开时为0
    public int getChildCount(int groupPosition) {
        MusicGroup group = (MusicGroup) items.get(groupPosition);
        // A collapsed group reports no children, so only its header is laid out; an expanded group
        // of 3 tracks takes 4 rows, the header followed by its tracks.
        return group.isExpanded() ? group.size() : 0;
    }

    @Override//获取组数量
    public int getGroupCount() {
        return ListUtils.size(items);
    }

    @Override//获取组绑定
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, List payloads) {
        MusicGroup group = (MusicGroup) items.get(groupPosition);
        ((GroupViewHolder) holder).bind(group);
    }

    @Override//获取组内条目绑定
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, List payloads) {
        MusicGroup group = (MusicGroup) items.get(groupPosition);//获取当前分组
        ((ChildViewHolder) holder).bind(group.get(childPosition), childPosition);//获取child
    }

    @Override//创建组ViewHolder
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent) {
        return new GroupViewHolder(inflater.inflate(R.layout.activity_duplicated_finder_group_item, parent, false));
    }

    @Override//创建组内条目ViewHolder
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent) {
        final View view = inflater.inflate(R.layout.activity_duplicated_finder_child_item, parent, false);
        return new ChildViewHolder(view);
    }

    /**
     * Sends the "updateState" payload over every flat position, so onBindViewHolder refreshes only
     * the child selection markers instead of rebinding text and covers.
     */
    public void refreshAll() {
        notifyItemRangeChanged(0, getItemCount(), "updateState");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // With the payload, group headers ignore it and children re-read their selection; any
        // other bind, including one with an empty payload list, goes through the base adapter's
        // normal group/child dispatch.
        if (payloads.contains("updateState")) {
            if (holder instanceof ChildViewHolder) ((ChildViewHolder) holder).updateSelected();
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }
    
    //组 返回RecyclerView.ViewHolder
    private final class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView albumView;
        private final TextView titleView;
        private final TextView artistView;
        private final ImageView menuView;
        /**
         * The group bound last; onClick toggles the expanded flag on this same object, so
         * getChildCount sees the change at once.
         */
        private MusicGroup group;

        public GroupViewHolder(View itemView) {
            super(itemView);
            albumView = itemView.findViewById(R.id.music_item_album);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            menuView = itemView.findViewById(R.id.music_item_menu);
            itemView.setOnClickListener(this);
        }

        void bind(MusicGroup group) {
            this.group = group;
            // The first track stands for the whole group in the header.
            final Music music = group.getFirst();
            titleView.setText(music.getTitle());
            // Duration and artist share one text view: the time is set first and the artist is
            // appended after a space.
            artistView.setText(MusicSupportChecker.formatTime(music.getDuration()));
            artistView.append(" " + music.getArtist());
            ImageLoader.loadMusicCoverWithIcon(albumView, music, 4);
            ThemeManager.getInstance().applyTheme(itemView);
        }

        @Override
        public void onClick(View v) {
            // The flag is flipped before notifying, so the child count already matches the new
            // state when RecyclerView asks for it.
            boolean oldVal = group.isExpanded();
            group.setExpanded(!oldVal);
            // The group size is exactly the number of rows shown or hidden; a header at adapter
            // position 5 with 3 tracks inserts or removes positions 6 to 8.
            final int extra = this.group.size();
            // An empty group changes no rows, so no notification is sent.
            if(extra > 0){
                updatePositions();
                // Child rows start right after the header row.
                final int groupStartPosition = getAdapterPosition() + 1;
                if (!oldVal) {
                    notifyItemRangeInserted(groupStartPosition, extra);
                    // Only when expanding is the first new track brought into view.
                    scrollIntoView(itemView.getParent(),groupStartPosition);
                } else {
                    notifyItemRangeRemoved(groupStartPosition, extra);
                }
            }
        }

        /**
         * Scrolls only when the parent is a RecyclerView with a LinearLayoutManager and the first
         * child lies past the last fully visible row; otherwise the scroll position stays as it
         * is.
         */
        private void scrollIntoView(ViewParent viewParent, int groupStartPosition) {
            if (viewParent instanceof RecyclerView && ((RecyclerView) viewParent).getLayoutManager() instanceof LinearLayoutManager) {
                final RecyclerView rv = (RecyclerView) viewParent;
                final LinearLayoutManager lm = ((LinearLayoutManager) rv.getLayoutManager());
                if (groupStartPosition > lm.findLastCompletelyVisibleItemPosition()) {
                    lm.scrollToPosition(groupStartPosition);
                }
            }
        }
    }

    //组内条目 返回RecyclerView.ViewHolder
    private final class ChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView titleView;
        private final TextView artistView;
        private final ImageView menuView;
        private final TextView numberView;
        /**
         * Track bound to this row, used as the key into the selection model.
         */
        private Music music;

        public ChildViewHolder(View itemView) {
            super(itemView);
            numberView = itemView.findViewById(R.id.music_item_number);
            menuView = itemView.findViewById(R.id.music_item_menu);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            itemView.setOnClickListener(this);
        }

        void bind(Music music, int position) {
            this.music = music;
            // The file name from the path separates duplicates that share a title.
            titleView.setText(FileUtil.getFileName(music.getPath()));
            artistView.setText(MusicSupportChecker.formatSize(itemView.getContext(), music.getSize()));
            // childPosition is zero-based, so the first track shows "1".
            numberView.setText(String.valueOf(position + 1));
            // Selection is read during a full bind too, so a recycled row never keeps the previous
            // track's marker.
            updateSelected();
            ThemeManager.getInstance().applyTheme(itemView);
        }

        void updateSelected() {
            // The menu icon's selected state is the visible selection marker.
            menuView.setSelected(selection.isSelected(music));
        }

        @Override
        public void onClick(View v) {
            // Toggles based on what the row shows now; this method does not redraw the marker,
            // which changes when updateSelected runs again, for example through refreshAll.
            selection.setSelected(music, !menuView.isSelected());
        }
    }
}
