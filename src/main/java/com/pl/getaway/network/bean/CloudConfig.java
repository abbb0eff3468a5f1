/*
 * Loads and interprets the remotely delivered configuration. get() reads the config text through
 * configFile() and parses it with fastjson. It then applies build-level adjustments: it drops the
 * coupon settings when coupons are disabled and swaps in localized activity texts on international
 * builds. The result is handed to TimedCache, and any failure yields a default instance.
 * configFile() routes the file fetch through ConfigFileCache, so callers share one replayed stream
 * until it ends. showCoupon() decides coupon visibility from the parsed CouponConfig.
 */
package com.pl.getaway.network.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.LanguageUtils;

import app.core.AppConfig;
import app.core.ChannelNames;
import app.core.Observable;
import app.core.FileCache;
import app.core.SharedObservable;
import app.core.TimedCache;

import java.util.List;

@Keep
public class CloudConfig {
    /**
     * The name passes through AppConfig.buildFileName. The plain name cloud_config.json is still
     * used as the first argument to fetchCached in configFile().
     */
    public static final String CONFIG_FILE_NAME = AppConfig.buildFileName("cloud_config.json");

    /**
     * Starts from the build's AppConfig flag. Fastjson keeps this initial value when the JSON
     * omits the key.
     */
    public boolean experimentsEnabled = AppConfig.experimentsEnabled;

    public boolean userValueReportingEnabled = false;

    /**
     * This is a non-static inner class, so each instance belongs to an enclosing CloudConfig.
     * Several defaults are read from resources and from the application instance, so constructing
     * one needs the application object.
     */
    @Keep
    public class PresentConfig {
        public long showPresentVersionCode = 0;
        public long allowDaysAfterSignIn = 30;
        public boolean autoDeadLine;
        public long autoDeadLineGapDay;
        public List<Integer> autoDeadLineDuration;
        public boolean showWhenCanNotParticipation = true;
        public long activityLastMillis = 1709222400000L;
        public String activityTitle = GetAwayApplication.getInstance().getString(R.string.cloud_config_activity_title);
        public String activitySubTitle = GetAwayApplication.getInstance().getString(R.string.cloud_config_activity_subtitle);
        /**
         * The En and Tw variants default to the same resources as activityTitle and
         * activitySubTitle. get() copies one pair over those two fields on international builds.
         */
        public String activityTitleEn = GetAwayApplication.getInstance().getString(R.string.cloud_config_activity_title);
        public String activitySubTitleEn = GetAwayApplication.getInstance().getString(R.string.cloud_config_activity_subtitle);
        public String activityTitleTw = GetAwayApplication.getInstance().getString(R.string.cloud_config_activity_title);
        public String activitySubTitleTw = GetAwayApplication.getInstance().getString(R.string.cloud_config_activity_subtitle);
        public String appName = GetAwayApplication.getInstance().getString(com.qq.e.R.string.app_name);
        public String packageName = GetAwayApplication.getInstance().getPackageName();
        public boolean autoJump = true;
        public String demoUrlPrefix;
        public int maxDemoCount;

    }

    /**
     * Adds no fields. It serves only as the type of presentConfig2 and presentConfig3.
     */
    @Keep
    public class PresentConfig2 extends PresentConfig {

    }

    @Keep
    public class FreeMemberConfig {
        public String convert_to;
        public String reason;
        public boolean presentMemberForNewUser;
        public boolean lowPriceMemberForOld;
        public long lowPriceMemberForOldDistanceMillis;
        public int lowPriceFee;
        public String body_type;
        public String lowPriceBodyType;
    }

    @Keep
    public class CouponConfig {
        public long showCouponVersionCode = 0;
        public boolean createCouponForNewUser;
        public List<String> showCouponChannel;
        public boolean forceAllShowCoupon = false;
    }

    /**
     * The three present configs start non-null, but a JSON null would replace them, so get()
     * null-checks each one before use. couponConfig and freeMemberConfig stay null unless the JSON
     * supplies them.
     */
    public PresentConfig presentConfig = new PresentConfig();
    public PresentConfig2 presentConfig2 = new PresentConfig2();
    public PresentConfig2 presentConfig3 = new PresentConfig2();
    public CouponConfig couponConfig;
    public FreeMemberConfig freeMemberConfig;

    /**
     * The checks run in order: a missing config hides coupons, forceAllShowCoupon shows them, and
     * a positive showCouponVersionCode decides alone by requiring the constant 600100100 to be at
     * least that code. Only when none of these apply must the install channel appear in
     * showCouponChannel. For example, a code of 600000000 shows coupons and 700000000 hides them,
     * whatever the channel.
     */
    public boolean showCoupon() {
        if (couponConfig == null) return false;
        if (couponConfig.forceAllShowCoupon) return true;
        if (couponConfig.showCouponVersionCode > 0)
            return 600100100L >= couponConfig.showCouponVersionCode;
        String c = ChannelNames.getChannel(GetAwayApplication.getInstance());
        if (TextUtils.isEmpty(c)) return false;
        return couponConfig.showCouponChannel != null && couponConfig.showCouponChannel.contains(c);
    }

