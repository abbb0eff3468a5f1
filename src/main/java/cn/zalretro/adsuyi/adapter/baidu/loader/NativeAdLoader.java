/*
 * Loads Baidu native feed ads. It uses template-rendered express ads when the position's render
 * type is 1 and self-rendered feed ads otherwise. The ad, params and listener reach the fields
 * through loadAd, through init plus bid, or through parallelLoad, and each path ends in startLoad.
 * bid and parallelLoad first install a BidAdapter, which is given to whichever listener is created
 * so that results go to the bidding or parallel flow. Each listener is kept, and a later startLoad
 * with an adapter set reuses it to deliver the loaded ads. release frees both listeners and the
 * adapter but, unlike the other loaders here, keeps the ad, params and listener fields.
 */
package cn.zalretro.adsuyi.adapter.baidu.loader;

import cn.zalretro.adsuyi.ad.ADSuyiNativeAd;
import cn.zalretro.adsuyi.ad.adapter.ADSuyiAdapterLoader;
import cn.zalretro.adsuyi.ad.adapter.ADSuyiAdapterParams;
import cn.zalretro.adsuyi.ad.data.ADSuyiPlatformPosId;
import cn.zalretro.adsuyi.ad.listener.ADSuyiNativeAdListener;
import cn.zalretro.adsuyi.adapter.baidu.listener.NativeFeedListener;
import cn.zalretro.adsuyi.adapter.baidu.listener.NativeExpressListener;
import cn.zalretro.adsuyi.adapter.baidu.bid.BaiduBidAdapter;
import cn.zalretro.adsuyi.adapter.baidu.bid.BidAdapter;
import cn.zalretro.adsuyi.adapter.baidu.bid.ParallelBidAdapter;
import cn.zalretro.adsuyi.adapter.baidu.util.DownloadConfirmPolicy;
import cn.zalretro.adsuyi.bid.ADSuyiBidAdapterCallback;
import cn.zalretro.adsuyi.bid.ADSuyiBidParams;
import cn.zalretro.adsuyi.bid.manager.ADSuyiBidManager;
import cn.zalretro.adsuyi.parallel.interf.ADSuyiParallelCallback;
import cn.zalretro.adsuyi.parallel.interf.ADSuyiPreLoadParams;
import cn.zalretro.adsuyi.parallel.interf.ParallelAdLoadController;
import cn.zalretro.adsuyi.util.ADSuyiAdUtil;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.RequestParameters;

/**
 * 百度广告平台信息流原生广告加载实现<br>
 */
public class NativeAdLoader implements ADSuyiAdapterLoader<ADSuyiNativeAd, ADSuyiNativeAdListener>, ADSuyiBidManager, ParallelAdLoadController {

    /**
     * Null for direct loads; bid sets a BaiduBidAdapter and parallelLoad sets a
     * ParallelBidAdapter.
     */
    public BidAdapter bidAdapter;

    public ADSuyiNativeAd nativeAd;
    public ADSuyiNativeAdListener listener;
    public ADSuyiAdapterParams adapterParams;

    /**
     * startLoad creates one of these two on each call, chosen by render type, and both are kept
     * until release.
     */
    public NativeFeedListener feedListener;//信息流广告加载回调
    public NativeExpressListener expressListener;//模板渲染信息流广告加载回调

    @Override
    public void loadAd(ADSuyiNativeAd nativeAd, ADSuyiAdapterParams adapterParams, ADSuyiNativeAdListener listener) {
        this.nativeAd = nativeAd;
        this.adapterParams = adapterParams;
        this.listener = listener;

        startLoad();
    }

    @Override
    public void bid(ADSuyiBidAdapterCallback callback) {
        ADSuyiPlatformPosId platformPosId = null;
        if (adapterParams != null){
            platformPosId = adapterParams.getPlatformPosId();
        }
        // Built before startLoad so that the listener created there reports to the bid callback.
        bidAdapter = new BaiduBidAdapter(callback, platformPosId);
        startLoad();
    }

    public final void startLoad() {
        if(ADSuyiAdUtil.isReleased(nativeAd)) {
            return;
        }
        // Any missing piece returns without a callback, so failures here are silent.
        if (adapterParams == null || adapterParams.getPlatform() == null
                || adapterParams.getPlatformPosId() == null || listener == null) {
            return;
        }

        ADSuyiPlatformPosId platformPosId = adapterParams.getPlatformPosId();
        // A render type of 1 goes to express loading; every other value goes to the self-rendered
        // feed path.
        if(1 == platformPosId.getRenderType()) {
            // The requested count goes to the listener, not to the Baidu request parameters.
            loadExpressAd(nativeAd, adapterParams.getPosId(), platformPosId, adapterParams.getCount(), listener);
        } else {
            loadFeedAd(nativeAd, adapterParams.getCount(), listener, platformPosId);
        }
    }

