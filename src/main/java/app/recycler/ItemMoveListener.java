package app.recycler;

/**
 * Implemented by an adapter whose rows can be reordered by {@link ItemTouchCallback}. The adapter
 * moves its own data; the callback tells the RecyclerView about the move afterwards.
 */
public interface ItemMoveListener {

    /** The dragged row passed over another one; both are adapter positions. */
    void onItemMove(int fromPosition, int toPosition);
}
