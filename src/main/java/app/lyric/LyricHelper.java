/*
 * Static entry points that start lyric lookups for a song and keep its stored lyric path in sync.
 * Each load method wraps the song in a LyricRequest and builds an anonymous LyricCallbacks whose
 * createContent turns the search result's state into what the LyricView shows. Both are handed to
 * requestLyric, which forwards them to the LyricSearchManager singleton. saveLyricPath and
 * renameLyricPath write new paths to the Music objects, MusicDataManager and AudioController.
 * saveLyricPath also drops the cached search result for the song.
 */
package app.lyric;

import android.view.View;

import audioplayer.free.music.player.R;

import app.audio.control.AudioController;
import app.dialog2.LrcSearchDialog;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.view.LyricView;

import display.LyricContent;
import display.TextLyric;

import java.util.ArrayList;
import java.util.List;

import search.LyricSearchManager;

import app.util.BackgroundExecutor;
import app.util.PermissionUtil;
import com.lb.library.ToastUtil;

import app.lyric.LyricSearchResult;

import app.data.BackgroundTask;
import app.data.MusicDataManager;

public abstract class LyricHelper {

    /**
     * Shows only a message: state 5 picks no_lrc_4 and every other state picks no_lrc_1, so parsed
     * lyric lines are never displayed through this method.
     */
    public static void showNoLyric(LyricView lyricView, Music music) {
        LyricRequest request = new LyricRequest(music);
        LyricSource callback = new LyricCallbacks(lyricView) {
            @Override
            public LyricContent createContent(LyricView lyricView, LyricSearchResult result) {
                int resId = result.getState() == 5 ? R.string.no_lrc_4 : R.string.no_lrc_1;
                return new TextLyric(lyricView.getContext().getString(resId));
            }
        };
        requestLyric(request, callback);
    }

    public static void loadLyric(LyricView lyricView, Music music) {
        loadLyricWithMenu(lyricView, music, null);
    }

    /**
     * The listener is set on the callbacks before requestLyric is called; loadLyric passes null
     * here.
     */
    public static void loadLyricWithMenu(LyricView lyricView, Music music, LyricCallbacks.MenuListener listener) {
        LyricRequest request = new LyricRequest(music);
        LyricCallbacks callback = new LyricCallbacks(lyricView) {
            @Override
            public LyricContent createContent(LyricView lyricView, LyricSearchResult result) {
                // States 0 (timed) and 5 (plain text) render the parsed lyric. Any other state
                // shows a tappable failure message.
                if (result.getState() == 0 || result.getState() == 5) {
                    return createLyricContent(lyricView, result);
                } else {
                    return new TextLyric(lyricView.getContext().getString(R.string.lyric_load_failed), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A song id of -1 is rejected with the list_is_empty toast before any
                            // search dialog is opened.
                            if (music.getId() == -1) {
                                ToastUtil.show(lyricView.getContext(), R.string.list_is_empty);
                                return;
                            }
                            // The manual search dialog needs a fragment manager, so it opens only
                            // from a BaseActivity context and only when
                            // PermissionUtil.hasPermission() is true; otherwise the tap does
                            // nothing.
                            if (lyricView.getContext() instanceof BaseActivity) {
                                if (PermissionUtil.hasPermission()) {
                                    LrcSearchDialog.newInstance(music).show(((BaseActivity) lyricView.getContext()).getSupportFragmentManager(), null);
                                }
                            }
                        }
                    });
                }
            }
        };
        callback.setMenuListener(listener);
        requestLyric(request, callback);
    }

    /**
     * Every load method in this class ends here; the constant 7 is passed unchanged to
     * LyricSearchManager.request.
     */
    public static void requestLyric(LyricRequest request, LyricSource source) {
        LyricSearchManager.getInstance().request(request, 7, source);
    }

    /**
     * Unlike loadLyricWithMenu, a result in state 0 or 5 renders an empty text, so only the
     * failure message is ever visible. That message is marked touchable so its click listener can
     * fire.
     */
    public static void loadLyricWithRetry(LyricView lyricView, Music music) {
        LyricRequest request = new LyricRequest(music);
        LyricSource callback = new LyricCallbacks(lyricView) {
            @Override
            public LyricContent createContent(LyricView lyricView, LyricSearchResult result) {
                if (result.getState() == 0 || result.getState() == 5) {
                    return new TextLyric("");
                } else {
                    TextLyric lyricMessage = new TextLyric(lyricView.getContext().getString(R.string.lyric_load_failed), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (music.getId() == -1) {
                                ToastUtil.show(lyricView.getContext(), R.string.list_is_empty);
                                return;
                            }
                            if (lyricView.getContext() instanceof BaseActivity) {
                                if (PermissionUtil.hasPermission()) {
                                    LrcSearchDialog.newInstance(music).show(((BaseActivity) lyricView.getContext()).getSupportFragmentManager(), null);
                                }
                            }
                        }
                    });
                    lyricMessage.setTouchable(true);
                    return lyricMessage;
                }
            }
        };
        requestLyric(request, callback);
    }

    /**
     * Order matters here. The Music is updated first, so the LyricRequest built below carries the
     * new path, and the cache is cleared for that request, whose equality uses the music path and
     * lyric path. The AudioController callback then copies the lyric path from its second argument
     * onto its first.
     */
    public static void saveLyricPath(Music music, String lyricPath) {
        music.setLyricPath(lyricPath);
        MusicDataManager.getInstance().updateLyricPath(music.getId(), lyricPath);
        LyricRequest request = new LyricRequest(music);
        LyricSearchManager.getInstance().clearCache(request);
        AudioController.getInstance().updateMusicWithCallback(music, (m, d) -> ((Music) m).setLyricPath(((Music) d).getLyricPath()), null);
    }

    /**
     * Does the scan on BackgroundTask: every song from getMusicList(-1) whose lyric path equals
     * lyricPath gets newPath, both in memory and in MusicDataManager. The player update and the
     * callback are then handed to BackgroundExecutor; they run even when no song matched, with an
     * empty list.
     */
    public static void renameLyricPath(String lyricPath, String newPath, Runnable callback) {
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                List<Music> allMusics = MusicDataManager.getInstance().getMusicList(-1);
                List<Music> modified = new ArrayList<>();
                for (Music music : allMusics) {
                    if (lyricPath.equals(music.getLyricPath())) {
                        music.setLyricPath(newPath);
                        modified.add(music);
                    }
                }
                if (!modified.isEmpty()) {
                    for (Music music : modified) {
                        MusicDataManager.getInstance().updateLyricPath(music.getId(), music.getLyricPath());
                    }
                }
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        AudioController.getInstance().updateMusics(modified);
                        if (callback != null) {
                            callback.run();
                        }
                    }
                });
            }
        });
    }

}
