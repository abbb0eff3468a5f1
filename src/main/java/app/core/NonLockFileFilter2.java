/*
 * Accepts non-empty file names that do not end in ".lock", compared in lower case.
 */
package app.core;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 非锁文件文件过滤器
 */
public final class NonLockFileFilter2 implements FilenameFilter {
    @Override
    public boolean accept(File dir, String filename) {
        return !TextUtils.isEmpty(filename) && !filename.toLowerCase().endsWith(".lock");
    }
}
