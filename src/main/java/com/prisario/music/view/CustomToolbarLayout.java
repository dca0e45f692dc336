/*
 * A vertical layout that inflates a status-bar spacer and a Toolbar, then installs the Toolbar as
 * an activity's support action bar. onFinishInflate picks the two children by position, so the
 * inflated layout must put the Space first and the Toolbar second. setupToolbar, or initToolbar
 * which adds a back icon, stores the ActionBar. Until then, setTitle writes to the Toolbar
 * directly.
 */
package com.prisario.music.view;

import android.content.Context;
import android.os.Build;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import audioplayer.free.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.ScreenUtil;

public class CustomToolbarLayout extends LinearLayout {

    private Toolbar toolbar;
    private ActionBar actionBar;
    private Space spaceView;

    public CustomToolbarLayout(Context context) {
        this(context, null);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.layout_custom_toolbar, this);
    }

    public final Toolbar getToolbar() {
        return toolbar;
    }

    public final void initToolbar(BaseActivity bar, String title) {
        setupToolbar(bar, title, R.drawable.vector_menu_back, new BackClickListener(bar));
    }

    public final void setupToolbar(BaseActivity bar, String title, int leftIcon, View.OnClickListener leftIconListener) {
        Space statusSpace = spaceView;
        // From API 19 the spacer is given the status bar height; on older versions it keeps its
        // inflated size.
        if (Build.VERSION.SDK_INT >= 19) {
            // the space reserves room for the status bar
            final LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getStatusBarHeight(statusSpace.getContext()));
            if (statusSpace != null) {
                statusSpace.setLayoutParams(params);
            }
        }

        toolbar.setTitle(title);
        bar.setSupportActionBar(toolbar);
        actionBar = bar.getSupportActionBar();
        // An icon id of 0 leaves the Toolbar without a navigation icon or click listener.
        if (leftIcon != 0) {
            toolbar.setNavigationIcon(leftIcon);
            toolbar.setNavigationOnClickListener(leftIconListener);
        }

    }

    public final void setTitle(String title) {
        // Once the Toolbar is the support action bar, titles go through the ActionBar.
        if (actionBar != null) {
            actionBar.setTitle(title);
        } else {
            toolbar.setTitle(title);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child 0 is the Space and child 1 is the Toolbar, both inflated by the constructor.
        this.spaceView = (Space) getChildAt(0);
        this.toolbar = (Toolbar) getChildAt(1);
        toolbar.setTitleTextAppearance(getContext(), R.style.M_Toolbar_Title);
    }

}
