package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.entity.Music;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import audioplayer.free.music.player.R;

/**
 * A device whose MediaStore holds three songs (Alpha by Ann on First, Beta by Bob on Second,
 * Gamma by Ann on First), whose user granted the storage permission, and the main screen on it.
 */
public final class Library {

    private Library() {
    }

    public static Context prepare() {
        Ui.freshApp();
        FakeMediaStore.install();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FakeMediaStore.addSong(context, "Alpha", "Ann", "First", "Rock", 200000, 1_600_000_000L);
        FakeMediaStore.addSong(context, "Beta", "Bob", "Second", "Jazz", 190000, 1_600_000_100L);
        FakeMediaStore.addSong(context, "Gamma", "Ann", "First", "Rock", 210000, 1_600_000_200L);
        return context;
    }

    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.settle();
        return activity;
    }

    /** Selects the main screen's tab (0 playlists, 1 songs, 2 albums, 3 artists, 4 genres, 5 folders). */
    public static View tab(MainActivity activity, int index) {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(index).select();
        Screens.settle();
        return activity.findViewById(R.id.pager);
    }

    /** Taps the menu button of the list row that shows the text. */
    public static void menuOf(View list, String text) {
        View row = Ui.find(list, text);
        if (row == null) throw new AssertionError("no \"" + text + "\" in" + Screens.texts(list));
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.findViewById(R.id.music_item_menu).performClick();
        Screens.settle();
    }

    /** The songs' titles in order, as "[A, B]". */
    public static String titles(List<?> musics) {
        List<String> out = new ArrayList<>();
        for (Object music : musics) out.add(((Music) music).getTitle());
        return out.toString();
    }
}
