/*
 * Gives dialog fragments colours from the current theme. onViewCreated hands the view tree to
 * ThemeManager with this dialog as the ThemeAware handler, and applyThemeAttr turns each
 * recognised key into colours from the Theme it is given. A recognised key returns true and
 * anything else returns false. The background is read from ThemeManager's current theme, and the
 * dialog may show only while the host activity is available.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;
import androidx.core.widget.ImageViewCompat;

import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.music.activity.base.BaseActivity;

import app.router.ActivityRouter;

import app.theme.CollectionUtil;
import app.theme.Theme;
import app.theme.ThemeAware;
import app.theme.ThemeManager;

import app.util.ColorUtil;
import app.util.DrawableUtil;
import app.util.EditTextUtils;
import app.util.ViewUtil;

public abstract class ActivityThemedDialog extends BaseDialogFragment<BaseActivity> implements ThemeAware {
    @Override
    protected float getDimAmount() {
        // Fixed dim strength behind the dialog, whatever the theme.
        return 0.5f;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // Read from the current theme on every call, so it follows the theme in force when the
        // base class asks.
        return ThemeManager.getInstance().getTheme().getDialogBackground();
    }

    @Override
    public boolean canShowDialog() {
        // Showing depends only on the host activity's own availability check.
        return activity.isActivityAvailable();
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object key, View view) {
        // Keys are matched with equals against string literals, so a key that is not one of these
        // strings falls through to return false. Each pair of names is two spellings for the same
        // handling.
        if ("dialogTitle".equals(key) || "dialogTitleColor".equals(key)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTextColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getTextColor()));
            }
            // True is returned even when the view is neither TextView nor ImageView, so the key
            // counts as handled although nothing changed.
            return true;
        } else if ("dialogMessage".equals(key) || "dialogMessageColor".equals(key)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getMessageColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getMessageColor()));
            }
            return true;
        } else if ("dialogButton".equals(key)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getThemeColor());
                // Buttons get theme-coloured text and a ripple background that is transparent at
                // rest, with the theme's background colour as the ripple.
                ViewUtil.setBackground(view, DrawableUtil.createRippleDrawable(Color.TRANSPARENT, theme.getBackgroundColor()));
            }
            return true;
        } else if ("dialogConfirm".equals(key)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(Color.WHITE);
                // Confirm uses white text on a round rect filled with the theme colour, with the
                // unlit pressed colour; cancel below passes isLightTheme() to the pressed colour
                // instead.
                ViewUtil.setBackground(view, DrawableUtil.createRoundRect(theme.getThemeColor(), CollectionUtil.getPressedColor(false), 1000.0F));
            }
            return true;
        } else if ("dialogCancel".equals(key)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.isLightTheme() ? 0xDE000000 : 0xCCFFFFFF);
                ViewUtil.setBackground(view, DrawableUtil.createRoundRect(theme.isLightTheme() ? 0x0D000000 : 0x0DFFFFFF, CollectionUtil.getPressedColor(theme.isLightTheme()), 1000.0F));
            }
            return true;
        } else if ("dialogItemBackground".equals(key)) {
            // No type check here: any View gets the ripple background.
            ViewUtil.setBackground(view, DrawableUtil.createRippleDrawable(Color.TRANSPARENT, theme.getBackgroundColor()));
            return true;
        } else if ("dialogItem".equals(key)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTextColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getTextColor()));
            }
            return true;
        } else if ("dialogSelectBox".equals(key)) {
            if (view instanceof ImageView) {
                // The unselected colour comes from ActivityRouter for light or dark. It goes in
                // first and third place of the state list, with the theme colour in second.
                int unselectedColor = ActivityRouter.getSelectBoxColor(theme.isLightTheme());
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(unselectedColor, theme.getThemeColor(), unselectedColor));
            } else if (view instanceof AppCompatCheckBox) {
                int unselectedColor = ActivityRouter.getSelectBoxColor(theme.isLightTheme());
                CompoundButtonCompat.setButtonTintList((AppCompatCheckBox) view, ColorUtil.createColorStateList(unselectedColor, theme.getThemeColor(), unselectedColor));
            }
            return true;
        } else if ("dialogDivider".equals(key) || "dialogDividerColor".equals(key)) {
            // A ListView draws dividers between its rows, so the divider drawable is set instead
            // of the list background. setDivider takes the colour's height of -1, so the list's
            // own divider height is put back.
            if (view instanceof ListView) {
                int dividerHeight = ((ListView) view).getDividerHeight();
                ((ListView) view).setDivider(new ColorDrawable(theme.getDividerColor()));
                ((ListView) view).setDividerHeight(dividerHeight);
            } else {
                // Any non-list view is treated as a plain divider line and filled solid.
                view.setBackgroundColor(theme.getDividerColor());
            }
            return true;
        } else if ("dialogEditText".equals(key)) {
            // The view must be an EditText; the cast throws ClassCastException for any other type.
            EditTextUtils.setColors((EditText) view, theme.getTextColor(), theme.getThemeColor());
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View container, Bundle savedInstanceState) {
        // The base setup runs first so the view tree is complete before the theme is applied to
        // it.
        super.onViewCreated(container, savedInstanceState);
        ThemeManager.getInstance().applyTheme(container, this);
    }
}
