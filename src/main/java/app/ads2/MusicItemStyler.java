package app.ads2;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * The common text style of a song or set row: title and second line each on one line, cut off
 * at the end when too long.
 */
public final class MusicItemStyler {

    private MusicItemStyler() {
    }

    public static void apply(TextView title, TextView extra) {
        style(title);
        style(extra);
    }

    private static void style(TextView view) {
        if (view != null) {
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
