package lyricsource;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.mozilla.universalchardet.UnicodeBOMInputStream;

import app.lyric.EncodingDetector;

import source.LyricSource;

/**
 * Lyric text read from a file, in the charset detected from its content; a byte order mark is skipped.
 */
public class FileLyricSource implements LyricSource {

    private final String path;

    public FileLyricSource(String path) {
        this.path = path;
    }

    @Override
    public BufferedReader openReader() throws IOException {
        return new BufferedReader(new InputStreamReader(new UnicodeBOMInputStream(new FileInputStream(path)).skipBOM(), EncodingDetector.detectCharset(path)));
    }
}
