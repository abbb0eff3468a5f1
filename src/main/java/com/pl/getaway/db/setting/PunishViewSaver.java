/*
 * Moves the punish-screen display settings between local preferences and a user-bound cloud
 * object. loadAllLocalData copies the preferences into the object, and applyAllDataToLocal writes
 * the object's values back into the preferences. Shared keys pass through addPrefix, and picture
 * settings go through the overridable loadSeperateData and saveSeperateData hooks, so a subclass
 * can keep a separate set. Each getter re-reads from the object's data and each setter writes both
 * to that data and to a cached field.
 */
package com.pl.getaway.db.setting;

import android.text.TextUtils;

import androidx.annotation.Keep;

import cn.leancloud.annotation.AVClassName;

import com.pl.getaway.component.Activity.PreviewPunishActivity;

import app.core.Analytics;
import app.core.AppConfig;
import app.core.CollectionUtils;
import app.core.ConditionChecker2;
import g.CurrentUser;
import core.PicUrlHelper;
import core.PunishFieldKeys;
import app.core.PreferenceUtil;
import app.core.UserBoundObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@AVClassName("PunishViewSaver")
@Keep
public class PunishViewSaver extends UserBoundObject {
    public static final String PUNISH_VIEW_SAVER = "PunishViewSaver";
    public static final String SHOW_SYS_TIME = "showSysTime";
    public static final String SHOW_MOTTO = "showMotto";
    public static final String SHOW_TARGET = "showTarget";
    public static final String SHOW_LOCK = "showLock";
    public static final String SHOW_MU_YU = "showMuYu";
    public static final String SHOW_WHITE_NOISE = "showWhiteNoise";
    public static final String SHOW_CIRCLE_LAYOUT = "showCircleLayout";
    public static final String SHOW_POMO_NAME = "showPomoName";
    public static final String PIC_TYPE = "picType";
    public static final String NET_PIC_URL = "netPicUrl";
    public static final String DEFAULT_PIC_INDEX = "defaultPicIndex";

    private boolean showSysTime;
    private boolean showMotto;
    private boolean showTarget;
    private boolean showLock;
    private boolean showMuYu;
    private boolean showWhiteNoise;
    private boolean showCircleLayout;
    private String picType;
    private String netPicUrl;
    private int defaultPicIndex;

    @Override
    public void loadAllLocalData() {
        // Each value defaults to false when the preference is missing, except white noise and
        // circle layout.
        showSysTime = PreferenceUtil.getBoolean(addPrefix("monitor_tag_punish_show_sys_time"), false);
        showMotto = PreferenceUtil.getBoolean(addPrefix("monitor_tag_punish_show_motto"), false);
        showTarget = PreferenceUtil.getBoolean(addPrefix("monitor_tag_punish_show_target"), false);
        showLock = PreferenceUtil.getBoolean(addPrefix("monitor_tag_punish_show_lock"), false);
        showMuYu = PreferenceUtil.getBoolean(addPrefix("both_tag_mu_yu_show_in_punish"), false);
        // White noise is forced off when AppConfig.whiteNoiseEnabled is false. Otherwise an absent
        // preference defaults to on unless ConditionChecker2 reports white noise as disabled.
        showWhiteNoise = AppConfig.whiteNoiseEnabled && PreferenceUtil.getBoolean(addPrefix("monitor_tag_punish_show_white_noise"), !ConditionChecker2.isWhiteNoiseDisabled());
        showCircleLayout = PreferenceUtil.getBoolean(addPrefix("monitor_tag_punish_show_circle_layout"), Analytics.circleLayoutDefault);

        loadSeperateData();
        // The values were just read into the fields; the setters are what put them into the
        // object's data for upload.
        setShowSysTime(showSysTime);
        setShowMotto(showMotto);
        setShowTarget(showTarget);
        setShowLock(showLock);
        setShowMuYu(showMuYu);
        setShowWhiteNoise(showWhiteNoise);
        setShowCircleLayout(showCircleLayout);

        saveViewProperties();
    }

    public void saveViewProperties() {
        // The 4 prefixes times the 6 view names give 24 integer preference keys, for example
        // addPrefix("DIY_PUNISH_TEXT_SIZE_motto").
        List<String> tags = CollectionUtils.asList("DIY_PUNISH_TEXT_SIZE_", "DIY_PUNISH_TEXT_COLOR_", "DIY_PUNISH_BG_COLOR_", "DIY_PUNISH_SIZE_");
        List<String> viewTags = CollectionUtils.asList(
                "target", "motto", "sysTime",
                "circlyLayout", "horizontalLayout", "functionLayout"
        );
        for (String tag : tags)
            for (String viewTag : viewTags) {
                String prefKey = addPrefix(tag + viewTag);
                // Keys that have no preference are skipped, so only customised properties are
                // copied into the object.
                if (!PreferenceUtil.contains(prefKey))
                    continue;
                putLocalField(prefKey, PreferenceUtil.getInt(prefKey, 0));
            }
    }

