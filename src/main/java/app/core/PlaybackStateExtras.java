/*
 * Attaches an extras Bundle to a PlaybackState builder and returns that builder for chaining.
 */
package app.core;

import android.media.session.PlaybackState;
import android.os.Bundle;

public final class PlaybackStateExtras {

    public static PlaybackState.Builder withExtras(PlaybackState.Builder builder, Bundle extras) {
        return builder.setExtras(extras);
    }
}
