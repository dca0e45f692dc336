/*
 * Checks that turning the screen off opens a lock screen whose style comes from MusicPreferences,
 * and that the lock screen's views control AudioController. setUp calls Player.newProcess, adds
 * one song named Song with timed lyric lines at one and five seconds, and turns the lock screen
 * on. screenOff sends the screen-off broadcast and returns the activity start it caused, or null.
 * drag feeds a synthetic swipe through a view's touch dispatch.
 */
package com.prisario.music.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.prisario.music.view.SeekBar;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.ads2.MusicPreferences;
import app.audio.control.AudioController;
import audioplayer.free.music.player.R;
import com.prisario.music.model.lrc.view.LyricView;
import testutil.PlayScreen;
import testutil.Player;
import testutil.Screens;
import testutil.Ui;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    @Before
    public void setUp() {
        Player.newProcess();
        PlayScreen.addSong("Song", "[00:01.00]one\n[00:05.00]two\n", UTF_8);
        MusicPreferences.getInstance().setLockScreen(true);
    }

    /** The partial style is the default: song, progress, lyrics, controls, and a slide closes it. */
    @Test
    public void screenOffWhilePlayingOpensTheLockScreenThatControlsPlayback() {
        PlayScreen.play("Song");
        Intent lock = screenOff();
        // With no style chosen, the partial-artwork screen is the one started.
        assertEquals(LockActivityWithPartialArtwork.class.getName(), lock.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(LockActivityWithPartialArtwork.class, lock).setup().get();
        Screens.settle();
        assertEquals("Song", ((TextView) screen.findViewById(R.id.lock_play_title)).getText().toString());
        // The song's 60000 ms length becomes the seek bar's max, which the seek check further down
        // relies on.
        assertEquals(60000, ((SeekBar) screen.findViewById(R.id.lock_progress)).getMax());
        assertTrue(((LyricView) screen.findViewById(R.id.lock_play_lrc_full)).isLyricLoaded());

        screen.findViewById(R.id.control_play_pause).performClick();
        Screens.settle();
        assertFalse(AudioController.getInstance().isPlaying());
        // The play/pause button's selected state follows playback, so it is cleared once the
        // player pauses.
        assertFalse(screen.findViewById(R.id.control_play_pause).isSelected());
        screen.findViewById(R.id.control_play_pause).performClick();
        Screens.settle();
        assertTrue(AudioController.getInstance().isPlaying());
        screen.findViewById(R.id.control_next).performClick();
        Screens.settle();
        // With only one song loaded, next comes back to Song.
        assertEquals("Song", AudioController.getInstance().getCurrentMusic().getTitle());

        View pull = screen.findViewById(R.id.pull);
        // A dx of 0 is a tap on the seek bar's middle, which seeks to about half of 60000 ms. The
        // 25000 to 35000 window allows for layout rounding and for playback moving on.
        drag(pull, screen.findViewById(R.id.lock_progress), 0);
        int position = AudioController.getInstance().getCurrentPosition();
        assertTrue("seeked to " + position, position > 25000 && position < 35000);
        assertFalse(screen.isFinishing());
        // Dragging from the lyric view right by half the pull view's width starts the slide that
        // closes the screen. The slide runs over time, so the loop advances the looper by 100 ms
        // and calls computeScroll, for at most ten frames, until the activity finishes.
        drag(pull, screen.findViewById(R.id.lock_play_lrc_full), pull.getWidth() / 2f);
        for (int frame = 0; frame < 10 && !screen.isFinishing(); frame++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            pull.computeScroll();
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fullArtworkStyleNoneWhilePausedAndItsMenuTurnsItOff() {
        // Style 0 gives the full-artwork screen, as the later class check shows.
        MusicPreferences.getInstance().setLockStyle(0);
        PlayScreen.play("Song");
        AudioController.getInstance().playOrPause();
        Screens.settle();
        // While playback is paused, turning the screen off starts nothing.
        assertNull(screenOff());
        AudioController.getInstance().playOrPause();
        Screens.settle();
        Intent lock = screenOff();
        assertEquals(LockActivityWithFullArtwork.class.getName(), lock.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(LockActivityWithFullArtwork.class, lock).setup().get();
        Screens.settle();
        assertEquals("Song", ((TextView) screen.findViewById(R.id.lock_play_title)).getText().toString());
        assertTrue(((LyricView) screen.findViewById(R.id.lock_play_lrc)).isLyricLoaded());

        screen.findViewById(R.id.lock_more).performClick();
        // The overflow popup's lock-screen entry opens a confirmation; OK turns the preference off
        // and closes the screen, so the next screen-off starts nothing.
        Ui.click(Ui.popup(), screen.getString(R.string.lock_dialog_title));
        Ui.click(Ui.dialog(), screen.getString(R.string.ok));
        assertTrue(screen.isFinishing());
        assertFalse(MusicPreferences.getInstance().isLockScreen());
        assertNull(screenOff());
    }

    private static Intent screenOff() {
        // Drops earlier starts so that a null result means this broadcast itself started nothing.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Screens.settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A finger put down on the view's middle, moved right by dx and lifted. */
    private static void drag(View root, View from, float dx) {
        Rect rect = new Rect();
        from.getDrawingRect(rect);
        ((ViewGroup) root).offsetDescendantRectToMyCoords(from, rect);
        long time = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 20 ms apart cover dx in equal steps; for example, dx 100 moves 10 pixels
            // each time. The lift follows at 220 ms at the full offset.
            root.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * i, MotionEvent.ACTION_MOVE, rect.centerX() + dx * i / 10, rect.centerY(), 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 220, MotionEvent.ACTION_UP, rect.centerX() + dx, rect.centerY(), 0));
        Screens.settle();
    }
}
