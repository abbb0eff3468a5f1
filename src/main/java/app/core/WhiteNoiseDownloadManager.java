/*
 * Downloads white-noise audio into an app-private cache and hands the file to callers. The cache
 * file name is the URL-encoded url argument, while the bytes come from the metadata address. A
 * download first goes to a "__temp__" file and is renamed on success; the constructor deletes
 * leftover temp files. requestFile runs at most one download per metadata key on the io scheduler
 * and passes a successful result to every waiting callback. progressMap holds each url's
 * percentage for getProgress.
 */
package app.core;

import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WhiteNoiseDownloadManager {
    /**
     * Keyed by metadata; an entry exists only while that download is running and holds every
     * callback waiting for it.
     */
    public Map<String, List<ResultCallback3<File>>> downloadCallbacks = new HashMap<>();
    /**
     * Percent 0 to 100 per url; synchronized because downloadFile writes it from a background
     * thread.
     */
    public Map<String, Integer> progressMap = Collections.synchronizedMap(new HashMap<>());
    public static final String cacheDir = Environment.getExternalStorageDirectory() + File.separator + AppConstants4.appDirName + File.separator + "whiteNoiseCache" + File.separator;
    /**
     * Evaluated when the class loads, so the application instance must already exist.
     */
    public static final String externalCacheDir = GetAwayApplication.getInstance().getExternalFilesDir(null) + File.separator + AppConstants4.appDirName + File.separator + "whiteNoiseCache" + File.separator;

    @Nullable
    public static File getCacheFile(String url, boolean temp) {
        File file = null;
        try {
            // For example url "a b" encodes to "a+b", giving "a+b" or "__temp__a+b" under
            // externalCacheDir; null is returned only if UTF-8 encoding throws.
            file = new File(externalCacheDir + (temp ? "__temp__" : "") + URLEncoder.encode(url, "utf-8"));
            file.getParentFile().mkdirs();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * The instance is created when the holder class is first initialized, which JVM class
     * initialization makes lazy and thread-safe.
     */
    public static class InstanceHolder {
        public static WhiteNoiseDownloadManager instance = new WhiteNoiseDownloadManager();

        public static WhiteNoiseDownloadManager get() {
            return instance;
        }
    }

    public static WhiteNoiseDownloadManager getInstance() {
        return InstanceHolder.get();
    }

    public WhiteNoiseDownloadManager() {
        // Deletes leftover partial downloads, so an interrupted download restarts from zero.
        cleanTempFiles();
    }

    /**
     * 检查是否存在当前下载的语音，如果存在，返回该语音
     */
    public File getExistingFile(String url) {
        File cacheFile = getCacheFile(url, false);
        if (cacheFile != null && cacheFile.exists()) {
            // A cached file counts as fully downloaded, so getProgress reports 100 for it.
            progressMap.put(url, 100);
            return cacheFile;
        }
        return null;
    }

    /**
     * 清除临时文件，不清除完整下载的文件
     */
    public void cleanTempFiles() {
        File cacheFile = getCacheFile("", false);
        File parentFile = new File(externalCacheDir);
        File[] files = parentFile.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // Finished files never carry the marker, so they are kept.
                return pathname.getName().contains("__temp__");
            }
        });
        // listFiles returns null when the directory is missing or unreadable.
        if(files == null)
            return;
        for (File file : files) {
            String name = file.getName().replaceFirst("__temp__", "");
            try {
                URLDecoder.decode(name, "utf-8");
                file.delete();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查当前语音的下载情况
     */
    public int getProgress(String url) {
        Integer progress = progressMap.get(url);
        // Unknown urls report 0.
        return progress != null ? progress : 0;
    }

    /**
     * Blocking: url only names the cache file and metadata is the address fetched. Returns null
     * for empty metadata, a non-200 or bodiless response, or any thrown error.
     */
    public final File downloadFile(String url, String metadata) {
        OkHttpClient client = HttpClients.getClient();
        File resultFile = null;
        if (TextUtils.isEmpty(metadata)) {
            return null;
        }
        resultFile = getCacheFile(url, false);
        // A completed cache hit skips the network entirely.
        if (resultFile.exists()) {
            progressMap.put(url, 100);
            return resultFile;
        }

        Request request = new Request.Builder().url(metadata).build();
        Call call = client.newCall(request);
        try {
            try (Response response = call.execute()) {
                if (response == null || response.code() != 200 || response.body() == null) {
                    return null;
                }
                long fileSize = response.body().contentLength();
                InputStream input = response.body().byteStream();

                // Bytes go to the temp file first so a partial download never appears under the
                // final name.
                File cacheFileInput = getCacheFile(url, true);
                if (cacheFileInput == null || input == null) {
                    return resultFile;
                }
                cacheFileInput.getParentFile().mkdirs();
                if (cacheFileInput.exists()) {
                    cacheFileInput.createNewFile();
                }
                byte[] bytes = new byte[4096];
                int downloadedSize = 0;
                FileOutputStream fileOutputStream = new FileOutputStream(cacheFileInput);
                int len = 0;
                while ((len = input.read(bytes)) > 0) {
                    fileOutputStream.write(bytes, 0, len);
                    downloadedSize += len;
                    // The 100L forces long arithmetic so downloadedSize * 100 cannot overflow int;
                    // for example 4096 of 16384 bytes gives 409600 / 16384 = 25.
                    progressMap.put(url, (int) (downloadedSize * 100L / fileSize));
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                // The old final file is removed before the temp file is renamed onto its name.
                resultFile.delete();
                cacheFileInput.renameTo(resultFile);
                progressMap.put(url, 100);
                return resultFile;
            }
        } catch (Throwable e) {
            // Every error is reported as a toast and the method falls through to return null.
            ToastUtil.showError(GetAwayApplication.getInstance().getString(R.string.white_noise_download_error), e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 移除当前语音的下载进度信息
     */
    public void removeProgress(String url) {
        progressMap.remove(url);
    }

    /**
     * The first request for a metadata key starts the download; later requests for the same key
     * only join the callback list. Callbacks run only on success; on failure none is called.
     */
    public void requestFile(String url, String metadata, ResultCallback3<File> callback) {
        Analytics2.onEvent("click_download_white_noise_total");
        List<ResultCallback3<File>> callbacks = downloadCallbacks.get(metadata);
        if (callbacks == null) {
            callbacks = new ArrayList<>();
            callbacks.add(callback);
            downloadCallbacks.put(metadata, callbacks);
            // The result is wrapped in Optional so a failed download still emits a value, which is
            // empty.
            Observable.fromCallable(new Callable<Optional<File>>() {
                @Override
                public Optional<File> call() throws Exception {
                    File file = downloadFile(url, metadata);
                    if (file == null)
                        return Optional.empty();
                    return Optional.of(file);
                }
            })
                    .subscribeOn(RxSchedulers.io())
                    .subscribe(RxSchedulers.wrapObserver(new ReactiveObserver<Optional<File>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Optional<File> result) {
                            // The list is read at emission time, so callbacks added while the
                            // download ran are included.
                            List<ResultCallback3<File>> resultCallback5s = downloadCallbacks.get(metadata);
                            if (resultCallback5s != null) {
                                // An empty result calls no callback.
                                if (result.isPresent()) {
                                    File file = result.get();
                                    for (ResultCallback3<File> fileResultCallback5 : resultCallback5s) {
                                        if (fileResultCallback5 != null) {
                                            fileResultCallback5.onResult(file);
                                        }
                                    }
                                }

                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Removing the key lets a later request start a fresh download.
                            downloadCallbacks.remove(metadata);
                        }

                        @Override
                        public void onComplete() {
                            // Runs after onNext, so the callback list is dropped only after it has
                            // been notified.
                            downloadCallbacks.remove(metadata);
                        }
                    }));
            return;
        }
        callbacks.add(callback);
        downloadCallbacks.put(metadata, callbacks);
    }
}
