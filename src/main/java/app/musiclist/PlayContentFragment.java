/*
 * Drives the full-screen player for the current track, kept in sync with the player through the
 * PlayerManager listener callbacks that this class implements. A LoopViewPager shows one
 * cover-and-lyric page per entry of the local playlist. That playlist is rebuilt in onRefresh from
 * either the shuffle mode's list or the plain play list. setupViews must run first, because it
 * binds every view, registers the listener and seeds state by calling the same callbacks the
 * player later calls. The shared fields currentMusic, lastKey, firstLoad and shuffleMode decide
 * which refreshes are full resets and which are partial ones.
 */
package app.musiclist;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;

import audioplayer.free.music.player.R;

import app.audio.control.AudioController;
import app.audio.control.MusicSupportChecker;
import app.audio.control.PlayerManager;
import app.audio.control.TempoManager;

import app.equalizer.EqualizerManager;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityAlbumSave;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.ActivityQueue;
import com.prisario.music.activity.ActivitySleep;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.viewpager.LoopViewPager;
import com.prisario.music.view.viewpager.RecyclingPagerAdapter;
import com.prisario.music.view.viewpager.RecyclingPagerAdapter.ViewHolder;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import app.dialog.MusicBaseDialog;

import app.dialog2.LrcSearchDialog;
import app.dialog2.LyricSettingDialog;
import app.dialog2.MusicBottomMenuDialog;
import app.dialog2.TempoDialog;

import app.ads2.DialogUtil;
import app.ads2.FavouriteManager;
import app.ads2.MusicPreferences;

import app.image.ImageLoader;

import app.lyric.LyricCallbacks;
import app.lyric.LyricHelper;
import app.lyric.LyricScroller;
import app.lyric.MusicChangeEvent;

import app.audio.mode.AudioMode;
import mode.AudioModes;

import app.effect.EqualizerTipsEvent;

import app.event.LyricSettingEvent;
import app.event.MusicChangedEvent;

import app.theme.Theme;
import app.theme.ThemeManager;

import app.loader.ImageUtil;

import touch.RepeatTouchListener;

import app.util.ColorUtil;
import app.util.ValueUtils;
import app.util.DrawableUtil;
import app.util.PermissionUtil;
import app.util.StatusBarUtil;
import com.lb.library.ToastUtil;
import app.util.ViewUtil;

import app.animation.PageAnimator;

import app.listener.ViewClickListener;

import app.data.BackgroundTask;
import app.data.MusicDataManager;

/**
 * Play screen for the current track: toolbar title, a pager with one cover-and-lyrics page per
 * playlist entry, a full lyric panel, progress bar and transport controls. It registers itself
 * with PlayerManager in setupViews and unregisters in onDestroyView.
 */
