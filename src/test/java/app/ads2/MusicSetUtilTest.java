/*
 * Checks the rules MusicSetUtil keys on a set's numeric id. It covers which built-in sets count as
 * regular and which ids count as special. It also covers how a set's subtitle is built from its
 * song, album and artist counts, and how folder names are shortened for display.
 */
package app.ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prisario.music.entity.MusicSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Built-in sets by id: -1 songs, -2 recently played, -3 recently added, -11 most played, 1 favourites. */
@RunWith(RobolectricTestRunner.class)
public class MusicSetUtilTest {

    /**
     * Shorthand for a MusicSet with an id, a name and a song count.
     */
    private static MusicSet set(int id, String name, int songs) {
        return new MusicSet(id, name, songs);
    }

    @Test
    public void playBasedSetsAreNotSortable() {
        Context context = RuntimeEnvironment.getApplication();
        // Recently played and most played are not regular, while recently added, favourites and
        // all songs are.
        assertFalse(MusicSetUtil.isRegularSet(MusicSetUtil.createRecentPlaySet(context)));
        assertFalse(MusicSetUtil.isRegularSet(MusicSetUtil.createMostPlaySet(context)));
        assertTrue(MusicSetUtil.isRegularSet(MusicSetUtil.createRecentAddSet(context)));
        assertTrue(MusicSetUtil.isRegularSet(MusicSetUtil.createFavoriteSet(context)));
        assertTrue(MusicSetUtil.isRegularSet(MusicSetUtil.createSongsSet(context)));
        // The hidden folders set uses id -14, which is not among the ids listed above.
        assertEquals(-3, MusicSetUtil.createRecentAddSet(context).getId());
        assertEquals(-14, MusicSetUtil.createHiddenFoldersSet(context).getId());
    }

    /** Albums (-5), artists (-4) and genres (-8) rename their songs' fields; folders (-6) show a path's last part. */
    @Test
    public void setKindsByIdShapeTitlesAndNames() {
        assertTrue(MusicSetUtil.isSpecialSet(set(-5, "A", 1)));
        assertTrue(MusicSetUtil.isSpecialSet(set(-4, "A", 1)));
        assertTrue(MusicSetUtil.isSpecialSet(set(-8, "A", 1)));
        assertFalse(MusicSetUtil.isSpecialSet(set(-6, "A", 1)));

        MusicSet artist = set(-4, "Band", 12);
        artist.setAlbumCount(3);
        // Three albums and 12 songs are joined by " | ", each count with its plural noun.
        assertEquals("3 albums | 12 songs", MusicSetUtil.getSetTitle(artist));
        MusicSet album = set(-5, "Record", 1);
        // A count of one uses the singular "song".
        assertEquals("1 song", MusicSetUtil.getSetTitle(album));
        album.setArtist("Band");
        // Once the album has an artist, the artist leads the subtitle before the count.
        assertEquals("Band | 1 song", MusicSetUtil.getSetTitle(album));

        // A folder set (-6) shows only the text after the last slash, while a set with id 3 keeps
        // its full name.
        assertEquals("Music", MusicSetUtil.getSetDisplayName(set(-6, "/sdcard/a/Music", 2)));
        assertEquals("/sdcard/a/Music", MusicSetUtil.getSetDisplayName(set(3, "/sdcard/a/Music", 2)));
    }
}
