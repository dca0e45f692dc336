/*
 * Builds a fake MediaStore of three songs: Alpha and Gamma by Ann in Rock, and Beta by Bob in
 * Jazz, each on its own album. The tests check how the data manager groups these songs into sets
 * and how hiding a folder or a song changes each list. describe turns sets into
 * name:songCount/albumCount strings, and titles lists song titles in order.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.FakeMediaStore;
import testutil.Ui;

/** How the library groups MediaStore songs into sets and leaves out hidden folders and songs. */
@RunWith(RobolectricTestRunner.class)
public class MusicDataManagerTest {

    private MusicDataManager data;

    @Before
    public void setUp() {
        // Each test starts from a fresh app state with a newly installed fake store.
        Ui.freshApp();
        FakeMediaStore.install();
        Context context = RuntimeEnvironment.getApplication();
        FakeMediaStore.addSong(context, "Alpha", "Ann", "First", "Rock", 200000, 1_600_000_000L);
        FakeMediaStore.addSong(context, "Beta", "Bob", "Second", "Jazz", 200000, 1_600_000_100L);
        FakeMediaStore.addSong(context, "Gamma", "Ann", "Third", "Rock", 200000, 1_600_000_200L);
        data = MusicDataManager.getInstance();
    }

    private static String describe(List<MusicSet> sets) {
        List<String> out = new ArrayList<>();
        for (MusicSet set : sets) {
            // Keeps only the part of the name after the last slash, so a set named a/b/First reads
            // "First:1/1".
            out.add(new File(set.getName()).getName() + ":" + set.getMusicCount() + "/" + set.getAlbumCount());
        }
        return out.toString();
    }

    private static String titles(List<Music> musics) {
        List<String> out = new ArrayList<>();
        for (Music music : musics) out.add(music.getTitle());
        return out.toString();
    }

    @Test
    public void groupsSongsByAlbumArtistFolderAndGenre() {
        assertEquals("[First:1/1, Second:1/1, Third:1/1]", describe(data.getMusicSets(-5)));
        assertEquals("Ann", data.getMusicSets(-5).get(2).getArtist());
        // Ann's two songs fall into one set holding 2 songs on 2 albums; the two Rock songs do the
        // same under -8.
        assertEquals("[Ann:2/2, Bob:1/1]", describe(data.getMusicSets(-4)));
        assertEquals("[First:1/1, Second:1/1, Third:1/1]", describe(data.getMusicSets(-6)));
        assertEquals("[Jazz:1/1, Rock:2/2]", describe(data.getMusicSets(-8)));
        // A set built from only a key and a name is enough to query that set's songs.
        assertEquals("[Alpha, Gamma]", titles(data.getMusicList(new MusicSet(-4, "Ann", 0))));
        assertEquals("[First:1/1, Third:1/1]", describe(data.getAlbums("Ann")));
    }

    @Test
    public void hiddenFoldersAndSongsLeaveEveryListUntilShownAgain() {
        // Road holds all three songs before anything is hidden, so its count shows the effect of
        // hiding.
        MusicSet road = data.createPlaylist("Road");
        data.addMusicsToSet(data.getMusicList(-1), road);
        MusicSet first = data.getMusicSets(-6).get(0);
        // The first folder set holds Alpha; hiding it and Beta leaves only Gamma in the lists
        // below, Road included.
        data.setFolderHidden(first, true);
        data.setMusicHidden(data.getMusicList(new MusicSet(-5, "Second", 0)).get(0), true);

        assertEquals("[Gamma]", titles(data.getMusicList(-1)));
        assertEquals("[Third:1/1]", describe(data.getMusicSets(-5)));
        assertEquals(1, data.getPlaylists(false).get(0).getMusicCount());
        // Hidden folders are listed under -14, and hidden songs under -18.
        assertEquals("[First:1/1]", describe(data.getMusicSets(-14)));
        assertEquals("[Beta]", titles(data.getMusicList(-18)));

        // Showing the folder again brings Alpha back while Beta stays hidden.
        data.setFolderHidden(first, false);
        assertEquals("[Alpha, Gamma]", titles(data.getMusicList(-1)));
        assertTrue(data.getMusicSets(-14).isEmpty());
        // Showing every song in the hidden list empties that list, and all three songs return.
        data.setMusicsHidden(data.getMusicList(-18), false);
        assertEquals("[]", titles(data.getMusicList(-18)));
        assertEquals(3, data.getMusicList(-1).size());
    }
}
