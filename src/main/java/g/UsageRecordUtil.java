package g;

import com.pl.getaway.component.Activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.core.AppUsageRecord;
import app.core.ResultCallback3;
import app.core.UsageQuery;

/**
 * The usage time line of a period from one data source (1 the app's own records, 2 the system's,
 * 3 both merged), as UsageRecords, and the dialog that picks the source.
 */
public final class UsageRecordUtil {
    private UsageRecordUtil() {
    }

    /**
     * Refreshes the cached records of the source that is about to be read.
     */
    public static void setSourceType(int source) {
        UsageQuery.refreshUsageSource(source);
    }

    public static List<UsageRecord> getUsageRecords(long startTime, long endTime, int source) {
        List<AppUsageRecord> records = UsageQuery.getUsageTimelineByType(startTime, endTime, source);
        List<UsageRecord> result = new ArrayList<>();
        if (records == null) {
            return result;
        }
        for (AppUsageRecord r : records) {
            if (r instanceof UsageRecord) {
                result.add((UsageRecord) r);
            } else {
                result.add(new UsageRecord(r.getId(), r.getStartTime(), r.getEndTime(), r.getDuringTime(),
                        r.getPackageName2(), r.isInMonitor(), r.getState(), r.isAccessOn()));
            }
        }
        return result;
    }

    public static void showSourceDialog(BaseActivity activity, int current, boolean needMix, ResultCallback3<Integer> callback) {
        UsageQuery.showSourceSelectDialog(activity, current, needMix, callback);
    }
}
