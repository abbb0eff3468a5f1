/*
 * Registers the Baidu ad network with the aggregation SDK. It maps an ad-type string to a new
 * loader, starts the Baidu SDK with the platform's app id, and passes privacy switches to Baidu's
 * permission settings. The static initialized flag is shared by every instance of this class. Once
 * init has succeeded, later init calls return at once, and inited() reports that same flag.
 */
package cn.zalretro.adsuyi.adapter.baidu;

import cn.zalretro.adsuyi.ADSuyiSdk;
import cn.zalretro.adsuyi.ad.adapter.ADSuyiAdapterIniter;
import cn.zalretro.adsuyi.ad.adapter.ADSuyiAdapterIniterExtParams;
import cn.zalretro.adsuyi.ad.adapter.ADSuyiAdapterLoader;
import cn.zalretro.adsuyi.ad.adapter.ADSuyiAdapterSetting;
import cn.zalretro.adsuyi.ad.data.ADSuyiPlatform;
import cn.zalretro.adsuyi.adapter.baidu.config.ParamStore;
import cn.zalretro.adsuyi.adapter.baidu.loader.BannerAdLoader;
import cn.zalretro.adsuyi.adapter.baidu.loader.InnerNoticeAdLoader;
import cn.zalretro.adsuyi.adapter.baidu.loader.InterstitialAdLoader;
import cn.zalretro.adsuyi.adapter.baidu.loader.NativeAdLoader;
import cn.zalretro.adsuyi.adapter.baidu.loader.RewardVodAdLoader;
import cn.zalretro.adsuyi.adapter.baidu.loader.SplashAdLoader;
import cn.zalretro.adsuyi.bid.ADSuyiBidType;
import cn.zalretro.adsuyi.config.ADSuyiInitConfig;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;

import java.util.Arrays;
import java.util.List;

/**
 * 百度广告平台 初始化器<br>
 */
public class ADSuyiIniter implements ADSuyiAdapterIniter, ADSuyiAdapterSetting, ADSuyiBidType {

    public static final String PLATFORM = "baidu";
    /**
     * Set only after the Baidu SDK and the permission settings have been applied. An early return
     * for a missing or failing platform leaves it false, so a later init call can try again.
     */
    public static boolean initialized = false;
    public static final String[] supportedSdkVersions = {"3.9.5.06141"};//当前适配器所支持的SDK版本号

    @Override
    public List<String> getSupportADSuyiSdkVersions() {
        // Arrays.asList gives a fixed-size list backed by the static array, so callers cannot add
        // or remove entries.
        return Arrays.asList(supportedSdkVersions);
    }

    @Override
    public ADSuyiAdapterLoader getSuyiAdapterLoader(String adType) {
        // Each branch calls equals on the literal, so a null adType falls through every branch and
        // returns null instead of throwing. Each call builds a new loader, so requests share no
        // load state.
        if("splashad".equals(adType)) {//开屏广告
            return new SplashAdLoader();
        } else if("banner".equals(adType)) {//横幅广告
            return new BannerAdLoader();
        } else if("flow".equals(adType)) {//自渲染信息流原生广告
            return new NativeAdLoader();
        } else if("rewardvod".equals(adType)) {//激励视频广告
            return new RewardVodAdLoader();
        } else if("innernoticead".equals(adType)) {//内部通知广告
            return new InnerNoticeAdLoader();
        } else if("interstitial".equals(adType)) {//插屏广告
            return new InterstitialAdLoader();
        }
        // Unknown types, including ones that differ only in case, get null, meaning this platform
        // has no loader for them.
        return null;
    }

    @Override
    public void init(ADSuyiPlatform platform, ADSuyiAdapterIniterExtParams initerExtParams) {
        // The flag is checked first, so a second call does nothing even with a different platform.
        // platform.check() runs only after the null test has passed.
        if(initialized || platform == null || !platform.check()) {
            return;
        }

        //初始化百度SDK
        new BDAdConfig.Builder().setAppsid(platform.getAppId())
                .setHttps(ParamStore.getInstance().getBoolean("use_https", false))
                .build(ADSuyiSdk.getInstance().getContext())
                .init();
        // Permission switches are applied only when the SDK has a config; with none, no permission
        // setter is called.
        ADSuyiInitConfig config = ADSuyiSdk.getInstance().getConfig();
        if (null != config){
            // Device-ID, storage and app-list access all follow the single phone-state flag, while
            // location follows its own flag.
            MobadsPermissionSettings.setPermissionReadDeviceID(config.isCanUsePhoneState());
            MobadsPermissionSettings.setPermissionStorage(config.isCanUsePhoneState());
            MobadsPermissionSettings.setPermissionAppList(config.isCanUsePhoneState());
            MobadsPermissionSettings.setPermissionLocation(config.isCanUseLocation());
        }
        // Set last, so inited() becomes true only once the SDK init and the permission calls have
        // returned without throwing.
        initialized = true;
    }

    @Override
    public boolean inited() {
        return initialized;
    }

    /**
     * 返回适配器版本号<br>
     * @return 适配器版本号
     */
    @Override
    public String getAdapterVersion() {
        return "9.371.07302";
    }

    /**
     * 设置是否允许个性化广告
     */
    @Override
    public void setPersonalizedAdEnabled(boolean allow) {
        // The flag is inverted, since the Baidu SDK takes a limit flag rather than an allow flag.
        MobadsPermissionSettings.setLimitPersonalAds(!allow);
    }

    @Override
    public int getBidType() {
        return 1;
    }
}
