package container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Root of a screen with a sliding-up panel: it holds the panel layout and views that float over
 * the content (a locate button, an index bar). While the panel opens, those floating views fade
 * out.
 */
public class PanelContainer extends FrameLayout {

    public PanelContainer(Context context) {
        super(context);
    }

    public PanelContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fades every child but the panel layout by how far the panel is open (0 closed, 1 open).
     */
    public void setPanelOffset(View panelLayout, float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != panelLayout) {
                child.setAlpha(1f - offset);
            }
        }
    }
}
