/*
 * Robolectric tests for the theme screen reached from the main screen's sliding menu. They cover
 * its tabs and the check mark on the current theme, picking the night theme through the preview
 * screen, and adding a picture through the system picker and the crop screen. They also test how
 * ThemeManager stores, groups and restores themes. item finds a grid cell on the tab that is
 * shown, checked reads its check mark, and background reads the main screen's colour. groups runs
 * loadThemes and settles so its callback has filled the list before it returns.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.crop.CropActivity;
import com.prisario.crop.CropHelper;
import com.prisario.music.model.theme.NightColorTheme;
import com.prisario.music.model.theme.PictureColorTheme;
import com.prisario.music.view.viewpager.RecyclingPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import app.skin.model.ThemeGroup;
import app.theme.ThemeManager;
import audioplayer.free.music.player.R;
import testutil.FreshStores;
import testutil.Screens;
import testutil.Ui;

/** The theme screen opened from the sliding menu: its tabs, the current theme's check, picking a theme. */
@RunWith(RobolectricTestRunner.class)
public class ThemeListTest {

    @Before
    public void setUp() {
        // Both resets run before each test, so the theme list starts from the stored default.
        Ui.freshApp();
        FreshStores.reset();
        // The storage read permission is granted before any screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The grid item at the position on the shown tab. */
    public static View item(ActivityTheme screen, int position) {
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // Only the page holder whose position equals the pager's current item is searched, so
        // cells on pages that are not shown are ignored.
        for (RecyclingPagerAdapter.ViewHolder page : ((RecyclingPagerAdapter) pager.getAdapter()).getHolders()) {
            if (page.getPosition() == pager.getCurrentItem()) {
                RecyclerView grid = page.itemView.findViewById(R.id.theme_recycler_view);
                // RecyclerView returns null for a position that is not laid out, so asking for a
                // cell off screen ends in a NullPointerException instead of a view.
                return grid.findViewHolderForAdapterPosition(position).itemView;
            }
        }
        // This is reached only when no holder matches the current page.
        throw new AssertionError("no page shown");
    }

    private static boolean checked(View item) {
        // INVISIBLE and GONE both count as not checked.
        return item.findViewById(R.id.theme_check).getVisibility() == View.VISIBLE;
    }

    private static int background(MainActivity main) {
        // The colour is read from the parent of the fragment container. A background that is not a
        // ColorDrawable, such as a picture theme, gives 0, so 0xFF2A2A2A matches only a flat
        // colour.
        View background = (View) main.findViewById(R.id.main_fragment_container).getParent();
        return background.getBackground() instanceof ColorDrawable ? ((ColorDrawable) background.getBackground()).getColor() : 0;
    }

    @Test
    public void pickedThemeReachesOpenScreensAndStays() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle();
        main.findViewById(R.id.slidingmenu_theme).performClick();
        ActivityTheme screen = Ui.next(main, ActivityTheme.class);

        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        // There are two tabs: the pictures tab at index 0 and Night at index 1.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Night", tabs.getTabAt(1).getText().toString());
        // the pictures tab: the add button, night, then bg_001 (the stored default) checked, bg_002 not
        assertTrue(checked(item(screen, 2)));
        assertTrue(!checked(item(screen, 1)) && !checked(item(screen, 3)));

        // On the Night tab, item 0 is the night theme itself.
        tabs.getTabAt(1).select();
        Screens.settle();
        item(screen, 0).findViewById(R.id.theme_image).performClick();
        ActivityThemeSelect select = Ui.next(screen, ActivityThemeSelect.class);
        select.findViewById(R.id.use_theme).performClick();
        Screens.settle();

        assertTrue(ThemeManager.getInstance().getTheme() instanceof NightColorTheme);
        // The main screen was already open and takes the night colour without being rebuilt.
        assertEquals(0xFF2A2A2A, background(main));
        // The check mark on the list screen moves to the night theme as well.
        assertTrue(checked(item(screen, 0)));

        FreshStores.reset(); // a restart
        assertTrue(ThemeManager.getInstance().getTheme() instanceof NightColorTheme);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0xFF2A2A2A, background(again));
    }

    /** The add button: the picker's image is cropped to the screen's shape and becomes the theme. */
    @Test
    public void pickedPictureBecomesTheTheme() throws Exception {
        // The picked image is 300 by 900, taller than the screen's shape, so the crop has to cut
        // its height.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(300, 900, BufferedImage.TYPE_INT_RGB), "png", picked);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.slidingmenu_theme).performClick();
        ActivityTheme screen = Ui.next(main, ActivityTheme.class);

        // On the pictures tab, item 0 is the add button.
        item(screen, 0).performClick();
        ShadowActivity shadow = shadowOf(screen);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The result hands back the file's URI, as the system picker would.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // CropActivity is only created here; its result code and result intent are then fed back
        // to the theme screen as the crop's result.
        ShadowActivity cropper = shadowOf(Robolectric.buildActivity(CropActivity.class, crop).create().get());
        shadow.receiveResult(crop, cropper.getResultCode(), cropper.getResultIntent());
        Screens.settle();

        PictureColorTheme theme = (PictureColorTheme) ThemeManager.getInstance().getTheme();
        String path = CropHelper.getOutput(cropper.getResultIntent()).getPath();
        assertEquals(path, theme.getPath());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // The width stays 300 and the height is 300 * 470 / 320 = 141000 / 320, which is 440 by
        // integer division, so the string expected is 300x440.
        assertEquals(300 + "x" + 300 * 470 / 320, bounds.outWidth + "x" + bounds.outHeight); // the 320x470 screen's shape
        assertNotNull(theme.getBitmap());
        assertTrue(checked(item(screen, 22))); // after add, night and the 20 bundled pictures

        FreshStores.reset(); // a restart keeps it, and keeps it among the user's pictures
        assertEquals(path, ((PictureColorTheme) ThemeManager.getInstance().getTheme()).getPath());
        // The cropped picture also comes first among the user's own pictures.
        assertEquals(path, ((PictureColorTheme) ThemeManager.getInstance().getSkinThemes().get(0)).getPath());
    }

    private static List<ThemeGroup> groups(boolean oneList) {
        List<ThemeGroup> groups = new ArrayList<>();
        // The callback's data is cast without a check and added to the list; settling lets the
        // load finish before the list is returned.
        ThemeManager.getInstance().loadThemes(RuntimeEnvironment.getApplication(), oneList, task -> groups.addAll((List<ThemeGroup>) task.getData()));
        Screens.settle();
        return groups;
    }

    /** The store: the user's own pictures kept by path, the groups made of them, the theme chosen last read back. */
    @Test
    public void storeGroupsThemesAndRestoresTheChosenOne() {
        ThemeManager store = ThemeManager.getInstance();
        PictureColorTheme mine = store.createThemeFromUri("/sdcard/mine.jpg");
        store.saveSkinThemes(Arrays.asList(mine, store.createThemeFromUri("skin/res/bg_005.webp")));
        // The bundled asset passed to saveSkinThemes is dropped, and only the user's file path is
        // kept.
        assertEquals(Collections.singletonList(mine), store.getSkinThemes()); // only the user's own

        List<ThemeGroup> pages = groups(false);
        assertEquals(2, pages.size());
        List<PictureColorTheme> pictures = pages.get(0).getThemes();
        // The first group is made and selected; the second is not made and holds only the night
        // theme.
        assertTrue(pages.get(0).isMade() && pages.get(0).isSelected() && !pages.get(1).isMade());
        assertEquals(22, pictures.size()); // night, the 20 bundled pictures, the user's
        assertTrue(pictures.get(0) instanceof NightColorTheme);
        // Index 21 is the last one: night is at 0 and the 20 bundled pictures sit at 1 to 20.
        assertEquals(mine, pictures.get(21));
        assertEquals(Collections.singletonList(pictures.get(0)), pages.get(1).getThemes());
        List<ThemeGroup> one = groups(true);
        assertEquals(1, one.size());
        // With oneList set, a single group holds the same themes in the same order.
        assertEquals(pictures, one.get(0).getThemes());

        // nothing chosen yet: the first bundled picture in the first preset colour
        PictureColorTheme first = (PictureColorTheme) store.getTheme();
        assertEquals("skin/res/bg_001.webp", first.getPath());
        assertFalse(first.isCustom() || first instanceof NightColorTheme);
        // Night is made current first, so that the colour applied next lands on it.
        store.setTheme(pictures.get(0));
        store.applyThemeColor(ThemeManager.presetColors[6]); // an accent of one's own
        FreshStores.reset();
        PictureColorTheme chosen = (PictureColorTheme) ThemeManager.getInstance().getTheme();
        // After the reset the night theme comes back marked custom, with the accent colour that
        // was applied.
        assertTrue(chosen instanceof NightColorTheme && chosen.isCustom());
        assertEquals(ThemeManager.presetColors[6], chosen.getThemeColor());
        // A theme created after the accent was applied also takes that accent.
        assertEquals(ThemeManager.presetColors[6], ThemeManager.getInstance().createThemeFromUri("/sdcard/b.jpg").getThemeColor());
    }
}
