/*
 * Implements the Theme colours as fixed white shades, and derives the rest from a few values not
 * defined here: the accent from getIndex, the background and bar from getPanelColor, and the
 * drawables from getBitmapDrawable and getRoundedDrawable. A subclass that overrides one base
 * method changes every method built on it. For example, overriding getThemeColor moves the
 * selected colour, the colour style and the button colour together.
 */
package m4;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.ColorUtils;

import audioplayer.free.music.player.R;

import app.theme.Theme;

/**
 * The colours every theme shares: light text over a dark background, with the accent colour
 * (the index) for selected and active parts. Subclasses supply the background and picture.
 */
public abstract class BaseTheme implements Theme {

    @Override
    public int getThemeColor() {
        // The accent is the index value itself, so getIndex must return a colour int rather than a
        // list position.
        return getIndex();
    }

    @Override
    public int getType() {
        // Returning 0 here keeps isDefault false for any subclass that does not override getType.
        return 0;
    }

    @Override
    public boolean isDarkTheme() {
        // Both dark and light report false; a subclass overrides the one it needs.
        return false;
    }

    @Override
    public boolean isLightTheme() {
        return false;
    }

    @Override
    public boolean isDefault() {
        // Needs type 2 and an index equal to the position; with this class's getType of 0, only a
        // subclass that returns 2 can be the default.
        return getType() == 2 && getIndex() == getPosition();
    }

    @Override
    public boolean isCustom() {
        // True whenever the index differs from the position, whatever the type, so the default
        // check and this one can never both be true.
        return getIndex() != getPosition();
    }

    @Override
    public boolean hasDivider() {
        return true;
    }

    @Override
    public int getPrimaryTextColor() {
        return Color.WHITE;
    }

    @Override
    public int getSecondaryTextColor() {
        // The text and line colours are white that differs only in its alpha byte, so they tint
        // whatever background a subclass draws.
        return 0xB3FFFFFF;
    }

    @Override
    public int getItemExtraTextColor() {
        return 0x80FFFFFF;
    }

    @Override
    public int getItemDisableTextColor() {
        return 0x4DFFFFFF;
    }

    @Override
    public int getExtraTextColor() {
        return 0x80FFFFFF;
    }

    @Override
    public int getTitleExtraColor() {
        return 0x99FFFFFF;
    }

    @Override
    public int getMessageColor() {
        return 0xB3FFFFFF;
    }

    @Override
    public int getContentColor() {
        return Color.WHITE;
    }

    @Override
    public int getEditHintColor() {
        return 0x66FFFFFF;
    }

    @Override
    public int getPrimaryColor() {
        return Color.WHITE;
    }

    @Override
    public int getSecondaryColor() {
        return 0xB3FFFFFF;
    }

    @Override
    public int getNormalColor() {
        return 0x80FFFFFF;
    }

    @Override
    public int getSelectedColor() {
        return getThemeColor();
    }

    @Override
    public int getUnselectedColor() {
        return 0x80FFFFFF;
    }

    @Override
    public int getPressedColor() {
        return 0x33FFFFFF;
    }

    @Override
    public int getSelectorColor() {
        return 0x1AFFFFFF;
    }

    @Override
    public int getColorStyle() {
        return getThemeColor();
    }

    @Override
    public int getAltColorStyle() {
        return getPrimaryColor();
    }

    @Override
    public int getRippleColor() {
        return 0x33FFFFFF;
    }

    @Override
    public int getLineColor() {
        return 0x4DFFFFFF;
    }

    @Override
    public int getStrokeColor() {
        return 0x33FFFFFF;
    }

    @Override
    public int getFillColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public int getToolbarIconColor() {
        return Color.WHITE;
    }

    @Override
    public int getImageBackgroundColor() {
        return 0x1AFFFFFF;
    }

    @Override
    public int getBackgroundColor() {
        // The background follows the panel colour, so a subclass sets both the background and the
        // bar through getPanelColor.
        return getPanelColor();
    }

    @Override
    public int getTitleBackgroundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public int getBarColor() {
        // The panel colour with its alpha replaced by 0xE6. That is below 0xFF, so content shows
        // faintly through the bar.
        return ColorUtils.setAlphaComponent(getPanelColor(), 0xE6);
    }

    @Override
    public int getButtonColor() {
        return getThemeColor();
    }

    @Override
    public int getButtonTextColor() {
        return Color.WHITE;
    }

    @Override
    public int getButtonBackgroundColor() {
        return 0x1AFFFFFF;
    }

    @Override
    public int getDialogStyle() {
        return R.style.MusicDialog;
    }

    @Override
    public int getDialogTextColor() {
        return 0xDEFFFFFF;
    }

    @Override
    public int getDialogTextExtraColor() {
        return 0x8AFFFFFF;
    }

    @Override
    public int getBottomDialogTextColor() {
        return 0xDEFFFFFF;
    }

    @Override
    public int getBottomDialogTextExtraColor() {
        return 0x8AFFFFFF;
    }

    @Override
    public int getBottomDialogItemColor() {
        return 0x1AFFFFFF;
    }

    @Override
    public int getBottomDialogDividerColor() {
        return 0x1AFFFFFF;
    }

    @Override
    public int getSizeValue() {
        return 0;
    }

    @Override
    public Drawable getBackgroundDrawable() {
        // Screen and dialog backgrounds come from the subclass's bitmap and rounded drawables, not
        // from the colours above.
        return getBitmapDrawable();
    }

    @Override
    public Drawable getDialogBackground() {
        return getRoundedDrawable();
    }
}
