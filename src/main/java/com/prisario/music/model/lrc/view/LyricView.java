package com.prisario.music.model.lrc.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.prisario.music.model.lrc.LrcLyrics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.lyric.LyricSearchResult;

import display.LyricContent;
import display.TextLyric;

import lyricmodel.LyricLine;

/**
 * Scrolling lyric view. Timed lyrics keep the line being sung in the middle, drawn in the current
 * colour; lyrics without times stay still, or creep on a line every few seconds while auto scroll
 * is on. A message (TextLyric) is shown centred instead of lyrics. The user can drag the lines;
 * following resumes a moment after the finger lifts.
 */
public class LyricView extends View {

    /** Told each time the view receives a new lyric, with the search result it came from. */
    public interface OnLyricTextChangeListener {
        void onLyricTextChanged(LyricSearchResult result);
    }

    /** Lyric lines to show, as LyricCallbacks builds them from a search result. */
    public static class LineLyric extends LyricContent {
        private final List<LyricLine> lines;

        public LineLyric(List<LyricLine> lines) {
            this.lines = lines == null ? Collections.emptyList() : lines;
        }
    }

    /** Untimed lyrics move on one line this often while auto scroll is on. */
    private static final int UNTIMED_LINE_MS = 4000;
    /** After a drag, following the playback waits this long. */
    private static final int RESUME_DELAY_MS = 3000;

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private final Runnable resumeFollow = () -> {
        userScrolling = false;
        scrollToLine(true);
    };
    private LyricContent content;
    private LrcLyrics lyrics;
    private boolean timed;
    private float[] lineTops = new float[0];
    private float[] lineHeights = new float[0];
    private int currentColor = 0xFFFFFFFF;
    private int normalColor = 0x99FFFFFF;
    private int align = 1;
    private int time;
    private int timeOffset;
    private int currentLine = -1;
    private boolean autoScroll;
    /** The content's y that sits in the middle of the view. */
    private float scrollCenter;
    private ValueAnimator scrollAnimator;
    private OnLyricTextChangeListener textChangeListener;
    private float downX, downY, lastY;
    private boolean dragging;
    private boolean userScrolling;

    public LyricView(Context context) {
        this(context, null);
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public void setOnLyricTextChangeListener(OnLyricTextChangeListener listener) {
        textChangeListener = listener;
    }

    /**
     * Shows lines (LineLyric), a message (TextLyric) or nothing (null), starting from the top.
     */
    public void setLyric(LyricContent content, LyricSearchResult result) {
        this.content = content;
        if (content instanceof LineLyric) {
            List<LyricLine> lines = ((LineLyric) content).lines;
            lyrics = new LrcLyrics(lines);
            timed = false;
            for (LyricLine line : lines) {
                timed |= line.getTime() > 0;
            }
            if (!timed) {
                // Text without times creeps on row by row, so each row is a line of its own.
                List<LyricLine> rows = new ArrayList<>();
                for (LyricLine line : lines) {
                    for (String row : line.getText().split("\n")) {
                        rows.add(new LyricLine(-1, row));
                    }
                }
                lyrics = new LrcLyrics(rows);
            }
        } else if (content instanceof TextLyric) {
            lyrics = new LrcLyrics(Collections.singletonList(new LyricLine(0, ((TextLyric) content).getText())));
            timed = false;
        } else {
            lyrics = null;
        }
        currentLine = -1;
        userScrolling = false;
        removeCallbacks(resumeFollow);
        layoutLines();
        scrollCenter = lineHeights.length > 0 ? lineHeights[0] / 2 : 0;
        currentLine = findLine();
        scrollToLine(false);
        if (textChangeListener != null) {
            textChangeListener.onLyricTextChanged(result);
        }
    }

    /** Whether lyric lines, not a message or nothing, are shown. */
    public boolean isLyricLoaded() {
        return content instanceof LineLyric && lyrics != null && !lyrics.isEmpty();
    }

    public void setCurrentTextColor(int color) {
        currentColor = color;
        invalidate();
    }

    public void setNormalTextColor(int color) {
        normalColor = color;
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(int size) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        layoutLines();
        scrollToLine(false);
    }

    /** 0 left, 1 centre, 2 right. */
    public void setTextAlign(int align) {
        this.align = align;
        invalidate();
    }

    /** A Typeface style: 0 normal, 1 bold, 2 italic, 3 bold italic. */
    public void setTextTypeface(int style) {
        paint.setTypeface(Typeface.defaultFromStyle(style));
        layoutLines();
        scrollToLine(false);
    }

    /** Milliseconds added to the playback time before the line is looked up. */
    public void setTimeOffset(int offset) {
        timeOffset = offset;
        updateLine();
    }

    public void setCurrentTime(int time) {
        this.time = time;
        updateLine();
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        updateLine();
    }

    private void updateLine() {
        int line = findLine();
        if (line != currentLine) {
            currentLine = line;
            scrollToLine(true);
            invalidate();
        }
    }

    private int findLine() {
        if (!isLyricLoaded()) {
            return -1;
        }
        if (timed) {
            return lyrics.getLineIndex(time + (long) timeOffset);
        }
        return autoScroll ? Math.min(Math.max(0, time) / UNTIMED_LINE_MS, lyrics.getLineCount() - 1) : -1;
    }

    /**
     * Wraps the lines to the width and works out where each one starts.
     */
    private void layoutLines() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (lyrics == null || width <= 0) {
            lineTops = new float[0];
            lineHeights = new float[0];
            invalidate();
            return;
        }
        lyrics.measure(paint, width);
        int count = lyrics.getLineCount();
        float rowHeight = paint.getFontSpacing();
        float gap = rowHeight * 0.8f;
        lineTops = new float[count];
        lineHeights = new float[count];
        float top = 0;
        for (int i = 0; i < count; i++) {
            lineTops[i] = top;
            lineHeights[i] = lyrics.getText(i).split("\n", -1).length * rowHeight;
            top += lineHeights[i] + gap;
        }
        invalidate();
    }

