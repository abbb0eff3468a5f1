/*
 * Keeps downloaded text in files under the app's files directory, one file per URL-encoded key,
 * and exposes it as an observable. downloadToCache fetches a url with OkHttp past its HTTP cache,
 * writes the body to a randomly named temporary file and renames it onto the key's file.
 * fetchCached wraps CacheFetchSource, which reads those files and calls back here through
 * getCachedFile to refresh them. A shared instance is reached through InstanceHolder.
 */
package app.core;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import core.AppContextHolder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileCache {

    public static FileCache getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Holder whose INSTANCE is created when the holder class is first used.
     */
    public static class InstanceHolder {
        public static FileCache INSTANCE = new FileCache();

        public static FileCache getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Static bridge that lets CacheWriteTask run a download on a given instance; it returns the
     * written file or null.
     */
    public static File getCachedFile(FileCache fileCache, String key, String url) {
        return fileCache.downloadToCache(key, url);
    }

    /**
     * Supplies suffixes for temporary file names; it is seeded with the process id.
     */
    public Random random = new Random(android.os.Process.myPid());
    /**
     * Ends with a separator so an encoded key can be appended directly; it is computed at class
     * load, so the app context must already be set.
     */
    public static final String cacheDirPath = AppContextHolder.context.getFilesDir().getAbsolutePath() + File.separator + "cacheFiles" + File.separator;

    public static @Nullable File fileFor(String key) {
        File file = null;
        try {
            // URL-encoding makes any key one file name, e.g. "a/b" becomes "a%2Fb", so keys never
            // create subdirectories.
            file = new File(cacheDirPath + URLEncoder.encode(key, "utf-8"));
            file.getParentFile().mkdirs();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return file;
    }

    public final File downloadToCache(String key, String url) {
        OkHttpClient client = HttpClients.getClient();
        // A missing url or key skips the request and returns null, the same result as a failed
        // download.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return null;
        }
        // FORCE_NETWORK plus a no-cache header make OkHttp skip its own cache and ask the server
        // for a fresh copy.
        Request request = new Request.Builder()
                .url(url)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .addHeader("Cache-Control", "no-cache")
                .build();
        Call call = client.newCall(request);
        try {
            Response response = call.execute();
            if (response != null) {
                try {
                    // Only a 200 response with a body counts; any other status closes the response
                    // and falls through to null.
                    if (response.code() == 200 && response.body() != null) {
                        String content = response.body().string();
                        File file = fileFor(key);
                        // An empty body leaves the old file untouched, yet the key's file object
                        // is still returned.
                        if (file != null && !TextUtils.isEmpty(content)) {
                            // The body is written to a temporary sibling and then renamed, so a
                            // partial write never lands in the key's file.
                            File cacheFile = new File(file.getAbsolutePath() + "_tmp_" + random.nextInt(1000000000));
                            file.getParentFile().mkdirs();
                            if (cacheFile.exists()) {
                                cacheFile.createNewFile();
                            }
                            CloseUtils.writeToFile(cacheFile, content);
                            file.delete();
                            cacheFile.renameTo(file);
                        }
                        if (AppLog.isFileLogEnabled())
                            AppLog.debug("FileCacheManager", "response:" + content);
                        return file;
                    }
                } finally {
                    // The response is closed on every path that got one, including the early
                    // return.
                    response.close();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * forceFetch becomes forceRefresh, async becomes useStale, and defaultFile becomes the asset
     * fallback.
     */
    public Observable<String> fetchCached(String key, String url, String defaultFile, long maxAgeMillis, boolean forceFetch, boolean async) {
        // Emits the local copy when it may be used, then downloads the url again once the copy is stale.
        return Observable.create(new CacheFetchSource(this, key, maxAgeMillis, forceFetch, async, defaultFile, url));
    }

    /**
     * Removes the key's file if present, so the next fetch treats the key as missing and stale.
     */
    public void deleteCache(String key) {
        File file = fileFor(key);
        if (file.exists()) {
            file.delete();
        }
    }
}
