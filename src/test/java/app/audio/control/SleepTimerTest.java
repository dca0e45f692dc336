/*
 * Checks that with the after-play option on, the sleep timer waits for the playing song to end
 * before it stops, and that skipping a song while it waits cancels it. setUp starts a fresh player
 * process, plays "Alpha" and arms a one-minute timer with a stop action. Each test then moves the
 * main looper's clock forward and reads AudioController and PlayerManager.
 */
package app.audio.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.ads2.MusicPreferences;
import audioplayer.free.music.player.R;
import testutil.Player;
import testutil.Screens;
import timer.PlayerStopAction;

/** The sleep timer's "stop at the end of the song" option. */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Player.newProcess();
        Player.addSongs("Alpha", "Beta");
        // Turned on before the timer is armed, since both tests check the waiting behaviour this
        // option selects.
        MusicPreferences.getInstance().setTimerAfterPlay(true);
        Player.tapSong("Alpha");
        // Alpha plays for 30 seconds before the timer starts, so its minute runs out 90 seconds
        // into the song.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        PlayerManager.getInstance().startTimer(context, 1, TimeUnit.MINUTES, new PlayerStopAction());
    }

    @Test
    public void runningOutWaitsForTheSongToEndThenStopsInsteadOfGoingOn() {
        // At 100 seconds the minute has passed, yet the song still plays and the timer reports
        // state 1 while it waits.
        ShadowLooper.idleMainLooper(70, TimeUnit.SECONDS);
        assertTrue(AudioController.getInstance().isPlaying());
        assertEquals(1, PlayerManager.getInstance().getSleepTimerState());
        // Twenty more seconds, 120 into the play, the player has moved on to Beta but is paused,
        // and the state reads 2.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        Screens.settle();
        assertFalse(AudioController.getInstance().isPlaying());
        assertEquals("Beta", AudioController.getInstance().getCurrentMusic().getTitle());
        assertEquals(2, PlayerManager.getInstance().getSleepTimerState());
    }

    @Test
    public void changingTheSongWhileItWaitsCancelsTheTimer() {
        ShadowLooper.idleMainLooper(70, TimeUnit.SECONDS);
        // A skip during the wait shows the sleep_close toast, and the next 70 seconds leave the
        // music playing.
        AudioController.getInstance().playNext();
        assertEquals(context.getString(R.string.sleep_close), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(70, TimeUnit.SECONDS);
        Screens.settle();
        assertTrue(AudioController.getInstance().isPlaying());
        assertEquals(2, PlayerManager.getInstance().getSleepTimerState());
    }
}
