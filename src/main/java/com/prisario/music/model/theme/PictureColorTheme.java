/*
 * Describes a theme backed by a background picture that a path string identifies. A full bitmap
 * and a small bitmap are loaded from it, and a color is sampled from the small one. prepareBitmaps
 * must run before the drawable getters, since getBitmapDrawable and getSmallDrawable wrap whatever
 * bitmaps are stored, together with tintColor. The sampled pictureColor decides the panel color
 * and, through hasPictureColor and isActive, the title and subtitle colors. The path also decides
 * the type, equality and where the image comes from. copy and the Parcelable methods carry the
 * path and display settings but not the sampled color.
 */
package com.prisario.music.model.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.graphics.ColorUtils;

import audioplayer.free.music.player.R;

import compat.DrawableLoader;

import m4.BaseTheme;

import app.util.AppContext;
import util.ColorCheck;
import com.lb.library.DensityUtil;
import app.util.DrawableUtil;
import app.util.FileUtil;
import q8.StringUtil;

import app.theme.BitmapUtils;
import app.theme.ScaledBitmapDrawable;
import app.theme.ThemeManager;

public class PictureColorTheme extends BaseTheme implements Parcelable {

    /**
     * Type codes returned by getType, chosen from the path prefix.
     */
    public static int TYPE_SKIN = 2;
    public static int TYPE_LOCAL = 3;
    public static int TYPE_NETWORK = 4;
    private int extra;
    private int index;
    private int position;
    private String path;
    private Bitmap bitmap;
    private Bitmap smallBitmap;
    /**
     * Translucent black passed along with each bitmap to ScaledBitmapDrawable.
     */
    private int tintColor = 0x30000000;
    /**
     * Passed to the loader for the full bitmap; the small bitmap always uses 80.
     */
    private int sampleSize = 0;
    /**
     * Starts at -1 and is handed to pickColor as the fallback value when sampling.
     */
    private int pictureColor = -1;

    @Override
    public int getDividerColor() {
        return 0x0DFFFFFF;
    }

    @Override
    public int getIconColor() {
        return 0x99FFFFFF;
    }

    @Override
    public Drawable getPopupDrawable() {
        return DrawableLoader.getDrawable(AppContext.getInstance().getContext(), R.drawable.popup_bg);
    }

    @Override
    public Drawable getRoundedDrawable() {
        return DrawableUtil.createRoundDrawable(DensityUtil.dp2px(AppContext.getInstance().getContext(), 12.0f), getPanelColor());
    }

