/*
 * Drives the play screen's lyric search dialog three ways with PlayScreen's fake song: picking a
 * local .lrc file, searching the web, and editing the song's own lyric. openSearch taps the search
 * button and returns the view of the LrcSearchDialog fragment. next takes the intent the play
 * screen started last, checks its target and builds that activity from it, so each test follows
 * the chain of screens. The edit button reads Add when the song has no lyric and Edit when it has
 * one.
 */
package app.dialog2;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.audio.control.AudioController;
import audioplayer.free.music.player.R;
import com.prisario.music.activity.ActivityLrcNetSearch;
import com.prisario.music.activity.ActivityLyricEdit;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.activity.MusicPlayActivity;
import lrc.LyricFileManager;
import testutil.PlayScreen;
import testutil.Screens;

@RunWith(RobolectricTestRunner.class)
public class LrcSearchDialogTest {

    /** Taps the player's lyric search button and returns the dialog's view. */
    private static android.view.View openSearch(MusicPlayActivity play) {
        play.findViewById(R.id.music_play_search).performClick();
        Screens.settle();
        // The dialog is a fragment, so it is found among the activity's fragments; if the button
        // showed none, this throws.
        for (Fragment fragment : play.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LrcSearchDialog) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no lyric search dialog");
    }

    /** Builds the screen the activity started last, as Android would. */
    private static <T extends Activity> T next(FragmentActivity from, Class<T> type) {
        // Checking the class name first makes a wrong next screen fail clearly before it is built.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Screens.settle();
        return activity;
    }

    @Test
    public void pickALocalFileForTheSong() throws Exception {
        PlayScreen.addSong("Song", null, UTF_8);
        // The song is added without a lyric, so the list's only entry is Other.lrc written here.
        File other = new File(LyricFileManager.getLyricDir(), "Other.lrc");
        other.getParentFile().mkdirs();
        Files.write(other.toPath(), "[00:01.00]other\n".getBytes(UTF_8));
        MusicPlayActivity play = PlayScreen.open("Song");
        android.view.View dialog = openSearch(play);
        assertEquals("Add", ((TextView) dialog.findViewById(R.id.dialog_button_search_edit)).getText().toString());
        // With no lyric, OK opens the list of local lyric files.
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        ActivityLyricList list = next(play, ActivityLyricList.class);
        ListView files = list.findViewById(R.id.lyric_list);
        assertEquals(1, files.getAdapter().getCount());
        // performItemClick needs a row view, so the adapter builds row 0 for it.
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
        Screens.settle();
        // Choosing a file finishes the list and makes that file the current song's lyric path.
        assertTrue(list.isFinishing());
        assertEquals(other.getPath(), AudioController.getInstance().getCurrentMusic().getLyricPath());
    }

    @Test
    public void searchTheWebForTheTypedText() {
        PlayScreen.addSong("Song", null, UTF_8);
        MusicPlayActivity play = PlayScreen.open("Song");
        // The typed text has a space, which the browser URL must carry as %20.
        android.view.View dialog = openSearch(play);
        ((EditText) dialog.findViewById(R.id.edittext)).setText("Song Artist");
        dialog.findViewById(R.id.dialog_button_search_online).performClick();
        ActivityLrcNetSearch search = next(play, ActivityLrcNetSearch.class);
        // The web search screen does not search itself; it starts a VIEW intent for the browser.
        Intent browser = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().contains("Song%20Artist"));
    }

    @Test
    public void editTheSongsLyric() throws Exception {
        PlayScreen.addSong("Song", "[00:01.00]one\n", UTF_8);
        MusicPlayActivity play = PlayScreen.open("Song");
        TextView edit = openSearch(play).findViewById(R.id.dialog_button_search_edit);
        assertEquals("Edit", edit.getText().toString());
        edit.performClick();
        ActivityLyricEdit editor = next(play, ActivityLyricEdit.class);
        EditText text = editor.findViewById(R.id.lyric_edit_text);
        assertEquals("[00:01.00]one\n", text.getText().toString());
        // Saving writes the new text to the song's lyric path, which is read back as UTF-8.
        text.setText("[00:01.00]one\n[00:02.00]two\n");
        editor.findViewById(R.id.lyric_edit_save).performClick();
        Screens.settle();
        String path = AudioController.getInstance().getCurrentMusic().getLyricPath();
        assertEquals("[00:01.00]one\n[00:02.00]two\n", new String(Files.readAllBytes(new File(path).toPath()), UTF_8));
    }
}
