package app.widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the views that carry one tag inside a layout a single choice: they are numbered in layout
 * order and exactly one is selected.
 */
public class SingleChoiceBinder {

    public interface OnSelectListener {
        /** A view was tapped; true accepts the choice. */
        boolean onSelect(View view, int index);
    }

    private final List<View> views = new ArrayList<>();
    private OnSelectListener listener;

    public void bind(ViewGroup layout, Object tag) {
        collect(layout, tag);
        for (int i = 0; i < views.size(); i++) {
            int index = i;
            views.get(i).setOnClickListener(v -> {
                if (listener == null || listener.onSelect(v, index)) {
                    setSelected(index);
                }
            });
        }
    }

    private void collect(View view, Object tag) {
        if (tag.equals(view.getTag())) {
            views.add(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), tag);
            }
        }
    }

    public void setSelected(int index) {
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setSelected(i == index);
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }
}
