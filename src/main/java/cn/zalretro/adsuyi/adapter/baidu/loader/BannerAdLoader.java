/*
 * Loads a Baidu banner by requesting a self-rendered feed ad sized to the banner's width. The
 * caller can use loadAd directly, or act as a bidder by calling init and then bid. Both paths fill
 * the public fields and then call startLoad, which checks them and sends positions of type "flow"
 * to loadFeedBanner and every other type to an offline failure. In bidding mode the adapter
 * created in bid is handed to the feed listener. A repeat startLoad with that adapter and listener
 * in place delivers the earlier result instead of requesting again.
 */
package cn.zalretro.adsuyi.adapter.baidu.loader;

import cn.zalretro.adsuyi.ad.ADSuyiBannerAd;
import cn.zalretro.adsuyi.ad.adapter.ADSuyiAdapterLoader;
import cn.zalretro.adsuyi.ad.adapter.ADSuyiAdapterParams;
import cn.zalretro.adsuyi.ad.data.ADSuyiPlatformPosId;
import cn.zalretro.adsuyi.ad.entity.ADSuyiAdSize;
import cn.zalretro.adsuyi.ad.entity.ADSuyiExtraParams;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiBannerAdListener;
import cn.zalretro.adsuyi.adapter.baidu.listener.error.PlatformError;
import cn.zalretro.adsuyi.adapter.baidu.listener.BannerFeedListener;
import cn.zalretro.adsuyi.adapter.baidu.bid.BaiduBidAdapter;
import cn.zalretro.adsuyi.adapter.baidu.bid.BidAdapter;
import cn.zalretro.adsuyi.adapter.baidu.util.DownloadConfirmPolicy;
import cn.zalretro.adsuyi.bid.ADSuyiBidAdapterCallback;
import cn.zalretro.adsuyi.bid.ADSuyiBidParams;
import cn.zalretro.adsuyi.bid.manager.ADSuyiBidManager;
import cn.zalretro.adsuyi.util.ADSuyiAdUtil;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.RequestParameters;

/**
 * 百度广告平台横幅广告加载实现<br>
 */
public class BannerAdLoader implements ADSuyiAdapterLoader<ADSuyiBannerAd, ADSuyiBannerAdListener>, ADSuyiBidManager {

    /**
     * Null for direct loads; set by bid. When it is present, failures are reported to it and
     * repeat loads reuse the earlier result.
     */
    public BidAdapter bidAdapter;
    public ADSuyiBannerAd bannerAd;//横幅对象
    public ADSuyiBannerAdListener listener;
    public ADSuyiAdapterParams adapterParams;
    /**
     * Created for each real request in loadFeedBanner and kept, so a later load during bidding can
     * deliver its result.
     */
    public BannerFeedListener feedListener;//信息流广告加载回调

    @Override
    public void loadAd(ADSuyiBannerAd bannerAd, ADSuyiAdapterParams adapterParams, ADSuyiBannerAdListener listener) {
        this.bannerAd = bannerAd;
        this.adapterParams = adapterParams;
        this.listener = listener;

        startLoad();
    }

    public final void startLoad() {
        // Returns without any failure callback when the banner was released or has no activity or
        // container. loadFeedBanner reads the activity for the screen width and to build the Baidu
        // manager.
        if(ADSuyiAdUtil.isReleased(bannerAd) || bannerAd.getActivity() == null || bannerAd.getContainer() == null) {
            return;
        }
        // Also silent when params, the position or the listener are missing. For example, init
        // with null bid params leaves bid nothing to load.
        if (adapterParams == null || adapterParams.getPlatformPosId() == null || listener == null) {
            return;
        }

        ADSuyiPlatformPosId platformPosId = adapterParams.getPlatformPosId();
        // Only positions configured as "flow" are served. Any other type, including null, fails
        // with the offline message.
        if("flow".equals(platformPosId.getAdType())) {
            loadFeedBanner(bannerAd, platformPosId, listener);
        } else {
            failOffline(bannerAd, platformPosId, listener);
        }
    }

