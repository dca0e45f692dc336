package lyricsource;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.mozilla.universalchardet.UnicodeBOMInputStream;

import app.lyric.EncodingDetector;

import source.LyricSource;

/**
 * Lyric text held as the bytes of the file at path; the charset is detected from that file, and a
 * byte order mark is skipped.
 */
public class ByteLyricSource implements LyricSource {

    private final byte[] data;
    private final String path;

    public ByteLyricSource(byte[] data, String path) {
        this.data = data;
        this.path = path;
    }

    @Override
    public BufferedReader openReader() throws IOException {
        return new BufferedReader(new InputStreamReader(new UnicodeBOMInputStream(new ByteArrayInputStream(data)).skipBOM(), EncodingDetector.detectCharset(path)));
    }
}
