/*
 * Static wrapper that returns the remote user info of the current controller of a MediaSession.
 */
package app.core;

import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;

public final class MediaSessionHelper {
    public static MediaSessionManager.RemoteUserInfo getControllerInfo(MediaSession mediaSession) {
        return mediaSession.getCurrentControllerInfo();
    }
}
