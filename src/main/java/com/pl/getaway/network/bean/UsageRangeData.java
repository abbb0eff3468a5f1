/*
 * Carries one user's usage figures for a time range as exchanged in JSON: totals, clock-in counts,
 * a monitor range, the user, and daily statistics kept as a JSON string. That string is parsed
 * into DailyUsageStatistics only on first request and then kept. The user-field shortcuts read and
 * write through the nested User, and members marked deserialize = false, serialize = false stay
 * local and never appear in the JSON.
 */
package com.pl.getaway.network.bean;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.pl.getaway.db.statistics.DailyUsageStatistics;

@Keep
public class UsageRangeData {
    @JSONField(deserialize = false, serialize = false)
    private int itemType;
    private long pomo;
    private long sleep;
    private MonitorUserRange monitor;
    /**
     * Raw JSON text kept as a string; getConvertedDailyUsageStatistics turns it into an object on
     * demand.
     */
    private String dailyUsageStatistics;
    private User user;
    private long clockInPomo;
    private long clockInSleep;
    private long clockInMonitor;
    private long clockInWakeUp;

    public long getClockInMonitor() {
        return clockInMonitor;
    }

    public long getClockInPomo() {
        return clockInPomo;
    }

    public long getClockInSleep() {
        return clockInSleep;
    }

    public long getClockInWakeUp() {
        return clockInWakeUp;
    }

    @JSONField(deserialize = false, serialize = false)
    public DailyUsageStatistics getConvertedDailyUsageStatistics() {
        // The parsed object is cached, so a later setDailyUsageStatistics does not refresh it; a
        // null string yields null and parsing is tried again on the next call.
        if (convertedDailyUsageStatistics == null) {
            if (dailyUsageStatistics != null) {
                convertedDailyUsageStatistics = JSON.parseObject(dailyUsageStatistics, DailyUsageStatistics.class);
            }
        }
        return convertedDailyUsageStatistics;
    }

    @JSONField(deserialize = false, serialize = false)
    private DailyUsageStatistics convertedDailyUsageStatistics;

    public String getDailyUsageStatistics() {
        return dailyUsageStatistics;
    }

    @JSONField(deserialize = false, serialize = false)
    public int getItemType() {
        return itemType;
    }

    public MonitorUserRange getMonitor() {
        return monitor;
    }

    public long getPomo() {
        return pomo;
    }

    public long getSleep() {
        return sleep;
    }

    public User getUser() {
        return user;
    }

    @JSONField(deserialize = false, serialize = false)
    public String getUserAvatar() {
        // Dereferences user directly, so a null user throws NullPointerException; the JSONField
        // exclusion keeps serialization from calling this and the other user shortcuts.
        return user.avatar;
    }

    @JSONField(deserialize = false, serialize = false)
    public String getUserId() {
        return user.id;
    }

    @JSONField(deserialize = false, serialize = false)
    public String getUserName() {
        return user.name;
    }

    public void setClockInMonitor(long clockInMonitor) {
        this.clockInMonitor = clockInMonitor;
    }

    public void setClockInPomo(long clockInPomo) {
        this.clockInPomo = clockInPomo;
    }

    public void setClockInSleep(long clockInSleep) {
        this.clockInSleep = clockInSleep;
    }

    public void setClockInWakeUp(long clockInWakeUp) {
        this.clockInWakeUp = clockInWakeUp;
    }

    public void setDailyUsageStatistics(String dailyUsageStatistics) {
        this.dailyUsageStatistics = dailyUsageStatistics;
    }

    @JSONField(deserialize = false, serialize = false)
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setMonitor(MonitorUserRange monitor) {
        this.monitor = monitor;
    }

    public void setPomo(long pomo) {
        this.pomo = pomo;
    }

    public void setSleep(long sleep) {
        this.sleep = sleep;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @JSONField(deserialize = false, serialize = false)
    public void setUserAvatar(String userAvatar) {
        // Writes into the existing User, so setUser must have supplied one first or this throws
        // NullPointerException.
        this.user.avatar = userAvatar;
    }

    @JSONField(deserialize = false, serialize = false)
    public void setUserId(String userId) {
        this.user.id = userId;
    }

    @JSONField(deserialize = false, serialize = false)
    public void setUserName(String userName) {
        this.user.name = userName;
    }

    @Keep
    public static class User {
        private String avatar;
        private String id;
        private String name;

        public String getAvatar() {
            return avatar;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
