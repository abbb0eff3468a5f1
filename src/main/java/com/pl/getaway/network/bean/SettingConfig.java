/*
 * Holds the app-wide settings read from a remote JSON file and hands them out, falling back to
 * defaults when the file or a key is missing. parseSettingConfig fetches the file through
 * FileCache and parses it with fastjson into this class. It passes that loader to TimedCache with
 * a lifetime of at least three minutes, and any failure yields a new instance whose field
 * initializers act as the defaults. Other code, such as WenjuanConfig for its wenjuan entries,
 * reads the result through the getters, while the setters are what fastjson fills the fields
 * through.
 */
package com.pl.getaway.network.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;

import app.core.FeatureFlags;
import app.core.FileCache;
import app.core.TimedCache;

import java.util.List;

@Keep
public class SettingConfig {
    /**
     * Remote file name after FeatureFlags.prefixKey; it is only used to build the download URL,
     * while the cache entries in parseSettingConfig use the plain "setting_config.json".
     */
    public static final String CONFIG_FILE_NAME = FeatureFlags.prefixKey("setting_config.json");
    /**
     * Field initializers are the defaults: a key absent from the JSON leaves its field as
     * initialized, and the fallback new SettingConfig() keeps every one of them.
     */
    private boolean isSharedMemberOpen = true;
    /**
     * Compared against the fixed threshold in isMarketsApproved and isSmallerThanMarketsApproved;
     * the default 0 makes both return false.
     */
    private long marketsApprovedVersion = 0;
    private boolean isAdOpen = true;
    private boolean isRewardSharedMemberWhenClockIn = true;
    private boolean isRandomRewardPoints = true;//是否随机奖励积分
    private boolean isRewardPointsWatchVideoFirst = true;//奖励积分是否优先使用看广告获得
    /**
     * Point amounts per clock-in kind, returned exactly as parsed with no range check.
     */
    private int rewardPointsWhenSharedClockIn = 5;
    private int rewardPointsWhenClockInEveryDay = 2;
    private int rewardPointsWhenClockInEveryWeek = 20;
    private int rewardPointsWhenClockInEveryMonth = 100;
    private int rewardPointsWhenClockInEveryYear = 1500;

    private boolean pointHistorySaverSaveClose = false;
    private boolean filterTinySleep = true;
    private boolean filterTinySleepHint = false;
    private boolean isPhoneSmsLoginHint = false;

    private boolean useFullUpload = true;
    /**
     * A null can still reach this field through setBackgroundUpload, which is why
     * getBackgroundUpload guards against it.
     */
    private BackgroundUploadConfig backgroundUpload = new BackgroundUploadConfig();
    /**
     * 1209600000 ms = 14 × 24 × 3600 × 1000, that is fourteen days between full uploads unless the
     * JSON sets another value.
     */
    private long fullUploadIntervalMillis = 1209600000L; //全量上传间隔
    private String oaidCertMd5;
    private String oaidCertUrl;
    private String antiUninstallLauncherUrl;
    private int antiUninstallLauncherVersionCode = 0;
    private long lastUpdateHolidayMillis = 0;

    /**
     * Stays null when the JSON has no such key; the WenjuanConfig checks test for null before
     * iterating.
     */
    private List<WenjuanConfig> wenjuanConfig;
    /**
     * Starts as a new ChallengeConfig, but getChallengeConfig has no null fallback, so a null
     * stored through setChallengeConfig is returned as is.
     */
    private ChallengeConfig challengeConfig = new ChallengeConfig();

    @NonNull
    public static SettingConfig parseSettingConfig() {
        // Asks for three minutes, which is also the floor the overload enforces on any shorter
        // value.
        return parseSettingConfig(1000L * 60 * 3); //默认3分钟后刷新，如果不够3分钟，则设置为3分钟
    }

    public String getAntiUninstallLauncherUrl() {
        return antiUninstallLauncherUrl;
    }

    public int getAntiUninstallLauncherVersionCode() {
        return antiUninstallLauncherVersionCode;
    }

    public BackgroundUploadConfig getBackgroundUpload() {
        // The fallback instance is not stored, so changes made on the returned object are lost and
        // the next call returns another fresh one.
        if (backgroundUpload == null)
            return new BackgroundUploadConfig();
        return backgroundUpload;
    }

