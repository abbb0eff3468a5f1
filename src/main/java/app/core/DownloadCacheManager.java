/*
 * Builds file paths for downloads under a fixed subfolder of the app's cache directory, and
 * creates that folder with mode 755 the first time it is needed. buildCachePath joins the cache
 * root, the task's filePath and an extension taken from the task's MIME type, falling back to
 * ".apk" when no extension is found.
 */
package app.core;

import android.text.TextUtils;

import java.io.File;

public class DownloadCacheManager {

    public static DownloadCacheManager instance = new DownloadCacheManager();

    public static DownloadCacheManager getInstance() {
        return instance;
    }

    /**
     * Does nothing when either part is null. The chmod runs only when the folder is newly created,
     * so existing folders keep their current mode.
     */
    public static void ensureDirectory(String parentPath, String subDir) {
        if (parentPath == null || subDir == null) {
            return;
        }

        String path = parentPath + "/" + subDir;
        File cachePath = new File(path);
        if (!cachePath.exists()) {
            cachePath.mkdirs();
            FileUtils.chmod(cachePath, "755");
        }
    }

    public String buildCachePath(DownloadTask task, boolean allCharUseMD5,
                                 boolean md5CanBeRepeat) {
        // 获取下载的目录
        String path = getCacheRoot();

        String filenameWithoutExtension = getFileName(task);

        String extensionName = getFileExtension(task);

        String file_end = path + "/" + filenameWithoutExtension + extensionName;
        File file = new File(file_end);
        String parent = file.getParent();
        // If the joined file's parent is the task's own download directory, the plain joined path
        // is returned unchanged; otherwise names numbered _0 through _9 are tried in order.
        boolean contains = FileUtils.isSameDir(parent, task.downloadDir);
        if (contains) {
            return file_end;
        } else {
            // 尝试带序号的文件名，最多10次
            for (int i = 0; i < 10; i++) {
                file_end = path + "/" + filenameWithoutExtension + "_" + i + "." + extensionName;
                file = new File(file_end);
                // A numbered candidate is taken when it can be written or does not exist yet. If
                // all ten exist and are not writable, the assertion fires and null is returned.
                if (file.canWrite() || !file.exists()) {
                    return file_end;
                }
            }
        }

        Logger2.assertTrue(false);
        return null;
    }

    public String getCacheRoot() {
        // Both helpers ignore their task argument, so every task gets the same cache root.
        String basePath = getCacheBaseDir(null);

        String subDir = getDownloadSubdir(null);
        ensureDirectory(basePath, subDir);

        return basePath + "/" + subDir;
    }

    public final String getCacheBaseDir(DownloadTask info) {
        return AppContext.get().getCacheDir().getAbsolutePath();
    }

    public final String getFileName(DownloadTask task) {
        return task.filePath;
    }

    /**
     * 获取文件扩展名
     */
    public final String getFileExtension(DownloadTask task) {
        String mimeType = task.mimeType;
        String extensionName = MimeUtils.getExtension(mimeType);

        return TextUtils.isEmpty(extensionName) ? ".apk" : extensionName;
    }

    public final String getDownloadSubdir(DownloadTask task) {
        return "360Download";
    }
}
