/*
 * Deletes APK files from the download cache directory on a background AsyncTask, reached through
 * one shared static instance. startClean creates a BackgroundTask whose doInBackground calls
 * deleteApkFiles, which lists the cache root given by DownloadCacheManager and removes the
 * matching entries.
 */
package app.core;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;

public class ApkCacheCleaner {
  public static ApkCacheCleaner instance = new ApkCacheCleaner();

  public static ApkCacheCleaner getInstance() {
    return instance;
  }

  public AsyncTask task;

  public void startClean() {
    // A new task starts only when none exists or the last one has FINISHED, so a pending or
    // running clean is never started twice.
    if (task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
      task = createTask();
      task.execute(new Void[] {});
    }
  }

  public final AsyncTask createTask() {
    return new BackgroundTask(this);
  }

  private static class BackgroundTask extends AsyncTask {
    private final ApkCacheCleaner enclosing;

    BackgroundTask(ApkCacheCleaner enclosing) {
      this.enclosing = enclosing;
    }

    @Override
    protected Object doInBackground(Object[] params) {
      this.enclosing.deleteApkFiles();
      return null;
    }
  }

  public final void deleteApkFiles() {
    String downloadRoot =
        DownloadCacheManager.getInstance().getCacheRoot();
    File file = new File(downloadRoot);
    try {
      if (!file.exists()) return;
      File[] files = file.listFiles();
      if (files != null && files.length > 0) {
        for (File file1 : files) {
          if (!file1.exists()) continue;
          // Matches any top-level entry whose name ends with apk, with no dot check and no descent
          // into subdirectories; for example, both app.apk and myapk match.
          if (!TextUtils.isEmpty(file1.getName()) && file1.getName().endsWith("apk")) {
            file1.delete();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
