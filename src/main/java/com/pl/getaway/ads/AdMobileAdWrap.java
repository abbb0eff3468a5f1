/*
 * Connects the ADSuyi SDK to the app's AdWrapper contract. init starts the SDK and sets the
 * inherited enabled and failed flags from its callback. loadAd, showInterstitial, attachView,
 * onBindCard and createLoader each build a new SDK ad object for every request and route its
 * callbacks to the caller. Native ads go through a per-activity NativeAdHolder kept in
 * activityHolders: onBindCard asks for ads and marks them pending, NativeAdLoadListener returns
 * them to the holder, and onCardShown and onCardDestroy bind them to cards. Banners are tracked in
 * bannerContainers so that prepare can release them for one activity or for all activities.
 */
package com.pl.getaway.ads;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zalretro.adsuyi.ADSuyiSdk;
import cn.zalretro.adsuyi.ad.ADSuyiBannerAd;
import cn.zalretro.adsuyi.ad.ADSuyiInterstitialAd;
import cn.zalretro.adsuyi.ad.ADSuyiNativeAd;
import cn.zalretro.adsuyi.ad.ADSuyiSplashAd;
import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.data.ADSuyiInterstitialAdInfo;
import cn.zalretro.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.zalretro.adsuyi.ad.data.ADSuyiNativeExpressAdInfo;
import cn.zalretro.adsuyi.ad.data.ADSuyiNativeFeedAdInfo;
import cn.zalretro.adsuyi.ad.entity.ADSuyiAdSize;
import cn.zalretro.adsuyi.ad.entity.ADSuyiExtraParams;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.listener.ADSuyiBannerAdListener;
import cn.zalretro.adsuyi.ad.listener.ADSuyiInterstitialAdListener;
import cn.zalretro.adsuyi.ad.listener.ADSuyiSplashAdListener;
import cn.zalretro.adsuyi.config.ADSuyiInitConfig;
import cn.zalretro.adsuyi.config.CustomDeviceInfoController;
import cn.zalretro.adsuyi.listener.ADSuyiInitListener;
import cn.zalretro.adsuyi.util.ADSuyiAdUtil;
import cn.zalretro.adsuyi.util.ADSuyiViewUtil;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.getaway.GetAwayActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.permission.PermissionChecker;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.utils.DeviceConfigInternal;

import app.core.ActivityCardBase;
import app.core.AdCardPool;
import app.core.AdListener2;
import app.core.FeatureFlags;
import app.core.AppLog;
import app.core.Callback2;
import app.core.DensityUtil;
import app.core.Analytics2;
import app.core.GuideListener;
import app.core.HandlerUtil;
import app.core.NativeAdHolder;
import app.core.OaidProvider2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Adapter for the ADSuyi ad SDK covering splash, interstitial, banner, native feed and reward
 * video ads; every entry point first checks FeatureFlags.isPremiumFeatureEnabled() so turning ads off stops new
 * requests.
 */
public class AdMobileAdWrap extends AdWrapper {
    private final static String TAG = "AdMobileAdWrap";
    /**
     * Passed to setOnlySupportPlatform on the interstitial, banner, native, splash and reward ad
     * objects. The value is null, and every ad type receives the same value.
     */
    public static final String ONLY_SUPPORT_PLATFORM = null;
    /**
     * Holds one native ad pool per activity, created on first use by onBindCard or onCardDestroy
     * and emptied by prepare. The weak keys let a destroyed activity be collected even if prepare
     * never ran for it.
     */
    public WeakHashMap<Activity, NativeAdHolder> activityHolders = new WeakHashMap<>();
    /**
     * Maps each live banner to the container it draws into, so prepare can match banners to an
     * activity's views. Entries are removed by prepare and by the banner's onDestroy listener, and
     * both hold the lock on this wrapper while they do it.
     */
    public final Map<ADSuyiBannerAd, ViewGroup> bannerContainers = new WeakHashMap<>();

    @Override
    public ActivityCardBase loadAd(Activity context, ViewGroup container, String targetPackageName, String activityName, AdListener2 adListener2) {
        // With ads switched off, the caller gets no splash card at all.
        if(!FeatureFlags.isPremiumFeatureEnabled()){
            return null;
        }
        return new SplashCard(context, container, targetPackageName, activityName, adListener2);
    }

