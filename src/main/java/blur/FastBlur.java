package blur;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap in plain Java. Each axis gets two box blurs of half the radius, which together
 * weigh the neighbours within the radius in a triangle, close to a Gaussian blur. Pixels past the
 * edges repeat the edge pixel.
 */
public final class FastBlur {

    private FastBlur() {
    }

    /**
     * Blurs the bitmap with the radius in pixels. With canReuseInBitmap and a mutable bitmap the
     * result is written into it; otherwise into a copy of the given config. A radius below 1
     * returns the bitmap (or its copy) unblurred.
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap, Bitmap.Config config) {
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable()
                ? sentBitmap : sentBitmap.copy(config != null ? config : Bitmap.Config.ARGB_8888, true);
        if (bitmap == null || radius < 1) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int boxRadius = (radius + 1) / 2;
        for (int pass = 0; pass < 2; pass++) {
            for (int y = 0; y < height; y++) {
                boxBlur(pixels, buffer, y * width, 1, width, boxRadius);
            }
            for (int x = 0; x < width; x++) {
                boxBlur(buffer, pixels, x, width, height, boxRadius);
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages each pixel of one row or column (length pixels from start, step apart) of src
     * with its neighbours within the radius, into dst, keeping a running sum per channel.
     */
    private static void boxBlur(int[] src, int[] dst, int start, int step, int length, int radius) {
        int window = radius * 2 + 1;
        int sumA = 0, sumR = 0, sumG = 0, sumB = 0;
        for (int i = -radius; i <= radius; i++) {
            int color = src[start + clamp(i, length) * step];
            sumA += color >>> 24;
            sumR += (color >> 16) & 0xff;
            sumG += (color >> 8) & 0xff;
            sumB += color & 0xff;
        }
        for (int i = 0; i < length; i++) {
            dst[start + i * step] = ((sumA / window) << 24) | ((sumR / window) << 16)
                    | ((sumG / window) << 8) | (sumB / window);
            int out = src[start + clamp(i - radius, length) * step];
            int in = src[start + clamp(i + radius + 1, length) * step];
            sumA += (in >>> 24) - (out >>> 24);
            sumR += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
            sumG += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
            sumB += (in & 0xff) - (out & 0xff);
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
