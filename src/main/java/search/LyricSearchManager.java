package search;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.lyric.LyricReader;
import app.lyric.LyricRequest;
import app.lyric.LyricSearchResult;
import app.lyric.LyricSource;
import app.util.BackgroundExecutor;

import lrc.LyricFileManager;

/**
 * Finds and parses the lyric of a song off the main thread and hands the result to the receiver
 * on the main thread. Found lyrics are kept in a small cache keyed by the request.
 */
public final class LyricSearchManager {

    /** Search the lyric file set on the song. */
    private static final int FLAG_LYRIC_PATH = 1;
    /** Search a .lrc file beside the song with the same base name. */
    private static final int FLAG_BESIDE_MUSIC = 2;
    /** Search the lyric folder and the song's folder for a .lrc named after the title. */
    private static final int FLAG_BY_TITLE = 4;

    private static final LyricSearchManager instance = new LyricSearchManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<LyricRequest, LyricSearchResult> cache = new LinkedHashMap<LyricRequest, LyricSearchResult>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<LyricRequest, LyricSearchResult> eldest) {
            return size() > 20;
        }
    };

    private LyricSearchManager() {
    }

    public static LyricSearchManager getInstance() {
        return instance;
    }

    /**
     * Tells the receiver the search starts, then searches the places the flags name in order. The
     * receiver gets the result only while hasLyric still accepts the request.
     */
    public void request(LyricRequest request, int flags, LyricSource receiver) {
        receiver.load(request);
        LyricSearchResult cached;
        synchronized (cache) {
            cached = cache.get(request);
        }
        if (cached != null) {
            deliver(request, cached, receiver);
            return;
        }
        executor.execute(() -> {
            LyricSearchResult result = search(request, flags);
            // Only lyrics that were found are kept, so a later search can find a new file.
            if (result.getState() == 0 || result.getState() == 5) {
                synchronized (cache) {
                    cache.put(request, result);
                }
            }
            deliver(request, result, receiver);
        });
    }

    public void clearCache(LyricRequest request) {
        synchronized (cache) {
            cache.remove(request);
        }
    }

    private void deliver(LyricRequest request, LyricSearchResult result, LyricSource receiver) {
        BackgroundExecutor.getInstance().execute(() -> {
            if (receiver.hasLyric(request)) {
                receiver.onLoaded(request, result);
            }
        });
    }

    private LyricSearchResult search(LyricRequest request, int flags) {
        String lyricPath = request.getLyricPath();
        if (lyricPath != null && !lyricPath.startsWith("NONE")) {
            if ((flags & FLAG_LYRIC_PATH) != 0) {
                return LyricReader.loadFromPath(lyricPath);
            }
        } else if (lyricPath != null && !request.isExpired()) {
            // Marked as having no lyric less than an hour ago: not searched again yet.
            return LyricReader.createResult(3);
        }
        String musicPath = request.getMusicPath();
        File musicDir = musicPath == null ? null : new File(musicPath).getParentFile();
        if ((flags & FLAG_BESIDE_MUSIC) != 0 && musicDir != null) {
            String name = new File(musicPath).getName();
            int dot = name.lastIndexOf('.');
            File file = new File(musicDir, (dot > 0 ? name.substring(0, dot) : name) + ".lrc");
            if (file.isFile()) {
                return LyricReader.loadFromPath(file.getPath());
            }
        }
        if ((flags & FLAG_BY_TITLE) != 0 && request.getTitle() != null) {
            String[] names = {request.getTitle() + ".lrc", request.getArtist() + " - " + request.getTitle() + ".lrc"};
            for (File dir : new File[]{LyricFileManager.getLyricDir(), musicDir}) {
                for (String name : names) {
                    File file = dir == null ? null : new File(dir, name);
                    if (file != null && file.isFile()) {
                        return LyricReader.loadFromPath(file.getPath());
                    }
                }
            }
        }
        return LyricReader.createResult(3);
    }
}
