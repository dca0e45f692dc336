package widget;

import android.content.Context;
import android.content.Intent;

import com.prisario.music.entity.Music;

import app.audio.mode.AudioMode;

/**
 * Tells the home-screen widgets about the player: each change goes out as an app-internal
 * broadcast (ACTION_UPDATE) whose "what" extra names the part that changed and whose other extras
 * carry the new values. Progress is sent at most once per second of playback.
 */
public class WidgetUpdater {

    public static final String ACTION_UPDATE = "com.prisario.music.ACTION_WIDGET_UPDATE";
    public static final int WHAT_MUSIC = 0;
    public static final int WHAT_PLAYING = 1;
    public static final int WHAT_PROGRESS = 2;
    public static final int WHAT_MODE = 3;
    public static final int WHAT_PLAYLIST = 4;

    private final Context context;
    private AudioMode audioMode;
    private int lastSecond = -1;
    private int index = -1;
    private int size = -1;

    public WidgetUpdater(Context context, AudioMode audioMode) {
        this.context = context;
        this.audioMode = audioMode;
    }

    public void updateMusic(Music music) {
        lastSecond = -1;
        send(intent(WHAT_MUSIC).putExtra("music", music));
    }

    public void updatePlaying(boolean playing) {
        send(intent(WHAT_PLAYING).putExtra("playing", playing));
    }

    public void updateProgress(int position, int duration) {
        int second = position / 1000;
        if (second != lastSecond) {
            lastSecond = second;
            send(intent(WHAT_PROGRESS).putExtra("position", position).putExtra("duration", duration));
        }
    }

    /**
     * Sent only when the mode differs from the one last sent.
     */
    public void updateMode(AudioMode audioMode) {
        if (!audioMode.equals(this.audioMode)) {
            this.audioMode = audioMode;
            send(intent(WHAT_MODE).putExtra("shuffle", audioMode.isShuffle()).putExtra("loop_mode", audioMode.getLoopMode()));
        }
    }

    /**
     * Without force, only a changed index or size is sent; force sends it anyway, for when the
     * queue's content changed.
     */
    public void updatePlaylist(int index, int size, boolean force) {
        if (force || index != this.index || size != this.size) {
            this.index = index;
            this.size = size;
            send(intent(WHAT_PLAYLIST).putExtra("index", index).putExtra("size", size));
        }
    }

    private Intent intent(int what) {
        return new Intent(ACTION_UPDATE).setPackage(context.getPackageName()).putExtra("what", what);
    }

    private void send(Intent intent) {
        context.sendBroadcast(intent);
    }
}
