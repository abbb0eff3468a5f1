package core;

import java.io.File;

import app.core.AppConstants4;

/**
 * Where crash logs are kept: a folder under the app's folder on external storage.
 */
public final class CrashLogConfig {
    /** The crash log folder, relative to the external storage root. */
    public static final String logDir = AppConstants4.APP_FOLDER_NAME + File.separator + "crash";

    private CrashLogConfig() {
    }
}
