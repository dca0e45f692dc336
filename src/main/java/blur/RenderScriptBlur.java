package blur;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blur entry point for image transformations. RenderScript, which ran this on the GPU, is
 * deprecated and absent from the hosts this app is tested on, so the blur runs in plain Java
 * through {@link FastBlur} on a copy of the bitmap; the source bitmap is left as it is.
 */
public final class RenderScriptBlur {

    private RenderScriptBlur() {
    }

    /** A blurred copy of the bitmap. The plain-Java blur needs no context. */
    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        return FastBlur.blur(bitmap, radius, false, bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888);
    }
}
