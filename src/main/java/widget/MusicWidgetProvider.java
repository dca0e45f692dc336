/*
 * Builds home screen widget views from AudioController's current state and refreshes them on two
 * paths: the launcher's onUpdate, and onReceive when a WidgetUpdater broadcast arrives whose
 * "what" is not progress. Subclasses supply only buildViews. The Button base draws one image
 * button whose icon comes from getIcon, while CurrentSong fills in title, artist and three control
 * buttons. Every button is wired to a PendingIntent that starts MusicPlayService with one of the
 * three action strings, and CurrentSong's root opens MainActivity.
 */
package widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.service.MusicPlayService;

import app.audio.control.AudioController;
import audioplayer.free.music.player.R;

/**
 * The app's home screen widgets. Each one draws the player's state when the launcher asks and
 * again whenever WidgetUpdater reports a change other than progress; its buttons send their
 * action to MusicPlayService.
 */
public abstract class MusicWidgetProvider extends AppWidgetProvider {
    /**
     * These strings are the intent actions MusicPlayService receives from a tap; each also gives
     * its PendingIntent a request code through hashCode.
     */
    private static final String ACTION_PLAY_PAUSE = "opraton_action_play_pause";
    private static final String ACTION_NEXT = "opraton_action_next";
    private static final String ACTION_PREVIOUS = "opraton_action_previous";

    /** The widget's views for the player's state. */
    protected abstract RemoteViews buildViews(Context context, AudioController controller);

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        // The same views go to every id passed in, since buildViews depends only on the player's
        // state and not on the widget instance.
        manager.updateAppWidget(appWidgetIds, buildViews(context, AudioController.getInstance()));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super handles the standard widget broadcasts such as APPWIDGET_UPDATE, which end in
        // onUpdate; the check below adds the app's own update broadcast.
        super.onReceive(context, intent);
        // Progress broadcasts come about once a second and change nothing these views show, so
        // they are skipped; a missing "what" reads as -1 and does trigger a redraw.
        if (WidgetUpdater.ACTION_UPDATE.equals(intent.getAction())
                && intent.getIntExtra("what", -1) != WidgetUpdater.WHAT_PROGRESS) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // Only the ids of this concrete subclass are looked up, so each provider redraws just
            // its own kind of widget.
            int[] ids = manager.getAppWidgetIds(new ComponentName(context, getClass()));
            // With no widget of this kind placed, there is nothing to draw.
            if (ids.length > 0) {
                onUpdate(context, manager, ids);
            }
        }
    }

    private static int pendingFlags() {
        // Android 12 and later require an explicit mutability flag, and FLAG_IMMUTABLE exists from
        // M on; FLAG_UPDATE_CURRENT keeps one PendingIntent per request code and refreshes its
        // intent.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;
    }

    /** Sends the action to the playback service, which may have to start in the foreground. */
    private static PendingIntent serviceIntent(Context context, String action) {
        Intent intent = new Intent(context, MusicPlayService.class).setAction(action);
        // From Android O, apps in the background may not start plain services, so the tap starts
        // the service as a foreground service instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, action.hashCode(), intent, pendingFlags());
        }
        return PendingIntent.getService(context, action.hashCode(), intent, pendingFlags());
    }

    private static PendingIntent openAppIntent(Context context) {
        // NEW_TASK is needed because the activity is started from the launcher, outside any task
        // of the app.
        Intent intent = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 is enough because the open-app intent is the same for every widget.
        return PendingIntent.getActivity(context, 0, intent, pendingFlags());
    }

    /** One button (1*1) that sends its action; subclasses give the icon. */
    abstract static class Button extends MusicWidgetProvider {
        /**
         * The action this button sends, fixed by the subclass constructor.
         */
        private final String action;

        Button(String action) {
            this.action = action;
        }

        protected abstract int getIcon(AudioController controller);

        @Override
        protected RemoteViews buildViews(Context context, AudioController controller) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_button);
            views.setImageViewResource(R.id.widget_button, getIcon(controller));
            views.setOnClickPendingIntent(R.id.widget_button, serviceIntent(context, action));
            return views;
        }
    }

    /** The current song's title and artist with previous, play/pause and next buttons (4*1). */
    public static class CurrentSong extends MusicWidgetProvider {
        @Override
        protected RemoteViews buildViews(Context context, AudioController controller) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_current_song);
            // Title and artist are read straight from the current song, so a current song must
            // exist whenever this widget is drawn.
            Music music = controller.getCurrentMusic();
            views.setTextViewText(R.id.widget_title, music.getTitle());
            views.setTextViewText(R.id.widget_artist, music.getArtist());
            // The icon shows what a tap will do: pause while playing, play while stopped.
            views.setImageViewResource(R.id.widget_play_pause,
                    controller.isPlaying() ? R.drawable.widget_pause : R.drawable.widget_play);
            views.setOnClickPendingIntent(R.id.widget_previous, serviceIntent(context, ACTION_PREVIOUS));
            views.setOnClickPendingIntent(R.id.widget_play_pause, serviceIntent(context, ACTION_PLAY_PAUSE));
            views.setOnClickPendingIntent(R.id.widget_next, serviceIntent(context, ACTION_NEXT));
            // Taps on the root, outside the three buttons, open MainActivity.
            views.setOnClickPendingIntent(R.id.widget_root, openAppIntent(context));
            return views;
        }
    }

    /** Plays or pauses; its icon shows what a tap does. */
    public static class PlayPause extends Button {
        public PlayPause() {
            super(ACTION_PLAY_PAUSE);
        }

        @Override
        protected int getIcon(AudioController controller) {
            return controller.isPlaying() ? R.drawable.widget_pause : R.drawable.widget_play;
        }
    }

    /**
     * Next and Previous keep a fixed icon because their action does not depend on whether music
     * plays.
     */
    public static class Next extends Button {
        public Next() {
            super(ACTION_NEXT);
        }

        @Override
        protected int getIcon(AudioController controller) {
            return R.drawable.vector_next;
        }
    }

    public static class Previous extends Button {
        public Previous() {
            super(ACTION_PREVIOUS);
        }

        @Override
        protected int getIcon(AudioController controller) {
            return R.drawable.vector_previous;
        }
    }
}
