// Stand-in for the maker's utility library (com.lb.library), which no registry serves.
package com.lb.library.configuration;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.widget.OnViewSizeChangeListener;

/**
 * A LinearLayout that tells a listener whenever its size changes, for example after a
 * rotation or another configuration change.
 */
public class ConfigurationLinearLayout extends LinearLayout {

    private OnViewSizeChangeListener onViewSizeChangeListener;

    public ConfigurationLinearLayout(Context context) {
        super(context);
    }

    public ConfigurationLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigurationLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnViewSizeChangeListener(OnViewSizeChangeListener listener) {
        this.onViewSizeChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onViewSizeChangeListener != null) {
            onViewSizeChangeListener.onViewSizeChanged(this, w, h);
        }
    }
}
