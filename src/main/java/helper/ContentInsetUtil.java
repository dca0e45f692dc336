package helper;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Keeps a screen's content clear of a see-through navigation bar.
 */
public final class ContentInsetUtil {

    private ContentInsetUtil() {
    }

    /**
     * Gives the root's child with the id a bottom padding as tall as the navigation bar, following
     * the bar as the window's insets change.
     */
    public static void apply(View root, int contentId) {
        View content = root.findViewById(contentId);
        int left = content.getPaddingLeft();
        int top = content.getPaddingTop();
        int right = content.getPaddingRight();
        int bottom = content.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(root, (view, insets) -> {
            int navigationBar = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            content.setPadding(left, top, right, bottom + navigationBar);
            return insets;
        });
        ViewCompat.requestApplyInsets(root);
    }
}
