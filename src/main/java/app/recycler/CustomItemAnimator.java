package app.recycler;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The default add, remove and move animations, without the cross-fade on changes: a rebound row
 * (new count, new cover) is updated in place instead of flickering.
 */
public class CustomItemAnimator extends DefaultItemAnimator {

    public CustomItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
