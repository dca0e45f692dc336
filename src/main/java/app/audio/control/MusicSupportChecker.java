package app.audio.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.format.Formatter;

import audioplayer.free.music.player.R;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.ads2.MusicPreferences;
import app.data.MusicDataManager;
import app.util.PermissionUtil;

/**
 * What can be done with a song (is it a real one, can the player decode its format), finding
 * songs in lists, the texts shown for times, sizes and dates, and the seek step of the forward
 * and backward buttons.
 */
public final class MusicSupportChecker {

    /** File extensions of the audio formats the platform player decodes. */
    private static final String[] SUPPORTED_EXTENSIONS = {
            "mp3", "m4a", "aac", "mp4", "3gp", "3ga", "amr", "awb", "flac", "ogg", "oga", "opus",
            "wav", "mid", "midi", "xmf", "mxmf", "rtttl", "rtx", "ota", "imy", "mka", "mkv",
            "webm", "weba", "ts"
    };
    /** Seek steps offered in the settings, in seconds; the icons below match them in order. */
    private static final int[] STEPS = {5, 10, 15, 20, 30, 60};
    private static final int[] FORWARD_ICONS = {
            R.drawable.vector_forward_5, R.drawable.vector_forward_10, R.drawable.vector_forward_15,
            R.drawable.vector_forward_20, R.drawable.vector_forward_30, R.drawable.vector_forward_60
    };
    private static final int[] BACKWARD_ICONS = {
            R.drawable.vector_backward_5, R.drawable.vector_backward_10, R.drawable.vector_backward_15,
            R.drawable.vector_backward_20, R.drawable.vector_backward_30, R.drawable.vector_backward_60
    };

    private MusicSupportChecker() {
    }

    /** A real song, not null nor the empty placeholder of an empty queue. */
    public static boolean isPlayable(Music music) {
        return music != null && music.isValid();
    }

    /** A real song whose file is in a format the player cannot decode. */
    public static boolean isUnsupported(Music music) {
        if (!isPlayable(music) || music.getPath() == null) {
            return false;
        }
        String path = music.getPath();
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return false;
        }
        String extension = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        for (String supported : SUPPORTED_EXTENSIONS) {
            if (supported.equals(extension)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isSameMusic(Music first, Music second) {
        return first != null && first.equals(second);
    }

    /** Index of the song in the list, matched by id; -1 when absent or either is null. */
    public static int indexOf(List<?> list, Music music) {
        if (list == null || music == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof Music && isSameMusic(music, (Music) list.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The songs of all the sets, each once, in set order. With supportedOnly, songs the player
     * cannot decode are left out. Reads the database: call off the main thread.
     */
    public static List<Music> getSupportedMusics(List<?> sets, boolean supportedOnly) {
        Set<Music> musics = new LinkedHashSet<>();
        if (sets != null) {
            for (Object set : sets) {
                for (Music music : MusicDataManager.getInstance().getMusicList((MusicSet) set)) {
                    if (!supportedOnly || !isUnsupported(music)) {
                        musics.add(music);
                    }
                }
            }
        }
        return new ArrayList<>(musics);
    }

    /**
     * Whether a list just loaded should be left unshown: an empty result while the storage
     * permission is missing says nothing about the library, so the list stays as it was until
     * the permission comes and the list loads again.
     */
    public static boolean shouldSkipUpdate(int count) {
        return count == 0 && !PermissionUtil.hasPermission();
    }

    /** Play time as "3:05", or "1:02:03" from an hour on. */
    public static String formatTime(long millis) {
        return formatTime(millis, false);
    }

    /** Play time; padMinutes writes the minutes with two digits, "03:05". */
    public static String formatTime(long millis, boolean padMinutes) {
        long totalSeconds = Math.max(0, millis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, padMinutes ? "%02d:%02d" : "%d:%02d", minutes, seconds);
    }

    /** File size in the platform's units, e.g. "4.2 MB". */
    public static String formatSize(Context context, long bytes) {
        return Formatter.formatFileSize(context, bytes);
    }

    /** A date as "2024-05-31". */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    /** The string with the count put in, e.g. "3 songs added to the queue". */
    public static String formatCount(Context context, int resId, int count) {
        return context.getString(resId, count);
    }

    /** Index of the seek step set in the settings (15 s by default) among STEPS. */
    private static int stepIndex() {
        int seconds = MusicPreferences.getInstance().getInt("time_forward_backward", 15);
        for (int i = 0; i < STEPS.length; i++) {
            if (STEPS[i] == seconds) {
                return i;
            }
        }
        return 2;
    }

    /** Milliseconds the forward button seeks on. */
    public static int getForwardStep() {
        return STEPS[stepIndex()] * 1000;
    }

    /** Milliseconds the backward button seeks by: negative. */
    public static int getBackwardStep() {
        return -getForwardStep();
    }

    public static int getForwardIcon() {
        return FORWARD_ICONS[stepIndex()];
    }

    public static int getBackwardIcon() {
        return BACKWARD_ICONS[stepIndex()];
    }

    /** Opens the system's picture picker; the chosen picture comes back to onActivityResult. */
    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);
    }
}
