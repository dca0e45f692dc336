package com.prisario.music.view.square;

import androidx.core.graphics.ColorUtils;

/**
 * Colours for a square view's overlay.
 */
public final class SquareHelper {

    private SquareHelper() {
    }

    /** The colour with its alpha set to the fraction (0 to 1), e.g. black at 0.3 for a dim layer. */
    public static int withAlpha(int color, float alpha) {
        return ColorUtils.setAlphaComponent(color, Math.round(alpha * 255));
    }
}
