/*
 * Runs AudioController through the app's screens, with three songs added in a fresh process before
 * each test. It covers taps in the mini player, play screen and notification, loop and shuffle
 * modes, restoring the queue after a restart, and play counts. It also covers unplugged headphones
 * and shaking. Assertions read the controller's current song and playing flag after Screens.settle
 * has run pending work, and the play screen's controls receive synthetic touch events.
 */
package app.audio.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.service.MusicPlayService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import app.ads2.MusicPreferences;

import audioplayer.free.music.player.R;
import testutil.Library;
import testutil.Player;
import testutil.Screens;
import testutil.Ui;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    @Before
    public void setUp() {
        Player.newProcess();
        Player.addSongs("Alpha", "Beta", "Gamma");
    }

    @Test
    public void tapSongPlaysAndMiniPlayerPlayScreenAndNotificationControlIt() {
        MainActivity main = Player.tapSong("Beta");
        assertPlaying("Beta", true);
        main.findViewById(R.id.main_play_pause).performClick();
        assertPlaying("Beta", false);
        main.findViewById(R.id.main_play_pause).performClick();
        assertPlaying("Beta", true);

        MusicPlayActivity play = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        Screens.settle();
        tap(play.findViewById(R.id.control_next));
        assertPlaying("Gamma", true);
        tap(play.findViewById(R.id.control_previous));
        assertPlaying("Beta", true);
        View bar = play.findViewById(R.id.music_play_progress);
        // A touch down and up at half the bar's width seeks to its middle, which the assertion
        // expects between 25 and 35 seconds.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f);
        Screens.settle();
        int position = AudioController.getInstance().getCurrentPosition();
        assertTrue("seeked to " + position, position > 25000 && position < 35000);

        // Started services are taken from the shadow one by one until the one for MusicPlayService
        // turns up; its intent then creates a real service instance.
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!update.getComponent().getClassName().equals(MusicPlayService.class.getName())) {
            update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // startCommand runs onStartCommand, after which the service's foreground notification can
        // be read.
        ServiceController<MusicPlayService> service = Robolectric.buildService(MusicPlayService.class, update).create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Beta", notification.extras.getString(Notification.EXTRA_TITLE));
        // As the assertions show, action 2 is next, 1 is play/pause and 0 is previous: Beta goes
        // to Gamma, pauses, then returns to Beta playing.
        press(service, notification, 2);
        assertPlaying("Gamma", true);
        press(service, notification, 1);
        assertPlaying("Gamma", false);
        press(service, notification, 0);
        assertPlaying("Beta", true);
    }

    /** The loop button goes all, one, none; shuffle follows the shuffled order. */
    @Test
    public void playModesChooseTheNextSong() {
        Player.tapSong("Alpha");
        MusicPlayActivity play = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        // The first click moves loop from all to one, so the finished Alpha repeats. The second
        // click moves it to none, so Beta follows Alpha. Gamma is the last song under none, so
        // playback stops when it ends.
        play.findViewById(R.id.control_mode_loop).performClick();
        finishSong();
        assertPlaying("Alpha", true);
        play.findViewById(R.id.control_mode_loop).performClick();
        finishSong();
        assertPlaying("Beta", true);
        tap(play.findViewById(R.id.control_next));
        finishSong();
        assertPlaying("Gamma", false);

        play.findViewById(R.id.control_mode_random).performClick();
        // Shuffle builds a shuffled list with the current song first, and next follows that list.
        java.util.List order = AudioController.getInstance().getAudioMode().getMusicList();
        assertEquals(3, order.size());
        assertEquals(AudioController.getInstance().getCurrentMusic(), order.get(0));
        tap(play.findViewById(R.id.control_next));
        assertEquals(order.get(1), AudioController.getInstance().getCurrentMusic());
    }

    @Test
    public void lastQueueAndPositionComeBackAfterRestart() {
        MainActivity main = Player.tapSong("Beta");
        // The position restored after the restart is asserted as 21500, not this seek target of
        // 20000.
        AudioController.getInstance().seekTo(20000, true);
        Screens.settle();
        main.findViewById(R.id.main_play_pause).performClick();
        Screens.settle();
        Player.restartPlayer();
        AudioController restored = AudioController.getInstance();
        Screens.settle();
        assertEquals(3, restored.getPlaylistSize());
        assertPlaying("Beta", false);
        assertEquals(21500, restored.getCurrentPosition());
        restored.play();
        Screens.settle();
        assertPlaying("Beta", true);
    }

    /** Each song that starts counts a play: Recently played lists the last first, Most played the most played. */
    @Test
    public void startedSongsFillRecentlyAndMostPlayed() {
        MainActivity main = Player.tapSong("Beta");
        // Tapping Alpha and then Beta again gives Beta two plays and Alpha one, so both lists hold
        // two songs and Beta comes first in each.
        Ui.click(main.findViewById(R.id.pager), "Alpha");
        Ui.click(main.findViewById(R.id.pager), "Beta");
        Screens.settle();
        View playlists = Library.tab(main, 0);
        String texts = Screens.texts(playlists);
        // Screens.texts joins the visible texts with newlines, so this checks both entries and
        // their counts in order.
        assertTrue(texts, texts.contains("Recently played\n(2)\nMost played\n(2)"));
        Ui.click(playlists, "Recently played");
        assertTitles(Ui.next(main, ActivityAlbumMusic.class), "\nBeta\n", "\nAlpha\n");
        Ui.click(playlists, "Most played");
        // The playing row hides its count.
        assertTitles(Ui.next(main, ActivityAlbumMusic.class), "\nBeta\n", "\nAlpha\nArtist\n1");
    }

    /** Unplugged headphones pause the song only while "pause when headset is unplugged" is on. */
    @Test
    public void unpluggedHeadphonesPauseWhenTheSettingIsOn() {
        Player.tapSong("Alpha");
        // With the setting stored off, the noisy broadcast must leave Alpha playing.
        MusicPreferences.getInstance().putBoolean("preference_headset_out_stop", false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertPlaying("Alpha", true);
        MusicPreferences.getInstance().putBoolean("preference_headset_out_stop", true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertPlaying("Alpha", false);
    }

    /** With "shake to change song" stored on, a shake skips a song as soon as the player runs again. */
    @Test
    public void shakeSkipsToTheNextSongAfterRestart() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The sensor and the setting are put in place before tapSong, so they exist when the
        // player starts.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        MusicPreferences.getInstance().putBoolean("preference_shake_change_music", true);
        Player.tapSong("Alpha");
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{30f, 9.8f, 0f}).build());
        assertPlaying("Beta", true);
    }

    private static void assertTitles(ActivityAlbumMusic list, String first, String second) {
        String texts = Screens.texts(list.findViewById(R.id.recyclerview));
        // first must appear and come before second in the list's joined text.
        assertTrue(texts, texts.contains(first) && texts.indexOf(first) < texts.indexOf(second));
        list.finish();
    }

    private static void assertPlaying(String title, boolean playing) {
        Screens.settle();
        assertEquals(title, AudioController.getInstance().getCurrentMusic().getTitle());
        assertEquals(playing, AudioController.getInstance().isPlaying());
    }

    private static void finishSong() {
        // Seven rounds of 10 seconds of main-looper time, 70 seconds in all, with work settled
        // between them, let the current song run to its end.
        for (int i = 0; i < 7; i++) {
            Screens.settle();
            org.robolectric.shadows.ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        }
    }

    private static void press(ServiceController<MusicPlayService> service, Notification notification, int action) {
        // The saved intent inside the notification action's PendingIntent is sent straight to the
        // service.
        Intent intent = shadowOf(notification.actions[action].actionIntent).getSavedIntent();
        service.withIntent(intent).startCommand(0, 2);
    }

    private static void tap(View view) {
        // An x of 1 keeps the touch just inside the view's left edge.
        touch(view, MotionEvent.ACTION_DOWN, 1);
        touch(view, MotionEvent.ACTION_UP, 1);
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 1, 0));
    }
}