    @Override
    public void showInterstitial(Activity context, Callback2 callback3) {
        // With ads switched off, the callback still runs at once, so a caller waiting on it goes
        // on as if the interstitial had finished.
        if(!FeatureFlags.isPremiumFeatureEnabled()){
            if(callback3!=null)
                callback3.call();
            return;
        }
        ADSuyiInterstitialAd ad = new ADSuyiInterstitialAd(context);
        ad.setOnlySupportPlatform(ONLY_SUPPORT_PLATFORM);
        // These two keys go to the SDK unchanged as native extras; the close delay is passed as
        // the plain number 5.
        Map<String, Object> nativeExtraMap = new HashMap<>();
        nativeExtraMap.put("showCloseView", true);
        nativeExtraMap.put("closeTime", 5);
        ADSuyiExtraParams extraParams = new ADSuyiExtraParams.Builder()
                .setVideoWithMute(true)
                .nativeExtraMap(nativeExtraMap)
                .build();
        ad.setLocalExtraParams(extraParams);

        ad.setListener(new ADSuyiInterstitialAdListener(){
            @Override
            public void onAdReady(ADSuyiInterstitialAdInfo adSuyiInterstitialAdInfo) {
                AppLog.error(TAG, "openPopAd onAdReady ::::: ");
            }

            @Override
            public void onAdExpose(ADSuyiInterstitialAdInfo adSuyiInterstitialAdInfo) {
                AppLog.error(TAG, "openPopAd onAdExpose ::::: ");
                // The caller resumes on exposure, not on close, so its flow continues while the
                // interstitial is still on screen; onAdClose only logs.
                Analytics2.trackEvent("value_ad_show", "ADMOBILE_pop");
                if(callback3!=null)
                    callback3.call();
            }

            @Override
            public void onAdFailed(ADSuyiError adSuyiError) {
                // A failed load also resumes the caller, so callback3 runs when ads are off, when
                // the load fails, or when the ad is exposed.
                AppLog.error(TAG, "openPopAd onAdFailed ::::: "+adSuyiError);
                if(callback3!=null)
                    callback3.call();
            }

            @Override
            public void onAdReceive(ADSuyiInterstitialAdInfo adSuyiInterstitialAdInfo) {
                // The flag is checked again on receipt because it can be turned off while the
                // request is in flight; in that case the ad is released without being shown and
                // the caller resumes.
                if(!FeatureFlags.isPremiumFeatureEnabled()){
                    adSuyiInterstitialAdInfo.release();
                    if(callback3!=null)
                        callback3.call();
                    return;
                }
                AppLog.error(TAG, "openPopAd onAdReceive ::::: ");
                // The ad is shown as soon as it arrives; onAdReady plays no part in showing it.
                adSuyiInterstitialAdInfo.showInterstitial(context);
            }

            @Override
            public void onAdClick(ADSuyiInterstitialAdInfo adSuyiInterstitialAdInfo) {
                AppLog.error(TAG, "openPopAd onAdClick ::::: ");
                handleClick(context, "ADMOBILE_pop");
            }

            @Override
            public void onAdClose(ADSuyiInterstitialAdInfo adSuyiInterstitialAdInfo) {
                AppLog.error(TAG, "openPopAd onAdClose ::::: ");
            }
        });
        // The request goes out before the destroy listener is attached. context must be a
        // BaseActivity, or the cast below throws after the load has already started.
        ad.loadAd("YOUR_INTERSTITIAL_AD_ID");
        ((BaseActivity)context).addLifecycleListener(new BaseActivity.LifecycleListener() {
            @Override
            public void onDestroy() {
                if(ad!=null)
                    ad.release();
            }
        });
    }
    @Override
    public void init(Context context) {
        if(!FeatureFlags.isPremiumFeatureEnabled()){
            return;
        }
        // Both flags are cleared first, so neither is true until the SDK answers; onSuccess later
        // sets enabled and onFailed sets failed.
        enabled = false;
        failed = false;

        // Lets AdInfoManager read an ad's platform and release it without using SDK types. Every
        // object passed in is cast to ADSuyiInterstitialAdInfo, so only that kind may be passed.
        AdInfoManager.getInstance().setAdInfoHandler(new AdInfoManager.AdInfoHandler() {
            @Override
            public String getPlatform(Object h5Ad) {
                return ((ADSuyiInterstitialAdInfo) h5Ad).getPlatform();
            }

            @Override
            public void release(Object h5Ad) {
                ((ADSuyiInterstitialAdInfo) h5Ad).release();
            }
        });

        /**
         * 初始化广告SDK
         */
        ADSuyiSdk.getInstance().init(context, new ADSuyiInitConfig.Builder()
                // 广告appId
                .appId("YOUR_APP_ID")
                // 是否开启debug
                .debug(false)
                // 是否开启悬浮窗广告
                .openFloatingAd(false)
                // 是否同意隐私策略
                .agreePrivacyStrategy(true)
                // 是否可以使用OAID信息
                .isCanUseOaid(true)
                // 是否可以使用WifiState权限
                .isCanUseWifiState(true)
                // 是否可以使用定位信息
                .isCanUseLocation(false)
                // 是否可以使用机型信息
                .isCanUsePhoneState(false)
                //是否可以读外部存储
                .isCanUseReadWriteExternal(false)
                // 是否可以使用机型信息
                .isCanUsePhoneState(PermissionChecker.hasPermission(Manifest.permission.READ_PHONE_STATE))
                // 过滤第三方广告的第三方问卷相关的配置
                .filterThirdQuestion(true)
                .setCustomDeviceInfoController(new CustomDeviceInfoController() {

                    // The SDK gets the OAID and VAID from OaidProvider2 through this controller.
                    @Override
                    public String getOaid() {
                        return OaidProvider2.getOaid();
                    }

                    @Override
                    public String getVaid() {
                        return OaidProvider2.getVaid();
                    }
                }).build(), new ADSuyiInitListener() {
            @Override
            public void onSuccess() {
                // Personalized ads are switched on only after init succeeds.
                ADSuyiSdk.setPersonalizedAdEnabled(true);
                enabled = true;
            }

            @Override
            public void onFailed(String s) {
                failed = true;
            }
        });
    }

