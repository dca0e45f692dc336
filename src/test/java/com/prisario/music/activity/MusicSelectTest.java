/*
 * Exercises the song picker that a playlist's add button opens, on a fresh three-song library with
 * an empty playlist named Mine. openPicker follows a user's route from MainActivity to the
 * playlist screen to the toolbar's add item, building each activity from the intent the previous
 * one started. The tests filter by typed text, switch to folders, change the source list through
 * the spinner, and check the toolbar count, the select-all and confirm buttons, and what ends up
 * in Mine.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import app.data.MusicDataManager;
import audioplayer.free.music.player.R;
import testutil.FreshLibrary;
import testutil.Screens;
import testutil.Taps;

@RunWith(RobolectricTestRunner.class)
public class MusicSelectTest {

    private Application app;
    private MusicSet playlist;

    @Before
    public void setUp() {
        // Kept so the spinner test can reach the popup window through the application's shadow.
        app = FreshLibrary.withThreeSongs();
        playlist = MusicDataManager.getInstance().createPlaylist("Mine");
    }

    /** The playlist's screen, then its toolbar's add button. */
    private ActivityMusicSelect openPicker() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // As the Playlists tab opens a playlist.
        ActivityAlbumMusic.start(main, playlist, false, false);
        ActivityAlbumMusic album = Robolectric.buildActivity(ActivityAlbumMusic.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Screens.settle();
        ((Toolbar) album.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_add, 0);
        Intent intent = shadowOf(album).getNextStartedActivity();
        ActivityMusicSelect picker = Robolectric.buildActivity(ActivityMusicSelect.class, intent).setup().get();
        Screens.settle();
        return picker;
    }

    private List<String> playlistTitles() {
        List<String> titles = new ArrayList<>();
        for (Music music : MusicDataManager.getInstance().getMusicList(playlist)) {
            titles.add(music.getTitle());
        }
        return titles;
    }

    @Test
    public void typedTextFiltersTheSongsAndTheTickedOneIsAdded() {
        ActivityMusicSelect picker = openPicker();
        View content = picker.findViewById(R.id.recyclerview);
        ((EditText) picker.findViewById(R.id.search_edit_text)).setText("GAM");
        Screens.settle();
        String shown = Screens.texts(content);
        assertTrue(shown, shown.contains("Gamma") && !shown.contains("Alpha") && !shown.contains("Beta"));
        Taps.clickText(content, "Gamma");
        picker.findViewById(R.id.button_confirm).performClick();
        Screens.settle();
        assertTrue(picker.isFinishing());
        assertEquals(List.of("Gamma"), playlistTitles());
    }

    @Test
    public void aFolderIsPickedAndAllItsSongsAdded() {
        ActivityMusicSelect picker = openPicker();
        Toolbar toolbar = picker.findViewById(R.id.toolbar);
        // menu_switch changes the list to folders; opening First and tapping select all ticks its
        // two songs, which gives the plural title with 2.
        toolbar.getMenu().performIdentifierAction(R.id.menu_switch, 0);
        Screens.settle();
        Taps.clickText(picker.findViewById(R.id.recyclerview), "First");
        Screens.settle();
        picker.findViewById(R.id.main_info_selectall).performClick();
        assertEquals(picker.getString(R.string.select_musics, 2), toolbar.getTitle().toString());
        picker.findViewById(R.id.button_confirm).performClick();
        Screens.settle();
        assertEquals(List.of("Alpha", "Beta"), playlistTitles());
    }

    @Test
    public void countsFollowTheTicksAndSelectAllTicksOnlyWhatIsShown() {
        List<Music> songs = MusicDataManager.getInstance().getMusicList(-1);
        // Alpha is put in Mine before the picker opens, so the picker starts with it ticked.
        MusicDataManager.getInstance().addMusicsToSet(List.of(songs.get(0)), playlist);
        ActivityMusicSelect picker = openPicker();
        Toolbar toolbar = picker.findViewById(R.id.toolbar);
        View confirm = picker.findViewById(R.id.button_confirm);
        View selectAll = picker.findViewById(R.id.main_info_selectall);
        // The song already in the playlist starts ticked, named in the singular.
        assertEquals(picker.getString(R.string.select_music, 1), toolbar.getTitle().toString());
        // Confirm is visible while at least one song is ticked; the last step shows it hidden at
        // zero.
        assertEquals(View.VISIBLE, confirm.getVisibility());

        ((EditText) picker.findViewById(R.id.search_edit_text)).setText("ann");
        // Select all ticks only the rows the filter leaves. With Alpha already ticked the count
        // reaches 2, so exactly one more song was shown, and the tap on Gamma below shows it was
        // Gamma.
        selectAll.performClick();
        assertEquals(picker.getString(R.string.select_musics, 2), toolbar.getTitle().toString());
        assertTrue(selectAll.isSelected());
        // Beta was not shown, so the whole list is not all ticked.
        ((EditText) picker.findViewById(R.id.search_edit_text)).setText("");
        // With the filter cleared all three songs show, and tapping Gamma unticks it, leaving
        // Alpha alone, so the singular string with 1 returns.
        Taps.clickText(picker.findViewById(R.id.recyclerview), "Gamma");
        assertEquals(picker.getString(R.string.select_music, 1), toolbar.getTitle().toString());
        assertEquals(false, selectAll.isSelected());
        Taps.clickText(picker.findViewById(R.id.recyclerview), "Alpha");
        // Unticking Alpha leaves zero, which still uses the plural string and hides confirm.
        assertEquals(picker.getString(R.string.select_musics, 0), toolbar.getTitle().toString());
        assertEquals(View.GONE, confirm.getVisibility());
    }

    @Test
    public void theListMenuNamesTheShownListAndPicksAnother() {
        MusicSet road = MusicDataManager.getInstance().createPlaylist("Road");
        // subList(1, 2) puts only Beta in Road, so the view after switching must show Beta alone.
        MusicDataManager.getInstance().addMusicsToSet(MusicDataManager.getInstance().getMusicList(-1).subList(1, 2), road);
        ActivityMusicSelect picker = openPicker();
        TextView spinner = picker.findViewById(R.id.main_info_spinner);
        assertEquals(picker.getString(R.string.all_songs), spinner.getText().toString());
        spinner.performClick();
        // The spinner's choices appear in a popup, so its ListView is found by walking the popup's
        // view tree.
        ListView entries = findList(shadowOf(app).getLatestPopupWindow().getContentView());
        int index = -1;
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            // When several entries equal Road, the last one wins.
            if ("Road".equals(entries.getAdapter().getItem(i))) index = i;
        }
        // Clicks the entry by its position with no view, which is all the spinner's listener is
        // given here.
        entries.performItemClick(null, index, index);
        Screens.settle();
        assertEquals("Road", spinner.getText().toString());
        String shown = Screens.texts(picker.findViewById(R.id.recyclerview));
        assertTrue(shown, shown.contains("Beta") && !shown.contains("Alpha") && !shown.contains("Gamma"));
    }

    private static ListView findList(View view) {
        // Searches depth first, the view itself included, and returns the first ListView it meets,
        // or null when the tree holds none.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
