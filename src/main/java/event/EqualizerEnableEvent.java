package event;

/**
 * Dispatched through AudioController.dispatchEvent when a tap on a control of the switched-off
 * equalizer asks for the equalizer switch.
 */
public class EqualizerEnableEvent {
}