    /**
     * 加载模板渲染信息流广告
     * @param nativeAd 广告对象
     * @param platformId 广告位ID
     * @param platformPosId 平台广告位ID
     * @param count 广告数量
     * @param listener 广告回调监听器
     */
    public final void loadExpressAd(ADSuyiNativeAd nativeAd, String platformId, ADSuyiPlatformPosId platformPosId,
                               int count, final ADSuyiNativeAdListener listener) {
        // If an adapter is set and an earlier call left a listener, this delivers that result and
        // skips a new request. In direct mode every call requests again.
        if(bidAdapter != null && expressListener != null) {
            expressListener.deliverLoadedAd();
            return;
        }
        // The mute setting, count and adapter are fixed into the listener when it is created.
        expressListener = new NativeExpressListener(nativeAd.isMute(), count, platformPosId.getPlatformPosId(), listener, bidAdapter);
        BaiduNativeManager expressAdManager = new BaiduNativeManager(nativeAd.getActivity(), platformPosId.getPlatformPosId());
        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(DownloadConfirmPolicy.getPolicy())
                .build();
        // Express results arrive on expressListener.
        expressAdManager.loadExpressAd(requestParameters, expressListener);
    }

    /**
     * 加载信息流广告
     * @param nativeAd 广告对象
     * @param count 广告数量
     * @param listener 平台广告回调实现
     * @param platformPosId 平台广告位对象
     */
    public final void loadFeedAd(ADSuyiNativeAd nativeAd, int count, ADSuyiNativeAdListener listener, ADSuyiPlatformPosId platformPosId) {
        // Same reuse rule as the express path, applied to the feed listener.
        if(bidAdapter != null && feedListener != null) {
            feedListener.deliverLoadedAd();
            return;
        }
        feedListener = new NativeFeedListener(nativeAd.isMute(), count, platformPosId.getPlatformPosId(), listener, bidAdapter);
        BaiduNativeManager feedNativeManager = new BaiduNativeManager(nativeAd.getActivity(), platformPosId.getPlatformPosId());
        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(DownloadConfirmPolicy.getPolicy())
                .build();
        // Self-rendered results arrive on feedListener.
        feedNativeManager.loadFeedAd(requestParameters, feedListener);
    }

    @Override
    public void init(ADSuyiPlatformPosId platformPosId, final String currencyMode, final ADSuyiBidParams bidParams) {
        if (bidParams == null){
            return;
        }
        if (bidParams.getSuyiAd() instanceof ADSuyiNativeAd) {
            nativeAd = (ADSuyiNativeAd)bidParams.getSuyiAd();
        }
        // adapterParams is overwritten even with null, whereas the ad and listener change only
        // when their types match.
        adapterParams = bidParams.getAdapterParams();
        if (bidParams.getListener() instanceof ADSuyiNativeAdListener) {
            listener = (ADSuyiNativeAdListener) bidParams.getListener();
        }
    }

    @Override
    public void parallelLoad(ADSuyiPreLoadParams adSuyiPreLoadParams, String posId, ADSuyiParallelCallback controller) {
        if (adSuyiPreLoadParams != null){
            if (adSuyiPreLoadParams.getSuyiAd() instanceof ADSuyiNativeAd) {
                nativeAd = (ADSuyiNativeAd)adSuyiPreLoadParams.getSuyiAd();
            }
            adapterParams = adSuyiPreLoadParams.getAdapterParams();
            if (adSuyiPreLoadParams.getListener() instanceof ADSuyiNativeAdListener) {
                listener = (ADSuyiNativeAdListener) adSuyiPreLoadParams.getListener();
            }

            bidAdapter = new ParallelBidAdapter(controller);
            startLoad();
        }else {
            // A null preload object is reported as a failure under the "baidu" key. Anything else
            // goes on to startLoad, which may still return silently.
            controller.onFailed("baidu", "并行请求参数错误");
        }
    }

    @Override
    public void release() {
        // Each listener and the adapter is released and nulled; the ad, params and listener fields
        // stay set.
        if (feedListener != null) {
            feedListener.release();
            feedListener = null;
        }
        if (expressListener != null) {
            expressListener.release();
            expressListener = null;
        }
        if (bidAdapter != null) {
            bidAdapter.release();
            bidAdapter = null;
        }
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }
}
