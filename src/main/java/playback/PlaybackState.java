package playback;

/**
 * Process-wide record of whether playback is running, set on the main thread by AudioController
 * and readable from any thread.
 */
public final class PlaybackState {

    private static volatile boolean playing;

    private PlaybackState() {
    }

    public static void setPlaying(boolean isPlaying) {
        playing = isPlaying;
    }

    public static boolean isPlaying() {
        return playing;
    }
}
