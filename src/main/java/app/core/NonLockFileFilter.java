/*
 * Filename filter that accepts every non-empty name except those ending in ".lock", compared
 * case-insensitively.
 */
package app.core;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

public final class NonLockFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String filename) {
        return !TextUtils.isEmpty(filename) && !filename.toLowerCase().endsWith(".lock");
    }
}
