/*
 * Drives the play screen under Robolectric to check two things: timed lyrics follow the player's
 * position in both the small lyric view and the full-screen view that a tap opens, and a song
 * without lyrics shows the empty state. Playback time moves forward only when the main looper is
 * idled. The highlighted line is read through reflection on a private field, so both checks depend
 * on the looper clock and on that field's name.
 */
package app.musiclist;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ViewFlipper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.audio.control.AudioController;
import audioplayer.free.music.player.R;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.model.lrc.view.LyricView;
import testutil.PlayScreen;
import testutil.Screens;

@RunWith(RobolectricTestRunner.class)
public class LyricShowTest {

    /**
     * Three timed lines at 1 s, 5 s and 9 s follow a title tag. The positions the test reaches (2
     * s, 6 s and 10 s) each fall past one timestamp and before the next, so they give line indexes
     * 0, 1 and 2.
     */
    private static final String LRC = "[ti:Song]\n[00:01.00]one\n[00:05.00]two\n[00:09.00]three\n";

    /** The line the view draws in the current colour. */
    private static int currentLine(LyricView view) throws Exception {
        // The field is looked up by name, so renaming it in LyricView makes getDeclaredField throw
        // NoSuchFieldException and fails the test before any assertion runs.
        Field field = LyricView.class.getDeclaredField("currentLine");
        field.setAccessible(true);
        return (int) field.get(view);
    }

    private static void playFor(int ms) {
        // Advances the main looper's clock by ms and runs the tasks due in that span; the tests
        // rely on this to move playback time forward.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void timedLyricsFollowThePlayerAndFullScreen() throws Exception {
        PlayScreen.addSong("Song", LRC, UTF_8);
        MusicPlayActivity play = PlayScreen.open("Song");
        // When the play screen opens, the flipper is expected to show child 1.
        assertEquals(1, ((ViewFlipper) play.findViewById(R.id.music_play_flipper)).getDisplayedChild());
        LyricView lyrics = play.findViewById(R.id.music_play_lrc);
        assertTrue(lyrics.isLyricLoaded());
        AudioController.getInstance().seekTo(0, true);
        playFor(2000);
        assertEquals(0, currentLine(lyrics));
        playFor(4000);
        assertEquals(1, currentLine(lyrics));

        // The tap opens the full-screen view, which must load the lyrics itself. Seeking to 9500
        // and playing 500 ms puts it at 10 s, past 00:09, so the last line, index 2, is current.
        lyrics.performClick();
        Screens.settle();
        LyricView full = play.findViewById(R.id.full_lyric_view);
        assertTrue(full.isLyricLoaded());
        AudioController.getInstance().seekTo(9500, true);
        playFor(500);
        assertEquals(2, currentLine(full));
    }

    @Test
    public void songWithoutLyricShowsTheEmptyState() {
        // A null lyric text adds the song with no lyrics at all.
        PlayScreen.addSong("Plain", null, UTF_8);
        MusicPlayActivity play = PlayScreen.open("Plain");
        assertFalse(((LyricView) play.findViewById(R.id.music_play_lrc)).isLyricLoaded());
        assertEquals(1, ((ViewFlipper) play.findViewById(R.id.lyric_flipper)).getDisplayedChild());
    }
}
