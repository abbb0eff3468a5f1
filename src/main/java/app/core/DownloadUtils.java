/*
 * Checks for cached download files: requireFile throws if the file is null or missing, and
 * allowsOverride permits writing when auto-downloading or absent.
 */
package app.core;

import java.io.File;
import java.io.IOException;

/**
 * 下载缓存工具
 */
public final class DownloadUtils {
    public static File requireFile(File file, String cachePrefix) throws IOException {
        if (file == null || !file.exists()) {
            throw new IOException("Failed to download cache file: " + cachePrefix);
        }
        return file;
    }

    public static boolean allowsOverride(boolean exists, boolean isAutoDownload) {
        return isAutoDownload || !exists;
    }
}
