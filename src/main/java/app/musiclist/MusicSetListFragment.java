/*
 * Shows the music sets of one kind, picked by the "setId" argument, as a list or grid. setupViews
 * reads the argument and sets up the shared SectionManager with a header row and, for -6, a footer
 * row. It then builds the adapter, layout manager, empty view and index bar, and calls onRefresh.
 * loadData then runs loadInBackground, which fetches the sets, and onLoadFinished, which feeds
 * them to the adapter, empty view, index bar and header count. The adapter, span lookup and index
 * helper all ask displayOptions which adapter positions are header, banner, footer or data rows.
 * The scroll place is saved when an item is clicked and restored in onResume through ObjectCache.
 */
package app.musiclist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import app.audio.control.MusicSupportChecker;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.ActivityMusicDirectory;
import com.prisario.music.activity.ActivityMusicSetEdit;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.IndexBarHelper;
import com.prisario.music.view.index.RecyclerIndexBar;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.MusicRecyclerView;

import app.event.DirectoryEvent;
import app.event.HiddenFoldersEvent;
import app.event.ViewModeEvent;

import java.io.File;
import java.util.List;

import app.dialog.MusicBaseDialog;

import app.ui.EmptyViewModel;
import app.ui.FolderFooterHolder;
import app.ui.ItemHeader;

import com.lb.library.DensityUtil;
import app.util.DimensionUtils;
import app.util.FileUtil;
import app.util.ListUtils;
import app.util.ObjectCache;
import app.util.PermissionUtil;
import com.lb.library.ScreenUtil;
import app.util.ViewUtil;

import recycler.ItemHolders;
import app.decoration.SpaceItemDecoration;

import app.ui.adapter.BaseRecyclerAdapter;

import app.image.DefaultIcons;
import app.image.ImageLoader;

import app.theme.Theme;
import app.theme.ThemeManager;

import app.data.MusicDataManager;

import app.router.ActivityRouter;

import app.ads2.AdHelper;
import app.ads2.MusicItemStyler;
import app.ads2.MusicPreferences;
import app.ads2.MusicSetUtil;
import app.ads2.SectionManager;

import app.dialog2.SetOperationsDialog;

public class MusicSetListFragment extends MusicBaseDialog {
    /**
     * Falls back to -5 when no argument is given. It picks which sets load, whether a header or
     * footer row exists, the item layout and the ObjectCache scroll keys.
     */
    public int setId;
    private MusicRecyclerView recyclerView;
    private SetAdapter adapter;
    private LinearLayoutManager layoutManager;
    private EmptyViewModel emptyState;
    private IndexBarHelper indexHelper;
    /**
     * Created only for set ids -5, -4, -8 and -6, together with a header count of 1, so a type-0
     * row exists only when this is non-null. It stays null for other ids, which onLoadFinished
     * checks.
     */
    private ItemHeader selectionHelper;
    /**
     * Shared with the adapter, the span lookup and the index helper, so all three agree on where
     * the extra rows sit.
     */
    private SectionManager displayOptions;

    // Header and banner rows span the whole grid width.
    private class MusicListSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        /**
         * Kept so getSpanSize reads the live span count, which onScreenChanged changes on
         * rotation.
         */
        final GridLayoutManager grid;

        MusicListSpanSizeLookup(GridLayoutManager grid) {
            this.grid = grid;
        }

