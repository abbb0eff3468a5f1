package app.core;

/**
 * Stand-in for the Pangle ad SDK test tool's context of one JsBridge request (not served by any
 * registry): the bridge the request came through and the name it was called by.
 */
public class RequestContext {
    public final TaskContext bridge;
    public final String name;

    public RequestContext(TaskContext bridge, String name) {
        this.bridge = bridge;
        this.name = name;
    }
}
