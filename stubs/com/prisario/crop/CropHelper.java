// Stand-in for the maker's image crop library, which no registry serves. It crops without a
// screen of its own: the centre of the picture, at the aspect asked.
package com.prisario.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds a crop request: of(source, output), the aspect and size limits, then start(activity,
 * requestCode). {@link CropActivity} writes the cropped picture to output and the activity gets it
 * back in onActivityResult, where getOutput reads its uri.
 */
public class CropHelper {

    static final String EXTRA_SOURCE = "com.prisario.crop.Source";
    static final String EXTRA_OUTPUT = "com.prisario.crop.Output";
    static final String EXTRA_ASPECT_X = "com.prisario.crop.AspectX";
    static final String EXTRA_ASPECT_Y = "com.prisario.crop.AspectY";
    static final String EXTRA_MAX_WIDTH = "com.prisario.crop.MaxWidth";
    static final String EXTRA_MAX_HEIGHT = "com.prisario.crop.MaxHeight";
    static final String EXTRA_MAX_BITMAP_SIZE = "com.prisario.crop.MaxBitmapSize";

    /** Further settings of a crop. */
    public static class CropOptions {
        private int maxBitmapSize;

        /** The longest side, in pixels, that the picture is decoded at before cropping. */
        public void setMaxBitmapSize(int maxBitmapSize) {
            this.maxBitmapSize = maxBitmapSize;
        }
    }

    private final Intent intent = new Intent();

    private CropHelper(Uri source, Uri output) {
        intent.putExtra(EXTRA_SOURCE, source);
        intent.putExtra(EXTRA_OUTPUT, output);
    }

    public static CropHelper of(Uri source, Uri output) {
        return new CropHelper(source, output);
    }

    /** The cropped picture's width to height ratio. */
    public CropHelper withAspectRatio(int x, int y) {
        intent.putExtra(EXTRA_ASPECT_X, x);
        intent.putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    /** The cropped picture is scaled down to fit within this size. */
    public CropHelper withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_WIDTH, width);
        intent.putExtra(EXTRA_MAX_HEIGHT, height);
        return this;
    }

    public CropHelper withOptions(CropOptions options) {
        intent.putExtra(EXTRA_MAX_BITMAP_SIZE, options.maxBitmapSize);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        intent.setClass(activity, CropActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The uri of the cropped picture in a crop result. */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT);
    }
}
