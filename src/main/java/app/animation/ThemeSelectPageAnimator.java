package app.animation;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Page effect of the theme preview pager: the page in the middle shows full size and the pages
 * peeking in at its sides are smaller and dimmer, growing as they come to the middle.
 */
public class ThemeSelectPageAnimator implements ViewPager.PageTransformer {

    private static final float SIDE_SCALE = 0.85f;
    private static final float SIDE_ALPHA = 0.6f;

    private final ViewPager pager;

    public ThemeSelectPageAnimator(ViewPager pager) {
        this.pager = pager;
    }

    /**
     * Sets the look of the page for the item at position at once, from its distance to the current
     * item, for pages placed without a scroll.
     */
    public void highlight(View page, int position) {
        transformPage(page, position - pager.getCurrentItem());
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - SIDE_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - SIDE_ALPHA) * distance);
    }
}
