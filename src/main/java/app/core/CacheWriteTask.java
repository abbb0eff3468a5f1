/*
 * Callable that downloads its source's url into that source's cache file, checks the result with
 * DownloadUtils.requireFile and returns an empty string.
 */
package app.core;

import java.util.concurrent.Callable;

public class CacheWriteTask implements Callable<String> {
    public final CacheFetchSource outer;

    public CacheWriteTask(CacheFetchSource outer) {
        this.outer = outer;
    }

    @Override
    public String call() throws Exception {
        DownloadUtils.requireFile(FileCache.getCachedFile(outer.cache, outer.key, outer.url), outer.key);
        return "";
    }
}
