package app.core;

import cn.leancloud.AVException;

/**
 * Tells whether a cloud failure means the login session is no longer valid: codes 209 (invalid
 * session token) and 403 (forbidden), the two codes that LeanCloudSaveCallback also counts as
 * session errors.
 */
public final class SessionErrors {
    private SessionErrors() {
    }

    public static boolean isSessionError(Throwable error) {
        for (Throwable t = error; t != null; t = t.getCause()) {
            if (t instanceof AVException) {
                int code = ((AVException) t).getCode();
                return code == 209 || code == 403;
            }
        }
        return false;
    }
}
