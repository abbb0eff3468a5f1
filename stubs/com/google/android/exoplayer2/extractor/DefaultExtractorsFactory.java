package com.google.android.exoplayer2.extractor;

/**
 * Stand-in for ExoPlayer 2's DefaultExtractorsFactory (the 2.7-2.9 API is not served by any
 * registry): all the container formats.
 */
public class DefaultExtractorsFactory implements ExtractorsFactory {
}
