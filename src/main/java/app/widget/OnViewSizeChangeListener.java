package app.widget;

import android.view.View;

/**
 * Told when a view's size changes.
 */
public interface OnViewSizeChangeListener {

    void onViewSizeChanged(View view, int width, int height);
}
