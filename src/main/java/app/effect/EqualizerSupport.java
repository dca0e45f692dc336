package app.effect;

import android.media.audiofx.AudioEffect;
import android.os.Build;

/**
 * Which equalizer features this device can run. Feature 1 is the ten-band equalizer, which needs
 * the dynamics processing effect (Android 9 and later, where the device provides it).
 */
public final class EqualizerSupport {

    private EqualizerSupport() {
    }

    public static boolean isSupported(int feature) {
        if (feature != 1 || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        AudioEffect.Descriptor[] effects = AudioEffect.queryEffects();
        if (effects == null) {
            return false;
        }
        for (AudioEffect.Descriptor effect : effects) {
            if (AudioEffect.EFFECT_TYPE_DYNAMICS_PROCESSING.equals(effect.type)) {
                return true;
            }
        }
        return false;
    }
}
