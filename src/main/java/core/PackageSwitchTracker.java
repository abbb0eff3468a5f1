package core;

import app.core.TimeUtil;

/**
 * Counts the switches between foreground apps of the current day, as the monitor reports them.
 * The count starts again on the first switch of a new day.
 */
public class PackageSwitchTracker {
    public String lastPackage;
    public long lastSwitchMillis;
    public String countDay;
    public int switchCount;

    public static class InstanceHolder {
        public static PackageSwitchTracker instance = new PackageSwitchTracker();
    }

    public static PackageSwitchTracker getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * A report of the package already in front is not a switch.
     */
    public synchronized void onPackageSwitched(String pkg) {
        if (pkg == null || pkg.equals(lastPackage)) {
            return;
        }
        String today = TimeUtil.getTodayString();
        if (!today.equals(countDay)) {
            countDay = today;
            switchCount = 0;
        }
        switchCount++;
        lastPackage = pkg;
        lastSwitchMillis = TimeUtil.now();
    }
}
