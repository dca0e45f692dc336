package com.prisario.music.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.library.DensityUtil;

import app.ads2.MusicPreferences;

/**
 * One settings row: a title, a tips text at the end and, for a switch, a select box. The layout
 * gives the title as android:title and makes a switch with android:checkable="true" (default from
 * android:checked). A switch keeps its state in MusicPreferences under its id's name, such as
 * "preference_volume_fade".
 */
public class PreferenceItemView extends LinearLayout {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    public interface OnPreferenceChangedListener {
        void onPreferenceChanged(PreferenceItemView itemView, boolean newValue);
    }

    private final TextView titleView;
    private final TextView tipsView;
    private final SelectBox selectBox;
    private final boolean checkable;
    private OnPreferenceChangedListener listener;
    private boolean silent;

    public PreferenceItemView(Context context) {
        this(context, null);
    }

    public PreferenceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(DensityUtil.dp2px(context, 56));
        int padding = DensityUtil.dp2px(context, 16);
        setPadding(padding, 0, padding, 0);
        setClickable(true);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setText(readText(attrs, "title"));
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        tipsView = new TextView(context);
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tipsView.setAlpha(0.6f);
        tipsView.setText(readText(attrs, "summary"));
        addView(tipsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        selectBox = new SelectBox(context);
        // Taps go to the row, not to the box.
        selectBox.setClickable(false);
        LayoutParams boxParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        boxParams.leftMargin = DensityUtil.dp2px(context, 12);
        addView(selectBox, boxParams);

        checkable = attrs != null && attrs.getAttributeBooleanValue(ANDROID, "checkable", false);
        selectBox.setVisibility(checkable ? VISIBLE : GONE);
        if (checkable) {
            setDefaultValue(attrs.getAttributeBooleanValue(ANDROID, "checked", false));
        }
    }

    private CharSequence readText(AttributeSet attrs, String name) {
        if (attrs == null) {
            return null;
        }
        int resId = attrs.getAttributeResourceValue(ANDROID, name, 0);
        return resId != 0 ? getContext().getText(resId) : attrs.getAttributeValue(ANDROID, name);
    }

    private String getKey() {
        try {
            return getId() == NO_ID ? null : getResources().getResourceEntryName(getId());
        } catch (Resources.NotFoundException e) {
            // An id made in code names no resource.
            return null;
        }
    }

    /**
     * Shows the stored state, or the given value when nothing is stored yet.
     */
    public void setDefaultValue(boolean value) {
        String key = getKey();
        super.setSelected(key == null ? value : MusicPreferences.getInstance().getBoolean(key, value));
    }

    /**
     * Makes the row a switch that toggles on tap, stores its state and tells the listener.
     */
    public void setOnPreferenceChangedListener(OnPreferenceChangedListener listener) {
        this.listener = listener;
        setOnClickListener(v -> setSelected(!isSelected()));
    }

    /**
     * Shows and stores the state; the listener hears a change.
     */
    @Override
    public void setSelected(boolean selected) {
        boolean changed = selected != isSelected();
        super.setSelected(selected);
        String key = getKey();
        if (checkable && key != null) {
            MusicPreferences.getInstance().putBoolean(key, selected);
        }
        if (changed && !silent && listener != null) {
            listener.onPreferenceChanged(this, selected);
        }
    }

    /**
     * Like setSelected, without telling the listener.
     */
    public void setSelectedSilently(boolean selected) {
        silent = true;
        setSelected(selected);
        silent = false;
    }

    public void setTips(int resId) {
        setTips(getContext().getText(resId));
    }

    public void setTips(CharSequence tips) {
        tipsView.setText(tips);
    }

    public TextView getTipsView() {
        return tipsView;
    }

    public SelectBox getSelectBox() {
        return selectBox;
    }
}
