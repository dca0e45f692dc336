/*
 * Builds a fresh app with three songs in three albums, then hides one folder and two songs through
 * the data manager. It opens the hidden folders screen from the main screen's folder tab and
 * compares the list's visible text. The expected text shows a counted header over each section
 * while both sections hold items. Once the folder section is emptied, no headers are shown.
 */
package app.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.view.View;

import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.MusicSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.MusicDataManager;
import audioplayer.free.music.player.R;
import testutil.FakeMediaStore;
import testutil.Screens;
import testutil.Ui;

/** The hidden folders screen's two sections (folders, then songs) and their header counts. */
@RunWith(RobolectricTestRunner.class)
public class MusicListAdapterTest {

    @Before
    public void setUp() {
        Ui.freshApp();
        FakeMediaStore.install();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // All three songs share one date-added value, so nothing here depends on date order.
        FakeMediaStore.addSong(context, "Alpha", "Ann", "First", "Rock", 200000, 1_600_000_000L);
        FakeMediaStore.addSong(context, "Beta", "Bob", "Second", "Jazz", 200000, 1_600_000_000L);
        FakeMediaStore.addSong(context, "Gamma", "Cid", "Third", "Pop", 200000, 1_600_000_000L);
    }

    /** Opens the hidden folders entry at the end of the main screen's folder tab. */
    private static ActivityHiddenFolders openHiddenFolders() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle();
        ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(5).select();
        Screens.settle();
        // The entry is found by its visible text within the pager.
        Ui.click(main.findViewById(R.id.pager), "Hidden folders");
        return Ui.next(main, ActivityHiddenFolders.class);
    }

    @Test
    public void foldersThenSongsEachUnderACountedHeaderWhenBothHoldItems() {
        MusicDataManager data = MusicDataManager.getInstance();
        // The single set hidden here is the one counted under the Folders header.
        data.setFolderHidden(data.getMusicSets(-6).get(0), true);
        data.setMusicHidden(data.getMusicList(new MusicSet(-5, "Second", 0)).get(0), true);
        data.setMusicHidden(data.getMusicList(new MusicSet(-5, "Third", 0)).get(0), true);
        ActivityHiddenFolders screen = openHiddenFolders();
        View list = screen.findViewById(R.id.recyclerview);
        // The folder row shows two lines, the second being the name of the first set returned for
        // -14. Each song row shows its title and then its artist.
        assertEquals("\nFolders\n(1)\nFirst\n" + data.getMusicSets(-14).get(0).getName() + "\nSongs\n(2)\nBeta\nBob\nGamma\nCid",
                Screens.texts(list));

        // Showing a song again takes it off the list at once.
        list.findViewById(R.id.music_item_menu).performClick();
        Screens.settle();
        // findViewById returns the first menu in the list, which belongs to the first item row.
        // Once that row is gone, the text starts straight with the songs, with no Folders or Songs
        // header.
        assertFalse(Screens.texts(list).contains("First"));
        assertTrue(Screens.texts(list).startsWith("\nBeta\nBob\nGamma"));
    }
}
