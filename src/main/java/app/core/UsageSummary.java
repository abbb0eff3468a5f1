package app.core;

/**
 * Totals of a run of usage records (see {@link UsageQuery#summarizeUsage}): the time used, and the time
 * and number of times the accessibility service was off while the phone was in use. The deal checks add
 * the background breaks of the service to the off time and count.
 */
public class UsageSummary {

    /** Time used, in ms, over the counted records (screen unlocked). */
    public long totalDuration;
    /** Time, in ms, of the records taken while the accessibility service was off. */
    public long foregroundDuration;
    /** Times the accessibility service went from on to off. */
    public long launchCount;
}
