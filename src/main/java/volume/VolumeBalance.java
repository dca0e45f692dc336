/*
 * Holds a fixed left and right volume and, when an AudioEffect is handed to onResult, applies both
 * to it and returns what setVolume reports.
 */
package volume;

import effect.AudioEffect;

import util.PlayCallback;

/**
 * Effect editor that sets the left and right channel volumes.
 */
public class VolumeBalance implements PlayCallback<AudioEffect> {

    private final float leftVolume;
    private final float rightVolume;

    public VolumeBalance(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
    }

    @Override
    public boolean onResult(AudioEffect effect) {
        return effect.setVolume(leftVolume, rightVolume);
    }
}
