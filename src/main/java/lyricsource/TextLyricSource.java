/*
 * Gives a parser lyric text held in memory; each openReader call makes a fresh reader at the
 * start, so the text can be read again.
 */
package lyricsource;

import java.io.BufferedReader;
import java.io.StringReader;

import source.LyricSource;

/**
 * Lyric text held in memory.
 */
public class TextLyricSource implements LyricSource {

    private final String text;

    public TextLyricSource(String text) {
        this.text = text;
    }

    @Override
    public BufferedReader openReader() {
        return new BufferedReader(new StringReader(text));
    }
}
