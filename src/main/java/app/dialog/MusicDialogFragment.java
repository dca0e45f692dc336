package app.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lb.library.ScreenUtil;
import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

import app.audio.control.AudioController;
import app.theme.Theme;
import app.theme.ThemeAware;
import app.theme.ThemeManager;

/**
 * The app's bottom sheet. Its content comes from onCreateContentView; the sheet gets the background
 * of getDialogBackground and the size of getDialogWidth and getDialogHeight. While its view exists
 * it follows the theme (tagged views go through applyThemeAttr) and hears playback changes; the
 * empty callbacks are no-op defaults.
 */
public abstract class MusicDialogFragment extends BaseDialogFragment<BaseActivity> implements ThemeAware, MusicThemeListener {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BottomSheetDialog(context, getTheme());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ThemeManager.getInstance().applyTheme(view, this);
        AudioController.getInstance().addListener(this);
    }

    @Override
    public void onDestroyView() {
        AudioController.getInstance().removeListener(this);
        super.onDestroyView();
    }

    /** The whole width in portrait; the short side in landscape, so the sheet is not stretched. */
    @Override
    protected int getDialogWidth(Configuration configuration) {
        return ScreenUtil.isLandscape(configuration) ? ScreenUtil.getShortSide(context) : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void setupWindow(Dialog dialog, Window window) {
        // The window spans the screen so that the sheet sits at its bottom; the sizes go to the sheet.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View sheet = getSheet();
        if (sheet == null) {
            return;
        }
        Configuration configuration = getResources().getConfiguration();
        ViewGroup.LayoutParams params = sheet.getLayoutParams();
        params.width = getDialogWidth(configuration);
        params.height = getDialogHeight(configuration);
        sheet.setLayoutParams(params);
        sheet.setBackground(getDialogBackground());
        configureBehavior(((BottomSheetDialog) dialog).getBehavior(), ScreenUtil.isLandscape(configuration), ScreenUtil.isTablet(context));
    }

    private View getSheet() {
        Dialog dialog = getDialog();
        return dialog == null ? null : dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
    }

    /** Background of the sheet: the theme's panel colour with the corners of getCornerRadii. */
    protected Drawable getDialogBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ThemeManager.getInstance().getTheme().getPanelColor());
        drawable.setCornerRadii(getCornerRadii());
        return drawable;
    }

    /** Corner radii of the sheet: eight values, an x/y pair per corner from the top left; square here. */
    protected float[] getCornerRadii() {
        return new float[8];
    }

    /** Sets how the sheet opens; here fully expanded, with no collapsed step on the way down. */
    @SuppressWarnings("rawtypes")
    protected void configureBehavior(BottomSheetBehavior behavior, boolean isLandscape, boolean isTablet) {
        behavior.setSkipCollapsed(true);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /** Whether a drag moves the sheet; off while a child view (a seek bar, a scroller) owns the gesture. */
    protected void setDraggable(boolean draggable) {
        Dialog dialog = getDialog();
        if (dialog instanceof BottomSheetDialog) {
            ((BottomSheetDialog) dialog).getBehavior().setDraggable(draggable);
        }
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object tag, View view) {
        return false;
    }

    @Override
    public void updateTheme(Theme theme) {
        View view = getView();
        if (view != null) {
            ThemeManager.getInstance().applyTheme(view, theme, this);
        }
        View sheet = getSheet();
        if (sheet != null) {
            sheet.setBackground(getDialogBackground());
        }
    }

    @Override
    public void onMusicChanged(Music music) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onToggle(boolean toggle) {
    }

    @Override
    public void onDataChanged(Object obj) {
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void onPositionChanged(int index) {
    }
}
