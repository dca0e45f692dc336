/*
 * Works two menus against the library that Library.prepare and Library.start set up with Alpha,
 * Beta and Gamma: a song's bottom menu on the songs tab, and the play screen's more menu. choose
 * opens a song's menu and taps the entry with the given string. One test covers play next, add to
 * queue, add to a playlist and the favourite toggle. The other covers share, details, delete from
 * device, and hiding the playing song from the play screen.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.audio.control.AudioController;
import app.data.MusicDataManager;
import audioplayer.free.music.player.R;
import testutil.Library;
import testutil.Screens;
import testutil.Ui;

/** A song's bottom menu on the songs tab, and the play screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class MusicBottomDialogTest {

    private Context context;
    private MainActivity main;
    private View list;

    @Before
    public void setUp() {
        // Each test starts the main screen again and keeps the songs tab, at index 1, as the list
        // every menu is opened from.
        context = Library.prepare();
        main = Library.start();
        list = Library.tab(main, 1);
    }

    private void choose(String song, int item) {
        Library.menuOf(list, song);
        Ui.click(Ui.dialog(), context.getString(item));
    }


    @Test
    public void songMenuQueuesAddsToAPlaylistAndLikes() {
        // Play next on Beta, then add to queue on Gamma, must give a queue of Beta then Gamma.
        choose("Beta", R.string.play_next);
        choose("Gamma", R.string.add_to_queue);
        assertEquals("[Beta, Gamma]", Library.titles(AudioController.getInstance().getPlayList(false)));

        // Road is the only playlist made here, so it is first in getPlaylists(false). After the
        // picker's add it must hold only Alpha.
        MusicDataManager.getInstance().createPlaylist("Road");
        choose("Alpha", R.string.add_to_list);
        ActivityPlaylistSelect select = Ui.next(main, ActivityPlaylistSelect.class);
        Ui.click(select.findViewById(R.id.recyclerview), "Road");
        select.findViewById(R.id.add_to_list).performClick();
        Screens.settle();
        assertEquals("[Alpha]", Library.titles(MusicDataManager.getInstance().getMusicList(MusicDataManager.getInstance().getPlaylists(false).get(0))));

        Library.menuOf(list, "Alpha");
        // The favourite button toggles. The first click selects it and puts Alpha in the list with
        // id 1, and the second click empties that list again.
        View favourite = Ui.dialog().findViewById(R.id.bottom_music_favorite);
        favourite.performClick();
        Screens.settle();
        assertTrue(favourite.isSelected());
        assertEquals("[Alpha]", Library.titles(MusicDataManager.getInstance().getMusicList(1)));
        favourite.performClick();
        Screens.settle();
        assertEquals("[]", Library.titles(MusicDataManager.getInstance().getMusicList(1)));
    }

    @Test
    public void songMenuSharesShowsDetailsHidesAndDeletes() {
        // Beta is at index 1 of the full list. Its id builds the MediaStore content URI that the
        // share intent must carry as EXTRA_STREAM, inside the chooser's EXTRA_INTENT.
        Music beta = MusicDataManager.getInstance().getMusicList(-1).get(1);
        Library.menuOf(list, "Beta");
        Ui.dialog().findViewById(R.id.bottom_music_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, beta.getId()),
                share.getParcelableExtra(Intent.EXTRA_STREAM));

        choose("Beta", R.string.details);
        String details = Screens.texts(Ui.dialog());
        // The details text must contain the title, album, artist and genre lines in that order,
        // the file path, and the duration 3:10.
        assertTrue(details, details.contains("Beta\nAlbum\nSecond\nArtist\nBob\nGenre\nJazz") && details.contains(beta.getPath()) && details.contains("3:10"));

        choose("Beta", R.string.delete_from_device);
        View confirm = Ui.dialog();
        // The confirm dialog's extra layout is clicked before OK. Afterwards the file must be gone
        // from disk, and Beta must be gone from both the library and the list text.
        confirm.findViewById(R.id.dialog_commen_extra_layout).performClick();
        confirm.findViewById(R.id.dialog_button_ok).performClick();
        Screens.settle();
        assertFalse(new File(beta.getPath()).exists());
        assertEquals("[Alpha, Gamma]", Library.titles(MusicDataManager.getInstance().getMusicList(-1)));
        assertFalse(Screens.texts(list).contains("Beta"));

        // The play screen's menu hides the playing song from the library and the queue.
        Ui.click(list, "Gamma");
        // Clicking Gamma starts playback. The play screen is then built on its own, and the
        // playing title is read from the controller rather than assumed.
        MusicPlayActivity play = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        Screens.settle();
        String playing = AudioController.getInstance().getCurrentMusic().getTitle();
        play.findViewById(R.id.music_play_more).performClick();
        Screens.settle();
        Ui.click(Ui.dialog(), context.getString(R.string.hide_song));
        String left = Library.titles(MusicDataManager.getInstance().getMusicList(-1));
        // Exactly one song must remain, and it must not be the one that was playing. The length
        // check against "[Alpha]" works because Alpha and Gamma have names of equal length. The
        // queue must match the library, and hiding must start MainActivity.
        assertTrue(left, !left.contains(playing) && left.length() == "[Alpha]".length());
        assertEquals(left, Library.titles(AudioController.getInstance().getPlayList(false)));
        assertEquals(MainActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
    }
}
