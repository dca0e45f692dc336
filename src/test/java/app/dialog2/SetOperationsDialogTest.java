/*
 * Opens the menus of sets on the main screen's tabs and checks both what the entries do and which
 * entries appear. setUp creates the playlist Road. pinShortcuts sets whether the ShortcutManager
 * supports pinned shortcuts and only then starts the main screen, so it must be the first call in
 * each test. menuOf reads a menu's text and dismisses it so the next menu can be opened. entries
 * builds the expected tail of that text from string ids.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ShortcutManager;
import android.view.View;
import android.widget.EditText;

import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.MainActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.audio.control.AudioController;
import app.data.MusicDataManager;
import audioplayer.free.music.player.R;
import testutil.Library;
import testutil.Screens;
import testutil.Ui;

/** The menu of a set (album, artist, genre, folder, playlist) on the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SetOperationsDialogTest {

    /**
     * main stays null until pinShortcuts runs.
     */
    private Context context;
    private MainActivity main;

    @Before
    public void setUp() {
        context = Library.prepare();
        MusicDataManager.getInstance().createPlaylist("Road");
    }

    private void pinShortcuts(boolean supported) {
        // The flag is set before Library.start, so the main screen starts with it already in
        // place.
        shadowOf(context.getSystemService(ShortcutManager.class)).setIsRequestPinShortcutSupported(supported);
        main = Library.start();
    }

    private void choose(View list, String set, int item) {
        Library.menuOf(list, set);
        Ui.click(Ui.dialog(), context.getString(item));
    }

    private void nameIt(String name) {
        ((EditText) Ui.dialog().findViewById(R.id.new_playlist_edittext)).setText(name);
        Ui.dialog().findViewById(R.id.dialog_button_ok).performClick();
        Screens.settle();
    }


    @Test
    public void setMenuPlaysQueuesAddsRenamesAndDeletes() {
        pinShortcuts(false);
        View albums = Library.tab(main, 2);
        // Playing album First and then queueing Second gives Alpha, Gamma, Beta: First's two songs
        // followed by Second's one.
        choose(albums, "First", R.string.operation_play);
        choose(albums, "Second", R.string.add_to_queue);
        assertEquals("[Alpha, Gamma, Beta]", Library.titles(AudioController.getInstance().getPlayList(false)));

        // First's two songs go into Road, which the playlists tab later shows as "2 songs".
        choose(albums, "First", R.string.add_to_list);
        ActivityPlaylistSelect select = Ui.next(main, ActivityPlaylistSelect.class);
        Ui.click(select.findViewById(R.id.recyclerview), "Road");
        select.findViewById(R.id.add_to_list).performClick();
        Screens.settle();

        // Renaming album Second to Other shows up in the album list. Deleting Other from the
        // device then removes its one song, Beta, leaving Alpha and Gamma.
        choose(albums, "Second", R.string.rename);
        nameIt("Other");
        assertTrue(Screens.texts(albums).contains("First\nAnn | 2 songs\nOther\nBob | 1 song"));
        choose(albums, "Other", R.string.delete_from_device);
        Ui.dialog().findViewById(R.id.dialog_commen_extra_layout).performClick();
        Ui.dialog().findViewById(R.id.dialog_button_ok).performClick();
        Screens.settle();
        assertEquals("[Alpha, Gamma]", Library.titles(MusicDataManager.getInstance().getMusicList(-1)));

        View playlists = Library.tab(main, 0);
        assertTrue(Screens.texts(playlists).contains("Road\n2 songs"));
        // Renaming Road to Trip and then deleting it must leave no playlists, both in the list
        // text and in the data manager.
        choose(playlists, "Road", R.string.rename_playlist);
        nameIt("Trip");
        choose(playlists, "Trip", R.string.delete_playlist);
        Ui.dialog().findViewById(R.id.dialog_button_ok).performClick();
        Screens.settle();
        assertFalse(Screens.texts(playlists).contains("Trip"));
        assertTrue(MusicDataManager.getInstance().getPlaylists(false).isEmpty());
    }

    /**
     * Puts a newline before each string, matching the line breaks in the menu text, so endsWith
     * compares whole trailing lines.
     */
    private String entries(int... items) {
        StringBuilder out = new StringBuilder();
        for (int item : items) out.append('\n').append(context.getString(item));
        return out.toString();
    }

    private String menuOf(View list, String set) {
        Library.menuOf(list, set);
        String texts = Screens.texts(Ui.dialog());
        ((android.app.Dialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).dismiss();
        Screens.settle();
        return texts;
    }

    @Test
    public void setMenuEntriesFollowTheSetId() {
        // With pinned shortcuts supported, every menu checked here ends with its own entries after
        // the three play entries. Tab 2's First gets edit tags, tab 5's First gets hide folder,
        // the favourite list gets only add to home screen, and Road gets rename, cover and delete
        // playlist.
        pinShortcuts(true);
        int[] start = {R.string.operation_play, R.string.play_next, R.string.add_to_queue};
        String play = entries(start);
        assertTrue(menuOf(Library.tab(main, 2), "First").endsWith(play + entries(R.string.add_to_list, R.string.edit_tags,
                R.string.change_cover, R.string.add_to_home_screen, R.string.delete_from_device)));
        assertTrue(menuOf(Library.tab(main, 5), "First").endsWith(play + entries(R.string.add_to_list, R.string.change_cover,
                R.string.hide_folder, R.string.add_to_home_screen, R.string.delete_from_device)));
        View playlists = Library.tab(main, 0);
        assertTrue(menuOf(playlists, context.getString(R.string.my_favorite)).endsWith(play + entries(R.string.add_to_home_screen)));
        assertTrue(menuOf(playlists, "Road").endsWith(play + entries(R.string.rename_playlist, R.string.change_cover,
                R.string.add_to_home_screen, R.string.delete_playlist)));
    }

    @Test
    public void withoutPinnedShortcutsAlbumsOfferRenameAndPlaylistsAddTo() {
        // Without pinned shortcuts, add to home screen disappears. Tab 3's Ann gets rename in its
        // place, the favourite list has only the play entries, and Road gets add to instead.
        pinShortcuts(false);
        String play = entries(R.string.operation_play, R.string.play_next, R.string.add_to_queue);
        assertTrue(menuOf(Library.tab(main, 3), "Ann").endsWith(play + entries(R.string.add_to_list, R.string.edit_tags,
                R.string.change_cover, R.string.rename, R.string.delete_from_device)));
        View playlists = Library.tab(main, 0);
        assertTrue(menuOf(playlists, context.getString(R.string.my_favorite)).endsWith(play));
        assertTrue(menuOf(playlists, "Road").endsWith(play + entries(R.string.rename_playlist, R.string.change_cover,
                R.string.add_to, R.string.delete_playlist)));
    }
}
