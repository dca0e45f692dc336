/*
 * Checks how PlaylistManager steps, wraps and edits a three-song queue under each play mode, using
 * only its public results and current item. Each test builds a fresh manager through queue(),
 * which sets the mode before the list, and then drives it with next(true), next(false),
 * previous(), swap() and removeAt(). Where a mode's behaviour depends on the direction of a step,
 * next(true) and next(false) are checked against each other.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.prisario.music.entity.Music;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.audio.control.PlaylistStorage;
import app.audio.mode.AudioMode;

@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {

    private final List<Music> songs = Arrays.asList(new Music(1), new Music(2), new Music(3));

    /**
     * The start argument is the index of the first current song, 0 to 2 for the shared three-song
     * list.
     */
    private PlaylistManager queue(int random, int loop, int start) {
        PlaylistManager queue = new PlaylistManager(new PlaylistStorage());
        queue.setMode(AudioMode.of(random, loop));
        queue.setList(songs, start);
        return queue;
    }

    @Test
    public void inOrderTheEndsWrapExceptAnAutomaticStepInLoopNone() {
        // From the last index 2, next(true) wraps to index 0, and previous() from 0 wraps back to
        // 2.
        PlaylistManager all = queue(AudioMode.RANDOM_ORDER, AudioMode.LOOP_ALL, 2);
        assertTrue(all.next(true).isCurrentChanged());
        assertSame(songs.get(0), all.getCurrentItem());
        all.previous();
        assertSame(songs.get(2), all.getCurrentItem());

        // With LOOP_NONE, next(true) at the end fails, keeps song 3 current and has no next item,
        // while next(false) still wraps to the first song.
        PlaylistManager none = queue(AudioMode.RANDOM_ORDER, AudioMode.LOOP_NONE, 2);
        assertFalse(none.next(true).isSuccess());
        assertSame(songs.get(2), none.getCurrentItem());
        assertEquals(null, none.getNextItem());
        none.next(false);
        assertSame(songs.get(0), none.getCurrentItem());
    }

    @Test
    public void repeatOneRepeatsOnlyWhenTheSongEnds() {
        // With LOOP_ONE, next(true) succeeds without changing the current song, which is also the
        // next item, but next(false) and previous() move as in order.
        PlaylistManager one = queue(AudioMode.RANDOM_ORDER, AudioMode.LOOP_ONE, 1);
        PlaylistManager.PlaylistResult ended = one.next(true);
        assertTrue(ended.isSuccess());
        assertFalse(ended.isCurrentChanged());
        assertSame(songs.get(1), one.getNextItem());
        one.next(false);
        assertSame(songs.get(2), one.getCurrentItem());
        one.previous();
        one.previous();
        assertSame(songs.get(0), one.getCurrentItem());
    }

    @Test
    public void shuffleWalksItsOrderFromTheCurrentSong() {
        PlaylistManager shuffle = queue(AudioMode.RANDOM_SHUFFLE, AudioMode.LOOP_ALL, 1);
        // The shuffle order starts with the song that was current, here songs.get(1), so stepping
        // walks this list from its index 0.
        List order = shuffle.getAudioMode().getMusicList();
        assertEquals(3, order.size());
        assertSame(songs.get(1), order.get(0));
        shuffle.next(false);
        assertSame(order.get(1), shuffle.getCurrentItem());
        shuffle.next(true);
        // Two more steps go order[1] to order[2] to order[0], wrapping round the three-song
        // shuffle order.
        shuffle.next(true);
        assertSame(order.get(0), shuffle.getCurrentItem());
        shuffle.previous();
        assertSame(order.get(2), shuffle.getCurrentItem());
    }

    @Test
    public void reorderAndRemoveKeepTheRightSongCurrent() {
        PlaylistManager queue = queue(AudioMode.RANDOM_ORDER, AudioMode.LOOP_ALL, 0);
        // Swapping 0 and 2 while index 0 is current moves the current song to index 2, so the
        // result reports no change of current song.
        PlaylistManager.PlaylistResult moved = queue.swap(0, 2);
        assertTrue(moved.isSuccess());
        assertFalse(moved.isListChanged());
        assertFalse(moved.isCurrentChanged());
        assertEquals(2, queue.getIndex());
        assertEquals(Arrays.asList(songs.get(2), songs.get(1), songs.get(0)), queue.getList());
        assertFalse(queue.swap(0, 3).isSuccess());

        // Removing the current song at the end leaves [3, 2], and the first song, songs.get(2),
        // becomes current.
        assertTrue(queue.removeAt(2).isCurrentChanged());
        assertSame(songs.get(2), queue.getCurrentItem());
        assertFalse(queue.removeAt(-1).isSuccess());
    }
}
