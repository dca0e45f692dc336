/*
 * Checks the search screen reached from the main screen's toolbar menu. Typed text is matched
 * against songs, albums, artists, folders and playlists, and results are grouped by section.
 * Tapping a song plays it, tapping an artist opens its song list, and a web-search row passes the
 * text on. Setup builds a three-song library and one playlist, fires the search menu item, and
 * builds the activity that the menu started from its intent. Each query is typed into the
 * fragment's edit text, and the result list is then measured and laid out by hand so that its rows
 * exist as children that can be tapped.
 */
package app.musiclist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.MainActivity;

import app.ads2.MusicSetUtil;
import app.audio.control.AudioController;
import app.data.MusicDataManager;
import audioplayer.free.music.player.R;
import search.MusicSearchItem;
import search.SearchAdapter;
import search.SearchItem;
import search.SearchSection;
import search.SetSearchItem;
import testutil.FreshLibrary;
import testutil.Screens;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private ActivitySearch search;
    private View screen;

    @Before
    public void setUp() {
        Application app = FreshLibrary.withThreeSongs();
        // The playlist is created before the screens are built, giving the playlist section
        // something to match.
        MusicDataManager.getInstance().createPlaylist("Road trip");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_search, 0);
        // The search activity is built from the intent the menu action started, so it receives
        // whatever that intent carries.
        search = Robolectric.buildActivity(ActivitySearch.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Screens.settle();
        // The results and the edit text live in the fragment tagged SearchFragment, so view
        // lookups start from its root view.
        screen = search.getSupportFragmentManager().findFragmentByTag("SearchFragment").getView();
    }

    private void type(String text) {
        findEditText(screen).setText(text);
        RecyclerView list = search.findViewById(R.id.recyclerview);
        // No window lays out views here, so the list is measured at a fixed 1000 by 5000 pixels
        // and laid out to create its row views; rows that fall beyond that height would not become
        // children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
    }

    private static EditText findEditText(View view) {
        // Depth-first search that returns the first EditText in child order, or null when the tree
        // holds none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Section title to the names it shows, for the sections with results. */
    private Map<String, List<String>> results() {
        // Results are read from the adapter's sections, not from the laid-out rows.
        SearchAdapter adapter = (SearchAdapter) ((RecyclerView) search.findViewById(R.id.recyclerview)).getAdapter();
        Map<String, List<String>> results = new LinkedHashMap<>();
        for (SearchSection section : adapter.getSections()) {
            List<String> names = new ArrayList<>();
            for (SearchItem item : section.getVisibleItems()) {
                // Song items give their title. Every other item is cast to a set item and named by
                // its display name, so any other item type would throw ClassCastException.
                names.add(item.isMusic() ? ((MusicSearchItem) item).getMusic().getTitle()
                        : MusicSetUtil.getSetDisplayName(((SetSearchItem) item).getMusicSet()));
            }
            // Sections with no names are left out. The LinkedHashMap keeps the adapter's section
            // order, which the key-order check relies on; comparisons against Map.of ignore order.
            if (!names.isEmpty()) results.put(search.getString(section.getTitleRes()), names);
        }
        return results;
    }

    /** Taps the result row titled so (not a song row whose artist reads the same). */
    private void tapRow(String title) {
        RecyclerView list = search.findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = list.getChildAt(i).findViewById(R.id.music_item_title);
            // Matching only the title view skips rows where the same text appears in another
            // field.
            if (titleView != null && title.equals(titleView.getText().toString())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void typedTextFindsResultsThatPlayOrOpen() {
        type("ann");
        // The query 'ann' matches two songs and one artist, and the two songs come back in the
        // order Alpha, Gamma.
        assertEquals(Map.of("Songs", List.of("Alpha", "Gamma"), "Artists", List.of("Ann")), results());
        tapRow("Gamma");
        assertEquals("Gamma", AudioController.getInstance().getCurrentMusic().getTitle());
        // Unlike a song row, an artist row starts ActivityAlbumMusic instead of changing playback.
        tapRow("Ann");
        assertEquals(ActivityAlbumMusic.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        // The YouTube row hands the same text on.
        View youtube = screen.findViewById(R.id.item_youtube);
        assertEquals(View.VISIBLE, youtube.getVisibility());
        youtube.performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        // The typed text must end the started intent's data URI as the search_query value; the
        // intent's string serves as the failure message.
        assertTrue(intent.toString(), intent.getDataString().endsWith("search_query=ann"));
    }

    @Test
    public void eachSectionMatchesOnWhatItShows() {
        // An empty query lists every section in this fixed order and hides the web-search row.
        type("");
        assertEquals(List.of("Songs", "Albums", "Artists", "Folders", "Playlists"), new ArrayList<>(results().keySet()));
        assertEquals(View.GONE, screen.findViewById(R.id.item_youtube).getVisibility());
        // Surrounding spaces and upper case do not stop a match: this query finds two songs, one
        // album and one folder.
        type("  FIRST ");
        assertEquals(Map.of("Songs", List.of("Alpha", "Beta"), "Albums", List.of("First"), "Folders", List.of("First")), results());
        type("bob");
        assertEquals(Map.of("Songs", List.of("Beta"), "Artists", List.of("Bob")), results());
        // Playlist names are searched too, and only the matching playlist comes back.
        type("trip");
        assertEquals(Map.of("Playlists", List.of("Road trip")), results());
        // Genres and folder paths are not searched.
        type("rock");
        assertEquals(Map.of(), results());
        type("music");
        assertEquals(Map.of(), results());
    }
}
