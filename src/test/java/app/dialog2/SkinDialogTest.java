/*
 * Checks the theme picker sheet and the delete entry of the theme screen's menu, driving real
 * views under Robolectric and reading the result back from the ThemeManager singleton and the main
 * screen's background. The helper pick opens a fresh SkinDialog over the main activity, taps one
 * row and returns that row, so each check starts from a newly shown sheet. The background helper
 * turns the screen's backdrop into a colour number that the assertions compare. The first test
 * relies on the bundled picture bg_001 being in force before anything is picked.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.ThemeListTest;
import com.prisario.music.model.theme.NightColorTheme;
import com.prisario.music.model.theme.PictureColorTheme;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

import app.theme.ThemeManager;
import audioplayer.free.music.player.R;
import testutil.FreshStores;
import testutil.Screens;
import testutil.Ui;

/** The theme sheet: a picked theme shows at once, OK keeps it, cancel puts back the one before; the theme menu deletes. */
@RunWith(RobolectricTestRunner.class)
public class SkinDialogTest {

    /**
     * The main activity built in setUp; it hosts each sheet and owns the view whose background is
     * read.
     */
    private MainActivity main;

    /**
     * Stores are reset and read permission is granted before the activity is built, because
     * setup() runs the activity through its start-up at once and it starts with whatever state
     * exists then.
     */
    @Before
    public void setUp() {
        Ui.freshApp();
        FreshStores.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle();
    }

    /**
     * Shows a new sheet each call, so a cancelled or confirmed sheet is never reused; the returned
     * row lets a caller check its tick mark.
     */
    private View pick(int position) {
        new SkinDialog().show(main.getSupportFragmentManager(), null);
        Screens.settle();
        RecyclerView list = Ui.dialog().findViewById(R.id.recycler_view);
        // A RecyclerView binds only the positions it has laid out, so without this scroll
        // findViewHolderForAdapterPosition could return null for a far row.
        list.scrollToPosition(position);
        Screens.settle();
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        item.findViewById(R.id.theme_image).performClick();
        Screens.settle();
        return item;
    }

    /**
     * Returns the colour only when the backdrop is a ColorDrawable and 0 for any other drawable,
     * so 0 stands for a picture theme rather than for black.
     */
    private int background() {
        View background = (View) main.findViewById(R.id.main_fragment_container).getParent();
        return background.getBackground() instanceof ColorDrawable ? ((ColorDrawable) background.getBackground()).getColor() : 0;
    }

    @Test
    public void okKeepsPickedThemeCancelRestoresTheOneBefore() {
        // the list: night, then bg_001 (in force) to bg_020
        View night = pick(0);
        assertTrue(ThemeManager.getInstance().getTheme() instanceof NightColorTheme);
        // The night theme paints the backdrop as the opaque colour 0xFF2A2A2A at once, before OK
        // or cancel is pressed.
        assertEquals(0xFF2A2A2A, background());
        assertEquals(View.VISIBLE, night.findViewById(R.id.theme_check).getVisibility());
        Ui.dialog().findViewById(R.id.dialog_button_cancel).performClick();
        Screens.settle();
        assertEquals("skin/res/bg_001.webp", ((PictureColorTheme) ThemeManager.getInstance().getTheme()).getPath());
        assertFalse(ThemeManager.getInstance().getTheme() instanceof NightColorTheme);
        // Cancel put the picture theme back, so the backdrop is no longer a plain colour and the
        // helper reports 0.
        assertEquals(0, background());

        pick(3);
        Ui.dialog().findViewById(R.id.dialog_button_ok).performClick();
        Screens.settle();
        FreshStores.reset(); // what was stored
        assertEquals("skin/res/bg_003.webp", ((PictureColorTheme) ThemeManager.getInstance().getTheme()).getPath());
    }

    /** Long-pressing one of the user's pictures offers delete; deleting the theme in force falls back to the default. */
    @Test
    public void menuDeletesUsersPictureInForce() throws Exception {
        // Writes a real 40 by 80 PNG into the app's files folder so the theme made from its path
        // has a readable picture; image type 1 is TYPE_INT_RGB.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mine.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 80, 1), "png", picture);
        PictureColorTheme mine = ThemeManager.getInstance().createThemeFromUri(picture.getPath());
        ThemeManager.getInstance().saveSkinThemes(Collections.singletonList(mine));
        ThemeManager.getInstance().setTheme(mine);
        main.findViewById(R.id.slidingmenu_theme).performClick();
        ActivityTheme screen = Ui.next(main, ActivityTheme.class);

        View item = ThemeListTest.item(screen, 22); // after add, night and the 20 bundled pictures
        // The grid is taken before the delete so its adapter can still be counted afterwards.
        RecyclerView grid = (RecyclerView) item.getParent();
        item.findViewById(R.id.theme_image).performLongClick();
        Screens.settle();
        Ui.dialog().findViewById(R.id.skin_delete).performClick();
        Screens.settle();

        assertTrue(ThemeManager.getInstance().getSkinThemes().isEmpty());
        assertEquals("skin/res/bg_001.webp", ((PictureColorTheme) ThemeManager.getInstance().getTheme()).getPath());
        // Row index 22 exists, so the grid held at least 23 rows before; after the user's picture
        // is gone it holds 22.
        assertEquals(22, grid.getAdapter().getItemCount());
    }
}
