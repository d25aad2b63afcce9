package com.elrania.credit.utils.savevideo;

/**
 * Progress of an AndroidDownloadManager download, always called on the main thread.
 */
public interface AndroidDownloadManagerListener {
    void onPrepare();

    /**
     * @param path the downloaded file
     */
    void onSuccess(String path);

    void onFailed(Throwable throwable);
}
