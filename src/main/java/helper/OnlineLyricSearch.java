package helper;

import com.prisario.music.activity.ActivityLrcNetSearch;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;

/**
 * Looks a song's lyric up on the web: the search runs in the browser, and the screen it opens
 * takes the lyric text the user copies from there.
 */
public final class OnlineLyricSearch {

    private OnlineLyricSearch() {
    }

    public static void search(BaseActivity activity, Music music, String text) {
        ActivityLrcNetSearch.start(activity, music, text);
    }
}
