/*
 * Pairs a WhiteNoiseDao source with a scheduler that goes up to SchedulerHolder. The one-argument
 * constructor passes null as the scheduler.
 */
package app.core;

import rx.Scheduler;

public class GroupedScheduledOperation<T, K> extends SchedulerHolder {

    public final WhiteNoiseDao<T, K> source;

    public GroupedScheduledOperation(WhiteNoiseDao<T, K> source) {
        this(source, null);
    }

    public GroupedScheduledOperation(WhiteNoiseDao<T, K> source, Scheduler scheduler) {
        super(scheduler);
        this.source = source;
    }
}
