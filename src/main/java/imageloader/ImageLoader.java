package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

import app.util.IoUtil;

/**
 * Loads a bitmap at once on the calling thread: decodes it no larger than needed, transforms it and
 * keeps the result in a small memory cache.
 */
public final class ImageLoader {

    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private ImageLoader() {
    }

    /**
     * Returns null when the image can't be read. options may be null; useCache reads and fills the
     * memory cache.
     */
    public static Bitmap load(Context context, ImageRequest request, BitmapFactory.Options options, boolean useCache) throws IOException {
        String key = request.scheme + ":" + request.path + "@" + request.width + "x" + request.height
                + (request.transformation != null ? request.transformation.getKey() : "");
        if (useCache) {
            Bitmap cached = cache.get(key);
            if (cached != null && !cached.isRecycled()) {
                return cached;
            }
        }
        BitmapFactory.Options decodeOptions = options != null ? options : new BitmapFactory.Options();
        decodeOptions.inJustDecodeBounds = true;
        decode(context, request, decodeOptions);
        decodeOptions.inSampleSize = sampleSize(decodeOptions.outWidth, decodeOptions.outHeight, request.width, request.height);
        decodeOptions.inJustDecodeBounds = false;
        decodeOptions.inPreferredConfig = request.config != null ? request.config : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = decode(context, request, decodeOptions);
        if (bitmap != null && request.transformation != null) {
            bitmap = request.transformation.transform(bitmap, request);
        }
        if (bitmap != null && useCache) {
            cache.put(key, bitmap);
        }
        return bitmap;
    }

    private static Bitmap decode(Context context, ImageRequest request, BitmapFactory.Options options) throws IOException {
        if ("assets".equals(request.scheme)) {
            InputStream in = context.getAssets().open(request.path);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                IoUtil.closeQuietly(in);
            }
        }
        return BitmapFactory.decodeFile(request.path, options);
    }

    /** The largest power of two that keeps the image at least as large as wanted. */
    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
        }
        return sample;
    }
}
