/*
 * A plain record whose defaults mean no data has been filled in yet: type is "none", start and end
 * are -1, both flags are false, the int fields are zero, log is empty, and t and e are null. st is
 * set from TimeUtil.now() when the object is created. toString prints every field and renders st
 * both through TimeUtil.formatDate and through TimeUtil.formatInZone.
 */
package com.pl.getaway.network.bean;

import androidx.annotation.Keep;

import app.core.TimeUtil;

@Keep
public class MonthlyDuration {
    public String type = "none";
    public long start = -1L;
    public long end = -1L;
    public boolean isPresentMember = false;
    public boolean isGp = false;
    public int s = 0;
    public int m = 0;
    public int d = 0;
    /**
     * Captured at construction, so each instance records its own creation time unless the value is
     * overwritten.
     */
    public long st = TimeUtil.now();
    public String t;
    public String e;
    public String log = "";

    @Override
    public String toString() {
        return "MonthlyDuration{" +
                "type=" + type +
                ",start=" + start +
                ", end=" + end +
                ", isPresentMember=" + isPresentMember +
                ", isGp=" + isGp +
                ", s=" + s +
                ", m=" + m +
                ", d=" + d +
                ", t=" + t +
                ", e=" + e +
                ", st=[" + TimeUtil.formatDate(st) + " " + TimeUtil.formatInZone(st) +
                "], log='" + log + '\'' +
                '}';
    }
}
