package drag;

import android.graphics.Point;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps a list's scroll place across a swap of its layout manager: save before the swap, restore
 * after it.
 */
public final class ScrollPositionHelper {

    private ScrollPositionHelper() {
    }

    /**
     * The adapter position of the first row shown (x) and that row's top offset in pixels (y), or
     * null when the list shows no row.
     */
    public static Point savePosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null || manager.getChildCount() == 0) {
            return null;
        }
        View first = manager.getChildAt(0);
        int position = manager.getPosition(first);
        if (position == RecyclerView.NO_POSITION) {
            return null;
        }
        return new Point(position, first.getTop() - recyclerView.getPaddingTop());
    }

    /** Scrolls back to a place from savePosition; null leaves the list as it is. */
    public static void restorePosition(RecyclerView recyclerView, Point position) {
        if (position == null) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // GridLayoutManager is a LinearLayoutManager too.
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position.x, position.y);
        } else if (manager != null) {
            manager.scrollToPosition(position.x);
        }
    }
}