    /**
     * Reports to the bid adapter when bidding, otherwise to the listener, with code -1. If neither
     * is set, the failure is dropped.
     */
    public final void failOffline(ADSuyiBannerAd bannerAd, ADSuyiPlatformPosId platformPosId, ADSuyiBannerAdListener listener) {
        String switchMsg = "横幅广告产品已下线，请使用自渲染信息流广告代替横幅广告";
        if(bidAdapter != null) {
            bidAdapter.onFailed(new PlatformError(-1, switchMsg));
        } else if(listener != null) {
            listener.onAdFailed(new ADSuyiError(-1, switchMsg));
        }
    }


    @Override
    public void release() {
        // Each helper is released and then nulled, so a second release call does nothing more to
        // it.
        if (feedListener != null) {
            feedListener.release();
            feedListener = null;
        }
        if (bidAdapter != null) {
            bidAdapter.release();
            bidAdapter = null;
        }

        bannerAd = null;
        adapterParams = null;
        listener = null;
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }

    /**
     * 加载信息流广告
     * @param bannerAd 横幅对象
     * @param platformPosId 广告源内容
     * @param listener 平台广告回调监听器
     */
    public final void loadFeedBanner(ADSuyiBannerAd bannerAd, ADSuyiPlatformPosId platformPosId, final ADSuyiBannerAdListener listener) {
        // After a bid has loaded, both fields are set, and calling startLoad again hands over that
        // result instead of starting a new request. With plain loadAd, bidAdapter is null, so
        // every call requests again.
        if(bidAdapter != null && feedListener != null) {
            feedListener.deliverLoadedAd();
            return;
        }
        int adViewW;//广告容器宽度
        ADSuyiExtraParams extraParams = bannerAd.getLocalExtraParams();
        // The width defaults to the screen width in pixels. A positive width in the local extra
        // params replaces it; a zero or negative width is ignored.
        adViewW = bannerAd.getActivity().getResources().getDisplayMetrics().widthPixels;
        if (null != extraParams && null != extraParams.getAdSize()) {
            ADSuyiAdSize extraAdSize = extraParams.getAdSize();
            if (extraAdSize.getWidth() > 0) {
                adViewW = extraAdSize.getWidth();//设置了宽度时优先使用
            }
        }

        // A position without a configured size uses a 640x100 aspect ratio.
        ADSuyiAdSize adSize = platformPosId.getAdSize() == null ? new ADSuyiAdSize(640,100) : platformPosId.getAdSize();
        // The height keeps the position's aspect ratio at the chosen width. For a 1080 px screen
        // and the 640x100 default, the ratio is 6.4 and the height is (int)(1080 / 6.4) = 168.
        int adViewH = (int) (adViewW / ((float) adSize.getWidth() / (float) adSize.getHeight()));//广告容器高度
        // The listener receives bidAdapter, which is null outside bidding.
        feedListener = new BannerFeedListener(platformPosId.getPlatformPosId(), listener, bidAdapter);
        feedListener.setAdSize(adViewW, adViewH);
        BaiduNativeManager feedNativeManager = new BaiduNativeManager(bannerAd.getActivity(), platformPosId.getPlatformPosId());
        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(DownloadConfirmPolicy.getPolicy())
                .build();
        feedNativeManager.loadFeedAd(requestParameters, feedListener);
    }

    @Override
    public void init(ADSuyiPlatformPosId platformPosId, final String bidType, final ADSuyiBidParams bidParams) {
        // A null bidParams returns without storing anything.
        if (bidParams == null){
            return;
        }
        // The ad and listener are taken only when they have the banner types; a mismatch keeps the
        // earlier value. adapterParams is always overwritten, even with null.
        if (bidParams.getSuyiAd() instanceof ADSuyiBannerAd) {
            bannerAd = (ADSuyiBannerAd)bidParams.getSuyiAd();
        }
        adapterParams = bidParams.getAdapterParams();
        if (bidParams.getListener() instanceof ADSuyiBannerAdListener) {
            listener = (ADSuyiBannerAdListener) bidParams.getListener();
        }

    }

    @Override
    public void bid(ADSuyiBidAdapterCallback callback) {
        ADSuyiPlatformPosId platformPosId = null;
        if (adapterParams != null){
            platformPosId = adapterParams.getPlatformPosId();
        }
        // When params are missing, a null position is passed to the adapter, and startLoad then
        // returns without loading.
        bidAdapter = new BaiduBidAdapter(callback, platformPosId);
        startLoad();
    }
}
