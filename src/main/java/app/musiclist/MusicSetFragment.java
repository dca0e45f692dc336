/*
 * Shows the songs of one MusicSet in a RecyclerView, with an optional header row and banner rows
 * placed by SectionManager, a fast-scroll index bar, an empty state and drag reordering.
 * setupViews reads the set from the arguments, picks the layout manager and header, builds the
 * adapter and calls onRefresh to load data. onLoadFinished expects the SetData built by
 * loadInBackground; it hands the songs to the adapter and marks the song that is playing now.
 * Adapter positions include header and banner rows, so SectionManager converts them to and from
 * list indices, and selectedPosition is kept in adapter positions. A drag swaps rows in memory and
 * marks the order dirty, and the end of the drag writes the new order on the IO executor.
 */
package app.musiclist;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import app.audio.control.AudioController;
import app.audio.control.MusicSupportChecker;

import app.dialog.MusicBaseDialog;

import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.ActivityThemeEdit;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.AlbumHeaderView;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.index.IndexBarHelper;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.AndroidUtil;

import event.SetChangedEvent;
import event.ListRefreshEvent;

import app.task.TaskRunner;

import app.image.ImageLoader;

import app.theme.Theme;
import app.theme.ThemeManager;

import app.ui.EmptyViewModel;
import app.ui.ListHeader;
import app.ui.MusicSetHeader;
import app.ui.MusicSetHeaderHolder;

import app.ui.adapter.BaseRecyclerAdapter;

import app.dialog2.MusicBottomDialog;

import app.data.MusicDataManager;

import stats.PlaylistStats;

import app.ads2.MusicPreferences;
import app.ads2.MusicSetUtil;
import app.ads2.SectionManager;
import app.ads2.MusicItemStyler;
import app.ads2.DialogUtil;

import app.thread.ThreadPools;

import app.util.PermissionUtil;
import app.util.ListUtils;
import app.util.DimensionUtils;
import com.lb.library.ToastUtil;

