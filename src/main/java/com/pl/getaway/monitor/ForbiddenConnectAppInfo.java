package com.pl.getaway.monitor;

import android.os.Parcel;
import android.os.Parcelable;

import com.pl.getaway.db.setting.MonitorBlackListSaver;

/**
 * One app whose network (VPN) or notices (notice filter) are blocked right now, with the reason
 * shown to the user and, when the block comes from an advanced list setting, that setting. Sent
 * to the screens through GetAwayAidl.
 */
public class ForbiddenConnectAppInfo implements Parcelable {
    public String packageName;
    public String description;
    public MonitorBlackListSaver.AdvancedBlackSetting advancedSetting;

    public ForbiddenConnectAppInfo(String packageName, String description, MonitorBlackListSaver.AdvancedBlackSetting advancedSetting) {
        this.packageName = packageName;
        this.description = description;
        this.advancedSetting = advancedSetting;
    }

    protected ForbiddenConnectAppInfo(Parcel in) {
        packageName = in.readString();
        description = in.readString();
        advancedSetting = in.readParcelable(MonitorBlackListSaver.AdvancedBlackSetting.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(description);
        dest.writeParcelable(advancedSetting, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ForbiddenConnectAppInfo> CREATOR = new Creator<ForbiddenConnectAppInfo>() {
        @Override
        public ForbiddenConnectAppInfo createFromParcel(Parcel in) {
            return new ForbiddenConnectAppInfo(in);
        }

        @Override
        public ForbiddenConnectAppInfo[] newArray(int size) {
            return new ForbiddenConnectAppInfo[size];
        }
    };
}
