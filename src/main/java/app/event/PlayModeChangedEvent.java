package app.event;

/**
 * Sent when the "swipe to change songs" setting is switched, so the control pagers turn swiping
 * and the swipe hint on or off.
 */
public class PlayModeChangedEvent {

    private final boolean swipeAllowed;

    public PlayModeChangedEvent(boolean swipeAllowed) {
        this.swipeAllowed = swipeAllowed;
    }

    public boolean isSwipeAllowed() {
        return swipeAllowed;
    }
}
