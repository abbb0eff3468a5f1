/*
 * Loads a Baidu express interstitial ad in three modes: direct loadAd, bidding through init and
 * then bid, and parallel preloading through parallelLoad. Every mode fills the ad, params and
 * listener fields and then calls startLoad, which validates them and hands off to loadExpressAd.
 * Bidding and parallel modes differ only in the BidAdapter they install, which wraps either the
 * bid callback or the parallel callback. That adapter is given to the InterstitialListener, so
 * results reach the right flow. While an adapter and a listener both exist, another startLoad
 * delivers the loaded ad instead of loading again.
 */
package cn.zalretro.adsuyi.adapter.baidu.loader;

import cn.zalretro.adsuyi.ad.ADSuyiInterstitialAd;
import cn.zalretro.adsuyi.ad.adapter.ADSuyiAdapterLoader;
import cn.zalretro.adsuyi.ad.adapter.ADSuyiAdapterParams;
import cn.zalretro.adsuyi.ad.data.ADSuyiPlatformPosId;
import cn.zalretro.adsuyi.ad.listener.ADSuyiInterstitialAdListener;
import cn.zalretro.adsuyi.adapter.baidu.listener.InterstitialListener;
import cn.zalretro.adsuyi.adapter.baidu.bid.BaiduBidAdapter;
import cn.zalretro.adsuyi.adapter.baidu.bid.ParallelBidAdapter;
import cn.zalretro.adsuyi.adapter.baidu.bid.BidAdapter;
import cn.zalretro.adsuyi.bid.ADSuyiBidAdapterCallback;
import cn.zalretro.adsuyi.bid.ADSuyiBidParams;
import cn.zalretro.adsuyi.bid.manager.ADSuyiBidManager;
import cn.zalretro.adsuyi.parallel.interf.ADSuyiParallelCallback;
import cn.zalretro.adsuyi.parallel.interf.ADSuyiPreLoadParams;
import cn.zalretro.adsuyi.parallel.interf.ParallelAdLoadController;
import cn.zalretro.adsuyi.util.ADSuyiAdUtil;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;

/**
 * 百度插屏广告Loader实现<br>
 */
public class InterstitialAdLoader implements ADSuyiAdapterLoader<ADSuyiInterstitialAd, ADSuyiInterstitialAdListener>, ADSuyiBidManager, ParallelAdLoadController {

    /**
     * Null in direct mode; set by bid or parallelLoad, whichever ran last.
     */
    public BidAdapter bidAdapter;
    public ADSuyiInterstitialAd interstitialAd;
    public ADSuyiInterstitialAdListener listener;
    public ADSuyiAdapterParams adapterParams;
    /**
     * Passed to the listener along with the load; release drops it first.
     */
    public ExpressInterstitialAd expressAd;
    public InterstitialListener interstitialListener;

    @Override
    public void loadAd(ADSuyiInterstitialAd interstitialAd, ADSuyiAdapterParams adapterParams, ADSuyiInterstitialAdListener listener) {
        this.interstitialAd = interstitialAd;
        this.adapterParams = adapterParams;
        this.listener = listener;
        startLoad();
    }

    @Override
    public void parallelLoad(ADSuyiPreLoadParams adSuyiPreLoadParams, String posId, ADSuyiParallelCallback parallelCallback) {
        // The ad and listener are copied only when their types match. adapterParams is always
        // replaced.
        if (adSuyiPreLoadParams != null){
            if (adSuyiPreLoadParams.getSuyiAd() instanceof ADSuyiInterstitialAd) {
                interstitialAd = (ADSuyiInterstitialAd)adSuyiPreLoadParams.getSuyiAd();
            }
            adapterParams = adSuyiPreLoadParams.getAdapterParams();
            if (adSuyiPreLoadParams.getListener() instanceof ADSuyiInterstitialAdListener) {
                listener = (ADSuyiInterstitialAdListener) adSuyiPreLoadParams.getListener();
            }

            // Installed before startLoad so that the new InterstitialListener reports to the
            // parallel callback.
            bidAdapter = new ParallelBidAdapter(parallelCallback);
            startLoad();
        }else {
            // Only a null preload object fails through the callback. Missing fields inside it make
            // startLoad return silently.
            parallelCallback.onFailed("baidu", "并行请求参数错误");
        }

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void release() {
        expressAd = null;

        if (interstitialListener != null) {
            interstitialListener.release();
            interstitialListener = null;
        }

        if (bidAdapter != null) {
            bidAdapter.release();
            bidAdapter = null;
        }
        interstitialAd = null;
        adapterParams = null;
        listener = null;
    }

    @Override
    public void bid(ADSuyiBidAdapterCallback callback) {
        ADSuyiPlatformPosId platformPosId = null;
        if (adapterParams != null){
            platformPosId = adapterParams.getPlatformPosId();
        }
        // Created before startLoad for the same reason as in parallelLoad. A null position is
        // passed when params are missing.
        bidAdapter = new BaiduBidAdapter(callback, platformPosId);
        startLoad();
    }

    @Override
    public void init(ADSuyiPlatformPosId platformPosId, final String currencyMode, final ADSuyiBidParams params) {
        // Stores the bid inputs only; the load itself waits for bid.
        if (params == null){
            return;
        }
        if (params.getSuyiAd() instanceof ADSuyiInterstitialAd) {
            interstitialAd = (ADSuyiInterstitialAd)params.getSuyiAd();
        }
        adapterParams = params.getAdapterParams();
        if (params.getListener() instanceof ADSuyiInterstitialAdListener) {
            listener = (ADSuyiInterstitialAdListener) params.getListener();
        }
    }


    public final void startLoad() {
        if(ADSuyiAdUtil.isReleased(interstitialAd)) {
            return;
        }
        // Unlike the banner loader, this one also requires the platform object, and any missing
        // piece returns without a callback.
        if (adapterParams == null || adapterParams.getPlatform() == null
                || adapterParams.getPlatformPosId() == null || listener == null) {
            return;
        }

        ADSuyiPlatformPosId platformPosId = adapterParams.getPlatformPosId();
        loadExpressAd(interstitialAd, listener, platformPosId);
    }

    /**
     * 加载插屏广告
     * @param adSuyiAd 广告对象
     * @param listener 平台广告回调监听器
     * @param platformPosId 广告源内容
     */
    public final void loadExpressAd(ADSuyiInterstitialAd adSuyiAd, final ADSuyiInterstitialAdListener listener,
                                      ADSuyiPlatformPosId platformPosId) {

        // A second start with an adapter and an existing listener hands over the earlier result,
        // so a finished bid does not trigger a new request.
        if(bidAdapter != null && interstitialListener != null) {
            interstitialListener.deliverLoadedAd();
            return;
        }
        expressAd = new ExpressInterstitialAd(adSuyiAd.getActivity(), platformPosId.getPlatformPosId());
        // The listener receives the Baidu ad object and the adapter, which is null in direct mode.
        interstitialListener = new InterstitialListener(platformPosId.getPlatformPosId(), listener, expressAd, bidAdapter);
        expressAd.setLoadListener(interstitialListener);
        // Requests the dialog frame before load starts.
        expressAd.setDialogFrame(true);
        expressAd.load();
    }
}
