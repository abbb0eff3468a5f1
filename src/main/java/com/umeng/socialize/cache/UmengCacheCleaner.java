/*
 * Sets GuideTaskUtil.cachePath to an umeng_cache directory, creates the directory when it is
 * missing, and then empties it. initCacheDirectory uses external storage when its path is
 * non-empty and the data directory otherwise. refreshCache just reruns it. clearOldFiles orders
 * the entries with LastModifiedComparator before deleting them.
 */
package com.umeng.socialize.cache;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.umeng.socialize.utils.SLog;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class UmengCacheCleaner {

    // 初始化缓存初始目录
    public static void initCacheDirectory() {
        // Storage counts as absent only when its path is null or empty; whether it is mounted is
        // not checked.
        boolean sdCardExist = Environment.getExternalStorageDirectory() != null
                && !TextUtils.isEmpty(Environment.getExternalStorageDirectory()
                .getPath());
        if (sdCardExist) {
            GuideTaskUtil.cachePath = Environment.getExternalStorageDirectory()
                    .getPath()
                    + File.separator
                    + "umeng_cache"
                    + File.separator;
        } else { // sd卡不存在的情况下缓存放在数据目录下的umeng_cache中
            GuideTaskUtil.cachePath = Environment.getDataDirectory().getPath()
                    + File.separator + "umeng_cache" + File.separator;
        }

        File cacheFile = new File(GuideTaskUtil.cachePath);

        if (!cacheFile.exists()) {
            // mkdir creates only the last path element and its result is ignored; if it fails,
            // listFiles later returns null, which clearOldFiles treats as nothing to clear.
            cacheFile.mkdir();
        }

        try {
            clearOldFiles(GuideTaskUtil.cachePath);
        } catch (Exception e) {
            SLog.error(e);
        }
    }

    public static void refreshCache() {
        initCacheDirectory();
    }

    // 获取存储卡的剩余容量,单位为MB
    private static int getAvailableSpaceMb() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Free bytes are available blocks times block size, divided by 1048576; for example, 20480
        // blocks of 4096 bytes give 80 MB.
        double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat.getBlockSize()) / (1024 * 1024);
        return (int) sdFreeMB;
    }

    // 目录中有数据或剩余空间不足40MB时,按修改时间排序后删除全部文件
    private static void clearOldFiles(String path) {
        File file = new File(path);
        File[] fs = file.listFiles();
        if (fs == null || fs.length == 0) {
            return;
        }
        int totalSize = 0;
        for (int i = 0; i < fs.length; i++) {
            totalSize = (int) (totalSize + fs[i].length());
        }
        if (totalSize > 0 || 40 > getAvailableSpaceMb()) {
            int count = fs.length;
            Arrays.sort(fs, new LastModifiedComparator());
            for (int i = 0; i < count; i++) {
                // File.delete fails on a non-empty subdirectory, so such entries survive the loop.
                fs[i].delete();
            }
        }
    }

    public static class LastModifiedComparator implements Comparator {

        public int compareByModified(File f1, File f2) {
            // Orders by ascending modification time and returns -1, 0 or 1 rather than a
            // difference, so the long timestamps cannot overflow an int.
            return f1.lastModified() > f2.lastModified() ? 1
                    : f1.lastModified() == f2.lastModified() ? 0 : -1;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareByModified((File) o1, (File) o2);
        }

        private LastModifiedComparator() {}
    }
}
