/*
 * Holds ad settings bound by fastjson from a JSON file, with the field initialisers as defaults
 * for any key the JSON lacks. parseAdConfig hands TimedCache.get a loader that fetches the file
 * through FileCache and parses it. The loader returns a default instance when parsing gives null
 * or anything throws, so it never returns null. The type list holds one TypeConfig per ad type,
 * each with a name, a weight and a using flag.
 */
package com.pl.getaway.ads;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;

import app.core.FileCache;
import app.core.TimedCache;

import java.util.List;

@Keep
public class AdConfig {
    public static final String GENERATE_AD_CONFIG_JSON_FILE_NAME = "general_config.json";
    public static final String AD_CONFIG_JSON_FILE_NAME = "admobile_config.json";
    private boolean forceOpenSplashAd = false;
    private long forceOpenSplashAdIntervalMinutes = 3;
    private int autoOpenSplashAdSinceInstallDays = 3;
    private int autoOpenOtherAdSinceInstallDays = 3;
    private int splashProviderLoadMillis = 1500;
    /**
     * Stays null when the JSON has no type key and in default instances, so getType can return
     * null.
     */
    private List<TypeConfig> type;

    public static @NonNull
    AdConfig parseAdConfig(String fileName) {
        return TimedCache.get(AdConfig.class, () -> {
            try {
                // For admobile_config.json the fetch gets the key ad_config_admobile_config.json,
                // the file_host_url string followed by the name, and ads/admobile_config.json.
                // blockingFirst blocks the calling thread until the fetch emits.
                AdConfig config = JSON.parseObject(FileCache.getInstance().fetchCached("ad_config_" + fileName, com.pl.getaway.component.GetAwayApplication.getInstance().getString(com.pl.getaway.getaway.R.string.file_host_url) + fileName, "ads/" + fileName, 0L, true, true).blockingFirst(), AdConfig.class);
                if (config == null) {
                    return new AdConfig();
                }
                return config;
            } catch (Throwable e) {
                return new AdConfig();
            }
        });
    }

    public int getAutoOpenOtherAdSinceInstallDays() {
        return autoOpenOtherAdSinceInstallDays;
    }

    public int getAutoOpenSplashAdSinceInstallDays() {
        return autoOpenSplashAdSinceInstallDays;
    }

    public long getForceOpenSplashAdIntervalMinutes() {
        return forceOpenSplashAdIntervalMinutes;
    }

    public int getSplashProviderLoadMillis() {
        return splashProviderLoadMillis;
    }

    public List<TypeConfig> getType() {
        return type;
    }

    public boolean isForceOpenSplashAd() {
        return forceOpenSplashAd;
    }

    public void setAutoOpenOtherAdSinceInstallDays(int autoOpenOtherAdSinceInstallDays) {
        this.autoOpenOtherAdSinceInstallDays = autoOpenOtherAdSinceInstallDays;
    }

    public void setAutoOpenSplashAdSinceInstallDays(int autoOpenSplashAdSinceInstallDays) {
        this.autoOpenSplashAdSinceInstallDays = autoOpenSplashAdSinceInstallDays;
    }

    public void setForceOpenSplashAd(boolean forceOpenSplashAd) {
        this.forceOpenSplashAd = forceOpenSplashAd;
    }

    public void setForceOpenSplashAdIntervalMinutes(long forceOpenSplashAdIntervalMinutes) {
        this.forceOpenSplashAdIntervalMinutes = forceOpenSplashAdIntervalMinutes;
    }

    public void setSplashProviderLoadMillis(int splashProviderLoadMillis) {
        this.splashProviderLoadMillis = splashProviderLoadMillis;
    }

    public void setType(List<TypeConfig> type) {
        this.type = type;
    }

    /**
     * Weight defaults to 0 and the using flag to false for keys missing from an entry.
     */
    @Keep
    public static class TypeConfig {
        public String name;
        public int weight;
        public boolean isUsing;

        public String getName() {
            return name;
        }

        public int getWeight() {
            return weight;
        }

        public boolean isUsing() {
            return isUsing;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUsing(boolean using) {
            isUsing = using;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }
    }
}
