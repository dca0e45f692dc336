package app.audio;

/**
 * A song of the play queue as replay gain sees it: the gains read from its tags, in dB, NaN where
 * a tag is missing.
 */
public class AudioItem {
    private final float trackGain;
    private final float albumGain;

    public AudioItem(float trackGain, float albumGain) {
        this.trackGain = trackGain;
        this.albumGain = albumGain;
    }

    /**
     * Whether the mode changes this song's volume: 1 (track) and 2 (album) when it has that gain,
     * 0 (none) when it has any gain that is now to be taken off.
     */
    public boolean isReplayGainMode(int mode) {
        switch (mode) {
            case 1:
                return !Float.isNaN(trackGain);
            case 2:
                return !Float.isNaN(albumGain);
            default:
                return !Float.isNaN(trackGain) || !Float.isNaN(albumGain);
        }
    }
}
