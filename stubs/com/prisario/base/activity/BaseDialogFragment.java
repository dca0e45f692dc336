package com.prisario.base.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lb.library.DensityUtil;
import com.lb.library.ScreenUtil;

/**
 * Stand-in for the maker's base library (no registry serves it): a dialog fragment bound to its
 * host activity T. When the dialog starts, and again on a configuration change, its window takes
 * the style, dim, background, size and soft-input mode of the overridable getters; setupWindow then
 * runs for anything further.
 */
public abstract class BaseDialogFragment<T extends FragmentActivity> extends AppCompatDialogFragment {

    /** The host activity, set on attach; context is the same object. */
    public T activity;
    protected T context;
    /** Whether the dialog's theme is a dark one; known from onCreate. */
    protected boolean darkTheme;

    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (T) requireActivity();
        this.context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, getDialogStyle());
        if (!canShowDialog()) {
            // Removed again without ever opening a window.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
        Context themed = getTheme() != 0 ? new ContextThemeWrapper(context, getTheme()) : context;
        TypedValue value = new TypedValue();
        darkTheme = themed.getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, value, true)
                && value.data == 0;
        onThemeChanged(darkTheme);
    }

    /**
     * Shows the dialog unless the manager has saved its state or is gone, where the commit would
     * throw.
     */
    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        if (!manager.isStateSaved() && !manager.isDestroyed()) {
            super.show(manager, tag);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        applyWindow();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyWindow();
    }

    private void applyWindow() {
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        Drawable background = getBackgroundDrawable();
        if (background != null) {
            window.setBackgroundDrawable(background);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(getDimAmount());
        if (getSoftInputMode() != WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
            window.setSoftInputMode(getSoftInputMode());
        }
        Configuration configuration = getResources().getConfiguration();
        if (isFullScreen()) {
            // Full height over the status bar; the width still comes from getDialogWidth.
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.setLayout(getDialogWidth(configuration), ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            window.setLayout(getDialogWidth(configuration), getDialogHeight(configuration));
        }
        setupWindow(dialog, window);
    }

    /** Style resource of the dialog; 0 takes the host theme's dialog style. */
    protected int getDialogStyle() {
        return 0;
    }

    /** How much the window darkens what lies behind it, 0 to 1. */
    protected float getDimAmount() {
        return 0.6f;
    }

    /** Window background; null keeps the one of the dialog style. */
    protected Drawable getBackgroundDrawable() {
        return null;
    }

    /** Window width in pixels (or a LayoutParams constant): 90% of the short side, at most 480 dp. */
    protected int getDialogWidth(Configuration configuration) {
        return Math.min((int) (ScreenUtil.getShortSide(context) * 0.9f), DensityUtil.dp2px(context, 480f));
    }

    /** Window height in pixels (or a LayoutParams constant); wraps the content. */
    protected int getDialogHeight(Configuration configuration) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /** Soft-input mode of the window; unspecified leaves the style's. */
    protected int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
    }

    /** Whether the window covers the whole height of the screen, status bar included. */
    protected boolean isFullScreen() {
        return false;
    }

    /** Runs after the getters have been applied to the window. */
    protected void setupWindow(Dialog dialog, Window window) {
    }

    /** Whether setupWindow should colour the system bars itself: a full-screen window covers them. */
    protected boolean isTintEnabled() {
        return isFullScreen();
    }

    protected int getStatusColor() {
        return Color.TRANSPARENT;
    }

    protected int getNavigationColor() {
        return Color.TRANSPARENT;
    }

    /** Dark bar icons on a light dialog. */
    protected boolean isLightStatusBar() {
        return !darkTheme;
    }

    protected boolean isLightNavigationBar() {
        return !darkTheme;
    }

    /** Scale of the status bar colour's alpha, 0 to 1. */
    protected float getStatusBarAlpha() {
        return 1f;
    }

    /** Whether the host can still show the dialog; checked when the dialog is created. */
    public boolean canShowDialog() {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * The host activity's manager, for dialogs opened from this one: it stays usable after this
     * dialog is dismissed.
     */
    public FragmentManager getHostFragmentManager() {
        return activity.getSupportFragmentManager();
    }

    /** Called from onCreate with darkTheme, before any view exists. */
    protected void onThemeChanged(boolean isDark) {
    }
}
