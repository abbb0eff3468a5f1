/*
 * Rebuilds an ApkUpdateInfo from a Parcel by reading its fields one after another, and creates
 * typed arrays for the Parcelable framework.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.qihoo.appstore.common.product.ApkUpdateInfo;

public final class ApkUpdateInfoCreator implements Parcelable.Creator<ApkUpdateInfo> {
    @Override
    public ApkUpdateInfo createFromParcel(Parcel parcel) {
        ApkUpdateInfo apkUpdateInfo = new ApkUpdateInfo();
        // Parcel values carry no names, so these reads must follow the exact order and types in
        // which the object was written; swapping two lines silently shifts every later field.
        apkUpdateInfo.c = parcel.readString();
        apkUpdateInfo.b = parcel.readString();
        apkUpdateInfo.f = parcel.readLong();
        apkUpdateInfo.e = parcel.readString();
        apkUpdateInfo.j = parcel.readString();
        apkUpdateInfo.a = parcel.readString();
        apkUpdateInfo.g = parcel.readString();
        apkUpdateInfo.i = parcel.readString();
        apkUpdateInfo.h = parcel.readInt();
        apkUpdateInfo.d = parcel.readLong();
        apkUpdateInfo.m = parcel.readString();
        apkUpdateInfo.n = parcel.readString();
        apkUpdateInfo.o = parcel.readLong();
        return apkUpdateInfo;
    }

    public ApkUpdateInfo[] newArray(int i) {
        return new ApkUpdateInfo[i];
    }
}
