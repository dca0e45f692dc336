package app.audio;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagField;
import org.jaudiotagger.tag.id3.AbstractID3v2Frame;
import org.jaudiotagger.tag.id3.framebody.FrameBodyTXXX;

import java.io.File;

import app.ads2.MusicPreferences;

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
     * The REPLAYGAIN_TRACK_GAIN and REPLAYGAIN_ALBUM_GAIN tags of the file ("-6.00 dB"); NaN for a
     * missing or unreadable one.
     */
    public static AudioItem read(String path) {
        try {
            Tag tag = AudioFileIO.read(new File(path)).getTag();
            if (tag != null) {
                return new AudioItem(gain(tag, "REPLAYGAIN_TRACK_GAIN"), gain(tag, "REPLAYGAIN_ALBUM_GAIN"));
            }
        } catch (Exception e) {
            // Not a file that the library reads: no gains.
        }
        return new AudioItem(Float.NaN, Float.NaN);
    }

    /** A Vorbis comment of that name, or an ID3v2 TXXX frame of that description. */
    private static float gain(Tag tag, String name) {
        String value = tag.getFirst(name);
        for (TagField field : tag.getFields("TXXX")) {
            FrameBodyTXXX body = (FrameBodyTXXX) ((AbstractID3v2Frame) field).getBody();
            if (name.equalsIgnoreCase(body.getDescription())) {
                value = body.getFirstTextValue();
            }
        }
        try {
            return Float.parseFloat(value.replaceAll("(?i)db", "").trim());
        } catch (NumberFormatException e) {
            return Float.NaN;
        }
    }

    /**
     * The volume factor of the stored mode and preamp: 10^((gain + preamp) / 20), at most 1; full
     * volume in mode 0 (none) or without the mode's gain.
     */
    public float getVolume() {
        int mode = MusicPreferences.getInstance().getInt("replay_gain_mode", 0);
        float gain = mode == 1 ? trackGain : mode == 2 ? albumGain : Float.NaN;
        if (Float.isNaN(gain)) {
            return 1f;
        }
        int preamp = MusicPreferences.getInstance().getInt("replay_gain_preamp", 0);
        return (float) Math.min(1, Math.pow(10, (gain + preamp) / 20));
    }

    /**
     * Whether a change of the mode or the preamp may change this song's volume: when it has any
     * gain, since the new mode takes on its gain or takes off the one of the mode before.
     */
    public boolean isReplayGainMode(int mode) {
        return !Float.isNaN(trackGain) || !Float.isNaN(albumGain);
    }
}
