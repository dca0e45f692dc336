package com.prisario.music.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.WindowManager;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;

import java.util.Date;
import java.util.Locale;

import app.ads2.DialogFactory;
import app.ads2.MusicPreferences;
import app.audio.control.AudioController;
import app.audio.control.LockScreenManager;
import app.event.LyricSettingEvent;
import app.lyric.LyricHelper;
import app.lyric.LyricScroller;
import app.popup.AlertDialogBuilder;

/**
 * Base of the lock screens: shown over the keyguard, it keeps the clock current while in front
 * and passes the player's changes to the views of the subclass (song, play state, progress, play
 * mode). The clock follows the lock time format: 0 12-hour, 1 24-hour, 2 as the system.
 */
public abstract class BaseLockActivity extends BaseActivity {

    /** Set by a subclass whose lyric view scrolls by itself while playing. */
    protected LyricScroller lyricScroller;

    private final BroadcastReceiver clockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTime();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isHomeEnabled() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(clockReceiver, filter);
        syncPlayerState();
        if (lyricScroller != null) {
            lyricScroller.setVisible(true);
            lyricScroller.setResumed(true);
        }
    }

    @Override
    protected void onPause() {
        unregisterReceiver(clockReceiver);
        if (lyricScroller != null) {
            lyricScroller.setResumed(false);
        }
        super.onPause();
    }

    /** How the artwork is shown behind the lock screen; 0 is the theme's picture. */
    protected int getArtworkMode() {
        return 0;
    }

    /** Brings every view up to the player's state; runs each time the screen comes to front. */
    protected void syncPlayerState() {
        updateTime();
        if (lyricScroller != null) {
            lyricScroller.setPlaying(AudioController.getInstance().isPlaying());
        }
    }

    private void updateTime() {
        int format = MusicPreferences.getInstance().getLockTimeFormat();
        boolean is24Hour = format == 2 ? DateFormat.is24HourFormat(this) : format == 1;
        Date now = new Date();
        String time = DateFormat.format(is24Hour ? "HH:mm" : "h:mm", now).toString();
        String date = DateFormat.format(DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEEMMMMd"), now).toString();
        setTimeAndDate(date, time);
    }

    /**
     * Loads the song's lyric into the view. A compact view (a line under the artwork) only
     * follows playback and takes no touches.
     */
    protected void loadLyric(LyricView lyricView, Music music, boolean compact) {
        lyricView.setEnabled(!compact);
        LyricHelper.loadLyric(lyricView, music);
    }

    /** Offers to turn the lock screen off; yes closes this screen. */
    public void showLockDialog() {
        AlertDialogBuilder.DialogBuilder builder = DialogFactory.createAlertBuilder(this);
        builder.title = getString(R.string.lock_dialog_title);
        builder.message = getString(R.string.lock_dialog_message);
        builder.positiveText = getString(R.string.ok);
        builder.negativeText = getString(R.string.cancel);
        builder.positiveListener = (dialog, which) -> {
            MusicPreferences.getInstance().setLockScreen(false);
            LockScreenManager.getInstance().update();
            finish();
        };
        AlertDialogBuilder.show(this, builder);
    }

    @Override
    public void onMusicChanged(Music music) {
        showMusic(music);
    }

    @Override
    public void onToggle(boolean playing) {
        setPlaying(playing);
        if (lyricScroller != null) {
            lyricScroller.setPlaying(playing);
        }
    }

    @Override
    public void onPositionChanged(int progress) {
        updateProgress(progress);
    }

    /** The play mode changed. */
    @Override
    public void onHidden() {
        updateModeViews();
    }

    @Override
    public void onDataChanged(Object event) {
        if (event instanceof LyricSettingEvent && lyricScroller != null) {
            lyricScroller.onSettingChanged((LyricSettingEvent) event);
        }
    }

    public abstract void showMusic(Music music);

    public abstract void setTimeAndDate(String date, String time);

    public abstract void setPlaying(boolean playing);

    public abstract void updateProgress(int progress);

    public abstract void updateModeViews();
}
