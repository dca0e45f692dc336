/*
 * Drives the main screen's library under Robolectric over a fake media store: the six tabs with
 * their counts, opening a set, the playlists page, the track limit of Recently added, the sliding
 * menu, rescanning and the first-run guide. setUp only installs the store and grants read
 * permission, so each test adds its songs before it starts the activity. selectTab switches tabs
 * and returns what the pager shows, which the tests match as newline-joined row texts. Tab 0 holds
 * the playlists page and tabs 1 to 5 hold songs, albums, artists, genres and folders.
 */
package app.musiclist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.ActivitySleep;
import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.SettingActivity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.audio.control.AudioController;
import app.data.MusicDataManager;
import audioplayer.free.music.player.R;
import testutil.FakeMediaStore;
import testutil.Library;
import testutil.Screens;
import testutil.Ui;

/** The main screen's library: tabs, sets, playlists page, sliding menu, scan and guide. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    private Context context;

    /**
     * No activity is started here, so songs added by a test are present when the library first
     * loads.
     */
    @Before
    public void setUp() {
        Ui.freshApp();
        FakeMediaStore.install();
        context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Ann has two songs on the album First in the genre Rock and Bob has one on Second in Jazz,
     * all with the same length and date, so counts tell the groupings apart.
     */
    private void addThreeSongs() {
        FakeMediaStore.addSong(context, "Alpha", "Ann", "First", "Rock", 200000, 1_600_000_000L);
        FakeMediaStore.addSong(context, "Beta", "Bob", "Second", "Jazz", 200000, 1_600_000_000L);
        FakeMediaStore.addSong(context, "Gamma", "Ann", "First", "Rock", 200000, 1_600_000_000L);
    }

    /**
     * Returns the pager's texts after the switch has settled, so only the shown page's rows need
     * matching.
     */
    private static String selectTab(MainActivity activity, int index) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        tabs.getTabAt(index).select();
        Screens.settle();
        return Screens.texts(activity.findViewById(R.id.pager));
    }

    @Test
    public void tabsShowEachKindWithCountsAndKeepTheTab() {
        addThreeSongs();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Screens.settle();
        MainActivity activity = controller.get();
        assertTrue(selectTab(activity, 1).contains("3 Songs\nAlpha\nAnn\nBeta\nBob\nGamma"));
        assertTrue(selectTab(activity, 2).contains("2 Albums\nFirst\nAnn | 2 songs\nSecond"));
        assertTrue(selectTab(activity, 3).contains("2 Artists\nAnn\n1 album | 2 songs\nBob"));
        assertTrue(selectTab(activity, 4).contains("2 Genres\nJazz\n1 song\nRock\n2 songs"));
        assertTrue(selectTab(activity, 5).contains("2 Folders\nMusic directory\nFirst\n2 songs"));
        // The first activity is destroyed before a new start, so the tab seen next can only come
        // from stored state.
        controller.pause().stop().destroy();

        MainActivity again = Library.start();
        assertEquals(5, ((ViewPager2) again.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void openingASetListsItsSongsAndPlaysTheTappedOne() {
        addThreeSongs();
        MainActivity activity = Library.start();
        // The album First, the artist Ann and the folder First each hold Alpha and Gamma but not
        // Beta.
        int[] tabs = {2, 3, 5};
        String[] rows = {"First", "Ann", "First"};
        for (int i = 0; i < tabs.length; i++) {
            selectTab(activity, tabs[i]);
            Ui.click(activity.findViewById(R.id.pager), rows[i]);
            ActivityAlbumMusic set = Ui.next(activity, ActivityAlbumMusic.class);
            String texts = Screens.texts(set.findViewById(android.R.id.content));
            assertTrue(texts, texts.contains("Alpha") && texts.contains("Gamma") && !texts.contains("Beta"));
            Ui.click(set.findViewById(R.id.recyclerview), "Gamma");
            // Tapping a row in the set's list makes that song the current one.
            assertEquals("Gamma", AudioController.getInstance().getCurrentMusic().getTitle());
        }
    }

    @Test
    public void playlistsPageShowsSmartSetsThenFavouritesThenPlaylists() {
        addThreeSongs();
        // Dates are in seconds, as with the fixed date of the other songs, so only Delta counts as
        // recently added.
        long now = System.currentTimeMillis() / 1000;
        int fresh = (int) FakeMediaStore.addSong(context, "Delta", "Dan", "Third", "Pop", 200000, now);
        MusicDataManager data = MusicDataManager.getInstance();
        // Liking Delta puts one song into My favorite.
        data.addLike(fresh, 1);
        // Road gets only the first song of the whole list, which the later check finds to be
        // Alpha.
        data.addMusicsToSet(Collections.singletonList(data.getMusicList(-1).get(0)), data.createPlaylist("Road"));
        MainActivity activity = Library.start();
        String texts = selectTab(activity, 0);
        // Smart sets come first with their counts, then the Playlists header with two entries, My
        // favorite and Road.
        assertTrue(texts, texts.contains("Recently added\n(1)\nRecently played\n(0)\nMost played\n(0)\nPlaylists\n (2)\nMy favorite\n1 song\nRoad\n1 song"));

        Ui.click(activity.findViewById(R.id.pager), "Road");
        ActivityAlbumMusic road = Ui.next(activity, ActivityAlbumMusic.class);
        assertTrue(Screens.texts(road.findViewById(R.id.recyclerview)).contains("Alpha"));
    }

    @Test
    public void aTypedTrackLimitBoundsRecentlyAddedToTheNewestSongs() {
        // The songs are 300, 200 and 100 seconds old, so all three count as recently added until a
        // limit is set.
        long now = System.currentTimeMillis() / 1000;
        FakeMediaStore.addSong(context, "Old", "Ann", "First", "Rock", 200000, now - 300);
        FakeMediaStore.addSong(context, "Newer", "Ann", "First", "Rock", 200000, now - 200);
        FakeMediaStore.addSong(context, "Newest", "Ann", "First", "Rock", 200000, now - 100);
        MainActivity activity = Library.start();
        assertTrue(selectTab(activity, 0).contains("Recently added\n(3)"));
        activity.findViewById(R.id.slidingmenu_setting).performClick();
        Screens.settle();
        SettingActivity settings = Ui.next(activity, SettingActivity.class);
        settings.findViewById(R.id.preference_playlist_track_limit).performClick();
        Screens.settle();
        ((ViewGroup) Ui.dialog().findViewById(R.id.playlist_limit_container)).getChildAt(7).performClick();
        ((EditText) Ui.dialog().findViewById(R.id.playlist_limit_edittext)).setText("2");
        Ui.dialog().findViewById(R.id.dialog_button_ok).performClick();
        Screens.settle();

        String texts = Screens.texts(activity.findViewById(R.id.pager));
        // A limit of 2 keeps only the two newest songs, Newest and Newer, and drops Old.
        assertTrue(texts, texts.contains("Recently added\n(2)"));
        Ui.click(activity.findViewById(R.id.pager), "Recently added");
        ActivityAlbumMusic recent = Ui.next(activity, ActivityAlbumMusic.class);
        String songs = Screens.texts(recent.findViewById(R.id.recyclerview));
        assertTrue(songs, songs.contains("Newest") && songs.contains("Newer") && !songs.contains("Old"));
    }

    @Test
    public void slidingMenuOpensFromToolbarAndEachRowStartsItsScreen() {
        MainActivity activity = Library.start();
        View menu = activity.findViewById(R.id.main_sliding_menu_container);
        // Each row pairs a sliding menu entry with the screen it should start.
        Object[][] rows = {{R.id.slidingmenu_theme, ActivityTheme.class}, {R.id.slidingmenu_equalizer, ActivityEqualizer.class},
                {R.id.slidingmenu_sleep, ActivitySleep.class}, {R.id.slidingmenu_scan, ScanMusicActivity.class},
                {R.id.slidingmenu_setting, SettingActivity.class}};
        for (Object[] row : rows) {
            // The drawer is opened again before every row, since each row is tapped from an open
            // drawer.
            clickToolbarNavigation(activity);
            assertTrue(activity.getDrawerLayout().isDrawerOpen(menu));
            menu.findViewById((Integer) row[0]).performClick();
            Screens.settle();
            Ui.next(activity, (Class) row[1]);
        }

        // A fake app task is installed so the quit entry's finish and remove can be seen on it.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(manager).setAppTasks(Collections.singletonList(task));
        menu.findViewById(R.id.slidingmenu_quit).performClick();
        Screens.settle();
        assertTrue(shadowOf(task).isFinishedAndRemoved());
    }

    /**
     * Taps every image button in the toolbar, the navigation button among them, then runs 60
     * frames of 16 ms, about 960 ms, calling computeScroll each frame so the drawer's slide
     * finishes.
     */
    private static void clickToolbarNavigation(MainActivity activity) {
        androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof android.widget.ImageButton) child.performClick();
        }
        // The drawer's slide advances only through computeScroll, so the looper alone would not
        // open it.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            activity.getDrawerLayout().computeScroll();
        }
    }

    @Test
    public void scanFindsTheSongsAndAnEmptyLibraryOffersIt() {
        // With no songs the songs page shows no rows and offers Rescan library.
        MainActivity activity = Library.start();
        View songs = activity.findViewById(R.id.pager);
        assertFalse(Screens.texts(songs).contains("Alpha"));
        Ui.click(songs, "Rescan library");
        // Peeking leaves the scan intent queued, so the songs added next are in the store when the
        // scan screen starts.
        Intent scan = shadowOf(activity).peekNextStartedActivity();
        addThreeSongs();
        ScanMusicActivity scanner = Ui.next(activity, ScanMusicActivity.class);
        assertTrue(Screens.texts(scanner.findViewById(R.id.scan_result)).contains("3 songs"));
        Screens.settle();
        // After the scan the main screen's pager lists the three songs without a restart.
        assertTrue(Screens.texts(songs).contains("3 Songs\nAlpha"));
        assertNotNull(scan);
    }

    @Test
    public void guideShowsOnceOverPlaylistsAndClosesWithItsButton() {
        // The guide appears over the playlists page on the first visit, and its button removes it
        // without finishing the activity.
        MainActivity activity = Library.start();
        selectTab(activity, 0);
        View guide = activity.findViewById(R.id.main_guide_container);
        assertNotNull(guide.findViewById(R.id.gide_button));
        guide.findViewById(R.id.gide_button).performClick();
        Screens.settle();
        assertNull(guide.findViewById(R.id.gide_button));
        assertFalse(activity.isFinishing());

        selectTab(activity, 1);
        selectTab(activity, 0);
        // Coming back to the playlists page does not bring the guide back.
        assertNull(guide.findViewById(R.id.gide_button));
    }
}
