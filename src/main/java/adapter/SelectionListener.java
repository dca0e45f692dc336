package adapter;

/**
 * Told by a selectable list each time its selection changes.
 */
public interface SelectionListener {

    void onSelectedCountChanged(int count);
}
