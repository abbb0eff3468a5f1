/*
 * Static pass-through that asks the given transport controls to play a URI, forwarding the extras
 * bundle as passed.
 */
package app.core;

import android.media.session.MediaController;
import android.net.Uri;
import android.os.Bundle;

public final class MediaTransportHelper {
    public static void playFromUri(MediaController.TransportControls transportControls, Uri uri, Bundle bundle) {
        transportControls.playFromUri(uri, bundle);
    }
}
