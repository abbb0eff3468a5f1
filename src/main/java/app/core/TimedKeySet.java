/*
 * Keeps a set of string keys that is reported to the listener again once per day, as
 * DateUtil.startOfDay divides time. When a public method runs on a new day, every key goes through
 * onExpired. A scheduler task set for the start of the next day calls refresh, so this also
 * happens when no caller arrives.
 */
package app.core;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class TimedKeySet {
    public final Set<String> keys = new LinkedHashSet<>();
    /**
     * MIN_VALUE makes the first check with keys present count as a new day.
     */
    public long lastExpiryCheck = Long.MIN_VALUE;
    public long nextExpiry;
    public Disposable expiryTask;
    public final Clock clock;
    public final Scheduler2 scheduler;
    public final ExpiryListener listener;

    public interface Clock {
        long now();
    }

    public interface ExpiryListener {
        void onExpired(String key, long timestamp);
    }

    public TimedKeySet(Clock clock, Scheduler2 scheduler, ExpiryListener listener) {
        this.clock = clock;
        this.scheduler = scheduler;
        this.listener = listener;
    }

    public synchronized long snapshotKeysTo(Set<String> sink) {
        long now = clock.now();
        if (!keys.isEmpty()) {
            notifyIfChanged(now);
            rescheduleExpiry(now);
            sink.addAll(keys);
        }
        return now;
    }

    public synchronized boolean contains(String key) {
        return keys.contains(key);
    }

    public synchronized void refresh() {
        if (keys.isEmpty()) return;
        long now = clock.now();
        // Clearing nextExpiry makes rescheduleExpiry replace the task even if the next-day time is
        // unchanged.
        nextExpiry = 0L;
        notifyIfChanged(now);
        rescheduleExpiry(now);
    }

    public final boolean notifyIfChanged(long now) {
        long currentDay = DateUtil.startOfDay(now);
        if (currentDay == lastExpiryCheck) return false;
        lastExpiryCheck = currentDay;
        for (String key : keys) listener.onExpired(key, now);
        return true;
    }

    public final void rescheduleExpiry(long now) {
        // An empty set yields 0, which cancels any pending task and leaves expiryTask null.
        long nextDay = keys.isEmpty() ? 0L : DateUtil.startOfNextDay(now);
        if (nextDay == nextExpiry) return;
        Disposable task = expiryTask;
        if (task != null) task.dispose();
        nextExpiry = nextDay;
        expiryTask = nextDay == 0L ? null : scheduler.schedule(this::refresh, nextDay - now, TimeUnit.MILLISECONDS);
    }

    /**
     * 更新key
     * @param key
     * @param contains true為添加，false為移除
     */
    public synchronized boolean updateKey(String key, boolean contains) {
        boolean lastChanged = false;
        // Removing an absent key returns false at once, without reading the clock or calling the
        // listener.
        if (!contains && !keys.contains(key)) return lastChanged;
        long now = clock.now();
        if (contains){
            lastChanged = keys.add(key);
        }
        boolean changed = notifyIfChanged(now);
        // On a day change the new key was already reported along with all others, so it is
        // reported alone only when the day is unchanged.
        if (!changed && contains) listener.onExpired(key, now);
        if(!contains){
            //非包含，需要移除
            keys.remove(key);
        }
        rescheduleExpiry(now);
        // Returns whether an add changed the set; a removal always returns false.
        return lastChanged;
    }
}
