package com.pl.getaway.network.bean;

import androidx.annotation.Keep;

/**
 * The supervision part of one user's day in a usage ranking (JSON "monitor" of {@link UsageRangeData}):
 * phone use, supervised time, play time during supervision, punishments, and the supervision score.
 */
@Keep
public class MonitorUserRange {
    public long usageMillis;
    public int unlockTimes;
    public int appOpenTimes;
    public long underMonitorMillis;
    public long unmonitorMillis;
    public long playMillis;
    public int punishTimes;
    public long punishMillis;
    public int score;
}
