/*
 * Acts as the AdWrapper backed by the mediation SDK. init starts the SDK and publishes the result
 * on initSubject, which splash loads wait on. Feed ads are pooled per activity in activityLoaders:
 * onBindCard fills a pool, and onCardDestroy and onCardShown drain it into cards. Banners are
 * tracked in expressAdContainers. prepare releases both stores, for one context or for everything
 * when given null, and registerDestroyCallback runs it when an activity is destroyed. Pop and
 * reward ads are handed to their loader classes, and logManagerEcpm logs bidding data each time an
 * ad shows.
 */
package com.pl.getaway.ads;

import app.core.FeatureFlags;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.getaway.R;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;

import app.core.ActivityCardBase;
import app.core.AdCardPool;
import app.core.AdIds;
import app.core.AdListener2;
import app.core.AppLog;
import app.core.StringSubject;
import app.core.Callback2;
import app.core.CloseUtils;
import app.core.DensityUtil;
import app.core.Analytics2;
import app.core.HandlerUtil;
import app.core.OaidProvider2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.core.TtFeedAdController;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the mediation SDK: it initializes the SDK and serves feed cards, splash, banner,
 * full-screen pop and reward video ads. Most entry points return early, or destroy the ad they
 * got, when app.core.FeatureFlags.isPremiumFeatureEnabled() is false.
 */
public class ToutiaoAdWrap extends AdWrapper {
    /**
     * These ids are read from string resources once, during class initialization, so the
     * GetAwayApplication instance must exist before this class is first used.
     */
    public final static String appId = GetAwayApplication.getInstance().getString(R.string.TOUTIAO_APPID);
    public final static String popAdId = GetAwayApplication.getInstance().getString(R.string.TOUTIAO_POP_ID);
    public final static String bannerAdId = GetAwayApplication.getInstance().getString(R.string.TOUTIAO_AD_BANNER_ID);
    public final static String nativeAdId = GetAwayApplication.getInstance().getString(R.string.TOUTIAO_NATIVE_ID);
    public final static String splashAdId = GetAwayApplication.getInstance().getString(R.string.TOUTIAO_SPLASH_ID);
    public final static String rewardAdId = GetAwayApplication.getInstance().getString(R.string.TOUTIAO_REWARD_ID);

    /**
     * One feed controller per activity. The weak keys let an activity's entry go once that
     * activity is collected, and prepare also removes entries explicitly.
     */
    public WeakHashMap<Activity, TtFeedAdController> activityLoaders = new WeakHashMap<>();

    /**
     * Maps each banner ad to the container showing it. BannerAdLoader fills it, and prepare
     * destroys the ads and empties it.
     */
    public final Map<TTNativeExpressAd, ViewGroup> expressAdContainers = new WeakHashMap<>();
    /**
     * Gets true when the SDK starts and false when it fails to start. SplashAdWrap treats a null
     * or false current value as not ready yet.
     */
    public StringSubject<Boolean> initSubject = StringSubject.create();

    /**
     * Runs prepare for this activity when it is destroyed, then unregisters, so each listener
     * fires once. Every call adds a new listener.
     */
    public void registerDestroyCallback(final BaseActivity activity) {
        final BaseActivity.LifecycleListener destroyListener = new BaseActivity.LifecycleListener() {
            @Override
            public void onDestroy() {
                ToutiaoAdWrap.this.prepare(activity);
                activity.removeLifecycleListener(this);
            }
        };
        activity.addLifecycleListener(destroyListener);
    }

    @Override
    public AbsNativeAdCard createCard(Context context) {
        NativeAdCard nativeAdCard = new NativeAdCard(context);
        nativeAdCard.setAdWrap(this);
        return nativeAdCard;
    }

