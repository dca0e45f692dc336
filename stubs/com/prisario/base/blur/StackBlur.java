// Stand-in for the maker's base library (com.prisario.base), which no registry serves.
package com.prisario.base.blur;

import android.graphics.Bitmap;

/**
 * Stack blur of a bitmap in plain Java: each pixel becomes a triangle-weighted average of its
 * neighbours within the radius, first along rows, then along columns. Edge pixels repeat.
 */
public class StackBlur {

    private final Bitmap source;
    private final int minRadius;
    private final int maxRadius;

    /**
     * @param minRadius smallest radius that {@link #blur(int)} uses
     * @param maxRadius largest radius that {@link #blur(int)} uses
     */
    public StackBlur(Bitmap source, int minRadius, int maxRadius) {
        this.source = source;
        this.minRadius = minRadius;
        this.maxRadius = maxRadius;
    }

    /**
     * Returns a new blurred ARGB_8888 bitmap; the source is left as it is. The radius is clamped
     * to the range given to the constructor.
     */
    public Bitmap blur(int radius) {
        int r = Math.max(minRadius, Math.min(maxRadius, radius));
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        int[] rowsBlurred = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            blurLine(pixels, rowsBlurred, y * width, 1, width, r);
        }
        for (int x = 0; x < width; x++) {
            blurLine(rowsBlurred, pixels, x, width, height, r);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Blurs one row or column (length pixels from start, step apart) of src into dst. The kernel
     * weight at distance i is radius + 1 - |i|, so the weights sum to (radius + 1)^2. Moving one
     * pixel on adds the sum of the next radius + 1 pixels and drops the sum of the last
     * radius + 1 pixels up to the centre.
     */
    private static void blurLine(int[] src, int[] dst, int start, int step, int length, int radius) {
        int divisor = (radius + 1) * (radius + 1);
        for (int shift = 0; shift <= 24; shift += 8) {
            int sum = 0;
            int outSum = 0;
            int inSum = 0;
            for (int i = -radius; i <= radius; i++) {
                int value = channel(src, start, step, length, i, shift);
                sum += (radius + 1 - Math.abs(i)) * value;
                if (i <= 0) {
                    outSum += value;
                } else {
                    inSum += value;
                }
            }
            inSum += channel(src, start, step, length, radius + 1, shift);
            for (int c = 0; c < length; c++) {
                int index = start + c * step;
                int value = (sum + divisor / 2) / divisor;
                dst[index] = (dst[index] & ~(0xFF << shift)) | (value << shift);
                sum += inSum - outSum;
                int next = channel(src, start, step, length, c + 1, shift);
                outSum += next - channel(src, start, step, length, c - radius, shift);
                inSum += channel(src, start, step, length, c + radius + 2, shift) - next;
            }
        }
    }

    /**
     * One 8-bit channel of the pixel at position i of the line, clamped to the line's ends.
     */
    private static int channel(int[] src, int start, int step, int length, int i, int shift) {
        int clamped = i < 0 ? 0 : (i >= length ? length - 1 : i);
        return (src[start + clamped * step] >>> shift) & 0xFF;
    }
}
