package com.prisario.music.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One-line text that scrolls sideways without needing focus when it is too long; with horizontal
 * scrolling off it ends in an ellipsis instead.
 */
public class MarqueeTextView extends AppCompatTextView {

    private boolean scrollable = true;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setMarqueeRepeatLimit(-1);
        setHorizontalScrollable(true);
    }

    public void setHorizontalScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        setEllipsize(scrollable ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
    }

    /** The marquee only runs in a focused view, so a scrolling one claims focus. */
    @Override
    public boolean isFocused() {
        return scrollable || super.isFocused();
    }
}
