package lyricsource;

import java.io.BufferedReader;
import java.io.StringReader;

import source.LyricSource;

/**
 * The source of a result that carries only a state: it reads as no text.
 */
public class EmptyLyricSource implements LyricSource {

    @Override
    public BufferedReader openReader() {
        return new BufferedReader(new StringReader(""));
    }
}
