/*
 * Carries one RxJava Scheduler in a final field set at construction.
 */
package app.core;

import rx.Scheduler;

public class SchedulerHolder {
    public final Scheduler scheduler;

    public SchedulerHolder(Scheduler scheduler) {
        this.scheduler = scheduler;
    }
}
