package app.ads2;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * Plays the short pulse on a favourite button after its song was liked or unliked.
 */
public final class FavouriteManager {

    private static final FavouriteManager INSTANCE = new FavouriteManager();

    private FavouriteManager() {
    }

    public static FavouriteManager getInstance() {
        return INSTANCE;
    }

    /** The view shrinks a little and springs back to its size. */
    public void playAnimation(View view) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.6f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.6f, 1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY);
        animator.setDuration(300);
        animator.setInterpolator(new OvershootInterpolator(3f));
        animator.start();
    }
}
