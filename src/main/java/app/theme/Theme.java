/*
 * The active theme is seen through int colour getters, boolean flags and Drawable getters.
 * Implementations decide every value. setIndex is the only member that changes state; all others
 * read. isDarkTheme, isLightTheme and isLight are separate queries, and the interface does not fix
 * how they relate.
 */
package app.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The colours and backgrounds of the theme in force. Every screen reads its colours from here.
 */
public interface Theme {

    /** The accent colour, ARGB. */
    int getThemeColor();

    /** The preset colour the theme was made with, ARGB. */
    int getPosition();

    int getIndex();

    /**
     * Pairs with getIndex; the only setter in the interface.
     */
    void setIndex(int index);

    int getType();

    boolean isDarkTheme();

    boolean isLightTheme();

    boolean isLight();

    boolean isTransparent();

    boolean isBlurred();

    boolean isActive();

    boolean isDefault();

    boolean isCustom();

    boolean hasPicture();

    boolean hasPictureColor();

    boolean hasDivider();

    /**
     * The only member that takes a Context, and it returns a boolean rather than a colour or
     * drawable.
     */
    boolean prepareBitmaps(Context context);

    int getTextColor();

    int getTitleColor();

    int getHintColor();

    int getPrimaryTextColor();

    int getSecondaryTextColor();

    int getItemExtraTextColor();

    int getItemDisableTextColor();

    int getExtraTextColor();

    int getTitleExtraColor();

    int getMessageColor();

    int getContentColor();

    int getEditHintColor();

    int getPrimaryColor();

    int getSecondaryColor();

    int getNormalColor();

    int getSelectedColor();

    int getUnselectedColor();

    int getPressedColor();

    int getSelectorColor();

    int getColorStyle();

    int getAltColorStyle();

    int getRippleColor();

    int getHighlightColor();

    int getDividerColor();

    int getLineColor();

    int getStrokeColor();

    int getFillColor();

    int getIconColor();

    int getToolbarIconColor();

    int getImageBackgroundColor();

    int getBackgroundColor();

    int getTitleBackgroundColor();

    int getBarColor();

    int getPanelColor();

    int getLightColor();

    int getElevation();

    int getButtonColor();

    int getButtonTextColor();

    int getButtonBackgroundColor();

    int getDialogStyle();

    int getDialogTextColor();

    int getDialogTextExtraColor();

    int getBottomDialogTextColor();

    int getBottomDialogTextExtraColor();

    int getBottomDialogItemColor();

    int getBottomDialogDividerColor();

    /** Text size step of the lyric and list texts. */
    int getSizeValue();

    /**
     * Six Drawable getters follow. Each returns a Drawable, unlike the int colour getters above,
     * which are values only.
     */
    Drawable getBackgroundDrawable();

    Drawable getBitmapDrawable();

    Drawable getColorDrawable();

    Drawable getDialogBackground();

    Drawable getPopupDrawable();

    Drawable getRoundedDrawable();
}
