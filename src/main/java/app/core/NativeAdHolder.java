/*
 * Pools native ad info objects for an activity; when the base pool releases one, the object's own
 * release method frees it.
 */
package app.core;

import android.app.Activity;

import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;

import com.pl.getaway.ads.AdWrapper;

public class NativeAdHolder extends AdCardPool<ADSuyiNativeAdInfo> {
    public NativeAdHolder(Activity activity, AdWrapper creater) {
        super(activity, creater);
    }

    @Override
    public void release(ADSuyiNativeAdInfo adSuyiNativeAdInfo) {
        adSuyiNativeAdInfo.release();
    }
}
