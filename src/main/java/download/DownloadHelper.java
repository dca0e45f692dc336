package download;

import java.io.File;

import app.util.AppContext;

/**
 * Where network theme pictures are kept once downloaded.
 */
public final class DownloadHelper {

    private DownloadHelper() {
    }

    /** The local file of a downloaded picture: its name from the URL, in the app's skin folder. */
    public static String getCachePath(String url) {
        File dir = new File(AppContext.getInstance().getContext().getFilesDir(), "skin");
        return new File(dir, url.substring(url.lastIndexOf('/') + 1)).getAbsolutePath();
    }
}
