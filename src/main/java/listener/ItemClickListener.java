package listener;

import android.view.View;

/**
 * Told when a row of a list is clicked, with the row's item and adapter position.
 */
public interface ItemClickListener {

    void onItemClicked(Object item, View view, int position);
}