    /**
     * Works under the wrapper's monitor so that calls do not interleave on the two maps. With a
     * context, only the banners whose container belongs to that context and only that context's
     * feed controller are released; with null, every banner and every controller goes.
     */
    @Override
    public void prepare(Context context) {
        synchronized (this) {
            // The keys are copied first because entries are removed inside the loop, which the
            // live key set would not allow during iteration.
            final ArrayList<TTNativeExpressAd> ttNativeExpressAds = new ArrayList<>(expressAdContainers.keySet());
            for (final TTNativeExpressAd expressAd : ttNativeExpressAds) {
                final ViewGroup container = expressAdContainers.get(expressAd);
                // For example, with activity A passed in, a banner in a container of activity B is
                // skipped. A null container is also skipped whenever a context is given.
                if (context != null && (container == null || container.getContext() != context))
                    continue;
                if (container != null)
                    container.removeAllViews();
                expressAd.destroy();
                expressAdContainers.remove(expressAd);
            }
            if (context != null) {
                // remove hands back the controller, so its items can be released in the same step
                // that drops the entry.
                AdCardPool<TTFeedAd> activeLoader = activityLoaders.remove(context);
                if (activeLoader != null) activeLoader.releaseAll();
            } else {
                final Set<Activity> activities = activityLoaders.keySet();
                // The keys are copied again so that removing entries while looping does not
                // disturb the live key set.
                final ArrayList<Activity> cachedActivities = new ArrayList<>(activities);
                for (Activity cachedActivity : cachedActivities) {
                    AdCardPool<TTFeedAd> activeLoader = activityLoaders.remove(cachedActivity);
                    if (activeLoader != null) activeLoader.releaseAll();
                }
                activityLoaders.clear();
            }
        }
    }

    @Override
    public AdType getType() {
        return AdType.QQ;
    }

    @Override
    public ActivityCardBase loadAd(Activity activity, ViewGroup parent, String posId, String errorTrackEventName, AdListener2 callback) {
        return new SplashAdWrap(activity, parent, posId, errorTrackEventName, callback);
    }

    /**
     * Does nothing while the premium flag is off; initSubject then gets no value and splash
     * requests keep waiting on it.
     */
    @Override
    public void init(Context context) {
        if (!app.core.FeatureFlags.isPremiumFeatureEnabled()) return;

        AppLog.debug("ToutiaoMediationAdWrap", "initAd");
        // Both state flags are reset before starting, then set by the start callback.
        ToutiaoAdWrap.this.enabled = false;
        ToutiaoAdWrap.this.failed = false;
        // GDTAdSdk is initialized first, followed by multi-process mode and permission to read the
        // cell_id privacy field, all before the mediation SDK init.
        GDTAdSdk.init(GetAwayApplication.getInstance(), AdIds.appId);
        // 开启多进程支持
        MultiProcessFlag.setMultiProcess(true);
        // 将 `cell_id` 设置成允许读取状态
        Map<String, Boolean> optionalFieldsSettings = new HashMap<>();
        optionalFieldsSettings.put("cell_id", true);
        GlobalSetting.setAgreeReadPrivacyInfo(optionalFieldsSettings);
        // The custom controller denies location and phone-state access and supplies the device
        // OAID. The mediation config comes from the csj_config asset and is null if the asset
        // cannot be read.
        TTAdSdk.init(context,
                new TTAdConfig.Builder()
                        .appId(appId) // 穿山甲AppID
                        .appName(context.getString(com.qq.e.R.string.app_name)) // 穿山甲应用名称
                        .titleBarTheme(1) // 落地页主题
                        .allowShowNotify(false)
                        .debug(false)
                        .supportMultiProcess(true) // 是否支持多进程
                        .customController(new TTCustomController() { // 自定义权限接口
                            @Override  // 关闭位置权限获取
                            public boolean isCanUseLocation() {
                                return false;
                            }

                            @Override // 关闭电话相关权限获取
                            public boolean isCanUsePhoneState() {
                                return false;
                            }

                            @Override // 提供设备OAID
                            @Nullable
                            public String getDevOaid() {
                                return OaidProvider2.getOaid();
                            }
                        })
                        .directDownloadNetworkType(4, 6, 5, 3) //允许直接下载的网络状态集合
                        .supportMultiProcess(true) // 是否支持多进程
                        .useMediation(true) // 打开聚合深度集成模式
                        .setMediationConfig(buildMediationConfig())
                        .build());

        // The result is published on initSubject. Failure sets failed; success sets enabled.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void fail(int code, String msg) {
                ToutiaoAdWrap.this.failed = true;
                ToutiaoAdWrap.this.initSubject.onNext(false);
            }

