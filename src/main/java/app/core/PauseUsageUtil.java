package app.core;

import com.pl.getaway.db.setting.PauseAppMonitorSaver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Answers whether an app's usage limit is paused right now, from today's pauses grouped by
 * package, and notices when a package moves between paused and not paused.
 */
public final class PauseUsageUtil {
    private PauseUsageUtil() {
    }

    /**
     * Remembers the last paused state of each package.
     */
    public static class PauseTracker {
        public final Map<String, Boolean> pausedByPackage = new HashMap<>();

        /**
         * Stores the state and returns true when it differs from the one stored before (a package
         * seen for the first time counts as not paused before).
         */
        public synchronized boolean update(String packageName, boolean paused) {
            Boolean old = pausedByPackage.put(packageName, paused);
            return (old != null && old) != paused;
        }
    }

    /**
     * The end time of the pause that covers now for the package, or 0 when it is not paused.
     */
    public static long remainingPause(Map<String, List<PauseAppMonitorSaver>> savers, String packageName, long now) {
        List<PauseAppMonitorSaver> list = savers == null ? null : savers.get(packageName);
        long end = 0L;
        if (list != null) {
            for (PauseAppMonitorSaver saver : list) {
                if (saver.getStartMillis() <= now && now < saver.getEndMills()) {
                    end = Math.max(end, saver.getEndMills());
                }
            }
        }
        return end;
    }

    /**
     * The items whose package (given by packageOf) is not paused now; an empty list for null.
     */
    public static <T> List<T> filterUnpaused(List<T> items, Function<T, String> packageOf,
                                             Map<String, List<PauseAppMonitorSaver>> savers, long now) {
        List<T> result = new ArrayList<>();
        if (items == null) {
            return result;
        }
        for (T item : items) {
            if (remainingPause(savers, packageOf.apply(item), now) == 0L) {
                result.add(item);
            }
        }
        return result;
    }
}
