/*
 * Drives the library's multi-select screens against a fresh three-song library with two playlists:
 * Mine holds the first song and Road holds the other two. Each test starts a screen from
 * MainActivity through that screen's static start method. It then builds a real activity from the
 * intent that start recorded, taps the action buttons, and checks the playback queue, the screens
 * started, the count of shared streams and the data manager's lists. Screens.settle runs after
 * each tap so that queued work finishes before the assertions read state.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import app.audio.control.AudioController;
import app.data.MusicDataManager;
import app.dialog2.CommonDialog;
import audioplayer.free.music.player.R;
import testutil.FreshLibrary;
import testutil.Screens;
import testutil.Taps;

@RunWith(RobolectricTestRunner.class)
public class LibraryEditTest {

    private Application app;
    private MainActivity main;
    /**
     * Set up in setUp; Mine gets exactly one song and Road gets two, and the two playlists share
     * no song.
     */
    private MusicSet mine;
    private MusicSet road;

    @Before
    public void setUp() {
        // Builds the library before the data manager is asked for its songs. The returned app is
        // kept so the playlist test can reach its popup window through the shadow.
        app = FreshLibrary.withThreeSongs();
        MusicDataManager data = MusicDataManager.getInstance();
        List<Music> songs = data.getMusicList(-1);
        mine = data.createPlaylist("Mine");
        // subList(0, 1) is only the first song, Alpha; the later subList(1, 3) takes Beta and
        // Gamma, so Mine is created with one song and Road with two.
        data.addMusicsToSet(songs.subList(0, 1), mine);
        road = data.createPlaylist("Road");
        data.addMusicsToSet(songs.subList(1, 3), road);
        // Serves as the context that the static start methods record their intents on; each test
        // pops the next started intent from it.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle();
    }

    /**
     * Keeps list order and casts each element to Music, so a list of any other type fails with a
     * ClassCastException.
     */
    private static List<String> titles(List<?> musics) {
        List<String> titles = new ArrayList<>();
        for (Object music : musics) {
            titles.add(((Music) music).getTitle());
        }
        return titles;
    }

    private static List<String> queue() {
        // Order matters to the callers, so songs queued twice show up here as repeated titles.
        return titles(AudioController.getInstance().getPlayList(false));
    }

    /** Clicks the button and lets the songs be looked up. */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Screens.settle();
    }

    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        // Returns the first attached fragment of the type and fails the test when none is
        // attached, so a dialog that never appeared shows as a failure instead of a null.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void assertStarted(Activity from, Class<?> screen) {
        // Pops the next started intent from the shadow's queue, so each call checks the start that
        // came after the one checked before it.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    private static int sharedCount(Activity from) {
        // The started intent only wraps the send intent, which is read from its EXTRA_INTENT
        // extra; the count is the size of that intent's EXTRA_STREAM list. Like assertStarted,
        // this pops the start off the queue.
        Intent send = shadowOf(from).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        return streams.size();
    }

    @Test
    public void selectedAlbumsArePlayedQueuedAddedSharedAndDeleted() {
        // As a long press on the album "First" in the Albums tab.
        List<MusicSet> albums = MusicDataManager.getInstance().getMusicSets(-5);
        // Only records the start intent on main; the next line builds the edit screen from it, and
        // the toolbar then reports one selected item.
        ActivityMusicSetEdit.start(main, -5, albums, albums.get(0), 0);
        ActivityMusicSetEdit edit = Robolectric.buildActivity(ActivityMusicSetEdit.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Screens.settle();
        assertEquals(edit.getString(R.string.item_selected, 1), ((Toolbar) edit.findViewById(R.id.toolbar)).getTitle().toString());

        tap(edit, R.id.main_info_play);
        // Play replaces the queue with the album's two songs; enqueue appends the same two, so the
        // queue ends as four entries.
        assertEquals(List.of("Alpha", "Beta"), queue());
        tap(edit, R.id.main_info_enqueue);
        assertEquals(List.of("Alpha", "Beta", "Alpha", "Beta"), queue());
        tap(edit, R.id.main_info_add);
        assertStarted(edit, ActivityPlaylistSelect.class);
        tap(edit, R.id.main_info_share);
        assertEquals(2, sharedCount(edit));
        tap(edit, R.id.main_info_delete);
        // Delete asks through a CommonDialog, and its OK button is clicked inside the dialog's own
        // view.
        shown(edit, CommonDialog.class).getDialog().findViewById(R.id.dialog_button_ok).performClick();
        Screens.settle();
        assertEquals(List.of("Gamma"), titles(MusicDataManager.getInstance().getMusicList(-1)));
        // Both went in the same moment, so their order in the deleted list is not fixed.
        assertEquals(List.of("Alpha", "Beta"), titles(MusicDataManager.getInstance().getMusicList(-15)).stream().sorted().toList());
    }

    @Test
    public void selectedPlaylistsArePlayedQueuedAddedSharedAndDeleted() {
        // As the Playlists tab's "select" entry.
        ActivityPlaylistEdit.start(main, MusicDataManager.getInstance().getPlaylists(false));
        ActivityPlaylistEdit edit = Robolectric.buildActivity(ActivityPlaylistEdit.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Screens.settle();
        View list = edit.findViewById(R.id.recyclerview);
        // Tapping a row by its visible text toggles its selection, so two taps give the count of 2
        // in the toolbar title.
        Taps.clickText(list, "Mine");
        Taps.clickText(list, "Road");
        assertEquals(edit.getString(R.string.playlists_selected, 2), ((Toolbar) edit.findViewById(R.id.toolbar)).getTitle().toString());

        tap(edit, R.id.main_info_play);
        // The queue holds Mine's Alpha followed by Road's Beta and Gamma, in the order the
        // playlists were created.
        assertEquals(List.of("Alpha", "Beta", "Gamma"), queue());
        // Playing and queueing end the selection; the rows are picked again.
        Taps.clickText(list, "Road");
        tap(edit, R.id.main_info_enqueue);
        // Only Road was picked again, so its Beta and Gamma are appended to the three songs
        // already queued.
        assertEquals(List.of("Alpha", "Beta", "Gamma", "Beta", "Gamma"), queue());
        Taps.clickText(list, "Mine");
        tap(edit, R.id.main_info_add);
        assertStarted(edit, ActivityPlaylistSelect.class);
        // Adding keeps the selection until the songs are added; Road joins it.
        Taps.clickText(list, "Road");
        tap(edit, R.id.main_info_more);
        // On this screen share sits in the overflow popup, so the popup's content view is searched
        // for the share label. The count of 3 covers Mine's one song plus Road's two, because Mine
        // stayed selected after add.
        Taps.clickText(shadowOf(app).getLatestPopupWindow().getContentView(), edit.getString(R.string.share));
        Screens.settle();
        assertEquals(3, sharedCount(edit));
        tap(edit, R.id.main_info_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertTrue(MusicDataManager.getInstance().getPlaylists(false).isEmpty());
        // Confirms that the on-screen list dropped the deleted rows as well as the data.
        assertFalse(Screens.texts(list).contains("Road"));
    }

    @Test
    public void songsLandInEachPickedPlaylistAndConfirmNeedsOne() {
        // As a song's menu offers "add to list".
        Music gamma = MusicDataManager.getInstance().getMusicList(-1).get(2);
        // Opens the picker for Gamma alone, the third song of the full list.
        ActivityPlaylistSelect.startWithMusic(main, gamma);
        ActivityPlaylistSelect select = Robolectric.buildActivity(ActivityPlaylistSelect.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Screens.settle();
        View list = select.findViewById(R.id.recyclerview);
        View confirm = select.findViewById(R.id.add_to_list);
        // Confirm stays disabled while no playlist is picked; tapping Mine twice shows that a
        // second tap unpicks it and disables confirm again.
        assertFalse(confirm.isEnabled());
        Taps.clickText(list, "Mine");
        assertTrue(confirm.isEnabled());
        Taps.clickText(list, "Mine");
        assertFalse(confirm.isEnabled());
        // A third tap leaves Mine picked, and the favourite row is picked alongside it.
        Taps.clickText(list, "Mine");
        Taps.clickText(list, select.getString(R.string.my_favorite));
        // Road holds Gamma already: it cannot be picked.
        Taps.clickText(list, "Road");
        // Confirm adds the song to every picked list, then finishes with RESULT_OK.
        tap(select, R.id.add_to_list);
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // Mine gains Gamma after its Alpha, the list read with 1 holds Gamma alone, and Road keeps
        // its two songs with no duplicate.
        assertEquals(List.of("Alpha", "Gamma"), titles(MusicDataManager.getInstance().getMusicList(mine)));
        assertEquals(List.of("Gamma"), titles(MusicDataManager.getInstance().getMusicList(1)));
        assertEquals(List.of("Beta", "Gamma"), titles(MusicDataManager.getInstance().getMusicList(road)));
    }
}
