package app.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;

/**
 * The link to the ad experiment: which cohort the device is in (whether it may be shown ads) and
 * the events that count for it (launches, shares, ad clicks, orders, service runs). This build
 * reports no events anywhere and keeps the device in the cohort that sees ads, so a sync is always
 * complete; listeners are told when the cohort is refreshed.
 */
public final class ExperimentSyncManager {
    private static final List<Runnable> listeners = new CopyOnWriteArrayList<>();

    private ExperimentSyncManager() {
    }

    public static boolean isAdEligible() {
        return true;
    }

    /** Emits once the cohort is known. */
    public static Observable<Boolean> waitForSync() {
        return Observable.just(isAdEligible());
    }

    /** The request as it goes out; no experiment data is added. */
    public static Request.Builder addExperimentHeaders(Request.Builder builder, String timeCode) {
        return builder;
    }

    public static void addListener(Runnable listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    /** Refreshes the cohort and tells the listeners. */
    public static void refreshNow() {
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

    public static void scheduleDelayedFlush() {
    }

    public static void recordOrder(String outTradeNo, long clientElapsedStartMs, String userId) {
    }

    public static void recordClicks(String location) {
    }

    public static void onLaunch() {
    }

    public static void onShare() {
    }

    public static void onServiceStart() {
    }

    public static void onServiceStop() {
    }

    public static void onMonitorActive() {
    }
}
