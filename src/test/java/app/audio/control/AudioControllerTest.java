/*
 * Before each test it starts a fresh player with three songs. The test checks how AudioController
 * recovers when a song's file is missing, depending on which way the user last stepped.
 */
package app.audio.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import testutil.Player;
import testutil.Screens;

@RunWith(RobolectricTestRunner.class)
public class AudioControllerTest {

    @Before
    public void setUp() {
        Player.newProcess();
        Player.addSongs("Alpha", "Beta", "Gamma");
    }

    /** A song that cannot play is skipped after two seconds, the way the user last stepped. */
    @Test
    public void aFailedSongIsSkippedInTheDirectionOfTheLastStep() {
        Player.tapSong("Gamma");
        Context context = RuntimeEnvironment.getApplication();
        // Deleting Beta's file makes it fail to play; the assertion also confirms the file
        // existed.
        assertTrue(new File(context.getCacheDir(), "music/Album/Beta.mp3").delete());
        AudioController audio = AudioController.getInstance();

        audio.playPrevious();
        // The failure is reported at once in a toast naming the song, while Beta stays current.
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("Beta"));
        assertCurrent("Beta");
        // Once two seconds of main-looper time pass, the skip has moved backward from Beta to
        // Alpha, following playPrevious.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertCurrent("Alpha");
        assertTrue(audio.isPlaying());

        // Stepping forward from Alpha reaches the missing Beta again, so after the delay the skip
        // goes forward to Gamma.
        audio.playNext();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertCurrent("Gamma");
        assertTrue(audio.isPlaying());
    }

    private static void assertCurrent(String title) {
        // Pending work is settled first so the controller reflects the latest change.
        Screens.settle();
        assertEquals(title, AudioController.getInstance().getCurrentMusic().getTitle());
    }
}
