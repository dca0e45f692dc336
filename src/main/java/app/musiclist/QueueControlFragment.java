/*
 * A compact queue control: a swipeable LoopViewPager of queue entries, a progress bar, play/pause
 * and a locate button. onRefresh rebuilds the pager's list from the controller on the task runner,
 * and onMusicChanged only re-syncs the pager to the current music. Both tasks are named so that a
 * rebuild can cancel a pending sync. A user swipe in the pager starts playback of the swiped-to
 * entry, and the swipe preference or a PlayModeChangedEvent enables or disables swiping. Which
 * list is shown follows the audio mode's isShuffle flag, and that flag is checked again when the
 * panel is hidden.
 */
package app.musiclist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import audioplayer.free.music.player.R;

import app.audio.control.AudioController;
import app.audio.control.MusicSupportChecker;
import app.ads2.MusicPreferences;
import app.ui.adapter.MainControlPagerAdapter;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.viewpager.LoopViewPager;
import com.lb.library.AndroidUtil;

import app.event.MusicChangedEvent;
import app.event.PlayModeChangedEvent;
import app.event.PlaylistChangedEvent;

import java.util.ArrayList;
import java.util.List;

import app.task.TaskRunner;

import app.theme.Theme;

import app.dialog.MusicBaseDialog;

import app.util.DrawableUtil;
import app.util.ListUtils;

public class QueueControlFragment extends MusicBaseDialog implements View.OnClickListener, LoopViewPager.PageChangeListener {

    private SeekBar progressBar;
    /**
     * Starts from the "preference_swipe_change_songs" preference (true by default) and is later
     * replaced by PlayModeChangedEvent. It enables the pager and the adapter's hint together.
     */
    private boolean swipeChangeEnabled;
    private ImageView playPauseButton;
    private LoopViewPager pager;
    private MainControlPagerAdapter queueAdapter;

    /**
     * True when the hosting screen passed MusicPlayActivity's class name, so a page tap closes
     * that screen instead of opening another copy of it.
     */
    private boolean fromMusicPlay;

    /**
     * Mirrors the audio mode's isShuffle flag and picks the list source in onRefresh.
     */
    private boolean favoriteListOnly;

    /**
     * The caller's class name is stored under "from_class" and read back in setupViews.
     */
    public static QueueControlFragment newInstance(String from) {
        QueueControlFragment fragment = new QueueControlFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from_class", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onMusicChanged(Music music) {
        progressBar.setMax(music.getDuration());
        runTask(new TaskRunner.NamedRunnable("updateMusic") {
            @Override
            public void run() {
                // Only re-syncs the pager position and redraws the pages; the list itself is left
                // unchanged.
                queueAdapter.syncPagerTo(pager, AudioController.getInstance().getCurrentMusic());
                queueAdapter.updateItems();
            }
        }, true);
    }

    @Override
    public void onRefresh() {
        // A pending sync is dropped because the rebuild below also syncs the pager to the current
        // music.
        getTaskRunner().cancel("updateMusic");
        runTask(new TaskRunner.NamedRunnable("updateMusicList") {
            @Override
            public void run() {
                List<Music> list = new ArrayList<>();
                if (favoriteListOnly) {
                    list.addAll(AudioController.getInstance().getAudioMode().getMusicList());
                } else {
                    list.addAll(AudioController.getInstance().getPlayList(true));
                }
                // An empty source still yields one placeholder page, so the pager never has zero
                // items.
                if (list.isEmpty()) list.add(Music.createEmpty());
                queueAdapter.setMusicList(list);
                queueAdapter.syncPagerTo(pager, AudioController.getInstance().getCurrentMusic());
                queueAdapter.updateItems();
            }
        }, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_queue_control;
    }

    @Override
    public void setupViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        if (getArguments() != null) {
            String from = getArguments().getString("from_class");
            fromMusicPlay = MusicPlayActivity.class.getName().equals(from);
        }

        this.swipeChangeEnabled = MusicPreferences.getInstance().getBoolean("preference_swipe_change_songs", true);
        // Read before onRefresh below, which depends on it to choose the list.
        this.favoriteListOnly = AudioController.getInstance().getAudioMode().isShuffle();
        progressBar = (SeekBar) rootView.findViewById(R.id.main_music_progress);
        playPauseButton = (ImageView) rootView.findViewById(R.id.main_control_play_pause);
        pager = (LoopViewPager) rootView.findViewById(R.id.main_control_pager);

        queueAdapter = new MainControlPagerAdapter(inflater);
        // A tap on a page either closes the player screen this panel came from or opens it.
        queueAdapter.setClickListener(v -> {
            if (fromMusicPlay) {
                ((BaseActivity) activity).finish();
            } else {
                AndroidUtil.start(activity, MusicPlayActivity.class);
            }
        });
        queueAdapter.setShowHint(swipeChangeEnabled);

        pager.setAdapter(queueAdapter);
        pager.addOnPageChangeListener(this);
        pager.setEnabled(swipeChangeEnabled);

        playPauseButton.setOnClickListener(this);
        rootView.findViewById(R.id.main_control_location).setOnClickListener(this);
        onRefresh();
        onToggle(AudioController.getInstance().isPlaying());
    }

