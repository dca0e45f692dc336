package app.equalizer;

import android.media.audiofx.AudioEffect;

import java.util.UUID;

/**
 * What audio effects the device offers beyond the equalizer.
 */
public final class EffectSupport {

    /** Type of the loudness enhancer effect (AudioEffect names it but hides the constant). */
    private static final UUID TYPE_LOUDNESS_ENHANCER = UUID.fromString("fe3199be-aed0-413f-87bb-11260eb63cf1");

    /** Whether the volume boost (a loudness enhancer) is available. */
    public static final boolean boostSupported = hasEffect(TYPE_LOUDNESS_ENHANCER);

    private EffectSupport() {
    }

    private static boolean hasEffect(UUID type) {
        AudioEffect.Descriptor[] descriptors = AudioEffect.queryEffects();
        if (descriptors != null) {
            for (AudioEffect.Descriptor descriptor : descriptors) {
                if (type.equals(descriptor.type)) {
                    return true;
                }
            }
        }
        return false;
    }
}
