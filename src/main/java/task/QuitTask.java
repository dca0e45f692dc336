package task;

import android.app.ActivityManager;
import android.content.Context;

import app.audio.control.AudioController;
import app.util.AppContext;

/**
 * Quits the player: playback stops (which also ends the playback service) and every task of
 * the app is closed.
 */
public class QuitTask {

    public void execute() {
        AudioController.getInstance().stop();
        Context context = AppContext.getInstance().getContext();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            task.finishAndRemoveTask();
        }
    }
}