    @Override
    public boolean isLight() {
        return false;
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    @Override
    public int getPanelColor() {
        // A sampled color that ColorCheck accepts is returned as is; only otherwise is an overlay
        // composited below.
        if (!ColorCheck.isUnusable(pictureColor)) {
            return pictureColor;
        }
        // darken the sampled picture color with a translucent black overlay
        if (path.endsWith("bg_021") || path.endsWith("bg_022")) {
            return ColorUtils.compositeColors(0x33000000, pictureColor);
        }
        return ColorUtils.compositeColors(0x66000000, pictureColor);
    }

    @Override
    public int getElevation() {
        return -1;
    }

    @Override
    public int getHighlightColor() {
        return 0x33FFFFFF;
    }

    @Override
    public boolean isBlurred() {
        return false;
    }

    @Override
    public boolean prepareBitmaps(Context context) {
        // Each bitmap is loaded only when absent, so repeated calls, and copies made with redo,
        // reuse the stored ones. The color is sampled only when the small bitmap is first loaded.
        // Returns false if either load leaves its field null.
        if (this.bitmap == null) {
            this.bitmap = BitmapUtils.loadThemeBitmap(context, this, sampleSize);
        }
        if (this.smallBitmap == null) {
            this.smallBitmap = BitmapUtils.loadThemeBitmap(context, this, 80);
            this.pictureColor = BitmapUtils.pickColor(this.smallBitmap, this.pictureColor);
        }
        return this.bitmap != null && this.smallBitmap != null;
    }

    @Override
    public Drawable getBitmapDrawable() {
        return new ScaledBitmapDrawable(bitmap, tintColor);
    }

    @Override
    public boolean hasPicture() {
        return true;
    }

    public int getHintColor() {
        return 0xB3FFFFFF;
    }

    @Override
    public int getTextColor() {
        return 0x8AFFFFFF;
    }

    @Override
    public int getLightColor() {
        return 0x00FFFFFF;
    }

    public int getTitleColor() {
        // Opaque light gray once a picture color has been sampled, otherwise 70% white.
        return isActive() ? 0xFFD4D4D4 : 0xB3FFFFFF;
    }

    public int getSubtitleColor() {
        return isActive() ? 0xFFD4D4D4 : 0xB3FFFFFF;
    }

    @Override
    public Drawable getColorDrawable() {
        return new ColorDrawable(getPanelColor());
    }


    public PictureColorTheme copy(boolean redo) {
        // Keeps the night subclass, so copying a night theme gives a night theme. pictureColor is
        // not copied, so the copy reports no picture color until prepareBitmaps samples again.
        // Bitmaps are shared only when redo is true.
        PictureColorTheme element = this instanceof NightColorTheme ? new NightColorTheme() : new PictureColorTheme();
        element.position = position;
        element.index = index;
        element.path = path;
        element.extra = extra;
        element.tintColor = tintColor;
        element.sampleSize = sampleSize;
        if (redo) {
            element.bitmap = bitmap;
            element.smallBitmap = smallBitmap;
        }
        return element;
    }

    public Drawable getSmallDrawable() {
        return new ScaledBitmapDrawable(smallBitmap, tintColor);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public int getTintColor() {
        return tintColor;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int getType() {
        // "skin" is tested first, and a path beginning with "https" also counts as network. Any
        // other path is local.
        if (path.startsWith("skin")) {
            return TYPE_SKIN;
        }
        if (path.startsWith("http")) {
            return TYPE_NETWORK;
        }
        return TYPE_LOCAL;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requiring the exact class means a night theme never equals a plain picture theme with
        // the same path.
        if (o == null || getClass() != o.getClass()) return false;
        PictureColorTheme that = (PictureColorTheme) o;
        if (isDarkTheme() != that.isDarkTheme()) {
            return false;
        }
        // Two network themes are equal when their file names match, even if the rest of the
        // address differs.
        if (getType() == TYPE_NETWORK && that.getType() == getType()) {
            return StringUtil.isEqual(FileUtil.getFileName(path), FileUtil.getFileName(that.path));
        }
        return path != null ? path.equals(that.path) : that.path == null;
    }

    @Override
    public int hashCode() {
        // Network themes hash by file name, as equals compares them.
        String key = path != null && getType() == TYPE_NETWORK ? FileUtil.getFileName(path) : path;
        // The dark flag is mixed in because equals also compares it.
        return (key != null ? key.hashCode() : 0) * 31 + (isDarkTheme() ? 1 : 0);
    }

    @Override
    public boolean isActive() {
        return hasPictureColor();
    }

    @Override
    public boolean hasPictureColor() {
        return !ColorCheck.isUnusable(pictureColor);
    }

    @Override
    public String toString() {
        return "PictureColorTheme{" +
                ", path='" + path + '\'' +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in the Parcel constructor; extra, pictureColor
        // and the bitmaps are not written.
        dest.writeString(this.path);
        dest.writeInt(this.index);
        dest.writeInt(this.position);
        dest.writeInt(this.tintColor);
        dest.writeInt(this.sampleSize);
    }

    public PictureColorTheme() {
    }

    protected PictureColorTheme(Parcel in) {
        this.path = in.readString();
        this.index = in.readInt();
        this.position = in.readInt();
        this.tintColor = in.readInt();
        this.sampleSize = in.readInt();
    }

    public static final Parcelable.Creator<PictureColorTheme> CREATOR = new Parcelable.Creator<PictureColorTheme>() {
        @Override
        public PictureColorTheme createFromParcel(Parcel source) {
            // Always builds the base class, so a NightColorTheme read back from a parcel is a
            // plain PictureColorTheme.
            return new PictureColorTheme(source);
        }

        @Override
        public PictureColorTheme[] newArray(int size) {
            return new PictureColorTheme[size];
        }
    };


    public Object getImageSource(int type) {
        // A bundled resource id, when ThemeManager has one for the path, takes precedence over any
        // path form. Otherwise skin paths become asset paths and other paths are returned
        // unchanged.
        int resId = ThemeManager.getBackgroundResId(path);
        if (resId != 0) {
            return resId;
        }
        return getType() == PictureColorTheme.TYPE_SKIN ? "/android_asset/" + path : path;
    }
}
