package app.audio.control;

/**
 * Playback speed and pitch as levels from 0 to 1, the form the tempo controls show: level 0.5 is
 * the normal rate 1.0, level 0 is half of it (0.5) and level 1 is double (2.0). Speed and pitch
 * use the same scale.
 */
public final class TempoManager {

    private static final float MIN = 0.5f;
    private static final float MAX = 2.0f;

    private TempoManager() {
    }

    /**
     * Sent to the player's listeners when the speed or the pitch changed; both values are levels.
     */
    public static class TempoChangeEvent {
        private final float pitch;
        private final float speed;

        public TempoChangeEvent(float pitch, float speed) {
            this.pitch = pitch;
            this.speed = speed;
        }

        public float getPitch() {
            return pitch;
        }

        public float getSpeed() {
            return speed;
        }
    }

    /** The player's present speed and pitch as an event, for views that show them at start. */
    public static TempoChangeEvent getCurrentTempo() {
        AudioController controller = AudioController.getInstance();
        return new TempoChangeEvent(pitchLevel(controller.getPitch()), speedLevel(controller.getSpeed()));
    }

    public static float pitchLevel(float pitch) {
        return toLevel(pitch);
    }

    public static float speedLevel(float speed) {
        return toLevel(speed);
    }

    /** The rate for a level: 0..0.5 maps linearly to 0.5..1, and 0.5..1 to 1..2. */
    public static float toValue(float level) {
        level = Math.max(0f, Math.min(1f, level));
        return level <= 0.5f ? MIN + level * (1f - MIN) * 2 : 1f + (level - 0.5f) * (MAX - 1f) * 2;
    }

    private static float toLevel(float value) {
        value = Math.max(MIN, Math.min(MAX, value));
        return value <= 1f ? (value - MIN) / ((1f - MIN) * 2) : 0.5f + (value - 1f) / ((MAX - 1f) * 2);
    }
}
