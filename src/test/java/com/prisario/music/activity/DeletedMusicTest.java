/*
 * Robolectric tests of songs marked as deleted, which are either restored to the library or have
 * their files removed. These actions are reached from two places: the deleted-music screen opened
 * from the directory toolbar, and the dialog that opens for a song in a directory folder. setUp
 * builds a three-song library and gives the first two songs state 0 and a delete time. It saves
 * that through MusicDataManager, then builds MainActivity and the directory activity from the
 * intent MainActivity fires. Each test taps through the UI and settles. It then checks the data
 * manager's lists by title and the song files on disk.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.io.File;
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
import app.dialog2.DirectoryRestoreDialog;
import audioplayer.free.music.player.R;
import testutil.FreshLibrary;
import testutil.Screens;
import testutil.Taps;

@RunWith(RobolectricTestRunner.class)
public class DeletedMusicTest {

    /**
     * The directory screen each test starts from, rebuilt by setUp before every test.
     */
    private ActivityMusicDirectory directory;
    /**
     * The library as loaded in setUp, in list order. Tests read file paths from it by index, so
     * index 1 is Beta and index 2 is Gamma.
     */
    private List<Music> songs;

    @Before
    public void setUp() {
        Application app = FreshLibrary.withThreeSongs();
        songs = MusicDataManager.getInstance().getMusicList(-1);
        // Alpha and Beta were deleted from the library, their files kept.
        for (Music music : songs.subList(0, 2)) {
            music.setState(0);
            music.setDeleteTime(5000);
        }
        // The status change is saved before any activity is built, so the directory screen loads
        // the marked songs rather than the original ones.
        MusicDataManager.getInstance().updateMusicStatus(songs.subList(0, 2));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // As the Folders tab's "Music directory" entry.
        ActivityMusicDirectory.start(main);
        // The directory activity is built from the intent that start() fired on MainActivity, so
        // it gets whatever extras that call puts in.
        directory = Robolectric.buildActivity(ActivityMusicDirectory.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Screens.settle();
    }

    /**
     * Collects the titles of the data manager's list for the set id, in list order; the
     * assertEquals checks below depend on that order.
     */
    private static List<String> titles(int setId) {
        List<String> titles = new ArrayList<>();
        for (Music music : MusicDataManager.getInstance().getMusicList(setId)) titles.add(music.getTitle());
        return titles;
    }

    private View restoreDialog() {
        return dialog(DirectoryRestoreDialog.class);
    }

    /**
     * Finds the first fragment of the given type in the directory's fragment manager and returns
     * its dialog window's root view. The test fails, naming the class, when no such fragment is
     * attached.
     */
    private View dialog(Class<?> type) {
        for (Fragment fragment : directory.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void deletedSongsAreRestoredOrTheirFilesDeleted() {
        Toolbar toolbar = directory.findViewById(R.id.toolbar);
        // Runs the toolbar's first menu item by its id; the intent it starts is used to build the
        // deleted-music screen.
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        ActivityDeletedMusic deleted = Robolectric.buildActivity(ActivityDeletedMusic.class,
                shadowOf(directory).getNextStartedActivity()).setup().get();
        Screens.settle();
        View list = deleted.findViewById(R.id.recyclerview);

        // Restoring Alpha puts it back in the -1 list next to Gamma and removes its row from the
        // deleted list.
        Taps.clickText(list, "Alpha");
        deleted.findViewById(R.id.restore_deleted_music).performClick();
        Screens.settle();
        assertEquals(List.of("Alpha", "Gamma"), titles(-1));
        assertFalse(Screens.texts(list).contains("Alpha"));

        Taps.clickText(list, "Beta");
        // Deleting the file first asks in an AlertDialog. Only after its positive button is tapped
        // is Beta's file gone and the -15 list empty, while the -1 list is unchanged.
        deleted.findViewById(R.id.delete_source_file).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertFalse(new File(songs.get(1).getPath()).exists());
        assertTrue(titles(-15).isEmpty());
        assertEquals(List.of("Alpha", "Gamma"), titles(-1));
        assertFalse(Screens.texts(list).contains("Beta"));
    }

    @Test
    public void aSongOfTheDirectoryIsRestoredFromItsDialog() {
        View list = directory.findViewById(R.id.recyclerview);
        // Opens the folder row "First", which holds Alpha and Beta, as the taps below rely on.
        Taps.clickText(list, "First");
        Screens.settle();
        // A deleted song offers restore and delete.
        Taps.clickText(list, "Alpha");
        Screens.settle();
        // For a deleted song the dialog shows its delete button as well as restore.
        assertEquals(View.VISIBLE, restoreDialog().findViewById(R.id.dialog_directory_delete).getVisibility());
        restoreDialog().findViewById(R.id.dialog_directory_restore).performClick();
        Screens.settle();
        assertEquals(List.of("Alpha", "Gamma"), titles(-1));
        // Deleting goes through the delete dialog, which can take the file too.
        Taps.clickText(list, "Beta");
        Screens.settle();
        restoreDialog().findViewById(R.id.dialog_directory_delete).performClick();
        Screens.settle();
        View confirm = dialog(CommonDialog.class);
        // Tapping the extra layout of the confirm dialog is what makes the delete also remove
        // Beta's file, as the asserts below then check.
        confirm.findViewById(R.id.dialog_commen_extra_layout).performClick();
        confirm.findViewById(R.id.dialog_button_ok).performClick();
        Screens.settle();
        assertFalse(new File(songs.get(1).getPath()).exists());
        assertTrue(titles(-15).isEmpty());

        // A song of a hidden folder offers restore only, which shows the folder again.
        MusicDataManager.getInstance().setFolderHidden(new MusicSet(-6, new File(songs.get(2).getPath()).getParent(), 0), true);
        AudioController.getInstance().notifyPlaylistUpdated();
        Screens.settle();
        directory.onBackPressed();
        Screens.settle();
        Taps.clickText(list, "Second");
        Screens.settle();
        Taps.clickText(list, "Gamma");
        Screens.settle();
        // For a song in a hidden folder, the delete button is GONE and only restore is offered.
        assertEquals(View.GONE, restoreDialog().findViewById(R.id.dialog_directory_delete).getVisibility());
        restoreDialog().findViewById(R.id.dialog_directory_restore).performClick();
        Screens.settle();
        // After restoring from the hidden folder, the -1 list is again Alpha and Gamma; Beta stays
        // out because its file was deleted above.
        assertEquals(List.of("Alpha", "Gamma"), titles(-1));
    }
}
