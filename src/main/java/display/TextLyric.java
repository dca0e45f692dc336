package display;

import android.view.View;

/**
 * A message shown instead of lyrics, optionally tappable.
 */
public class TextLyric extends LyricContent {

    private final String text;
    private final View.OnClickListener clickListener;
    private boolean touchable;

    public TextLyric(String text) {
        this(text, null);
    }

    public TextLyric(String text, View.OnClickListener clickListener) {
        this.text = text;
        this.clickListener = clickListener;
    }

    public String getText() {
        return text;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Whether the view hands touches on the message to it rather than scrolling.
     */
    public boolean isTouchable() {
        return touchable;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }
}