    /**
     * Given a context, this releases only the banners whose container belongs to that context and
     * then that context's native pool. Given null, it releases every banner and every pool. The
     * whole sweep holds the lock on this wrapper, the same lock the banner onDestroy listener
     * takes.
     */
    @Override
    public void prepare(Context context){
        synchronized(this){
            // The loop runs over a copy of the keys because it removes entries; removing from the
            // WeakHashMap while iterating its live key set would throw
            // ConcurrentModificationException.
            List<ADSuyiBannerAd> bannered = new ArrayList<>(bannerContainers.keySet());
            for(ADSuyiBannerAd banner : bannered){
                ViewGroup container = bannerContainers.get(banner);
                // Worked example: with context A and a banner whose container was created in
                // activity B, the container test fails, so the banner is kept. With context null,
                // nothing is skipped and every banner is released and its container emptied.
                if(context != null && !(container != null && container.getContext() == context)){
                    continue;
                }
                bannerContainers.remove(banner);
                banner.release();
                if(container != null){
                    container.removeAllViews();
                }
            }

            // A per-activity call stops here, so pools belonging to other activities are left
            // alone.
            if(context != null){
                AdCardPool holder = activityHolders.remove(context);
                if(holder != null){
                    holder.releaseAll();
                }
                return;
            }

            Set<Activity> keys = activityHolders.keySet();
            // The keys are copied for the same reason as the banner keys above.
            List<Activity> actys = new ArrayList<>(keys);
            for(Activity acty : actys){
                AdCardPool holder = activityHolders.remove(acty);
                if(holder != null){
                    holder.releaseAll();
                }
            }
            activityHolders.clear();
        }
    }

