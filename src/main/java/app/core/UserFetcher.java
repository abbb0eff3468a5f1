package app.core;

import cn.leancloud.AVUser;
import io.reactivex.Observable;

/**
 * Reads a user as the server has it now.
 */
public final class UserFetcher {

    private UserFetcher() {
    }

    public static Observable<AVUser> fetch(String objectId) {
        return AVUser.getQuery().getInBackground(objectId);
    }
}
