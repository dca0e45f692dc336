package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that shades its picture: darker at the top and bottom edges, clear in the
 * middle, so the title, toolbar and buttons drawn over a cover or theme picture stay readable
 * whatever the picture's colours.
 */
public class MaskImageView extends AppCompatImageView {

    /** Black at about 40% at the edges. */
    private static final int EDGE_COLOR = 0x66000000;

    private final Paint maskPaint = new Paint();

    public MaskImageView(Context context) {
        super(context);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        maskPaint.setShader(new LinearGradient(0, 0, 0, h,
                new int[]{EDGE_COLOR, 0, 0, EDGE_COLOR},
                new float[]{0f, 0.35f, 0.65f, 1f},
                Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() != null) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        }
    }
}
