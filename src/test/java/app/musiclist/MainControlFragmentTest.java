/*
 * Checks that the main screen's control pager shows the song being played, and that swiping one
 * page starts the song on the new page. Each test starts from a fresh player process with three
 * songs. The swipe is a fake drag, and its settling scroll is stepped by hand because nothing
 * draws frames in the test.
 */
package app.musiclist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.view.viewpager.LoopViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.audio.control.AudioController;
import audioplayer.free.music.player.R;
import testutil.Player;
import testutil.Screens;

@RunWith(RobolectricTestRunner.class)
public class MainControlFragmentTest {

    @Before
    public void setUp() {
        Player.newProcess();
        // The order fixes the page indexes: Alpha is 0, Beta is 1 and Gamma is 2.
        Player.addSongs("Alpha", "Beta", "Gamma");
    }

    @Test
    public void showsTheCurrentSongAndASwipePlaysThePageSong() {
        MainActivity main = Player.tapSong("Beta");
        LoopViewPager pager = main.findViewById(R.id.main_control_pager);
        assertEquals(1, pager.getCurrentItem());
        // The joined text of the shown page is expected to begin with the title on its own line.
        assertTrue(Screens.texts(shownPage(pager)).startsWith("\nBeta\n"));

        assertTrue(pager.beginFakeDrag());
        // Ten drags of minus one tenth of the width add up to one full page toward the next item,
        // with 16 ms idled between steps like animation frames.
        for (int i = 0; i < 10; i++) {
            pager.fakeDragBy(-pager.getWidth() / 10f);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        pager.endFakeDrag();
        // The settle animation advances only when computeScroll is called, so it is pumped for 60
        // frames of 16 ms, about one second.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            pager.computeScroll();
        }
        Screens.settle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(Screens.texts(shownPage(pager)).startsWith("\nGamma\n"));
        assertEquals("Gamma", AudioController.getInstance().getCurrentMusic().getTitle());
        assertTrue(AudioController.getInstance().isPlaying());
    }

    private static View shownPage(LoopViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's current scroll
            // offset.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }
}