    public ChallengeConfig getChallengeConfig() {
        return challengeConfig;
    }

    public long getFullUploadIntervalMillis() {
        return fullUploadIntervalMillis;
    }

    public long getLastUpdateHolidayMillis() {
        return lastUpdateHolidayMillis;
    }

    public long getMarketsApprovedVersion() {
        return marketsApprovedVersion;
    }

    public String getOaidCertMd5() {
        return oaidCertMd5;
    }

    public String getOaidCertUrl() {
        return oaidCertUrl;
    }

    public int getRewardPointsWhenClockInEveryDay() {
        return rewardPointsWhenClockInEveryDay;
    }

    public int getRewardPointsWhenClockInEveryMonth() {
        return rewardPointsWhenClockInEveryMonth;
    }

    public int getRewardPointsWhenClockInEveryWeek() {
        return rewardPointsWhenClockInEveryWeek;
    }

    public int getRewardPointsWhenClockInEveryYear() {
        return rewardPointsWhenClockInEveryYear;
    }

    public int getRewardPointsWhenSharedClockIn() {
        return rewardPointsWhenSharedClockIn;
    }

    public List<WenjuanConfig> getWenjuanConfig() {
        return wenjuanConfig;
    }

    public boolean isAdOpen() {
        return isAdOpen;
    }

    public boolean isFilterTinySleep() {
        return filterTinySleep;
    }

    public boolean isFilterTinySleepHint() {
        return filterTinySleepHint;
    }

    public boolean isMarketsApproved() {
        // Inclusive threshold: 600100100 gives true, 600100099 gives false, and the default 0
        // gives false.
        return 600100100 <= marketsApprovedVersion;
    }

    public boolean isPhoneSmsLoginHint() {
        return isPhoneSmsLoginHint;
    }

    public boolean isPointHistorySaverSaveClose() {
        return pointHistorySaverSaveClose;
    }

    public boolean isRandomRewardPoints() {
        return isRandomRewardPoints;
    }

    public boolean isRewardPointsWatchVideoFirst() {
        return isRewardPointsWatchVideoFirst;
    }

    public boolean isRewardSharedMemberWhenClockIn() {
        return isRewardSharedMemberWhenClockIn;
    }

    public boolean isSharedMemberOpen() {
        return isSharedMemberOpen;
    }

    public boolean isSmallerThanMarketsApproved() {
        // Strict comparison, unlike isMarketsApproved: at exactly 600100100 this returns false
        // while isMarketsApproved returns true; above it both are true.
        return 600100100 < marketsApprovedVersion;
    }

    public boolean isUseFullUpload() {
        return useFullUpload;
    }

    public void setAdOpen(boolean adOpen) {
        isAdOpen = adOpen;
    }

    public void setAntiUninstallLauncherUrl(String antiUninstallLauncherUrl) {
        this.antiUninstallLauncherUrl = antiUninstallLauncherUrl;
    }

    public void setAntiUninstallLauncherVersionCode(int antiUninstallLauncherVersionCode) {
        this.antiUninstallLauncherVersionCode = antiUninstallLauncherVersionCode;
    }

    public void setBackgroundUpload(BackgroundUploadConfig backgroundUpload) {
        this.backgroundUpload = backgroundUpload;
    }

    public void setChallengeConfig(ChallengeConfig challengeConfig) {
        this.challengeConfig = challengeConfig;
    }

    public void setFilterTinySleep(boolean filterTinySleep) {
        this.filterTinySleep = filterTinySleep;
    }

    public void setFilterTinySleepHint(boolean filterTinySleepHint) {
        this.filterTinySleepHint = filterTinySleepHint;
    }

    public void setFullUploadIntervalMillis(long fullUploadIntervalMillis) {
        this.fullUploadIntervalMillis = fullUploadIntervalMillis;
    }

    public void setLastUpdateHolidayMillis(long lastUpdateHolidayMillis) {
        this.lastUpdateHolidayMillis = lastUpdateHolidayMillis;
    }

    public void setMarketsApprovedVersion(long marketsApprovedVersion) {
        this.marketsApprovedVersion = marketsApprovedVersion;
    }