            @Override
            public void success() {
                ToutiaoAdWrap.this.enabled = true;
                ToutiaoAdWrap.this.initSubject.onNext(true);
            }
        });
    }

    /**
     * 请求信息流广告，加载结果交给当前Activity的广告池分发到卡片
     */
    @Override
    public void onBindCard(@NonNull Activity activity, AbsNativeAdCard card, int loadCount) {
        // Gets or creates this activity's controller and raises its pending count by loadCount
        // before requesting that many ads. FeedAdLoader later lowers the count by any shortfall,
        // failure or destroyed ads. preloadFor calls this with a null card.
        if (!app.core.FeatureFlags.isPremiumFeatureEnabled()) return;
        TtFeedAdController controller = activityLoaders.get(activity);
        if (controller == null) {
            controller = new TtFeedAdController(activity, this);
            activityLoaders.put(activity, controller);
        }

        // Pending is raised before the asynchronous request is sent, so the controller already
        // counts these ads while they are on the way.
        controller.addPending(loadCount, false);

        AppLog.debug("ToutiaoMediationAdWrap", "rawPreloadNativeAd " + controller.getAvailableCount());

        // The accepted width is the screen width minus 24 dp. For example, 1080 px with dpToPx(24)
        // = 72 gives 1008 px, and the height is dpToPx(300).
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(nativeAdId)
                .setSupportDeepLink(true)
                .setAdCount(loadCount) //请求广告数量
                .setExpressViewAcceptedSize(DensityUtil.getScreenWidth(activity) - DensityUtil.dpToPx(24), DensityUtil.dpToPx(300)) //期望模板渲染的view大小
                .setImageAcceptedSize((int) (DensityUtil.getScreenWidth(activity) - DensityUtil.dpToPx(24)), (int) DensityUtil.dpToPx(300))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setBidNotify(true)
                        .build())
                .build();

        TTAdSdk.getAdManager().createAdNative(activity).loadFeedAd(adSlot, new FeedAdLoader(this, controller, loadCount, activity));
    }

    @Override
    public void onCardShown(Activity activity, Object o, AbsNativeAdCard card) {
        // The pooled object must be a TTFeedAd; the cast throws otherwise.
        TTFeedAd ttFeedAd = (TTFeedAd) o;
        // With the flag off, the ad is destroyed and taken out of this activity's pool instead of
        // being rendered.
        if (!app.core.FeatureFlags.isPremiumFeatureEnabled()) {
            ttFeedAd.destroy();
            removeFeedAd(activity, ttFeedAd);
            return;
        }
        // The render listener and dislike callback are set before render() is called at the end,
        // so the render results reach them.
        ttFeedAd.setExpressRenderListener(new MediationExpressRenderListener() {

            @Override
            public void onAdShow() {
                Analytics2.trackEvent("value_ad_show", "Toutiao_native");
                logManagerEcpm(ttFeedAd.getMediationManager());
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                AppLog.info("ToutiaoMediationAdWrap", "onNativeExpressAdLoad onRenderFail");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                AppLog.info("ToutiaoMediationAdWrap", "onNativeExpressAdLoad onRenderSuccess");
                // The flag is read again after rendering. When it is off, the rendered ad is
                // destroyed and never added to the card.
                if (!app.core.FeatureFlags.isPremiumFeatureEnabled()) {
                    ttFeedAd.destroy();
                    return;
                }
                View adView = ttFeedAd.getAdView();
                // The ad view is detached from any previous parent and replaces whatever the card
                // held.
                removeFromParent(adView);
                card.removeAllViews();
                card.addView(adView);
            }

            @Override
            public void onAdClick() {
                AppLog.info("ToutiaoMediationAdWrap", "openToutiaoNativeAd onADClicked");
                // The click is reported first; one second later the card is emptied and hidden and
                // the ad destroyed.
                handleClick(activity, "Toutiao_native");
                // 延迟释放
                HandlerUtil.postDelayed(() -> destroyCard(card, ttFeedAd), 1000L);
            }

            private void destroyCard(AbsNativeAdCard card, TTFeedAd ttFeedAd) {
                // The card is cleared and hidden only if it still shows something; the ad is
                // destroyed either way.
                if (card != null && card.getChildCount() > 0) {
                    card.removeAllViews();
                    card.setVisibility(View.GONE);
                }
                ttFeedAd.destroy();
            }
        });

        ttFeedAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Dislike empties and hides the card but does not destroy the ad or take it out of
                // the pool.
                card.removeAllViews();
                card.setVisibility(View.GONE);
                AppLog.info("ToutiaoMediationAdWrap", "openToutiaoNativeAd DislikeInteractionCallback onSelected");
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onShow() {

            }
        });

        // Rendering starts last; the view reaches the card only through onRenderSuccess.
        ttFeedAd.render();
    }

    /**
     * Does nothing when the activity has no controller.
     */
    public final void removeFeedAd(Activity activity, TTFeedAd ad) {
        AdCardPool<TTFeedAd> loader = activityLoaders.get(activity);
        if (loader != null) loader.removeItem(ad);
    }

    /**
     * Loads one splash ad into parent for an activity and relays present, click, dismiss and error
     * events to callback. When initSubject does not yet hold true, the load waits for its next
     * value.
     */
    public class SplashAdWrap extends ActivityCardBase {

        /**
         * Set in onSplashLoadSuccess. The destroy hook reads it, and it stays null if no ad ever
         * loaded.
         */
        public CSJSplashAd splashAd;

        public Activity activity;

        public ViewGroup parent;

        public AdListener2 callback;


        public SplashAdWrap(Activity activity, ViewGroup parent, String posId, String errorTrackEventName, AdListener2 callback) {
            super(activity, parent, posId, errorTrackEventName, callback);
            this.callback = callback;
            this.activity = activity;
            this.parent = parent;

            // SDK尚未初始化成功时，等待初始化结果后再加载
            if (ToutiaoAdWrap.this.initSubject.getValue() == null || !ToutiaoAdWrap.this.initSubject.getValue()) {
                // take(1) gives a single load even if initSubject emits again, and observeOn moves
                // that load to the main thread.
                ToutiaoAdWrap.this.initSubject.take(1).observeOn(AndroidSchedulers.mainThread()).subscribe(v -> onSubjectValue(v));
                return;
            }
            loadSplash();
        }

        /**
         * The emitted value is not read; loadSplash runs whether it is true or false.
         */
        private void onSubjectValue(Boolean v) throws Exception {
            loadSplash();
        }

        /**
         * 加载广告
         */
        public void loadSplash() {
            // With the flag off, the error callback gets -1 and no request is made.
            if (!app.core.FeatureFlags.isPremiumFeatureEnabled()) {
                callback.onADError(-1);
                return;
            }
            try {
                // The image height leaves room for the splash bottom area. For example, a 2340 px
                // screen with a 300 px dimension gives 2040 px.
                AdSlot splashAdSlot = new AdSlot.Builder()
                        .setCodeId(splashAdId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(DensityUtil.getScreenWidth(activity), DensityUtil.getScreenHeight(activity) - activity.getResources().getDimensionPixelSize(R.dimen.splash_bottom_height))
                        .setMediationAdSlot(new MediationAdSlot.Builder()
                                .setMuted(true)
                                .setBidNotify(true)
                                .build())
                        .build();
                TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
                ttAdNative.loadSplashAd(splashAdSlot, new TTAdNative.CSJSplashAdListener() {
                    @Override
                    public void onSplashRenderSuccess(CSJSplashAd renderedAd) {
                        AppLog.error("ToutiaoMediationAdWrap", GetAwayApplication.getInstance().getString(R.string.toutiao_mediation_splash_render_success));
                    }

                    @Override
                    public void onSplashRenderFail(CSJSplashAd failedAd, CSJAdError csjAdError) {
                        AppLog.error("ToutiaoMediationAdWrap", GetAwayApplication.getInstance().getString(R.string.toutiao_mediation_splash_render_fail) + csjAdError.getCode() + " msg=" + csjAdError.getMsg());
                        // A render failure reaches the callback as the SDK's error code.
                        callback.onADError(csjAdError.getCode());
                    }

                    @Override
                    public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                        AppLog.error("ToutiaoMediationAdWrap", "ToutiaoSplashADWrap ---onSplashAdLoad ---");
                        // A null ad ends the load here without any callback.
                        if (csjSplashAd == null)
                            return;
                        splashAd = csjSplashAd;
                        if (!app.core.FeatureFlags.isPremiumFeatureEnabled()) {
                            if (splashAd.getMediationManager() != null) {
                                splashAd.getMediationManager().destroy();
                            }
                            callback.onADError(-1);
                            return;
                        }
                        // An ad that arrives after the activity is finishing or destroyed has its
                        // manager destroyed, and nothing is reported. isDestroyed exists from API
                        // 17, which is why the version check comes first.
                        if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                            AppLog.error("ToutiaoMediationAdWrap", "ToutiaoSplashADWrap ---onSplashAdLoad but destroyed---");
                            if (splashAd != null && splashAd.getMediationManager() != null) {
                                splashAd.getMediationManager().destroy();
                            }
                            return;
                        }
                        // onADPresent is called before the splash listener is set and before the
                        // view is added.
                        callback.onADPresent();
                        csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                            @Override
                            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                                AppLog.info("ToutiaoMediationAdWrap", "ToutiaoSplashADWrap onSplashAdShow");
                                Analytics2.trackEvent("value_ad_show", "Toutiao_splash");
                                logManagerEcpm(splashAd.getMediationManager());
                            }

                            @Override
                            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                                AppLog.info("ToutiaoMediationAdWrap", "ToutiaoSplashADWrap onSplashAdClick");
                                callback.onADClicked();
                                handleClick(activity, "Toutiao_splash");
                            }

                            @Override
                            public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                                AppLog.info("ToutiaoMediationAdWrap", "ToutiaoSplashADWrap onSplashAdClose");
                                callback.onADDismissed();
                            }

                        });
                        View splashView = csjSplashAd.getSplashView();
                        // The splash view is added to parent without its existing children being
                        // removed.
                        parent.addView(splashView);
                        AppLog.info("ToutiaoMediationAdWrap", "onSplashAdLoad end view=" + splashView);
                    }

                    @Override
                    public void onSplashLoadFail(CSJAdError csjAdError) {
                        AppLog.error("ToutiaoMediationAdWrap", GetAwayApplication.getInstance().getString(R.string.toutiao_mediation_splash_load_fail) + csjAdError.getCode() + ",message=" + csjAdError.getMsg());
                        callback.onADError(csjAdError.getCode());
                    }
                }, 1000);


                // 注册销毁回调
                if (activity instanceof BaseActivity)
                    ((BaseActivity) activity).addLifecycleListener(new BaseActivity.LifecycleListener() {
                        @Override
                        public void onDestroy() {
                            // Fires on activity destroy whether or not the ad has finished, and it
                            // skips a splash ad that never loaded.
                            if (splashAd != null && splashAd.getMediationManager() != null) {
                                splashAd.getMediationManager().destroy();
                            }
                        }
                    });

            } catch (Exception e) {
                // Any exception while building or sending the request reports -1, the same code
                // used when the flag is off.
                e.printStackTrace();
                callback.onADError(-1);
            }
        }


    }

    /**
     * Returns null for null or empty input and for text that does not parse as a JSON object.
     */
    public final JSONObject parseConfigJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the csj_config asset and wraps its JSON as the custom local config. A read failure
     * returns null, while unparsable text still builds a config, with a null local config.
     */
    public final com.bytedance.sdk.openadsdk.mediation.init.MediationConfig buildMediationConfig() {
        String jsonString;
        try {
            InputStream inputStream = GetAwayApplication.getInstance().getAssets().open("csj_config");
            jsonString = CloseUtils.readToString(inputStream);
            inputStream.close();
        } catch (IOException e) {
            return null;
        }

        JSONObject jsonObject = parseConfigJson(jsonString);
        return new com.bytedance.sdk.openadsdk.mediation.init.MediationConfig.Builder()
                .setCustomLocalConfig(jsonObject)
                .build();
    }

    /**
     * A listener that does nothing. RewardDestroyCallback installs it on a reward ad when the
     * activity is destroyed, so later SDK events are ignored.
     */
    public TTRewardVideoAd.RewardAdInteractionListener rewardListener = new TTRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdShow() {

        }

        @Override
        public void onAdVideoBarClick() {

        }

        @Override
        public void onAdClose() {

        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onVideoError() {

        }

        @Override
        public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {

        }

        @Override
        public void onSkippedVideo() {

        }

        @Override
        public void onRewardArrived(boolean b, int i, Bundle bundle) {

        }
    }; // empty

    @Override
    public AdLoader createLoader(BaseActivity baseActivity, AdLoader.AdLoadListener callback) {
        return newRewardVideo(baseActivity, callback);
    }

    /**
     * Falls back to the base class loader when the flag is off. Otherwise it passes the same
     * activity and listener into both pairs of constructor parameters.
     */
    public AdLoader newRewardVideo(BaseActivity baseActivity, AdLoader.AdLoadListener callback) {
        if (!app.core.FeatureFlags.isPremiumFeatureEnabled())
            return super.createLoader(baseActivity, callback);
        return new RewardVideoAdWrap(this, baseActivity, callback, baseActivity, callback);
    }

    @Override
    public void attachView(Activity activity, View appRoot) {
        // 在传入的视图上加载横幅广告
        if (appRoot == null || activity == null) return;
        // appRoot must be a ViewGroup, since it becomes the banner container; the cast throws
        // otherwise.
        loadBannerAd(activity, (ViewGroup) appRoot);
    }

    public final void loadBannerAd(Activity activity, ViewGroup parent) {
        if (!app.core.FeatureFlags.isPremiumFeatureEnabled()) return;
        AppLog.info("ToutiaoMediationAdWrap", "openToutiaoBanner start");

        // The banner is requested at full screen width by 56 dp, for example 1080 by 168 px at a
        // density of 3.
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(bannerAdId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(DensityUtil.getScreenWidth(activity), (int) DensityUtil.dpToPx(56))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setBidNotify(true)
                        .build())
                .build();
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        ttAdNative.loadBannerExpressAd(adSlot, new BannerAdLoader(this, parent, activity));
    }

    /**
     * Registers the card with its activity's controller, creating the controller if needed. A card
     * that is visible enough gets the next pooled ad at once. An empty pool then triggers a
     * request for one more ad, and a BaseActivity gets a destroy hook that runs prepare.
     */
    @Override
    public void onCardDestroy(Context context, AbsNativeAdCard absNativeAdCard) {
        Activity activity = DensityUtil.findActivityFromView(absNativeAdCard);
        TtFeedAdController controller = activityLoaders.get(activity);
        if (controller == null) {
            controller = new TtFeedAdController(activity, this);
            activityLoaders.put(activity, controller);
        }
        // The card must be a RealNativeAdCard; the cast throws otherwise.
        controller.addCard((RealNativeAdCard) absNativeAdCard);

        // Only a card flagged visibleEnough is filled here; other cards stay registered with the
        // controller for later dispatches.
        if (absNativeAdCard.visibleEnough) {
            TTFeedAd ad = controller.takeNext();
            if (ad != null) onCardShown(activity, ad, absNativeAdCard);
        }

        // Checked after any ad has been taken, so taking the last pooled ad leads straight to a
        // one-ad request.
        if (controller.isPoolEmpty(true)) onBindCard(activity, absNativeAdCard, 1);

        if (activity instanceof BaseActivity) registerDestroyCallback((BaseActivity) activity);
    }

    @Override
    public void showInterstitial(Activity activity, Callback2 callback) {
        // With the flag off, the callback runs at once so the caller continues without an ad.
        if (!app.core.FeatureFlags.isPremiumFeatureEnabled()) {
            if (callback != null) callback.call();
            return;
        }
        // The request is muted at volume 0.0. PopAdLoader shows the ad once it is cached and makes
        // sure the callback runs.
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(popAdId)
                .setOrientation(1) //可控制全屏广告的方向
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setVolume(0.0f)//0.0-1.0
                        .setBidNotify(true)
                        .build())
                .build();
        TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(adSlot, new PopAdLoader(this, callback, activity));
    }

    /**
     * Hooks prepare onto the activity's destroy and requests two feed ads with no card, so the
     * pool fills before any card asks for an ad.
     */
    @Override
    public void preloadFor(BaseActivity baseActivity) {
        registerDestroyCallback(baseActivity);
        onBindCard(baseActivity, null, 2);
    }

    /**
     * Used before addView, which rejects a child that still has a parent; a view without a parent
     * is left alone.
     */
    public static void removeFromParent(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * The text, one field per line, is built only when file logging is on, so no string work
     * happens otherwise.
     */
    public static void logEcpmInfo(MediationAdEcpmInfo ecpmInfo) {
        if (AppLog.isFileLogEnabled()) {
            final StringBuilder sb = new StringBuilder();
            sb.append("EcpmInfo: ").append("\n");
            sb.append("SdkName: ").append(ecpmInfo.getSdkName()).append(",").append("\n");
            sb.append("CustomSdkName: ").append(ecpmInfo.getCustomSdkName()).append(",").append("\n");
            sb.append("SlotId: ").append(ecpmInfo.getSlotId()).append(",").append("\n");
            sb.append("Ecpm: ").append(ecpmInfo.getEcpm()).append(",").append("\n");
            sb.append("ReqBiddingType: ").append(ecpmInfo.getReqBiddingType()).append(",").append("\n");
            sb.append("ErrorMsg: ").append(ecpmInfo.getErrorMsg()).append(",").append("\n");
            sb.append("RequestId: ").append(ecpmInfo.getRequestId()).append(",").append("\n");
            sb.append("RitType: ").append(ecpmInfo.getRitType()).append(",").append("\n");
            sb.append("AbTestId: ").append(ecpmInfo.getAbTestId()).append(",").append("\n");
            sb.append("ScenarioId: ").append(ecpmInfo.getScenarioId()).append(",").append("\n");
            sb.append("SegmentId: ").append(ecpmInfo.getSegmentId()).append(",").append("\n");
            sb.append("Channel: ").append(ecpmInfo.getChannel()).append(",").append("\n");
            sb.append("SubChannel: ").append(ecpmInfo.getSubChannel()).append(",").append("\n");
            sb.append("customData: ").append(ecpmInfo.getCustomData());
            AppLog.debug("ToutiaoMediationAdWrap", sb.toString());
        }
    }

    /**
     * Logs every entry of the multi-bidding list, then the eCPM of the ad that actually shows. A
     * null manager, list or show entry is skipped.
     */
    public static void logManagerEcpm(MediationBaseManager manager) {
        if (manager != null) {
            //通过getMultiBiddingEcpm获取分层bidding相关ecpm信息
            List<MediationAdEcpmInfo> showList = manager.getMultiBiddingEcpm();
            if (showList != null) {
                for (MediationAdEcpmInfo info : showList) {
                    logEcpmInfo(info);
                }
            }

            //通过getShowEcpm获取最终展示广告的相关ecpm信息
            final MediationAdEcpmInfo showEcpm = manager.getShowEcpm();
            if (showEcpm != null) {
                logEcpmInfo(showEcpm);
            }
        }
    }

}