public class PlayContentFragment extends MusicBaseDialog
        implements LoopViewPager.PageChangeListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, PlayerManager.PlayerListener {
    /**
     * Track the screen currently shows; pages compare their own music against it to decide whether
     * they follow the playback time.
     */
    private Music currentMusic;
    /**
     * Source list for the pager, in shuffle order when shuffleMode is set; onRefresh keeps it
     * non-empty with a placeholder entry.
     */
    private final List playlist = new ArrayList();
    private LoopViewPager viewPager;

    private TextView nameText;
    private TextView artistText;
    private ImageView lyricSettingIcon;
    private LyricView lyricView;
    private ImageView favouriteIcon;
    private ImageView searchIcon;
    private SeekBar progressBar;
    private TextView currTimeText;
    private TextView totalTimeText;
    private ImageView randomModeIcon;
    private ImageView loopModeIcon;
    private ImageView playPauseIcon;
    private ViewFlipper sleepFlipper;
    private TextView sleepText;
    private ViewFlipper musicFlipper;
    private ViewFlipper iconFlipper;
    private ViewFlipper lyricFlipper;
    private LyricScroller lyricController;
    /**
     * Whether the playlist was last built from the shuffle list; onHidden compares it with the
     * player's mode to decide when to rebuild.
     */
    private boolean shuffleMode;
    private PageAnimator pageAnimator;

    private ImageView tempoIcon;

    private PlayPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_content;
    }


    /**
     * True until the first non-null track after setupViews, so that first track always gets a full
     * reset even if it equals currentMusic.
     */
    private boolean firstLoad = true;
    @Override
    public void onMusicChanged(Music music) {
        // Seeking is allowed only for a non-null, seekable track; onProgressChanged checks this
        // enabled state before it seeks.
        progressBar.setEnabled(music != null && music.isSeekable());
        if (music != null) {
            // Progress and lyric offset are only reset when the track really changed
            boolean newMusic = firstLoad || !ValueUtils.isEqual(this.currentMusic, music);
            // The lyric panel goes back to its first child when the track changes or when the same
            // track now has a different lyric path than lastKey.
            if (newMusic
                    || !ValueUtils.isEqual(music.getLyricPath(), lastKey)) {
                lyricFlipper.setDisplayedChild(0);
            }
            firstLoad = false;
            currentMusic = music;
            lastKey = music.getLyricPath();
            favouriteIcon.setSelected(music.isFavorite());
            LyricHelper.loadLyricWithMenu(lyricView, music, lyricCallback);
            // Offset, progress, max and total time are reset only for a new track, so a repeated
            // callback for the same track does not zero the bar mid-play.
            if (newMusic) {
                lyricView.setTimeOffset(music.getLyricOffset());
                progressBar.setProgress(0);
                progressBar.setMax(currentMusic.getDuration());
                totalTimeText.setText(MusicSupportChecker.formatTime(music.getDuration()));
            }
            nameText.setText(music.getTitle());
            artistText.setText(music.getArtist());
            scrollToCurrent();
            // Rebinding every page lets each one check again, in bind, whether it holds the
            // current track and so should take the offset and playback time.
            for (ViewHolder holder : pagerAdapter.getHolders()) {
                PlayPagerItem playPagerItem = (PlayPagerItem) holder;
                playPagerItem.bind(playPagerItem.music);
            }
        }
    }

    @Override
    public void onRefresh() {
        playlist.clear();

        List playList;
        // In shuffle mode the pager follows the mode's own list so swiping matches the shuffled
        // order; otherwise it uses the plain play list.
        if (shuffleMode) {
            playList = AudioController.getInstance().getAudioMode().getMusicList();
        } else {
            playList = AudioController.getInstance().getPlayList(false);
        }
        playlist.addAll(playList);
        // The pager is never empty: with no tracks one placeholder page is shown, for example an
        // empty queue yields a single page.
        if (playlist.isEmpty()) {
            playlist.add(Music.createEmpty());
        }
        // onRefresh can run before setupViews assigns the pager, in which case only the list is
        // filled.
        if(viewPager != null){
            pagerAdapter.notifyDataSetChanged();

            scrollToCurrent();
            // Re-applies the current position so the current page's lyrics jump to the playback
            // time after the list change.
            onPositionChanged(AudioController.getInstance().getCurrentPosition());

            for (ViewHolder holder : pagerAdapter.getHolders()) {
                PlayPagerItem playPagerItem = (PlayPagerItem) holder;
                playPagerItem.bind(playPagerItem.music);
            }
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek; onPositionChanged sets progress with fromUser false, so its
        // updates never echo back as seeks.
        if (progressBar.isEnabled() && fromUser) {
            AudioController.getInstance().seekTo(progress, false);
        }
    }

    /**
     * Builds pager pages over the playlist field, which is read on each call, so list changes show
     * after notifyDataSetChanged.
     */
    private class PlayPagerAdapter extends RecyclingPagerAdapter {

        private LayoutInflater inflater;

        PlayPagerAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return playlist.size();
        }

        @Override
        public boolean isItemChanged(ViewHolder viewHolder) {
            PlayPagerItem pagerItem = (PlayPagerItem) viewHolder;
            // A page counts as stale when the playlist entry at its position no longer equals the
            // music it last bound, for example after shuffle reorders the list.
            return !playlist.get(viewHolder.getPosition()).equals(pagerItem.music);
        }


        @Override
        public void bindItem(ViewHolder viewHolder) {
            Music music = (Music) playlist.get(viewHolder.getPosition());
            ((PlayPagerItem) viewHolder).bind(music);
        }


        @Override
        public ViewHolder createItem(int position) {
            // Inflated with a null parent; the pager adapter attaches the view itself.
            return new PlayPagerItem(inflater.inflate(R.layout.music_play_pager_item, null));
        }
    }


    /**
     * One pager page with a cover image and a small lyric view; a tap toggles the lyric panel and
     * a long press on the cover opens the cover-save screen.
     */
    private class PlayPagerItem extends ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        LinearLayout itemContainer;
        ImageView coverImage;
        LyricView lyricView;
        Music music;

        Animation fadeInAnim;
        Animation fadeOutAnim;

        PlayPagerItem(View view) {
            super(view);

            this.fadeInAnim = AnimationUtils.loadAnimation(activity, R.anim.adv_fade_in);
            this.fadeOutAnim = AnimationUtils.loadAnimation(activity, R.anim.adv_fade_out);
            itemContainer = view.findViewById(R.id.item_play_pager);
            coverImage = view.findViewById(R.id.item_pager_image);
            lyricView = view.findViewById(R.id.item_pager_lrc);
            // The highlight colour is set once from the theme at creation; applyThemeAttr updates
            // views tagged "lyricView" later.
            lyricView.setCurrentTextColor(ThemeManager.getInstance().getTheme().getThemeColor());
            itemContainer.setOnClickListener(this);
            coverImage.setOnClickListener(this);
            coverImage.setOnLongClickListener(this);
        }

        /**
         * Loads cover and lyrics for any track, but only the current track's page gets the lyric
         * offset and the live playback position.
         */
        void bind(Music music) {
            this.music = music;
            ImageLoader.loadMusicCoverWithFallback(coverImage, music, R.drawable.vector_default_music);
            LyricHelper.loadLyricWithRetry(lyricView, music);

            if (music != null && music.equals(currentMusic)) {
                lyricView.setTimeOffset(music.getLyricOffset());
                lyricView.setCurrentTime(AudioController.getInstance().getCurrentPosition());
            }
        }

        /**
         * Re-reads the offset from the bound music; called for every page when a MusicChangeEvent
         * reports an offset change.
         */
        public void refreshOffset() {
            lyricView.setTimeOffset(music.getLyricOffset());
        }

        @Override
        public void onClick(View v) {
            toggleLyricPanel();
        }

        @Override
        public boolean onLongClick(View v) {
            Log.d("TAG", "onLongClick: "+music.getTitle());
            // The save screen is opened only when the cover actually holds an image; returning
            // false leaves the long press unhandled otherwise.
            if(ImageUtil.hasImage(coverImage)){
                ActivityAlbumSave.open(activity, coverImage, music);
                return true;
            }
            return false;
        }
    }



    @Override
    public void setupViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // Cleared so the first onMusicChanged after the view is rebuilt compares lyric paths from
        // a fresh state.
        lastKey = null;
        StatusBarUtil.applyStatusBarHeight(rootView.findViewById(R.id.status_bar_space));

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.setNavigationOnClickListener((v)->goBack());
        View toolbarView = inflater.inflate(R.layout.layout_music_play_title_view, null);
        // MATCH_PARENT width and WRAP_CONTENT height, centred vertically, so the title block fills
        // the space beside the back icon.
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(-1, -2);
        params.gravity = Gravity.CENTER_VERTICAL;
        toolbar.addView(toolbarView, params);
        nameText = toolbarView.findViewById(R.id.music_play_name);
        artistText = toolbarView.findViewById(R.id.music_play_artist);
        nameText.setOnClickListener(this);
        artistText.setOnClickListener(this);
        toolbarView.findViewById(R.id.music_play_queue).setOnClickListener(this);

        View topParty = rootView.findViewById(R.id.fragment_play_top_party);
        if (topParty != null) {
            // Dark scrim fading from 80% black at the top to transparent, behind the toolbar; the
            // bottom one below fades the other way.
            ViewUtil.setBackground(topParty, new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xcc000000, 0}));
        }
        View bottomParty = rootView.findViewById(R.id.fragment_play_bottom_party);
        if (bottomParty != null) {
            ViewUtil.setBackground(bottomParty, new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0xcc000000}));
        }

        musicFlipper = rootView.findViewById(R.id.music_play_flipper);
        lyricFlipper = rootView.findViewById(R.id.lyric_flipper);
        viewPager = rootView.findViewById(R.id.recycler_viewpager);

        lyricView = rootView.findViewById(R.id.music_play_lrc);
        lyricSettingIcon = rootView.findViewById(R.id.music_play_lyric_setting_or_equalizer);
        favouriteIcon = rootView.findViewById(R.id.music_play_favourite);
        searchIcon = rootView.findViewById(R.id.music_play_search);
        progressBar = rootView.findViewById(R.id.music_play_progress);
        currTimeText = rootView.findViewById(R.id.music_play_curr_time);
        totalTimeText = rootView.findViewById(R.id.music_play_total_time);
        randomModeIcon = rootView.findViewById(R.id.control_mode_random);
        loopModeIcon = rootView.findViewById(R.id.control_mode_loop);
        playPauseIcon = rootView.findViewById(R.id.control_play_pause);
        iconFlipper = rootView.findViewById(R.id.music_play_icon_flipper);
        sleepFlipper = rootView.findViewById(R.id.music_play_sleep_flipper);
        sleepFlipper.setOnClickListener(this);
        sleepText = rootView.findViewById(R.id.music_play_sleep_text);

        lyricFlipper.findViewById(R.id.lyric_error_icon).setOnClickListener(this);
        lyricFlipper.findViewById(R.id.lyric_error_text).setOnClickListener(this);
        // LyricScroller wraps the full-panel lyric view; it is told whether lyrics are showing,
        // playing and visible through setResumed, setPlaying and setVisible.
        lyricController = new LyricScroller((BaseActivity) activity, lyricView);
        lyricView.setOnClickListener(new ViewClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // A single tap reaches the activity only once lyrics are loaded; a double tap goes
                // through onClick with this view's id, which toggles the panel.
                if (lyricView.isLyricLoaded()) {
                    ((MusicPlayActivity) activity).onLyricClick();
                }
            }

            @Override
            protected void onDoubleClick(View v) {
                PlayContentFragment.this.onClick(v);
            }
        });
        musicFlipper.setOnClickListener(this);
        lyricFlipper.setOnClickListener(this);
        lyricSettingIcon.setOnClickListener(this);
        favouriteIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        randomModeIcon.setOnClickListener(this);
        loopModeIcon.setOnClickListener(this);
        playPauseIcon.setOnClickListener(this);
        rootView.findViewById(R.id.music_play_more).setOnClickListener(this);
        // Previous and next get a 500 ms RepeatTouchListener with two actions: a seek by the
        // backward or forward step, and a track change.
        rootView.findViewById(R.id.control_previous).setOnTouchListener(new RepeatTouchListener(500, (v) -> AudioController.getInstance()
                .seekBy(MusicSupportChecker.getBackwardStep(), false),
                (v) -> AudioController.getInstance().playPrevious()));
        rootView.findViewById(R.id.control_next).setOnTouchListener(new RepeatTouchListener(500, (v) -> AudioController.getInstance()
                .seekBy(MusicSupportChecker.getForwardStep(), false), (v) -> AudioController.getInstance().playNext()));
        // The separate forward and backward buttons appear only when this preference is on, which
        // defaults to false; otherwise both are removed from the layout.
        if (MusicPreferences.getInstance().getBoolean("preference_show_forward_backward", false)) {
            ImageView forwardView = rootView.findViewById(R.id.control_forward);
            forwardView.setImageResource(MusicSupportChecker.getForwardIcon());
            forwardView.setOnTouchListener(new RepeatTouchListener(500, (v) -> AudioController.getInstance().seekBy(MusicSupportChecker.getForwardStep(), false)));
            ImageView backwardView = rootView.findViewById(R.id.control_backward);
            backwardView.setImageResource(MusicSupportChecker.getBackwardIcon());
            backwardView.setOnTouchListener(new RepeatTouchListener(500, (v) -> AudioController.getInstance().seekBy(MusicSupportChecker.getBackwardStep(), false)));
        } else {
            rootView.findViewById(R.id.control_forward).setVisibility(View.GONE);
            rootView.findViewById(R.id.control_backward).setVisibility(View.GONE);
        }
        // Seed state before the first refresh: the current track, a forced first load, and the
        // mode that picks the pager's source list.
        currentMusic = AudioController.getInstance().getCurrentMusic();
        firstLoad = true;
        shuffleMode = AudioController.getInstance().getAudioMode().isShuffle();
        musicFlipper.setAnimateFirstView(false);
        lyricSettingIcon.setImageResource(R.drawable.vector_equalizer);
        // Restores full-lyric mode saved by toggleLyricPanel: the lyric child is shown and the
        // side icon becomes lyric settings instead of equalizer.
        if (MusicPreferences.getInstance().isLrcFull()) {
            musicFlipper.setDisplayedChild(1);
            lyricSettingIcon.setImageResource(R.drawable.vector_lyric_setting);
            lyricController.setResumed(musicFlipper.getDisplayedChild() == 1);
        }
        tempoIcon = rootView.findViewById(R.id.music_play_tempo);
        tempoIcon.setVisibility(View.VISIBLE);
        tempoIcon.setOnClickListener(this);
        // The tint list uses white, written as -1, and the theme colour; the second colour appears
        // when the icon is selected, which onDataChanged sets for a non-default tempo.
        ImageViewCompat.setImageTintList(tempoIcon, ColorUtil.createColorStateList(-1, ThemeManager.getInstance().getTheme().getThemeColor()));
        // The current tempo goes through onDataChanged as a tempo event so the icon state comes
        // from the same rule as later changes.
        onDataChanged(TempoManager.getCurrentTempo());

        pagerAdapter = new PlayPagerAdapter(inflater);
        viewPager.setAdapter(pagerAdapter);

        pageAnimator = DialogUtil.createPageAnimator();
        viewPager.setPageTransformer(true, pageAnimator);
        viewPager.addOnPageChangeListener(this);

        progressBar.setOnSeekBarChangeListener(this);
        progressBar.setMax(0);
        progressBar.setProgress(0);
        // Registered before the initial sync calls below; onDestroyView removes the listener
        // again.
        PlayerManager.getInstance().addListener(this);
        updateSleepTimer(PlayerManager.getInstance().getSleepTimerState(), PlayerManager.getInstance().getSleepTimerRemaining());
        // Order matters: onRefresh fills the pager, onToggle sets play state, onHidden sets mode
        // icons, and onPageSelected with byUser false changes no playback.
        onRefresh();
        onToggle(AudioController.getInstance().isPlaying());
        onHidden();
        onPageSelected(viewPager.getCurrentItem(), false);
        // Applies the stored lyric text settings through the same path as a settings change event.
        applyLyricSettings(new LyricSettingEvent(true, true, false, true, true));

        onDataChanged(new EqualizerTipsEvent(EqualizerManager.getInstance().getEffectGroup()));
    }

    /**
     * Only user swipes start playback: the page's track is looked up in the player's play list by
     * identity, because pager positions can follow shuffle order.
     */
    @Override
    public void onPageSelected(int position, boolean byUser) {
        if (byUser) {
            List<Music> musicList = AudioController.getInstance().getPlayList(true);
            int index = MusicSupportChecker.indexOf(musicList, (Music) playlist.get(position));
            AudioController.getInstance().playMusicList(null, index);
        }
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object tag, View view) {
        if ("lyricView".equals(tag)) {
            ((LyricView) view).setCurrentTextColor(theme.getThemeColor());
            return true;
        }
        return super.applyThemeAttr(theme, tag, view);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // After a drag ends the bar is snapped, on the next frame, to the player's actual
        // position, so it does not keep the finger's value if the seek lands elsewhere.
        if (progressBar == seekBar) {
            seekBar.post(()->{
                seekBar.setProgress(AudioController.getInstance().getCurrentPosition());
            });

        }
    }



    @Override
    public void updateSleepTimer(int timingMode, long duration) {
        // Mode 2 shows the first child with a zero time; modes 0 and 1 show the countdown child
        // with the remaining duration; any other mode changes nothing.
        switch (timingMode) {
            case 2:
                sleepFlipper.setDisplayedChild(0);
                sleepText.setText(MusicSupportChecker.formatTime(0));
                break;
            case 0:
            case 1:
                sleepFlipper.setDisplayedChild(1);
                sleepText.setText(MusicSupportChecker.formatTime(duration));
                break;
        }
    }

    /**
     * Maps lyric load states onto lyricFlipper children: 0 and 5 show child 0, 2 shows child 2,
     * and every other state shows child 1.
     */
    private final LyricCallbacks.MenuListener lyricCallback = new LyricCallbacks.MenuListener() {
        @Override
        public void onStateChanged(int state) {
            switch (state) {
                case 5:
                case 0:
                    lyricFlipper.setDisplayedChild(0);
                    break;
                case 2:
                    lyricFlipper.setDisplayedChild(2);
                    break;
                default:
                    lyricFlipper.setDisplayedChild(1);
                    break;
            }
        }
    };

    @Override
    public void updateTheme(Theme theme) {
        super.updateTheme(theme);
        // updateTheme can arrive before setupViews has bound the views, so the null check skips
        // the recolouring until then.
        if (progressBar != null) {
            progressBar.setThumbColor(ColorStateList.valueOf(theme.getThemeColor()));
            // Half-transparent white track with the theme colour as progress; the play/pause
            // ripple uses the theme colour over a faint white.
            progressBar.setProgressDrawable(DrawableUtil.createProgressDrawable(0x80ffffff, theme.getThemeColor(), 10));
            ViewUtil.setBackground(playPauseIcon, DrawableUtil.createRippleDrawable(theme.getThemeColor(), 0x26FFFFFF));
        }
    }

    @Override
    public void onToggle(boolean isPlaying) {
        playPauseIcon.setSelected(isPlaying);
        lyricController.setPlaying(isPlaying);
    }

    /**
     * Lyric path of the last track shown, compared in onMusicChanged to notice lyrics replaced for
     * the same track.
     */
    private String lastKey;

    @Override
    public void onDataChanged(Object data) {
        super.onDataChanged(data);
        if (data instanceof LyricSettingEvent) {
            applyLyricSettings(((LyricSettingEvent) data));
        } else if (data instanceof MusicChangedEvent) {
            Music music = ((MusicChangedEvent) data).getMusic();
            // Updates only the bar's maximum and the total-time text; progress and lyrics stay as
            // they are.
            progressBar.setMax(music.getDuration());
            totalTimeText.setText(MusicSupportChecker.formatTime(music.getDuration()));
        } else if (data instanceof TempoManager.TempoChangeEvent) {
            TempoManager.TempoChangeEvent tempoEvent = (TempoManager.TempoChangeEvent) data;
            if (tempoIcon == null) {
                return;
            }
            // The icon is marked when pitch or speed is more than 0.001 away from 0.5; for example
            // speed 0.5005 stays unmarked and speed 0.55 marks it.
            boolean tempoChanged = Math.abs(tempoEvent.getPitch() - 0.5f) > 1e-3f
                    || Math.abs(tempoEvent.getSpeed() - 0.5f) > 1e-3f;
            tempoIcon.setSelected(tempoChanged);
        } else if (data instanceof MusicChangeEvent) {
            Music music = ((MusicChangeEvent) data).getMusic();
            // The full-panel lyric view takes the new offset only for the shown track, while every
            // page re-reads its own music's offset.
            if(ValueUtils.isEqual(currentMusic, music) ) {
                lyricView.setTimeOffset(music.getLyricOffset());
            }
            for (ViewHolder holder : pagerAdapter.getHolders()) {
                if (holder instanceof PlayPagerItem) {
                    ((PlayPagerItem) holder).refreshOffset();
                }
            }
        }
    }

    /**
     * Applies only the aspects the event flags as changed, reading stored values with defaults of
     * 1 for align and 0 for style, then passes the event to the scroller.
     */
    public void applyLyricSettings(LyricSettingEvent data) {

        if (lyricView != null) {
            if (data.isTextSizeChanged()) {
                lyricView.setTextSize(MusicPreferences.getInstance().getLyricTextSize());
            }
            if (data.isAlignChanged()) {
                int lyricAlign = MusicPreferences.getInstance().getInt("lyric_align", 1);
                lyricView.setTextAlign(lyricAlign);
            }
            if (data.isTypefaceChanged()) {
                int lyricStyle = MusicPreferences.getInstance().getInt("lyric_style", 0);
                lyricView.setTextTypeface(lyricStyle);
            }
            lyricController.onSettingChanged(data);
        }

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.music_play_name) {
            // A local copy is captured so the background lookup uses the track that was tapped
            // even if currentMusic changes before it runs.
            Music currentMusic = this.currentMusic;
            if (MusicSupportChecker.isPlayable(currentMusic)) {
                // The album set is loaded off the main thread and the list screen is opened back
                // on the UI thread; the artist branch does the same with kind -4.
                BackgroundTask.execute(() -> {
                    MusicSet set = MusicDataManager.getInstance().getMusicSet(-5, currentMusic.getAlbum());
                    ((BaseActivity) activity).runOnUiThread(() -> {
                        ActivityAlbumMusic.start(activity, set, false, false);
                    });
                });
            }
        } else if (viewId == R.id.music_play_artist) {
            Music music = this.currentMusic;
            if (MusicSupportChecker.isPlayable(music)) {
                BackgroundTask.execute(() -> {
                    MusicSet set = MusicDataManager.getInstance().getMusicSet(-4, music.getArtist());
                    ((BaseActivity) activity).runOnUiThread(() -> {
                        ActivityAlbumMusic.start(activity, set, false, false);
                    });
                });
            }
        } else if (viewId == R.id.music_play_lyric_setting_or_equalizer) {
            // One button with two roles: with the cover child shown it opens the equalizer, with
            // the lyric child shown it opens lyric settings.
            if (musicFlipper.getDisplayedChild() == 0) {
                AndroidUtil.start(activity, ActivityEqualizer.class);
            } else if (musicFlipper.getDisplayedChild() == 1 && PermissionUtil.hasPermission()) {
                LyricSettingDialog.showLyricSetting((BaseActivity) activity, lyricController.isLyricReady());
            }
        } else if (viewId == R.id.music_play_favourite) {
            // A null track or an id of -1, the placeholder case, counts as an empty list for
            // favourite, search and the lyric error views.
            if (currentMusic == null || currentMusic.getId() == -1) {
                ToastUtil.show(activity, R.string.list_is_empty);
                return;
            }
            FavouriteManager.getInstance().playAnimation(favouriteIcon);
            AudioController.getInstance().toggleLike(currentMusic);
        } else if (viewId == R.id.music_play_more) {
            // Unsupported tracks are reported before unplayable ones, and only a playable track
            // with permission opens the bottom menu.
            if (MusicSupportChecker.isUnsupported(currentMusic)) {
                ToastUtil.show(activity, R.string.music_unsupported);
            } else if (!MusicSupportChecker.isPlayable(currentMusic)) {
                ToastUtil.show(activity, R.string.list_is_empty);
            } else if (PermissionUtil.hasPermission()) {
                MusicBottomMenuDialog.newInstance(currentMusic).show(getHostFragmentManager(), null);
            }
        } else if (viewId == R.id.music_play_search) {
            if (currentMusic == null || currentMusic.getId() == -1) {
                ToastUtil.show(activity, R.string.list_is_empty);
                return;
            }
            if (PermissionUtil.hasPermission()) {
                LrcSearchDialog.newInstance(currentMusic).show(((BaseActivity) activity).getSupportFragmentManager(), null);
            }
        } else if (viewId == R.id.control_mode_random) {
            AudioController.getInstance().setAudioMode(AudioModes.toggleShuffle());
        } else if (viewId == R.id.control_previous) {
            AudioController.getInstance().playPrevious();
        } else if (viewId == R.id.control_play_pause) {
            AudioController.getInstance().playOrPause();
        } else if (viewId == R.id.control_next) {
            AudioController.getInstance().playNext();
        } else if (viewId == R.id.control_backward) {
            AudioController.getInstance().seekBy(MusicSupportChecker.getBackwardStep(), false);
        } else if (viewId == R.id.control_forward) {
            AudioController.getInstance().seekBy(MusicSupportChecker.getForwardStep(), false);
        } else if (viewId == R.id.control_mode_loop) {
            AudioController.getInstance().setAudioMode(AudioModes.nextLoopMode());
        } else if (viewId == R.id.music_play_flipper
                || viewId == R.id.music_play_lrc || viewId == R.id.lyric_flipper) {
            toggleLyricPanel();
        } else if (viewId == R.id.music_play_queue) {
            if (PermissionUtil.hasPermission()) {
                ActivityQueue.start((BaseActivity) activity);
            }
        } else if (viewId == R.id.music_play_tempo) {
            if (PermissionUtil.hasPermission()) {
                TempoDialog.newInstance().show(getHostFragmentManager(), null);
            }
        } else if (viewId == R.id.lyric_error_icon || viewId == R.id.lyric_error_text) {
            if (currentMusic == null || currentMusic.getId() == -1) {
                ToastUtil.show(activity, R.string.list_is_empty);
                return;
            }
            if (PermissionUtil.hasPermission()) {
                LrcSearchDialog.newInstance(currentMusic).show(((BaseActivity) activity).getSupportFragmentManager(), null);
            }
        } else if (viewId == R.id.music_play_sleep_flipper) {
            if (PermissionUtil.hasPermission()) {
                AndroidUtil.start(activity, ActivitySleep.class);
            }
        }
    }

    @Override
    public void onDestroyView() {
        viewPager.removeOnPageChangeListener(this);
        PlayerManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    /**
     * Flips the saved full-lyric preference, then shows the cover unless the preference is now on
     * and the cover is showing; for example off with the cover shown becomes on with the lyric
     * child shown.
     */
    private void toggleLyricPanel() {
        boolean lrcFull = MusicPreferences.getInstance().isLrcFull();
        lrcFull = !lrcFull;
        MusicPreferences.getInstance().setLrcFull(lrcFull);
        if (!lrcFull || musicFlipper.getDisplayedChild() == 1) {
            musicFlipper.setDisplayedChild(0);

            lyricSettingIcon.setImageResource(R.drawable.vector_equalizer);

            iconFlipper.setDisplayedChild(0);
        } else {
            musicFlipper.setDisplayedChild(1);

            lyricSettingIcon.setImageResource(R.drawable.vector_lyric_setting);

            iconFlipper.setDisplayedChild(1);
        }
        ((MusicPlayActivity) activity).setLyricMode(lrcFull);
        // The scroller runs only while the lyric child is visible, matching the check made in
        // setupViews.
        lyricController.setResumed(musicFlipper.getDisplayedChild() == 1);
    }

    @Override
    public void onPause() {
        lyricController.setVisible(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return the bar, time text and lyrics are set from the player's current position
        // before the scroller becomes visible again.
        onPositionChanged(AudioController.getInstance().getCurrentPosition());
        lyricController.setVisible(true);
    }


    private void scrollToCurrent() {
        int index = AudioController.getInstance().getCurrentIndex();
        // If the player's index points at a different track, as when the pager list is in shuffle
        // order, the position is looked up by equality instead.
        if (index >= 0 && index < playlist.size() && !playlist.get(index).equals(currentMusic)) {
            index = playlist.indexOf(currentMusic);
        }
        if (viewPager.getCurrentItem() != index) {
            // Jumps without animation and resets every page's transform so no page is left half
            // transformed by the page animator.
            viewPager.setCurrentItem(index, false);
            for (ViewHolder holder : pagerAdapter.getHolders()) {
                pageAnimator.resetPage(holder.itemView);
            }
        }
    }

    @Override
    public void onHidden() {
        AudioMode audioMode = AudioController.getInstance().getAudioMode();
        randomModeIcon.setImageResource(AudioModes.getShuffleIcon(audioMode));
        randomModeIcon.setSelected(audioMode.isShuffle());
        loopModeIcon.setImageResource(AudioModes.getLoopIcon(audioMode));
        boolean shuffle = audioMode.isShuffle();
        // The pager is rebuilt only when shuffle really toggled, switching between the shuffled
        // and plain lists.
        if (shuffleMode != shuffle) {
            shuffleMode = shuffle;
            onRefresh();
        }
    }


    @Override
    public void onPositionChanged(int progress) {
        if (currentMusic != null) {
            // While the user holds the bar its progress is left alone so the thumb does not jump
            // under the finger.
            if (!progressBar.isPressed()) {
                progressBar.setProgress(progress);
            }
            currTimeText.setText(MusicSupportChecker.formatTime(progress));
            lyricView.setCurrentTime(progress);
            for (ViewHolder holder : pagerAdapter.getHolders()) {
                PlayPagerItem playPagerItem = (PlayPagerItem) holder;
                // Only pages holding the current track follow the playback time; other pages keep
                // their lyrics where they are.
                if (currentMusic.equals(playPagerItem.music)) {
                    playPagerItem.lyricView.setCurrentTime(progress);
                }
            }
            // With an empty player list the bar is zeroed, both progress and maximum, whatever
            // position was reported.
            if (AudioController.getInstance().getPlaylistSize() == 0) {
                progressBar.setProgress(0);
                progressBar.setMax(0);
            }
        }
    }
}