    public void setOaidCertMd5(String oaidCertMd5) {
        this.oaidCertMd5 = oaidCertMd5;
    }

    public void setOaidCertUrl(String oaidCertUrl) {
        this.oaidCertUrl = oaidCertUrl;
    }

    public void setPhoneSmsLoginHint(boolean phoneSmsLoginHint) {
        isPhoneSmsLoginHint = phoneSmsLoginHint;
    }

    public void setPointHistorySaverSaveClose(boolean pointHistorySaverSaveClose) {
        this.pointHistorySaverSaveClose = pointHistorySaverSaveClose;
    }

    public void setRandomRewardPoints(boolean randomRewardPoints) {
        isRandomRewardPoints = randomRewardPoints;
    }

    public void setRewardPointsWatchVideoFirst(boolean rewardPointsWatchVideoFirst) {
        isRewardPointsWatchVideoFirst = rewardPointsWatchVideoFirst;
    }

    public void setRewardPointsWhenClockInEveryDay(int rewardPointsWhenClockInEveryDay) {
        this.rewardPointsWhenClockInEveryDay = rewardPointsWhenClockInEveryDay;
    }

    public void setRewardPointsWhenClockInEveryMonth(int rewardPointsWhenClockInEveryMonth) {
        this.rewardPointsWhenClockInEveryMonth = rewardPointsWhenClockInEveryMonth;
    }

    public void setRewardPointsWhenClockInEveryWeek(int rewardPointsWhenClockInEveryWeek) {
        this.rewardPointsWhenClockInEveryWeek = rewardPointsWhenClockInEveryWeek;
    }

    public void setRewardPointsWhenClockInEveryYear(int rewardPointsWhenClockInEveryYear) {
        this.rewardPointsWhenClockInEveryYear = rewardPointsWhenClockInEveryYear;
    }

    public void setRewardPointsWhenSharedClockIn(int rewardPointsWhenSharedClockIn) {
        this.rewardPointsWhenSharedClockIn = rewardPointsWhenSharedClockIn;
    }

    public void setRewardSharedMemberWhenClockIn(boolean rewardSharedMemberWhenClockIn) {
        this.isRewardSharedMemberWhenClockIn = rewardSharedMemberWhenClockIn;
    }

    public void setSharedMemberOpen(boolean sharedMemberOpen) {
        isSharedMemberOpen = sharedMemberOpen;
    }

    public void setUseFullUpload(boolean useFullUpload) {
        this.useFullUpload = useFullUpload;
    }

    public void setWenjuanConfig(List<WenjuanConfig> wenjuanConfig) {
        this.wenjuanConfig = wenjuanConfig;
    }


    @NonNull
    public static SettingConfig parseSettingConfig(long cacheMillis) {
        // The loader below produces the value whenever TimedCache needs one; the lifetime is
        // raised to at least 180000 ms, so cacheMillis 60000 becomes 180000 while 600000 stays
        // 600000.
        return TimedCache.getCached(SettingConfig.class, () -> {
            try {
                // Downloads from the file_host_url string resource plus CONFIG_FILE_NAME;
                // blockingFirst makes the calling thread wait until the first emitted content
                // arrives.
                String settingContent = FileCache.getInstance().fetchCached("setting_config.json", com.pl.getaway.component.GetAwayApplication.getInstance().getString(com.pl.getaway.getaway.R.string.file_host_url) + CONFIG_FILE_NAME, "setting_config.json", 0L, true, true).blockingFirst();
                SettingConfig settingConfig = JSON.parseObject(settingContent, SettingConfig.class);
                // fastjson returns null for null or empty text, and that case is replaced by a
                // default instance just like a missing key falls back to its field default.
                return settingConfig == null ? new SettingConfig() : settingConfig;
            } catch (Throwable e) {
                // Any Throwable from the fetch, from blockingFirst or from parsing gives a default
                // instance, so the method keeps its @NonNull promise and callers never see an
                // exception.
                return new SettingConfig();
            }
        }, Math.max(cacheMillis, 1000L * 60 * 3));//默认3分钟后刷新，如果不够3分钟，则设置为3分钟
    }
}
