package download;

/**
 * Hears the download of a network theme picture, on the main thread. Each call names the URL
 * the event belongs to.
 */
public interface DownloadListener {

    void onDownloadStart(String url);

    /** Bytes written so far out of the picture's full size. */
    void onDownloadProgress(String url, long written, long totalSize);

    /**
     * The download ended: 0 done, 1 failed after the server answered (error status or broken
     * transfer), 2 the server could not be reached.
     */
    void onDownloadFinished(String url, int result);
}
