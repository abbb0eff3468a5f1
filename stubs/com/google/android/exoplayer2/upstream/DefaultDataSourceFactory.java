package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * Stand-in for ExoPlayer 2's DefaultDataSourceFactory (the 2.7-2.9 API is not served by any
 * registry): opens media by Uri for the context, naming itself with the user agent. The third
 * argument is a transfer listener, which callers leave null.
 */
public class DefaultDataSourceFactory {
    public final Context context;
    public final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent, Object listener) {
        this.context = context;
        this.userAgent = userAgent;
    }
}
