package g;

import app.core.AppUsageRecord;

/**
 * One stretch of app use on the time line, as the usage screens read it: a usage record whose
 * state ("normal_use", "sleep_white", ...) is its category and whose during time is its duration.
 */
public class UsageRecord extends AppUsageRecord {

    public UsageRecord(Long id, long startTime, long endTime, long duringTime, String packageName,
                       boolean inMonitor, String state, boolean accessOn) {
        super(id, startTime, endTime, duringTime, packageName, inMonitor, state, accessOn);
    }

    public String getCategory() {
        return getState();
    }

    public long getDuration() {
        return getDuringTime();
    }
}
