package com.prisario.music.model.lrc;

import android.text.TextPaint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lyricmodel.LyricLine;

/**
 * Time-sorted lyric lines as LrcView draws them. Once measured, each line's text is wrapped with
 * newlines to fit the view width.
 */
public class LrcLyrics {

    private final List<LyricLine> lines;
    private final List<String> texts = new ArrayList<>();
    public boolean measured;

    public LrcLyrics(List<LyricLine> lines) {
        this.lines = lines == null ? Collections.emptyList() : lines;
        for (LyricLine line : this.lines) {
            texts.add(line.getText());
        }
    }

    public boolean isEmpty() {
        return lines.isEmpty();
    }

    public int getLineCount() {
        return lines.size();
    }

    public String getText(int index) {
        return texts.get(index);
    }

    public long getTime(int index) {
        return lines.get(index).getTime();
    }

    /**
     * The last line that starts at or before the time; the first line before that, and -1 when
     * there are no lines.
     */
    public int getLineIndex(long time) {
        int index = -1;
        for (int i = 0; i < lines.size() && lines.get(i).getTime() <= time; i++) {
            index = i;
        }
        return lines.isEmpty() ? -1 : Math.max(index, 0);
    }

    /**
     * Breaks every line so that no piece is wider than width.
     */
    public void measure(TextPaint paint, int width) {
        if (width <= 0) {
            return;
        }
        for (int i = 0; i < lines.size(); i++) {
            StringBuilder wrapped = new StringBuilder();
            for (String part : lines.get(i).getText().split("\n")) {
                int start = 0;
                do {
                    int count = Math.max(1, paint.breakText(part, start, part.length(), true, width, null));
                    if (wrapped.length() > 0) {
                        wrapped.append('\n');
                    }
                    wrapped.append(part, start, Math.min(part.length(), start + count));
                    start += count;
                } while (start < part.length());
            }
            texts.set(i, wrapped.toString());
        }
        measured = true;
    }
}
