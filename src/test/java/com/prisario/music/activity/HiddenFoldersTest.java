/*
 * Robolectric tests of hiding folders and songs from the library, starting from a three-song
 * library and the hidden folders screen opened from the sliding menu. openPicker taps the empty
 * list's add text and builds the picker from the intent it starts. library reads the titles of the
 * -1 list. unhide taps the menu button of the first row showing a text. One test hides the folder
 * "First", which takes Alpha and Beta out; the other finds Gamma by search. Both check that the
 * library shrinks, then returns to all three songs after unhiding.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.prisario.music.entity.Music;

import app.data.MusicDataManager;
import audioplayer.free.music.player.R;
import testutil.FreshLibrary;
import testutil.Screens;
import testutil.Taps;

@RunWith(RobolectricTestRunner.class)
public class HiddenFoldersTest {

    /**
     * The hidden folders screen, rebuilt before each test; the picker's changes show up in its
     * list.
     */
    private ActivityHiddenFolders hidden;

    @Before
    public void setUp() {
        Application app = FreshLibrary.withThreeSongs();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle();
        main.findViewById(R.id.slidingmenu_hidden_folders).performClick();
        hidden = Robolectric.buildActivity(ActivityHiddenFolders.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Screens.settle();
    }

    /** The empty list's button opens the picker. */
    private ActivityHiddenFoldersAdd openPicker() {
        // Taps the add text anywhere in the content view; with nothing hidden yet, the list is
        // empty and shows that button.
        Taps.clickText(hidden.findViewById(android.R.id.content), hidden.getString(R.string.add_files));
        ActivityHiddenFoldersAdd picker = Robolectric.buildActivity(ActivityHiddenFoldersAdd.class,
                shadowOf(hidden).getNextStartedActivity()).setup().get();
        Screens.settle();
        return picker;
    }

    private static List<String> library() {
        List<String> titles = new ArrayList<>();
        for (Music music : MusicDataManager.getInstance().getMusicList(-1)) titles.add(music.getTitle());
        return titles;
    }

    /** Taps the unhide button of the hidden row that shows the text. */
    private void unhide(String text) {
        // Only rows laid out as children are searched; the failure message lists the whole list's
        // texts.
        RecyclerView list = hidden.findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Screens.texts(row).contains(text)) {
                row.findViewById(R.id.music_item_menu).performClick();
                Screens.settle();
                return;
            }
        }
        throw new AssertionError(text + " not listed:" + Screens.texts(list));
    }

    @Test
    public void aHiddenFolderLeavesTheLibraryUntilUnhidden() {
        ActivityHiddenFoldersAdd picker = openPicker();
        Taps.clickText(picker.findViewById(R.id.recyclerview), "First");
        // Confirming hides the folder's songs and finishes the picker; only Gamma stays in the
        // library.
        picker.findViewById(R.id.button_confirm).performClick();
        Screens.settle();
        assertTrue(picker.isFinishing());
        assertEquals(List.of("Gamma"), library());

        View list = hidden.findViewById(R.id.recyclerview);
        assertTrue(Screens.texts(list).contains("First"));
        unhide("First");
        assertEquals(List.of("Alpha", "Beta", "Gamma"), library());
        assertFalse(Screens.texts(list).contains("First"));
    }

    @Test
    public void aSongFoundBySearchIsHiddenUntilUnhidden() {
        ActivityHiddenFoldersAdd picker = openPicker();
        ((Toolbar) picker.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_switch, 0);
        Screens.settle();
        EditText search = picker.findViewById(R.id.search_edit_text);
        assertTrue(search.isShown());
        // The upper-case query "GAM" still lists Gamma and drops Alpha, so matching ignores case.
        search.setText("GAM");
        Screens.settle();
        View rows = picker.findViewById(R.id.recyclerview);
        assertFalse(Screens.texts(rows).contains("Alpha"));
        Taps.clickText(rows, "Gamma");
        picker.findViewById(R.id.button_confirm).performClick();
        Screens.settle();
        // Hiding the song found by search removes only Gamma; Alpha and Beta stay.
        assertEquals(List.of("Alpha", "Beta"), library());

        unhide("Gamma");
        assertEquals(List.of("Alpha", "Beta", "Gamma"), library());
    }
}
