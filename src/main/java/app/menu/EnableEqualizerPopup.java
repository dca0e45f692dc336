/*
 * A small popup that is not focusable and closes on an outside touch, with a rounded, tinted
 * background, shown below an anchor view. The anchorUp flag picks one of two paths in showPopup:
 * either scroll an ancestor back to its top when the anchor sits above the screen, or dispatch an
 * EqualizerEnableEvent through AudioController. Both paths then show the window as a drop-down 8dp
 * below the anchor.
 */
package app.menu;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewParent;

import audioplayer.free.music.player.R;

import app.audio.control.AudioController;

import com.prisario.music.activity.base.BaseActivity;

import event.EqualizerEnableEvent;

import popup.BasePopupWindow;

import com.lb.library.DensityUtil;
import app.util.DimensionUtils;
import app.util.DrawableUtil;

public class EnableEqualizerPopup extends BasePopupWindow {
    private final int color;
    private final boolean anchorUp;

    public EnableEqualizerPopup(BaseActivity activity, int color, boolean anchorUp) {
        super(activity, true);
        this.color = color;
        this.anchorUp = anchorUp;
    }

    @Override
    protected int getAnimStyle() {
        return R.style.EditMorePopupAnim;
    }

    @Override
    protected Drawable getBackground() {
        // The corner radius is 4dp converted to pixels for this activity, and the fill is the
        // color given to the constructor.
        return DrawableUtil.createRoundDrawable(DensityUtil.dp2px(activity, 4), color);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_enable_equalizer;
    }

    @Override
    protected boolean isFocusable() {
        return false;
    }

    @Override
    protected boolean isOutsideTouchable() {
        return true;
    }

    /**
     * With anchorUp and the anchor above the screen top (negative y), this walks up View parents
     * to the first one that can scroll back up and resets it to (0,0). The walk stops at the
     * first non-View parent. Without anchorUp it dispatches EqualizerEnableEvent instead.
     */
    @Override
    protected void showPopup(View anchor) {
        int[] location = new int[2];
        // location[1] receives the anchor's top edge in screen pixels, which is the value the
        // negative test below reads.
        anchor.getLocationOnScreen(location);
        if (this.anchorUp) {
            if (location[1] < 0) {
                View parentView = anchor;
                while (true) {
                    ViewParent viewParent = parentView.getParent();
                    if (!(viewParent instanceof View)) {
                        break;
                    }
                    parentView = (View) viewParent;
                    if (parentView.canScrollVertically(-1)) {
                        parentView.scrollTo(0, 0);
                        break;
                    }
                }
            }
        } else {
            AudioController.getInstance().dispatchEvent(new EqualizerEnableEvent());
        }
        // In right-to-left layouts the x offset is minus the anchor width, so a 120px-wide anchor
        // shifts the window 120px left; the y offset is 8dp in both directions.
        this.popupWindow.showAsDropDown(anchor, DimensionUtils.isRtl(this.activity) ? -anchor.getWidth() : 0, DensityUtil.dp2px(this.activity, 8));
    }
}
