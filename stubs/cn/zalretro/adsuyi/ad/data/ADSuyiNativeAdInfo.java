package cn.zalretro.adsuyi.ad.data;

/**
 * Stand-in for the ADSuyi ad SDK's ADSuyiNativeAdInfo (not served by any registry): a loaded native
 * ad, either an express ad ({@link ADSuyiNativeExpressAdInfo}) or a feed ad
 * ({@link ADSuyiNativeFeedAdInfo}).
 */
public interface ADSuyiNativeAdInfo extends ADSuyiAdInfo {

    boolean isNativeExpress();
}
