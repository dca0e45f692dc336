package testutil;

import android.view.View;

/** Taps what a person sees: a row or button found by the text it shows. */
public final class Taps {

    private Taps() {
    }

    /** Clicks the nearest clickable view around the first shown text equal to the given one. */
    public static void clickText(View root, String text) {
        View view = Ui.find(root, text);
        if (view == null) {
            throw new AssertionError("No \"" + text + "\" on screen:" + Screens.texts(root));
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
