/*
 * Keeps its own copy of the letters, and setLetters replaces it, clears any highlight and asks for
 * a new layout. Measuring asks for a bar 20 dp wide with 18 dp per letter. When the bar gets less
 * height than that, cellHeight shrinks every cell, and columnTop centres the column in the padded
 * space. onDraw and select both use these two values, so a touch maps onto the letter drawn under
 * it. Touches set selectedIndex, which makes onDraw draw the shade and the highlighted letter;
 * lifting or cancelling clears it.
 */
package com.prisario.music.view.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The letter index beside a list. It draws its letters in a column, centred; touching or
 * dragging over a letter highlights it, shades the bar, and tells the listener, which scrolls
 * the list to that section. With no letters it draws nothing and takes no touches.
 */
public class RecyclerIndexBar extends View {
    /** Told when a touch moves onto another letter. */
    public interface OnIndexSelectedListener {
        void onIndexSelected(RecyclerIndexBar indexBar, int index, String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float maxCellHeight;
    private final float maxTextSize;
    private final List<String> letters = new ArrayList<>();
    private int backgroundColor = 0x0D000000;
    private int textColor = 0xFF808080;
    private int selectedColor = 0xFF2196F3;
    /**
     * -1 means no letter is touched; onDraw then draws no shade and no highlighted letter.
     */
    private int selectedIndex = -1;
    private OnIndexSelectedListener listener;

    public RecyclerIndexBar(Context context) {
        this(context, null);
    }

    public RecyclerIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        maxCellHeight = 18 * density;
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Colours of the shade shown while touched, of the letters, and of the touched letter. */
    public void setColors(int backgroundColor, int textColor, int selectedColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.selectedColor = selectedColor;
        invalidate();
    }

    public void setLetters(List<String> letters) {
        this.letters.clear();
        if (letters != null) {
            this.letters.addAll(letters);
        }
        selectedIndex = -1;
        requestLayout();
        invalidate();
    }

    public void setOnIndexSelectedListener(OnIndexSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = Math.round(20 * getResources().getDisplayMetrics().density) + getPaddingLeft() + getPaddingRight();
        // Math.max keeps one cell of height when there are no letters; at density 2, five letters
        // ask for 180 px plus padding.
        int height = Math.round(maxCellHeight * Math.max(1, letters.size())) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float cellHeight() {
        int space = getHeight() - getPaddingTop() - getPaddingBottom();
        // Cells fill the space evenly when 18 dp each would not fit: 30 letters in 400 px get 13.3
        // px cells. With no letters the result is 0, which select treats as nothing to hit.
        return letters.isEmpty() ? 0 : Math.min(maxCellHeight, space / (float) letters.size());
    }

    /** Top of the letter column, which is centred in the bar. */
    private float columnTop() {
        int space = getHeight() - getPaddingTop() - getPaddingBottom();
        // When the cells have shrunk to fit, the column fills the space and its top is the top
        // padding; otherwise the spare height is split equally above and below.
        return getPaddingTop() + (space - cellHeight() * letters.size()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.isEmpty()) {
            return;
        }
        if (selectedIndex >= 0) {
            // A radius of half the width turns the shade's short ends into semicircles.
            float radius = getWidth() / 2f;
            paint.setColor(backgroundColor);
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
        }
        float cell = cellHeight();
        float top = columnTop();
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // The text is 80% of the cell height, but never larger than 11 sp, so shrunken cells get
        // smaller letters.
        paint.setTextSize(Math.min(maxTextSize, cell * 0.8f));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative, so this puts the baseline where the glyphs are centred in the cell:
        // the cell height plus the text height, halved, measured from the cell's top.
        float baselineOffset = (cell - metrics.ascent - metrics.descent) / 2f;
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == selectedIndex ? selectedColor : textColor);
            paint.setFakeBoldText(i == selectedIndex);
            canvas.drawText(letters.get(i), cx, top + cell * i + baselineOffset, paint);
        }
        paint.setFakeBoldText(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // This keeps the parent from taking over the gesture once the finger moves, so
                    // a drag along the bar keeps choosing letters.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                select(event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                select(event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedIndex = -1;
                invalidate();
                break;
            default:
                break;
        }
        // Returning true, including for ACTION_DOWN, keeps the rest of the gesture coming to this
        // view.
        return true;
    }

    private void select(float y) {
        float cell = cellHeight();
        if (cell <= 0) {
            return;
        }
        int index = (int) Math.floor((y - columnTop()) / cell);
        // Clamping lets a finger above or below the column choose the first or last letter: a
        // touch above the top gives a negative index, which becomes 0.
        index = Math.max(0, Math.min(letters.size() - 1, index));
        // The listener hears only when the finger reaches another letter, not on every move inside
        // the same cell.
        if (index == selectedIndex) {
            return;
        }
        selectedIndex = index;
        invalidate();
        if (listener != null) {
            listener.onIndexSelected(this, index, letters.get(index));
        }
    }
}
