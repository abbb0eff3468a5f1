/*
 * Holds one app's usage inside a daily summary. The wrapper constructor copies the package into p,
 * the duration in ms into u and the launch count into t. It also looks up the visible label into
 * n. s is not set by that constructor and stays false unless setS is called.
 */
package com.pl.getaway.db.statistics;

import androidx.annotation.Keep;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.view.UsageFrequencyLayout;

import app.core.AppInfoUtil;

import java.util.Arrays;
import java.util.Objects;

@Keep
public class UsageOfApps {
    //包名
    public String p;
    //app用户可见的name
    public String n;
    //使用时长 毫秒值
    public long u;
    //使用次数
    public long t;
    public boolean s;

    public UsageOfApps(UsageFrequencyLayout.UsageWrapper usageWrapper) {
        this.p = usageWrapper.packageName;
        this.u = usageWrapper.durationMs;
        this.t = usageWrapper.launchCount;
        // The label is read from the installed app when the object is created, so it may differ
        // from later labels.
        this.n = AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), p);
    }

    public UsageOfApps() {
    }

    public String getN() {
        return this.n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public long getU() {
        return this.u;
    }

    public void setU(long u) {
        this.u = u;
    }

    public String getP() {
        return this.p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public boolean isS() {
        return this.s;
    }

    public void setS(boolean s) {
        this.s = s;
    }

    public long getT() {
        return this.t;
    }

    public void setT(long t) {
        this.t = t;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UsageOfApps that = (UsageOfApps) o;
        // Compares all five fields. hashCode uses the same five, which keeps the two consistent
        // for list equality in DailyUsageStatistics.
        return u == that.u && t == that.t && s == that.s && Objects.equals(n, that.n) && Objects.equals(p, that.p);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{n, p, u, t, s});
    }
}
