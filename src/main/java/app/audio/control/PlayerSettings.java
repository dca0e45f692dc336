package app.audio.control;

import app.ads2.MusicPreferences;
import app.thread.MainHandler;

/**
 * Playback options the player reads (volume fade on pause and resume, gapless playback, cross fade
 * and its length), kept in memory and saved at once; also schedules the queue save.
 */
public class PlayerSettings {

    private static final String KEY_GAPLESS = "preference_gapless_playback";
    private static final String KEY_CROSS_FADE = "preference_cross_fade";
    private static final String KEY_FADE_DURATION = "fade_duration";

    private boolean volumeFade;
    private boolean gaplessPlayback;
    private boolean crossFade;
    /** Milliseconds. */
    private int fadeDuration;

    public PlayerSettings() {
        MusicPreferences preferences = MusicPreferences.getInstance();
        volumeFade = preferences.isVolumeFade();
        gaplessPlayback = preferences.getBoolean(KEY_GAPLESS, false);
        crossFade = preferences.getBoolean(KEY_CROSS_FADE, false);
        fadeDuration = preferences.getInt(KEY_FADE_DURATION, 6000);
    }

    public boolean isVolumeFade() {
        return volumeFade;
    }

    public void setVolumeFade(boolean volumeFade) {
        this.volumeFade = volumeFade;
        MusicPreferences.getInstance().setVolumeFade(volumeFade);
    }

    public boolean isGaplessPlayback() {
        return gaplessPlayback;
    }

    public void setGaplessPlayback(boolean gaplessPlayback) {
        this.gaplessPlayback = gaplessPlayback;
        MusicPreferences.getInstance().putBoolean(KEY_GAPLESS, gaplessPlayback);
    }

    public boolean isCrossFade() {
        return crossFade;
    }

    public void setCrossFade(boolean crossFade) {
        this.crossFade = crossFade;
        MusicPreferences.getInstance().putBoolean(KEY_CROSS_FADE, crossFade);
    }

    public int getFadeDuration() {
        return fadeDuration;
    }

    public void setFadeDuration(int durationMs) {
        this.fadeDuration = durationMs;
        MusicPreferences.getInstance().putInt(KEY_FADE_DURATION, durationMs);
    }

    /**
     * Saves the queue a second from now, so a burst of changes is written once.
     */
    public void saveQueue() {
        save(1000L);
    }

    /**
     * Saves the queue after the delay; a later call replaces a pending one.
     */
    public void save(long delayMs) {
        MainHandler.post("save_queue", () -> AudioController.getInstance().playlist.save(), delayMs);
    }
}
