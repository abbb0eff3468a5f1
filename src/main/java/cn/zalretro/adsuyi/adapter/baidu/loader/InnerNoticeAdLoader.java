/*
 * Loads an in-app notice ad by requesting a Baidu feed ad for the configured position. Results go
 * to a NoticeFeedListener that wraps the caller's listener. Unlike the other loaders, it uses the
 * SDK's stored context rather than an activity and takes no part in bidding. The manager and
 * listener are kept in fields, and release tears down the listener.
 */
package cn.zalretro.adsuyi.adapter.baidu.loader;

import cn.zalretro.adsuyi.ADSuyiSdk;
import cn.zalretro.adsuyi.ad.ADSuyiInnerNoticeAd;
import cn.zalretro.adsuyi.ad.adapter.ADSuyiAdapterLoader;
import cn.zalretro.adsuyi.ad.adapter.ADSuyiAdapterParams;
import cn.zalretro.adsuyi.ad.data.ADSuyiPlatformPosId;
import cn.zalretro.adsuyi.ad.listener.ADSuyiInnerNoticeAdListener;
import cn.zalretro.adsuyi.adapter.baidu.listener.NoticeFeedListener;
import cn.zalretro.adsuyi.adapter.baidu.util.DownloadConfirmPolicy;
import cn.zalretro.adsuyi.util.ADSuyiAdUtil;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.RequestParameters;

/**
 * 百度广告平台内部通知广告Loader实现
 */
public class InnerNoticeAdLoader implements ADSuyiAdapterLoader<ADSuyiInnerNoticeAd, ADSuyiInnerNoticeAdListener> {

    public BaiduNativeManager nativeManager;
    public NoticeFeedListener noticeListener;

    @Override
    public void release() {
        if (noticeListener != null) {
            noticeListener.release();
            noticeListener = null;
        }
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void loadAd(ADSuyiInnerNoticeAd ad, ADSuyiAdapterParams params, ADSuyiInnerNoticeAdListener listener) {
        // Any missing input ends the call without a failure callback.
        if (ADSuyiAdUtil.isReleased(ad) || params == null || params.getPlatformPosId() == null || listener == null) {
            return;
        }

        ADSuyiPlatformPosId platformPosId = params.getPlatformPosId();
        // The listener is built before the request, so it is ready for Baidu's callbacks.
        noticeListener = new NoticeFeedListener(platformPosId.getPlatformPosId(), listener);
        // The SDK's stored context is used here, so this ad type needs no activity.
        nativeManager = new BaiduNativeManager(ADSuyiSdk.getInstance().getContext(), platformPosId.getPlatformPosId());
        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(DownloadConfirmPolicy.getPolicy())
                .build();
        nativeManager.loadFeedAd(requestParameters, noticeListener);
    }
}
