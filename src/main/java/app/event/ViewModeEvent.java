package app.event;

/**
 * Sent after the "view as" mode (list or grid) of a kind of set was stored, so lists of that kind
 * rebuild their layout.
 */
public class ViewModeEvent {

    private final int setId;

    public ViewModeEvent(int setId) {
        this.setId = setId;
    }

    public int getSetId() {
        return setId;
    }
}
