package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.model.theme.NightColorTheme;
import com.prisario.music.view.viewpager.RecyclingPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        Ui.freshApp();
        FreshStores.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The grid item at the position on the shown tab. */
    static View item(ActivityTheme screen, int position) {
        ViewPager pager = screen.findViewById(R.id.view_pager);
        for (RecyclingPagerAdapter.ViewHolder page : ((RecyclingPagerAdapter) pager.getAdapter()).getHolders()) {
            if (page.getPosition() == pager.getCurrentItem()) {
                RecyclerView grid = page.itemView.findViewById(R.id.theme_recycler_view);
                return grid.findViewHolderForAdapterPosition(position).itemView;
            }
        }
        throw new AssertionError("no page shown");
    }

    private static boolean checked(View item) {
        return item.findViewById(R.id.theme_check).getVisibility() == View.VISIBLE;
    }

    private static int background(MainActivity main) {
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
        assertEquals(2, tabs.getTabCount());
        assertEquals("Night", tabs.getTabAt(1).getText().toString());
        // the pictures tab: the add button, night, then bg_001 (the stored default) checked, bg_002 not
        assertTrue(checked(item(screen, 2)));
        assertTrue(!checked(item(screen, 1)) && !checked(item(screen, 3)));

        tabs.getTabAt(1).select();
        Screens.settle();
        item(screen, 0).findViewById(R.id.theme_image).performClick();
        ActivityThemeSelect select = Ui.next(screen, ActivityThemeSelect.class);
        select.findViewById(R.id.use_theme).performClick();
        Screens.settle();

        assertTrue(ThemeManager.getInstance().getTheme() instanceof NightColorTheme);
        assertEquals(0xFF2A2A2A, background(main));
        assertTrue(checked(item(screen, 0)));

        FreshStores.reset(); // a restart
        assertTrue(ThemeManager.getInstance().getTheme() instanceof NightColorTheme);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0xFF2A2A2A, background(again));
    }
}
