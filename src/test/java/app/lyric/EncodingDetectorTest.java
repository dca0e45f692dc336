/*
 * Checks that LyricReader decodes a lyric file written in several encodings, with and without a
 * byte order mark, and that EncodingDetector falls back to UTF-8 when the file can't be read. Each
 * case writes the same three timed lines in one charset and compares the first decoded line.
 */
package app.lyric;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EncodingDetectorTest {

    /**
     * Three timed lines of non-ASCII text, so a wrong charset guess would change the decoded
     * characters.
     */
    private static final String LRC = "[00:01.00]\u6708\u4eae\u4ee3\u8868\u6211\u7684\u5fc3\n"
            + "[00:05.00]\u4f60\u95ee\u6211\u7231\u4f60\u6709\u591a\u6df1\uff0c\u6211\u7231\u4f60\u6709\u51e0\u5206\n"
            + "[00:09.00]\u6211\u7684\u60c5\u4e5f\u771f\uff0c\u6211\u7684\u7231\u4e5f\u771f\n";

    /** Writes the lyric file, reads it as the play screen does and returns its first line's text. */
    private static String firstLine(String charset, String bom) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), charset + ".lrc");
        // U+FEFF encoded in the target charset becomes that charset's byte order mark; an empty
        // mark writes the plain text.
        Files.write(file.toPath(), (bom + LRC).getBytes(Charset.forName(charset)));
        LyricSearchResult result = LyricReader.loadFromPath(file.getPath());
        // State 0 together with three lines means the file parsed fully.
        assertEquals(0, result.getState());
        assertEquals(3, result.getLyric().size());
        return result.getLyric().get(0).getText();
    }

    @Test
    public void otherCharsetsReadRight() throws Exception {
        String first = "\u6708\u4eae\u4ee3\u8868\u6211\u7684\u5fc3";
        assertEquals(first, firstLine("GBK", ""));
        assertEquals(first, firstLine("UTF-16BE", "\uFEFF"));
        assertEquals(first, firstLine("UTF-16LE", "\uFEFF"));
        assertEquals(first, firstLine("UTF-8", "\uFEFF"));
        assertEquals(first, firstLine("UTF-8", ""));
    }

    @Test
    public void unreadableFileFallsBackToUtf8() {
        // A path with no file behind it yields UTF-8.
        assertEquals("UTF-8", EncodingDetector.detectCharset("/no/such/file.lrc"));
    }
}
