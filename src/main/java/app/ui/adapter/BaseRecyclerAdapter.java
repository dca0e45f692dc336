package app.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter that knows the height of its rows before they are laid out, by view type. A
 * MusicRecyclerView uses it to measure the whole list, so the scroll bar and fast scrolling
 * match the real length of a long list.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Height in pixels of a row of the view type, its decoration included. */
    protected abstract int getItemHeight(int viewType);

    /** Height in pixels of the row at the adapter position. */
    public final int getHeightAt(int position) {
        return getItemHeight(getItemViewType(position));
    }
}
