package player;

import com.prisario.music.entity.Music;

/**
 * How a track ended: completed, or failed with an error type.
 */
public final class PlaybackResult {

    public static final int ERROR_OTHER = 0;
    public static final int ERROR_NOT_FOUND = 1;
    public static final int ERROR_FORMAT = 2;
    /** The player itself failed; the same track may play on a retry. */
    public static final int ERROR_PLAYER = 3;

    private final Music music;
    private final boolean error;
    private final int errorType;
    private final boolean retry;
    private final boolean endOfList;
    private final boolean delayed;

    private PlaybackResult(Music music, boolean error, int errorType, boolean retry, boolean endOfList, boolean delayed) {
        this.music = music;
        this.error = error;
        this.errorType = errorType;
        this.retry = retry;
        this.endOfList = endOfList;
        this.delayed = delayed;
    }

    /**
     * @param endOfList no next track was found for the gapless handover
     * @param delayed   the track ended within a second of starting, so the next should wait
     */
    public static PlaybackResult completed(Music music, boolean endOfList, boolean delayed) {
        return new PlaybackResult(music, false, ERROR_OTHER, false, endOfList, delayed);
    }

    /**
     * @param retry the track was meant to play, so playback should go on after the failure
     */
    public static PlaybackResult error(Music music, int errorType, boolean retry) {
        return new PlaybackResult(music, true, errorType, retry, false, false);
    }

    public Music getMusic() {
        return music;
    }

    public boolean isError() {
        return error;
    }

    public int getErrorType() {
        return errorType;
    }

    public boolean needsRetry() {
        return retry;
    }

    public boolean isEndOfList() {
        return endOfList;
    }

    public boolean isDelayed() {
        return delayed;
    }

    @Override
    public String toString() {
        return "PlaybackResult{music=" + (music == null ? null : music.getPath()) + ", error=" + error
                + ", errorType=" + errorType + ", retry=" + retry + ", endOfList=" + endOfList
                + ", delayed=" + delayed + "}";
    }
}
