package event;

/**
 * Asks the song lists to reload. Lists ignore type 1; every other type reloads them.
 */
public class ListRefreshEvent {

    private final int type;

    public ListRefreshEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
