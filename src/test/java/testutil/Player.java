package testutil;

import android.Manifest;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.model.player.module.HeadsetPlugController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

import app.ads2.MusicPreferences;
import app.audio.control.AudioController;
import app.audio.control.ShakeController;
import app.data.MusicDataManager;
import audioplayer.free.music.player.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * Playable songs and a fresh player for playback tests. Robolectric's MediaPlayer plays a file
 * once it knows its length; each test starts like a new process, without the player and
 * preferences of the tests before it.
 */
public final class Player {

    public static final int LENGTH_MS = 60000;

    private Player() {
    }

    /** Forgets the process-wide player, preferences and data store, as a restart would. */
    public static void newProcess() {
        restartPlayer();
        clear(MusicPreferences.class);
        clear(MusicDataManager.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Only the player and its parts, as when the process restarts with its stored data kept. */
    public static void restartPlayer() {
        clear(AudioController.class);
        clear(ShakeController.class);
        clear(HeadsetPlugController.class);
    }

    /** Adds songs of one minute each, dated in the given order, that the player can play. */
    public static void addSongs(String... titles) {
        Context context = RuntimeEnvironment.getApplication();
        FakeMediaStore.install();
        for (int i = 0; i < titles.length; i++) {
            FakeMediaStore.addSong(context, titles[i], "Artist", "Album", "Pop", LENGTH_MS, 1000 + i);
            String path = new File(context.getCacheDir(), "music/Album/" + titles[i] + ".mp3").getAbsolutePath();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(LENGTH_MS, 0));
        }
    }

    /** Starts the main screen, opens the Songs tab and taps the song with the title. */
    public static MainActivity tapSong(String title) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        Screens.settle();
        View row = find(main.findViewById(android.R.id.content), title);
        row.performClick();
        Screens.settle();
        return main;
    }

    /** The innermost shown list row that holds the text. */
    private static View find(View view, String text) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        boolean row = view.getParent() instanceof RecyclerView && view.isShown();
        return row && Screens.texts(view).contains("\n" + text + "\n") ? view : null;
    }

    private static void clear(Class<?> type) {
        set(type, "instance", null);
    }

    /** Sets a field of an object, or a static one of a class. */
    private static void set(Object target, String name, Object value) {
        try {
            Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target instanceof Class ? null : target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
