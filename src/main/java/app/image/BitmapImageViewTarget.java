/*
 * Glide view target that puts a decoded Bitmap into an ImageView, or the error drawable when
 * loading fails. It does nothing on load start or clear, so the view keeps its current image in
 * the meantime.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

public class BitmapImageViewTarget extends CustomViewTarget {

    public BitmapImageViewTarget(ImageView imageView) {
        super(imageView);
    }

    @Override
    protected void onResourceLoading(Drawable placeholder) {

    }

    @Override
    protected void onResourceCleared(Drawable placeholder) {

    }

    @Override
    public void onLoadFailed(Drawable placeholder) {
        ((ImageView) view).setImageDrawable(placeholder);
    }

    @Override
    public void onResourceReady(Object object, Transition transition) {
        // The cast needs a request built with asBitmap, as ImageLoader's thumbnail loaders do; any
        // other resource type throws ClassCastException here.
        setBitmap((Bitmap) object, transition);
    }

    public void setBitmap(Bitmap resource, Transition transition) {
        ((ImageView) view).setImageBitmap(resource);
    }
}