    /**
     * Marked transient so that serializers which honour the keyword skip it. Only get() sets it,
     * after a successful parse, so default instances report false.
     */
    private transient boolean loadedFromFile;
    public boolean wasLoadedFromFile() {
        return loadedFromFile;
    }

    public static CloudConfig get() {
        // Uses a three-minute cache lifetime.
        return get(3 * 60 * 1000);
    }

    /**
     * The loader and CloudConfig.class go to TimedCache.getCached, together with a lifetime of
     * fallbackEffectIn but never less than three minutes. For example, get(60000) passes 180000.
     * blockingFirst() blocks the calling thread until the file stream emits.
     */
    public static CloudConfig get(long fallbackEffectIn) {
        return TimedCache.getCached(CloudConfig.class, () -> {
            try {
                CloudConfig config = JSON.parseObject(configFile().blockingFirst(), CloudConfig.class);
                // A null parse result is turned into an exception so that it ends in the default
                // instance below.
                if (config == null)
                    throw new Exception();
                config.loadedFromFile = true;
                if (!AppConfig.couponEnabled)
                    config.couponConfig = null;
                if (AppConfig.isInternational()) {
                    // 根据语言切换活动文案
                    if (LanguageUtils.getCurrentLanguage(GetAwayApplication.getInstance()) == LanguageUtils.Language.TRADITIONAL_CHINESE) {
                        if (config.presentConfig != null) {
                            // Only the title variant is null-checked. When the title is present,
                            // the subtitle variant is copied as well, even if it is null.
                            if (config.presentConfig.activityTitleTw != null) {
                                config.presentConfig.activityTitle = config.presentConfig.activityTitleTw;
                                config.presentConfig.activitySubTitle = config.presentConfig.activitySubTitleTw;
                            }
                        }
                        if (config.presentConfig2 != null) {
                            if (config.presentConfig2.activityTitleTw != null) {
                                config.presentConfig2.activityTitle = config.presentConfig2.activityTitleTw;
                                config.presentConfig2.activitySubTitle = config.presentConfig2.activitySubTitleTw;
                            }
                        }
                        if (config.presentConfig3 != null) {
                            if (config.presentConfig3.activityTitleTw != null) {
                                config.presentConfig3.activityTitle = config.presentConfig3.activityTitleTw;
                                config.presentConfig3.activitySubTitle = config.presentConfig3.activitySubTitleTw;
                            }
                        }
                    } else {
                        // On an international build, any language other than traditional Chinese
                        // uses the En texts.
                        if (config.presentConfig != null) {
                            if (config.presentConfig.activityTitleEn != null) {
                                config.presentConfig.activityTitle = config.presentConfig.activityTitleEn;
                                config.presentConfig.activitySubTitle = config.presentConfig.activitySubTitleEn;
                            }
                        }
                        if (config.presentConfig2 != null) {
                            if (config.presentConfig2.activityTitleEn != null) {
                                config.presentConfig2.activityTitle = config.presentConfig2.activityTitleEn;
                                config.presentConfig2.activitySubTitle = config.presentConfig2.activitySubTitleEn;
                            }
                        }
                        if (config.presentConfig3 != null) {
                            if (config.presentConfig3.activityTitleEn != null) {
                                config.presentConfig3.activityTitle = config.presentConfig3.activityTitleEn;
                                config.presentConfig3.activitySubTitle = config.presentConfig3.activitySubTitleEn;
                            }
                        }
                    }
                }
                return config;
            } catch (Exception e) {
            }
            // Reached after any exception during reading, parsing or adjusting. The fresh instance
            // keeps its field defaults, and loadedFromFile stays false.
            return new CloudConfig();
        }, Math.max(fallbackEffectIn, 3 * 60 * 1000));
    }

    public static Observable<String> configFile() {
        // The URL is the file_host_url resource followed by CONFIG_FILE_NAME. A new fetch
        // observable is built on every call, but getOrCreate ignores it whenever a shared stream
        // already exists.
        final String fileData = GetAwayApplication.getInstance().getString(R.string.file_host_url) + CONFIG_FILE_NAME;
        return FILE_REFRESH.getOrCreate(FileCache.getInstance().fetchCached("cloud_config.json", fileData, "", 0, true, true));
    }

    private static final ConfigFileCache FILE_REFRESH = new ConfigFileCache();

    /**
     * 共享同一个配置文件流；流清理时清空缓存，下次重新创建。
     */
    public static final class ConfigFileCache {
        /**
         * Holds the live shared stream, or null when no stream is live.
         */
        public Observable<String> cachedFile;

        /**
         * Synchronized so that two callers cannot both create and connect a stream. replay(1)
         * gives late subscribers the last emitted text. connect() starts the fetch at once.
         * doFinally clears the field when the upstream terminates or is disposed, so the next call
         * starts a new fetch.
         */
        public synchronized Observable<String> getOrCreate(Observable<String> remote) {
            if(cachedFile != null)
                return cachedFile;
            SharedObservable<String> result = remote.doFinally(this::clear).replay(1);
            cachedFile = result;
            result.connect();
            return result;
        }

        /**
         * Also synchronized, so a clear triggered by the stream ending cannot interleave with
         * getOrCreate assigning cachedFile.
         */
        public final synchronized void clear() {
            cachedFile = null;
        }
    }

}
