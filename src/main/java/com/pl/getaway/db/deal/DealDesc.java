/*
 * Describes a deal: time counters for background running and for missing permissions, a few flags,
 * and a list of UsageLimit rules. Each rule pairs a cycle key, a usage type key and a direction
 * key with a time amount, all stored as plain strings and numbers. The static helpers turn those
 * keys into text read from the application's string resources, and both toString methods build on
 * them. @Keep stops code shrinking from removing or renaming these classes and their members, so
 * field names stay exactly as written.
 */
package com.pl.getaway.db.deal;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

import app.core.AppInfoUtil;

import java.util.ArrayList;
import java.util.List;

@Keep
public class DealDesc {
    /**
     * Cycle keys accepted by getLimitCycleDesc. Each _PER_WEEK key maps to its own avg_7d resource
     * rather than to the plain daily one.
     */
    public static final String CYCLE_EVERY_WORKDAY = "cycle_every_workday";
    public static final String CYCLE_EVERY_WORKDAY_PER_WEEK = "cycle_every_workday_per_week";
    public static final String CYCLE_EVERY_HOLIDAY = "cycle_every_holiday";
    public static final String CYCLE_EVERY_HOLIDAY_PER_WEEK = "cycle_every_holiday_per_week";
    public static final String CYCLE_EVERYDAY = "cycle_everyday";
    public static final String CYCLE_EVERYDAY_PER_WEEK = "cycle_everyday_per_week";

    /**
     * Direction keys read by getLimitToDesc: LIMIT_TO_DOWN selects deal_desc_at_least and
     * LIMIT_TO_UP selects deal_desc_at_most.
     */
    public static final String LIMIT_TO_DOWN = "limit_to_down";
    public static final String LIMIT_TO_UP = "limit_to_up";

    /**
     * Usage type keys read by getUsageTypeDesc. Only TYPE_APP also looks at limitedPackage.
     */
    public static final String TYPE_MONITOR = "type_monitor";
    public static final String TYPE_APP = "type_app";
    public static final String TYPE_SLEEP = "type_sleep";
    public static final String TYPE_POMO = "type_pomo";

    // 后台没有稳定运行的项目
    public long backgroundUnstableMillis;
    // 稳定运行的项目
    public long backgroundStableMillis;
    // 是否要检测权限
    public boolean checkPermission;
    // 没有 accessibility 权限的项目
    public long accessPermissionUnstableMillis;
    // 没有窗口权限的项目
    public long floatPermissionUnstableMillis;
    public long backgroundStartPermissionUnstableMillis;
    // 没有 usage 权限的项目
    public long usagePermissionUnstableMillis;
    /**
     * Starts as an empty list, so addUsageLimit and removeUsageLimit work on a fresh object
     * without a null check.
     */
    public List<UsageLimit> usageLimits = new ArrayList<>();
    public boolean limitModify;
    // 从设置的时间开始计算
    public boolean startFromSetMillis;
    /**
     * Starts at -1 rather than 0, so a value that was never set can be told apart from zero days.
     */
    public long forbidden_refund_days = -1;

    /**
     * Appends without checking for an equal rule, so the same limit can be added twice.
     */
    public void addUsageLimit(UsageLimit usageLimit) {
        usageLimits.add(usageLimit);
    }

    /**
     * List.remove(Object) compares with equals. UsageLimit does not override equals, so only the
     * very same instance is removed, and only its first occurrence.
     */
    public void removeUsageLimit(UsageLimit usageLimit) {
        usageLimits.remove(usageLimit);
    }

    @Keep
    public static class UsageLimit {
        public String limitCycle;
        public String limitUsageType;
        public String limitTo;
        public String limitedPackage;
        public long limitTimeMillis;

        /**
         * Leaves every string null. Calling any desc helper or toString before the keys are set
         * throws NullPointerException, because a switch on a null String throws.
         */
        public UsageLimit() {
        }

        /**
         * Leaves limitedPackage null. With TYPE_APP, getUsageTypeDesc then returns the literal
         * "APP".
         */
        public UsageLimit(String limitCycle, String limitUsageType, String limitTo, long limitTimeMillis) {
            this.limitCycle = limitCycle;
            this.limitUsageType = limitUsageType;
            this.limitTo = limitTo;
            this.limitTimeMillis = limitTimeMillis;
        }

        public UsageLimit(String limitCycle, String limitUsageType, String limitTo, String limitedPackage, long limitTimeMillis) {
            this.limitCycle = limitCycle;
            this.limitUsageType = limitUsageType;
            this.limitTo = limitTo;
            this.limitedPackage = limitedPackage;
            this.limitTimeMillis = limitTimeMillis;
        }

