/*
 * A clickable layout that opens the app wall and shows a badge with AppWallManager's count of new
 * apps. It registers for data changes while attached and unregisters on detach. It replays a scale
 * animation each time its window becomes visible.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.constraintlayout.widget.ConstraintLayout;

import appwall.AppWallManager;
import appwalldata.AppWallData;

import audioplayer.free.music.player.R;

import com.prisario.appwall.AppWallCountView;

public class AppWallView extends ConstraintLayout implements View.OnClickListener, AppWallData.OnDataChangedListener {

    private final Animation scaleAnimation;
    private AppWallCountView countView;
    /**
     * Starts at GONE so the first VISIBLE callback plays the animation.
     */
    private int windowVisibility = View.GONE;

    public AppWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.appwall_ainm_scale);
        setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // countView stays null until inflation ends, and onDataChanged checks for that.
        countView = findViewById(R.id.main_gift_count);
    }

    @Override
    protected void onAttachedToWindow() {
        // The count is refreshed before the listener is added, so the badge is right even if no
        // change event follows.
        onDataChanged();
        AppWallManager.getInstance().addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Repeated callbacks with an unchanged visibility are ignored, so the animation plays once
        // per change to VISIBLE.
        if (windowVisibility != visibility) {
            windowVisibility = visibility;
            if (visibility == VISIBLE) {
                startAnimation(scaleAnimation);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        AppWallManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        AppWallManager.getInstance().showAppWall(getContext());
    }

    @Override
    public void onDataChanged() {
        if (countView != null) {
            int count = AppWallManager.getInstance().getNewAppCount();
            if (count > 0) {
                countView.setText(String.valueOf(count));
                countView.setVisibility(VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space in the layout when the count
                // is zero or below.
                countView.setVisibility(INVISIBLE);
            }
        }
    }
}
