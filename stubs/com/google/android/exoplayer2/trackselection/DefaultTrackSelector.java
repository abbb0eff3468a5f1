package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2's DefaultTrackSelector (the 2.7-2.9 API is not served by any registry):
 * the default choice of tracks, which the stand-in player needs no settings of.
 */
public class DefaultTrackSelector {
}
