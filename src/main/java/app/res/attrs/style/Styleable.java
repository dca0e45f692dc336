package app.res.attrs.style;

import audioplayer.free.music.player.R;

/**
 * Attribute sets that the custom views read with obtainStyledAttributes. The views read values by
 * position, so each set's attributes are declared in the order its view expects.
 */
public final class Styleable {
    /** normal text size, highlight text size, normal colour, highlight colour, line gap, visible lines. */
    public static final int[] LRC_VIEW = R.styleable.LrcView;
    /** corner radius x, corner radius y. */
    public static final int[] FILLET_RADIUS = R.styleable.FilletRadius;
    /** round top-left, bottom-left, top-right, bottom-right. */
    public static final int[] FILLET_CORNERS = R.styleable.FilletCorners;
    /** selected animator, unselected animator, selected drawable, unselected drawable, height, spacing, width. */
    public static final int[] CircleIndicator = R.styleable.CircleIndicator;

    /** background colour, vertical, progress, progress colour, progress height, thumb. */
    public static final int[] ColorProgressBar = R.styleable.ColorProgressBar;

    private Styleable() {
    }
}
