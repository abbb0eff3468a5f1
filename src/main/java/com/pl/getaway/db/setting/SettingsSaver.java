package com.pl.getaway.db.setting;

import androidx.annotation.Keep;

import cn.leancloud.annotation.AVClassName;

import app.core.PreferenceUtil;
import app.core.UserBoundObject;
import g.CurrentUser;

/**
 * The user's general settings in the cloud, one record per user. The settings live in the local
 * preferences; the settings screens write a preference and tell this object the new value, which
 * goes up with the next saveInBackgroundNew. The many smaller settings travel together as the JSON
 * of OtherSettingSaver. Fetching the record writes every setting it holds back to the preferences.
 */
@Keep
@AVClassName("SettingsSaver")
public class SettingsSaver extends UserBoundObject {
    private static final String OTHER_SETTING_JSON = "otherSettingJson";

    /** Cloud field, preference key and its type (b boolean, i int, l long, s string). */
    private static final String[][] FIELDS = {
            {"serviceRun", "both_tag_is_run_service", "b"},
            {"punishRun", "both_tag_is_punish_monitor_run", "b"},
            {"sleepRun", "both_tag_is_sleep_monitor_run", "b"},
            {"foreground", "both_tag_is_foreground", "b"},
            {"strickMode", "both_tag_is_strick_mode", "b"},
            {"superStrickMode", "both_tag_is_super_strick_mode", "b"},
            {"jumpPunish", "both_tag_is_use_skip_punish", "i"},
            {"delayPunishModes", "both_tag_is_use_delay_punish", "i"},
            {"clearNotice", "use_clear_notice_in_punish", "i"},
            {"clearNoticeOpenRing", "use_clear_notice_in_punish_open_ring", "b"},
            {"pauseInCall", "both_tag_is_pause_in_call", "b"},
            {"pauseInAlarm", "both_tag_is_pause_in_alarm", "b"},
            {"punishAllDay", "both_tag_punish_monitor_all_day", "b"},
            {"monitorAllDayLength", "both_tag_punish_monitor_all_day_length", "i"},
            {"monitorAllDayInterval", "both_tag_punish_monitor_all_day_interval", "i"},
            {"monitorAllDayPunish", "both_tag_punish_monitor_all_day_punish", "i"},
            {"monitorAllDayStart", "both_tag_punish_monitor_all_day_start", "l"},
            {"monitorWhiteListOpen", "both_tag_monitor_white_list_open", "b"},
            {"whiteListOpen", "both_tag_white_list_open", "b"},
            {"delaySettingMin", "both_tag_delay_setting_min", "i"},
            {"delayPunishInPomo", "both_tag_delay_punish_in_pomo", "i"},
            {"delayPunishInMonitor", "both_tag_delay_punish_in_monitor", "i"},
            {"delayPunishInSleep", "both_tag_delay_punish_in_sleep", "i"},
            {"disableDeal", "both_tag_disable_deal", "b"},
            {"autoRefundDealWhenEnoughPoint", "main_tag_auto_refund_deal_when_enough_point", "b"},
            {"showUsageInNotice", "use_dayly_report", "b"},
            {"showWhiteNoiseInNotice", "main_tag_show_white_noise_in_notice", "b"},
            {"defaultWhiteListId", "both_tag_default_white_list_id", "l"},
            {"defaultMonitorAppListId", "both_tag_default_monitor_app_list_id", "l"},
            {"timeZone", "both_tag_time_zone_index", "i"},
            {"useServerTime", "both_tag_use_server_time", "b"},
            {"sleepNotify", "both_tag_is_sleep_nofity", "b"},
            {"sleepNotifyToStart", "both_tag_is_sleep_nofity_to_start", "b"},
            {"showPunishWhenFinishSleep", "both_tag_show_result_when_finish_sleep", "b"},
            {"pomoAutoStart", "both_tag_pomodoro_auto_start", "b"},
            {"pomoAutoStartNotify", "both_tag_pomodoro_auto_start_notify", "b"},
            {"moreFunctionJson", "main_tag_more_function_list", "s"},
            {"hideStatusIcon", "both_tag_is_hide_status", "b"},
            {"autoCheckPermission", "auto_check_permission", "b"},
            {"checkScreenState", "check_screen_state", "b"},
            {"appMonitorPunishNotice", "both_tag_app_monitor_punish_notice", "b"},
            {"appMonitorPunishToast", "both_tag_app_monitor_punish_toast", "b"},
            {"appPunishEffectInPause", "both_tag_app_monitor_effect_in_pause", "b"},
            {"antiLongBack", "both_tag_anti_long_back", "b"},
            {"addAppLockerToWhiteList", "add_app_locker_to_white_list", "b"},
            {"forbiddenWasteTimeInGetaway", "forbidden_waste_time_in_getaway", "b"},
            {"closeScreenInHome", "both_tag_close_screen_in_home", "b"},
            {"closeScreenInRecent", "both_tag_close_screen_in_recent_tase", "b"},
    };

