/*
 * Drives the duplicate finder screen the way a user reaches it: from the main screen's menu,
 * through settings, to the finder. The library is a fake media store of six songs, each with a
 * file written into the app's cache directory. Songs count as repeats when their files' bytes
 * match: three songs share content 1, two share content 3, and Beta's content 2 is unique. The
 * helpers read the finder's view model for the groups and the ticked selection, tap list rows by
 * their text after forcing a tall layout, and read which titles remain in the library after a
 * delete.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.prisario.music.activity.ActivityDuplicatedFinder;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.entity.Music;

import app.data.MusicDataManager;
import app.model.MusicGroup;
import app.dialog2.CommonDialog;
import audioplayer.free.music.player.R;
import testutil.FakeMediaStore;
import testutil.FreshLibrary;
import testutil.Screens;
import testutil.Taps;

@RunWith(RobolectricTestRunner.class)
public class DuplicateFinderTest {

    private Application app;
    private ActivityDuplicatedFinder finder;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FakeMediaStore.install();
        FreshLibrary.reset();
        // Songs repeat when their files hold the same bytes, whatever their names.
        song("Gamma two", "Pop", 3000, 3);
        // Alpha, Alpha copy and Alpha again share content 1 and are added at 1000, 2000 and 4000.
        // Gamma at 1000 and Gamma two at 3000 share content 3, which is why each group is expected
        // with its earliest song first.
        song("Alpha", "First", 1000, 1);
        song("Beta", "First", 1000, 2);
        song("Gamma", "Second", 1000, 3);
        song("Alpha copy", "Copies", 2000, 1);
        song("Alpha again", "Copies", 4000, 1);
        // Each screen is built from the intent the previous screen's click starts, so the finder
        // gets the same intent a user's tap would give it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.slidingmenu_setting).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.preference_find_duplicate).performClick();
        finder = Robolectric.buildActivity(ActivityDuplicatedFinder.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        Screens.settle();
    }

    /**
     * Writes three bytes with content as the first, so only songs given the same content number
     * have identical files. The file lies under the cache directory at music/album/title.mp3, the
     * path the delete test later checks.
     */
    private void song(String title, String album, long dateAdded, int content) throws IOException {
        FakeMediaStore.addSong(app, title, "Ann", album, "Rock", 200000, dateAdded);
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "music/" + album + "/" + title + ".mp3"))) {
            out.write(new byte[]{(byte) content, 7, 7});
        }
    }

    private DuplicateViewModel model() {
        // Scoped to the finder activity, so this returns the same model the screen uses.
        return new ViewModelProvider(finder).get(DuplicateViewModel.class);
    }

    /** The groups found, each as its songs' titles in order. */
    private List<List<String>> groups() {
        List<List<String>> groups = new ArrayList<>();
        // The state's groups are read without a type, hence the casts to MusicGroup.
        for (Object found : ((DuplicateViewModel.ScanState) model().getState().getValue()).groups) {
            MusicGroup group = (MusicGroup) found;
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < group.size(); i++) titles.add(group.get(i).getTitle());
            groups.add(titles);
        }
        return groups;
    }

    /** Taps a row by its text, with the list laid out tall enough for every row. */
    private void tap(String text) {
        RecyclerView list = finder.findViewById(R.id.recyclerview);
        // The exact 1000 by 5000 specs give the list room for every row, so rows lower down are
        // bound and can be found by their text.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        Taps.clickText(list, text);
        Screens.settle();
    }

    private static List<String> library() {
        List<String> titles = new ArrayList<>();
        for (Music music : MusicDataManager.getInstance().getMusicList(-1)) titles.add(music.getTitle());
        return titles;
    }

    @Test
    public void aTickedRepeatIsDeletedAndLeavesItsGroup() {
        String shown = Screens.texts(finder.findViewById(R.id.recyclerview));
        // Beta's bytes match no other file, so it belongs to no group.
        assertTrue(shown, shown.contains("Alpha") && shown.contains("Gamma") && !shown.contains("Beta"));
        // The group's row is tapped before its song's row, which is found by its file name.
        tap("Alpha");
        tap("Alpha copy.mp3");
        View delete = finder.findViewById(R.id.duplicate_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Screens.settle();
        View dialog = null;
        for (Fragment fragment : finder.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CommonDialog) dialog = ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
        }
        // The dialog's extra row is tapped before OK. Afterwards both the file on disk and the
        // library entry are expected gone.
        dialog.findViewById(R.id.dialog_commen_extra_layout).performClick();
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        Screens.settle();
        assertFalse(new File(app.getCacheDir(), "music/Copies/Alpha copy.mp3").exists());
        assertFalse(library().contains("Alpha copy"));
        // Alpha's group still holds two songs, so it stays. With nothing ticked, the delete button
        // hides again.
        assertEquals(List.of(List.of("Alpha", "Alpha again"), List.of("Gamma", "Gamma two")), groups());
        assertEquals(View.GONE, delete.getVisibility());
    }

    @Test
    public void groupsKeepTheEarliestSongFirstAndSelectAllTicksTheRest() {
        // Each group lists its songs earliest-added first: Alpha at 1000, Alpha copy at 2000,
        // Alpha again at 4000.
        assertEquals(List.of(List.of("Alpha", "Alpha copy", "Alpha again"), List.of("Gamma", "Gamma two")), groups());
        View selectAll = finder.findViewById(R.id.main_info_selectall);
        selectAll.performClick();
        Screens.settle();
        // Select-all ticks the three songs that are not first in their group: Alpha copy, Alpha
        // again and Gamma two.
        assertEquals(3, ((Set<?>) model().getSelection().getValue()).size());
        assertFalse(model().isSelected(MusicDataManager.getInstance().getMusicList(-1).get(0)));
        assertTrue(selectAll.isSelected());
        // A second press clears the whole selection.
        selectAll.performClick();
        Screens.settle();
        assertTrue(((Set<?>) model().getSelection().getValue()).isEmpty());
        assertEquals(View.GONE, finder.findViewById(R.id.duplicate_delete).getVisibility());

        // Ticking by hand every song but the first of each group counts as select-all too.
        tap("Alpha");
        tap("Gamma");
        tap("Alpha copy.mp3");
        tap("Alpha again.mp3");
        // Gamma two is still unticked here, so the state does not yet match select-all.
        assertFalse(selectAll.isSelected());
        tap("Gamma two.mp3");
        assertTrue(selectAll.isSelected());
        // Also ticking a group's first song goes beyond what select-all ticks, so the toggle turns
        // off while four songs stay ticked.
        tap("Alpha.mp3");
        assertFalse(selectAll.isSelected());
        assertEquals(4, ((Set<?>) model().getSelection().getValue()).size());
    }
}
