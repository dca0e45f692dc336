package testutil;

import android.Manifest;
import android.content.Context;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;

/**
 * A song that plays, with or without a lyric file beside it, and the play screen as a person
 * reaches it: the library lists the song, a tap plays it, the player opens.
 */
public final class PlayScreen {

    private PlayScreen() {
    }

    /**
     * Adds a 60 s song that MediaPlayer can play; lrc (when not null) is written beside it as
     * Title.lrc. The user has granted the storage permission.
     */
    public static File addSong(String title, String lrc, Charset charset) {
        Context context = RuntimeEnvironment.getApplication();
        FreshStores.reset();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FakeMediaStore.install();
        FakeMediaStore.addSong(context, title, "Artist", "Album", "Pop", 60000, 1000);
        File song = new File(context.getCacheDir(), "music/Album/" + title + ".mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        if (lrc != null) {
            try {
                Files.write(new File(song.getParentFile(), title + ".lrc").toPath(), lrc.getBytes(charset));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return song;
    }

    /** Starts the program and taps the song in the library; returns the main screen. */
    public static MainActivity play(String title) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle();
        View row = Ui.find(main.findViewById(android.R.id.content), title);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Screens.settle();
        return main;
    }

    /** Plays the song and opens the player on it. */
    public static MusicPlayActivity open(String title) {
        play(title);
        MusicPlayActivity activity = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        Screens.settle();
        return activity;
    }
}
