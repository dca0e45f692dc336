/*
 * Loads a theme's background picture at screen size, shrunk and blurred by a blur level, and picks
 * an accent color from the bottom of a bitmap. loadThemeBitmap fills an ImageRequest from the
 * screen size and the theme, then attaches a BlurTransformation with the same blur value. That one
 * number therefore drives both the downscaling and the blur radius.
 */
package app.theme;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.palette.graphics.Palette;

import com.prisario.base.blur.StackBlur;
import com.prisario.music.model.theme.PictureColorTheme;

import download.DownloadHelper;

import imageloader.ImageLoader;
import imageloader.ImageRequest;

import transform.BaseTransformation;

import app.util.AppDebug;
import util.ColorCheck;
import com.lb.library.ScreenUtil;

public abstract class BitmapUtils {

    public static Bitmap loadThemeBitmap(Context context, PictureColorTheme theme, int blur) {
        try {
            int width = ScreenUtil.getScreenWidth(context);
            int height = ScreenUtil.getScreenHeight(context);
            if (blur > 0) {
                float screenWidth = width;
                // Each blur step removes width/50 pixels, with an 80 pixel floor. For a 1080 wide
                // screen, blur 10 gives 1080 - 216 = 864, which the next line rounds down to 840.
                // Blur 50 or more lands on 80. The height is then scaled by the same ratio to keep
                // the aspect.
                width = (int) Math.max(80.0F, screenWidth - width * blur / 50.0F);
                // 宽度取40的倍数
                width = width / 40 * 40;
                height = (int) (width / screenWidth * height);
            }
            ImageRequest imageLoaderRequest = new ImageRequest();
            imageLoaderRequest.config = Bitmap.Config.ARGB_8888;
            imageLoaderRequest.width = width;
            imageLoaderRequest.height = height;
            // Skin themes are read from assets and all other types from files. Network themes use
            // the download cache path for their stored path.
            imageLoaderRequest.scheme = theme.getType() == PictureColorTheme.TYPE_SKIN ? "assets" : "file";
            if (theme.getType() == PictureColorTheme.TYPE_NETWORK) {
                imageLoaderRequest.path = DownloadHelper.getCachePath(theme.getPath());
            } else {
                imageLoaderRequest.path = theme.getPath();
            }
            imageLoaderRequest.transformation = new BlurTransformation(blur);
            // Any failure is logged and yields null, so callers must handle a missing bitmap.
            return ImageLoader.load(context, imageLoaderRequest, null, true);
        } catch (Exception e) {
            AppDebug.logError("BitmapUtils", e);
            return null;
        }
    }

    /**
     * 从图片底部四分之一区域取色，取不到合适的颜色时返回默认值
     */
    public static int pickColor(Bitmap bitmap, int defaultValue) {
        if (bitmap != null) {
            try {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Palette palette = Palette.from(bitmap).addFilter((color, hsl) -> !ColorCheck.isUnusable(color)).
                        setRegion(0, 3 * height / 4, width, height).generate();
                // Both getters fall back to defaultValue when no such swatch exists, so a usable
                // defaultValue is often returned here already. The bottom-row pixel probes below
                // matter mainly when defaultValue itself is unusable.
                int mutedColor = palette.getMutedColor(defaultValue);
                if (!ColorCheck.isUnusable(mutedColor)) {
                    return mutedColor;
                }
                int vibrantColor = palette.getVibrantColor(defaultValue);
                if (!ColorCheck.isUnusable(vibrantColor)) {
                    return vibrantColor;
                }
                int pixel = bitmap.getPixel(width / 2, height - 1);
                if (!ColorCheck.isUnusable(pixel)) {
                    return pixel;
                }
                int pixel2 = bitmap.getPixel(0, height - 1);
                if (!ColorCheck.isUnusable(pixel2)) {
                    return pixel2;
                }
                int pixel3 = bitmap.getPixel(width - 1, height - 1);
                if (!ColorCheck.isUnusable(pixel3)) {
                    return pixel3;
                }
            } catch (Exception e) {
                AppDebug.logError("BitmapUtils", e);
            }
        }

        return defaultValue;
    }

    public static class BlurTransformation extends BaseTransformation {
        private final int blurRadius;

        public BlurTransformation(int blurRadius) {
            this.blurRadius = blurRadius;
        }

        @Override
        public String getKey() {
            // The radius is part of the key, so results for different blur levels are kept apart.
            return "BlurTransformation.com.prisario.music.model.image" + blurRadius;
        }

        @Override
        public Bitmap transform(Bitmap source, ImageRequest imageLoaderRequest) {
            Bitmap bitmap = super.transform(source, imageLoaderRequest);
            if (bitmap == null || bitmap.isRecycled()) {
                return null;
            }
            // Radii of 2 or less count as no blur and return the base-transformed bitmap, which
            // also covers blur 0 from loadThemeBitmap.
            if (blurRadius <= 2) {
                return bitmap;
            }
            StackBlur stackBlur = new StackBlur(bitmap, 1, 100);
            return stackBlur.blur(blurRadius);
        }
    }

}