        @Override
        public int getSpanSize(int position) {
            // For example, in portrait with 2 spans the header at position 0 gets 2 and fills its
            // own row, while each set cell gets 1.
            return displayOptions.isHeader(position) || displayOptions.isBanner(position)
                    ? this.grid.getSpanCount() : 1;
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    @Override
    public void setupViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Without arguments, or without the key, the fragment acts as if created with -5.
        Bundle args = getArguments();
        if (args != null) {
            setId = args.getInt("setId", -5);
        } else {
            setId = -5;
        }
        displayOptions = new SectionManager(activity, false);
        // Banners are switched off here, so isBanner should not match, and a type-5000 row should
        // not appear unless SectionManager says otherwise.
        displayOptions.setBannerEnabled(false);
        // Only the -6 list gets one trailing footer row, bound as view type 12.
        if (setId == -6) displayOptions.setFooterCount(1);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        adapter = new SetAdapter(inflater);
        // Ids come from getItemId, which returns the position.
        adapter.setHasStableIds(true);
        // Must run after the adapter exists, because it calls adapter.setGridMode. indexHelper is
        // still null here, so its refresh step is skipped on this first call.
        updateLayoutManager(true);
        recyclerView.setAdapter(adapter);
        // Only these kinds get a header row. Every other set id has no header and no
        // selectionHelper.
        switch (setId) {
            case -5:
            case -4:
            case -8:
            case -6:
                selectionHelper = new ItemHeader((BaseActivity) activity, recyclerView, setId);
                displayOptions.setHeaderCount(1);
                break;
        }

        emptyState = new EmptyViewModel(recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));
        emptyState.setLoading(true);
        emptyState.setExtraVisible(true);
        emptyState.setButtonVisible(true);
        emptyState.setButtonText(((BaseActivity) activity).getString(R.string.rescan_library));
        // The empty view's button opens the library scan screen.
        emptyState.setButtonClickListener(view -> ScanMusicActivity.open(activity, true));
        RecyclerIndexBar indexBar = rootView.findViewById(R.id.recyclerview_index);
        indexHelper = new IndexBarHelper(recyclerView, indexBar);
        // The index bar uses the same SectionManager, so its jumps allow for the header row.
        indexHelper.setSectionManager(displayOptions);
        // Comes last because onLoadFinished uses emptyState, indexHelper and selectionHelper,
        // which must all exist by then.
        onRefresh();
    }

    @Override
    protected SetListData loadInBackground(Object arg) {
        SetListData data = new SetListData();
        data.items = MusicDataManager.getInstance().getMusicSets(setId);
        // The count is taken before the folder extras are added, so the header shows only real
        // sets. For example, 10 folders with both preferences on give 12 items but a count of 10.
        data.count = data.items.size();
        if (setId == -6) {
            if (MusicPreferences.getInstance().getBoolean("preference_show_directory", true)) {
                // The directory entry goes at index 0, ahead of the folders, and the
                // hidden-folders entry goes at the end.
                data.items.add(0, MusicSetUtil.createMusicDirectorySet(activity));
            }
            if (MusicPreferences.getInstance().getBoolean("preference_show_hidden_folders", true)) {
                data.items.add(MusicSetUtil.createHiddenFoldersSet(activity));
            }
        }
        return data;
    }

    @Override
    protected void onLoadFinished(Object arg, Object result) {
        // The adapter is null until setupViews has run, so a load that finishes before then is
        // dropped.
        if (adapter == null) return;
        SetListData data = (SetListData) result;
        // When MusicSupportChecker asks to skip, the method returns before clearing the loading
        // state or touching the adapter.
        if (MusicSupportChecker.shouldSkipUpdate(ListUtils.size(data.items))) return;
        emptyState.setLoading(false);
        adapter.setItems(data.items);

        // The item count comes from SectionManager, so it includes any header or footer rows on
        // top of the data.
        if (adapter.getItemCount() == 0) {
            emptyState.showEmpty();
        } else {
            emptyState.showContent();
        }
        indexHelper.update(setId, data.items);
        if (selectionHelper != null) {
            selectionHelper.setCount(data.count);
        }
    }

    @Override
    protected void onScreenChanged(boolean configChanged) {
        super.onScreenChanged(configChanged);
        // Only the grid depends on screen size: its spacing is rebuilt, and its span count becomes
        // 3 in landscape or 2 in portrait.
        if (adapter != null && adapter.gridMode) {
            updateDivider();
            if (layoutManager instanceof GridLayoutManager) {
                ((GridLayoutManager) layoutManager).setSpanCount(isLandscape ? 3 : 2);
            }
        }
    }

    @Override
    public void setupFloatingButton(CustomFloatingActionButton fab, RecyclerLocationView locationView) {
        // The shuffle button is bound to the list only when this set id's preference enables it.
        // Otherwise it is attached to nothing.
        locationView.setAllowShown(false);
        if (MusicPreferences.getInstance().isShowShuffleButton(setId)) {
            fab.attachTo(recyclerView, null);
        } else {
            fab.attachTo(null, null);
        }
    }

    @Override
    public void updateTheme(Theme theme) {
        super.updateTheme(theme);
        // Rebinds every row so each holder runs the theme calls in onBindViewHolder again.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataChanged(Object event) {
        super.onDataChanged(event);
        // Hidden-folder and directory changes alter the extra folder entries, so the data reloads.
        // A view-mode change only rebuilds the layout, and only when it names this set id.
        if (event instanceof HiddenFoldersEvent || event instanceof DirectoryEvent) {
            loadData();
        } else if (event instanceof ViewModeEvent) {
            if (setId == ((ViewModeEvent) event).getSetId()) {
                updateLayoutManager(true);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the helpers before the base class tears the view down.
        displayOptions.release();
        indexHelper.release();
        super.onDestroyView();
    }

    public void updateLayoutManager(boolean divider) {
        if (recyclerView == null) return;
        // Folders always use the list layout; 1 means grid.
        int layout = setId == -6 ? 0
                : MusicPreferences.getInstance().getViewAs(setId);
        // Remembers the first visible row of the old manager so the new one opens at the same row.
        // The value is -1 on the first call, when there is no manager yet.
        int firstPosition = layoutManager != null
                ? layoutManager.findFirstVisibleItemPosition() : -1;

        if (layout == 1) {
            GridLayoutManager grid = new GridLayoutManager(activity, isLandscape ? 3 : 2);
            grid.setSpanSizeLookup(new MusicListSpanSizeLookup(grid));
            layoutManager = grid;
            // The flag is set before the manager is attached, so rows created for the new layout
            // get view type 2 in grid mode or 1 in list mode.
            adapter.setGridMode(true);
        } else {
            layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
            adapter.setGridMode(false);
        }

        recyclerView.setLayoutManager(layoutManager);
        if (firstPosition != -1) {
            layoutManager.scrollToPosition(firstPosition);
        }
        if (divider) updateDivider();
        // This is null on the call from setupViews, because indexHelper is created after it.
        if (indexHelper != null) {
            indexHelper.refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreScrollPosition();
    }

    /**
     * Keeps at most one spacing decoration. The current one is stored in a view tag so the next
     * call can remove it instead of adding a second.
     */
    private void updateDivider() {
        if (recyclerView == null) return;
        RecyclerView.ItemDecoration existing = (RecyclerView.ItemDecoration)
                recyclerView.getTag(R.id.id_recycler_divider);
        if (existing != null) {
            recyclerView.removeItemDecoration(existing);
            existing = null;
        }
        if (layoutManager instanceof GridLayoutManager) {
            int hPad, vPad;
            if (isLandscape) {
                // These spacings are repeated in SetAdapter.getItemHeight, so both places must
                // change together.
                hPad = DensityUtil.dp2px(activity, 16.0f);
                vPad = DensityUtil.dp2px(activity, 16.0f);
            } else {
                hPad = DensityUtil.dp2px(activity, 6.0f);
                vPad = DensityUtil.dp2px(activity, 8.0f);
            }
            SpaceItemDecoration dec = new SpaceItemDecoration(hPad, vPad);
            // Header rows (view type 0) get no spacing.
            dec.setExcludePredicate(decoVh -> ((RecyclerView.ViewHolder) decoVh).getItemViewType() == 0);
            recyclerView.addItemDecoration(dec);
            existing = dec;
        }
        recyclerView.setPadding(0, 0, 0, 0);
        // Stores the new decoration, or null in list mode, so the next call finds what to remove.
        recyclerView.setTag(R.id.id_recycler_divider, existing);
    }

    private void saveScrollPosition() {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Uses the first attached child. If nothing is laid out yet, nothing is saved.
        View firstChild = lm.getChildAt(0);
        if (firstChild == null) return;
        int top = firstChild.getTop();
        int position = lm.getPosition(firstChild);
        // A list resting exactly at the top saves nothing.
        if (top == 0 && position == 0) return;
        // The keys include setId, so each set kind's list reads back only its own saved place.
        ObjectCache.put("FragmentAlbum_lastOffset" + setId, top);
        ObjectCache.put("FragmentAlbum_lastPosition" + setId, position);
    }

    private void restoreScrollPosition() {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Restores only when both the position and the offset were saved for this set id.
        Object pos = ObjectCache.get("FragmentAlbum_lastPosition" + setId, true);
        Object off = ObjectCache.get("FragmentAlbum_lastOffset" + setId, true);
        if (pos == null || off == null) return;
        int p = (int) pos;
        int o = (int) off;
        // GridLayoutManager extends LinearLayoutManager, so both layouts take this branch.
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(p, o);
        }
    }

    /**
     * Passes the set id through arguments, where setupViews reads it.
     */
    public static MusicSetListFragment newInstance(int setId) {
        MusicSetListFragment fragment = new MusicSetListFragment();
        Bundle args = new Bundle();
        args.putInt("setId", setId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * items may hold the added directory and hidden-folders entries, while count is the size
     * before they were added.
     */
    private static class SetListData {
        List items;
        int count;
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    // View types: 0 header, 1 list item, 2 grid item, 12 folder footer, 5000 banner.
    private class SetAdapter extends BaseRecyclerAdapter {

        private LayoutInflater inflater;
        private List items;
        /**
         * Also read by onScreenChanged to decide whether grid spacing and span count need
         * updating.
         */
        private boolean gridMode;

        SetAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        /**
         * Returns the header height for type 0. In a grid, a type-2 cell is estimated from screen
         * width. Every other type, or a type-2 row outside a grid, gets the list item height.
         */
        @Override
        protected int getItemHeight(int viewType) {
            if (viewType == 0) return DimensionUtils.getDimension(activity, R.dimen.music_list_header_height);
            if (viewType == 2) {
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if (lm instanceof GridLayoutManager) {
                    int hPad, vPad;
                    if (isLandscape) {
                        hPad = DensityUtil.dp2px(activity, 16.0f);
                        vPad = DensityUtil.dp2px(activity, 16.0f);
                    } else {
                        hPad = DensityUtil.dp2px(activity, 6.0f);
                        vPad = DensityUtil.dp2px(activity, 8.0f);
                    }
                    int spanCount = ((GridLayoutManager) lm).getSpanCount();
                    // For example, in portrait on a 1080px-wide screen at density 3 with 2 spans:
                    // 540 − 2×18 + 60 + 2×24 = 612 px.
                    int itemWidth = ScreenUtil.getScreenWidth(activity) / spanCount
                            - hPad * 2 + DensityUtil.dp2px(activity, 20.0f) + vPad * 2;
                    return itemWidth;
                }
            }
            return DimensionUtils.getDimension(activity, R.dimen.music_list_item_height);
        }

        @Override
        public int getItemCount() {
            // SectionManager adds header, banner and footer rows to the data size.
            return displayOptions.getItemCount(ListUtils.size(items));
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so a stable id follows the row slot, not the set
            // shown in it.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Special rows are checked first. Only what is left maps to data, as type 2 in grid
            // mode or type 1 in list mode.
            if (displayOptions.isHeader(position)) return 0;
            if (displayOptions.isBanner(position)) return 5000;
            if (displayOptions.isFooter(position, ListUtils.size(items))) return 12;
            return gridMode ? 2 : 1;
        }

        public void setItems(List items) {
            // Stores the list passed in, which is the same list onLongClick hands to
            // ActivityMusicSetEdit.
            this.items = items;
            notifyDataSetChanged();
        }

        public void setGridMode(boolean gridMode) {
            this.gridMode = gridMode;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Banner and footer rows only take the current theme. Header rows are themed as a
            // whole view and then return before any data lookup.
            if (holder.getItemViewType() == 5000) {
                ((SectionManager.BannerHolder) holder).applyTheme(ThemeManager.getInstance().getTheme());
                return;
            }

            if (holder.getItemViewType() == 12) {
                ((FolderFooterHolder) holder).applyTheme(ThemeManager.getInstance().getTheme());
                return;
            }
            ThemeManager.getInstance().applyTheme(holder.itemView);
            if (holder.getItemViewType() == 0) return;
            SetViewHolder setHolder = (SetViewHolder) holder;
            // Turns the adapter position into an index in items, skipping the rows SectionManager
            // adds.
            int adjustedPos = displayOptions.toDataPosition(position);
            MusicSet set = (MusicSet) items.get(adjustedPos);
            setHolder.bind(set);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                // The header reuses selectionHelper's view. This relies on the header count being
                // 1 only when selectionHelper was created.
                return new HeaderViewHolder(selectionHelper.getView());
            }
            if (viewType == 5000) {
                return new SectionManager.BannerHolder(displayOptions.inflateBanner(R.layout.layout_native_banner_item));
            }

            if (viewType == 12) {
                return new FolderFooterHolder(inflater.inflate(R.layout.fragment_folder_footer, parent, false));
            }

            int layoutId;
            // Grid mode wins over the folder layout. A -6 list never reaches grid mode, because
            // updateLayoutManager forces the list layout for it.
            if (gridMode) {
                layoutId = R.layout.fragment_album_grid_item;
            } else if (setId == -6) {
                layoutId = R.layout.fragment_album_folder_item;
            } else {
                layoutId = R.layout.fragment_album_list_item;
            }
            return new SetViewHolder(inflater.inflate(layoutId, parent, false));
        }
    }

    private class SetViewHolder extends ItemHolders.BaseItemHolder implements View.OnClickListener, View.OnLongClickListener {
        MusicSet musicSet;
        ImageView coverImage;
        ImageView menuButton;
        TextView titleText;
        TextView artistText;
        TextView desText;

        SetViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.music_item_image);
            menuButton = itemView.findViewById(R.id.music_item_menu);
            titleText = itemView.findViewById(R.id.music_item_title);
            artistText = itemView.findViewById(R.id.music_item_artist);
            desText = itemView.findViewById(R.id.music_item_des);
            MusicItemStyler.apply(titleText, artistText);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            menuButton.setOnClickListener(this);
            // -5 lists cut long artist text in the middle. All other kinds cut it at the end.
            if (setId == -5) {
                artistText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            } else {
                artistText.setEllipsize(TextUtils.TruncateAt.END);
            }
        }

        public void bind(MusicSet set) {
            musicSet = set;
            int defaultImage;
            // For -6 sets the name holds a path: the title shows only its last part, and the
            // fallback icon depends on the path type. For example, "/storage/Music/Rock" shows
            // "Rock".
            if (set.getId() == -6) {
                defaultImage = DefaultIcons.folderIcon(FileUtil.getPathType(set.getName()));
                titleText.setText(new File(set.getName()).getName());
            } else {
                defaultImage = DefaultIcons.defaultIconFor(set.getId());
                titleText.setText(set.getName());
            }

            ImageLoader.loadSetCover(coverImage, set, defaultImage);
            // The hidden-folders (-14) and directory (-16) entries show no artist line or menu.
            boolean hideExtras = set.getId() == -14
                    || set.getId() == -16;
            // The synthetic -14 and -16 entries hide both the artist line and the menu button.
            // Other sets show them, since the views are reused across binds.
            ViewUtil.setGone(artistText, hideExtras);
            ViewUtil.setGone(menuButton, hideExtras);

            // Some item layouts have no description view. When present, it starts hidden before
            // bindSetDescription fills the artist and description views.
            if (desText != null) {
                ViewUtil.setGone(desText, true);
            }
            ActivityRouter.bindSetDescription(artistText, desText, set);
        }

        @Override
        public void onClick(View v) {
            // The menu opens the set operations dialog only with storage permission. Either way,
            // the click ends here.
            if (v == menuButton) {
                if (PermissionUtil.hasPermission()) {
                    SetOperationsDialog.newInstance(musicSet).show(getHostFragmentManager(), null);
                }
                return;
            }

            // Saves the scroll place before leaving, so onResume can return the user to it.
            saveScrollPosition();
            // The hidden-folders entry opens its screen directly, without going through AdHelper.
            if (musicSet.getId() == -14) {
                ActivityHiddenFolders.start(activity);
                return;
            }
            SetViewHolder self = this;
            // Navigation runs in the callback given to AdHelper. It opens the directory screen for
            // -16, or the album music screen with a last flag of false for -6 sets and true for
            // the rest.
            AdHelper.showFeaturesAdWithCallback(activity, true, () -> {
                if (self.musicSet.getId() == -16) {
                    ActivityMusicDirectory.start(self.getOuterFragment().activity);
                } else if (self.musicSet.getId() == -6) {
                    ActivityAlbumMusic.start(self.getOuterFragment().activity, self.musicSet, false, false);
                } else {
                    ActivityAlbumMusic.start(self.getOuterFragment().activity, self.musicSet, false, true);
                }
            });
        }

        @Override
        public boolean onLongClick(View v) {
            // Long press is not consumed on the two synthetic entries, so they offer no edit
            // screen.
            if (musicSet.getId() == -14
                    || musicSet.getId() == -16) {
                return false;
            }
            // The edit screen gets this list's set id, the adapter's own list, the pressed set and
            // the row's top offset.
            ActivityMusicSetEdit.start(activity, setId, adapter.items, musicSet, v.getTop());
            return true;
        }

        private MusicSetListFragment getOuterFragment() {
            return MusicSetListFragment.this;
        }
    }
}