    /**
     * Stores a value under its PunishFieldKeys local form of the key rather than under the raw
     * preference key.
     */
    public void putLocalField(String key, Object value) {
        put(PunishFieldKeys.toLocalKey(key), value);
    }

    /**
     * Restores the same 24 keys that saveViewProperties copies. A key that is absent from the
     * object is removed from the preferences, so the device ends up matching the object exactly.
     */
    public void recoverViewProperties() {
        List<String> tags = CollectionUtils.asList("DIY_PUNISH_TEXT_SIZE_", "DIY_PUNISH_TEXT_COLOR_", "DIY_PUNISH_BG_COLOR_", "DIY_PUNISH_SIZE_");
        List<String> viewTags = CollectionUtils.asList(
                "target", "motto", "sysTime",
                "circlyLayout", "horizontalLayout", "functionLayout"
        );
        for (String tag : tags)
            for (String viewTag : viewTags) {
                String prefKey = addPrefix(tag + viewTag);
                if (hasLocalField(prefKey))
                    PreferenceUtil.putInt(prefKey, getLocalInt(prefKey));
                else
                    PreferenceUtil.remove(prefKey);
            }
    }

    @Override
    public void applyAllDataToLocal() {
        showSysTime = isShowSysTime();
        showMotto = isShowMotto();
        showTarget = isShowTarget();
        showLock = isShowLock();
        showMuYu = isShowMuYu();
        showWhiteNoise = isShowWhiteNoise();
        showCircleLayout = isShowCircleLayout();

        PreferenceUtil.putBoolean(addPrefix("monitor_tag_punish_show_sys_time"), showSysTime);
        PreferenceUtil.putBoolean(addPrefix("monitor_tag_punish_show_motto"), showMotto);
        PreferenceUtil.putBoolean(addPrefix("monitor_tag_punish_show_target"), showTarget);
        PreferenceUtil.putBoolean(addPrefix("monitor_tag_punish_show_lock"), showLock);
        PreferenceUtil.putBoolean(addPrefix("both_tag_mu_yu_show_in_punish"), showMuYu);
        PreferenceUtil.putBoolean(addPrefix("monitor_tag_punish_show_white_noise"), showWhiteNoise);
        PreferenceUtil.putBoolean(addPrefix("monitor_tag_punish_show_circle_layout"), showCircleLayout);

        saveSeperateData();
        recoverViewProperties();
        recoverPunishViewPosition();
    }

    /**
     * Default implementation for the unprefixed configuration; PunishViewHSaver overrides this and
     * saveSeperateData with its own keys.
     */
    public void loadSeperateData() {
        setPicType(PreferenceUtil.getString("both_tag_pic_type", "bing_pic"));
        setDefaultPicIndex(PreferenceUtil.getInt("defaultpic_index", 0));
        setNetPicUrl(PicUrlHelper.loadNetPicUrl(false));
    }

    public void saveSeperateData() {
        // An empty URL is not written, so a previously stored URL stays in place.
        if (!TextUtils.isEmpty(getNetPicUrl()))
            PreferenceUtil.putString(PicUrlHelper.getPicUrlKey(false), getNetPicUrl());
        PreferenceUtil.putString("both_tag_pic_type", getPicType());
        PreferenceUtil.putInt("defaultpic_index", getDefaultPicIndex());
    }

    @Override
    public String getSaverIdFromUser(CurrentUser user) {
        return user.getPunishViewSaverId();
    }

    @Override
    public void setIdToUser(CurrentUser user) {
        user.setPunishViewSaverId(this.getObjectId());
    }

    public String addPrefix(String key) {
        return PreviewPunishActivity.getPrefixedKey(false, key);
    }

    /**
     * Looks for the translated key first, then also accepts the raw key when the translation
     * differs from it.
     */
    private boolean hasLocalField(String key) {
        String localKey = PunishFieldKeys.toLocalKey(key);
        return has(localKey) || (!localKey.equals(key) && has(key));
    }

