/*
 * Drives a full-screen player for the current track: play/pause, skip, seek, favorite, shuffle and
 * loop, plus a pager of track info. Player callbacks inherited from BaseActivity (onMusicChanged,
 * onToggle, onPositionChanged, onHidden, onDataChanged) refresh the controls, and initView calls
 * each of them once to seed the screen. Clicks and seek-bar drags go to the AudioController
 * singleton. initData lets the screen show over the lock screen and keeps it on. The seek bar and
 * the time text are both fed from onPositionChanged, which skips the bar while the user is
 * dragging it.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import audioplayer.free.music.player.R;

import app.ads2.DialogUtil;
import app.ads2.FavouriteManager;
import app.ads2.MusicPreferences;

import app.audio.control.AudioController;
import app.audio.control.MusicSupportChecker;

import app.ui.DriveModePager;

import com.prisario.music.entity.Music;
import com.prisario.music.view.SeekBar;
import com.prisario.music.view.viewpager.LoopViewPager;
import com.lb.library.AndroidUtil;

import app.audio.mode.AudioMode;
import mode.AudioModes;

import app.event.PlaylistChangedEvent;

import app.task.TaskRunner;

import app.theme.Theme;

import app.util.ValueUtils;
import com.lb.library.DensityUtil;
import app.util.DrawableUtil;
import com.lb.library.ScreenUtil;
import app.util.ViewUtil;
import app.util.ColorUtil;

import com.prisario.music.activity.base.BaseActivity;

public class ActivityDriveMode extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Kept so onMusicChanged can tell a new track from a repeat, and so the favorite button knows
     * which track to toggle.
     */
    private Music currentMusic;
    private DriveModePager pagerAdapter;
    private TextView currTimeView, totalTimeView;
    /**
     * previousButton and nextButton are the drive_mode_left and drive_mode_right views; they show
     * and change shuffle and loop mode, not the track.
     */
    private ImageView playPauseButton, previousButton, nextButton, favoriteButton;
    private SeekBar seekBar;

    /**
     * While the warning preference is set, the reminder screen opens first; it clears the flag on
     * confirm and then starts this activity.
     */
    public static void startDriveMode(Context context) {
        if (MusicPreferences.getInstance().isDriveWarning()) {
            AndroidUtil.start(context, ActivityDriveRemind.class);
        } else {
            AndroidUtil.start(context, ActivityDriveMode.class);
        }
    }

    /**
     * Sets one dp size for both width and height, so the button is square. If the view has no
     * layout params, only the padding changes.
     */
    private void setButtonSizeAndPadding(View button, int size, int paddinggLeft, int paddinggTop, int paddinggRight, int paddinggBottom) {
        Context context = button.getContext();
        ViewGroup.LayoutParams lp = button.getLayoutParams();
        if (lp != null) {
            lp.height = lp.width = DensityUtil.dp2px(context, size);
            button.setLayoutParams(lp);
        }
        button.setPadding(DensityUtil.dp2px(context, paddinggLeft),
                DensityUtil.dp2px(context, paddinggTop),
                DensityUtil.dp2px(context, paddinggRight),
                DensityUtil.dp2px(context, paddinggBottom));
    }

    @Override
    public void onMusicChanged(Music music) {
        // Compares before overwriting currentMusic, because the result decides whether progress is
        // reset.
        boolean same = ValueUtils.isEqual(currentMusic, music);
        currentMusic = music;
        favoriteButton.setSelected(music.isFavorite());
        // Progress and elapsed time go back to 0 only on a real track change, so a repeat callback
        // for the same track, such as after a favorite toggle, keeps the seek position.
        if (!same) {
            seekBar.setProgress(0);
            currTimeView.setText(MusicSupportChecker.formatTime(0L));
        }
        this.totalTimeView.setText(MusicSupportChecker.formatTime(music.getDuration()));
        // Max and enabled state are set every time, since duration and seekability can differ per
        // track.
        this.seekBar.setMax(music.getDuration());
        this.seekBar.setEnabled(music.isSeekable());
        // The pager update goes through runTask under the name "updateMusic" rather than running
        // inline.
        runTask(new TaskRunner.NamedRunnable("updateMusic") {
            @Override
            public void run() {
                pagerAdapter.setCurrentMusic(music);
            }
        }, true);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Reloads the pager's track list through runTask under its own task name.
        runTask(new TaskRunner.NamedRunnable("updateMusicList") {
            @Override
            public void run() {
                pagerAdapter.refresh();
            }
        }, true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags seek the player. Programmatic setProgress calls from onPositionChanged arrive
        // with fromUser false, so they do not loop back into seekTo.
        if (fromUser) {
            AudioController.getInstance().seekTo(progress, false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // After a drag ends, time text and bar are re-synced from the controller's real position.
        onPositionChanged(AudioController.getInstance().getCurrentPosition());
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object tag, View view) {
        if ("seekBar".equals(tag)) {
            ((SeekBar) view).setThumbColor(theme.getThemeColor());
            ((SeekBar) view).setProgressDrawable(DrawableUtil.createProgressDrawable(theme.isLightTheme() ? 0x26000000 : 0x80FFFFFF, theme.getThemeColor(), 20));
            return true;
        }
        if ("playPauseButton".equals(tag)) {
            ViewUtil.setBackground(view, DrawableUtil.createRippleDrawable(theme.getThemeColor(), 0x26FFFFFF));
            return true;
        }
        if ("favorite".equals(tag)) {
            // The tint list pairs the icon color with a fixed red; the selected state set in
            // onMusicChanged picks between them.
            ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(theme.getIconColor(), 0xFFFF5A5A));
            ViewUtil.setBackground(view, DrawableUtil.createRippleDrawable(Color.TRANSPARENT, theme.getRippleColor()));
            return true;
        }
        if ("controlButton".equals(tag)) {
            ViewUtil.setBackground(view, DrawableUtil.createRippleDrawable(Color.TRANSPARENT, theme.getRippleColor()));
            return true;
        }
        // These tags are given only in initView when forward/backward are hidden, so the filled
        // ripple appears only in the enlarged layout.
        if ("previousView".equals(tag) || "nextView".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getIconColor()));
            ViewUtil.setBackground(view, DrawableUtil.createRippleDrawable(theme.isLightTheme() ? 0x1a000000 : 0x1affffff, theme.getRippleColor()));
            return true;
        }
        // Any other tag is left to the base class.
        return super.applyThemeAttr(theme, tag, view);
    }

    @Override
    protected void initView(View contentView, Bundle extras) {
        playPauseButton = contentView.findViewById(R.id.drive_mode_play_pause);
        previousButton = contentView.findViewById(R.id.drive_mode_left);
        nextButton = contentView.findViewById(R.id.drive_mode_right);
        favoriteButton = contentView.findViewById(R.id.drive_mode_favorite);
        seekBar = contentView.findViewById(R.id.drive_mode_progress);
        seekBar.setOnSeekBarChangeListener(this);
        this.currTimeView = contentView.findViewById(R.id.drive_mode_curr_time);
        this.totalTimeView = contentView.findViewById(R.id.drive_mode_total_time);
        contentView.findViewById(R.id.drive_mode_close).setOnClickListener(this);
        contentView.findViewById(R.id.drive_mode_queue).setOnClickListener(this);
        // The pager wraps the LoopViewPager and is refreshed through onRefresh, onMusicChanged and
        // onHidden.
        pagerAdapter = new DriveModePager((LoopViewPager) contentView.findViewById(R.id.music_info_pager));
        View previousModeButton = contentView.findViewById(R.id.drive_mode_previous);
        previousModeButton.setOnClickListener(this);
        View nextModeButton = contentView.findViewById(R.id.drive_mode_next);
        nextModeButton.setOnClickListener(this);
        // With forward/backward hidden, the three main buttons grow to 88dp. Previous and next get
        // the tags that applyThemeAttr matches for their filled ripple backgrounds.
        if (MusicPreferences.getInstance().getBoolean("preference_show_forward_backward", false)) {
            ImageView forwardButton = contentView.findViewById(R.id.drive_mode_forward);
            forwardButton.setImageResource(MusicSupportChecker.getForwardIcon());
            forwardButton.setOnClickListener(this);
            ImageView backwardButton = contentView.findViewById(R.id.drive_mode_backward);
            backwardButton.setImageResource(MusicSupportChecker.getBackwardIcon());
            backwardButton.setOnClickListener(this);
        } else {
            contentView.findViewById(R.id.drive_mode_forward).setVisibility(View.GONE);
            contentView.findViewById(R.id.drive_mode_backward).setVisibility(View.GONE);
            setButtonSizeAndPadding(previousModeButton, 88, 24, 24, 24, 24);
            setButtonSizeAndPadding(playPauseButton, 88, 24, 24, 24, 24);
            setButtonSizeAndPadding(nextModeButton, 88, 24, 24, 24, 24);
            previousModeButton.setTag("previousView");
            nextModeButton.setTag("nextView");
        }
        playPauseButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        // Seeds the screen in order: track list, current track, play state, mode icons, then
        // position. All listeners and the pager must exist before these calls.
        onRefresh();
        onMusicChanged(AudioController.getInstance().getCurrentMusic());
        onToggle(AudioController.getInstance().isPlaying());
        onHidden();
        onPositionChanged(AudioController.getInstance().getCurrentPosition());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drive_mode;
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        // Set before the base initData, so lock-screen display and screen-on are in place when the
        // activity first shows.
        DialogUtil.setShowWhenLocked(this, true);
        ScreenUtil.keepScreenOn(this);
        return super.initData(savedInstanceState);
    }

    @Override
    public void onToggle(boolean isPlaying) {
        // The selected state picks the play or pause look.
        playPauseButton.setSelected(isPlaying);
    }

    @Override
    public void onDataChanged(Object event) {
        super.onDataChanged(event);
        // A playlist change reloads the pager's list; other events only reach the base class.
        if (event instanceof PlaylistChangedEvent) {
            this.onRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.drive_mode_close) {
            onBackPressed();
        } else if (id == R.id.drive_mode_previous) {
            AudioController.getInstance().playPrevious();
        } else if (id == R.id.drive_mode_next) {
            AudioController.getInstance().playNext();
        } else if (id == R.id.drive_mode_play_pause) {
            AudioController.getInstance().playOrPause();
        } else if (id == R.id.drive_mode_queue) {
            ActivityQueue.start(this);
        } else if (id == R.id.drive_mode_left) {
            // The left and right buttons change audio mode; the new mode reaches the icons through
            // onHidden.
            AudioController.getInstance().setAudioMode(AudioModes.toggleShuffle());
        } else if (id == R.id.drive_mode_right) {
            AudioController.getInstance().setAudioMode(AudioModes.nextLoopMode());
        } else if (id == R.id.drive_mode_forward) {
            // Forward and backward seek by the configured step; both views only get this listener
            // when the preference is on.
            AudioController.getInstance().seekBy(MusicSupportChecker.getForwardStep(), false);
        } else if (id == R.id.drive_mode_backward) {
            AudioController.getInstance().seekBy(MusicSupportChecker.getBackwardStep(), false);
        } else if (id == R.id.drive_mode_favorite) {
            // The animation plays only when toggleLike returns true; the favorite state itself is
            // refreshed by onMusicChanged.
            if (AudioController.getInstance().toggleLike(currentMusic)) {
                FavouriteManager.getInstance().playAnimation(v);
            }
        }
    }

    @Override
    public void onHidden() {
        // Reads the current mode and updates the shuffle icon, the loop icon and the pager
        // together.
        AudioMode audioMode = AudioController.getInstance().getAudioMode();
        previousButton.setImageResource(AudioModes.getShuffleIcon(audioMode));
        previousButton.setSelected(audioMode.isShuffle());
        nextButton.setImageResource(AudioModes.getLoopIcon(audioMode));
        // The loop button counts as selected for loop modes 1 and 0 and as unselected for any
        // other.
        nextButton.setSelected(audioMode.getLoopMode() == 1 || audioMode.getLoopMode() == 0);
        pagerAdapter.onModeChanged(audioMode);
    }

    @Override
    public void onPositionChanged(int progress) {
        // The time text is updated every tick; the bar is skipped while pressed, so the thumb does
        // not jump under the user's finger.
        this.currTimeView.setText(MusicSupportChecker.formatTime(progress));
        if (!seekBar.isPressed()) {
            seekBar.setProgress(progress);
        }
    }
}
