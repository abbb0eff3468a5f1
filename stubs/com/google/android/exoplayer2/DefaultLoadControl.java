package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2's DefaultLoadControl (the 2.7-2.9 API is not served by any registry):
 * the default buffering policy, which the stand-in player needs no settings of.
 */
public class DefaultLoadControl {
}
