/*
 * Plays Alpha, then drives the sleep timer screen three ways: a custom time picked on a minute
 * wheel, a preset, and the close row. Each choice is applied when the screen is left with back.
 * The looper's clock is advanced to check that playback stops only once the chosen minutes pass,
 * and that a closed timer lets it continue.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.audio.control.AudioController;
import app.audio.control.PlayerManager;
import audioplayer.free.music.player.R;
import testutil.Player;
import testutil.Screens;

@RunWith(RobolectricTestRunner.class)
public class ActivitySleepTest {

    @Before
    public void setUp() {
        Player.newProcess();
        Player.addSongs("Alpha", "Beta", "Gamma");
    }

    @Test
    public void customTimeAppliedOnBackStopsPlaybackAndCloseCancels() {
        Player.tapSong("Alpha");
        ActivitySleep sleep = Robolectric.buildActivity(ActivitySleep.class).setup().get();
        sleep.findViewById(R.id.sleep_item_custom).performClick();
        Screens.settle();
        // The custom time dialog is expected to be the first fragment.
        DialogFragment dialog = (DialogFragment) sleep.getSupportFragmentManager().getFragments().get(0);
        View minutes = dialog.getDialog().findViewById(R.id.wheel_minute);
        // Two taps below the middle give the 2 minutes asserted below.
        tapBelowMiddle(minutes);
        tapBelowMiddle(minutes);
        dialog.getDialog().findViewById(R.id.dialog_button_ok).performClick();
        Screens.settle();
        assertEquals("2 mins", ((TextView) sleep.findViewById(R.id.sleep_item_custom_time)).getText().toString().toLowerCase());
        assertTrue(sleep.findViewById(R.id.sleep_item_custom_check).isSelected());
        // Back applies the choice and finishes the screen; the minutes are then read from the
        // player manager.
        sleep.onBackPressed();
        assertTrue(sleep.isFinishing());
        assertEquals(2, PlayerManager.getInstance().getSleepMinutes());

        // At 119 of the 120 seconds playback continues; 2 more seconds take it past the mark.
        ShadowLooper.idleMainLooper(119, TimeUnit.SECONDS);
        assertTrue(AudioController.getInstance().isPlaying());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Screens.settle();
        assertFalse(AudioController.getInstance().isPlaying());

        // Playback is restarted so the next timer has something to stop.
        AudioController.getInstance().play();
        ActivitySleep again = Robolectric.buildActivity(ActivitySleep.class).setup().get();
        again.findViewById(R.id.sleep_item_10).performClick();
        again.onBackPressed();
        assertEquals(10, PlayerManager.getInstance().getSleepMinutes());
        ActivitySleep close = Robolectric.buildActivity(ActivitySleep.class).setup().get();
        // A new screen shows the stored 10-minute choice ticked.
        assertTrue(close.findViewById(R.id.sleep_item_10_check).isSelected());
        close.findViewById(R.id.sleep_item_close).performClick();
        close.onBackPressed();
        assertEquals(0, PlayerManager.getInstance().getSleepMinutes());
        // With the timer closed, 11 minutes pass the old 10-minute mark and playback continues.
        ShadowLooper.idleMainLooper(11, TimeUnit.MINUTES);
        assertTrue(AudioController.getInstance().isPlaying());
    }

    private static void tapBelowMiddle(View wheel) {
        long now = SystemClock.uptimeMillis();
        // Half plus a third of the height, 5/6 of the way down, lands on the row under the middle
        // one.
        float y = wheel.getHeight() / 2f + wheel.getHeight() / 3f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
        // Thirty 16 ms frames, about 480 ms, each followed by computeScroll, let the wheel's
        // scroll settle before the next tap.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            wheel.computeScroll();
        }
    }
}
