package source;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Where a parser reads lyric text from: a file, bytes or a string.
 */
public interface LyricSource {

    BufferedReader openReader() throws IOException;
}
