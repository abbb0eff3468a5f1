package app.core;

import core.BaseTask;

/**
 * Stand-in for the Pangle ad SDK test tool's JsBridge method that answers a request at once (not
 * served by any registry); {@link TaskContext#call} passes it the request's context.
 */
public abstract class JsonHandler<P, R> extends BaseTask<P, R> {
    public abstract R handle(P arg, RequestContext context) throws Exception;
}
