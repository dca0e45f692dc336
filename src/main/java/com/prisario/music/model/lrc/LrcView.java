/*
 * Draws song lyrics centred in the view. The current entry is highlighted in the middle, and
 * earlier and later entries stack above and below it until they would run off the edge. Without
 * lyrics, plain text is drawn through a StaticLayout instead. setTime and setLyrics choose
 * currentLine through getLineIndex and call postInvalidate. setText drops the lyrics and switches
 * to text mode. onDraw measures the lyrics once against the padded width before drawLyrics runs.
 * onMeasure turns a wrap-content height into getLyricsHeight.
 */
package com.prisario.music.model.lrc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import app.res.attrs.style.Styleable;

import com.lb.library.DensityUtil;

/**
 * Lint is silenced because onDraw builds a StaticLayout and drawLyrics splits strings on every
 * frame.
 */
@SuppressLint("DrawAllocation")
public class LrcView extends View {

    protected LrcLyrics lyrics;
    private long time;
    protected CharSequence text;
    protected StaticLayout staticLayout;
    protected TextPaint layoutPaint;
    protected TextPaint normalPaint; // 非高亮显示行的字体大小和颜色
    protected TextPaint highlightPaint; // 高亮显示行的字体大小和颜色
    /**
     * This starting value is always overwritten by initAttributes: it becomes the attribute value
     * (default 5), or 4 when there are no attributes.
     */
    protected int visibleLines = 3; // 要显示的行数,一半显示在高亮行之前,一半显示在后面
    protected float lineGap; // 每行之间的空余距离
    protected float highlightTextSize; // 高亮部分文字大小
    protected float normalTextSize;// 非高亮部分默认的文字大小
    protected int currentLine = 0; // 当前显示的歌词行
    private boolean wrapContentHeight;

