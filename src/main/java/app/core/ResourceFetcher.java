/*
 * Contract for downloading a URL on a worker thread: it returns a non-null response or throws
 * IOException.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.io.IOException;

public interface ResourceFetcher {
    @NonNull
    @WorkerThread
    DownloadResponse fetch(@NonNull String url) throws IOException;
}
