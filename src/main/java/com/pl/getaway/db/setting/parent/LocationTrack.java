/*
 * Plain holder of two doubles and a long.
 */
package com.pl.getaway.db.setting.parent;

import androidx.annotation.Keep;

@Keep
public class LocationTrack {
    public double la;
    public double lo;
    public long ts;
}
