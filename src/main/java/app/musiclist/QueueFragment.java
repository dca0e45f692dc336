/*
 * Shows the player's current queue as a dialog with a collapsing header, one row per song and
 * drag-to-reorder. Toolbar actions set loop mode and shuffle, add the queue to a playlist and
 * clear it. setupViews builds the views and the QueueAdapter, attaches an ItemTouchHelper, then
 * calls onHidden and onRefresh; AudioController supplies the list, the current index and the audio
 * mode. When a drag swaps rows, QueueAdapter.onItemMove swaps the same entries in AudioController
 * and sets orderChanged, which QueueHolder.onDragEnd reads to save settings and broadcast a
 * PlaylistChangedEvent. The playing row is re-highlighted through an "updateState" payload rather
 * than a full rebind.
 */
package app.musiclist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import audioplayer.free.music.player.R;

import app.audio.control.AudioController;
import app.audio.control.MusicSupportChecker;

import appbar.AppBarUtil;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.index.RecyclerLocationView;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;

import app.audio.mode.AudioMode;
import mode.AudioModes;

import app.recycler.DragListener;
import app.recycler.ItemMoveListener;
import app.recycler.ItemTouchCallback;

import app.dialog.MusicBaseDialog;
import app.dialog2.BottomMusicDialog;
import app.dialog2.CommonDialog;
import app.ui.EmptyViewModel;

import app.event.PlaylistChangedEvent;

import app.theme.Theme;
import app.theme.ThemeManager;

import com.lb.library.DensityUtil;
import app.util.DimensionUtils;
import app.util.PermissionUtil;
import com.lb.library.ScreenUtil;
import app.util.StatusBarUtil;
import com.lb.library.ToastUtil;
import app.util.ViewUtil;

import app.binding.DeleteRequestBuilder;

import java.util.Collections;
import java.util.List;

@SuppressLint("NotifyDataSetChanged")
public class QueueFragment extends MusicBaseDialog {

    public static QueueFragment newInstance() {
        return new QueueFragment();
    }

    private CoordinatorLayout coordinatorLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private TextView infoText;
    private View banner;
    private MenuItem loopModeItem, randomModeItem;
    private MusicRecyclerView recyclerView;
    private QueueAdapter adapter;
    private ItemTouchHelper touchHelper;
    private boolean orderChanged;
    private EmptyViewModel emptyController;

    /**
     * Shows the 1-based playing position over the queue size, capped at the size. Index 4 of 10
     * shows "5/10", and an index of -1 with an empty queue shows "0/0".
     */
    @SuppressLint("SetTextI18n")
    private void updateInfoText() {
        int total = AudioController.getInstance().getPlaylistSize();
        int position = Math.min(AudioController.getInstance().getCurrentIndex() + 1, total);
        infoText.setText(position + "/" + total);
    }

    /**
     * Only the first music change scrolls to the playing row, so later song changes leave the
     * user's scroll position alone. That scroll is posted to the view's queue instead of running
     * at once.
     */
    private boolean firstScroll = true;

    @Override
    public void onMusicChanged(Music playMusic) {
        // Moves the highlight to the current index; setPlayingPosition refreshes only the old and
        // the new row.
        int power = AudioController.getInstance().getCurrentIndex();
        adapter.setPlayingPosition(power);
        if (firstScroll) {
            firstScroll = false;
            recyclerView.post(() -> RecyclerLocationView.scrollToPosition(recyclerView, power, false));
        }
        updateInfoText();
    }

    /**
     * Reloads the whole queue and resets the highlight from AudioController, then sizes the
     * header. An empty queue gets the title height alone; otherwise 72dp is added for the banner.
     * When the queue is empty, the collapsing title, the banner and app-bar scrolling are all
     * turned off.
     */
    @Override
    public void onRefresh() {
        adapter.setData(AudioController.getInstance().getPlayList(false));
        updateInfoText();
        boolean isEmpty = adapter.getItemCount() == 0;
        if (isEmpty) {
            emptyController.showEmpty();
        } else {
            emptyController.showContent();
        }

        int min = DimensionUtils.getDimension(activity, R.dimen.common_title_height);
        if (!isEmpty) {
            int padding = DensityUtil.dp2px(activity, 72.0f);
            min += padding;
        }
        ViewGroup.LayoutParams params = collapsingToolbar.getLayoutParams();
        // The params are reassigned only on a real change, so a refresh with the same height does
        // not request a new layout.
        if (params.height != min) {
            params.height = min;
            collapsingToolbar.setLayoutParams(params);
        }
        collapsingToolbar.setTitleEnabled(!isEmpty);
        ViewUtil.setGone(banner, isEmpty);
        AppBarUtil.setScrollable(coordinatorLayout, !isEmpty);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_queue;
    }

