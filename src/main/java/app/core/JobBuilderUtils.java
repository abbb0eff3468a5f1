/*
 * Sets whether a job needs a battery that is not low, and returns the same JobInfo builder so
 * calls can be chained.
 */
package app.core;

import android.app.job.JobInfo;

public final class JobBuilderUtils {
    public static JobInfo.Builder setBatteryNotLow(JobInfo.Builder builder, boolean batteryNotLow) {
        return builder.setRequiresBatteryNotLow(batteryNotLow);
    }
}
