/*
 * Checks, under Robolectric, that CircleIndicator makes one dot view per pager page and gives only
 * the current page's dot a different background drawable. A helper builds a ViewPager whose
 * adapter yields plain views for a given page count. The test attaches two such pagers in turn to
 * one indicator and reads each dot's background resource through Robolectric's drawable shadow.
 */
package com.prisario.music.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import audioplayer.free.music.player.R;

@RunWith(RobolectricTestRunner.class)
public class CircleIndicatorTest {

    /**
     * Builds a pager with `count` pages; each page is a bare View that also serves as its own key,
     * so isViewFromObject compares by identity.
     */
    private static ViewPager pager(Activity activity, int count) {
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        return pager;
    }

    /** An empty pager gets no dots; a pager on its third page gets that one dot selected. */
    @Test
    public void onlyTheCurrentPageDotIsSelected() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CircleIndicator indicator = new CircleIndicator(activity, null);
        // A zero-count adapter must leave the indicator with no child views at all.
        indicator.setViewPager(pager(activity, 0));
        assertEquals(0, indicator.getChildCount());

        ViewPager pager = pager(activity, 4);
        // The current item is set before the pager is attached, so the indicator has to take the
        // selected dot from the pager's position, not from page 0.
        pager.setCurrentItem(2);
        indicator.setViewPager(pager);
        assertEquals(4, indicator.getChildCount());
        for (int i = 0; i < 4; i++) {
            // Of dots 0 to 3, only i == 2 expects theme_radius; the other three expect
            // white_radius, and getCreatedFromResId reports which resource each background came
            // from.
            assertEquals("dot " + i, i == 2 ? R.drawable.theme_radius : R.drawable.white_radius,
                    shadowOf(indicator.getChildAt(i).getBackground()).getCreatedFromResId());
        }
    }
}
