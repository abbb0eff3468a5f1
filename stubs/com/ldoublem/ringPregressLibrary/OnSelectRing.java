package com.ldoublem.ringPregressLibrary;

/**
 * Stand-in for RingProgress's ring tap listener (ldoublem, not served by any registry). The
 * callers register it without handling taps, so its one call does nothing by default.
 */
public interface OnSelectRing {
    /**
     * Told the index of the ring the user tapped.
     */
    default void onSelect(int index) {
    }
}
