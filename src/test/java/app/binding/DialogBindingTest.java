/*
 * Tests the shared confirmation dialog in its delete, remove, clear and ringtone modes, on a main
 * screen that Library prepares with the songs Alpha, Beta and Gamma. choose opens a row's menu and
 * picks an item, confirm presses OK and settles, open enters a playlist from tab 0, and
 * clearFromTheMenuOf reaches Clear through a list's more popup. After each chain, the tests read
 * MusicDataManager, AudioController or the system ringtone.
 */
package app.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ContentUris;
import android.content.Context;
import android.media.RingtoneManager;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import com.prisario.music.activity.ActivityAlbumMusic;
import com.prisario.music.activity.ActivityQueue;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.audio.control.AudioController;
import app.data.MusicDataManager;
import audioplayer.free.music.player.R;
import testutil.Library;
import testutil.Screens;
import testutil.Ui;

/**
 * What the confirmation dialog does in each mode of its request: delete, remove, clear, ringtone
 * (deleting a set is in SetOperationsDialogTest, deleting a file in MusicBottomDialogTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DialogBindingTest {

    /**
     * All three fields are set again in setUp before each test.
     */
    private Context context;
    private MusicDataManager data;
    private MainActivity main;

    @Before
    public void setUp() {
        context = Library.prepare();
        data = MusicDataManager.getInstance();
        main = Library.start();
    }

    /**
     * Opens the row's menu dialog and taps the item whose text matches the string resource.
     */
    private void choose(View list, String row, int item) {
        Library.menuOf(list, row);
        Ui.click(Ui.dialog(), context.getString(item));
    }

    /**
     * Presses OK in the latest dialog, then settles so the action has run before anything is
     * checked.
     */
    private static void confirm() {
        Ui.dialog().findViewById(R.id.dialog_button_ok).performClick();
        Screens.settle();
    }


    private ActivityAlbumMusic open(String playlist) {
        Ui.click(Library.tab(main, 0), playlist);
        return Ui.next(main, ActivityAlbumMusic.class);
    }

    @Test
    public void deleteWithoutTheTickKeepsTheFileAndRemoveTakesSongsOnlyOutOfTheirList() {
        // Taken before the delete so its file path can still be checked afterwards.
        Music beta = data.getMusicList(-1).get(1);
        // When deleted without ticking the box, Beta moves to the list read with -15, leaves the
        // list read with -1, and its file stays on disk.
        choose(Library.tab(main, 1), "Beta", R.string.delete_from_device);
        confirm();
        assertEquals("[Beta]", Library.titles(data.getMusicList(-15)));
        assertEquals("[Alpha, Gamma]", Library.titles(data.getMusicList(-1)));
        assertTrue(new File(beta.getPath()).exists());

        // Liking Alpha gives the favourites playlist a row to remove.
        data.addLike(data.getMusicList(-1).get(0).getId(), 1);
        ActivityAlbumMusic favourites = open(context.getString(R.string.my_favorite));
        choose(favourites.findViewById(R.id.recyclerview), "Alpha", R.string.remove);
        confirm();
        // Remove empties the list read with 1, while Alpha stays in the full list.
        assertEquals("[]", Library.titles(data.getMusicList(1)));
        assertEquals("[Alpha, Gamma]", Library.titles(data.getMusicList(-1)));
    }

    /**
     * Formats the queue as its liked titles, then " of ", then all its titles, for example
     * "[Alpha] of [Alpha, Beta, Gamma]". The queue's elements are cast to Music one by one.
     */
    private static String likedInQueue() {
        List<Music> liked = new ArrayList<>();
        for (Object music : AudioController.getInstance().getPlayList(false)) {
            if (((Music) music).isFavorite()) liked.add((Music) music);
        }
        return Library.titles(liked) + " of " + Library.titles(AudioController.getInstance().getPlayList(false));
    }

    /**
     * Opens the playlist, picks Clear from its more popup, confirms, and returns the list screen.
     */
    private ActivityAlbumMusic clearFromTheMenuOf(String playlist) {
        ActivityAlbumMusic list = open(playlist);
        list.findViewById(R.id.menu_more).performClick();
        Screens.settle();
        Ui.click(Ui.popup(), context.getString(R.string.clear));
        confirm();
        return list;
    }

    @Test
    public void clearEmptiesAPlaylistTheFavouritesAndTheQueue() {
        MusicSet road = data.createPlaylist("Road");
        data.addMusicsToSet(data.getMusicList(-1), road);
        clearFromTheMenuOf("Road");
        assertEquals("[]", Library.titles(data.getMusicList(road)));

        View songs = Library.tab(main, 1);
        // Tapping Alpha plays it and fills the queue with all three songs, as the next check
        // shows.
        Ui.click(songs, "Alpha");
        Library.menuOf(songs, "Alpha");
        Ui.dialog().findViewById(R.id.bottom_music_favorite).performClick();
        Screens.settle();
        assertEquals("[Alpha] of [Alpha, Beta, Gamma]", likedInQueue());
        // Clearing favourites also unmarks the queued songs, so the liked part becomes empty while
        // the queue keeps its three songs.
        clearFromTheMenuOf(context.getString(R.string.my_favorite));
        assertEquals("[]", Library.titles(data.getMusicList(1)));
        assertEquals("[] of [Alpha, Beta, Gamma]", likedInQueue());

        // The queue screen is built directly; its clear button and confirm must leave the queue
        // empty.
        ActivityQueue queue = Robolectric.buildActivity(ActivityQueue.class).setup().get();
        Screens.settle();
        queue.findViewById(R.id.queue_clear).performClick();
        Screens.settle();
        confirm();
        assertEquals(0, AudioController.getInstance().getPlaylistSize());
    }

    @Test
    public void ringtoneAsksForTheSettingsRightFirst() {
        // With the write-settings op errored, confirming sends the user to the system page that
        // grants this right and sets no ringtone.
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ERRORED);
        View songs = Library.tab(main, 1);
        choose(songs, "Gamma", R.string.dlg_ringtone);
        confirm();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));

        // Once the op is allowed, the same steps set Gamma's MediaStore audio URI with its id as
        // the default ringtone.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        choose(songs, "Gamma", R.string.dlg_ringtone);
        confirm();
        // Index 2 is Gamma, because the full list reads Alpha, Beta, Gamma.
        Music gamma = data.getMusicList(-1).get(2);
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, gamma.getId()),
                RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
    }
}
