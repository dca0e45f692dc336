/*
 * Fades a bitmap vertically by scaling each pixel's alpha with a per-row factor interpolated from
 * paired position and alpha stops. transform reads all pixels, asks alphaAt for each row's factor
 * and writes the result into a pooled ARGB_8888 bitmap. getKey condenses the stops into the cache
 * key. The default instance fades from opaque at the top to fully transparent at the bottom.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import androidx.core.graphics.ColorUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Arrays;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import app.util.AppDebug;

public class GradientAlphaTransformation extends BitmapTransformation {
    public static final GradientAlphaTransformation DEFAULT_INSTANCE;
    private final float[] positions; // [0,1] 递增，0=顶部，1=底部
    /**
     * alphas needs at least as many entries as positions, because alphaAt reads alphas at every
     * positions index.
     */
    private final float[] alphas;

    public GradientAlphaTransformation(float[] positions, float[] alphas) {
        this.positions = positions;
        this.alphas = alphas;
    }

    /**
     * Finds the last stop at or below t = row / height, then interpolates linearly toward the next
     * stop. With the default stops and height 10, row 2 gives t 0.2 and stop 0. The fraction is
     * 0.4, so alpha is 1 + (0.3 - 1) * 0.4 = 0.72. Row 10 gives t 1, which is the last stop, so
     * alpha is 0.
     */
    private float alphaAt(int row, int height) {
        float t = (float) row / height;
        int i = 0;
        for (int j = positions.length - 1; j >= 0; j--) {
            if (t >= positions[j]) {
                i = j;
                break;
            }
        }
        // At or past the last stop, the stop's alpha is returned without the clamp below.
        if (i == positions.length - 1) return alphas[i];
        float span = positions[i + 1] - positions[i];
        // Equal neighbouring positions would divide by zero, so the lower stop's alpha is used
        // instead.
        if (span <= 0) return alphas[i];
        float fraction = (t - positions[i]) / span;

        float alpha = alphas[i] + (alphas[i + 1] - alphas[i]) * fraction;

        // Clamps the result to [0,1] and snaps tiny values to exact zero.
        return alpha < 0.0001f ? 0 : (alpha > 1 ? 1 : alpha);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        try {
            messageDigest.update(getKey().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            messageDigest.update(getKey().getBytes());
        }
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The source bitmap's own size is used; outWidth and outHeight are not.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int[] pixels = new int[width * height];
        toTransform.getPixels(pixels, 0, width, 0, 0, width, height);

        // Dividing by height minus one lets the last row reach t = 1, the final stop.
        int heightMinusOne = height - 1;
        for (int row = 0; row < height; row++) {
            float rowAlpha = alphaAt(row, heightMinusOne);

            if (AppDebug.DEBUG)
                Log.e("GradientAlpha", "transform :" + row + " alpha:" + (int)(rowAlpha * 255));

            for (int col = 0; col < width; col++) {
                int index = row * width + col;
                int color = pixels[index];
                // Scales the existing alpha instead of replacing it, so transparent pixels stay
                // transparent. For example, 255 * 0.72 truncates to 183.
                int alpha = (int) (Color.alpha(color) * rowAlpha);
                pixels[index] = ColorUtils.setAlphaComponent(color, alpha);
            }
        }

        Bitmap newBitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        newBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return newBitmap;
    }

    /**
     * Each stop is multiplied by 100 and truncated before hashing, so stops that agree to two
     * decimals give the same key.
     */
    public String getKey() {
        int[] intPositions = new int[positions.length];
        for (int i = 0; i < positions.length; i++) {
            intPositions[i] = (int) (positions[i] * 100);
        }
        int[] intAlphas = new int[alphas.length];
        for (int i = 0; i < alphas.length; i++) {
            intAlphas[i] = (int) (alphas[i] * 100);
        }
        return "com.prisario.music.model.image.GradientAlphaTransformation." + (Arrays.hashCode(intPositions) * 31 + Arrays.hashCode(intAlphas));
    }

    static {
        float[] positions = {0.f, 0.5f, 0.8f, 1.f};
        float[] alphas = {1.f, 0.3f, 0.01f, 0.f};
        DEFAULT_INSTANCE = new GradientAlphaTransformation( positions, alphas);
    }
}
