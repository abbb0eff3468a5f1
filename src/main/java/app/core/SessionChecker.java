/*
 * Runs session checks off the caller's thread. The constructor sets up SessionExecutor from
 * inherited configuration and then starts a periodic verification task. checkSession hands the
 * inherited check to SessionExecutor instead of running it inline.
 */
package app.core;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class SessionChecker extends BaseSessionMonitor {
    public static final String TAG = "gz5";
    /**
     * Static, so one scheduler is shared by every instance. The first instance with checking
     * enabled creates it, and later instances see it is non-null and skip scheduling.
     */
    public static ScheduledExecutorService scheduler;

    public SessionChecker(SessionConfig config) {
        super(config);
        SessionExecutor.init(executorConfig);
        startScheduledChecks();
    }

    @Override
    public void checkSession(SessionState2 state, boolean forceApiRefresh) {
        // Returns before the check runs; the inherited logic executes later on SessionExecutor.
        SessionExecutor.execute(() -> super.checkSession(state, forceApiRefresh));
    }

    public void startScheduledChecks() {
        if (scheduler == null && checkingEnabled) {
            SessionLogger.log(TAG, "Session checking has been resumed.");
            SessionVerifier monitor = verifier;
            scheduler = Executors.newSingleThreadScheduledExecutor();
            // The first run comes after one full interval, because the initial delay equals the
            // period. The verifier captured at start is used for every run.
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    monitor.verify();
                }
            }, checkInterval, checkInterval, checkIntervalUnit);
        }
    }
}
