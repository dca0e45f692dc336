/*
 * Drives the lyric adjust dialog, reached from the play screen through the lyric settings dialog,
 * and checks three things about the forward and back buttons: the current song's lyric offset, the
 * title text, and the stored song all change. dialogView finds a dialog's view by its fragment
 * type, and the other dialog tests in this package reuse it. hold fakes a press of a given length
 * by sending a down event, advancing the main looper, then sending an up event.
 */
package app.dialog2;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.audio.control.AudioController;
import app.data.MusicDataManager;
import audioplayer.free.music.player.R;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;
import testutil.PlayScreen;
import testutil.Screens;

@RunWith(RobolectricTestRunner.class)
public class LyricAdjustDialogTest {

    /**
     * Returns the view of the first fragment in the activity's support fragment manager that is an
     * instance of type. When nothing matches, it fails the test with an AssertionError naming the
     * type, so a missing dialog is reported rather than returned.
     */
    static View dialogView(MusicPlayActivity play, Class<?> type) {
        for (Fragment fragment : play.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Presses the button, holds it for the time and lets go. */
    private static void hold(View button, int ms) {
        // Both events share this down time, so they form one gesture. The looper is advanced by ms
        // between them, so anything scheduled while the button is held runs for that long before
        // the up event arrives at the new uptime. The point 5,5 lies inside the button.
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void stepsAndHeldRepeatsAreSavedForTheSong() {
        PlayScreen.addSong("Song", "[00:01.00]one\n[00:05.00]two\n", UTF_8);
        MusicPlayActivity play = PlayScreen.open("Song");
        play.findViewById(R.id.music_play_lyric_setting_or_equalizer).performClick();
        Screens.settle();
        View adjustRow = dialogView(play, LyricSettingDialog.class).findViewById(R.id.lyric_adjust_settings);
        assertTrue(adjustRow.isShown());
        adjustRow.performClick();
        Screens.settle();
        View adjust = dialogView(play, LyricAdjustDialog.class);

        // Holding forward for 350 ms and then back for 50 ms is expected to leave a net offset of
        // 300, which the title shows as +0.3s.
        hold(adjust.findViewById(R.id.lrc_time_forward), 350);
        hold(adjust.findViewById(R.id.lrc_time_back), 50);
        assertEquals(300, AudioController.getInstance().getCurrentMusic().getLyricOffset());
        assertTrue(((TextView) adjust.findViewById(R.id.lyric_adjust_title)).getText().toString().endsWith("+0.3s"));

        // Settling again before reading the library gives the new offset time to reach
        // MusicDataManager. The first song in the full list must then be the song added above,
        // with 300 saved.
        Screens.settle();
        Music saved = MusicDataManager.getInstance().getMusicList(-1).get(0);
        assertEquals("Song", saved.getTitle());
        assertEquals(300, saved.getLyricOffset());
    }
}
