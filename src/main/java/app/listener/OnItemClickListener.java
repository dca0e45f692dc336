package app.listener;

import android.view.View;

/**
 * Hears a click on one item of a list: the item, the view clicked (null when there is none) and
 * its position.
 */
public interface OnItemClickListener<T> {

    void onItemClick(T item, View view, int position);
}
