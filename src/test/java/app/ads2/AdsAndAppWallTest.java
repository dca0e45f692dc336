/*
 * Checks MainActivity's side menu while ActivityRouter reports ads as enabled. The entries that
 * sit behind an ad must start their screens at once. The app wall in the gift entry must show no
 * count and start nothing when tapped.
 */
package app.ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.ActivityQueue;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.view.AppWallView;

import app.router.ActivityRouter;
import audioplayer.free.music.player.R;
import testutil.Screens;

@RunWith(RobolectricTestRunner.class)
public class AdsAndAppWallTest {

    @Test
    public void menuEntriesOpenWithoutAnAdAndTheAppWallCountsNone() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle();
        // The test covers only the state with ads on, so it first confirms that flag.
        assertTrue(ActivityRouter.adEnabled);

        // Entries behind an ad open their screen at once, as no ad is shown.
        main.findViewById(R.id.slidingmenu_nowplaying).performClick();
        // getNextStartedActivity removes the start it returns, so the next assertion sees only the
        // hidden folders screen.
        assertEquals(ActivityQueue.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.slidingmenu_hidden_folders).performClick();
        assertEquals(ActivityHiddenFolders.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The gift entry shown while ads are on holds the app wall, which has no new app.
        ViewGroup gift = main.findViewById(R.id.slidingmenu_gift_anim);
        assertEquals(View.VISIBLE, gift.getVisibility());
        AppWallView appWall = (AppWallView) gift.getChildAt(0);
        // The count badge is INVISIBLE when there is no new app to show.
        assertEquals(View.INVISIBLE, appWall.findViewById(R.id.main_gift_count).getVisibility());
        appWall.performClick();
        // null means the tap on the wall started no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
