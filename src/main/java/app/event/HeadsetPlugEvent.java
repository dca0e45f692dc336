package app.event;

/**
 * Posted when Bluetooth headsets can now be heard connecting: the user has just granted the
 * Bluetooth connect permission that auto start needs.
 */
public class HeadsetPlugEvent {
}
