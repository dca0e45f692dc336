/*
 * Runs as a started service. startAction delivers each request as an intent, and onStartCommand
 * hands the button actions to AudioController and then rebuilds the notification from the current
 * track and PlaybackState. The static running flag is true from onCreate to onDestroy, and
 * startAction uses it to choose between a plain start and a foreground start. ACTION_EXIT and
 * ACTION_CLOSE return early without posting anything; every other intent, including one with no
 * action, ends in showNotification.
 */
package com.prisario.music.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.ServiceCompat;
import androidx.core.content.ContextCompat;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.Music;

import app.ads2.MusicPreferences;
import app.audio.control.AudioController;
import app.theme.ThemeManager;

import playback.PlaybackState;

/**
 * Keeps playback alive in the background with a notification showing the track and previous,
 * play/pause, next and close buttons. Each request arrives as an intent action: the buttons' ones
 * are passed to AudioController, the others (such as a change of the notification style in the
 * settings) rebuild the notification or end the service.
 */
public class MusicPlayService extends Service {

    /**
     * Used both for the channel created in onCreate and for the builder, so the two must name the
     * same channel.
     */
    private static final String CHANNEL_ID = "playback";
    /**
     * startForeground and notify share this id, so each rebuild replaces the one notification
     * instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Besides routing in onStartCommand, each action string's hash becomes the request code of its
     * button's PendingIntent.
     */
    private static final String ACTION_EXIT = "opraton_action_exit";
    private static final String ACTION_PLAY_PAUSE = "opraton_action_play_pause";
    private static final String ACTION_NEXT = "opraton_action_next";
    private static final String ACTION_PREVIOUS = "opraton_action_previous";
    private static final String ACTION_CLOSE = "opraton_action_close";

    /**
     * Static, so it describes the service within this process only.
     */
    private static boolean running;

    public static boolean isRunning() {
        return running;
    }

    /**
     * Sends the action to the service, starting it when it is not running.
     */
    public static void startAction(Context context, String action) {
        // A service already running can take a plain start; otherwise a foreground start lets it
        // launch while the app is in the background.
        Intent intent = new Intent(context, MusicPlayService.class).setAction(action);
        if (running) {
            context.startService(intent);
        } else {
            // On Android O and later this start obliges the service to call startForeground soon;
            // showNotification does that.
            ContextCompat.startForegroundService(context, intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any onStartCommand runs, so startAction calls made from then on use a plain
        // start.
        running = true;
        // Notification channels exist only from Android O; earlier versions ignore the channel id
        // given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.notification_channel_playback), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent has no action, so it skips every branch and only refreshes the
        // notification.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_EXIT.equals(action)) {
            // Removes the notification together with the foreground state before the service
            // stops.
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
            stopSelf();
            return START_NOT_STICKY;
        }
        if (ACTION_CLOSE.equals(action)) {
            // The stop sends ACTION_EXIT when it is done.
            AudioController.getInstance().stop();
            return START_NOT_STICKY;
        }
        // The notification is built after this call, from the playback state as it stands once the
        // call returns.
        if (ACTION_PLAY_PAUSE.equals(action)) {
            AudioController.getInstance().playOrPause();
        } else if (ACTION_NEXT.equals(action)) {
            AudioController.getInstance().playNext();
        } else if (ACTION_PREVIOUS.equals(action)) {
            AudioController.getInstance().playPrevious();
        }
        showNotification();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Foreground while playing; while paused the notification stays but can be swiped away.
     */
    private void showNotification() {
        Notification notification = buildNotification();
        // Called on every refresh, even while paused, so a foreground start is always followed by
        // startForeground, and the notification is updated in place.
        startForeground(NOTIFICATION_ID, notification);
        if (!PlaybackState.isPlaying()) {
            // DETACH keeps the notification but no longer ties it to the service; posting it again
            // under the same id leaves it showing, now dismissible.
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_DETACH);
            NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, notification);
        }
    }

    private Notification buildNotification() {
        Music music = AudioController.getInstance().getCurrentMusic();
        boolean playing = PlaybackState.isPlaying();
        Intent open = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The settings' notification style: a coloured notification in the theme colour.
        boolean colored = MusicPreferences.getInstance().getBoolean("preference_use_color_notification", false);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setColorized(colored)
                .setColor(ThemeManager.getInstance().getTheme().getThemeColor())
                .setContentTitle(music.getTitle())
                .setContentText(music.getArtist())
                .setContentIntent(PendingIntent.getActivity(this, 0, open, pendingFlags()))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .addAction(android.R.drawable.ic_media_previous, getString(R.string.notification_previous), actionIntent(ACTION_PREVIOUS))
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        getString(playing ? R.string.notification_pause : R.string.notification_play), actionIntent(ACTION_PLAY_PAUSE))
                .addAction(android.R.drawable.ic_media_next, getString(R.string.notification_next), actionIntent(ACTION_NEXT))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, getString(R.string.notification_close), actionIntent(ACTION_CLOSE))
                .build();
    }

    private PendingIntent actionIntent(String action) {
        Intent intent = new Intent(this, MusicPlayService.class).setAction(action);
        // Request codes from the action hashes keep one PendingIntent per button, and
        // FLAG_UPDATE_CURRENT refreshes it rather than creating another.
        return PendingIntent.getService(this, action.hashCode(), intent, pendingFlags());
    }

    private static int pendingFlags() {
        // FLAG_IMMUTABLE exists only from Android M; these intents need nothing filled in by the
        // system, so they can be immutable.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;
    }
}
