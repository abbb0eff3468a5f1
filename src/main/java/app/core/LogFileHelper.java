/*
 * Chooses where push log output goes. A caller-set custom logger and, when the manifest requests
 * write-external-storage, a file logger are combined in a CompositeLogger that is handed to
 * PushLog. setLogger stores the custom logger and rebuilds the combination. findLogFile locates an
 * existing log file in a folder, and uploadLog queues an upload task.
 */
package app.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

/***
 * 用于记录日志到文件中的Helper
 */
public class LogFileHelper {
    public static PushLogger logger;
    public static boolean initialized = false;

    /**
     * Returns the first entry in listFiles order that is a regular file whose name contains "log"
     * but not "lock". A null listing throws a NullPointerException, which is caught and logged,
     * and the method returns null.
     */
    public static File findLogFile(String rootPath) {
        try {
            File root = new File(rootPath);
            if (root.exists() && root.isDirectory()) {
                File[] files = root.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile() && !files[i].getName().contains("lock") && files[i].getName().contains("log")) {
                        return files[i];
                    }
                }
            }
        } catch (NullPointerException e) {
            PushLog.log("null pointer exception while retrieve file.");
        }
        return null;
    }

    public static PushLogger getLogger() {
        return logger;
    }

    /**
     * Checks only the permissions the manifest requests, not whether they are granted. Any failure
     * during the lookup yields false.
     */
    public static boolean hasStoragePermission(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = info.requestedPermissions;
            if (requestedPermissions != null) {
                for (String permission : requestedPermissions) {
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static void setLogger(Context context, PushLogger tracingLogger) {
        logger = tracingLogger;
        // updateLogger reads the static logger field, so the field must be assigned first, as it
        // is here.
        updateLogger(context);
    }

    // 如果拥有读写权限，将日志输出到文件；initialized 为 true 时不设置任何日志输出
    public static void updateLogger(Context context) {
        boolean hasSetCustomizedLogger = false;
        boolean tryToEnableFileLog = false;
        if (!initialized) {
            hasSetCustomizedLogger = logger != null;
            tryToEnableFileLog = hasStoragePermission(context);
        }
        // Every call installs a new CompositeLogger in place of the previous one, even when both
        // of its parts are null.
        PushLog.setLogger(new CompositeLogger(
                hasSetCustomizedLogger ? logger : null,
                tryToEnableFileLog ? new com.xiaomi.push.dm(context) : null));
    }

    public static void uploadLog(Context context, boolean isScheduledJob) {
        com.xiaomi.push.a_2.c(context).g(new UploadLogTask(context, isScheduledJob));
    }
}
