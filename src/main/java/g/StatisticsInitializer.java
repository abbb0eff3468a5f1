package g;

import app.core.UsageQuery;

/**
 * Prepares the usage statistics before a statistics page reads them: cached usage lists are
 * dropped, so the page sees the records written since it was last shown.
 */
public final class StatisticsInitializer {
    private StatisticsInitializer() {
    }

    public static void init() {
        UsageQuery.clearCache();
    }
}
