package app.event;

/**
 * Sent through AudioController.dispatchEvent when the order or content of the play queue changed
 * outside the controller's own notifications, so queue views reload.
 */
public class PlaylistChangedEvent {
}
