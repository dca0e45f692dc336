package app.recycler;

/**
 * Implemented by a view holder that wants to know when {@link ItemTouchCallback} picks it up for
 * a drag and when it is dropped again.
 */
public interface DragListener {

    /** The row was picked up by a long press or a drag handle. */
    void onDragStart();

    /** The row was dropped and has settled. */
    void onDragEnd();
}
