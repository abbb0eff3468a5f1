package com.google.android.exoplayer2;

import android.content.Context;

/**
 * Stand-in for ExoPlayer 2's DefaultRenderersFactory (the 2.7-2.9 API is not served by any
 * registry): makes the renderers of a player for the context.
 */
public class DefaultRenderersFactory {
    public final Context context;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }
}
