package com.prisario.music.model.lock;

import android.view.View;

/**
 * Told when the lock screen's content has been slid away.
 */
public interface SlideCompletedListener {

    /** contentView is the view that was slid away; null when the layout has none. */
    void onSlideCompleted(View contentView);
}