    public LrcView(Context context) {
        super(context);
        initAttributes(null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public LrcView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    /**
     * Turns a wanted vertical centre into a text baseline. For example, with top = -20, bottom = 6
     * and descent = 5, a centre of 100 gives 100 - 5 + 13 = 108.
     */
    private static float centerBaseline(Paint pt, float centerY) {
        Paint.FontMetrics fontMetrics = pt.getFontMetrics();
        float baseY = centerY - fontMetrics.descent;
        return baseY + (fontMetrics.bottom - fontMetrics.top) / 2;
    }

    private void drawLyrics(Canvas canvas) {
        float x = 0, y = 0;
        final int originHeight = getHeight();
        // One lyric entry can hold several lines separated by "\n", and each line is drawn as its
        // own row.
        final String[] highlightText = lyrics.getText(currentLine).split("\n");
        TextPaint paint = highlightPaint;
        if (highlightText != null && highlightText.length != 0) {
            // y keeps the total height of the highlighted block
            y = highlightText.length * paint.getTextSize() + (highlightText.length - 1) * lineGap;
            boolean needRestore = false;
            // Only a single-line view shrinks a block that is too tall. With a height of 60 and
            // two rows of 30 plus a gap of 10, y = 70, so scale = 60/70 - 0.2/2 ≈ 0.76, taken
            // about the centre.
            if (visibleLines == 1 && y > getHeight()) {
                float scale = (float) getHeight() / y - (0.2f / highlightText.length);
                needRestore = true;
                canvas.save();
                canvas.scale(scale, scale, getWidth() / 2, getHeight() / 2);
            }
            // The centre of the first row is the top of the vertically centred block plus half a
            // row. With a height of 200, y = 70 and a size of 30: 65 + 15 = 80.
            float lineY = (getHeight() - y) / 2.0f + paint.getTextSize() / 2;
            for (String text : highlightText) {
                x = getWidth() / 2;
                canvas.drawText(text, x, centerBaseline(paint, lineY), paint);
                lineY += paint.getTextSize() + lineGap;
            }
            if (needRestore) {
                canvas.restore();
            }
        }
        x = getWidth() / 2;
        float deltaY = normalTextSize + lineGap;
        // Earlier entries are walked backwards, and the rows of each entry bottom-up. The first
        // centre sits one gap plus half a row above the block. With a height of 200, y = 70, a gap
        // of 10 and a size of 20: 65 - 10 - 10 = 45.
        float upY = (originHeight - y) / 2.0f - lineGap - normalTextSize / 2.0f;
        for (int i = currentLine - 1; i >= 0; i--) {
            final String string = lyrics.getText(i);
            final String[] vs = string.split("\n");
            for (int j = vs.length - 1; j >= 0; j--) {
                // A row is drawn only while its centre stays more than half a row below the top.
                // The break leaves only the inner loop, but no later row passes the test, because
                // upY no longer changes.
                if (upY > normalTextSize / 2.0f) {
                    canvas.drawText(vs[j], x, centerBaseline(normalPaint, upY), normalPaint);
                    upY -= deltaY;
                } else {
                    break;
                }
            }
        }

        // Later entries mirror the walk above, starting below the block. With the same numbers:
        // 135 + 10 + 10 = 155. Rows stop once a centre would reach 200 - 10 = 190.
        float downY = (originHeight + y) / 2 + lineGap;
        downY += normalTextSize / 2;
        for (int i = currentLine + 1; i < lyrics.getLineCount(); i++) {
            final String string = lyrics.getText(i);
            final String[] vs = string.split("\n");
            for (int j = 0; j < vs.length; j++) {
                if (downY < (originHeight - normalTextSize / 2)) {
                    canvas.drawText(vs[j], x, centerBaseline(normalPaint, downY), normalPaint);
                    downY += deltaY;
                } else {
                    break;
                }
            }
        }
    }

    /**
     * The attribute indexes 0 to 5 follow Styleable.LRC_VIEW. The fallback dimensions there are
     * raw pixels. The path without attributes converts sp and dp to pixels.
     */
    private void initAttributes(AttributeSet attrs) {
        int normalTextColor = Color.WHITE;
        int highlightTextColor = Color.rgb(0xf9, 0xef, 0x7c);
        if (attrs != null) {
            final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, Styleable.LRC_VIEW);
            normalTextSize = typedArray.getDimension(0, 20);
            highlightTextSize = typedArray.getDimension(1, 30);
            visibleLines = typedArray.getInteger(5, 5);
            lineGap = typedArray.getDimension(4, 10);
            normalTextColor = typedArray.getColor(2, Color.WHITE);
            highlightTextColor = typedArray.getColor(3, Color.rgb(0xf9, 0xef, 0x7c));
            typedArray.recycle();
        } else {
            normalTextSize = DensityUtil.spToPx(getContext(), 18);
            highlightTextSize = DensityUtil.spToPx(getContext(), 20);
            visibleLines = 4;
            lineGap = DensityUtil.dp2px(getContext(), 6);
        }

        normalPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setTextSize(normalTextSize);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setColor(normalTextColor);
        normalPaint.setTypeface(Typeface.DEFAULT);

        // No alignment is set on this paint; the StaticLayout's ALIGN_CENTER centres the plain
        // text.
        layoutPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        layoutPaint.setTextSize(normalTextSize);
        layoutPaint.setColor(normalTextColor);

        highlightPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setTextSize(highlightTextSize);
        highlightPaint.setTextAlign(Paint.Align.CENTER);
        highlightPaint.setColor(highlightTextColor);
        highlightPaint.setTypeface(Typeface.DEFAULT);
    }

    public final int getLyricsHeight() {
        // Room for one highlighted row, visibleLines - 1 normal rows and visibleLines + 1 gaps.
        // For example, 30 + 20 * 4 + 10 * 6 = 170.
        return (int) (highlightTextSize + normalTextSize * (visibleLines - 1) + lineGap * (visibleLines + 1));
    }

    /**
     * @param mills:毫秒
     */
    public synchronized final void setTime(long mills) {
        // The time is kept even without lyrics, so that a later setLyrics can place currentLine.
        time = mills;
        if (lyrics != null) {
            currentLine = lyrics.getLineIndex(time);
            // An index of -1 skips the redraw request.
            if (currentLine == -1) {
                return;
            }
        }
        postInvalidate();
    }

    public final void setLyrics(LrcLyrics l) {
        lyrics = l;
        if (lyrics != null) {
            currentLine = lyrics.getLineIndex(time);
        }
        postInvalidate();
    }

    public final void setText(CharSequence text) {
        this.text = text;
        // Clearing the layout makes onDraw rebuild it for the new text at the current width.
        staticLayout = null;
        currentLine = 0;
        lyrics = null;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lyrics != null && !lyrics.isEmpty()) {
            // Measuring runs once per lyrics object, with the width at its first draw.
            if (!lyrics.measured) {
                lyrics.measure(highlightPaint, getWidth() - getPaddingLeft() - getPaddingRight());
            }
            drawLyrics(canvas);
        } else {
            if (staticLayout == null && text != null) {
                // The layout is built here because the width is only known after layout;
                // onSizeChanged clears it when the width changes.
                staticLayout = new StaticLayout(text, layoutPaint, getWidth() - getPaddingLeft() - getPaddingRight(),
                        Layout.Alignment.ALIGN_CENTER, 1.0f, 0f, true);
            }
            if (staticLayout != null) {
                canvas.save();
                // Moves the layout so that it sits vertically centred, using integer halves of
                // both heights.
                canvas.translate(getPaddingLeft(), (getHeight() / 2 - staticLayout.getHeight() / 2));
                staticLayout.draw(canvas);
                canvas.restore();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // AT_MOST (wrap_content) becomes an exact height that fits visibleLines rows.
        if (heightSpecMode == MeasureSpec.AT_MOST) {
            wrapContentHeight = true;
            int lineHeight = getLyricsHeight();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(lineHeight, MeasureSpec.EXACTLY);
        } else {
            wrapContentHeight = false;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A layout built for another width is dropped and rebuilt on the next draw.
        if (staticLayout != null && staticLayout.getWidth() != w) {
            staticLayout = null;
        }
    }

}
