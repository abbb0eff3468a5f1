/*
 * Returns a file's size in bytes via Os.stat on API 21 and later; a missing file, a logged
 * exception or an older API all yield 0.
 */
package app.core;

import android.os.Build;
import android.system.Os;

import java.io.File;

public class FileSizeUtil {
    public static long getFileSize(String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                if (new File(path).exists())
                    return Os.stat(path).st_size;
                else
                    return 0;
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
        return 0;
    }
}
