/*
 * Builds LyricSearchResult objects from three inputs (downloaded text, a file path, raw bytes) and
 * turns a result's raw text into a display string. Each loader wraps its input in a lyric source,
 * runs LrcParser on it and stores the parse code and lines on the result. createResult makes a
 * result that carries only a state, for cases where there is nothing to parse. readColoredLyric
 * re-reads the source itself and does not use the parsed lines.
 */
package app.lyric;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.AppContext;
import app.util.AppDebug;
import app.util.FileUtil;
import app.util.IoUtil;
import util.NetworkUtil;

import app.lyric.LyricSearchResult;

import lyricsource.ByteLyricSource;
import lyricsource.EmptyLyricSource;
import lyricsource.FileLyricSource;
import lyricsource.TextLyricSource;

import remote.FetchResult;

import lyric.LrcParser;
import lyric.LyricResult;

public abstract class LyricReader {

    /**
     * Used for outcomes with no text: the EmptyLyricSource and null lines mean callers must check
     * the state before reading lines.
     */
    public static LyricSearchResult createResult(int state) {
        LyricSearchResult searchResult = new LyricSearchResult(new EmptyLyricSource());
        searchResult.setResult(state, null);
        return searchResult;
    }

    /**
     * Reads the source line by line and cuts any line longer than 512 chars to its first 512 plus
     * " ...". It then colors every time tag and returns null if reading fails; the reader is
     * closed in every case.
     */
    public static CharSequence readColoredLyric(LyricSearchResult result, @ColorInt int color) {
        BufferedReader reader = null;
        try {
            reader = result.getSource().openReader();
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.length() > 512) {
                    line = line.substring(0, 512) + " ...";
                }
                builder.append(line);
                builder.append("\n");
            }
            String text = builder.toString();
            SpannableStringBuilder spannable = new SpannableStringBuilder(text);
            // Minutes take one to three digits, seconds exactly two, and an optional fraction one
            // to three digits. So [1:05], [01:23.4] and [100:00.123] are colored, but [01:23.4567]
            // is not, because the bracket must follow at most three fraction digits.
            Matcher matcher = Pattern.compile("\\[\\d{1,3}:\\d{2}(\\.\\d{1,3})?]").matcher(text);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return spannable;
        } catch (IOException e) {
            AppDebug.logError("IOUtil", e);
        } finally {
            IoUtil.closeQuietly(reader);
        }
        return null;
    }

    @NonNull
    public static LyricSearchResult loadFromSource(FetchResult source) {
        // Empty content is never parsed; the connection check decides between state 2 (no
        // connection) and state 3.
        if (TextUtils.isEmpty((CharSequence) source.content)) {
            if (!NetworkUtil.isConnected(AppContext.getInstance().getContext())) {
                // 网络不可用
                return LyricReader.createResult(2);
            } else {
                return LyricReader.createResult(3);
            }
        }
        // Non-empty text is parsed, and the parser's code becomes the result state.
        LyricSearchResult searchResult = new LyricSearchResult(new TextLyricSource((String) source.content));
        LyricResult result = new LrcParser().parse(searchResult.getSource());
        searchResult.setResult(result.getCode(), result.getLines());
        return searchResult;
    }

    @NonNull
    public static LyricSearchResult loadFromPath(String path) {
        // A missing file yields state 3, the same state as empty downloaded content, so callers
        // cannot tell the two apart by state alone.
        if (!FileUtil.exists(path)) {
            // 本地不存在
            return LyricReader.createResult(3);
        }
        LyricSearchResult searchResult = new LyricSearchResult(new FileLyricSource(path));
        LyricResult result = new LrcParser().parse(searchResult.getSource());
        searchResult.setResult(result.getCode(), result.getLines());
        return searchResult;
    }

    @NonNull
    public static LyricSearchResult loadFromBytes(byte[] data, String path) {
        // No existence or emptiness check is made here; whatever code LrcParser returns for the
        // bytes becomes the state.
        LyricSearchResult searchResult = new LyricSearchResult(new ByteLyricSource(data, path));
        LyricResult result = new LrcParser().parse(searchResult.getSource());
        searchResult.setResult(result.getCode(), result.getLines());
        return searchResult;
    }

}