    /** Three-level protections kept locally as a pair: on everywhere, or only while monitoring. */
    private static final String[][] LEVELS = {
            {"antiXiaoAi", "both_tag_anti_xiao_ai", "both_tag_anti_xiao_ai_only_in_monitor"},
            {"antiSystemUi", "both_tag_anti_system_ui", "both_tag_anti_system_ui_only_in_monitor"},
            {"antiHuaWeiSuperSavePowerState", "both_tag_anti_hw_super_save", "both_tag_anti_hw_super_save_only_in_monitor"},
    };

    private static SettingsSaver instance;

    public SettingsSaver() {
    }

    public static synchronized SettingsSaver getInstance() {
        if (instance == null) {
            instance = new SettingsSaver();
            instance.loadAllLocalData();
        }
        return instance;
    }

    // ---- UserBoundObject ----

    @Override
    public void loadAllLocalData() {
        for (String[] field : FIELDS) {
            String key = field[1];
            if (!PreferenceUtil.contains(key)) {
                continue;
            }
            switch (field[2]) {
                case "b":
                    put(field[0], PreferenceUtil.getBoolean(key, false));
                    break;
                case "i":
                    put(field[0], PreferenceUtil.getInt(key, 0));
                    break;
                case "l":
                    put(field[0], PreferenceUtil.getLong(key, 0L));
                    break;
                default:
                    put(field[0], PreferenceUtil.getString(key, null));
                    break;
            }
        }
        for (String[] level : LEVELS) {
            put(level[0], PreferenceUtil.getBoolean(level[1], false) ? 2
                    : PreferenceUtil.getBoolean(level[2], false) ? 1 : 0);
        }
        refreshOtherSettingSaverJson();
    }

    @Override
    public void applyAllDataToLocal() {
        for (String[] field : FIELDS) {
            if (!containsKey(field[0])) {
                continue;
            }
            switch (field[2]) {
                case "b":
                    PreferenceUtil.putBoolean(field[1], getBoolean(field[0]));
                    break;
                case "i":
                    PreferenceUtil.putInt(field[1], getInt(field[0]));
                    break;
                case "l":
                    PreferenceUtil.putLong(field[1], getLong(field[0]));
                    break;
                default:
                    PreferenceUtil.putString(field[1], getString(field[0]));
                    break;
            }
        }
        for (String[] level : LEVELS) {
            if (containsKey(level[0])) {
                int state = getInt(level[0]);
                PreferenceUtil.putBoolean(level[1], state == 2);
                PreferenceUtil.putBoolean(level[2], state == 1);
            }
        }
        String other = getString(OTHER_SETTING_JSON);
        if (other != null) {
            OtherSettingSaver.applyAllDataToLocal(other);
        }
        synchronized (SettingsSaver.class) {
            instance = null;
        }
    }

    @Override
    public void setIdToUser(CurrentUser user) {
        user.setSettingsSaverId(getObjectId());
    }

    @Override
    public String getSaverIdFromUser(CurrentUser user) {
        return user.getSettingsSaverId();
    }

    /** Takes the current smaller settings into the record. */
    public void refreshOtherSettingSaverJson() {
        put(OTHER_SETTING_JSON, OtherSettingSaver.loadAllLocalData());
    }

    // ---- the settings the screens report ----

    public void setServiceRun(boolean run) {
        put("serviceRun", run);
    }

    public void setPunishRun(boolean run) {
        put("punishRun", run);
    }

    public void setSleepRun(boolean run) {
        put("sleepRun", run);
    }

    public void setForeground(boolean foreground) {
        put("foreground", foreground);
    }

    public void setStrickMode(boolean strickMode) {
        put("strickMode", strickMode);
    }

    public void setSuperStrickMode(boolean superStrickMode) {
        put("superStrickMode", superStrickMode);
    }

    public void setJumpPunish(int modes) {
        put("jumpPunish", modes);
    }

    public void setSkipPunishModes(int modes) {
        put("jumpPunish", modes);
    }

    public void setDelayPunishModes(int modes) {
        put("delayPunishModes", modes);
    }

    public void setClearNotice(int modes) {
        put("clearNotice", modes);
    }

    public void setClearNoticeOpenRing(boolean openRing) {
        put("clearNoticeOpenRing", openRing);
    }

    public void setPauseInCall(boolean pause) {
        put("pauseInCall", pause);
    }

    /** Takes the stored pause-in-call setting and uploads. */
    public void savePauseInCall() {
        setPauseInCall(PreferenceUtil.getBoolean("both_tag_is_pause_in_call", false));
        saveInBackgroundNew();
    }

