/*
 * Records a snapshot of the boot id, the uptime and the wall-clock time, and uses it to carry JSON
 * timestamps across restarts. Each stored clock holds boot, elapsed and time. When the boot
 * matches and uptime has not gone back, a stored time is moved forward by the uptime that has
 * passed since, rather than read from the wall clock. capture builds the instance that the other
 * methods compare against.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class BootClock {
    /**
     * Filled once per process by readBootId under the class lock; later calls return it unchanged.
     */
    public static String cachedBootId;
    public final String bootId;
    public final long elapsedAtCreation;
    /**
     * Wall-clock time at capture; getTimerClockTime uses it only as a lower bound when data has no
     * timerClock.
     */
    public final long timeAtCreation;

    public BootClock(String bootId, long elapsedAtCreation, long timeAtCreation) {
        this.bootId = bootId;
        this.elapsedAtCreation = elapsedAtCreation;
        this.timeAtCreation = timeAtCreation;
    }

    /**
     * Tries three sources in order: the system boot count on API 24 and later, where a negative
     * count or a runtime error falls through; then the first line of the kernel boot_id file; then
     * a random per-process id. Whichever source wins is cached, so a "process-" id stays fixed for
     * the life of the process.
     */
    public static synchronized String readBootId(Context context) {
        if (cachedBootId != null)
            return cachedBootId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                int count = Settings.Global.getInt(context.getContentResolver(), Settings.Global.BOOT_COUNT, -1);
                if (count >= 0)
                    return cachedBootId = "boot-" + count;
            } catch (RuntimeException ignored) {
            }
        }
        String id = null;
        try (BufferedReader reader = new BufferedReader(
                new FileReader("/proc/sys/kernel/random/boot_id"))) {
            id = reader.readLine();
        } catch (IOException | SecurityException ignored) {
        }
        // Fall back to a per-process id when no boot id is available
        if (id == null || id.isEmpty())
            id = "process-" + UUID.randomUUID();
        cachedBootId = id;
        return id;
    }

    public static BootClock capture(Context context) {
        return new BootClock(readBootId(context), SystemClock.elapsedRealtime(), System.currentTimeMillis());
    }

    /**
     * Puts the local clock in result only when localServerNow is strictly later than the incoming
     * serverTime and not earlier than the incoming serverClock as read on this boot. Example:
     * incoming serverTime 100, local 150 and no same-boot clock give a fresh snapshot at 150 and a
     * serverTime of 150.
     */
    public void mergeServerClock(JSONObject incoming, JSONObject result, long localServerNow) throws JSONException {
        long incomingTime = incoming.optLong("serverTime");
        JSONObject incomingClock = incoming.optJSONObject("serverClock");
        JSONObject selectedClock = localServerNow > incomingTime && localServerNow >= getServerClockTime(incoming)
                ? toClockJson(localServerNow) : incomingClock;
        result.put("serverClock", selectedClock);
        // When neither time is positive, serverTime in result is left untouched.
        if (incomingTime > 0 || localServerNow > 0)
            result.put("serverTime", Math.max(incomingTime, localServerNow));
    }

    public final JSONObject toClockJson(long time) throws JSONException {
        return new JSONObject()
                .put("boot", bootId)
                .put("elapsed", elapsedAtCreation)
                .put("time", time);
    }

    /**
     * The retry caps run only when data had no timerClock yet. The stamp written at the end makes
     * has("timerClock") true on later calls. Example: with now at 1,000,000, registrationRetryAt
     * at now plus 30 hours is cut to 87,400,000.
     */
    public void applyTimerClock(JSONObject data) throws JSONException {
        long now = getTimerClockTime(data);
        if (!data.has("timerClock")) {
            // Cap retry timestamps so they lie at most a fixed span after the current time
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if ("retryAt".equals(key) || key.endsWith("RetryAt")) {
                    long max = "registrationRetryAt".equals(key) || "identitySessionRetryAt".equals(key)
                            ? 24 * 60 * 60 * 1000L : 6 * 60 * 60 * 1000L;
                    long value = data.optLong(key);
                    if (value > now + max)
                        data.put(key, now + max);
                }
            }
        }
        data.put("timerClock", toClockJson(now));
    }

    /**
     * Example: snapshot elapsed 1,000 and time 50,000, with elapsedAtCreation 4,000, give 53,000.
     */
    public final long toLocalTime(JSONObject snapshot) {
        return elapsedAtCreation - snapshot.optLong("elapsed") + snapshot.optLong("time");
    }

    /**
     * A missing elapsed defaults to Long.MAX_VALUE, so a snapshot without one fails this check.
     */
    public boolean isSameBoot(JSONObject snapshot) {
        return snapshot != null && bootId.equals(snapshot.optString("boot"))
                && elapsedAtCreation >= snapshot.optLong("elapsed", Long.MAX_VALUE);
    }

    public long getServerClockTime(JSONObject data) {
        JSONObject snapshot = data == null ? null : data.optJSONObject("serverClock");
        // Gives 0 for null data, a missing serverClock, or a clock from another boot.
        return isSameBoot(snapshot) ? toLocalTime(snapshot) : 0;
    }

    public long getTimerClockTime(JSONObject data) {
        JSONObject clock = data.optJSONObject("timerClock");
        if (isSameBoot(clock))
            return toLocalTime(clock);
        if (clock != null) {
            // Across different boots that are not process-scoped, the whole current uptime is
            // added to the stored time.
            long elapsed = elapsedAtCreation;
            long oldElapsed = clock.optLong("elapsed");
            // Within a process-scoped id, only the elapsed time since the snapshot is added
            if (bootId.startsWith("process-") || clock.optString("boot").startsWith("process-")) {
                // When uptime went backwards, the full current uptime is added instead. Example:
                // old elapsed 2,000, current 5,000 and time 10,000 give 13,000.
                if (elapsedAtCreation >= oldElapsed)
                    elapsed = elapsedAtCreation - oldElapsed;
            }
            return elapsed + clock.optLong("time");
        }
        return Math.max(timeAtCreation, Math.max(data.optLong("lastFlush"), data.optLong("manifestAt")));
    }
}
