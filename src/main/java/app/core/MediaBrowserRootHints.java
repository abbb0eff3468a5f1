/*
 * Static wrapper that returns the root hints bundle of the given MediaBrowserService.
 */
package app.core;

import android.os.Bundle;
import android.service.media.MediaBrowserService;

public final class MediaBrowserRootHints {
    public static Bundle getBrowserRootHints(MediaBrowserService mediaBrowserService) {
        return mediaBrowserService.getBrowserRootHints();
    }
}
