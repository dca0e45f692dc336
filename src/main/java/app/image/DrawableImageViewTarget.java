package app.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

public class DrawableImageViewTarget extends CustomViewTarget {

    public DrawableImageViewTarget(ImageView imageView) {
        super(imageView);
    }

    /**
     * Loading and clearing leave the view's current image untouched.
     */
    @Override
    protected void onResourceLoading(Drawable placeholder) {

    }

    @Override
    protected void onResourceCleared(Drawable placeholder) {

    }

    /**
     * On failure, the drawable handed in replaces whatever the view showed.
     */
    @Override
    public void onLoadFailed(Drawable placeholder) {
        ((ImageView) view).setImageDrawable(placeholder);
    }

    @Override
    public void onResourceReady(Object object, Transition transition) {
        // The cast requires a Drawable resource, so this target suits only requests that produce
        // drawables.
        setDrawable((Drawable) object, transition);
    }

    public void setDrawable(Drawable resource, Transition transition) {
        ((ImageView) view).setImageDrawable(resource);
    }
}
