package app.event;

/**
 * Posted when the lock screen has been switched on somewhere else than the settings screen.
 */
public class LockScreenChangedEvent {
}
