package app.core;

import android.app.Activity;

import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;

import com.pl.getaway.ads.AdCreator;

public class NativeAdHolder extends AdCardPool<ADSuyiNativeAdInfo> {
    public NativeAdHolder(Activity activity, AdCreator creater) {
        super(activity, creater);
    }

    @Override
    public void destroyAd(ADSuyiNativeAdInfo adSuyiNativeAdInfo) {
        // Frees the native ad's resources when the pool drops it.
        adSuyiNativeAdInfo.release();
    }
}
