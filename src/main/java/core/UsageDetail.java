package core;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.core.AppUsageRecord;

/**
 * What the usage records of a stretch of time add up to: the time used, the number of different
 * apps, and the number of records.
 */
public class UsageDetail {
    public long durationMillis;
    public int appCount;
    public int eventCount;

    public static UsageDetail summarize(List<AppUsageRecord> records) {
        UsageDetail detail = new UsageDetail();
        if (records == null) {
            return detail;
        }
        Set<String> apps = new HashSet<>();
        for (AppUsageRecord record : records) {
            detail.durationMillis += record.getDuringTime();
            if (record.packageName != null) {
                apps.add(record.packageName);
            }
            detail.eventCount++;
        }
        detail.appCount = apps.size();
        return detail;
    }
}
