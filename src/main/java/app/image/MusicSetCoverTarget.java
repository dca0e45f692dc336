/*
 * Glide target that turns a music-set cover into a home-screen shortcut through
 * HomeScreenHelper.addShortcut. When loading fails or is cleared, it calls addShortcut with a null
 * bitmap.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.prisario.music.entity.MusicSet;

import app.ads2.HomeScreenHelper;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import app.util.AppContext;

public class MusicSetCoverTarget extends CustomTarget {

    private final MusicSet musicSet;
    /**
     * Set on the first callback, so each target adds at most one shortcut.
     */
    private boolean saved;

    public MusicSetCoverTarget(MusicSet set) {
        musicSet = set;
    }

    // Only the first callback is handled; later ones are ignored.
    public void saveCover(Bitmap bitmap, Transition transition) {
        if (saved)  return;
        saved = true;
        HomeScreenHelper.addShortcut(AppContext.getInstance().getContext(), musicSet, bitmap);
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        saveCover((Bitmap) resource, transition);
    }

    @Override
    public void onLoadFailed(Drawable placeholder) {
        // A failed load still adds the shortcut, passing null in place of the bitmap.
        saveCover(null, null);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        saveCover(null, null);
    }
}
