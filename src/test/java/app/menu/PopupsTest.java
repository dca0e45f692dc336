/*
 * Drives the popup menus of the library toolbar, a set's screen, the playlist editor, the lock
 * screen and two stand-alone popups, checking the data, queue, preferences and started intents
 * each choice leads to. setUp only prepares the library, so each test creates its playlists before
 * it starts the main activity itself. The helper more opens the toolbar's more popup and taps an
 * entry by its text; listOf climbs from a row to the RecyclerView that holds it.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityPlaylistEdit;
import com.prisario.music.activity.LockActivity;
import com.prisario.music.activity.LockActivityWithFullArtwork;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ads2.MusicPreferences;
import app.audio.control.AudioController;
import app.data.MusicDataManager;
import audioplayer.free.music.player.R;
import popup.PopupItem;
import testutil.Library;
import testutil.Screens;
import testutil.Ui;

/** The popup menus of the library screen's toolbar, a list's screen, the playlist editor and the lock screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PopupsTest {

    private Context context;
    private MusicDataManager data;
    /**
     * Set by each test after its data exists, because the library reads playlists when it starts.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        context = Library.prepare();
        data = MusicDataManager.getInstance();
    }

    private void more(String item) {
        main.findViewById(R.id.menu_more).performClick();
        Screens.settle();
        Ui.click(Ui.popup(), item);
    }


    /**
     * Climbs parent by parent from the row with that text until it reaches a RecyclerView.
     */
    private static RecyclerView listOf(View pager, String row) {
        View view = Ui.find(pager, row);
        while (!(view instanceof RecyclerView)) view = (View) view.getParent();
        return (RecyclerView) view;
    }

    @Test
    public void playlistsPopupDeletesEmptyListsAndSelectLeadsToSharing() {
        // Road gets every song of the library, three in this setup, and Empty gets none.
        MusicSet road = data.createPlaylist("Road");
        data.addMusicsToSet(data.getMusicList(-1), road);
        data.createPlaylist("Empty");
        main = Library.start();
        View playlists = Library.tab(main, 0);
        more(context.getString(R.string.list_delete_empty));
        assertTrue(ShadowToast.showedToast(context.getString(R.string.delete_success)));
        // Only empty playlists are removed, so Road is the one left.
        assertEquals(1, data.getPlaylists(false).size());

        more(context.getString(R.string.select));
        ActivityPlaylistEdit edit = Ui.next(main, ActivityPlaylistEdit.class);
        Ui.click(edit.findViewById(R.id.recyclerview), "Road");
        edit.findViewById(R.id.main_info_more).performClick();
        Screens.settle();
        Ui.click(Ui.popup(), context.getString(R.string.share));
        // The share goes out wrapped in a chooser; the real send intent is its EXTRA_INTENT.
        Intent share = shadowOf(edit).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // The three streams are Road's three songs.
        assertEquals(3, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void songsPopupShufflesAllAndAPlaylistsPopupQueuesIt() {
        // Road gets only the first two songs.
        data.addMusicsToSet(data.getMusicList(-1).subList(0, 2), data.createPlaylist("Road"));
        main = Library.start();
        Library.tab(main, 1);
        more(context.getString(R.string.shuffle_all));
        // Shuffle all queues the whole library of three songs.
        assertEquals(3, AudioController.getInstance().getPlayList(false).size());

        Ui.click(Library.tab(main, 0), "Road");
        ActivityAlbumMusic road = Ui.next(main, ActivityAlbumMusic.class);
        road.findViewById(R.id.menu_more).performClick();
        Screens.settle();
        Ui.click(Ui.popup(), context.getString(R.string.add_to_queue));
        assertTrue(ShadowToast.showedToast(context.getString(R.string.enqueue_msg_count, 2)));
        // Queuing Road's two songs after the shuffle makes 3 plus 2, five entries.
        assertEquals(5, AudioController.getInstance().getPlayList(false).size());
    }

    @Test
    public void lockScreenPopupTurnsTheLockScreenOff() {
        // The lock screen must be on before the activity is built, so turning it off can be seen.
        MusicPreferences.getInstance().setLockScreen(true);
        LockActivity lock = Robolectric.buildActivity(LockActivityWithFullArtwork.class).setup().get();
        Screens.settle();
        lock.findViewById(R.id.lock_more).performClick();
        Screens.settle();
        Ui.click(Ui.popup(), context.getString(R.string.lock_dialog_title));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertFalse(MusicPreferences.getInstance().isLockScreen());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void viewModePopupSwitchesTheAlbumsToAGridAndKeepsIt() {
        main = Library.start();
        View albums = Library.tab(main, 2);
        // The popup is built for set id -5, the albums tab's id, and anchored on the toolbar's
        // more button.
        new ViewModePopup(main, -5).show(main.findViewById(R.id.menu_more));
        Ui.click(Ui.popup(), context.getString(R.string.view_as_grid));
        assertTrue(listOf(albums, "First").getLayoutManager() instanceof GridLayoutManager);
        main = Library.start();
        // The grid is still used after a restart, so the view mode was stored and not only
        // applied.
        assertTrue(listOf(Library.tab(main, 2), "First").getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void moreItemsPopupHandsTheChosenItemOn() {
        main = Library.start();
        List<PopupItem> chosen = new ArrayList<>();
        List<PopupItem> items = new ArrayList<>();
        items.add(PopupItem.of(R.string.rename));
        items.add(PopupItem.of(R.string.share));
        // The listener gets the chosen item as an Object, so it is cast back to PopupItem before
        // it is kept.
        new MoreItemsPopup(main, items, (item, view, position) -> chosen.add((PopupItem) item)).show(main.findViewById(R.id.menu_more));
        Ui.click(Ui.popup(), context.getString(R.string.share));
        assertEquals(R.string.share, chosen.get(0).getId());
    }
}
