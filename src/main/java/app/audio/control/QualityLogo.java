package app.audio.control;

import app.ads2.MusicPreferences;

/**
 * The quality badge (lossless or high resolution) that the play screen shows beside a song.
 */
public final class QualityLogo {

    private QualityLogo() {
    }

    /**
     * Stores the switch and has the screens showing the song bind it again, so the badge follows.
     */
    public static void setEnabled(boolean enabled) {
        MusicPreferences.getInstance().putBoolean("preference_quality_logo", enabled);
        AudioController controller = AudioController.getInstance();
        controller.notifyMusicChanged(controller.getCurrentMusic());
    }
}
