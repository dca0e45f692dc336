package effect;

import app.ads2.MusicPreferences;

/**
 * The player's effect settings: the left and right channel volumes (0..1). Editors change it
 * through MusicPlayer.setPlayerEffect.
 */
public class AudioEffect {

    private static final String KEY_LEFT = "volume_left";
    private static final String KEY_RIGHT = "volume_right";

    private float leftVolume = 1f;
    private float rightVolume = 1f;

    /**
     * The saved settings, or full volume on both channels.
     */
    public static AudioEffect load() {
        AudioEffect effect = new AudioEffect();
        effect.leftVolume = MusicPreferences.getInstance().getFloat(KEY_LEFT, 1f);
        effect.rightVolume = MusicPreferences.getInstance().getFloat(KEY_RIGHT, 1f);
        return effect;
    }

    public void save() {
        MusicPreferences.getInstance().putFloat(KEY_LEFT, leftVolume);
        MusicPreferences.getInstance().putFloat(KEY_RIGHT, rightVolume);
    }

    public float getLeftVolume() {
        return leftVolume;
    }

    public float getRightVolume() {
        return rightVolume;
    }

    /**
     * Returns whether either volume changed.
     */
    public boolean setVolume(float left, float right) {
        if (left == leftVolume && right == rightVolume) {
            return false;
        }
        leftVolume = left;
        rightVolume = right;
        return true;
    }
}
