/*
 * Subclasses supply getKey. transform returns the source unchanged when there is nothing to size,
 * and otherwise returns a new bitmap of exactly the requested size.
 */
package transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import imageloader.ImageRequest;

/**
 * Scales and centre-crops a decoded bitmap to the requested size; subclasses add their effect
 * and a cache key that names it.
 */
public abstract class BaseTransformation {

    public abstract String getKey();

    public Bitmap transform(Bitmap source, ImageRequest request) {
        if (source == null || request.width <= 0 || request.height <= 0
                || (source.getWidth() == request.width && source.getHeight() == request.height)) {
            return source;
        }
        // The larger ratio makes the image cover both sides. For example, 200x100 into 100x100
        // gives max(0.5, 1.0) = 1.0, so the image is drawn at 200x100 and shifted left by (100 -
        // 200) / 2 = -50, cutting 50 from each side.
        float scale = Math.max(request.width / (float) source.getWidth(), request.height / (float) source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((request.width - source.getWidth() * scale) / 2f, (request.height - source.getHeight() * scale) / 2f);
        Bitmap result = Bitmap.createBitmap(request.width, request.height,
                source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