        /**
         * Matches the exact key string. Any other key falls through to deal_desc_time_error, and
         * null throws NullPointerException. Text is fetched from the application instance on every
         * call, so it follows the current resources.
         */
        public static String getLimitCycleDesc(String limitCycle) {
            switch (limitCycle) {
                case CYCLE_EVERYDAY: {
                    return GetAwayApplication.getInstance().getString(R.string.deal_desc_every_day);
                }
                case CYCLE_EVERYDAY_PER_WEEK: {
                    return GetAwayApplication.getInstance().getString(R.string.deal_desc_avg_7d_every_day);
                }
                case CYCLE_EVERY_HOLIDAY: {
                    return GetAwayApplication.getInstance().getString(R.string.deal_desc_every_legal_holiday);
                }
                case CYCLE_EVERY_HOLIDAY_PER_WEEK: {
                    return GetAwayApplication.getInstance().getString(R.string.deal_desc_avg_7d_every_legal_holiday);
                }
                case CYCLE_EVERY_WORKDAY: {
                    return GetAwayApplication.getInstance().getString(R.string.deal_desc_every_legal_workday);
                }
                case CYCLE_EVERY_WORKDAY_PER_WEEK: {
                    return GetAwayApplication.getInstance().getString(R.string.deal_desc_avg_7d_every_legal_workday);
                }
            }
            return GetAwayApplication.getInstance().getString(R.string.deal_desc_time_error);
        }

        /**
         * Same scheme as getLimitCycleDesc: an unknown key gives deal_desc_limit_error and null
         * throws.
         */
        public static String getLimitToDesc(String limitTo) {
            switch (limitTo) {
                case LIMIT_TO_DOWN: {
                    return GetAwayApplication.getInstance().getString(R.string.deal_desc_at_least);
                }
                case LIMIT_TO_UP: {
                    return GetAwayApplication.getInstance().getString(R.string.deal_desc_at_most);
                }
            }
            return GetAwayApplication.getInstance().getString(R.string.deal_desc_limit_error);

        }

        /**
         * Instance form that passes this rule's own type and package to the static helper.
         */
        public String getUsageTypeDesc() {
            return getUsageTypeDesc(limitUsageType, limitedPackage);
        }

        /**
         * TYPE_APP with a null or empty package returns the unlocalized "APP". Otherwise the app
         * label from AppInfoUtil is put into the deal_desc_app_prefix pattern by String.format, so
         * that pattern needs one placeholder. An unknown type gives deal_desc_type_error.
         */
        public static String getUsageTypeDesc(String limitUsageType, String limitedPackage) {
            switch (limitUsageType) {
                case TYPE_MONITOR: {
                    return GetAwayApplication.getInstance().getString(R.string.deal_desc_phone_usage_time);
                }
                case TYPE_APP: {
                    if (TextUtils.isEmpty(limitedPackage)) return "APP";
                    return String.format(GetAwayApplication.getInstance().getString(R.string.deal_desc_app_prefix),
                            AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), limitedPackage));
                }
                case TYPE_POMO: {
                    return GetAwayApplication.getInstance().getString(R.string.deal_desc_tomato_time);
                }
                case TYPE_SLEEP: {
                    return GetAwayApplication.getInstance().getString(R.string.deal_desc_sleep_time);
                }
            }
            return GetAwayApplication.getInstance().getString(R.string.deal_desc_type_error);
        }

        @Override
        public String toString() {
            return "UsageLimit{" +
                    "'" + getLimitCycleDesc(limitCycle) + '\'' +
                    ", '" + getUsageTypeDesc(limitUsageType, limitedPackage) + '\'' +
                    ", '" + getLimitToDesc(limitTo) + '\'' +
                    ", limitTimeMillis=" + limitTimeMillis +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "DealDesc{" +
                "backgroundUnstableMillis=" + backgroundUnstableMillis +
                ", backgroundStableMillis=" + backgroundStableMillis +
                ", checkPermission=" + checkPermission +
                ", accessPermissionUnstableMillis=" + accessPermissionUnstableMillis +
                ", floatPermissionUnstableMillis=" + floatPermissionUnstableMillis +
                ", backgroundStartPermissionUnstableMillis=" + backgroundStartPermissionUnstableMillis +
                ", usagePermissionUnstableMillis=" + usagePermissionUnstableMillis +
                ", usageLimits=" + usageLimits +
                ", limitModify=" + limitModify +
                ", forbidden_refund_days=" + forbidden_refund_days +
                '}';
    }
}
