package app.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.thread.ThreadPools;
import app.util.IoUtil;
import download.DownloadHelper;
import download.DownloadListener;
import util.MainThreadExecutor;

/**
 * Downloads network theme pictures over HTTP into {@link DownloadHelper#getCachePath}, one task
 * per URL, and tells the listeners on the main thread. Listeners are either global or tied to
 * one URL (a list item showing that picture; a later one for the same URL replaces it).
 */
public final class DownloadManager {

    /**
     * System property with the address that relative picture URLs are resolved against; absolute
     * URLs are used as they are.
     */
    public static final String BASE_URL_PROPERTY = "music.download.base";

    private static final List<DownloadListener> listeners = new ArrayList<>();
    private static final Map<String, DownloadListener> urlListeners = new HashMap<>();
    private static final Map<String, Task> tasks = new ConcurrentHashMap<>();

    private DownloadManager() {
    }

    public static void addListener(DownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void addListener(String url, DownloadListener listener) {
        urlListeners.put(url, listener);
    }

    public static void removeListener(DownloadListener listener) {
        listeners.remove(listener);
        urlListeners.values().removeIf(l -> l == listener);
    }

    /**
     * Starts downloading url unless it is already under way; listener, when not null, hears this
     * URL from now on.
     */
    public static void startDownload(String url, DownloadListener listener) {
        if (listener != null) {
            addListener(url, listener);
        }
        if (tasks.containsKey(url)) {
            return;
        }
        Task task = new Task(url);
        tasks.put(url, task);
        ThreadPools.getNetExecutor().execute(task);
    }

    /** 1 while the download waits for a thread, 2 while it transfers, 0 when none runs. */
    public static int getTaskState(String url) {
        Task task = tasks.get(url);
        if (task == null) {
            return 0;
        }
        return task.started ? 2 : 1;
    }

    /**
     * Stops every download and forgets the URL listeners; a stopped download reports nothing
     * more and leaves no file.
     */
    public static void cancelAll() {
        for (Task task : tasks.values()) {
            task.cancelled = true;
        }
        tasks.clear();
        urlListeners.clear();
    }

    /** Stops every download and forgets all listeners. */
    public static void release() {
        cancelAll();
        listeners.clear();
    }

    static URL resolve(String url) throws IOException {
        String base = System.getProperty(BASE_URL_PROPERTY);
        return base == null || base.isEmpty() ? new URL(url) : new URL(new URL(base), url);
    }

    private interface Event {
        void send(DownloadListener listener);
    }

    /** Delivers the event on the main thread to the URL's listener and the global ones. */
    private static void post(Task task, Event event) {
        MainThreadExecutor.getInstance().execute(() -> {
            if (task.cancelled) {
                return;
            }
            List<DownloadListener> targets = new ArrayList<>(listeners);
            DownloadListener urlListener = urlListeners.get(task.url);
            if (urlListener != null && !targets.contains(urlListener)) {
                targets.add(urlListener);
            }
            for (DownloadListener listener : targets) {
                event.send(listener);
            }
        });
    }

    private static class Task implements Runnable {
        final String url;
        volatile boolean started;
        volatile boolean cancelled;

        Task(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            started = true;
            post(this, l -> l.onDownloadStart(url));
            int result = transfer();
            tasks.remove(url, this);
            post(this, l -> l.onDownloadFinished(url, result));
        }

        private int transfer() {
            HttpURLConnection connection;
            InputStream in;
            try {
                connection = (HttpURLConnection) resolve(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    connection.disconnect();
                    return 1;
                }
                in = connection.getInputStream();
            } catch (IOException e) {
                return 2;
            }
            File target = new File(DownloadHelper.getCachePath(url));
            File temp = null;
            OutputStream out = null;
            try {
                target.getParentFile().mkdirs();
                // Written beside the target and renamed when complete, so the target only ever
                // holds a whole picture.
                temp = File.createTempFile(target.getName(), ".part", target.getParentFile());
                out = new FileOutputStream(temp);
                long total = connection.getContentLengthLong();
                long written = 0;
                long reportedPercent = -1;
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (cancelled) {
                        return 1;
                    }
                    out.write(buffer, 0, read);
                    written += read;
                    // Progress goes out once per percent, and only when the size is known.
                    if (total > 0 && written * 100 / total != reportedPercent) {
                        reportedPercent = written * 100 / total;
                        long done = written;
                        post(this, l -> l.onDownloadProgress(url, done, total));
                    }
                }
                out.close();
                out = null;
                if (!temp.renameTo(target)) {
                    return 1;
                }
                temp = null;
                return 0;
            } catch (IOException e) {
                return 1;
            } finally {
                IoUtil.closeQuietly(out);
                IoUtil.closeQuietly(in);
                connection.disconnect();
                if (temp != null) {
                    temp.delete();
                }
            }
        }
    }
}
