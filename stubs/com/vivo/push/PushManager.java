package com.vivo.push;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Vivo push SDK's PushManager (not served by any registry): holds the app's local
 * tags and alias. There is no push server, so no request is ever sent or pending.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public String alias;
    private final Set<String> localTags = new HashSet<>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void deleteLocalTags(List<String> tags) {
        localTags.removeAll(tags);
    }

    public synchronized void clearAlias() {
        alias = null;
    }

    /**
     * Ends the request with the given id and result code; none is pending here.
     */
    public void finishRequest(String requestId, int code) {
    }
}
