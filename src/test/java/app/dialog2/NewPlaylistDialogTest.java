/*
 * Exercises the playlist name dialog along three paths. The first is the add button on the
 * playlists tab, which suggests a default name and then opens the song picker. The second is the
 * new-list row in the playlist picker, reached from a song's add-to-list entry. The third is
 * newInstanceWithMusics, which creates a playlist already holding songs. The second test checks
 * that empty and taken names are refused, that the suggested number skips a name already in use,
 * and that renaming an album to a playlist's name leaves the album unchanged.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.data.MusicDataManager;
import audioplayer.free.music.player.R;
import testutil.Library;
import testutil.Screens;
import testutil.Ui;

/**
 * The name dialog that makes playlists: from the playlists page (then the song picker), from "add
 * to list", with songs.
 */
@RunWith(RobolectricTestRunner.class)
public class NewPlaylistDialogTest {

    private Context context;
    private MainActivity main;
    private MusicDataManager data;

    @Before
    public void setUp() {
        context = Library.prepare();
        data = MusicDataManager.getInstance();
        main = Library.start();
    }

    /**
     * nameField and ok look up the currently shown dialog on every call, so they keep working
     * across the dialogs opened one after another.
     */
    private static EditText nameField() {
        return Ui.dialog().findViewById(R.id.new_playlist_edittext);
    }

    private static void ok() {
        Ui.dialog().findViewById(R.id.dialog_button_ok).performClick();
        Screens.settle();
    }

    private String playlists() {
        List<String> out = new ArrayList<>();
        // Renders each playlist as name:count, in the order getPlaylists(false) returns them, for
        // a single string comparison.
        for (MusicSet set : data.getPlaylists(false)) out.add(set.getName() + ":" + set.getMusicCount());
        return out.toString();
    }

    @Test
    public void createsAnEmptyPlaylistOrOneHoldingTheGivenSongs() {
        View page = Library.tab(main, 0);
        page.findViewById(R.id.addPlayList).performClick();
        Screens.settle();
        // With no playlists, the suggestion is the new-list string followed by " 1".
        assertEquals(context.getString(R.string.new_list) + " 1", nameField().getText().toString());
        ok();
        // The playlists page shows the name followed by its song count line, which is "0 songs"
        // before the picker adds anything.
        assertTrue(Screens.texts(page).contains(context.getString(R.string.new_list) + " 1\n0 songs"));
        // The song picker opens for it, and the ticked songs land in it.
        ActivityMusicSelect picker = Ui.next(main, ActivityMusicSelect.class);
        Ui.click(picker.findViewById(R.id.recyclerview), "Alpha");
        Ui.click(picker.findViewById(R.id.recyclerview), "Beta");
        picker.findViewById(R.id.button_confirm).performClick();
        Screens.settle();
        assertTrue(Screens.texts(page).contains(context.getString(R.string.new_list) + " 1\n2 songs"));

        // From a song's "add to list": the new playlist comes back ticked.
        Library.menuOf(Library.tab(main, 1), "Beta");
        Ui.click(Ui.dialog(), context.getString(R.string.add_to_list));
        ActivityPlaylistSelect select = Ui.next(main, ActivityPlaylistSelect.class);
        // Tapping the row labelled with the new-list string opens the name dialog. "Mix" is
        // created there and comes back ticked, so add_to_list puts Beta in it.
        Ui.click(select.findViewById(R.id.recyclerview), context.getString(R.string.new_list));
        nameField().setText("Mix");
        ok();
        select.findViewById(R.id.add_to_list).performClick();
        Screens.settle();

        // The final check expects New list 1 with 2 songs, Mix with 1 and All with all 3 songs, in
        // creation order. The new-list string is replaced first, so the comparison does not depend
        // on that string's text.
        NewPlaylistDialog.newInstanceWithMusics(data.getMusicList(-1), 2).show(main.getSupportFragmentManager(), null);
        Screens.settle();
        nameField().setText("All");
        ok();
        assertEquals("[New list 1:2, Mix:1, All:3]", playlists().replace(context.getString(R.string.new_list), "New list"));
        assertEquals(context.getString(R.string.succeed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyOrTakenNameIsRefusedAndTheSuggestionSkipsTakenNames() {
        data.createPlaylist("Road");
        // Since the " 1" name is taken, the suggestion must move on to " 2". Road supplies the
        // name-exists case.
        data.createPlaylist(context.getString(R.string.new_list) + " 1");
        Library.tab(main, 0).findViewById(R.id.addPlayList).performClick();
        Screens.settle();
        assertEquals(context.getString(R.string.new_list) + " 2", nameField().getText().toString());
        nameField().setText("");
        ok();
        assertEquals(context.getString(R.string.equalizer_edit_input_error), ShadowToast.getTextOfLatestToast());
        nameField().setText("Road");
        ok();
        assertEquals(context.getString(R.string.name_exist), ShadowToast.getTextOfLatestToast());
        // Only the two playlists made above exist, so neither refused name created a playlist.
        assertEquals(2, data.getPlaylists(false).size());

        // Renaming an album to a playlist's name is refused too.
        NewPlaylistDialog.newInstanceForSet(new MusicSet(-5, "First", 2), 1).show(main.getSupportFragmentManager(), null);
        Screens.settle();
        nameField().setText("Road");
        ok();
        assertEquals("First", ((Music) data.getMusicList(-1).get(0)).getAlbum());
    }
}