    /**
     * Asks the SDK for count native ads for the activity's pool. The holder is created on first
     * use, and count is added as pending before the request goes out. NativeAdLoadListener later
     * subtracts any ads that did not arrive and hands the rest to waiting cards. card may be null,
     * as it is when preloadFor calls this.
     */
    @Override
    public void onBindCard(@NonNull Activity activity, final AbsNativeAdCard card, int count) {
        if(!FeatureFlags.isPremiumFeatureEnabled()){
            return;
        }
        NativeAdHolder holder = activityHolders.get(activity);
        if(holder == null){
            holder = new NativeAdHolder(activity, this);
            activityHolders.put(activity, holder);
        }
        holder.addPending(count, false);
        AppLog.debug(TAG, "rawPreloadNativeAd " + holder.getAvailableCount());

        // The ad width is the screen width minus three 8dp gaps. For example, if dp2px(8) is 24px
        // on a 1080px-wide screen, the width is 1080 - 72 = 1008px.
        int adWith = (int) (activity.getResources().getDisplayMetrics().widthPixels - 3 * DensityUtil.dp2px(8));
        // The media view is another 24dp narrower, because it scales by display density: at
        // density 3, 1008 - 72 gives 936px.
        ADSuyiNativeAd ad = new ADSuyiNativeAd(activity);
        // admobile要设置广告区域大小
        ADSuyiExtraParams extraParams = new ADSuyiExtraParams.Builder()
                .adSize(new ADSuyiAdSize(adWith, 0))
                .nativeAdMediaViewSize(new ADSuyiAdSize((int) (adWith - 24*activity.getResources().getDisplayMetrics().density)))
                .nativeAdPlayWithMute(true)
                .build();
        ad.setLocalExtraParams(extraParams);

        ad.setOnlySupportPlatform(ONLY_SUPPORT_PLATFORM);

        // The listener carries the holder, the request count and the card, so it can settle the
        // pending count and dispatch the ads that arrive.
        ad.setListener(new NativeAdLoadListener(this, holder, count, activity, card));
        ad.loadAd("YOUR_NATIVE_AD_ID", count);
    }

    /**
     * Binds one loaded ad, realData, to card. Feed ads that have a media view are left untouched.
     * Other feed ads are drawn into a view inflated from item_native_ad_native_ad and registered
     * for clicks and closing. Express ads supply their own view, which is added once and rendered.
     */
    @Override
    public void onCardShown(Activity activity, Object realData, AbsNativeAdCard card) {
        ADSuyiNativeAdInfo nativeAdInfo = (ADSuyiNativeAdInfo) realData;
        // The ad was already taken from the pool, so when ads are off it is released here instead
        // of being shown.
        if(!FeatureFlags.isPremiumFeatureEnabled()){
            nativeAdInfo.release();
            return;
        }
        if(!nativeAdInfo.isNativeExpress()){
            ADSuyiNativeFeedAdInfo feedAdInfo = (ADSuyiNativeFeedAdInfo) nativeAdInfo;
            // Feed ads with a media view return here without adding any view to the card.
            if(feedAdInfo.hasMediaView()){
                return;
            }
            // The view is inflated with no parent; the card becomes its parent at addView below.
            View adView = LayoutInflater.from(DeviceConfigInternal.context).inflate(R.layout.item_native_ad_native_ad, null);
            RelativeLayout adContainer = adView.findViewById(R.id.rlAdContainer);
            ImageView icon = adView.findViewById(R.id.ivIcon);
            ImageView platform = adView.findViewById(R.id.ivAdTarget);
            TextView title = adView.findViewById(R.id.tvTitle);
            TextView desc = adView.findViewById(R.id.tvDesc);
            TextView adType = adView.findViewById(R.id.tvAdType);
            ImageView close =  adView.findViewById(R.id.ivClose);
            ImageView iflytek_ic =  adView.findViewById(R.id.ivImage);
            // Nothing is drawn for an ad that has already been released.
            if (!ADSuyiAdUtil.adInfoIsRelease(feedAdInfo)) {
                Picasso.get().load(feedAdInfo.getImageUrl()).into(iflytek_ic);
                Picasso.get().load(feedAdInfo.getIconUrl()).into(icon);
                platform.setImageResource(feedAdInfo.getPlatformIcon());
                title.setText(feedAdInfo.getTitle());
                desc.setText(feedAdInfo.getDesc());
                adType.setText(feedAdInfo.getCtaText());
                feedAdInfo.registerCloseView(close);
                // The view is attached to the card before registerViewForInteraction, so the SDK
                // registers a view that is already in the layout.
                card.addView(adView);
                feedAdInfo.registerViewForInteraction((ViewGroup) adView, adContainer, adType);
            }
        } else {
            ADSuyiNativeExpressAdInfo expressAdInfo = (ADSuyiNativeExpressAdInfo) nativeAdInfo;
            if(ADSuyiAdUtil.adInfoIsRelease(expressAdInfo)){
                return;
            }
            // 获取广告View
            View adView = expressAdInfo.getNativeExpressAdView(card);
            // If the card's first child is already this ad's view, the ad was bound earlier and is
            // neither added nor rendered a second time.
            if(card.getChildCount() > 0){
                View child = card.getChildAt(0);
                if(child == adView){
                    return;
                }
            }
            ADSuyiViewUtil.addAdViewToAdContainer(card, adView);
            expressAdInfo.render((ViewGroup) card);
        }
    }

