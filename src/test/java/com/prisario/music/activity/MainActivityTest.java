/*
 * Smoke-tests MainActivity. One test prints the texts the main screen shows and checks that its
 * fragment and bottom control containers exist. The other opens and closes the navigation drawer,
 * and the local settle method drives the looper and computeScroll together so the slide animation
 * actually moves.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import audioplayer.free.music.player.R;
import testutil.Screens;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The README's start command runs this: it prints the texts the main screen shows. */
    @Test
    public void startShowsMainScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle();
        // Collects the text of every view under the content root, so the "Songs" check passes
        // wherever that label appears on the screen.
        String texts = Screens.texts(activity.findViewById(android.R.id.content));
        System.out.println("Main screen shows:" + texts);
        assertTrue(texts.contains("Songs"));
        assertNotNull(activity.findViewById(R.id.main_fragment_container));
        assertNotNull(activity.findViewById(R.id.main_bottom_control_container));
    }

    @Test
    public void drawerOpensAndCloses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.openDrawer();
        // openDrawer only starts the slide; isDrawerOpen stays false until the animation frames
        // have run.
        settle(activity.getDrawerLayout());
        assertTrue(activity.getDrawerLayout().isDrawerOpen(GravityCompat.START));
        activity.closeDrawer();
        settle(activity.getDrawerLayout());
        assertFalse(activity.getDrawerLayout().isDrawerOpen(GravityCompat.START));
    }

    /** Runs the drawer's slide animation frame by frame, as drawing would. */
    private static void settle(DrawerLayout drawer) {
        // 60 frames of 16 ms give about 960 ms of animated time, and the view is scrolled after
        // each frame the way a draw pass would.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }
}
