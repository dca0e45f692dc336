/*
 * Fades an image as an app bar collapses: alpha is one minus the scrolled share of the total
 * scroll range.
 */
package app.ui;

import android.widget.ImageView;

import com.google.android.material.appbar.AppBarLayout;

public class AppBarAlphaListener implements AppBarLayout.OnOffsetChangedListener {
    private final ImageView image;

    public AppBarAlphaListener(ImageView imageView) {
        this.image = imageView;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int abs = Math.abs(verticalOffset);
        float totalScrollRange = appBarLayout.getTotalScrollRange();
        // For example, an offset of -150 with a range of 300 gives 0.5 and alpha 0.5; a range of 0
        // keeps the image opaque.
        float collapsed = totalScrollRange > 0.0f ? Math.abs(abs) / totalScrollRange : 0.0f;
        this.image.setAlpha(1.0f - collapsed);
    }
}
