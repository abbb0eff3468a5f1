package core;

import app.core.JsonWrapper;

/**
 * Stand-in for the Pangle ad SDK test tool's callback of a preview config fetch (not served by any
 * registry).
 */
public interface PreviewCallback {
    void onError(int code, String msg);

    void onSuccess(JsonWrapper config);
}
