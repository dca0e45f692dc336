package popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.prisario.music.activity.base.BaseActivity;

/**
 * A PopupWindow holding the layout of getLayoutId, built each time it is shown: subclasses give
 * the layout, background, animation and touch behaviour, fill the content in onCreateContent and
 * place the window in showPopup (below the anchor by default). With dismissOnClick a tap on the
 * content closes the window.
 */
public abstract class BasePopupWindow {

    protected final BaseActivity activity;
    private final boolean dismissOnClick;
    protected PopupWindow popupWindow;

    protected BasePopupWindow(BaseActivity activity, boolean dismissOnClick) {
        this.activity = activity;
        this.dismissOnClick = dismissOnClick;
    }

    protected abstract int getLayoutId();

    /** The window animation style; -1 is the platform's. */
    protected int getAnimStyle() {
        return -1;
    }

    protected Drawable getBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    protected boolean isFocusable() {
        return true;
    }

    protected boolean isOutsideTouchable() {
        return true;
    }

    /** Fills the inflated content before the window shows. */
    protected void onCreateContent(View contentView) {
    }

    protected void showPopup(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public void show(View anchor) {
        View contentView = activity.getLayoutInflater().inflate(getLayoutId(), null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, isFocusable());
        popupWindow.setBackgroundDrawable(getBackground());
        popupWindow.setOutsideTouchable(isOutsideTouchable());
        popupWindow.setAnimationStyle(getAnimStyle());
        if (dismissOnClick) {
            contentView.setOnClickListener(v -> dismiss());
        }
        onCreateContent(contentView);
        showPopup(anchor);
    }

    protected void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
