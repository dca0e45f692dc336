package lyricsource;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import app.lyric.EncodingDetector;

import source.LyricSource;

/**
 * Lyric text read from a file, in the charset detected from its content.
 */
public class FileLyricSource implements LyricSource {

    private final String path;

    public FileLyricSource(String path) {
        this.path = path;
    }

    @Override
    public BufferedReader openReader() throws IOException {
        return new BufferedReader(new InputStreamReader(new FileInputStream(path), EncodingDetector.detectCharset(path)));
    }
}
