package imageloader;

import android.graphics.Bitmap;

import transform.BaseTransformation;

/**
 * What to load: a path read from the app's assets ("assets") or the file system ("file"), the
 * size wanted, the pixel format and a transformation applied after decoding.
 */
public class ImageRequest {

    public String scheme;
    public String path;
    public int width;
    public int height;
    public Bitmap.Config config;
    public BaseTransformation transformation;
}
