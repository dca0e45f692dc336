/*
 * Makes a song whose lyric path points at Mine.lrc in the lyric directory, with a second file,
 * Taken.lrc, beside it, then renames or deletes the first listed file through the file operation
 * dialog. openList reaches the local lyric list by opening the search dialog on the play screen,
 * confirming it, and building the activity from the intent that was started. operate long-presses
 * the first row, picks an operation and returns the latest alert. Each test checks three things
 * together: the file on disk, the current song's lyric path, and the list adapter.
 */
package app.dialog2;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.audio.control.AudioController;
import audioplayer.free.music.player.R;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.LyricFile;
import lrc.LyricFileManager;
import testutil.PlayScreen;
import testutil.Screens;

@RunWith(RobolectricTestRunner.class)
public class LyricFileOperationDialogTest {

    /**
     * songWithLyricFile sets these fields, and it must run before openList because openList clicks
     * on play.
     */
    private File mine;
    private File taken;
    private MusicPlayActivity play;

    /** A song whose lyric is set to Mine.lrc through the local file list, and another file, Taken.lrc. */
    private void songWithLyricFile() throws Exception {
        PlayScreen.addSong("Song", null, UTF_8);
        // Both files go in the same lyric directory. mkdirs comes first because Files.write fails
        // when the parent directory does not exist.
        mine = new File(LyricFileManager.getLyricDir(), "Mine.lrc");
        taken = new File(LyricFileManager.getLyricDir(), "Taken.lrc");
        mine.getParentFile().mkdirs();
        Files.write(mine.toPath(), "[00:01.00]mine\n".getBytes(UTF_8));
        Files.write(taken.toPath(), "[00:01.00]taken\n".getBytes(UTF_8));
        play = PlayScreen.open("Song");
        ListView files = openList().findViewById(R.id.lyric_list);
        // Clicking row 0 assigns that file to the song. The assertion shows row 0 is Mine.lrc, and
        // operate relies on this because it also acts on row 0.
        files.performItemClick(null, 0, 0);
        Screens.settle();
        assertEquals(mine.getPath(), AudioController.getInstance().getCurrentMusic().getLyricPath());
    }

    private ActivityLyricList openList() {
        play.findViewById(R.id.music_play_search).performClick();
        Screens.settle();
        LyricAdjustDialogTest.dialogView(play, LrcSearchDialog.class).findViewById(R.id.dialog_button_ok).performClick();
        // getNextStartedActivity returns the intent the OK button started. Building
        // ActivityLyricList from it with setup takes it through its lifecycle, and the settle then
        // lets its list fill.
        Intent intent = shadowOf(play).getNextStartedActivity();
        ActivityLyricList list = Robolectric.buildActivity(ActivityLyricList.class, intent).setup().get();
        Screens.settle();
        return list;
    }

    /** Long-presses the first file and picks the operation; returns the alert it opens. */
    private static AlertDialog operate(ActivityLyricList list, int operation) {
        ListView files = list.findViewById(R.id.lyric_list);
        // Calls the long-click listener directly, with a null view at position 0, instead of
        // dispatching a touch.
        files.getOnItemLongClickListener().onItemLongClick(files, null, 0, 0);
        Screens.settle();
        // Only a LyricFileOperationDialog fragment gets the click. If none is present, nothing is
        // clicked and getLatestDialog returns whichever dialog was shown last.
        for (Object fragment : list.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LyricFileOperationDialog) {
                ((LyricFileOperationDialog) fragment).getView().findViewById(operation).performClick();
            }
        }
        Screens.settle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search that returns the first EditText in the view tree, or null when there is
     * none. It is used to reach the rename alert's input, which is not looked up by id here.
     */
    private static EditText editText(android.view.View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void rename(ActivityLyricList list, String name) {
        AlertDialog dialog = operate(list, R.id.lyric_rename);
        editText(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
    }

    @Test
    public void renameMovesTheFileAndTheSavedPathButRefusesEmptyOrTakenNames() throws Exception {
        songWithLyricFile();
        ActivityLyricList list = openList();
        // The three renames run in order. An empty name and a name matching Taken.lrc are each
        // refused with the toast shown, and Mine.lrc stays. "Renamed" then moves the file to
        // Renamed.lrc, updates the song's lyric path, and makes row 0 show the new name.
        rename(list, "");
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
        rename(list, "Taken");
        assertEquals("That name already exists", ShadowToast.getTextOfLatestToast());
        assertTrue(mine.exists());

        rename(list, "Renamed");
        File renamed = new File(mine.getParent(), "Renamed.lrc");
        assertFalse(mine.exists());
        assertTrue(renamed.exists());
        assertEquals(renamed.getPath(), AudioController.getInstance().getCurrentMusic().getLyricPath());
        assertEquals("Renamed.lrc", ((LyricFile) ((ListView) list.findViewById(R.id.lyric_list)).getAdapter().getItem(0)).getName());
    }

    @Test
    public void deleteRemovesTheFileAndTheSavedPath() throws Exception {
        songWithLyricFile();
        ActivityLyricList list = openList();
        // Confirming the delete removes Mine.lrc, sets the song's lyric path to null, and leaves
        // one row in the list.
        operate(list, R.id.lyric_delete).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertFalse(mine.exists());
        assertNull(AudioController.getInstance().getCurrentMusic().getLyricPath());
        assertEquals(1, ((ListView) list.findViewById(R.id.lyric_list)).getAdapter().getCount());
    }
}
