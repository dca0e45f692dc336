/*
 * Feeds LRC text to LrcParser through in-memory readers and checks the lines, times and result
 * code it returns. The cases cover several time tags on one line, a metadata tag, the offset tag,
 * text without tags, and sources that are blank or fail to open.
 */
package lyric;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import lyricmodel.LyricLine;

@RunWith(RobolectricTestRunner.class)
public class LrcParserTest {

    /**
     * Wraps the string in a BufferedReader so each case parses text without a file.
     */
    private static LyricResult parse(String text) throws IOException {
        return new LrcParser().parseReader(new BufferedReader(new StringReader(text)));
    }

    @Test
    public void severalTagsOnOneLineGiveSortedLines() throws IOException {
        // The [ti:Song] tag gives no line; the line with two tags yields two lines sharing "Hi";
        // the untagged "more words" joins the line before it.
        LyricResult result = parse("[ti:Song]\n[00:12.34][01:05]Hi\n[00:20.5]There\nmore words\n");
        List<LyricLine> lines = result.getLines();
        assertEquals(0, result.getCode());
        assertEquals(3, lines.size());
        // 00:12.34 is 12 s plus 34 hundredths, or 12340 ms; 00:20.5 is 20500 ms; 01:05 is 65000 ms
        // and sorts last even though its tag comes first.
        assertEquals(12340, lines.get(0).getTime());
        assertEquals("Hi", lines.get(0).getText());
        assertEquals(20500, lines.get(1).getTime());
        assertEquals("There\nmore words", lines.get(1).getText());
        assertEquals(65000, lines.get(2).getTime());
    }

    @Test
    public void offsetShiftsEveryLine() throws IOException {
        List<LyricLine> lines = parse("[offset:500]\n[00:02.000]A\n").getLines();
        // The offset is subtracted from each time: 2000 - 500 = 1500 ms.
        assertEquals(1500, lines.get(0).getTime());
    }

    @Test
    public void untimedTextIsOneLineAtMinusOne() throws IOException {
        LyricResult result = parse("first\nsecond\n");
        // Code 5 comes with a single line at time -1 that holds the whole text, line breaks
        // included.
        assertEquals(5, result.getCode());
        assertEquals(1, result.getLines().size());
        assertEquals(-1, result.getLines().get(0).getTime());
        assertEquals("first\nsecond\n", result.getLines().get(0).getText());
    }

    @Test
    public void negativeOffsetLeavesUntimedTextAtMinusOne() throws IOException {
        // The negative offset is not added to the -1 time of untimed text.
        LyricResult result = parse("[offset:-500]\nfirst\nsecond\n");
        assertEquals(5, result.getCode());
        assertEquals(-1, result.getLines().get(0).getTime());
    }

    @Test
    public void emptyOrUnreadableSources() {
        // Only blank lines give code 4; a source that throws IOException on opening gives code 3.
        assertEquals(4, new LrcParser().parse(() -> new BufferedReader(new StringReader("\n\n"))).getCode());
        assertEquals(3, new LrcParser().parse(() -> {
            throw new IOException("gone");
        }).getCode());
    }
}
