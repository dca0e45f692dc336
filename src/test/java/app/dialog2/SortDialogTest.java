/*
 * Checks the sort menus of the library's tabs, of one set's song screen and of the song picker,
 * both by what the lists show and by the keys MusicPreferences stores. Each test starts from the
 * test library prepared by Library.prepare plus two playlists, Zed and Mid, created in that order
 * so that a title sort visibly swaps them. The helper sort taps a list's header sort button once
 * per menu entry and returns the list's texts flattened to one line, which shows checks for a run
 * of row texts. The sort state is keyed by set id, and the tests read -1 for the songs list and -5
 * for an album's own screen.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ads2.MusicPreferences;
import app.data.MusicDataManager;
import audioplayer.free.music.player.R;
import testutil.Library;
import testutil.Screens;
import testutil.Ui;

/** The sort menus of the library's lists and of one set's songs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SortDialogTest {

    /**
     * Application context, used to turn string ids into the entry texts that are clicked.
     */
    private Context context;
    private MainActivity main;

    /**
     * The two playlists must exist before the activity starts so the playlists tab lists them.
     */
    @Before
    public void setUp() {
        context = Library.prepare();
        MusicDataManager.getInstance().createPlaylist("Zed");
        MusicDataManager.getInstance().createPlaylist("Mid");
        main = Library.start();
    }

    /** Opens the list's sort menu from its header and picks the entry. */
    private String sort(View list, int... entries) {
        // The sort button is pressed again for each entry, so the menu is reopened for every
        // choice in a run.
        for (int entry : entries) {
            list.findViewById(R.id.sort).performClick();
            Screens.settle();
            Ui.click(Ui.dialog(), context.getString(entry));
        }
        // Rows put each text on its own line; joining them with spaces lets one contains check
        // span several rows.
        return Screens.texts(list).replace('\n', ' ');
    }

    /**
     * The whole text is passed as the failure message, so a failed check prints what the list
     * really showed.
     */
    private static void shows(String texts, String part) {
        assertTrue(texts, texts.contains(part));
    }

    @Test
    public void sortMenusOrderEachListAndTheChoiceIsKeptPerSet() {
        // Tabs 1 to 4 are songs, albums, artists and genres; a reverse title sort lists Gamma,
        // Beta, Alpha, each followed by its artist.
        shows(sort(Library.tab(main, 1), R.string.sort_title_reverse), "Gamma Ann Beta Bob Alpha");
        shows(sort(Library.tab(main, 2), R.string.sort_title_reverse), "Second Bob | 1 song First");
        shows(sort(Library.tab(main, 3), R.string.sort_title_reverse), "Bob 1 album | 1 song Ann");
        shows(sort(Library.tab(main, 4), R.string.sort_title_reverse), "Rock 2 songs Jazz");
        // The playlists tab has no header button in this flow, so its sort is reached through the
        // toolbar's more popup.
        View playlists = Library.tab(main, 0);
        main.findViewById(R.id.menu_more).performClick();
        Screens.settle();
        Ui.click(Ui.popup(), context.getString(R.string.sort_by));
        Ui.click(Ui.dialog(), context.getString(R.string.sort_title));
        assertTrue(Screens.texts(playlists).replace('\n', ' ').contains("Mid 0 songs Zed"));

        // A new start keeps each list's order; an album keeps its own song order.
        main = Library.start();
        assertTrue(Screens.texts(Library.tab(main, 1)).replace('\n', ' ').contains("Gamma Ann Beta Bob Alpha"));
        Ui.click(Library.tab(main, 2), "First");
        ActivityAlbumMusic album = Ui.next(main, ActivityAlbumMusic.class);
        // The album First still lists Alpha before Gamma, so the reverse title order chosen for
        // the songs tab does not reach it.
        assertTrue(Screens.texts(album.findViewById(R.id.recyclerview)).contains("Alpha\nAnn\nGamma"));
    }

    @Test
    public void eachSetIdStoresTheSortKeyItsListReads() {
        View songs = Library.tab(main, 1);
        // Songs by duration run 3:10, 3:20, 3:30, giving Beta, Alpha, Gamma; the reverse entry
        // then flips that to Gamma, Alpha, Beta.
        shows(sort(songs, R.string.sort_duration), "Beta Bob 3:10 Alpha Ann 3:20 Gamma");
        shows(sort(songs, R.string.sort_reverse), "Gamma Ann 3:30 Alpha Ann 3:20 Beta");
        // After the reverse entry the key stored for id -1 is still duration, so reversing changes
        // the direction and not the key.
        assertEquals("duration", MusicPreferences.getInstance().getSortStyle(-1));
        // Tab 5 is folders; its key is read through getFolderSortName, and after the track-number
        // entry it holds amount.
        shows(sort(Library.tab(main, 5), R.string.sort_track_number, R.string.sort_reverse_all), "Second 1 song");
        assertEquals("amount", MusicPreferences.getInstance().getFolderSortName(false));
        shows(sort(Library.tab(main, 4), R.string.sort_track_number), "Rock 2 songs Jazz");
        shows(sort(Library.tab(main, 3), R.string.sort_album_number), "Ann 1 album | 2 songs Bob");

        // An album's own menu offers its track order and no album order.
        Ui.click(Library.tab(main, 2), "First");
        ActivityAlbumMusic album = Ui.next(main, ActivityAlbumMusic.class);
        album.findViewById(R.id.menu_more).performClick();
        Screens.settle();
        Ui.click(Ui.popup(), context.getString(R.string.sort_by));
        String menu = Screens.texts(Ui.dialog());
        // The trailing newline makes the check look for the album entry as a whole line, so a
        // longer entry beginning with the same words does not count.
        assertTrue(menu.contains(context.getString(R.string.sort_default)) && !menu.contains(context.getString(R.string.sort_album) + "\n"));
        Ui.click(Ui.dialog(), context.getString(R.string.sort_title_reverse));
        // The album screen stores its choice under id -5 as the key title with reverse set, while
        // the songs list's key under -1 stays duration.
        assertEquals("title", MusicPreferences.getInstance().getSortStyle(-5));
        assertTrue(MusicPreferences.getInstance().isSortReverse(-5));
        assertEquals("duration", MusicPreferences.getInstance().getSortStyle(-1));
    }

    /** The song picker keeps its own order; each reverse entry there flips it and flips it back. */
    @Test
    public void thePickersReverseEntriesFlipItsOwnOrderBackAndForth() {
        // The picker opens for a new playlist, Road, so it lists the whole library.
        ActivityMusicSelect.start(main, MusicDataManager.getInstance().createPlaylist("Road"));
        ActivityMusicSelect picker = Ui.next(main, ActivityMusicSelect.class);
        Toolbar toolbar = picker.findViewById(R.id.toolbar);
        View list = picker.findViewById(R.id.recyclerview);
        // The same reverse entry is picked twice: the first pick flips the titles to Gamma first,
        // the second puts Alpha first again.
        for (String order : new String[]{"Gamma Ann Beta Bob Alpha", "Alpha Ann Beta Bob Gamma"}) {
            toolbar.getMenu().performIdentifierAction(R.id.menu_sort, 0);
            Screens.settle();
            Ui.click(Ui.dialog(), context.getString(R.string.sort_reverse));
            shows(Screens.texts(list).replace('\n', ' '), order);
        }
        // The switch action moves the picker to its album view, where the reverse-all entry flips
        // Second and First back and forth in the same way.
        toolbar.getMenu().performIdentifierAction(R.id.menu_switch, 0);
        Screens.settle();
        for (String order : new String[]{"Second 1 song First", "First 2 songs Second"}) {
            toolbar.getMenu().performIdentifierAction(R.id.menu_sort, 0);
            Screens.settle();
            Ui.click(Ui.dialog(), context.getString(R.string.sort_reverse_all));
            shows(Screens.texts(list).replace('\n', ' '), order);
        }
    }
}
