package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * The app's processes (main, ":monitor", ":remote"): the current one's name, and whether one of
 * them runs and under which pid.
 */
public final class ProcessUtil {
    private ProcessUtil() {
    }

    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return android.app.Application.getProcessName();
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes(context)) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return context.getPackageName();
    }

    public static boolean isMonitorProcess(Context context) {
        return (context.getPackageName() + ":monitor").equals(getProcessName(context));
    }

    /**
     * The pid of the app's process with this suffix ("monitor" for ":monitor"), or -1.
     */
    public static int getProcessPid(Context context, String suffix) {
        String name = context.getPackageName() + ":" + suffix;
        for (ActivityManager.RunningAppProcessInfo info : processes(context)) {
            if (name.equals(info.processName)) {
                return info.pid;
            }
        }
        return -1;
    }

    public static boolean isProcessRunning(Context context, String suffix) {
        return getProcessPid(context, suffix) != -1;
    }

    private static List<ActivityManager.RunningAppProcessInfo> processes(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        return list == null ? java.util.Collections.emptyList() : list;
    }
}
