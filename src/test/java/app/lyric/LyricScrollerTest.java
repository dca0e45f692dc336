/*
 * Checks that lyrics without timestamps step forward on the play screen only while music plays and
 * the lyric page is shown, reading LyricView's private currentLine through reflection and
 * advancing the main looper's clock.
 */
package app.lyric;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.ads2.MusicPreferences;
import app.audio.control.AudioController;
import audioplayer.free.music.player.R;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.model.lrc.view.LyricView;
import testutil.PlayScreen;
import testutil.Screens;

@RunWith(RobolectricTestRunner.class)
public class LyricScrollerTest {

    /**
     * currentLine is private, so reflection reads it; -1 means no line is marked.
     */
    private static int currentLine(LyricView view) {
        return ReflectionHelpers.getField(view, "currentLine");
    }

    /**
     * Moves the paused main looper's clock forward, running the posted scroll steps due in that
     * time.
     */
    private static void playFor(int ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void untimedLinesMoveOnlyWhilePlayingOnTheShownLyricPage() {
        // Five lines with no timestamps give the view nothing to time against but playback.
        PlayScreen.addSong("Song", "a\nb\nc\nd\ne\n", UTF_8);
        MusicPreferences.getInstance().putBoolean("lyric_auto_scroll", true);
        MusicPlayActivity play = PlayScreen.open("Song");
        LyricView lyrics = play.findViewById(R.id.music_play_lrc);
        AudioController.getInstance().seekTo(0, true);
        playFor(9000);
        // After 9 seconds of playback from the start the view marks line index 2.
        assertEquals(2, currentLine(lyrics));

        AudioController.getInstance().pausePlayback();
        Screens.settle();
        // Pausing clears the mark to -1, and resuming for 4 seconds marks index 3.
        assertEquals(-1, currentLine(lyrics));
        AudioController.getInstance().play();
        playFor(4000);
        assertEquals(3, currentLine(lyrics));

        // Tapping the flipper leaves the lyric page, which clears the mark again.
        play.findViewById(R.id.music_play_flipper).performClick();
        assertEquals(-1, currentLine(lyrics));
    }
}