    @Override
    public void setupViews(@NonNull View view, @NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
        coordinatorLayout = view.findViewById(R.id.coordinator_layout);
        collapsingToolbar = view.findViewById(R.id.collapsing_toolbar);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> ((BaseActivity) activity).onBackPressed());
        toolbar.inflateMenu(R.menu.menu_fragment_queue);
        loopModeItem = toolbar.getMenu().findItem(R.id.menu_loop_mode);
        randomModeItem = toolbar.getMenu().findItem(R.id.menu_random_mode);

        // Both items change the mode only through AudioController; the icons are set in onHidden,
        // not in this listener. Every click returns true.
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_loop_mode) {
                AudioController.getInstance().setAudioMode(AudioModes.nextLoopMode());
            } else if (item.getItemId() == R.id.menu_random_mode) {
                AudioController.getInstance().setAudioMode(AudioModes.toggleShuffle());
            }
            return true;
        });

        // Adding is refused while the current song is unsupported, and an empty queue only shows a
        // toast. Otherwise the full queue goes to ActivityPlaylistSelect with request code 0.
        view.findViewById(R.id.queue_add).setOnClickListener(v -> {
            if (AudioController.getInstance().isCurrentMusicUnsupported()) {
                ToastUtil.show(activity, R.string.music_unsupported);
                return;
            }
            if (AudioController.getInstance().getPlaylistSize() != 0) {
                ActivityPlaylistSelect.startForResult(activity, AudioController.getInstance().getPlayList(false), 0);
            } else {
                ToastUtil.show(activity, R.string.list_is_empty);
            }
        });

        // The clear action does nothing at all when PermissionUtil.hasPermission() is false. An empty
        // queue only shows a toast.
        view.findViewById(R.id.queue_clear).setOnClickListener(v -> {
            if (AudioController.getInstance().getPlaylistSize() != 0) {
                if (PermissionUtil.hasPermission()) {
                    DeleteRequestBuilder builder = new DeleteRequestBuilder().setMusicSet(new MusicSet(-9));
                    CommonDialog.newInstanceWithBinding(4, builder).show(((BaseActivity) activity).getSupportFragmentManager(), null);
                }
            } else {
                ToastUtil.show(activity, R.string.list_is_empty);
            }
        });

        infoText = view.findViewById(R.id.queue_info);
        banner = view.findViewById(R.id.queue_banner_layout);

        recyclerView = view.findViewById(R.id.recyclerview);
        // Vertical and not reversed; 1 is LinearLayoutManager.VERTICAL.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity, 1, false));
        recyclerView.setAdapter(adapter = new QueueAdapter(inflater));

        emptyController = new EmptyViewModel(recyclerView, view.findViewById(R.id.layout_list_empty));

        // Dragging is enabled on the callback, but each drag is started by hand from the drag
        // handle in QueueHolder.onTouch.
        ItemTouchCallback touchCallback = new ItemTouchCallback(null);
        touchCallback.setDragEnabled(true);
        touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(recyclerView);
        // onHidden has to run after the menu items are looked up above, because it sets their
        // icons; onRefresh then loads the first data.
        onHidden();
        onRefresh();
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object tag, View view) {
        // Views tagged recycler_content are reported as handled and skip the superclass theming.
        if ("recycler_content".equals(tag)) {
            return true;
        } else {
            return super.applyThemeAttr(theme, tag, view);
        }
    }

    @Override
    public void updateTheme(Theme theme) {
        super.updateTheme(theme);
        // The theme can arrive before setupViews has built the adapter.
        if (adapter != null) {
            // These colors are read by every row's updateState, so all rows are rebound.
            adapter.playingColor = theme.getThemeColor();
            adapter.normalColor = theme.getTextColor();
            adapter.extraColor = theme.getExtraTextColor();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 移动到当前所播放的音乐位置
     */
    public void scrollToPlaying() {
        // An empty queue shows a toast instead of scrolling.
        if (AudioController.getInstance().getPlaylistSize() == 0) {
            ToastUtil.show(activity, R.string.no_music_enqueue);
        } else {
            RecyclerLocationView.scrollToPosition(recyclerView, AudioController.getInstance().getCurrentIndex(), false);
        }
    }

    @Override
    public void onDataChanged(Object data) {
        // A playlist change reloads everything and then re-applies the current song, which also
        // refreshes the highlight and the position text.
        if (data instanceof PlaylistChangedEvent) {
            onRefresh();
            onMusicChanged(AudioController.getInstance().getCurrentMusic());
        }
    }

    @Override
    public void onHidden() {
        // Sets the loop and shuffle icons from the current audio mode; because setupViews calls
        // it, the icons match the mode from the start.
        AudioMode audioMode = AudioController.getInstance().getAudioMode();
        loopModeItem.setIcon(AudioModes.getLoopIcon(audioMode));
        randomModeItem.setIcon(AudioModes.getShuffleIcon(audioMode));
    }

    /**
     * Row for one queued song; it handles its own clicks, the drag-handle touch and the drag start
     * and end callbacks.
     */
    private class QueueHolder extends RecyclerView.ViewHolder implements DragListener, View.OnClickListener, View.OnTouchListener {

        ImageView dragHandle;
        View menuButton;
        TextView titleText;
        TextView extraText;
        Music music;
        PlayStateView stateView;
        ImageView favoriteButton;

        QueueHolder(View view) {
            super(view);
            dragHandle = view.findViewById(R.id.music_item_drag);
            menuButton = view.findViewById(R.id.music_item_menu);
            titleText = view.findViewById(R.id.music_item_title);
            extraText = view.findViewById(R.id.music_item_extra);
            stateView = view.findViewById(R.id.music_item_state);
            favoriteButton = view.findViewById(R.id.current_list_favorite);
            itemView.setOnClickListener(this);
            dragHandle.setOnTouchListener(this);
            menuButton.setOnClickListener(this);
            favoriteButton.setOnClickListener(this);
        }

        @Override
        public void onDragEnd() {
            itemView.setAlpha(1.0f);
            if (orderChanged) {
                orderChanged = false;
                AudioController.getInstance().getPlayerSettings().save(0L);
                updateInfoText();
                AudioController.getInstance().dispatchEvent(new PlaylistChangedEvent());
                AudioController.getInstance().refreshWidget();
                refreshRunnable.run();
            }
        }

        @Override
        public void onDragStart() {
            itemView.setAlpha(0.6f);
        }

        /**
         * Alpha is reset because a recycled row may still be dimmed from a drag.
         */
        void bind(Music music) {
            this.music = music;
            favoriteButton.setSelected(music.isFavorite());
            titleText.setText(music.getTitle());
            extraText.setText(music.getArtist());
            itemView.setAlpha(1.0f);
            updateState();
        }

        /**
         * Compares the row's adapter position with the adapter's playingPosition. The playing row
         * gets the theme color, the play-state view and the favorite button; every other row hides
         * the favorite button entirely.
         */
        void updateState() {
            if (getAdapterPosition() == adapter.playingPosition) {
                titleText.setTextColor(adapter.playingColor);
                extraText.setTextColor(adapter.playingColor);
                stateView.setVisibility(true);
                favoriteButton.setVisibility(View.VISIBLE);
            } else {
                titleText.setTextColor(adapter.normalColor);
                extraText.setTextColor(adapter.extraColor);
                stateView.setVisibility(false);
                favoriteButton.setVisibility(View.GONE);
            }
        }


        @Override
        public void onClick(View v) {
            if (v == menuButton) {
                if (MusicSupportChecker.isUnsupported(music)) {
                    ToastUtil.show(activity, R.string.music_unsupported);
                } else if (PermissionUtil.hasPermission()) {
                    BottomMusicDialog.newInstance(music).show(getHostFragmentManager(), null);
                }
            } else if (favoriteButton == v) {
                AudioController.getInstance().toggleLike(music);
            } else {
                AudioController.getInstance().playMusicList(null, getAdapterPosition());
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A drag starts on ACTION_DOWN on the handle only while the list is neither laying out
            // nor animating, and that down event is then consumed. Any other event, or a busy
            // list, returns false.
            if (!recyclerView.isComputingLayout() && !recyclerView.getItemAnimator().isRunning()) {
                if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                    if (!recyclerView.getItemAnimator().isRunning()) {
                        touchHelper.startDrag(this);
                    }
                    return true;
                }
            }
            return false;
        }

        /**
         * notifyDataSetChanged throws while RecyclerView is computing a layout, so in that case
         * the runnable retries after 100 ms. It first removes any pending copy of itself, so only
         * one retry is queued.
         */
        private Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (!recyclerView.isComputingLayout()) {
                    adapter.notifyDataSetChanged();
                } else {
                    recyclerView.removeCallbacks(this);
                    recyclerView.postDelayed(this, 100);
                }
            }
        };
    }

    /**
     * Holds the queue list and the playing position used by every holder's updateState, and
     * applies each drag swap both to itself and to AudioController.
     */
    private class QueueAdapter extends RecyclerView.Adapter implements ItemMoveListener {

        private List items;

        /**
         * -1 means no row is highlighted.
         */
        private int playingPosition = -1;
        private int viewType;
        private LayoutInflater inflater;

        private int normalColor;
        private int playingColor;
        private int extraColor;

        @Override
        public void onItemMove(int first, int second) {
            if (items == null || first >= getItemCount() || second >= getItemCount() || first <= -1 || second <= -1) {
                return;
            }
            orderChanged = true;
            if (first == playingPosition) {
                playingPosition = second;
            } else if (second == playingPosition) {
                playingPosition = first;
            }
            Collections.swap(items, first, second);
            AudioController.getInstance().swapMusic(first, second);
        }

        QueueAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            // Defaults that apply until updateTheme supplies theme colors.
            normalColor = ((BaseActivity) activity).getResources().getColor(R.color.item_text_color);
            playingColor = ((BaseActivity) activity).getResources().getColor(R.color.color_theme);
            extraColor = ((BaseActivity) activity).getResources().getColor(R.color.item_text_extra_color);
            // Every row reports this same view type.
            viewType = ScreenUtil.isLandscape(activity) ? 1 : 2;
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return viewType;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            bindItem((QueueHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
            bindItemWithPayload((QueueHolder) holder, position, payloads);
        }

        public void bindItem(QueueHolder holder, final int position) {
            // The theme is applied to the row before binding; updateState then sets the text
            // colors on top of it.
            ThemeManager.getInstance().applyTheme(holder.itemView);
            holder.bind((Music) items.get(position));
        }

        /**
         * An "updateState" payload only recolors the row. Any other call falls back to the base
         * adapter, which does a full bind through onBindViewHolder(holder, position).
         */
        public void bindItemWithPayload(QueueHolder holder, int position, List payloads) {
            if (payloads.contains("updateState")) {
                holder.updateState();
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public QueueHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new QueueHolder(inflater.inflate(R.layout.fragment_queue_item, parent, false));
        }

        public void setData(List items) {
            // The list is kept by reference, and the highlight is reset from the controller's
            // current index before a full refresh.
            this.items = items;
            this.playingPosition = AudioController.getInstance().getCurrentIndex();
            notifyDataSetChanged();
        }

        public void setPlayingPosition(int position) {
            // Only the rows whose state changed are refreshed, each with the updateState payload,
            // and out-of-range indexes such as -1 are skipped. For example, moving from 2 to 5
            // notifies rows 2 and 5.
            if (position != playingPosition) {
                int oldPosition = playingPosition;
                playingPosition = position;
                if (oldPosition >= 0 && oldPosition < getItemCount()) {
                    notifyItemChanged(oldPosition, "updateState");
                }
                if (position >= 0 && position < getItemCount()) {
                    notifyItemChanged(position, "updateState");
                }
            }
        }


    }

}
