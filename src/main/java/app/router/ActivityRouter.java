package app.router;

import android.view.View;
import android.widget.TextView;

import com.prisario.music.entity.MusicSet;

import app.ads2.MusicSetUtil;

/**
 * App-wide switches for the paid and promoted parts, and colours shared by check boxes.
 */
public final class ActivityRouter {

    /** Ads show until billing reports the purchase. */
    public static boolean adEnabled = true;

    /** The maker's app wall; off, since its service lists no apps here. */
    public static boolean appWallEnabled = false;

    /** The maker's promoted apps; off for the same reason. */
    public static boolean hotAppEnabled = false;

    private ActivityRouter() {
    }

    /**
     * Fills a set row's lines: the counts (and artist) on the first; a folder's path on the
     * second, which is shown only then.
     */
    public static void bindSetDescription(TextView artistText, TextView desText, MusicSet set) {
        artistText.setText(MusicSetUtil.getSetTitle(set));
        if (desText != null && set.getId() == -6) {
            desText.setText(set.getName());
            desText.setVisibility(View.VISIBLE);
        }
    }

    /** App state that a feedback message carries along. */
    public static String getExtraInfo() {
        return "ads=" + (adEnabled ? "on" : "off");
    }

    /** The colour of an unchecked box on a light or a dark screen. */
    public static int getSelectBoxColor(boolean light) {
        return light ? 0x61000000 : 0x80FFFFFF;
    }
}
