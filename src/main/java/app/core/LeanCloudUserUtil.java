/*
 * Returns the current LeanCloud user, cast to the requested subclass without a check. Under a lock
 * on AVUser.class it also pushes that user into the storage client, so the read and the push
 * happen together.
 */
package app.core;

import cn.leancloud.AVUser;
import cn.leancloud.core.PaasClient;

public final class LeanCloudUserUtil {

    @SuppressWarnings("unchecked")
    public static <T extends AVUser> T getCurrentUser(Class<T> cls) {
        synchronized (AVUser.class) {
            AVUser currentUser = AVUser.getCurrentUser(cls);
            PaasClient.getStorageClient().setCurrentUser(currentUser);
            return (T) currentUser;
        }
    }
}
