package app.audio.mode;

import java.util.ArrayList;
import java.util.List;

/**
 * How the queue is walked: the random mode, the loop mode and, while shuffling, the shuffled play
 * order of the queue's entries. The stored defaults (1, 1) give in-order play over the whole
 * queue, repeated.
 */
public class AudioMode {

    public static final int RANDOM_SHUFFLE = 0;
    public static final int RANDOM_ORDER = 1;

    public static final int LOOP_ONE = 0;
    public static final int LOOP_ALL = 1;
    /** Plays through the queue once and stops at its end. */
    public static final int LOOP_NONE = 2;

    private final int randomMode;
    private final int loopMode;
    /** Filled and kept in step by PlaylistManager while shuffling; empty otherwise. */
    private final List musicList = new ArrayList();

    private AudioMode(int randomMode, int loopMode) {
        this.randomMode = randomMode;
        this.loopMode = loopMode;
    }

    public static AudioMode of(int randomMode, int loopMode) {
        return new AudioMode(randomMode, loopMode);
    }

    public boolean isShuffle() {
        return randomMode == RANDOM_SHUFFLE;
    }

    public int getRandomMode() {
        return randomMode;
    }

    public int getLoopMode() {
        return loopMode;
    }

    /**
     * The live shuffled play order; callers copy it.
     */
    public List getMusicList() {
        return musicList;
    }

    /**
     * Two modes are equal when both mode values match; the play order is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AudioMode)) {
            return false;
        }
        AudioMode other = (AudioMode) o;
        return randomMode == other.randomMode && loopMode == other.loopMode;
    }

    @Override
    public int hashCode() {
        return randomMode * 31 + loopMode;
    }
}
