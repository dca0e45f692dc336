package com.prisario.music.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.prisario.music.view.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ads2.MusicPreferences;
import app.audio.control.AudioController;
import audioplayer.free.music.player.R;
import com.prisario.music.model.lock.DragDismissLayout;
import com.prisario.music.model.lock.LockRightLayout;
import com.prisario.music.model.lrc.view.LyricView;
import testutil.PlayScreen;
import testutil.Player;
import testutil.Screens;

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
    public void screenOffWhilePlayingOpensTheLockScreenThatControlsPlayback() throws Exception {
        PlayScreen.play("Song");
        Intent lock = screenOff();
        assertEquals(LockActivityWithPartialArtwork.class.getName(), lock.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(LockActivityWithPartialArtwork.class, lock).setup().get();
        Screens.settle();
        assertEquals("Song", ((TextView) screen.findViewById(R.id.lock_play_title)).getText().toString());
        assertEquals(60000, ((SeekBar) screen.findViewById(R.id.lock_progress)).getMax());
        assertTrue(((LyricView) screen.findViewById(R.id.lock_play_lrc_full)).isLyricLoaded());

        screen.findViewById(R.id.control_play_pause).performClick();
        Screens.settle();
        assertFalse(AudioController.getInstance().isPlaying());
        assertFalse(screen.findViewById(R.id.control_play_pause).isSelected());
        screen.findViewById(R.id.control_play_pause).performClick();
        Screens.settle();
        assertTrue(AudioController.getInstance().isPlaying());
        screen.findViewById(R.id.control_next).performClick();
        Screens.settle();
        assertEquals("Song", AudioController.getInstance().getCurrentMusic().getTitle());

        slideAway(screen.findViewById(R.id.pull));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fullArtworkStyleAndNoLockScreenWhenOffOrPaused() {
        MusicPreferences.getInstance().setLockStyle(0);
        PlayScreen.play("Song");
        Intent lock = screenOff();
        assertEquals(LockActivityWithFullArtwork.class.getName(), lock.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(LockActivityWithFullArtwork.class, lock).setup().get();
        Screens.settle();
        assertEquals("Song", ((TextView) screen.findViewById(R.id.lock_play_title)).getText().toString());
        assertTrue(((LyricView) screen.findViewById(R.id.lock_play_lrc)).isLyricLoaded());

        AudioController.getInstance().playOrPause();
        Screens.settle();
        assertNull(screenOff());
        AudioController.getInstance().playOrPause();
        Screens.settle();
        MusicPreferences.getInstance().setLockScreen(false);
        app.audio.control.LockScreenManager.getInstance().update();
        assertNull(screenOff());
    }

    private static Intent screenOff() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Screens.settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A slide released past the threshold marks the slide done; the settle's end tells the listener. */
    private static void slideAway(DragDismissLayout layout) throws Exception {
        Field done = LockRightLayout.class.getDeclaredField("slideCompleted");
        done.setAccessible(true);
        done.set(layout, true);
        layout.computeScroll();
    }
}
