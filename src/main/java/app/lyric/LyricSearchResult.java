package app.lyric;

import java.util.List;

import lyricmodel.LyricLine;

import source.LyricSource;

/**
 * The outcome of a lyric search: where the text came from, its state (0 timed lyric, 2 no
 * network, 3 not found or unreadable, 4 empty, 5 text without times) and the parsed lines.
 */
public class LyricSearchResult {

    private final LyricSource source;
    private int state;
    private List<LyricLine> lyric;

    public LyricSearchResult(LyricSource source) {
        this.source = source;
    }

    public LyricSource getSource() {
        return source;
    }

    public void setResult(int state, List<LyricLine> lyric) {
        this.state = state;
        this.lyric = lyric;
    }

    public int getState() {
        return state;
    }

    /**
     * The parsed lines; null when the result carries only a state.
     */
    public List<LyricLine> getLyric() {
        return lyric;
    }
}
