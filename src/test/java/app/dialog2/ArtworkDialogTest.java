/*
 * Checks cover art chosen from a song's menu. Alpha's picture picker is answered with a blue PNG,
 * the process restarts, and the play screen must show blue and open ActivityAlbumSave on a long
 * press. For Beta, with its default icon, a long press must start nothing. Each test gets a new
 * player process with two songs, and forgetCovers resets each song's artwork afterwards because
 * that store outlives the process. open and coverOf find the cover on the visible page.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prisario.music.activity.ActivityAlbumSave;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.image.artwork.ArtworkRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.MusicDataManager;
import audioplayer.free.music.player.R;
import testutil.Library;
import testutil.Player;
import testutil.Screens;
import testutil.Ui;

/** A song's cover changed from its menu, as the play screen shows it after a restart. */
@RunWith(RobolectricTestRunner.class)
public class ArtworkDialogTest {

    /**
     * An opaque colour, compared exactly against the shown centre pixel.
     */
    private static final int BLUE = 0xFF3366CC;

    @Before
    public void setUp() {
        Player.newProcess();
        Player.addSongs("Alpha", "Beta");
    }

    /** The covers' store lasts as long as the process, which the later tests share. */
    @After
    public void forgetCovers() {
        for (Music music : MusicDataManager.getInstance().getMusicList(-1)) ArtworkRequest.of(music).reset();
    }

    @Test
    public void aChosenCoverIsShownAfterARestartAndItsLongPressOpensTheSaveScreen() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity main = Library.start();
        Library.menuOf(Library.tab(main, 1), "Alpha");
        Ui.click(Ui.dialog(), context.getString(R.string.change_cover));
        Ui.click(Ui.dialog(), context.getString(R.string.artwork_choose_picture));
        // A 120 by 120 bitmap filled with BLUE and saved as lossless PNG, so the decoded pixels
        // keep the exact value.
        Bitmap blue = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        blue.eraseColor(BLUE);
        File picture = new File(context.getCacheDir(), "blue.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Takes the picker intent the dialog started and answers it with RESULT_OK and the file's
        // URI.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Screens.settle();

        // After the restart the cover has to come from the artwork store, not from state held by
        // the old process.
        Player.newProcess(); // a restart
        MusicPlayActivity play = open("Alpha");
        ImageView cover = coverOf(play);
        Bitmap shown = ((BitmapDrawable) cover.getDrawable()).getBitmap();
        // Only the centre pixel is compared, for example (60, 60) if the shown bitmap keeps its
        // 120 px size.
        assertEquals(BLUE, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        cover.performLongClick();
        assertEquals(ActivityAlbumSave.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLongPressOnTheDefaultIconStartsNoScreen() {
        MusicPlayActivity play = open("Beta");
        coverOf(play).performLongClick();
        assertNull(shadowOf(play).getNextStartedActivity());
    }

    /** Plays the song and opens the play screen on its cover. */
    private static MusicPlayActivity open(String title) {
        Player.tapSong(title);
        MusicPlayActivity play = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
        Screens.settle();
        // The lyric fills the screen at first; a tap on it brings the cover.
        play.findViewById(R.id.music_play_flipper).performClick();
        Screens.settle();
        return play;
    }

    /** The cover on the pager's shown page. */
    private static ImageView coverOf(MusicPlayActivity play) {
        ViewGroup pager = play.findViewById(R.id.recycler_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The shown page is the child whose left edge equals the pager's scroll offset; with
            // 1080 px pages and scrollX 1080, that is the second child. If no child lines up, for
            // example mid-scroll, it throws.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i).findViewById(R.id.item_pager_image);
        }
        throw new AssertionError("no page shown");
    }
}
