/*
 * Glide bitmap transformation that blurs a decoded image by a fixed radius, trying RenderScript
 * first and falling back to a pure-Java blur. The radius is folded into the cache key, so
 * differently blurred results are cached apart.
 */
package app.image;

import android.graphics.Bitmap;
import android.renderscript.RSRuntimeException;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import blur.FastBlur;
import blur.RenderScriptBlur;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import app.util.AppContext;

public class BlurTransformation extends BitmapTransformation {
    /**
     * Shared radius-40 instance, used by ImageLoader's thumbnail loaders.
     */
    public static final BlurTransformation DEFAULT = new BlurTransformation(40);

    private int radius;

    public BlurTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        try {
            // Feeds the radius-bearing key into Glide's disk-cache digest, so two instances with
            // the same radius produce the same digest.
            messageDigest.update(getKey().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            messageDigest.update(getKey().getBytes());
        }
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int width, int height) {
        // A zero or negative radius returns the input bitmap as is.
        if (radius <= 0) return bitmap;
        // Only the FastBlur fallback reads this config, which defaults to ARGB_8888 when the
        // bitmap reports none.
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        try {
            // RenderScript failures surface as RSRuntimeException and route to FastBlur below;
            // other exceptions propagate.
            return RenderScriptBlur.blur(AppContext.getInstance().getContext(), bitmap, radius);
        } catch (RSRuntimeException e) {
            return FastBlur.blur(bitmap, radius, true, config);
        }
    }

    public String getKey() {
        return "com.prisario.music.model.image.BlurTransformation" + radius;
    }
}
