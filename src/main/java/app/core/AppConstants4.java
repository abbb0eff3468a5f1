package app.core;

import android.os.Environment;

import java.io.File;

/**
 * The app's own folder on shared storage (backups, downloads, usage history).
 */
public final class AppConstants4 {
    public static final String APP_FOLDER_NAME = "GetAway";
    public static final String APP_DIR_NAME = APP_FOLDER_NAME;
    public static final String appDirName = APP_FOLDER_NAME;
    public static final String appDir = Environment.getExternalStorageDirectory() + File.separator + APP_FOLDER_NAME;

    private AppConstants4() {
    }
}
