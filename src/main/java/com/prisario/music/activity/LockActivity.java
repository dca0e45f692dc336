/*
 * Base lock-screen activity that shows the current track, clock, lyrics, seek bar and playback
 * controls, and forwards taps to the shared AudioController. startLockScreen picks one of two
 * concrete subclasses from the lock-style preference. The subclasses supply the layout and
 * artwork, and extend showMusic, onClick and updateProgress. initView must run before any view
 * update, because most update methods use the bound fields without null checks. syncPlayerState
 * pulls the whole player state at once, while setPlaying, updateProgress and updateModeViews take
 * single changes. Dragging the seek bar suspends swipe-to-dismiss until the touch ends.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import audioplayer.free.music.player.R;

import app.ads2.FavouriteManager;
import app.ads2.MusicPreferences;
import app.dialog2.LockScreenQueueDialog;
import app.audio.control.AudioController;
import app.audio.control.MusicSupportChecker;
import app.menu.LockPopup;

import com.prisario.music.entity.Music;
import com.prisario.music.model.lock.DragDismissLayout;
import com.prisario.music.model.lrc.view.LyricView;
import com.prisario.music.view.SeekBar;
import com.lb.library.AndroidUtil;

import app.audio.mode.AudioMode;
import mode.AudioModes;

import app.theme.Theme;

import app.util.ColorUtil;
import app.util.DrawableUtil;
import app.util.PermissionUtil;

public abstract class LockActivity extends BaseLockActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Lock style 1 opens the partial-artwork screen and any other value opens the full-artwork
     * one. NEW_TASK lets a non-activity context start it, and EXCLUDE_FROM_RECENTS keeps the lock
     * screen out of the recents list.
     */
    public static void startLockScreen(Context context) {
        Intent intent = new Intent();
        if (MusicPreferences.getInstance().getLockStyle() == 1) {
            intent.setClass(context, LockActivityWithPartialArtwork.class);
        } else {
            intent.setClass(context, LockActivityWithFullArtwork.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * Copy of the "lock_background" preference, read once in initView; subclasses compare it with
     * 1 to choose their artwork and background.
     */
    protected int lockBackground;
    private DragDismissLayout dragLayout;
    protected ImageView albumView;
    private View favoriteView;
    private TextView currTimeText, totalTimeText;
    private SeekBar progressBar;
    private TextView timeText, dateText, titleText, artistText;
    protected LyricView lyricView;
    private ImageView loopModeView, randomModeView;
    private ImageView playPauseView;
    /**
     * Track last passed to showMusic; the favorite button toggles the like state of this track.
     */
    private Music currentMusic;

    @Override
    protected int getArtworkMode() {
        return MusicPreferences.getInstance().getInt("lock_background", 0);
    }

    @Override
    public void showMusic(Music music) {
        this.currentMusic = music;
        titleText.setText(music.getTitle());
        artistText.setText(music.getArtist());
        // Seeking is enabled only for seekable tracks, and the maximum is the duration, so
        // progress values share the units of getDuration.
        progressBar.setEnabled(music.isSeekable());
        progressBar.setMax(music.getDuration());
        totalTimeText.setText(MusicSupportChecker.formatTime(music.getDuration(), true));
        favoriteView.setSelected(music.isFavorite());
    }

    @Override
    public void setTimeAndDate(String date, String time) {
        dateText.setText(date);
        timeText.setText(time);
    }

    public void setDragDisallowed(boolean disallowed) {
        // Checks for null so it can be called before initView binds the drag layout.
        if (dragLayout != null) {
            dragLayout.setDisallowInterceptTouchEvent(disallowed);
        }
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        dragLayout = findViewById(R.id.pull);
        // Completing the swipe on the drag layout finishes the activity.
        dragLayout.setSlideListener(layout -> AndroidUtil.end(LockActivity.this));
        lockBackground = MusicPreferences.getInstance().getInt("lock_background", 0);
        albumView = root.findViewById(R.id.lock_play_album);
        favoriteView = root.findViewById(R.id.lock_favorite);
        currTimeText = root.findViewById(R.id.lock_curr_time);
        totalTimeText = root.findViewById(R.id.lock_total_time);
        progressBar = root.findViewById(R.id.lock_progress);
        progressBar.setOnSeekBarChangeListener(this);
        favoriteView.setOnClickListener(this);
        timeText = root.findViewById(R.id.lock_time);
        dateText = root.findViewById(R.id.lock_date);
        titleText = root.findViewById(R.id.lock_play_title);
        artistText = root.findViewById(R.id.lock_play_artist);
        lyricView = root.findViewById(R.id.lock_play_lrc);
        randomModeView = root.findViewById(R.id.control_mode_random);
        playPauseView = root.findViewById(R.id.control_play_pause);
        // Only the selected state is listed in this tint; -1 is opaque white.
        ImageViewCompat.setImageTintList(playPauseView, new ColorStateList(new int[][]{ColorUtil.STATE_SELECTED}, new int[]{-1}));
        loopModeView = root.findViewById(R.id.control_mode_loop);
        root.findViewById(R.id.control_previous).setOnClickListener(this);
        root.findViewById(R.id.control_next).setOnClickListener(this);
        root.findViewById(R.id.lock_more).setOnClickListener(this);
        root.findViewById(R.id.lock_play_queue).setOnClickListener(this);
        playPauseView.setOnClickListener(this);
        loopModeView.setOnClickListener(this);
        randomModeView.setOnClickListener(this);
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        // applyTheme can arrive before initView has bound the views; the lyricView check skips the
        // view updates in that case.
        if (lyricView != null) {
            lyricView.setCurrentTextColor(theme.getThemeColor());
            progressBar.setThumbColor(theme.getThemeColor());
            progressBar.setProgressDrawable(DrawableUtil.createProgressDrawable(0x80FFFFFF, theme.getThemeColor(), 10));
        }
    }

    @Override
    public void setPlaying(boolean isPlaying) {
        playPauseView.setSelected(isPlaying);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lock_favorite) {
            // The heart animation plays only when toggleLike returns true.
            if (AudioController.getInstance().toggleLike(currentMusic)) FavouriteManager.getInstance().playAnimation(v);
        } else if (id == R.id.control_previous) {
            AudioController.getInstance().playPrevious();
        } else if (id == R.id.control_play_pause) {
            AudioController.getInstance().playOrPause();
        } else if (id == R.id.control_next) {
            AudioController.getInstance().playNext();
        } else if (id == R.id.control_mode_loop) {
            AudioController.getInstance().setAudioMode(AudioModes.nextLoopMode());
        } else if (id == R.id.control_mode_random) {
            AudioController.getInstance().setAudioMode(AudioModes.toggleShuffle());
        } else if (id == R.id.lock_play_queue) {
            // The queue dialog opens only when PermissionUtil reports the permission; otherwise
            // the tap does nothing.
            if (PermissionUtil.hasPermission()) {
                LockScreenQueueDialog.newInstance().show(getSupportFragmentManager(), null);
            }
        } else if (id == R.id.lock_more) {
            new LockPopup(this).show(v);
        }
    }

    @Override
    public void updateModeViews() {
        // The icons come from the controller's mode rather than local state, so a mode change made
        // in onClick shows only after this runs again.
        AudioMode audioMode = AudioController.getInstance().getAudioMode();
        randomModeView.setImageResource(AudioModes.getShuffleIcon(audioMode));
        randomModeView.setSelected(audioMode.isShuffle());
        loopModeView.setImageResource(AudioModes.getLoopIcon(audioMode));
    }

    @Override
    protected void syncPlayerState() {
        super.syncPlayerState();
        // showMusic runs before updateProgress, so the bar's maximum already fits the new track
        // when the position is applied.
        showMusic(AudioController.getInstance().getCurrentMusic());
        setPlaying(AudioController.getInstance().isPlaying());
        updateProgress(AudioController.getInstance().getCurrentPosition());
        updateModeViews();
    }

    @Override
    public void updateProgress(int progress) {
        // While the user holds the bar, playback ticks don't move the thumb, so the drag is not
        // overwritten; the lyrics and elapsed time still follow playback.
        if (!progressBar.isPressed()) {
            progressBar.setProgress(progress);
        }
        lyricView.setCurrentTime(progress);
        currTimeText.setText(MusicSupportChecker.formatTime(progress, true));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each user-made change is sent as a seek while the drag is in progress, not only when the
        // touch ends.
        if (fromUser) {
            AudioController.getInstance().seekTo(progress, false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the drag layout from treating a seek-bar drag as a dismiss swipe;
        // onStopTrackingTouch turns dismissing back on.
        setDragDisallowed(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        setDragDisallowed(false);
    }
}
