package app.event;

/**
 * Sent when the paid (ad-free) state changed, so screens show or hide their ad entries.
 */
public class VipStatusEvent {
}
