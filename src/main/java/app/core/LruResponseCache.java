/*
 * Process-wide LRU map from url to ParseContext; a null url is never stored and always misses.
 */
package app.core;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;
import androidx.collection.LruCache;

/**
 * LRU cache holding up to 20 entries.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class LruResponseCache {
    public static final LruResponseCache instance = new LruResponseCache();

    public static LruResponseCache getInstance() {
        return instance;
    }

    // This is public for testing.
    @VisibleForTesting
    public LruResponseCache() {
    }

    /**
     * The capacity is 20 entries; once full, each put evicts the least recently used url.
     */
    public final LruCache<String, ParseContext> cache = new LruCache<>(20);

    /**
     * A hit also marks the entry as most recently used.
     */
    @Nullable
    public ParseContext get(@Nullable String url) {
        if (url == null) {
            return null;
        }
        return cache.get(url);
    }

    public void put(@Nullable String url, ParseContext composition) {
        if (url == null) {
            return;
        }
        cache.put(url, composition);
    }
}
