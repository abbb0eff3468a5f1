package com.google.android.exoplayer2.extractor;

/**
 * Stand-in for ExoPlayer 2's ExtractorsFactory (the 2.7-2.9 API is not served by any registry): the
 * set of container formats a media source can read.
 */
public interface ExtractorsFactory {
}
