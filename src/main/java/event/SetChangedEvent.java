package event;

/**
 * Sent when the sort order of the sets with this id changed, so an open song list of that set
 * takes the new sort style.
 */
public class SetChangedEvent {

    private final int setId;

    public SetChangedEvent(int setId) {
        this.setId = setId;
    }

    public int getSetId() {
        return setId;
    }
}
