package app.effect;

/**
 * Sent when the equalizer's current effect group changed, so the places that name it (the sliding
 * menu tip, the effect group header) show the new one.
 */
public class EqualizerTipsEvent {

    private final EffectGroup effectGroup;

    public EqualizerTipsEvent(EffectGroup effectGroup) {
        this.effectGroup = effectGroup;
    }

    public EffectGroup getEffectGroup() {
        return effectGroup;
    }
}
