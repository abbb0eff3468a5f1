package app.core;

import com.pl.getaway.db.setting.ReserveSettingSaver;

/**
 * Runs the work that waited for start-up: the reserved setting changes, applied or scheduled for
 * their time.
 */
public final class PendingTaskRunner {

    private PendingTaskRunner() {
    }

    public static void run() {
        ReserveSettingSaver.applyAllReserveSettings();
    }
}
