/*
 * Plain holder of two longs, a boolean and two strings.
 */
package com.pl.getaway.db.setting.parent;

import androidx.annotation.Keep;

@Keep
public class FocusMode {
    public long d;
    public boolean e;
    public String n;
    public String p;
    public long s;
}
