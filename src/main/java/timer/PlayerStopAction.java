package timer;

import app.ads2.MusicPreferences;
import app.audio.control.AudioController;

/**
 * What the sleep timer does when it runs out: pauses the music, or stops the player altogether,
 * as chosen on the sleep screen (0 stop playing, 1 exit the player).
 */
public class PlayerStopAction implements Runnable {

    @Override
    public void run() {
        if (MusicPreferences.getInstance().getAfterTimerOperation() == 0) {
            AudioController.getInstance().pausePlayback();
        } else {
            // Stopping also ends the playback service.
            AudioController.getInstance().stop();
        }
    }
}
