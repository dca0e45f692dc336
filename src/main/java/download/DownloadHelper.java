package download;

import java.io.File;

import app.download.DownloadManager;
import app.util.AppContext;

/**
 * Where network theme pictures are kept once downloaded, and their download state.
 */
public final class DownloadHelper {

    private DownloadHelper() {
    }

    /** The local file of a downloaded picture: its name from the URL, in the app's skin folder. */
    public static String getCachePath(String url) {
        File dir = new File(AppContext.getInstance().getContext().getFilesDir(), "skin");
        return new File(dir, url.substring(url.lastIndexOf('/') + 1)).getAbsolutePath();
    }

    /**
     * 3 when the picture is downloaded, else the state of its download: 1 waiting, 2 transferring,
     * 0 none (the states a download button shows).
     */
    public static int getState(String url) {
        if (new File(getCachePath(url)).exists()) {
            return 3;
        }
        return DownloadManager.getTaskState(url);
    }

    /** Downloads the picture at url; listener, when not null, hears this URL. */
    public static void startDownload(String url, DownloadListener listener) {
        DownloadManager.startDownload(url, listener);
    }
}
