/*
 * Serves the cached text for a key as an observable source. It may first emit the local cache
 * file, or a bundled asset when no file exists. When the file is stale and a url is given, it
 * downloads on the io scheduler through CacheWriteTask and may emit the refreshed file before
 * completing. Staleness comes from the file's modification time compared with maxAgeMillis.
 * CacheWriteTask reads this object's fields to call back into FileCache for the download.
 */
package app.core;

import android.text.TextUtils;

import com.pl.getaway.handler.ConnectivityReceiver;
import com.pl.getaway.util.LanguageUtils;

import core.AppContextHolder;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class CacheFetchSource implements EmitterSource<String> {
    public final FileCache cache;
    public final String key;
    /**
     * When true, the local copy is emitted even if stale; a download still happens only when the
     * copy is stale.
     */
    public final boolean forceRefresh;
    /**
     * Lets a fresh local copy be emitted first; also passed to DownloadUtils.allowsOverride.
     */
    public final boolean useStale;
    /**
     * Fallback read only when the local branch runs and no cache file exists; empty or null
     * disables it.
     */
    public final String assetName;
    public final String url;
    public final long maxAgeMillis;

    public CacheFetchSource(FileCache cache, String key, long maxAgeMillis, boolean forceRefresh, boolean useStale, String assetName, String url) {
        this.cache = cache;
        this.key = key;
        this.maxAgeMillis = maxAgeMillis;
        this.forceRefresh = forceRefresh;
        this.useStale = useStale;
        this.assetName = assetName;
        this.url = url;
    }

    @Override
    public void subscribe(ErrorAwareObserver<String> e) throws Exception {
        File cacheFile = FileCache.fileFor(key);
        long lastModified = cacheFile.lastModified();
        // Stale if the file time lies in the future, is older than maxAgeMillis, or the file is
        // missing; e.g. maxAgeMillis 60000 and a file written 90000 ms ago gives stale.
        boolean stale = TimeUtil.systemMillis() - lastModified < 0 || TimeUtil.systemMillis() - cacheFile.lastModified() > maxAgeMillis || !cacheFile.exists();
        // Tracks whether a value already reached the observer, which decides whether being offline
        // ends the stream with an error.
        boolean hasAsyncCache = false;
        // The local copy is read when forced, or when a fresh copy may be used.
        if (forceRefresh || useStale && !stale) {
            FileInputStream inputStream = null;
            if (cacheFile.exists()) {
                try {
                    inputStream = new FileInputStream(cacheFile);
                    String value = CloseUtils.readToString(inputStream);
                    e.onNext(value);
                    hasAsyncCache = true;
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                    cacheFile.delete();
                    if (!e.isDisposed())
                        e.onError(ioException);
                    return;
                } finally {
                    CloseUtils.closeQuietly(inputStream);
                }
            } else if (!TextUtils.isEmpty(assetName)) {
                String value = LanguageUtils.readAssetString(AppContextHolder.context, assetName);
                if (value != null) {
                    e.onNext(value);
                    hasAsyncCache = true;
                } else {
                    // With neither a cache file nor asset content to emit, the stream gets an
                    // error.
                    if (!e.isDisposed())
                        e.onError(new RuntimeException("no old file"));
                }
            }
        }
        // Only a stale copy with a url leads to a download; otherwise the stream completes right
        // after any local emission.
        if (stale && !TextUtils.isEmpty(url)) {
            // Offline with nothing emitted ends in an error; if a local value was emitted, the
            // download is still attempted.
            if (!ConnectivityReceiver.isNetworkConnected() && !hasAsyncCache) {
                if (!e.isDisposed())
                    e.onError(new Exception("No network!"));
                return;
            }
            final boolean allowOverride = DownloadUtils.allowsOverride(hasAsyncCache, useStale);
            // The callable's string result is ignored; the success callback re-reads the file the
            // download wrote.
            Observable.fromCallable(new CacheWriteTask(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(RxSchedulers.createObserver(s -> {
                        FileInputStream inputStream = null;
                        // Whether the refreshed file is emitted depends on the earlier emission
                        // and useStale, through DownloadUtils.allowsOverride.
                        if (allowOverride) {
                            try {
                                inputStream = new FileInputStream(cacheFile);
                                String value = CloseUtils.readToString(inputStream);
                                e.onNext(value);
                            } catch (IOException ioException) {
                                ioException.printStackTrace();
                                if (!e.isDisposed())
                                    e.onError(ioException);
                                return;
                            } finally {
                                CloseUtils.closeQuietly(inputStream);
                            }
                        }
                        if (!e.isDisposed())
                            e.onComplete();
                    }, throwable -> {
                        if (!e.isDisposed())
                            e.onError(throwable);
                    }));
        } else {
            e.onComplete();
        }
    }
}
