package lyric;

import java.util.Collections;
import java.util.List;

import lyricmodel.LyricLine;

/**
 * A parse outcome: 0 timed lyrics, 3 read failure, 4 nothing usable, 5 text without times.
 */
public class LyricResult {

    private final int code;
    private final List<LyricLine> lines;

    public LyricResult(int code) {
        this(code, Collections.emptyList());
    }

    public LyricResult(int code, List<LyricLine> lines) {
        this.code = code;
        this.lines = lines;
    }

    public int getCode() {
        return code;
    }

    public List<LyricLine> getLines() {
        return lines;
    }
}
