/*
 * Default timings and batch limits used by ConnectionManager's four-argument constructor and by
 * its receipt and retry logic.
 */
package app.core;

final class SyncDefaults {
    static final long RECONCILE_INTERVAL_MS = 20_000L;
    static final long RECONCILE_STALE_MS = 60_000L;
    static final long ACK_RETRY_MS = 5_000L;
    static final long COMMAND_TIMEOUT_MS = 180_000L;
    static final int RECEIPT_BATCH_SIZE = 4;
    static final long RECEIPT_TIME_BUDGET_MS = 2_000L;

    private SyncDefaults() {
    }
}
