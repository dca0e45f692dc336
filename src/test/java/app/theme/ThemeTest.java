/*
 * Checks that the theme in force styles the main screen, an empty-list picture and the
 * new-playlist dialog, and that setting a night theme restyles a main screen that is already open.
 * ThemeManager is a singleton shared across tests, so the theme in force is saved before each test
 * and applied again afterwards.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.activity.ActivityHiddenFolders;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.model.theme.NightColorTheme;
import com.prisario.music.model.theme.PictureColorTheme;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dialog2.NewPlaylistDialog;
import audioplayer.free.music.player.R;
import testutil.FreshLibrary;
import testutil.Screens;

/** The theme in force styles the main screen and its dialogs, and a new theme reaches them. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    private Theme before;

    @Before
    public void keepTheme() {
        before = ThemeManager.getInstance().getTheme();
    }

    @After
    public void restoreTheme() {
        // Applies the saved theme again so that later tests start from it rather than from a night
        // theme set here.
        ThemeManager.getInstance().applyTheme(before, false, false);
    }

    private static int selectedTabColor(MainActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Returns the tab text colour for the selected state, or 0 when the colour list has no
        // entry for it.
        return tabs.getTabTextColors().getColorForState(new int[]{android.R.attr.state_selected}, 0);
    }

    @Test
    public void mainScreenFollowsThemeChange() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Theme theme = ThemeManager.getInstance().getTheme();
        // The starting theme is cast to a picture theme, which holds true only if that is the
        // theme in force. The loop settles at most 20 times; if the bitmap is still null after
        // that, the assertNotNull below fails.
        for (int i = 0; i < 20 && ((PictureColorTheme) theme).getBitmap() == null; i++) {
            Screens.settle(); // the picture loads in the background
        }
        // The themed background is set on the parent of the fragment container, not on the
        // container itself.
        View background = (View) activity.findViewById(R.id.main_fragment_container).getParent();
        assertTrue(background.getBackground() instanceof ScaledBitmapDrawable);
        assertNotNull(((PictureColorTheme) theme).getBitmap());
        assertEquals(theme.getThemeColor(), selectedTabColor(activity));

        NightColorTheme night = new NightColorTheme();
        // The same preset colour is used for both index and position, and the tab check below
        // expects that colour.
        night.setIndex(ThemeManager.presetColors[3]);
        night.setPosition(ThemeManager.presetColors[3]);
        night.setPath("skin/res/bg_001.webp");
        ThemeManager.getInstance().setTheme(night);

        // After setTheme the open screen must switch to a plain dark colour background and the tab
        // colour must follow the preset, without the activity being rebuilt.
        assertEquals(0xFF2A2A2A, ((ColorDrawable) background.getBackground()).getColor());
        assertEquals(ThemeManager.presetColors[3], selectedTabColor(activity));
    }

    /** On the night theme an empty list's picture is drawn light, as on the other dark themes. */
    @Test
    public void nightThemeDrawsEmptyListPictureLight() {
        FreshLibrary.withThreeSongs();
        NightColorTheme night = new NightColorTheme();
        night.setIndex(ThemeManager.presetColors[3]);
        night.setPosition(ThemeManager.presetColors[3]);
        night.setPath("skin/res/bg_001.webp");
        ThemeManager.getInstance().setTheme(night);
        ActivityHiddenFolders hidden = Robolectric.buildActivity(ActivityHiddenFolders.class).setup().get();
        Screens.settle();
        ImageView image = hidden.findViewById(R.id.empty_image);
        // The tint must be white at half alpha, that is 0x80 in the ARGB top byte.
        assertEquals(0x80FFFFFF, ImageViewCompat.getImageTintList(image).getDefaultColor());
    }

    @Test
    public void newPlaylistDialogTakesThemeColours() {
        // Storage read permission is granted before the main screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(0).select();
        Screens.settle();
        activity.findViewById(R.id.addPlayList).performClick();
        Screens.settle();

        NewPlaylistDialog dialog = null;
        // The dialog is found among the fragment manager's fragments; if several match, the last
        // one wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewPlaylistDialog) dialog = (NewPlaylistDialog) f;
        }
        assertNotNull(dialog);
        Theme theme = ThemeManager.getInstance().getTheme();
        View view = dialog.requireView();
        assertEquals(theme.getTextColor(), ((TextView) view.findViewById(R.id.new_playlist_title)).getCurrentTextColor());
        // The cancel button is expected to use a fixed translucent white rather than a colour
        // taken from the theme.
        assertEquals(0xCCFFFFFF, ((TextView) view.findViewById(R.id.dialog_button_cancel)).getCurrentTextColor());
        assertTrue(dialog.getDialog().isShowing());
    }
}
