/*
 * Draws a round download control whose look follows an int state set from outside: setState
 * chooses what onDraw paints and hides the view in state 3, while setProgress clamps the share
 * that the progress arc sweeps. Both setters invalidate, so the next draw shows the change.
 */
package com.prisario.music.model.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round download button over a theme picture. States: 0 not downloaded (a down arrow), 1 waiting
 * (an empty ring), 2 downloading (a ring filling with the progress), 3 downloaded (hidden, so the
 * picture underneath takes the taps).
 */
public class DownloadProgressView extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int state;
    private float progress;

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(0x80000000);
        linePaint.setColor(0xFFFFFFFF);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        // GONE takes the view out of layout and touch, so taps reach the picture beneath; any
        // other state makes it visible again.
        setVisibility(state == 3 ? GONE : VISIBLE);
        invalidate();
    }

    /** The share downloaded, 0 to 1. */
    public void setProgress(float progress) {
        // Clamped to 0..1 so the arc never sweeps backwards or past a full circle; 1.3 becomes 1
        // and -0.2 becomes 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The smaller half-size keeps the circle inside the view; a view with no size returns
        // before anything is drawn.
        float radius = Math.min(cx, cy);
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius, fillPaint);
        // The ring sits two stroke widths inside the edge: a 2dp stroke at density 2 is 4px, so a
        // 40px radius gives a 32px ring.
        float inner = radius - linePaint.getStrokeWidth() * 2;
        ring.set(cx - inner, cy - inner, cx + inner, cy + inner);
        if (state == 0) {
            float arm = radius * 0.4f;
            canvas.drawLine(cx, cy - arm, cx, cy + arm, linePaint);
            canvas.drawLine(cx - arm * 0.6f, cy + arm * 0.4f, cx, cy + arm, linePaint);
            canvas.drawLine(cx + arm * 0.6f, cy + arm * 0.4f, cx, cy + arm, linePaint);
        } else if (state == 1) {
            // The same paint draws the arrow and the arc, so the faint alpha is put back right
            // after the track is drawn.
            linePaint.setAlpha(0x66);
            canvas.drawOval(ring, linePaint);
            linePaint.setAlpha(0xFF);
        } else if (state == 2) {
            linePaint.setAlpha(0x66);
            canvas.drawOval(ring, linePaint);
            linePaint.setAlpha(0xFF);
            // Starts at -90 degrees, the top, and sweeps clockwise; progress 0.25 fills from
            // twelve to three o'clock.
            canvas.drawArc(ring, -90f, 360f * progress, false, linePaint);
        }
    }
}
