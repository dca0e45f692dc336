package com.prisario.music.view.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The "locate" button over a list. It starts hidden, shows while the attached list scrolls and
 * the row at the set position (the playing song) is off screen, hides a few seconds after the
 * scrolling stops, and a click scrolls the list to that row. Hosts that must not offer it call
 * setAllowShown(false).
 */
public class RecyclerLocationView extends AppCompatImageView {
    private static final long HIDE_DELAY = 3000L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable hideRunnable = this::hide;
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy != 0) {
                showIfUseful();
            }
        }
    };
    private RecyclerView recyclerView;
    private int position = -1;
    private boolean allowShown = true;

    public RecyclerLocationView(Context context) {
        this(context, null);
    }

    public RecyclerLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        setOnClickListener(v -> {
            if (recyclerView != null) {
                scrollToPosition(recyclerView, position, false);
            }
            hide();
        });
    }

    /**
     * Scrolls the list so the row at position is at the top (or into view when smooth). A
     * position outside the adapter is ignored.
     */
    public static void scrollToPosition(RecyclerView recyclerView, int position, boolean smooth) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter == null || position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (smooth) {
            recyclerView.smoothScrollToPosition(position);
        } else if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    /** Follows the scrolling of this list; attaching again to the same list does nothing. */
    public void attach(RecyclerView recyclerView) {
        if (this.recyclerView == recyclerView) {
            return;
        }
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /** Stops following the list, if it is the attached one, and hides. */
    public void detach(RecyclerView recyclerView) {
        if (this.recyclerView != null && this.recyclerView == recyclerView) {
            recyclerView.removeOnScrollListener(scrollListener);
            this.recyclerView = null;
        }
        hide();
    }

    /** The adapter position to locate; -1 for none. */
    public void setPosition(int position) {
        this.position = position;
        if (position < 0) {
            hide();
        }
    }

    public void setAllowShown(boolean allowShown) {
        this.allowShown = allowShown;
        if (!allowShown) {
            hide();
        }
    }

    private void showIfUseful() {
        if (!allowShown || recyclerView == null || position < 0 || isPositionVisible()) {
            hide();
            return;
        }
        setVisibility(VISIBLE);
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, HIDE_DELAY);
    }

    private boolean isPositionVisible() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            return position >= manager.findFirstVisibleItemPosition()
                    && position <= manager.findLastVisibleItemPosition();
        }
        return recyclerView.findViewHolderForAdapterPosition(position) != null;
    }

    private void hide() {
        removeCallbacks(hideRunnable);
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() != null) {
            return;
        }
        // Without an image from the layout a target mark is drawn; setColorFilter tints it.
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        if (r <= 0) {
            return;
        }
        paint.setStrokeWidth(Math.max(1f, r / 6f));
        paint.setColorFilter(getColorFilter());
        canvas.drawCircle(cx, cy, r * 0.6f, paint);
        canvas.drawLine(cx - r, cy, cx - r * 0.3f, cy, paint);
        canvas.drawLine(cx + r * 0.3f, cy, cx + r, cy, paint);
        canvas.drawLine(cx, cy - r, cx, cy - r * 0.3f, paint);
        canvas.drawLine(cx, cy + r * 0.3f, cx, cy + r, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }
}
