/*
 * Runs a playlist backup and restore through the main screen. Two fake MediaStore songs go into a
 * "Road" playlist, a backup is taken from the more menu, and Road is deleted in the playlist
 * editor. Tapping the single row in the recovery dialog must then bring Road back with both songs,
 * shown on the open tab. The menu helper opens the toolbar's overflow popup, and tapText finds the
 * item by its label.
 */
package app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.prisario.music.activity.ActivityPlaylistEdit;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.List;

import app.ads2.MusicPreferences;
import app.data.MusicDataManager;
import app.dialog2.RecoveryListDialog;
import audioplayer.free.music.player.R;
import testutil.FakeMediaStore;
import testutil.Screens;
import testutil.Ui;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaylistBackupTest {

    @Test
    public void backUpThenRestoreBringsPlaylistsBackToTheOpenTab() {
        // Clears the cached singletons, so the instances used below are built from this test's
        // fake store and permission.
        ReflectionHelpers.setStaticField(MusicPreferences.class, "instance", null);
        ReflectionHelpers.setStaticField(MusicDataManager.class, "instance", null);
        Context context = RuntimeEnvironment.getApplication();
        // The read permission is granted before any song is loaded from the fake store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FakeMediaStore.install();
        FakeMediaStore.addSong(context, "Alpha", "Art", "Alb", "Pop", 60000, 1000);
        FakeMediaStore.addSong(context, "Beta", "Art", "Alb", "Pop", 60000, 1000);
        MusicDataManager data = MusicDataManager.getInstance();
        MusicSet road = data.createPlaylist("Road");
        // Both added songs go into Road, which the restored count of 2 songs checks later.
        data.addMusicsToSet(data.getMusicList(-1), road);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 0 is the page whose pager text is checked for Road below.
        Screens.settle();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(0).select();
        Screens.settle();
        // The backup is taken while Road still exists, so Road is what the restore must return.
        menu(main, R.string.list_backup);
        // Deleted in the playlist editor, it leaves the open tab at once.
        menu(main, R.string.select);
        ActivityPlaylistEdit edit = Ui.next(main, ActivityPlaylistEdit.class);
        Ui.click(edit.findViewById(R.id.recyclerview), "Road");
        edit.findViewById(R.id.main_info_delete).performClick();
        Screens.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        // Confirming the dialog removes Road from the data and from the pager's text at once.
        assertEquals(0, data.getPlaylists(false).size());
        View tab = main.findViewById(R.id.pager);
        assertFalse(Screens.texts(tab).contains("Road"));

        menu(main, R.string.list_recovery);
        RecoveryListDialog dialog = null;
        // The recovery dialog is a fragment, so it is found by scanning the activity's fragments.
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecoveryListDialog) dialog = (RecoveryListDialog) f;
        }
        RecyclerView backups = dialog.requireView().findViewById(R.id.recovery_recycler_view);
        // Exactly one backup exists: the one taken above.
        assertEquals(1, backups.getAdapter().getItemCount());
        String row = Screens.texts(backups.getChildAt(0));
        // The row text is passed as the message, so a failure shows what the row said.
        assertTrue(row, row.contains("2 playlists, 2 songs"));
        // A tap on the row restores at once, and the tab must update without being reopened.
        backups.getChildAt(0).performClick();
        Screens.settle();

        List<MusicSet> playlists = data.getPlaylists(false);
        assertEquals(1, playlists.size());
        assertEquals("Road", playlists.get(0).getName());
        List<Music> songs = data.getMusicList(playlists.get(0));
        assertEquals(2, songs.size());
        assertTrue(Screens.texts(tab), Screens.texts(tab).contains("Road\n2 songs"));
    }

    /** Opens the playlists page's more menu and taps the item with that title. */
    private static void menu(MainActivity main, int title) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Opening menu_more shows a popup, which Robolectric records as the application's latest
        // popup window.
        toolbar.getMenu().performIdentifierAction(R.id.menu_more, 0);
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tapText(content, main.getString(title));
        Screens.settle();
    }

    /**
     * Searches depth-first for a TextView whose text equals the label exactly, clicks the view two
     * levels above it, and returns true to stop. It returns false when nothing matches, and menu
     * ignores that result.
     */
    private static boolean tapText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            ((View) view.getParent().getParent()).performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
