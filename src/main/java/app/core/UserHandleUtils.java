package app.core;

import android.os.UserHandle;

public final class UserHandleUtils {
    /**
     * Passes userId through as a uid to getUserHandleForUid.
     */
    public static UserHandle getUserHandle(int userId) {
        return UserHandle.getUserHandleForUid(userId);
    }
}