import app.recycler.ItemTouchCallback;
import app.recycler.ItemMoveListener;
import app.recycler.DragListener;
import drag.ScrollPositionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MusicSetFragment extends MusicBaseDialog {
    /**
     * Reassigned in setupViews from the arguments, so every id check below uses the set passed to
     * newInstance, or the fallback set.
     */
    MusicSet musicSet;
    private MusicRecyclerView recyclerView;
    private IndexBarHelper indexHelper;
    private RecyclerLocationView locationView;
    private EmptyViewModel emptyState;
    private MusicAdapter adapter;
    private AlbumHeaderView albumHeader;
    private ListHeader headerHelper;
    private SectionManager sectionManager;

    /**
     * Stores the set under the "set" key that readMusicSetArg reads back; setupViews takes the set
     * only from the arguments.
     */
    public static MusicSetFragment newInstance(MusicSet musicSet) {
        MusicSetFragment fragment = new MusicSetFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", musicSet);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns 1 when either header object exists. setupViews calls it only after the header is
     * created, because the result becomes SectionManager's header count.
     */
    private int getHeaderType() {
        return albumHeader != null || headerHelper != null ? 1 : 0;
    }

    /**
     * Falls back to MusicSetUtil.createSongsSet when the arguments are missing or hold no set.
     */
    private MusicSet readMusicSetArg() {
        Bundle bundle = getArguments();
        MusicSet musicSet = bundle != null ? bundle.getParcelable("set") : null;
        return musicSet != null ? musicSet : MusicSetUtil.createSongsSet(activity);
    }

    /**
     * Only set id -1 switches layouts: a two-column grid when ord is true, a vertical list
     * otherwise. Other sets get a vertical list on the first call only and keep it. load records
     * whether a manager existed before. On the first call from setupViews, indexHelper is still
     * null, and load is false there, so refresh is skipped.
     */
    private void updateLayoutManager(boolean ord) {
        RecyclerView recycler = recyclerView;
        boolean load = recycler.getLayoutManager() != null;
        RecyclerView.LayoutManager manager;
        boolean layoutChanged = false;
        if (musicSet.getId() == -1) {
            layoutChanged = true;
            if (ord) {
                manager = new GridLayoutManager(activity, 2);
                ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public final int getSpanSize(int index) {
                        return sectionManager.isHeader(index) || sectionManager.isBanner(index) ? 2 : 1;
                    }
                });
                recycler.setLayoutManager(manager);
            } else {
                recycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            }
        } else if (!load) {
            recycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        }

        if (load && layoutChanged) {
            indexHelper.refresh();
        }
    }

    @Override
    public void onMusicChanged(Music music) {
        // For set ids -2 and -11, the list is reloaded 500 ms after the music changes. Posting on
        // recyclerView runs the reload on the UI thread, and it is skipped before the view exists.
        if (musicSet.getId() == -2 || musicSet.getId() == -11) {
            if (recyclerView != null) {
                recyclerView.postDelayed(this::onRefresh, 500L);
            }
        }
        runTask(new TaskRunner.NamedRunnable("updateMusicSelection") {
            @Override
            public void run() {
                adapter.updateSelection(music);
            }
        }, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    @Override
    protected void setupViews(View container, LayoutInflater inflater, Bundle state) {
        musicSet = readMusicSetArg();
        // The SectionManager flag is true for every set except id -1. Banners are enabled only for
        // id -1, and not inside ActivityThemeEdit.
        sectionManager = new SectionManager(activity, musicSet.getId() != -1);
        sectionManager.setBannerEnabled(musicSet.getId() == -1 && !(activity instanceof ActivityThemeEdit));

        recyclerView = container.findViewById(R.id.recyclerview);
        // The layout manager is set before the adapter; isLandscape picks grid or list for set -1.
        updateLayoutManager(isLandscape);

        // Set -4 gets an album header, sets -1 and -6 get a header holder, and playlists get a
        // MusicSetHeader. Any other set has no header, so the header count is 0.
        if (musicSet.getId() == -4) {
            albumHeader = new AlbumHeaderView((BaseActivity) activity);
        } else if (musicSet.getId() == -1 || musicSet.getId() == -6) {
            headerHelper = new MusicSetHeaderHolder((BaseActivity) activity, recyclerView, musicSet);
        } else if (DialogUtil.isPlaylist(musicSet)) {
            headerHelper = new MusicSetHeader((BaseActivity) activity, recyclerView, musicSet);
        }

        recyclerView.setHasFixedSize(true);
        adapter = new MusicAdapter(inflater);
        // Must follow header creation, because getItemCount and every position conversion go
        // through sectionManager.
        sectionManager.setHeaderCount(getHeaderType());
        // Stable ids are enabled only for negative set ids, matching getItemId, which returns the
        // position for those sets.
        adapter.setHasStableIds(musicSet.getId() < 0);
        recyclerView.setAdapter(adapter);
        emptyState = new EmptyViewModel(recyclerView, container.findViewById(R.id.layout_list_empty));
        // The loading state stays until onLoadFinished accepts data.
        emptyState.setLoading(true);

        // Sets -1 and -3 get a rescan button with the extra line shown. Positive ids get a button
        // that opens music selection for this set.
        if (musicSet.getId() > 0 || musicSet.getId() == -1 || musicSet.getId() == -3) {
            if (musicSet.getId() == -1 || musicSet.getId() == -3) {
                emptyState.setExtraVisible(true);
                emptyState.setButtonText(((BaseActivity) activity).getString(R.string.rescan_library));
            }

            emptyState.setButtonVisible(true);
            emptyState.setButtonClickListener(v -> {
                if (musicSet.getId() == -1 || musicSet.getId() == -3) {
                    ScanMusicActivity.open(activity, true);
                } else {
                    ActivityMusicSelect.start(activity, musicSet);
                }
            });
        }

        // Drag reordering exists only for positive set ids. The predicate refuses to drag header
        // rows.
        if (musicSet.getId() > 0) {
            ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchCallback(draggable -> !sectionManager.isHeader(draggable)));
            touchHelper.attachToRecyclerView(recyclerView);
        }

        RecyclerIndexBar indexBar = container.findViewById(R.id.recyclerview_index);
        indexHelper = new IndexBarHelper(recyclerView, indexBar);
        indexHelper.setSectionManager(sectionManager);
        // Looked up in the activity and may be null, so every use checks it.
        locationView = ((BaseActivity) activity).findViewById(R.id.recyclerview_location);
        updateLocationView();
        // The first load starts only after emptyState, indexHelper and the adapter exist, because
        // onLoadFinished uses all of them.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    protected void onLoadFinished(Object previousData, Object data) {
        SetData setData = (SetData) data;

        // The view is only updated when MusicSupportChecker.shouldSkipUpdate returns false for the loaded
        // count. setMusics clears the selection, and the next line finds it again.
        if (!MusicSupportChecker.shouldSkipUpdate(setData.count)) {
            emptyState.setLoading(false);
            adapter.setMusics(setData.musics);
            // Keeps the set's count in step with the list; onLongClick refuses to edit when it is
            // 0.
            musicSet.setMusicCount(setData.count);

            adapter.updateSelection(AudioController.getInstance().getCurrentMusic());
            // The adapter count comes from sectionManager.getItemCount over the list size, not
            // from the list size alone.
            if (adapter.getItemCount() == 0) {
                emptyState.showEmpty();
            } else {
                emptyState.showContent();
            }

            // The index is rebuilt from the list the adapter now holds.
            indexHelper.update(musicSet, adapter.musics);
            if (albumHeader != null) {
                albumHeader.setAlbums(setData.albums);
            }

            if (headerHelper != null) {
                headerHelper.setCount(setData.count);
            }
        }
    }

    @Override
    protected void onScreenChanged(boolean visible) {
        super.onScreenChanged(visible);
        // The scroll position is saved before the layout manager may be replaced and restored
        // after it, so a switch between grid and list keeps the place.
        Point pos = ScrollPositionHelper.savePosition(recyclerView);
        updateLayoutManager(isLandscape);
        ScrollPositionHelper.restorePosition(recyclerView, pos);
    }

    @Override
    public void setupFloatingButton(CustomFloatingActionButton fab, RecyclerLocationView locationView) {
        locationView.setAllowShown(true);

        // Maps the set id to the key used for the shuffle-button preference. -5 uses -4 when the
        // artist is non-empty, else -5. -4, -8 and -6 keep their own id. Any other id below 1
        // except -3, -2 and -11 uses -1, and the rest use 1. Example: set -7 gives -1, set 12
        // gives 1.
        int id = 1;
        if (musicSet.getId() == -5) {
            id = -4;
            if (TextUtils.isEmpty(musicSet.getArtist())) {
                id = -5;
            }
        } else if (musicSet.getId() == -4) {
            id = -4;
        } else if (musicSet.getId() == -8) {
            id = -8;
        } else if (musicSet.getId() == -6) {
            id = -6;
        } else if (musicSet.getId() != -3
                && musicSet.getId() != -2
                && musicSet.getId() != -11
                && musicSet.getId() < 1) {
            id = -1;
        }

        // Playlists never get the button; attachTo(null, null) detaches it.
        if (!DialogUtil.isPlaylist(musicSet)
                && MusicPreferences.getInstance().isShowShuffleButton(id)) {
            fab.attachTo(recyclerView, musicSet);
        } else {
            fab.attachTo(null, null);
        }
    }

    @Override
    public void updateTheme(Theme theme) {
        super.updateTheme(theme);
        // Skipped until setupViews creates the adapter. After the colors are copied, a full rebind
        // repaints every row.
        if (adapter != null) {
            adapter.themeColor = theme.getThemeColor();
            adapter.textColor = theme.getTextColor();
            adapter.extraColor = theme.getExtraTextColor();
            adapter.notifyDataSetChanged();
            emptyState.applyStyle(theme);
        }
    }

    /**
     * Moves the location marker to the selected adapter position, which is -1 when nothing is
     * selected.
     */
    public void updateLocationView() {
        if (locationView != null) {
            locationView.attach(recyclerView);
            locationView.setPosition(adapter.selectedPosition);
        }
    }

    /**
     * count always equals the list size. Albums are fetched only for set -4, the only set that
     * gets an albumHeader, so albums stays null otherwise.
     */
    @Override
    protected SetData loadInBackground(Object param) {
        SetData setData = new SetData();
        List<Music> musicList = MusicDataManager.getInstance().getMusicList(musicSet);
        setData.count = musicList.size();
        setData.musics = musicList;
        if (musicSet.getId() == -4) {
            setData.albums = MusicDataManager.getInstance().getAlbums(musicSet.getName());
        }
        return setData;
    }

    @Override
    public void onDataChanged(Object event) {
        super.onDataChanged(event);
        // A ListRefreshEvent of type 1 is ignored, and any other type reloads the list.
        if (event instanceof ListRefreshEvent) {
            if (((ListRefreshEvent) event).getType() == 1) {
                return;
            }
            onRefresh();
        } else if (event instanceof SetChangedEvent) {
            // A sort change for this set updates the sort label key and the index without
            // reloading the list.
            int setId = ((SetChangedEvent) event).getSetId();
            if (setId == musicSet.getId()) {
                adapter.sortType = MusicPreferences.getInstance().getSortStyle(setId);
                indexHelper.update(musicSet, adapter.musics);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Helpers are released and the location view is detached from this list before the base
        // class tears down the view.
        sectionManager.release();
        indexHelper.release();
        if (locationView != null) {
            locationView.detach(recyclerView);
        }
        super.onDestroyView();
    }

    /**
     * Carries the result of loadInBackground to onLoadFinished; albums is a raw list passed to
     * AlbumHeaderView.
     */
    private class SetData {
        int count;
        List<Music> musics;
        List albums;
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Row types are 1 for the header, 5000 for a banner and 2 for a song. selectedPosition is an
     * adapter position, and dirty marks a reorder not yet written.
     */
    private class MusicAdapter extends BaseRecyclerAdapter implements ItemMoveListener {
        private List<Music> musics;
        private int selectedPosition = -1;
        private LayoutInflater inflater;
        public int themeColor;
        public int textColor;
        public int extraColor;
        private String sortType;
        private boolean dirty;

        MusicAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            themeColor = ((BaseActivity) activity).getResources().getColor(R.color.color_theme);
            textColor = ((BaseActivity) activity).getResources().getColor(R.color.item_text_color);
            extraColor = ((BaseActivity) activity).getResources().getColor(R.color.item_text_extra_color);
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Both adapter positions are converted to list indices. A position that maps outside
            // the list ends the move without a change.
            int fromIndex = sectionManager.toDataPosition(fromPosition);
            int toIndex = sectionManager.toDataPosition(toPosition);

            if (ListUtils.isIndexOutOfBounds(musics, fromIndex) || ListUtils.isIndexOutOfBounds(musics, toIndex)) {
                return;
            }
            // The selection follows the moved rows. Example: with row 3 selected, a move from 3 to
            // 4 selects 4; with row 4 selected, the same move selects 3.
            if (selectedPosition == fromPosition) {
                selectedPosition = toPosition;
            } else if (selectedPosition == toPosition) {
                selectedPosition = fromPosition;
            }

            Collections.swap(musics, fromIndex, toIndex);
            dirty = true;
        }

        @Override
        protected int getItemHeight(int position) {
            // Position 1 gets the album or list header height depending on albumHeader; every
            // other position gets the song row height.
            if (position == 1) {
                return albumHeader != null ? DimensionUtils.getDimension(activity, R.dimen.album_recycler_height) : DimensionUtils.getDimension(activity, R.dimen.music_list_header_height);
            }
            return DimensionUtils.getDimension(activity, R.dimen.music_list_item_height);
        }

        @Override
        public int getItemCount() {
            return sectionManager.getItemCount(ListUtils.size(musics));
        }

        @Override
        public long getItemId(int position) {
            // For negative set ids the id is the position itself, as setHasStableIds in setupViews
            // expects.
            if (musicSet.getId() < 0) {
                return position;
            }
            return super.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            if (sectionManager.isHeader(position)) {
                return 1;
            }
            if (sectionManager.isBanner(position)) {
                return 5000;
            }
            return 2;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            // An "updateState" payload on a song row only recolors it and skips reloading the
            // cover; any other payload goes through the full bind.
            if (payloads.contains("updateState") && holder.getItemViewType() == 2) {
                ((MusicViewHolder) holder).updateSelectedState(position == selectedPosition);
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                // The header holder wraps the album header's view when there is one, else the
                // header helper's view.
                return albumHeader != null ? new HeaderViewHolder(albumHeader.getView()) : new HeaderViewHolder(headerHelper.getView());
            }
            if (viewType == 5000) {
                return new SectionManager.BannerHolder(sectionManager.inflateBanner(R.layout.layout_native_banner_item));
            }
            return new MusicViewHolder(inflater.inflate(R.layout.fragment_music_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holderPure, int position) {
            // Banner rows are themed through their holder and bound no further. Every other row
            // gets the theme on its item view, and header rows stop there.
            if (holderPure.getItemViewType() == 5000) {
                ((SectionManager.BannerHolder) holderPure).applyTheme(ThemeManager.getInstance().getTheme());
                return;
            } else {
                ThemeManager.getInstance().applyTheme(holderPure.itemView);
            }

            int itemViewType = holderPure.getItemViewType();
            if (itemViewType == 1) {
                return;
            }

            // The adapter position is converted to a list index before reading the song.
            Music music = musics.get(sectionManager.toDataPosition(position));
            ((MusicViewHolder) holderPure).bind(music, position == selectedPosition);
        }

        /**
         * dirty is cleared first, so repeated drag ends write once per change. The copy and the
         * captured id give the IO task a fixed order and set even if the list changes later.
         */
        public void commitOrder() {
            if (dirty) {
                dirty = false;
                List<Music> order = new ArrayList<>(musics);
                final int setId = musicSet.getId();
                PlaylistStats.recordReorder(musicSet.getId());
                ThreadPools.getIoExecutor().execute(() -> MusicDataManager.getInstance().updateMusicSet(order, setId));
            }
        }

        /**
         * Resets the selection to -1, so the caller must run updateSelection again, as
         * onLoadFinished does. The sort style is re-read so the size column matches.
         */
        public void setMusics(List<Music> value) {
            musics = value;
            selectedPosition = -1;
            sortType = MusicPreferences.getInstance().getSortStyle(musicSet.getId());
            notifyDataSetChanged();
        }

        /**
         * Notifies the old and new rows with the "updateState" payload, each only when it lies
         * within getItemCount, so -1 triggers no notification.
         */
        public void setSelectedPosition(int position) {
            if (this.selectedPosition != position) {
                int oldPos = this.selectedPosition;
                this.selectedPosition = position;
                if (oldPos >= 0 && oldPos < getItemCount()) {
                    notifyItemChanged(oldPos, "updateState");
                }
                if (position >= 0 && position < getItemCount()) {
                    notifyItemChanged(position, "updateState");
                }
            }
        }

        void updateSelection(Music music) {
            // indexOf gives -1 for a song not in the list, and an empty or null list also gives
            // -1. The result is then converted to an adapter position.
            int position = ListUtils.size(musics) == 0 ? -1 : musics.indexOf(music);
            position = sectionManager.toAdapterPosition(position);
            setSelectedPosition(position);
            if (locationView != null) {
                locationView.setPosition(position);
            }
        }

        /**
         * A click plays the song, the menu button opens the song menu, a long click opens the edit
         * screen, and drag callbacks dim and restore the row.
         */
        private class MusicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, DragListener {
            View menuButton;
            ImageView coverImage;
            Music music;
            TextView titleView;
            TextView countView;
            TextView sizeView;
            TextView extraView;
            PlayStateView playState;

            MusicViewHolder(View itemView) {
                super(itemView);
                coverImage = itemView.findViewById(R.id.music_item_image);
                menuButton = itemView.findViewById(R.id.music_item_menu);
                titleView = itemView.findViewById(R.id.music_item_title);
                extraView = itemView.findViewById(R.id.music_item_extra);
                countView = itemView.findViewById(R.id.music_item_count);
                sizeView = itemView.findViewById(R.id.music_item_size);
                playState = itemView.findViewById(R.id.music_item_state);
                MusicItemStyler.apply(titleView, extraView);
                itemView.setOnClickListener(this);
                menuButton.setOnClickListener(this);
                // Long click is wired only for negative set ids, while dragging is attached only
                // for positive ids.
                if (musicSet.getId() < 0) {
                    itemView.setOnLongClickListener(this);
                }
            }

            /**
             * Each drag end commits the order, and commitOrder writes only if a swap happened.
             */
            @Override
            public void onDragEnd() {
                itemView.setAlpha(1.0f);
                adapter.commitOrder();
            }

            @Override
            public void onDragStart() {
                itemView.setAlpha(0.6f);
            }

            void bind(Music music, boolean selected) {
                this.music = music;
                ImageLoader.loadMusicCover(coverImage, music);
                titleView.setText(music.getTitle());
                extraView.setText(music.getArtist());
                countView.setText(String.valueOf(music.getPlayCount()));
                updateSelectedState(selected);
                // Alpha is reset because a recycled row may still be dimmed from a drag.
                itemView.setAlpha(1.0f);

                // The extra column shows size, date or duration to match the sort key and is
                // hidden for any other sort.
                if ("size".equals(adapter.sortType)) {
                    sizeView.setText(MusicSupportChecker.formatSize(activity, music.getSize()));
                    sizeView.setVisibility(View.VISIBLE);
                } else if ("date".equals(adapter.sortType)) {
                    sizeView.setText(MusicSupportChecker.formatDate(music.getDateAdded()));
                    sizeView.setVisibility(View.VISIBLE);
                } else if ("duration".equals(adapter.sortType)) {
                    sizeView.setText(MusicSupportChecker.formatTime(music.getDuration()));
                    sizeView.setVisibility(View.VISIBLE);
                } else {
                    sizeView.setVisibility(View.GONE);
                }
            }

            void updateSelectedState(boolean selected) {
                titleView.setTag(null);
                extraView.setTag(null);
                if (selected) {
                    // In set -11 the play count is hidden while the row is selected and shown
                    // again when it is not.
                    if (musicSet.getId() == -11) {
                        countView.setVisibility(View.GONE);
                    }
                    playState.setVisibility(true);
                    playState.setColor(adapter.themeColor);
                    titleView.setTextColor(adapter.themeColor);
                    extraView.setTextColor(adapter.themeColor);
                    sizeView.setTextColor(adapter.themeColor);
                } else {
                    if (musicSet.getId() == -11) {
                        countView.setVisibility(View.VISIBLE);
                    }
                    playState.setVisibility(false);
                    titleView.setTextColor(adapter.textColor);
                    extraView.setTextColor(adapter.extraColor);
                    sizeView.setTextColor(adapter.extraColor);
                }
            }

            @Override
            public void onClick(View v) {
                if (v == menuButton) {
                    // Without permission, the menu button does nothing.
                    if (PermissionUtil.hasPermission()) {
                        MusicBottomDialog.newInstance(music, musicSet).show(getHostFragmentManager(), null);
                    }
                    return;
                }

                // The player gets a copy, so later swaps in the adapter list do not change the
                // queue. If isTrackClickOperation is true, the list is set with mode 1 and the
                // player activity opens; otherwise mode 2 is used and the screen stays.
                ArrayList<Music> temp = new ArrayList<>(adapter.musics);
                if (MusicPreferences.getInstance().isTrackClickOperation()) {
                    AudioController.getInstance().setMusicList(musicSet, temp, music, 1);
                    AndroidUtil.start(activity, MusicPlayActivity.class);
                } else {
                    AudioController.getInstance().setMusicList(musicSet, temp, music, 2);
                }
            }

            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed when the set is empty.
                // Otherwise the edit screen opens at this row's top offset.
                if (musicSet.getMusicCount() == 0) {
                    ToastUtil.show(activity, R.string.list_is_empty);
                    return false;
                }
                ActivityEdit.open(activity, musicSet, music, v.getTop());
                return true;
            }
        }
    }
}
