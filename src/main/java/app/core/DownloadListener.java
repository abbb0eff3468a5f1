/*
 * Callbacks for a DownloadTask: start, complete, error, and failure with a status code.
 */
package app.core;

public interface DownloadListener {
    void onStart(DownloadTask task);
    void onComplete(DownloadTask task);
    void onError(DownloadTask task, Exception e);
    void onFailure(DownloadTask task, int statusCode, Exception e);
}
