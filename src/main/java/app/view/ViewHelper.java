package app.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Helpers for views of the collapsing-header screens.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    /**
     * Lets the app bars in the coordinator be dragged to collapse, or keeps them expanded and
     * still. An empty list has nothing to scroll, so with dragging off its header stays put.
     */
    public static void setScrollEnabled(CoordinatorLayout coordinatorLayout, boolean enabled) {
        setScrollEnabled(coordinatorLayout, enabled, true);
    }

    private static void setScrollEnabled(CoordinatorLayout coordinatorLayout, boolean enabled, boolean mayWait) {
        for (int i = 0; i < coordinatorLayout.getChildCount(); i++) {
            View child = coordinatorLayout.getChildAt(i);
            if (!(child instanceof AppBarLayout)) {
                continue;
            }
            AppBarLayout appBar = (AppBarLayout) child;
            if (!enabled) {
                appBar.setExpanded(true, false);
            }
            ViewGroup.LayoutParams params = appBar.getLayoutParams();
            if (!(params instanceof CoordinatorLayout.LayoutParams)) {
                continue;
            }
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) params;
            if (!(lp.getBehavior() instanceof AppBarLayout.Behavior)) {
                if (mayWait) {
                    // The coordinator gives the bar its behaviour on its first measure; a
                    // behaviour set before that would be replaced, so try again after layout.
                    coordinatorLayout.post(() -> setScrollEnabled(coordinatorLayout, enabled, false));
                    return;
                }
                lp.setBehavior(new AppBarLayout.Behavior());
            }
            ((AppBarLayout.Behavior) lp.getBehavior()).setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(AppBarLayout appBarLayout) {
                    return enabled;
                }
            });
        }
    }
}