    /**
     * Brings the current line (or the first, or a message's middle) to the centre, unless the user
     * holds the lines.
     */
    private void scrollToLine(boolean animate) {
        if (userScrolling || lineTops.length == 0) {
            return;
        }
        float target;
        if (content instanceof TextLyric) {
            int last = lineTops.length - 1;
            target = (lineTops[last] + lineHeights[last]) / 2;
        } else if (currentLine >= 0) {
            target = lineTops[currentLine] + lineHeights[currentLine] / 2;
        } else {
            // Untimed lyrics stay where they are while nothing moves them.
            return;
        }
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        if (!animate || !isAttachedToWindow()) {
            scrollCenter = target;
            invalidate();
            return;
        }
        scrollAnimator = ValueAnimator.ofFloat(scrollCenter, target);
        scrollAnimator.setDuration(300);
        scrollAnimator.addUpdateListener(animation -> {
            scrollCenter = (float) animation.getAnimatedValue();
            invalidate();
        });
        scrollAnimator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutLines();
        if (lineHeights.length > 0) {
            // Lyrics set before the first layout start with their first line in the middle.
            scrollCenter = Math.max(scrollCenter, lineHeights[0] / 2);
        }
        scrollToLine(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(resumeFollow);
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lyrics == null || lineTops.length != lyrics.getLineCount()) {
            return;
        }
        float x;
        if (align == 0) {
            paint.setTextAlign(Paint.Align.LEFT);
            x = getPaddingLeft();
        } else if (align == 2) {
            paint.setTextAlign(Paint.Align.RIGHT);
            x = getWidth() - getPaddingRight();
        } else {
            paint.setTextAlign(Paint.Align.CENTER);
            x = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        }
        float rowHeight = paint.getFontSpacing();
        float shift = getHeight() / 2f - scrollCenter;
        for (int i = 0; i < lineTops.length; i++) {
            float top = lineTops[i] + shift;
            if (top > getHeight() || top + lineHeights[i] < 0) {
                continue;
            }
            paint.setColor(i == currentLine && timed ? currentColor : normalColor);
            float baseline = top - paint.ascent();
            for (String row : lyrics.getText(i).split("\n", -1)) {
                canvas.drawText(row, x, baseline, paint);
                baseline += rowHeight;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!dragging && isLyricLoaded() && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(event.getX() - downX)) {
                    dragging = true;
                    userScrolling = true;
                    removeCallbacks(resumeFollow);
                    if (scrollAnimator != null) {
                        scrollAnimator.cancel();
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging && lineTops.length > 0) {
                    int last = lineTops.length - 1;
                    float max = lineTops[last] + lineHeights[last] / 2;
                    scrollCenter = Math.max(lineHeights[0] / 2, Math.min(max, scrollCenter - (event.getY() - lastY)));
                    invalidate();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    if (timed || autoScroll) {
                        postDelayed(resumeFollow, RESUME_DELAY_MS);
                    }
                } else if (Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
                    // A tap on a touchable message goes to the message, anything else is a click.
                    if (content instanceof TextLyric && ((TextLyric) content).isTouchable()
                            && ((TextLyric) content).getClickListener() != null) {
                        ((TextLyric) content).getClickListener().onClick(this);
                    } else {
                        performClick();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    postDelayed(resumeFollow, RESUME_DELAY_MS);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
