/*
 * Maps a view's tag string to theme colors and backgrounds and applies them to that view. apply is
 * one long chain of string comparisons in which the first matching tag wins, and the boolean
 * helpers return true as soon as their tag matches, which stops the || chains. applyToChildren
 * walks a view tree, handing tagged children to apply and styling untagged ones by widget type
 * before descending into them. Tags that reach the final else branch require the theme to be a
 * PictureColorTheme.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import com.google.android.material.tabs.TabLayout;
import com.prisario.music.activity.ActivityDuplicatedFinder;
import com.prisario.music.activity.ActivityStatusBarLyrics;
import com.prisario.music.activity.SubscriptionManagerActivity;
import com.prisario.music.model.theme.PictureColorTheme;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.index.RecyclerIndexBar;

import app.theme.Theme;
import app.theme.ThemeAware;

import app.util.ColorUtil;
import com.lb.library.DensityUtil;
import app.util.DrawableUtil;
import app.util.ViewUtil;

import app.router.ActivityRouter;

public class ThemeViewApplier implements ThemeAware {

    /**
     * Tags are compared with String.equals, so a non-string tag matches no branch and ends in the
     * final else.
     */
    public static void apply(View view, Theme theme, Object tag) {
        if ("activityBackgroundColor".equals(tag)) {
            Log.d("TAG", "applyChildView: " + theme.getBackgroundDrawable());
            ViewUtil.setBackground(view, theme.getBackgroundDrawable());
        } else if ("activityBlurBackground".equals(tag)) {
            // The cast makes this tag throw ClassCastException unless the theme is a
            // PictureColorTheme.
            ViewUtil.setBackground(view, (PictureColorTheme.class.cast(theme)).getSmallDrawable());
        } else if ("recycler_content".equals(tag)) {
            if (theme.isDarkTheme()) {
                view.setBackgroundColor(0x0dffffff);
            } else {
                view.setBackgroundColor(0x0dffffff);
            }
        } else if ("titleBackgroundColor".equals(tag)) {
            Context context = view.getContext();
            // instanceof on view.getContext() matches only when the context is the activity object
            // itself; these three screens get a transparent title bar.
            if ((context instanceof ActivityDuplicatedFinder) || (context instanceof ActivityStatusBarLyrics)
                    || context instanceof SubscriptionManagerActivity) {
                view.setBackgroundColor(Color.TRANSPARENT);
            } else {
                view.setBackgroundColor(theme.getTitleBackgroundColor());
            }
        } else if ("toolbar".equals(tag)) {
            // The cast assumes a ViewGroup; the toolbar's children are then themed by their tag or
            // by widget type.
            applyToChildren((ViewGroup) view, theme);
        } else if ("tabLayout".equals(tag)) {
            applyTabLayout((TabLayout) view, theme);
        } else if ("themeColor".equals(tag)) {
            int color = theme.getThemeColor();
            // The custom views are tested before the generic ImageView and TextView cases, and
            // only the first matching branch runs.
            if (view instanceof CustomFloatingActionButton) {
                ((CustomFloatingActionButton) view).setNormalColor(color);
            } else if (view instanceof PlayStateView) {
                ((PlayStateView) view).setColor(color);
            } else if (view instanceof ImageView) {
                ImageView.class.cast(view).setColorFilter(color);
            } else if (view instanceof TextView) {
                TextView.class.cast(view).setTextColor(color);
            }
        } else if (applyTextColor(view, "titleColor", tag, theme.getPrimaryTextColor())
                || applyTextColor(view, "itemTextColor", tag, theme.getSecondaryTextColor())
                || applyTextColor(view, "itemTextExtraColor", tag, theme.getItemExtraTextColor())
                || applyTextColor(view, "itemTextDisableColor", tag, theme.getItemDisableTextColor())) {
            // Already processed by helper, nothing else needed here.
        } else if ("itemTextMenuColor".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getItemExtraTextColor());
            } else if (view instanceof ImageView) {
                // Image views get a tint list instead of a color filter. The ripple is added only
                // when a click listener is already set, so this tag must be applied after the
                // listener.
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getItemExtraTextColor()));
                if (view.hasOnClickListeners()) {
                    ViewUtil.setBackground(view, DrawableUtil.createRippleDrawable(Color.TRANSPARENT, theme.getRippleColor()));
                }
            }
        } else if ("recyclerDividerColor".equals(tag)) {
            view.setBackgroundColor(theme.getDividerColor());
        } else if ("itemImageBackgroundColor".equals(tag)) {
            view.setBackgroundColor(theme.getImageBackgroundColor());
        } else if ("itemBackground".equals(tag)) {
            ViewUtil.setBackground(view, DrawableUtil.createRippleDrawable(Color.TRANSPARENT, theme.getRippleColor()));
        } else if ("recyclerIndexBar".equals(tag)) {
            if (view instanceof RecyclerIndexBar) {
                RecyclerIndexBar.class.cast(view).setColors(0x0dffffff, theme.getSecondaryTextColor(), theme.getThemeColor());
                Drawable background = view.getBackground();
                if (background != null) {
                    // The existing background is recolored from the secondary text color at alpha
                    // 13 and set again; a bar without a background keeps none.
                    background.setColorFilter(new LightingColorFilter(ColorUtils.setAlphaComponent(theme.getSecondaryTextColor(), 13), 1));
                    ViewUtil.setBackground(view, background);
                }

            }
        } else if ("settingLumpBackgroundColor".equals(tag)) {
            // Builds a new drawable for each view, filled with white at about 5% alpha and given
            // an 8dp corner radius converted to pixels.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(0x0dffffff);
            drawable.setCornerRadius(DensityUtil.dp2px(view.getContext(), 8));
            ViewUtil.setBackground(view, drawable);
        } else if ("emptyButton".equals(tag)) {
            // 4dp, 1dp, the secondary text color and 0x33000000 are passed to
            // DrawableUtil.createStrokeDrawable; the TextView cast that follows throws for any
            // other view type.
            ViewUtil.setBackground(view, DrawableUtil.createStrokeDrawable(DensityUtil.dp2px(view.getContext(), 4), DensityUtil.dp2px(view.getContext(), 1), theme.getSecondaryTextColor(), 0x33000000));
            TextView.class.cast(view).setTextColor(theme.getSecondaryTextColor());
        } else if ("scanButton".equals(tag)) {
            ViewUtil.setBackground(view, DrawableUtil.createStrokeDrawable(DensityUtil.dp2px(view.getContext(), 4), DensityUtil.dp2px(view.getContext(), 1.5f), theme.getThemeColor(), theme.getRippleColor()));
            TextView.class.cast(view).setTextColor(theme.getSecondaryTextColor());
        } else {
            // The cast happens before any tag is checked, so every tag reaching this point needs a
            // PictureColorTheme, even horizontalButton, which uses only Theme methods.
            final PictureColorTheme pictureTheme = (PictureColorTheme) theme;
            if (applySelectBox(view, "selectBox", tag, theme, pictureTheme.getHintColor())
                    || applyEditText(view, "editText", tag, theme, theme.getSecondaryTextColor(), true)
                    || applyEditText(view, "editText2", tag, theme, theme.getSecondaryTextColor(), false)
                    || applyTextColor(view, "dialogTextColor", tag, theme.getDialogTextColor())
                    || applyTextColor(view, "dialogTextExtraColor", tag, theme.getDialogTextExtraColor())
                    || applySelectBox(view, "dialogSelectBox", tag, theme, pictureTheme.getTextColor())
                    || applyEditText(view, "dialogEditText", tag, theme, theme.getDialogTextColor(), true)
                    || applyTextColor(view, "bottomDialogTextColor", tag, theme.getBottomDialogTextColor())
                    || applyTextColor(view, "bottomDialogTextExtraColor", tag, theme.getBottomDialogTextExtraColor())
                    || applySelectBox(view, "bottomDialogSelectBox", tag, theme, pictureTheme.getTitleColor())) {
                // Already processed by helper, nothing else needed here.
            } else if ("bottomDialogItemBackground".equals(tag)) {
                ViewUtil.setBackground(view, DrawableUtil.createRippleDrawable(Color.TRANSPARENT, theme.getBottomDialogItemColor()));
            } else if ("bottomDialogDividerColor".equals(tag)) {
                view.setBackgroundColor(theme.getBottomDialogDividerColor());
            } else if ("horizontalButton".equals(tag)) {
                // 0x1a alpha is about 10%: dark on transparent themes and light otherwise, drawn
                // with a 50dp radius.
                int buttonColor = theme.isTransparent() ? 0x1a000000 : 0x1affffff;
                int radius = DensityUtil.dp2px(view.getContext(), 50);
                view.setBackground(DrawableUtil.createRoundRect(buttonColor, theme.getRippleColor(), radius));
            }
        }
    }

    /**
     * color drives the highlight and the focused background tint; textColor drives the text and
     * its hint at alpha 127, about half.
     */
    public static void applyEditTextColors(EditText editText, final int color, int textColor, boolean applyColorOnFocus) {
        editText.setTextColor(textColor);
        editText.setHintTextColor(ColorUtils.setAlphaComponent(textColor, 127));
        editText.setHighlightColor(ColorUtils.setAlphaComponent(color, 76));
        if (applyColorOnFocus) {
            // Replaces any focus listener the EditText already had, because a view holds only one.
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        // A missing background makes the next call throw NullPointerException,
                        // which the catch prints instead of crashing.
                        Drawable drawable = v.getBackground();
                        if (!hasFocus) {
                            drawable.clearColorFilter();
                        } else {
                            // SRC_ATOP paints the color over the background's opaque pixels while
                            // focused; losing focus clears the filter and restores the original
                            // look.
                            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Returns true whenever the tag equals tagx, even if the view is not an EditText, so the
     * caller's || chain stops at this tag.
     */
    public static boolean applyEditText(View view, String tagx, Object tag, Theme theme, int textColor, boolean applyColorOnFocus) {
        if (tagx.equals(tag)) {
            if (view instanceof EditText) {
                applyEditTextColors((EditText) view, theme.getThemeColor(), textColor, applyColorOnFocus);
            }
            return true;
        }
        return false;
    }

    public static boolean applySelectBox(View view, String tagx, Object tag, Theme theme, int color) {
        if (tagx.equals(tag)) {
            if (view instanceof ImageView) {
                // The default color, chosen only by theme transparency, is passed first and last
                // to ColorUtil.createColorStateList, with the theme color between.
                int defaultColor = ActivityRouter.getSelectBoxColor(theme.isTransparent());
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtil.createColorStateList(defaultColor, theme.getThemeColor(), defaultColor));
            }
            return true;
        }
        return false;
    }

    /**
     * TextViews get a text color and ImageViews a color filter; other view types are left alone,
     * but the tag still counts as handled.
     */
    public static boolean applyTextColor(View view, String tagx, Object tag, int color) {
        if (tagx.equals(tag)) {
            if (view instanceof TextView) {
                TextView.class.cast(view).setTextColor(color);
            } else if (view instanceof ImageView) {
                ImageView.class.cast(view).setColorFilter(color);
            }
            return true;
        }
        return false;
    }

    /**
     * Recursive: untagged ViewGroups are descended into, while tagged children go to apply and are
     * not descended into unless their tag recurses itself, as toolbar does.
     */
    public static void applyToChildren(ViewGroup viewGroup, Theme theme) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            Object tag = child.getTag();
            if (tag != null) {
                apply(child, theme, tag);
            } else {
                if (child instanceof AppCompatImageButton) {
                    // Toolbar buttons get a ripple in 20% white (0x33ffffff) and an icon
                    // multiplied by the primary text color.
                    ViewUtil.setBackground(child, DrawableUtil.createRippleDrawable(Color.TRANSPARENT, 0x33ffffff));
                    AppCompatImageButton.class.cast(child).setColorFilter(new LightingColorFilter(theme.getPrimaryTextColor(), 1));
                } else if (child instanceof AppCompatImageView) {
                    ViewUtil.setBackground(child, DrawableUtil.createRippleDrawable(Color.TRANSPARENT, 0x33ffffff));
                    AppCompatImageView.class.cast(child).setColorFilter(new LightingColorFilter(theme.getPrimaryTextColor(), 1));
                } else if (child instanceof ActionMenuItemView) {
                    ViewUtil.setBackground(child, DrawableUtil.createRippleDrawable(Color.TRANSPARENT, 0x33ffffff));
                    ActionMenuItemView actionMenuItemView = (ActionMenuItemView) child;
                    actionMenuItemView.setTextColor(theme.getPrimaryTextColor());
                    // Index 0 is the left compound drawable; setting it again with nulls leaves
                    // only that drawable on the view.
                    Drawable drawable = actionMenuItemView.getCompoundDrawables()[0];
                    if (drawable != null) {
                        drawable.setColorFilter(new LightingColorFilter(theme.getPrimaryTextColor(), 1));
                        actionMenuItemView.setCompoundDrawables(drawable, null, null, null);
                    }
                } else if (child instanceof AppCompatTextView) {
                    ViewUtil.setBackground(child, DrawableUtil.createRippleDrawable(Color.TRANSPARENT, 0x33ffffff));
                    AppCompatTextView.class.cast(child).setTextColor(theme.getPrimaryTextColor());
                }

                // This runs after the type-specific styling, so an untagged group is styled first
                // and then its children are styled too.
                if (child instanceof ViewGroup) {
                    applyToChildren((ViewGroup) child, theme);
                }
            }
        }
    }

    public static void applyTabLayout(TabLayout tabLayout, Theme theme) {
        int color = theme.getThemeColor();
        // Unlike the tab handling in TagThemeApplier, unselected tabs here use the primary text
        // color and the selected tab uses the theme color.
        tabLayout.setTabTextColors(theme.getPrimaryTextColor(), color);
        tabLayout.setSelectedTabIndicatorColor(color);
        // The tab views sit one level down, under the layout's first child; if that child is not a
        // ViewGroup, no ripples are set.
        View childAt = tabLayout.getChildAt(0);
        if (childAt instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) childAt;
            for (int i = 0; i < group.getChildCount(); ++i) {
                View child = group.getChildAt(i);
                ViewUtil.setBackground(child, DrawableUtil.createRippleDrawable(Color.TRANSPARENT, theme.getRippleColor()));
            }
        }
    }

    @Override
    public boolean applyThemeAttr(Theme theme, Object tag, View view) {
        // Always returns true, so every tag passed here is reported as handled, including tags
        // that apply does not recognise.
        apply(view, theme, tag);
        return true;
    }
}
