package core;

import app.core.AppUsageRecord;

/**
 * The monitor's hold on today's usage statistics: after the settings or the usage white list
 * changed, the current usage is started again and the cached totals are dropped, so they are
 * counted anew under the new settings.
 */
public class UsageRecorder {

    /**
     * Starts counting the current usage anew.
     */
    public void refresh() {
        AppUsageRecord.resetCurrentUsage();
    }

    /**
     * Drops the cached usage totals, so the next query reads them again.
     */
    public void reload() {
        AppUsageRecord.clearCachedUsage();
    }
}
