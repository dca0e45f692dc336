/*
 * Tests MusicPreferences against the real shared preferences of a Robolectric application. One
 * test restarts MainActivity to see the chosen library tab kept. The other calls the per-set sort
 * methods directly and checks their defaults and fallbacks.
 */
package app.ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.QueuedWork;
import android.content.Context;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.activity.MainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import audioplayer.free.music.player.R;
import testutil.Screens;

@RunWith(RobolectricTestRunner.class)
public class MusicPreferencesTest {

    /** Each test has a new application; the shared instance of an earlier test holds its old files. */
    @Before
    public void dropInstanceOfEarlierTest() throws Exception {
        // A static field is set with a null target; setAccessible lets the private field be
        // written.
        Field instance = MusicPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The tab a person leaves the library on is written to "music_preference" and shown again. */
    @Test
    public void libraryTabPersistsAcrossRestart() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        Screens.settle();
        ((TabLayout) first.get().findViewById(R.id.tab_layout)).getTabAt(3).view.performClick();
        Screens.settle();
        // Ending the first activity lets it save its state, and QueuedWork.waitToFinish blocks
        // until pending asynchronous preference writes have reached the XML file.
        first.pause().stop().destroy();
        QueuedWork.waitToFinish();

        Context context = RuntimeEnvironment.getApplication();
        // The raw file under shared_prefs is read to show the value reached storage and not only
        // the in-memory cache.
        File file = new File(context.getDataDir(), "shared_prefs/music_preference.xml");
        String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(xml, xml.contains("<int name=\"preference_tab_index\" value=\"3\" />"));

        // A fresh MainActivity must open its pager on the stored tab.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle();
        assertEquals(3, ((ViewPager2) second.findViewById(R.id.pager)).getCurrentItem());
    }

    /** Sort keys carry the set id; -3 (recently added) defaults to date, -5 (albums) to track. */
    @Test
    public void sortSettingsArePerSetWithDefaults() {
        MusicPreferences prefs = MusicPreferences.getInstance();
        // Every key the sort methods may read is removed first, so the values asserted next are
        // the code's own defaults and not earlier writes.
        prefs.remove("pref_sort_style", "pref_sort_recent_add_style", "pref_sort_style-3",
                "pref_sort_style-5", "pref_sort_style-1", "pref_sort_reverse", "pref_sort_reverse-1",
                "pref_sort_reverse-5", "pref_select_sort_reverse", "pref_music_select_sort_style");
        assertEquals("date", prefs.getSortStyle(-3));
        assertEquals("track", prefs.getSortStyle(-5));
        // A set with no special default, such as -1, falls back to title.
        assertEquals("title", prefs.getSortStyle(-1));

        prefs.setSortStyle(-1, "artist");
        prefs.setSortReverse(-1, true, false);
        assertEquals("artist", prefs.getSortStyle(-1));
        assertTrue(prefs.isSortReverse(-1));
        // Writing style and reverse for set -1 leaves set -5 on its own defaults, which shows the
        // keys are kept per set.
        assertEquals("track", prefs.getSortStyle(-5));
        assertFalse(prefs.isSortReverse(-5));
        // With true the answer is title, even though artist is stored for -1, so that flag selects
        // a style kept apart from the per-set one.
        assertEquals("title", prefs.getSortStyleFor(-1, true));

        // The shared keys without an id now decide -3 and -5, so the per-set defaults apply only
        // while these keys are absent.
        prefs.putString("pref_sort_recent_add_style", "size");
        prefs.putString("pref_sort_style", "album");
        assertEquals("size", prefs.getSortStyle(-3));
        assertEquals("album", prefs.getSortStyle(-5));

        // Even after year is stored for -5 with true, getSortStyleFor(-5, true) still gives album.
        // Clearing -1 drops its artist style and its reverse flag, so -1 falls back to the plain
        // key's album.
        prefs.setSortStyleFull(-5, "year", true);
        prefs.clearSortSettings(-1);
        assertEquals("album", prefs.getSortStyle(-1));
        assertEquals("album", prefs.getSortStyleFor(-5, true));
        assertFalse(prefs.isSortReverse(-1));
    }
}