    public void setPauseInAlarm(boolean pause) {
        put("pauseInAlarm", pause);
    }

    public void setPunishAllDay(boolean allDay) {
        put("punishAllDay", allDay);
    }

    public void savePunishAllDay(boolean allDay) {
        setPunishAllDay(allDay);
        saveInBackgroundNew();
    }

    public void setMonitorAllDayLength(int length) {
        put("monitorAllDayLength", length);
    }

    public void savePunishAllDayLength(int length) {
        setMonitorAllDayLength(length);
        saveInBackgroundNew();
    }

    public void setMonitorAllDayInterval(int minutes) {
        put("monitorAllDayInterval", minutes);
    }

    public void setMonitorAllDayPunish(int minutes) {
        put("monitorAllDayPunish", minutes);
    }

    public void setMonitorAllDayStart(long start) {
        put("monitorAllDayStart", start);
    }

    public void saveMonitorWhiteListOpen(boolean open) {
        put("monitorWhiteListOpen", open);
        saveInBackgroundNew();
    }

    public void setWhiteListOpen(boolean open) {
        put("whiteListOpen", open);
    }

    public void setDelaySettingMin(int minutes) {
        put("delaySettingMin", minutes);
    }

    public void setDelayPunishInPomo(int minutes) {
        put("delayPunishInPomo", minutes);
    }

    public void setDelayPunishInMonitor(int minutes) {
        put("delayPunishInMonitor", minutes);
    }

    public void setDelayPunishInSleep(int minutes) {
        put("delayPunishInSleep", minutes);
    }

    public void setDisableDeal(boolean disable) {
        put("disableDeal", disable);
    }

    public void setAutoRefundDealWhenEnoughPoint(boolean autoRefund) {
        put("autoRefundDealWhenEnoughPoint", autoRefund);
    }

    public void setShowUsageInNotice(boolean show) {
        put("showUsageInNotice", show);
    }

    public void setShowWhiteNoiseInNotice(boolean show) {
        put("showWhiteNoiseInNotice", show);
    }

    public void setDefaultWhiteListId(long id) {
        put("defaultWhiteListId", id);
    }

    public void setDefaultMonitorAppListId(long id) {
        put("defaultMonitorAppListId", id);
    }

    public void setTimeZone(int index) {
        put("timeZone", index);
    }

    public void setUseServerTime(boolean use) {
        put("useServerTime", use);
    }

    public void setSleepNotify(boolean notify) {
        put("sleepNotify", notify);
    }

    public void setSleepNotifyToStart(boolean notify) {
        put("sleepNotifyToStart", notify);
    }

    public void setShowPunishWhenFinishSleep(boolean show) {
        put("showPunishWhenFinishSleep", show);
    }

    public void setPomoAutoStart(boolean autoStart) {
        put("pomoAutoStart", autoStart);
    }

    public void setPomoAutoStartNotify(boolean notify) {
        put("pomoAutoStartNotify", notify);
    }

    public void setMoreFunctionJson(String json) {
        put("moreFunctionJson", json);
    }

    public void setHideStatusIcon(boolean hide) {
        put("hideStatusIcon", hide);
    }

    public void setAutoCheck(boolean autoCheck) {
        put("autoCheckPermission", autoCheck);
    }

    public void setAutoCheckPermission(boolean autoCheck) {
        put("autoCheckPermission", autoCheck);
    }

    public void setCheckScreenState(boolean check) {
        put("checkScreenState", check);
    }

    public void setAppMonitorPunishNotice(boolean notice) {
        put("appMonitorPunishNotice", notice);
    }

    public void setAppMonitorPunishToast(boolean toast) {
        put("appMonitorPunishToast", toast);
    }

    public void setAppPunishEffectInPause(boolean effect) {
        put("appPunishEffectInPause", effect);
    }

    public void setAntiLongBack(boolean anti) {
        put("antiLongBack", anti);
    }

    public void setAddAppLockerToWhiteList(boolean add) {
        put("addAppLockerToWhiteList", add);
    }

    public void setForbiddenWasteTimeInGetaway(boolean forbidden) {
        put("forbiddenWasteTimeInGetaway", forbidden);
    }

    public void setCloseScreenInHome(boolean close) {
        put("closeScreenInHome", close);
    }

    public void setCloseScreenInRecent(boolean close) {
        put("closeScreenInRecent", close);
    }

    /** 0 off, 1 only while monitoring, 2 always. */
    public void setAntiXiaoAi(int state) {
        put("antiXiaoAi", state);
    }

    public void setAntiSystemUi(int state) {
        put("antiSystemUi", state);
    }

    public void setAntiHuaWeiSuperSavePowerState(int state) {
        put("antiHuaWeiSuperSavePowerState", state);
    }
}
