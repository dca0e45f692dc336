/*
 * Contract for lyric sources: load a request, report lyric presence, receive results, and report
 * availability.
 */
package app.lyric;

import android.content.Context;

import app.lyric.LyricSearchResult;

public interface LyricSource {

    void load(LyricRequest request);

    boolean hasLyric(LyricRequest request);

    void onLoaded(LyricRequest request, LyricSearchResult result);

    boolean isAvailable(Context context);

}
