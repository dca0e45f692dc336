package appbar;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Helpers for the collapsing app bar of a CoordinatorLayout.
 */
public final class AppBarUtil {

    private AppBarUtil() {
    }

    /**
     * Lets the app bar of the layout collapse with the list, or pins it open when not scrollable
     * (for an empty list, which has nothing to scroll).
     */
    public static void setScrollable(CoordinatorLayout coordinatorLayout, boolean scrollable) {
        for (int i = 0; i < coordinatorLayout.getChildCount(); i++) {
            View child = coordinatorLayout.getChildAt(i);
            if (!(child instanceof AppBarLayout)) {
                continue;
            }
            AppBarLayout appBar = (AppBarLayout) child;
            int flags = scrollable ? AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED : 0;
            for (int j = 0; j < appBar.getChildCount(); j++) {
                View bar = appBar.getChildAt(j);
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) bar.getLayoutParams();
                if (params.getScrollFlags() != flags) {
                    params.setScrollFlags(flags);
                    bar.setLayoutParams(params);
                }
            }
            if (!scrollable) {
                appBar.setExpanded(true, false);
            }
        }
    }
}
