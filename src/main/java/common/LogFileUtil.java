package common;

import java.io.File;

import app.core.ErrorUtil;

/**
 * Where the app's extra log files go: beside AppLog's own log file.
 */
public final class LogFileUtil {
    private LogFileUtil() {
    }

    /**
     * The file that the tree of data directory sizes is written to.
     */
    public static String getDataSizeLogPath() {
        return new File(new File(ErrorUtil.getLogPath()).getParentFile(), "data_size.log").getAbsolutePath();
    }
}
