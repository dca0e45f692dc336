// Stand-in for the maker's image crop library, which no registry serves: its crop screen, which
// here crops at once and shows nothing.
package com.prisario.crop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the picture of a {@link CropHelper} request: the largest centred part of the aspect
 * asked, scaled down to the maximum size, written to the output uri (PNG or WebP by the file's
 * extension, else JPEG). Finishes with RESULT_OK and the output uri, or RESULT_CANCELED when the
 * picture cannot be read or written.
 */
public class CropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri output = request.getParcelableExtra(CropHelper.EXTRA_OUTPUT);
        try {
            crop(request, output);
            setResult(RESULT_OK, new Intent().putExtra(CropHelper.EXTRA_OUTPUT, output));
        } catch (IOException | RuntimeException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private void crop(Intent request, Uri output) throws IOException {
        ContentResolver resolver = getContentResolver();
        Uri source = request.getParcelableExtra(CropHelper.EXTRA_SOURCE);
        int maxBitmapSize = request.getIntExtra(CropHelper.EXTRA_MAX_BITMAP_SIZE, 0);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(source)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not a picture: " + source);
        }
        // Halved while the longest side stays above the limit.
        int sample = 1;
        if (maxBitmapSize > 0) {
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxBitmapSize) {
                sample *= 2;
            }
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = resolver.openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("not a picture: " + source);
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int aspectX = request.getIntExtra(CropHelper.EXTRA_ASPECT_X, 0);
        int aspectY = request.getIntExtra(CropHelper.EXTRA_ASPECT_Y, 0);
        int cropWidth = width;
        int cropHeight = height;
        if (aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX) {
                cropWidth = Math.max(1, (int) ((long) height * aspectX / aspectY));
            } else {
                cropHeight = Math.max(1, (int) ((long) width * aspectY / aspectX));
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);

        int maxWidth = request.getIntExtra(CropHelper.EXTRA_MAX_WIDTH, 0);
        int maxHeight = request.getIntExtra(CropHelper.EXTRA_MAX_HEIGHT, 0);
        float scale = 1f;
        if (maxWidth > 0 && cropWidth > maxWidth) {
            scale = (float) maxWidth / cropWidth;
        }
        if (maxHeight > 0 && cropHeight * scale > maxHeight) {
            scale = (float) maxHeight / cropHeight;
        }
        if (scale < 1f) {
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropWidth * scale)),
                    Math.max(1, Math.round(cropHeight * scale)), true);
        }

        String path = String.valueOf(output.getPath()).toLowerCase();
        Bitmap.CompressFormat format = path.endsWith(".png") ? Bitmap.CompressFormat.PNG
                : path.endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = resolver.openOutputStream(output)) {
            if (out == null || !cropped.compress(format, 90, out)) {
                throw new IOException("cannot write " + output);
            }
        }
    }
}
