package com.ldoublem.ringPregressLibrary;

/**
 * Stand-in for RingProgress's ring data (ldoublem, not served by any registry): a progress from 0
 * to 100, a name, a value text and the colours at the ring's start and end.
 */
public class Ring {
    final int progress;
    final String name;
    final String value;
    final int startColor;
    final int endColor;

    public Ring(int progress, String name, String value, int startColor, int endColor) {
        this.progress = progress;
        this.name = name;
        this.value = value;
        this.startColor = startColor;
        this.endColor = endColor;
    }
}