    @Override
    public void onPageSelected(int position, boolean isDrag) {
        // Only drag-driven selections change playback, so that moving the pager from code does not
        // start music.
        if (isDrag) {
            // The first user swipe turns the swipe hint off, both in preferences and in the
            // adapter, so it is not shown again.
            if (queueAdapter.isHintAllowed()) {
                MusicPreferences.getInstance().setSlidingSwitch(false);
                queueAdapter.setHintAllowed(false);
            }
            List<Music> currentList = AudioController.getInstance().getPlayList(true);
            // Maps the page's music back to its index in the current play list and plays from that
            // index.
            int index = MusicSupportChecker.indexOf(currentList, queueAdapter.getMusic(position));
            AudioController.getInstance().playMusicList(null, index);
        }
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object item, View view) {
        if ("mainProgressBar".equals(item)) {
            int bgColor = theme.isDarkTheme() ? 0x20ffffff : 0x20000000;
            SeekBar seekBar = (SeekBar) view;
            seekBar.setProgressDrawable(DrawableUtil.createProgressDrawable(bgColor, theme.getThemeColor(), 0));
            return true;
        }
        // Keys other than "mainProgressBar" are reported as not handled, with no fallback to the
        // base class.
        return false;
    }

    @Override
    public void updateTheme(Theme theme) {
        super.updateTheme(theme);
        // Redraws the pager's pages, which the adapter inflates and so the base theme pass may not
        // reach.
        queueAdapter.updateItems();
    }

    @Override
    public void onHidden() {
        // The mode may have changed while the panel was visible; the list is rebuilt only if the
        // flag actually differs.
        boolean favoriteEnabled = AudioController.getInstance().getAudioMode().isShuffle();
        if (favoriteListOnly != favoriteEnabled) {
            favoriteListOnly = favoriteEnabled;
            onRefresh();
        }
    }

    @Override
    public void onToggle(boolean play) {
        playPauseButton.setSelected(play);
    }


    @Override
    public void onDataChanged(Object data) {
        super.onDataChanged(data);
        if (data instanceof PlaylistChangedEvent) {
            onRefresh();
        } else if (data instanceof PlayModeChangedEvent) {
            swipeChangeEnabled = ((PlayModeChangedEvent) data).isSwipeAllowed();
            // The event can arrive before setupViews has created the pager, in which case only the
            // flag is stored and setupViews reads the preference.
            if (pager != null) {
                pager.setEnabled(swipeChangeEnabled);
                queueAdapter.setShowHint(swipeChangeEnabled);
            }
        } else if (data instanceof MusicChangedEvent) {
            Music music = ((MusicChangedEvent) data).getMusic();
            progressBar.setMax(music.getDuration());
        }
    }

    @Override
    public void onPositionChanged(int position) {
        // No seekable check is made here, so the bar follows the raw controller position against
        // the max set from the music's duration.
        progressBar.setProgress(position);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_control_play_pause) {
            AudioController.getInstance().playOrPause();
        } else if (id == R.id.main_control_location) {
            // Looks for a resumed QueueFragment among the controller's listeners. If none is
            // found, the tap does nothing.
            QueueFragment playingFragment = (QueueFragment) ListUtils.find(AudioController.getInstance().getListeners(), listener -> {
                return listener instanceof QueueFragment && ((QueueFragment) listener).isResumed();
            });
            if (playingFragment != null) {
                playingFragment.scrollToPlaying();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Seeds the bar with the controller's current position once the view exists, instead of
        // waiting for the first position callback.
        onPositionChanged(AudioController.getInstance().getCurrentPosition());
    }
}
