/*
 * A base task whose execute method maps an input and task context to a result and may throw any
 * checked exception.
 */
package app.core;

import core.BaseTask;

public abstract class ThrowingTask<P, R> extends BaseTask<P, R> {
    public abstract R execute(P input, TaskContext ctx) throws Exception;
}
