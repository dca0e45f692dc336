package app.lyric;

import android.content.Context;

import com.prisario.music.model.lrc.view.LyricView;

import java.util.Map;
import java.util.WeakHashMap;

import display.LyricContent;

/**
 * Receives a lyric search for one LyricView and shows what createContent makes of the result.
 * Only the latest request made for a view is shown there, so a view that was rebound to another
 * song never shows a late answer for the old one.
 */
public abstract class LyricCallbacks implements LyricSource {

    /** Told the state of each result shown (see LyricSearchResult). */
    public interface MenuListener {
        void onStateChanged(int state);
    }

    /** The callbacks that made the latest request for each view. */
    private static final Map<LyricView, LyricCallbacks> latest = new WeakHashMap<>();

    private final LyricView lyricView;
    private LyricRequest request;
    private MenuListener menuListener;

    public LyricCallbacks(LyricView lyricView) {
        this.lyricView = lyricView;
    }

    /** What the view shows for the result. */
    public abstract LyricContent createContent(LyricView lyricView, LyricSearchResult result);

    /** The result's lines as view content. */
    public LyricContent createLyricContent(LyricView lyricView, LyricSearchResult result) {
        return new LyricView.LineLyric(result.getLyric());
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * The view is cleared only when it turns to another song's lyric, so rebinding the same song
     * does not blink.
     */
    @Override
    public void load(LyricRequest request) {
        this.request = request;
        LyricCallbacks previous = latest.put(lyricView, this);
        if (previous == null || !request.equals(previous.request)) {
            lyricView.setLyric(null, null);
        }
    }

    @Override
    public boolean hasLyric(LyricRequest request) {
        return latest.get(lyricView) == this && request.equals(this.request);
    }

    @Override
    public void onLoaded(LyricRequest request, LyricSearchResult result) {
        lyricView.setLyric(createContent(lyricView, result), result);
        if (menuListener != null) {
            menuListener.onStateChanged(result.getState());
        }
    }

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }
}
