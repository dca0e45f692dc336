package equalizer;

import java.util.Locale;

import app.ads2.MusicPreferences;

/**
 * The band layout of the equalizer: five or ten bands at fixed centre frequencies, and the
 * conversion between slider rates (0..1) and band levels in millibels.
 */
public final class EqualizerBands {

    /** Preference key of the band count, 5 or 10. */
    public static final String KEY_BAND_COUNT = "equalizer_band_count";
    /** Band levels run from MIN_LEVEL to MAX_LEVEL millibels (-15 dB to +15 dB). */
    public static final int MIN_LEVEL = -1500;
    public static final int MAX_LEVEL = 1500;
    /** Levels are kept for all ten bands; the five-band layout uses every second one from 62 Hz. */
    public static final int MAX_BANDS = 10;
    private static final int[] FREQUENCIES = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};

    private EqualizerBands() {
    }

    public static int getBandCount() {
        return MusicPreferences.getInstance().getInt(KEY_BAND_COUNT, 5) == MAX_BANDS ? MAX_BANDS : 5;
    }

    /**
     * The index among the ten stored levels that band of the current layout shows.
     */
    public static int toStoredIndex(int band) {
        return getBandCount() == MAX_BANDS ? band : band * 2 + 1;
    }

    /** Centre frequency in Hz of a band of the current layout. */
    public static int getFrequency(int band) {
        return FREQUENCIES[toStoredIndex(band)];
    }

    /** A slider rate of 0 gives -1500, 0.5 gives 0 and 1 gives +1500. */
    public static int rateToValue(float rate) {
        return Math.round(MIN_LEVEL + rate * (MAX_LEVEL - MIN_LEVEL));
    }

    public static float valueToRate(int value) {
        return (value - MIN_LEVEL) / (float) (MAX_LEVEL - MIN_LEVEL);
    }

    /** "62Hz" below 1 kHz, "1kHz" and "16kHz" above. */
    public static String formatBandLabel(int band) {
        int frequency = getFrequency(band);
        if (frequency < 1000) {
            return frequency + "Hz";
        }
        return String.format(Locale.US, "%dkHz", frequency / 1000);
    }
}
