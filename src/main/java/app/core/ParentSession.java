/*
 * Keeps a per-session marker, a random UUID stored under "sessionEpoch" in a multi-process MMKV
 * store, and checks the cached current-user file against it. saveCurrentUser returns early when no
 * document directory is configured. Otherwise it hands the "currentUser" file, the stored epoch
 * and clearCurrentUser to sessionStore.check.
 */
package app.core;

import cn.leancloud.AVUser;
import cn.leancloud.core.AppConfiguration;

import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public final class ParentSession {

    public static final SessionStore sessionStore = new SessionStore();

    public static String getSessionEpoch() {
        return MMKV.mmkvWithID("parent-control-runtime", MMKV.MULTI_PROCESS_MODE)
                .getString("sessionEpoch", "");
    }

    /**
     * Each call replaces the epoch, so a value read earlier no longer matches.
     */
    public static void refreshSessionEpoch() {
        MMKV.mmkvWithID("parent-control-runtime", MMKV.MULTI_PROCESS_MODE)
                .encode("sessionEpoch", UUID.randomUUID().toString());
    }

    public static void clearCurrentUser() throws IOException {
        AVUser.changeCurrentUser(null, false);
    }

    public static synchronized void saveCurrentUser() throws IOException {
        String documentDir = AppConfiguration.getDocumentDir();
        if (documentDir == null || documentDir.isEmpty()) {
            return;
        }
        File file = new File(documentDir, "currentUser");
        String sessionEpoch = getSessionEpoch();
        try {
            sessionStore.check(file, sessionEpoch, ParentSession::clearCurrentUser);
        } catch (RuntimeException e) {
            throw new IOException("parent_session_cache_unavailable");
        }
    }

}
