package app.core;

import android.os.UserHandle;

public final class UserHandleUtils {
    /**
     * Returns the UserHandle for the given userId.
     */
    public static UserHandle getUserHandle(int userId) {
        return UserHandle.of(userId);
    }
}
