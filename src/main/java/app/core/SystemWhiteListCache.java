package app.core;

import android.net.Uri;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Keeps the usage records that the system collects (UsageStatsManager events) copied into the
 * app's system-usage database, and tells the usage screens when the copy or the white list it is
 * counted against changed: every emission of instance means cached usage figures are stale. The
 * copying runs in the process of the system-usage provider.
 */
public final class SystemWhiteListCache {
    private static final BehaviorSubject<String> changes = BehaviorSubject.createDefault("init");
    /**
     * Emits after each refill or white-list change; the current value is replayed on a background
     * thread, so a listener that subscribes in a class initialiser (AppUsageRecord's, whose
     * listener queries usage in parallel threads that need that class) runs once it is done.
     */
    public static final Observable<String> instance = changes.subscribeOn(Schedulers.io());

    private SystemWhiteListCache() {
    }

    /** Copies the new system records (in the provider's process) and tells the listeners. */
    public static void fillSystemUsage() {
        SystemUsageStatistics.fillRawUsageRecords();
        changes.onNext("fill");
    }

    /** Has the provider copy the new system records, then tells this process's listeners. */
    public static void ensureLoaded() {
        Uri uri = Uri.parse("content://" + GetAwayApplication.getInstance().getString(R.string.system_usage_provider)
                + "/action/value_fill_system_usage");
        GetAwayApplication.getInstance().getContentResolver().getType(uri);
        changes.onNext("refresh");
    }

    /** Copies the new system records in the background. */
    public static void refresh() {
        Schedulers.io().scheduleDirect(SystemWhiteListCache::ensureLoaded);
    }

    /** The white list changed: cached figures must be counted again. */
    public static void clear() {
        changes.onNext("clear");
    }

    /** Monitoring restarted: cached figures must be counted again. */
    public static void reset() {
        clear();
    }
}
