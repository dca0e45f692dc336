/*
 * Supplies a fixed dark variant of the picture theme. Every override returns a constant or a
 * solid-color drawable, so no image is loaded and no color is sampled. prepareBitmaps reports
 * success without doing any work. The background and small drawables are both flat 0xFF2A2A2A
 * fills, a little darker than the 0xFF363636 panel.
 */
package com.prisario.music.model.theme;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import audioplayer.free.music.player.R;

import app.util.AppContext;
import com.lb.library.DensityUtil;
import app.util.DrawableUtil;

public class NightColorTheme extends PictureColorTheme {
    @Override
    public boolean isDarkTheme() {
        return true;
    }

    @Override
    public boolean isBlurred() {
        return false;
    }

    @Override
    public int getPanelColor() {
        return 0xFF363636;
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    @Override
    public boolean prepareBitmaps(Context context) {
        return true;
    }

    @Override
    public Drawable getBitmapDrawable() {
        return new ColorDrawable(0xFF2A2A2A);
    }

    @Override
    public boolean hasPicture() {
        return false;
    }

    @Override
    public Drawable getSmallDrawable() {
        return new ColorDrawable(0xFF2A2A2A);
    }

    @Override
    public boolean isLight() {
        return false;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public boolean hasPictureColor() {
        return false;
    }

    @Override
    public Drawable getPopupDrawable() {
        return AppContext.getInstance().getContext().getResources().getDrawable(R.drawable.popup_bg_night);
    }

    @Override
    public Drawable getRoundedDrawable() {
        return DrawableUtil.createRoundDrawable(DensityUtil.dp2px(AppContext.getInstance().getContext(), 2.0f), 0xFF363636);
    }
}
