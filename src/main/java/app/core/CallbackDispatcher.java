/*
 * Runnable that, when run, passes the stored download item to each non-null listener registered on
 * the DownloadManager singleton.
 */
package app.core;

import java.util.List;

public class CallbackDispatcher implements Runnable {

    public final CommonDownloadDelegate source;
    public final DownloadItem callback;

    public CallbackDispatcher(final CommonDownloadDelegate source, final DownloadItem callback) {
        this.source = source;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The listener list is read when run executes, not at construction, so listeners
        // registered in between are notified too.
        final List<DownloadListener> listeners = DownloadManager.getInstance().listeners;
        for (DownloadListener iterator : listeners) {
            if (iterator == null) {
                continue;
            }
            // callback must really be a DownloadRecord, or this cast throws ClassCastException at
            // the first non-null listener.
            iterator.onUpdate((DownloadRecord) callback);
        }
    }
}
