package app.core;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

/**
 * The unit texts of the report charts: usage time is counted in minutes, launches in times, and an
 * axis of long times is labelled in hours. A chart is in time mode when its unit equals
 * {@link #timeKey()}.
 */
public final class UsageKeys {

    private UsageKeys() {
    }

    /** Unit of usage time (minutes). */
    public static String timeKey() {
        return GetAwayApplication.getInstance().getString(R.string.weekly_report_minute_suffix);
    }

    /** Unit of launch counts (times). */
    public static String countKey() {
        return GetAwayApplication.getInstance().getString(R.string.weekly_report_times);
    }

    /** Unit of an axis whose minute values are shown in hours. */
    public static String hourKey() {
        return GetAwayApplication.getInstance().getString(R.string.unite_hour_zn);
    }
}