    /**
     * Puts card back into its activity's pool. If the card is visible enough, the next pooled ad
     * is bound to it at once, and if the pool then reports empty, one more ad is requested for
     * this card. There is no flag check here; onCardShown and onBindCard apply it.
     */
    @Override
    public void onCardDestroy(Context context, AbsNativeAdCard card) {
        Activity activity = DensityUtil.getActivity(card);
        NativeAdHolder holder = activityHolders.get(activity);
        if(holder == null){
            holder = new NativeAdHolder(activity, this);
            activityHolders.put(activity, holder);
        }
        // card must be a RealNativeAdCard, or this cast throws.
        holder.addCard((RealNativeAdCard) card);
        if(card.visibleEnough) {
            ADSuyiNativeAdInfo next = holder.takeNext();
            if (next != null) {
                onCardShown(activity, next, card);
            }
        }
        if(holder.isPoolEmpty(true)) {
            onBindCard(activity, card, 1);
        }
    }

    @Override
    public AbsNativeAdCard createCard(Context context) {
        // Each card made here has this wrapper set on it before it is returned.
        AbsNativeAdCard card = new AdMobileNativeAdCard(context);
        card.setAdWrap(this);
        return card;
    }

    /**
     * Turns view into a banner slot. view must be a ViewGroup and act a BaseActivity, or the casts
     * throw. The banner is released when the activity is destroyed, when the ad is closed, or 1000
     * ms after a click. In a GetAwayActivity with a guide manager, it is also reloaded after a
     * guide change that was not auto-shown.
     */
    @Override
    public void attachView(Activity act, View view){
        if(view == null || act == null){
            return;
        }
        if(!FeatureFlags.isPremiumFeatureEnabled()){
            return;
        }
        // 创建广告对象
        ViewGroup adContainer = (ViewGroup) view;
        ADSuyiBannerAd banner = new ADSuyiBannerAd(act, adContainer);
        bannerContainers.put(banner, adContainer);

        banner.setAutoRefreshInterval(30);

        banner.setOnlySupportPlatform(ONLY_SUPPORT_PLATFORM);

        banner.setListener(new ADSuyiBannerAdListener() {
            @Override
            public void onAdReceive(ADSuyiAdInfo adInfo) {
                // The flag is checked again on arrival; when ads are off the banner is released
                // and the container emptied before anything is shown.
                if(!FeatureFlags.isPremiumFeatureEnabled()){
                    banner.release();
                    ((ViewGroup)view).removeAllViews();
                    return;
                }
                AppLog.error(TAG, GetAwayApplication.getInstance().getString(R.string.admobile_banner_load_success));
                // The placeholder with id banner_ad_loading is removed once an ad arrives, if it
                // is still present.
                View loadingView = view.findViewById(R.id.banner_ad_loading);
                if(loadingView != null){
                    ((ViewGroup)view).removeView(loadingView);
                }
            }

            @Override
            public void onAdFailed(ADSuyiError adError) {
                AppLog.error(TAG, GetAwayApplication.getInstance().getString(R.string.admobile_banner_load_failed)+adError);
                // A failed load hides the whole container rather than leaving an empty slot.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAdClick(ADSuyiAdInfo adInfo) {
                AppLog.error(TAG, GetAwayApplication.getInstance().getString(R.string.admobile_banner_clicked));
                handleClick(act, "ADMOBILE_banner");
                // After a 1000 ms delay the container is emptied and hidden and the banner
                // released, so a clicked banner is not shown again.
                HandlerUtil.postDelayed(() -> {
                    releaseBannerView(view, banner);
                }, 1000);
            }

            @Override
            public void onAdClose(ADSuyiAdInfo adInfo) {
                AppLog.error(TAG, GetAwayApplication.getInstance().getString(R.string.admobile_banner_closed));
                if(banner!=null){
                    banner.release();
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdExpose(ADSuyiAdInfo adInfo) {
                AppLog.error(TAG, GetAwayApplication.getInstance().getString(R.string.admobile_banner_expose_callback));
                Analytics2.trackEvent("value_ad_show", "ADMOBILE_banner");
            }

            // The view is hidden only when it still has children; the banner is released either
            // way.
            private static void releaseBannerView(View view, ADSuyiBannerAd banner) {
                if(view != null) {
                    if(((ViewGroup)view).getChildCount()>0) {
                        ((ViewGroup) view).removeAllViews();
                        view.setVisibility(View.GONE);
                    }
                }
                banner.release();
            }
        });

        // The first load starts before the destroy listener and the guide hook are registered.
        banner.loadAd("YOUR_BANNER_AD_ID");

        BaseActivity baseActivity = (BaseActivity) act;
        baseActivity.addLifecycleListener(new BaseActivity.LifecycleListener() {
            @Override
            public void onDestroy() {
                // Takes the same lock as prepare, so the map does not change in the middle of a
                // prepare sweep.
                synchronized(AdMobileAdWrap.this){
                    bannerContainers.remove(banner);
                }
                if(banner!=null)
                    banner.release();
            }
        });

        // 收到 false 通知时重新加载banner
        if(act instanceof GetAwayActivity){
            // The reload hook is added only when the activity has a guide manager.
            if(((GetAwayActivity)act).getGuideManager()!=null){
                ((GetAwayActivity)act).getGuideManager().addGuideListener(new GuideListener() {
                    // Skips banners that are already released, so a reload queued after onDestroy,
                    // close or a click does nothing.
                    private static void reloadBanner(ADSuyiBannerAd banner) {
                        if(!banner.isReleased()){
                            banner.loadAd("YOUR_BANNER_AD_ID");
                        }
                    }

                    @Override
                    public void onGuideFinished() {

                    }

                    @Override
                    public void onGuideChanged(boolean autoShown) {
                        // A change with autoShown true is ignored; one with false reloads the
                        // banner 100 ms later.
                        if(!autoShown){
                            HandlerUtil.postDelayed(() -> {
                                reloadBanner(banner);
                            }, 100);
                        }
                    }
                });
            }
        }

    }

    @Override
    public AdType getType(){
        return AdType.ADMOBILE;
    }

    /**
     * The activity and the listener are each passed twice: one pair goes to the AdLoader
     * superclass and the other to the loader's own fields.
     */
    @Override
    public AdLoader createLoader(BaseActivity baseActivity, AdLoader.AdLoadListener loadListener2) {
        return new AdMobileRewardLoader(this, baseActivity, loadListener2, baseActivity, loadListener2);
    }

    /**
     * Registers prepare(activity) for onDestroy, then requests two native ads with no card. The
     * activity's pool is filled ahead of use and released together with the activity.
     */
    @Override
    public void preloadFor(BaseActivity activity) {
        activity.addLifecycleListener(new BaseActivity.LifecycleListener() {
            @Override
            public void onDestroy() {
                AdMobileAdWrap.this.prepare(activity);
            }
        });
        onBindCard(activity, null, 2);
    }

    public static String getOnlySupportPlatform() {
        return ONLY_SUPPORT_PLATFORM;
    }

    /**
     * Starts loading a splash ad into container as soon as it is constructed and maps the SDK
     * callbacks onto AdListener2. Its fields are set before loadAd so the callbacks can use them.
     * The ad size is the full screen width by the screen height minus splash_bottom_height; for
     * example, a 1080x2340 screen with a 300px bottom area gives 1080x2040.
     */
    public class SplashCard extends ActivityCardBase implements ADSuyiSplashAdListener{
        public ADSuyiSplashAd splashAdModel;
        public Activity activity;
        public ViewGroup container;
        public AdListener2 listener;
        public SplashCard(Activity activity, ViewGroup container, String targetPackageName, String activityName, AdListener2 listener){
            super(activity, container, targetPackageName, activityName, listener);
            this.activity = activity;
            this.container = container;
            this.listener= listener;
            // 创建广告对象
            splashAdModel = new ADSuyiSplashAd(activity, container);
            // 是否沉浸式全屏
            splashAdModel.setImmersive(false);
            //参数为你允许请求广告的平台
            splashAdModel.setOnlySupportPlatform(getOnlySupportPlatform());
            // 广告回调
            splashAdModel.setListener(this);
            // 本地扩展参数
            ADSuyiExtraParams localExtraParams = new ADSuyiExtraParams.Builder()
                    .adSize(new ADSuyiAdSize(DensityUtil.getScreenWidth(activity), DensityUtil.getScreenHeight(activity)-activity.getResources().getDimensionPixelSize(R.dimen.splash_bottom_height)))
                    .build();
            splashAdModel.setLocalExtraParams(localExtraParams);
            splashAdModel.loadAd("YOUR_SPLASH_AD_ID");
            // 页面销毁时释放开屏广告
            ((BaseActivity)activity).addLifecycleListener(new BaseActivity.LifecycleListener() {
                @Override
                public void onDestroy() {
                    splashAdModel.release();
                }
            });
        }
        @Override
        public void onAdReceive(ADSuyiAdInfo adInfo) {
            // When ads are off at receipt, the error code is -1, while a failed load reports 0, so
            // the listener can tell the two cases apart.
            if(!FeatureFlags.isPremiumFeatureEnabled()){
                splashAdModel.release();
                container.removeAllViews();
                listener.onADError(-1);
                return;
            }
            // 开屏广告加载成功
            AppLog.error(TAG, GetAwayApplication.getInstance().getString(R.string.admobile_splash_load_success));
            Analytics2.trackEvent("value_ad_show", "ADMOBILE_splash");
            listener.onADPresent();
        }

        @Override
        public void onReward(ADSuyiAdInfo adInfo) {

        }

        @Override
        public void onAdFailed(ADSuyiError adError) {
            // 开屏广告加载失败
            AppLog.error(TAG,GetAwayApplication.getInstance().getString(R.string.admobile_splash_load_failed)+adError);
            listener.onADError(0);
        }
        /**
         * Skipping only logs and tells the listener nothing; the listener learns the splash ended
         * through onAdClose.
         */
        @Override
        public void onAdSkip(ADSuyiAdInfo adInfo) {
            // 开屏广告跳过
            AppLog.debug(TAG, GetAwayApplication.getInstance().getString(R.string.admobile_splash_skipped));
        }

        @Override
        public void onAdClose(ADSuyiAdInfo adInfo) {
            AppLog.error(TAG, GetAwayApplication.getInstance().getString(R.string.admobile_splash_closed));
            listener.onADDismissed();
        }

        @Override
        public void onAdExpose(ADSuyiAdInfo adInfo) {
            AppLog.error(TAG, GetAwayApplication.getInstance().getString(R.string.admobile_splash_expose_callback));
        }
        @Override
        public void onAdClick(ADSuyiAdInfo adInfo) {
            // The listener is told about the click before handleClick runs.
            listener.onADClicked();
            handleClick(activity, "ADMOBILE_splash");
            AppLog.error(TAG, GetAwayApplication.getInstance().getString(R.string.admobile_splash_clicked));
        }

        @Override
        public void onADTick(long l) {
        }

    }
}
