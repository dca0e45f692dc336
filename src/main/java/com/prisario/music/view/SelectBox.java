/*
 * Draws a check box as a ring and keeps its on/off state in the view's own selected state. The
 * constructor installs a generated state-list image, unless the layout already supplied one, and
 * makes a tap flip the state. Both the public setSelected and taps go through the private
 * two-argument setSelected, which tells the listener only when the state really changes and says
 * whether a tap caused it.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lb.library.DensityUtil;

/**
 * A check box drawn as an image: a ring when off, a filled ring when on. A tap toggles it; the
 * listener hears every change, from a tap or from code.
 */
public class SelectBox extends AppCompatImageView {

    public interface OnSelectChangedListener {
        void onSelectChanged(SelectBox selectBox, boolean fromUser, boolean selected);
    }

    private OnSelectChangedListener listener;

    public SelectBox(Context context) {
        this(context, null);
    }

    public SelectBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getDrawable() == null) {
            setImageDrawable(createDrawable(context));
        }
        // The tap passes fromUser as true, so a listener can tell taps apart from setSelected
        // calls made in code.
        setOnClickListener(v -> setSelected(!isSelected(), true));
    }

    private static Drawable createDrawable(Context context) {
        int size = DensityUtil.dp2px(context, 20);
        int stroke = DensityUtil.dp2px(context, 2);
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setSize(size, size);
        ring.setStroke(stroke, 0xff9e9e9e);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xff3e6bff);
        LayerDrawable checked = new LayerDrawable(new Drawable[]{ring, dot});
        // Insetting the dot by twice the stroke width on each side leaves a gap inside the ring;
        // with a 2 px stroke the dot sits 4 px in from every edge.
        checked.setLayerInset(1, stroke * 2, stroke * 2, stroke * 2, stroke * 2);
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, and the empty state set below
        // matches everything, so the selected entry must be added first.
        drawable.addState(new int[]{android.R.attr.state_selected}, checked);
        drawable.addState(new int[0], ring);
        return drawable;
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        setSelected(selected, false);
    }

    private void setSelected(boolean selected, boolean fromUser) {
        // This is read before super.setSelected, because afterwards isSelected already returns the
        // new value and no change would be seen.
        boolean changed = selected != isSelected();
        super.setSelected(selected);
        if (changed && listener != null) {
            listener.onSelectChanged(this, fromUser, selected);
        }
    }
}
