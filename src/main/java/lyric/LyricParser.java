package lyric;

import source.LyricSource;

/**
 * Turns lyric text into lines.
 */
public interface LyricParser {

    LyricResult parse(LyricSource source);
}
