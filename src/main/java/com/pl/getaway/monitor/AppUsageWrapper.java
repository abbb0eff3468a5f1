package com.pl.getaway.monitor;

import android.os.Parcel;
import android.os.Parcelable;

import com.pl.getaway.db.setting.MonitorBlackListSaver;

/**
 * The running usage of one app (or app category) under one advanced black/white list setting:
 * how long and how often it was used in this monitor period and today, its streak of use in a
 * row with the rest that follows, and whether its limits are reached. Filled by the monitor
 * helpers in the monitor process and sent to the screens through GetAwayAidl.
 */
public class AppUsageWrapper implements Parcelable {
    public MonitorBlackListSaver.AdvancedBlackSetting setting;
    /**
     * When this monitor period of the setting began, in ms.
     */
    public long monitorStartTime;
    public long thisMonitorUsage;
    public long allDayUsage;
    public long allDayUsageIncludeNonWhite;
    public int monitorStartCount;
    public int todayStartCount;
    /**
     * Use in a row in ms; rest time pays it back.
     */
    public double inARowUsage;
    public long lastTime;
    /**
     * End of the rest forced after too long a use in a row; 0 while no rest runs.
     */
    public long restEndTime;
    /**
     * The setting only makes a not white-listed app count for the VPN or for the notice filter.
     */
    public boolean vpnRuleOnly;
    public boolean noticeRuleOnly;
    public boolean forbidden;

    public AppUsageWrapper() {
    }

    /**
     * True once one of the setting's limits is reached, so the app is forbidden until it resets.
     */
    public boolean isForbidden() {
        return forbidden;
    }

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }

    protected AppUsageWrapper(Parcel in) {
        setting = in.readParcelable(MonitorBlackListSaver.AdvancedBlackSetting.class.getClassLoader());
        monitorStartTime = in.readLong();
        thisMonitorUsage = in.readLong();
        allDayUsage = in.readLong();
        allDayUsageIncludeNonWhite = in.readLong();
        monitorStartCount = in.readInt();
        todayStartCount = in.readInt();
        inARowUsage = in.readDouble();
        lastTime = in.readLong();
        restEndTime = in.readLong();
        vpnRuleOnly = in.readByte() != 0;
        noticeRuleOnly = in.readByte() != 0;
        forbidden = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(setting, flags);
        dest.writeLong(monitorStartTime);
        dest.writeLong(thisMonitorUsage);
        dest.writeLong(allDayUsage);
        dest.writeLong(allDayUsageIncludeNonWhite);
        dest.writeInt(monitorStartCount);
        dest.writeInt(todayStartCount);
        dest.writeDouble(inARowUsage);
        dest.writeLong(lastTime);
        dest.writeLong(restEndTime);
        dest.writeByte((byte) (vpnRuleOnly ? 1 : 0));
        dest.writeByte((byte) (noticeRuleOnly ? 1 : 0));
        dest.writeByte((byte) (forbidden ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppUsageWrapper> CREATOR = new Creator<AppUsageWrapper>() {
        @Override
        public AppUsageWrapper createFromParcel(Parcel in) {
            return new AppUsageWrapper(in);
        }

        @Override
        public AppUsageWrapper[] newArray(int size) {
            return new AppUsageWrapper[size];
        }
    };
}