    /**
     * Prefers the translated key and otherwise reads the raw key, matching the two cases that
     * hasLocalField accepts.
     */
    private int getLocalInt(String key) {
        String localKey = PunishFieldKeys.toLocalKey(key);
        return has(localKey) ? getInt(localKey) : getInt(key);
    }

    /**
     * Rewrites every data key into its PunishFieldKeys server form. Two keys that map to the same
     * server key raise IllegalStateException. Because that happens before clear(), a failure
     * leaves the data unchanged.
     */
    public void prepareLegacyFieldsForLocalBackup() {
        Map<String, Object> converted = new HashMap<>();
        for (Map.Entry<String, Object> entry : getServerData().entrySet()) {
            String key = PunishFieldKeys.toServerKey(entry.getKey());
            if (converted.containsKey(key))
                throw new IllegalStateException("duplicate PunishView field in local backup: " + key);
            converted.put(key, entry.getValue());
        }
        getServerData().clear();
        getServerData().putAll(converted);
    }

    public boolean isShowSysTime() {
        // The object's data is the source of truth; the field only caches the last value read or
        // written.
        showSysTime = getBoolean(SHOW_SYS_TIME);
        return showSysTime;
    }

    public void setShowSysTime(boolean showSysTime) {
        put(SHOW_SYS_TIME, showSysTime);
        this.showSysTime = showSysTime;
    }

    public boolean isShowWhiteNoise() {
        showWhiteNoise = getBoolean(SHOW_WHITE_NOISE);
        return showWhiteNoise;
    }

    public void setShowWhiteNoise(boolean showWhiteNoise) {
        put(SHOW_WHITE_NOISE, showWhiteNoise);
        this.showWhiteNoise = showWhiteNoise;
    }

    public boolean isShowMuYu() {
        showMuYu = getBoolean(SHOW_MU_YU);
        return showMuYu;
    }

    public void setShowMuYu(boolean showMuYu) {
        put(SHOW_MU_YU, showMuYu);
        this.showMuYu = showMuYu;
    }

    public boolean isShowMotto() {
        showMotto = getBoolean(SHOW_MOTTO);
        return showMotto;
    }

    public void setShowMotto(boolean showMotto) {
        put(SHOW_MOTTO, showMotto);
        this.showMotto = showMotto;
    }

    public boolean isShowTarget() {
        showTarget = getBoolean(SHOW_TARGET);
        return showTarget;
    }

    public void setShowTarget(boolean showTarget) {
        put(SHOW_TARGET, showTarget);
        this.showTarget = showTarget;
    }

    public boolean isShowLock() {
        showLock = getBoolean(SHOW_LOCK);
        return showLock;
    }

    public void setShowLock(boolean showLock) {
        put(SHOW_LOCK, showLock);
        this.showLock = showLock;
    }

    public boolean isShowCircleLayout() {
        showCircleLayout = getBoolean(SHOW_CIRCLE_LAYOUT);
        return showCircleLayout;
    }

    public void setShowCircleLayout(boolean showCircleLayout) {
        put(SHOW_CIRCLE_LAYOUT, showCircleLayout);
        this.showCircleLayout = showCircleLayout;
    }

    public String getPicType() {
        picType = getString(PIC_TYPE);
        return picType;
    }

    public void setPicType(String picType) {
        put(PIC_TYPE, picType);
        this.picType = picType;
    }

    public String getNetPicUrl() {
        netPicUrl = getString(NET_PIC_URL);
        return netPicUrl;
    }

    public void setNetPicUrl(String netPicUrl) {
        put(NET_PIC_URL, netPicUrl);
        this.netPicUrl = netPicUrl;
    }

    public int getDefaultPicIndex() {
        defaultPicIndex = getInt(DEFAULT_PIC_INDEX);
        return defaultPicIndex;
    }

    public void setDefaultPicIndex(int defaultPicIndex) {
        put(DEFAULT_PIC_INDEX, defaultPicIndex);
        this.defaultPicIndex = defaultPicIndex;
    }

    /**
     * Looks for stored keys whose server form is a local key beginning with the prefixed
     * "monitor_tag_punish_view_po". It writes each value as a float preference under that
     * converted key, while reading the value with the original key.
     */
    public void recoverPunishViewPosition() {
        for (String i : getServerData().keySet()) {
            String localKey = PunishFieldKeys.toServerKey(i);
            if (has(i) && PunishFieldKeys.isLocalKey(localKey) && localKey.startsWith(addPrefix("monitor_tag_punish_view_po")))
                PreferenceUtil.putFloat(localKey, (float) getDouble(i));
        }
    }
}
