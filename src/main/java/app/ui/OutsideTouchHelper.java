/*
 * Watches raw touch events and, while the equalizer SelectBox is unselected, shows
 * EnableEqualizerPopup anchored on that box when the user taps inside one of the registered views.
 * handleTouch records the down position, ignores touches that start on the toolbar, and on the up
 * event compares the travel with the system touch slop. It never consumes events, so normal
 * dispatch continues.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.menu.EnableEqualizerPopup;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SelectBox;

import java.util.ArrayList;
import java.util.List;

import app.theme.ThemeManager;

public class OutsideTouchHelper {
    private final BaseActivity activity;
    /**
     * Screen areas where a tap shows the popup. Their bounds are read at touch time, so views that
     * moved are still matched correctly.
     */
    private final List<View> excludedViews;
    private SelectBox selectBox;
    private float downX;
    private float downY;
    private final float touchSlop;
    private boolean touchStarted;
    private boolean enabled = true;
    private boolean fullScreen = true;
    private int mode;
    private View toolbarView;


    public OutsideTouchHelper(BaseActivity activity) {
        this.activity = activity;
        excludedViews = new ArrayList<>();
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    private boolean isInsideExcludedViews(float touchX, float touchY) {
        int[] location = new int[2];
        for (View view : excludedViews) {
            view.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = left + view.getWidth();
            int bottom = top + view.getHeight();
            // Bounds are inclusive on every edge and in screen coordinates, matching the raw
            // coordinates taken from the event.
            if (touchX >= left && touchX <= right && touchY >= top && touchY <= bottom) {
                return true;
            }
        }
        return false;
    }

    private boolean isInsideToolbar(float touchX, float touchY) {
        View toolbar = toolbarView;
        // When toolbarView is null, the toolbar is looked up by R.id.toolbar on every call.
        if (toolbar == null && activity != null) {
            toolbar = activity.findViewById(R.id.toolbar);
        }
        if (toolbar != null) {
            int[] location = new int[2];
            toolbar.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = left + toolbar.getWidth();
            int bottom = top + toolbar.getHeight();
            return touchX >= left && touchX <= right && touchY >= top && touchY <= bottom;
        }
        return false;
    }

    public void addExcludedViews(View... views) {
        for (View view : views) {
            excludedViews.add(view);
        }
    }

    public void clearExcludedViews() {
        excludedViews.clear();
    }

    public boolean handleTouch(MotionEvent event) {
        if (enabled && selectBox != null) {
            // Once the equalizer box is selected, touches are ignored.
            if (selectBox.isSelected()) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getRawX();
                downY = event.getRawY();
                if (isInsideToolbar(downX, downY)) {
                    touchStarted = false;
                    return false;
                }
                touchStarted = isInsideExcludedViews(downX, downY);
            } else if (event.getAction() == MotionEvent.ACTION_UP && touchStarted) {
                // Only the up event of a touch that began inside a registered view is considered;
                // move events are not tracked.
                float offsetX = event.getRawX() - downX;
                float offsetY = event.getRawY() - downY;
                float distance = (float) Math.sqrt(offsetX * offsetX + offsetY * offsetY);
                // The down-to-up distance must not exceed the touch slop. Offsets of 3 and 4 px
                // give 5 px, which counts as a tap only if the slop is at least 5.
                if (distance <= touchSlop) {
                    int target = mode;
                    // A mode of 0 falls back to the current theme colour; any other mode value is
                    // passed to the popup unchanged.
                    if (target == 0) {
                        target = ThemeManager.getInstance().getTheme().getThemeColor();
                    }
                    new EnableEqualizerPopup(activity, target, fullScreen).show(selectBox);
                }
            }
        }
        return false;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSelectBox(SelectBox selectBox) {
        this.selectBox = selectBox;
    }
}
