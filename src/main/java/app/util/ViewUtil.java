package app.util;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

/**
 * Static helpers for view visibility, enabled state, backgrounds and layout callbacks.
 */
public final class ViewUtil {

    private ViewUtil() {
    }

    /**
     * Sets the background and keeps the padding the view had, which a new background would
     * otherwise replace with its own.
     */
    public static void setBackground(View view, Drawable background) {
        int start = ViewCompat.getPaddingStart(view);
        int top = view.getPaddingTop();
        int end = ViewCompat.getPaddingEnd(view);
        int bottom = view.getPaddingBottom();
        ViewCompat.setBackground(view, background);
        ViewCompat.setPaddingRelative(view, start, top, end, bottom);
    }

    /**
     * VISIBLE when visible is true, GONE otherwise.
     */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * GONE when gone is true, VISIBLE otherwise.
     */
    public static void setGone(View view, boolean gone) {
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    /**
     * INVISIBLE when hidden is true, so the view keeps its space; VISIBLE otherwise.
     */
    public static void setHidden(View view, boolean hidden) {
        view.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * True when the view's own visibility is VISIBLE, whatever its parents are.
     */
    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * True when the view and all its ancestors are visible and it is attached.
     */
    public static boolean isShown(View view) {
        return view.isShown();
    }

    /**
     * Enables or disables the view and, for a group, every view inside it.
     */
    public static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    /**
     * The reverse of setEnabled: disabled true disables the view and its children.
     */
    public static void setDisabled(View view, boolean disabled) {
        setEnabled(view, !disabled);
    }

    public static void setSelected(View view, boolean selected) {
        view.setSelected(selected);
    }

    /**
     * The same padding on all four sides.
     */
    public static void setPadding(View view, int padding) {
        view.setPadding(padding, padding, padding, padding);
    }

    /**
     * Runs the action on the view's message queue; a view not yet attached runs it once attached.
     */
    public static void post(View view, Runnable action) {
        view.post(action);
    }

    /**
     * Runs the action now if the view is laid out and no new layout is pending, otherwise once
     * after its next layout.
     */
    public static void runAfterLayout(View view, Runnable action) {
        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested()) {
            action.run();
            return;
        }
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                action.run();
            }
        });
    }

    /**
     * Grows the view's touch target by extra pixels on each side through a TouchDelegate on its
     * parent. The bounds are read after layout.
     */
    public static void expandTouchArea(View view, int extra) {
        view.post(() -> {
            View parent = (View) view.getParent();
            Rect rect = new Rect();
            view.getHitRect(rect);
            rect.inset(-extra, -extra);
            parent.setTouchDelegate(new TouchDelegate(rect, view));
        });
    }
}
