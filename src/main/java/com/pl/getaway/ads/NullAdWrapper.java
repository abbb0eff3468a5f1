/*
 * No-op wrapper that reports type Null and keeps every inherited default.
 */
package com.pl.getaway.ads;

public class NullAdWrapper extends AdWrapper {
    @Override
    public AdType getType() {
        return AdType.Null;
    }
}
