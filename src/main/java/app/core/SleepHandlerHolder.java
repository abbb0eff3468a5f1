/*
 * Mutable wrapper whose public handler field is set at construction and can be reassigned.
 */
package app.core;

import com.pl.getaway.situation.sleep.SleepSituationHandler;

/**
 * Holds a {@link SleepSituationHandler}.
 */
public class SleepHandlerHolder {
    public SleepSituationHandler handler;

    public SleepHandlerHolder(SleepSituationHandler handler) {
        this.handler = handler;
    }
}
