/*
 * Drives a vertical ColorProgressBar with synthetic touch events and checks how far a drag moves
 * its progress.
 */
package com.prisario.music.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import audioplayer.free.music.player.R;

@RunWith(RobolectricTestRunner.class)
public class ColorProgressBarTest {

    /** A tall vertical bar without a thumb drawable: the thumb can be grabbed and dragged up. */
    @Test
    public void verticalBarWithoutThumbDrags() {
        // The attribute set turns on vertical mode and supplies no thumb drawable.
        ColorProgressBar bar = new ColorProgressBar(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.cpb_is_vertical, "true").build());
        bar.measure(View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // The bar is laid out 20 px wide and 100 px tall, so each pixel of vertical travel is a
        // hundredth of its range.
        bar.layout(0, 0, 20, 100);
        bar.setProgress(0.5f);
        long now = SystemClock.uptimeMillis();
        // The finger lands at y = 60 and then moves up to y = 50; the expected 0.6 is the starting
        // 0.5 plus 10/100, so an upward drag raises progress by distance over height.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 60, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 10, 50, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 10, 50, 0));
        // The 1e-4 tolerance absorbs float rounding in that division.
        assertEquals(0.6f, bar.getProgress(), 1e-4f);
    }
}
