/*
 * Converts a set of miscellaneous app settings between a JSON snapshot and the local preference
 * store. applyAllDataToLocal parses JSON into an instance of this class with fastjson, then copies
 * each field to its PreferenceUtil key, and refreshes the browser guardian when any of its members
 * changed. loadAllLocalData goes the other way: it fills a fresh instance from those keys, using
 * fallbacks for keys never written, and serializes it back to JSON. The public fields are
 * therefore the JSON schema, and their initial values are what gets written when an incoming
 * snapshot omits a key. The two methods must use the same preference keys for a round trip to
 * return the same values.
 */
package com.pl.getaway.db.setting;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.GetAwayApplication;

import app.core.PunishPauseMode;
import app.core.BrowserGuardianAllowList;
import app.core.ServerConfig;
import app.core.PreferenceUtil;
import common.GuardianRefreshUtil;
import app.core.AppState;

/**
 * Keeps the class and its members from being renamed or stripped by code shrinking, because
 * fastjson matches JSON keys to these public field names at runtime.
 */
@Keep
public class OtherSettingSaver {
    /**
     * Each field's name is its JSON key. fastjson creates the object with the no-argument
     * constructor and then assigns only the keys present in the JSON, so a key missing from the
     * snapshot leaves the initializer below, and that value is then written to preferences.
     */
    public boolean multiUserDetect = false;
    public boolean protectAccess = true, protectDeviceAdmin = true, protectRunningService = true;
    public boolean remindWhenAccessClosed = false;
    /**
     * When the snapshot does not contain this key, the ServerConfig constant is used.
     * applyAllDataToLocal skips the write when the value is 0, so a 0 here leaves the stored value
     * unchanged.
     */
    public long accessAutoAddToWhiteListMillis = ServerConfig.DEFAULT_AUTO_ADD_TO_WHITE_LIST_MILLIS;
    /**
     * 5 * 1000 = 5000 ms. This matches the fallback used by loadAllLocalData, and a value of 0 is
     * likewise skipped on apply.
     */
    public long accessWaitBeforeGotoSetMillis = 5 * 1000;
    public boolean remindPauseWhenAccessCannotOpen = true;
    public boolean remindWhenVPNClosed = false;
    /**
     * Like the access timings above, both VPN timings are written only when they are not zero.
     */
    public long vpnAutoAddToWhiteListMillis = 5 * 1000;
    public long vpnWaitBeforeGotoSetMillis = 5000;
    public boolean remindPauseWhenVpnCannotOpen = true;
    /**
     * The strick_compare_* flags are copied one to one to preference keys with the same names, in
     * both directions.
     */
    public boolean strick_compare_pomo_when_pomo = true;
    public boolean strick_compare_punish_when_pomo = false;
    public boolean strick_compare_app_monitor_when_pomo = false;
    public boolean strick_compare_sleep_when_pomo = true;
    public boolean strick_compare_punish_when_sleep = false;
    public boolean strick_compare_app_monitor_when_sleep = false;
    public boolean strick_compare_sleep_when_sleep = true;
    public boolean strick_compare_allow_add_punish_white_list = false;
    public boolean strict_modify_prohibition = false;
    public boolean use_clear_notice_show_after_punish = true;
    /**
     * mottoMode and targetMode are stored under motto_mode and target_mode. Both default to 1 here
     * and in loadAllLocalData.
     */
    public int mottoMode = 1;
    public int targetMode = 1;
    /**
     * The time strings are stored and read back as text. Neither method parses or checks them, so
     * any string in the snapshot is written as given.
     */
    public String notice_sign_in_time = "07:00";
    public boolean notice_clock_ring = true;
    public boolean notice_clock_in_wake_up_when_satisfied = true;
    public boolean notice_clock_in_pomo_when_satisfied = true;
    public boolean notice_clock_in_monitor_when_satisfied = true;
    public String notice_clock_in_sleep_time_when_satisfied = "22:00";
    public boolean notice_clock_in_cycle_wake_up_when_satisfied = true;
    public boolean notice_clock_in_cycle_pomo_when_satisfied = true;
    public boolean notice_clock_in_cycle_monitor_when_satisfied = true;
    public boolean notice_clock_in_cycle_sleep_when_satisfied = true;
    /**
     * The VPN fields are stored under keys with the both_tag_ prefix. The three *_global_mode ints
     * default to 0.
     */
    public boolean vpn_switch = false;
    public boolean vpn_setting_in_job = false;
    public int vpn_forbidden_global_mode = 0;
    public int vpn_forbidden_in_app_monitor_global_mode = 0;
    public int vpn_forbidden_white_in_punish_global_mode = 0;
    /**
     * Nested object that may be null or only partly filled in incoming JSON. Its members are
     * compared to null one at a time, so only the members that are supplied are applied.
     */
    public BrowserGuardianCloudSetting browser_guardian;
    /**
     * The filter_notice_* fields have no initializer, so they default to 0 or false. A snapshot
     * without them writes 0 or false locally.
     */
    public int filter_notice_with_control_ring;
    public int filter_notice_with_dnd;
    public boolean filter_notice_switch;
    public boolean filter_notice_setting_in_job;
    public int filter_notice_global_mode;
    public int filter_notice_in_app_monitor_global_mode;
    public int filter_notice_white_in_punish_global_mode;
    /**
     * Default 3, which is also the fallback loadAllLocalData uses for
     * both_tag_default_usage_data_source.
     */
    public int default_usage_data_source = 3;
    public boolean close_reserve_disable_setting_only_when_can_not_modify = false;
    public boolean close_reserve_enable_setting = false;
    public boolean close_reserve_enable_setting_only_when_can_not_modify = false;
    public boolean ignore_input_method_in_page_uninstall = true;
    public String notice_check_yesterday_self_discipline_challenge_time = "08:00";
    public boolean notice_show_self_discipline_challenge_target = true;
    public boolean float_show_self_discipline_challenge_target = true;
    public boolean white_list_use_show_toast = true;
    public boolean punish_white_vibrate_notice = true;
    public boolean show_punish_white_delete = true;
    public boolean page_uninstall_setting_in_job = false;
    public boolean check_double_apps = true;
    public boolean check_double_app_for_all = false;
    public boolean punish_view_full = true;
    public boolean speed_up_punish_view_recover = false;
    /**
     * Evaluated when the object is created: true on Android 10 (API 29, VERSION_CODES.Q) and
     * above, false on older devices. loadAllLocalData uses the same expression as its fallback.
     */
    public boolean multy_front_detect = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    public int punish_view_orientation = 0;
    public boolean push_to_use_pomo = true;
    public boolean push_to_use_punish_morning = true;
    public boolean push_to_use_punish_noon = true;
    public boolean push_to_use_sleep = true;
    public boolean push_to_use_weekly = true;
    public boolean use_dayly_report = true;
    public boolean auto_check_permission = true;
    public boolean back_to_punish = false;
    /**
     * -1 means "not supplied". applyAllDataToLocal replaces any negative value with the legacy
     * vibration length before storing it, so a snapshot that omits these fields does not write -1.
     */
    public long pomo_work_vibrator_length = -1;
    public long pomo_rest_vibrator_length = -1;
    public long refundDealInterval = 7 * 24 * 3600_000L;
    public int directBreakDealPrice = 0;
    public boolean system_notify_style = false;
    /**
     * -1 is both the initializer and the fallback used when reading.
     */
    public long default_page_uninstall_list_id = -1;
    public boolean audio_silent_in_punish = false;
    public boolean audio_volume_down_in_punish = false;
    public boolean is_pause_in_we_chat_call = false;
    public boolean is_pause_in_qq_call = false;
    /**
     * Holds the name() of a PunishPauseMode constant as plain text. An empty or null value is not
     * written on apply, so the stored value is kept.
     */
    public String super_strick_press_btn_times_to_skip_action = PunishPauseMode.skipDirectly.name();
    /**
     * This int replaces the older use_clear_notice_show_after_punish boolean. When its key is
     * absent, loadAllLocalData derives it from that boolean.
     */
    public int show_filtered_notice_after_punish = 1;
    /**
     * Number of days to keep filtered notices. Default 3 on both the write and the read side.
     */
    public int keep_filtered_notice_days = 3;
    public boolean open_condition_switch = true;
    public boolean open_condition_switch_in_app_monitor = true;
    public boolean open_condition_switch_in_white_list = false;
    public boolean open_condition_switch_in_monitor_screen_on = false;
    public boolean open_condition_switch_in_punish_screen_on = false;
    public boolean open_condition_screen_on_pause_in_call = true;
    public boolean open_condition_screen_on_pause_in_alarm = true;
    public boolean open_condition_screen_on_pause_in_wechat_call = true;
    public boolean open_condition_screen_on_pause_in_qq_call = true;
    public boolean open_condition_screen_on_over_lock_direct = false;
    public boolean open_condition_location_auto_open_foreground_page = false;
    /**
     * Both *_screen_on_default longs start at -1 in a new object. They are written to preferences
     * as given, without a sign check.
     */
    public long open_condition_switch_in_punish_screen_on_default = -1;
    public long open_condition_switch_in_monitor_screen_on_default = -1;
    public boolean page_uninstall_setting_all_time = false;
    public boolean share_delay_punish_time = false;
    public boolean auto_add_white_list_when_break_deal = true;
    public boolean auto_pause_wechat_page_uninstall_when_break_deal = true;

    /**
     * 兼容旧版本：番茄钟提醒关闭时为 0，否则取旧的震动时长设置。
     */
    private static long getLegacyCompatiblePomoVibratorLength(){
        // Reads the older notify switch, which defaults to true. When it is on, returns the older
        // length (default 500). When it is off, returns 0. For example, with neither legacy key
        // stored the result is 500.
        boolean pomoNotify = PreferenceUtil.getBoolean("both_tag_pomodoro_notify", true);
        return pomoNotify?PreferenceUtil.getLong("both_tag_pomodoro_vibtrator_length", 500): 0;
    }

    /**
     * Uses the new per-phase key when it exists; the fallback of 0 is never reached because
     * contains() is checked first. Otherwise it uses the legacy value. For example, with the work
     * key absent and the legacy notify switch off, the result is 0.
     */
    private static long getPomoVibratorLength(String key) {
        return PreferenceUtil.contains(key)?PreferenceUtil.getLong(key, 0): getLegacyCompatiblePomoVibratorLength();
    }


    /**
     * The whole import runs inside one try block and writes keys in order. If parsing or any write
     * throws, the error is printed and swallowed, so keys written before the failure keep their
     * new values and the rest keep their old ones. The caller gets no signal either way.
     */
    public static void applyAllDataToLocal(String allSettingData) {
        try {
            // Fields that the snapshot does not contain keep their initializers. The unconditional
            // puts below therefore reset those keys to the defaults instead of leaving the local
            // values alone.
            OtherSettingSaver otherSettingSaver = JSON.parseObject(allSettingData, OtherSettingSaver.class);

            PreferenceUtil.putBoolean("multy_user_detect", otherSettingSaver.multiUserDetect);
            PreferenceUtil.putBoolean("protect_access", otherSettingSaver.protectAccess);
            PreferenceUtil.putBoolean("protect_device_admin", otherSettingSaver.protectDeviceAdmin);
            PreferenceUtil.putBoolean("protect_running_service", otherSettingSaver.protectRunningService);
            PreferenceUtil.putBoolean("remind_when_access_closed", otherSettingSaver.remindWhenAccessClosed);
            PreferenceUtil.putBoolean("remind_pause_when_access_cannot_open", otherSettingSaver.remindPauseWhenAccessCannotOpen);
            // Zero is treated as "not supplied" and skipped, so the existing local value survives.
            // Any non-zero value, negative ones included, is written as given. For example, 0
            // keeps the old delay, while 3000 stores 3000.
            if(otherSettingSaver.accessAutoAddToWhiteListMillis != 0) PreferenceUtil.putLong("access_auto_add_to_white_list_millis", otherSettingSaver.accessAutoAddToWhiteListMillis);
            if(otherSettingSaver.accessWaitBeforeGotoSetMillis != 0) PreferenceUtil.putLong("access_wait_before_goto_set_millis", otherSettingSaver.accessWaitBeforeGotoSetMillis);
            PreferenceUtil.putBoolean("remind_when_vpn_closed", otherSettingSaver.remindWhenVPNClosed);
            PreferenceUtil.putBoolean("remind_pause_when_vpn_cannot_open", otherSettingSaver.remindPauseWhenVpnCannotOpen);
            // Same zero-skipping rule as the access timings, applied to the two VPN delays.
            if(otherSettingSaver.vpnAutoAddToWhiteListMillis != 0) PreferenceUtil.putLong("vpn_auto_add_to_white_list_millis", otherSettingSaver.vpnAutoAddToWhiteListMillis);
            if(otherSettingSaver.vpnWaitBeforeGotoSetMillis != 0) PreferenceUtil.putLong("vpn_wait_before_goto_set_millis", otherSettingSaver.vpnWaitBeforeGotoSetMillis);
            PreferenceUtil.putBoolean("strick_compare_pomo_when_pomo", otherSettingSaver.strick_compare_pomo_when_pomo);
            PreferenceUtil.putBoolean("strick_compare_punish_when_pomo", otherSettingSaver.strick_compare_punish_when_pomo);
            PreferenceUtil.putBoolean("strick_compare_app_monitor_when_pomo", otherSettingSaver.strick_compare_app_monitor_when_pomo);
            PreferenceUtil.putBoolean("strick_compare_sleep_when_pomo", otherSettingSaver.strick_compare_sleep_when_pomo);
            PreferenceUtil.putBoolean("strick_compare_punish_when_sleep", otherSettingSaver.strick_compare_punish_when_sleep);
            PreferenceUtil.putBoolean("strick_compare_app_monitor_when_sleep", otherSettingSaver.strick_compare_app_monitor_when_sleep);
            PreferenceUtil.putBoolean("strick_compare_sleep_when_sleep", otherSettingSaver.strick_compare_sleep_when_sleep);
            PreferenceUtil.putBoolean("strick_compare_allow_add_punish_white_list", otherSettingSaver.strick_compare_allow_add_punish_white_list);
            PreferenceUtil.putBoolean("strict_modify_prohibition", otherSettingSaver.strict_modify_prohibition);
            PreferenceUtil.putBoolean("use_clear_notice_show_after_punish", otherSettingSaver.use_clear_notice_show_after_punish);
            PreferenceUtil.putInt("motto_mode", otherSettingSaver.mottoMode);
            PreferenceUtil.putInt("target_mode", otherSettingSaver.targetMode);
            PreferenceUtil.putString("notice_sign_in_time", otherSettingSaver.notice_sign_in_time);
            PreferenceUtil.putBoolean("notice_clock_ring", otherSettingSaver.notice_clock_ring);
            PreferenceUtil.putBoolean("notice_clock_in_wake_up_when_satisfied", otherSettingSaver.notice_clock_in_wake_up_when_satisfied);
            PreferenceUtil.putBoolean("notice_clock_in_pomo_when_satisfied", otherSettingSaver.notice_clock_in_pomo_when_satisfied);
            PreferenceUtil.putBoolean("notice_clock_in_monitor_when_satisfied", otherSettingSaver.notice_clock_in_monitor_when_satisfied);
            PreferenceUtil.putString("notice_clock_in_sleep_time_when_satisfied", otherSettingSaver.notice_clock_in_sleep_time_when_satisfied);
            PreferenceUtil.putBoolean("notice_clock_in_cycle_wake_up_when_satisfied", otherSettingSaver.notice_clock_in_cycle_wake_up_when_satisfied);
            PreferenceUtil.putBoolean("notice_clock_in_cycle_pomo_when_satisfied", otherSettingSaver.notice_clock_in_cycle_pomo_when_satisfied);
            PreferenceUtil.putBoolean("notice_clock_in_cycle_monitor_when_satisfied", otherSettingSaver.notice_clock_in_cycle_monitor_when_satisfied);
            PreferenceUtil.putBoolean("notice_clock_in_cycle_sleep_when_satisfied", otherSettingSaver.notice_clock_in_cycle_sleep_when_satisfied);
            PreferenceUtil.putBoolean("both_tag_vpn_switch", otherSettingSaver.vpn_switch);
            PreferenceUtil.putBoolean("both_tag_vpn_setting_in_job", otherSettingSaver.vpn_setting_in_job);
            PreferenceUtil.putInt("both_tag_vpn_forbidden_global_mode", otherSettingSaver.vpn_forbidden_global_mode);
            PreferenceUtil.putInt("both_tag_vpn_forbidden_in_app_monitor_global_mode", otherSettingSaver.vpn_forbidden_in_app_monitor_global_mode);
            PreferenceUtil.putInt("both_tag_vpn_forbidden_white_in_punish_global_mode", otherSettingSaver.vpn_forbidden_white_in_punish_global_mode);
            // Set when at least one browser guardian member is written, so the refresh below runs
            // once at most, however many members changed.
            boolean brwoserGuardianSettingChange = false;
            // Each member has its own null check, so a partial browser_guardian object updates
            // only what it contains. A missing object changes none of these keys.
            if (otherSettingSaver.browser_guardian != null && otherSettingSaver.browser_guardian.switch_enabled != null) {
                PreferenceUtil.putBoolean("both_tag_browser_guardian_switch", otherSettingSaver.browser_guardian.switch_enabled);
                brwoserGuardianSettingChange = true;
            }
            if (otherSettingSaver.browser_guardian != null && otherSettingSaver.browser_guardian.allowed_packages != null) {
                PreferenceUtil.putString("both_tag_browser_guardian_allowed_packages", otherSettingSaver.browser_guardian.allowed_packages);
                // Called right after the new package string is stored, and only on this path.
                // Changes to other members do not clear it.
                BrowserGuardianAllowList.clearCache();
                brwoserGuardianSettingChange = true;
            }
            if (otherSettingSaver.browser_guardian != null && otherSettingSaver.browser_guardian.block_disallowed_browsers != null) {
                PreferenceUtil.putBoolean("both_tag_browser_guardian_block_disallowed_browsers", otherSettingSaver.browser_guardian.block_disallowed_browsers);
                brwoserGuardianSettingChange = true;
            }
            if (otherSettingSaver.browser_guardian != null && otherSettingSaver.browser_guardian.generate_allowed_category != null) {
                PreferenceUtil.putBoolean("both_tag_browser_guardian_generate_allowed_category", otherSettingSaver.browser_guardian.generate_allowed_category);
                brwoserGuardianSettingChange = true;
            }
            if (otherSettingSaver.browser_guardian != null && otherSettingSaver.browser_guardian.generate_blocked_category != null) {
                PreferenceUtil.putBoolean("both_tag_browser_guardian_generate_blocked_category", otherSettingSaver.browser_guardian.generate_blocked_category);
                brwoserGuardianSettingChange = true;
            }
            // Runs after all five browser guardian writes, so the refresh and the broadcast
            // receivers see the final values. Nothing is triggered when the snapshot carried no
            // browser guardian data.
            if (brwoserGuardianSettingChange) {
                GuardianRefreshUtil.refresh();
                // Sent through the application instance as an Intent that carries only an action
                // string and no extras. Receivers must read the new values from preferences
                // themselves.
                GetAwayApplication.getInstance().sendBroadcast(new Intent("getawayrefresh_browser_guardian_setting_broadcast"));
            }
            // These ints and booleans are written without a check. When absent from the snapshot
            // they arrive as Java defaults (0 or false), because their fields have no initializer.
            PreferenceUtil.putInt("filter_notice_with_control_ring", otherSettingSaver.filter_notice_with_control_ring);
            PreferenceUtil.putInt("filter_notice_with_dnd", otherSettingSaver.filter_notice_with_dnd);
            PreferenceUtil.putBoolean("both_tag_filter_notice_switch", otherSettingSaver.filter_notice_switch);
            PreferenceUtil.putBoolean("both_tag_filter_notice_setting_in_job", otherSettingSaver.filter_notice_setting_in_job);
            PreferenceUtil.putInt("both_tag_filter_notice_global_mode", otherSettingSaver.filter_notice_global_mode);
            PreferenceUtil.putInt("both_tag_filter_notice_in_app_monitor_global_mode", otherSettingSaver.filter_notice_in_app_monitor_global_mode);
            PreferenceUtil.putInt("both_tag_filter_notice_white_in_punish_global_mode", otherSettingSaver.filter_notice_white_in_punish_global_mode);
            PreferenceUtil.putInt("both_tag_show_filtered_notice_after_punish", otherSettingSaver.show_filtered_notice_after_punish);
            PreferenceUtil.putInt("both_tag_keep_filtered_notice_days", otherSettingSaver.keep_filtered_notice_days);
            PreferenceUtil.putInt("both_tag_default_usage_data_source", otherSettingSaver.default_usage_data_source);
            PreferenceUtil.putBoolean("close_reserve_disable_setting_only_when_can_not_modify", otherSettingSaver.close_reserve_disable_setting_only_when_can_not_modify);
            PreferenceUtil.putBoolean("close_reserve_enable_setting", otherSettingSaver.close_reserve_enable_setting);
            PreferenceUtil.putBoolean("close_reserve_enable_setting_only_when_can_not_modify", otherSettingSaver.close_reserve_enable_setting_only_when_can_not_modify);
            PreferenceUtil.putBoolean("both_tag_ignore_input_method_in_page_uninstall", otherSettingSaver.ignore_input_method_in_page_uninstall);
            PreferenceUtil.putString("notice_check_yesterday_self_discipline_challenge_time", otherSettingSaver.notice_check_yesterday_self_discipline_challenge_time);
            PreferenceUtil.putBoolean("notice_show_self_discipline_challenge_target", otherSettingSaver.notice_show_self_discipline_challenge_target);
            PreferenceUtil.putBoolean("float_show_self_discipline_challenge_target", otherSettingSaver.float_show_self_discipline_challenge_target);
            PreferenceUtil.putBoolean("both_tag_white_list_use_show_toast", otherSettingSaver.white_list_use_show_toast);
            PreferenceUtil.putBoolean("both_tag_punish_white_vibrate_notice", otherSettingSaver.punish_white_vibrate_notice);
            PreferenceUtil.putBoolean("both_tag_show_punish_white_delete", otherSettingSaver.show_punish_white_delete);
            PreferenceUtil.putBoolean("both_tag_page_uninstall_setting_in_job", otherSettingSaver.page_uninstall_setting_in_job);
            PreferenceUtil.putBoolean("both_tag_check_double_apps", otherSettingSaver.check_double_apps);
            PreferenceUtil.putBoolean("both_tag_check_double_app_for_all", otherSettingSaver.check_double_app_for_all);
            PreferenceUtil.putBoolean("punish_view_full", otherSettingSaver.punish_view_full);
            PreferenceUtil.putBoolean("speed_up_punish_view_recover", otherSettingSaver.speed_up_punish_view_recover);
            PreferenceUtil.putBoolean("multy_front_detect", otherSettingSaver.multy_front_detect);
            PreferenceUtil.putInt("both_tag_punish_view_orientation", otherSettingSaver.punish_view_orientation);
            PreferenceUtil.putBoolean("monitor_tag_push_to_use_pomo", otherSettingSaver.push_to_use_pomo);
            PreferenceUtil.putBoolean("monitor_tag_push_to_use_punish_morning", otherSettingSaver.push_to_use_punish_morning);
            PreferenceUtil.putBoolean("monitor_tag_push_to_use_punish_noon", otherSettingSaver.push_to_use_punish_noon);
            PreferenceUtil.putBoolean("monitor_tag_push_to_use_sleep", otherSettingSaver.push_to_use_sleep);
            PreferenceUtil.putBoolean("monitor_tag_push_to_use_weekly", otherSettingSaver.push_to_use_weekly);
            PreferenceUtil.putBoolean("use_dayly_report", otherSettingSaver.use_dayly_report);
            PreferenceUtil.putBoolean("auto_check_permission", otherSettingSaver.auto_check_permission);
            PreferenceUtil.putBoolean("both_tag_back_to_punish", otherSettingSaver.back_to_punish);
            // A negative length, such as the -1 initializer when the snapshot omits the field, is
            // replaced with the legacy value. For example, -1 with the legacy notify switch on and
            // no legacy length stored writes 500. Zero and positive values are stored unchanged.
            PreferenceUtil.putLong("both_tag_pomodoro_work_vibtrator_length", otherSettingSaver.pomo_work_vibrator_length < 0 ? getLegacyCompatiblePomoVibratorLength():otherSettingSaver.pomo_work_vibrator_length);
            PreferenceUtil.putLong("both_tag_pomodoro_rest_vibtrator_length", otherSettingSaver.pomo_rest_vibrator_length < 0 ? getLegacyCompatiblePomoVibratorLength():otherSettingSaver.pomo_rest_vibrator_length);
            // Stored as true only when the snapshot asks for it and AppState.isOsVersion817Plus is
            // also true. On other systems false is stored whatever the snapshot says.
            PreferenceUtil.putBoolean("main_tag_system_notify_style", otherSettingSaver.system_notify_style && AppState.isOsVersion817Plus);
            PreferenceUtil.putLong("both_tag_default_page_uninstall_list_id", otherSettingSaver.default_page_uninstall_list_id);
            PreferenceUtil.putBoolean("both_tag_audio_silent_in_punish", otherSettingSaver.audio_silent_in_punish);
            PreferenceUtil.putBoolean("both_tag_audio_volume_down_in_punish", otherSettingSaver.audio_volume_down_in_punish);
            PreferenceUtil.putBoolean("both_tag_is_pause_in_we_chat_call", otherSettingSaver.is_pause_in_we_chat_call);
            PreferenceUtil.putBoolean("both_tag_is_pause_in_qq_call", otherSettingSaver.is_pause_in_qq_call);
            // A null or empty string is skipped so the stored mode is kept. A non-empty string is
            // stored without checking that it names a PunishPauseMode constant.
            if(!TextUtils.isEmpty(otherSettingSaver.super_strick_press_btn_times_to_skip_action)) PreferenceUtil.putString("both_tag_super_strick_press_btn_times_to_skip_action", otherSettingSaver.super_strick_press_btn_times_to_skip_action);
            PreferenceUtil.putBoolean("both_tag_open_condition_switch", otherSettingSaver.open_condition_switch);
            PreferenceUtil.putBoolean("both_tag_open_condition_switch_in_app_monitor", otherSettingSaver.open_condition_switch_in_app_monitor);
            PreferenceUtil.putBoolean("both_tag_open_condition_switch_in_white_list", otherSettingSaver.open_condition_switch_in_white_list);
            PreferenceUtil.putBoolean("both_tag_open_condition_switch_in_monitor_screen_on", otherSettingSaver.open_condition_switch_in_monitor_screen_on);
            PreferenceUtil.putBoolean("both_tag_open_condition_switch_in_punish_screen_on", otherSettingSaver.open_condition_switch_in_punish_screen_on);
            PreferenceUtil.putBoolean("both_tag_open_condition_screen_on_pause_in_call", otherSettingSaver.open_condition_screen_on_pause_in_call);
            PreferenceUtil.putBoolean("both_tag_open_condition_screen_on_pause_in_alarm", otherSettingSaver.open_condition_screen_on_pause_in_alarm);
            PreferenceUtil.putBoolean("both_tag_open_condition_screen_on_pause_in_wechat_call", otherSettingSaver.open_condition_screen_on_pause_in_wechat_call);
            PreferenceUtil.putBoolean("both_tag_open_condition_screen_on_pause_in_qq_call", otherSettingSaver.open_condition_screen_on_pause_in_qq_call);
            PreferenceUtil.putBoolean("both_tag_open_condition_screen_on_over_lock_direct", otherSettingSaver.open_condition_screen_on_over_lock_direct);
            PreferenceUtil.putBoolean("both_tag_open_condition_location_auto_open_foreground_page", otherSettingSaver.open_condition_location_auto_open_foreground_page);
            // Written unconditionally, so a snapshot without these keys stores the -1
            // initializers.
            PreferenceUtil.putLong("both_tag_open_condition_switch_in_punish_screen_on_default", otherSettingSaver.open_condition_switch_in_punish_screen_on_default);
            PreferenceUtil.putLong("both_tag_open_condition_switch_in_monitor_screen_on_default", otherSettingSaver.open_condition_switch_in_monitor_screen_on_default);
            PreferenceUtil.putBoolean("both_tag_page_uninstall_setting_all_time", otherSettingSaver.page_uninstall_setting_all_time);
            PreferenceUtil.putBoolean("both_tag_share_delay_punish_time", otherSettingSaver.share_delay_punish_time);
            PreferenceUtil.putBoolean("main_tag_auto_add_white_list_when_break_deal", otherSettingSaver.auto_add_white_list_when_break_deal);
            PreferenceUtil.putBoolean("main_tag_auto_pause_wechat_page_uninstall_when_break_deal", otherSettingSaver.auto_pause_wechat_page_uninstall_when_break_deal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the local settings as a JSON string that applyAllDataToLocal can read. It returns
     * null if serialization throws.
     */
    public static String loadAllLocalData() {
        // Starts from the field initializers. Each assignment below then replaces a field with the
        // stored value, or with that key's fallback when nothing is stored.
        OtherSettingSaver otherSettingSaver = new OtherSettingSaver();
        otherSettingSaver.multiUserDetect = PreferenceUtil.getBoolean("multy_user_detect", false);
        otherSettingSaver.protectAccess = PreferenceUtil.getBoolean("protect_access", true);
        otherSettingSaver.protectDeviceAdmin = PreferenceUtil.getBoolean("protect_device_admin", true);
        otherSettingSaver.protectRunningService = PreferenceUtil.getBoolean("protect_running_service", true);
        otherSettingSaver.remindWhenAccessClosed = PreferenceUtil.getBoolean("remind_when_access_closed", false);
        otherSettingSaver.remindPauseWhenAccessCannotOpen = PreferenceUtil.getBoolean("remind_pause_when_access_cannot_open", true);
        // The fallbacks here match the initializers used on the apply side, so a key that was
        // never written reports the same default either way.
        otherSettingSaver.accessAutoAddToWhiteListMillis = PreferenceUtil.getLong("access_auto_add_to_white_list_millis", ServerConfig.DEFAULT_AUTO_ADD_TO_WHITE_LIST_MILLIS);
        otherSettingSaver.accessWaitBeforeGotoSetMillis = PreferenceUtil.getLong("access_wait_before_goto_set_millis", 5000);
        otherSettingSaver.remindWhenVPNClosed = PreferenceUtil.getBoolean("remind_when_vpn_closed", false);
        otherSettingSaver.remindPauseWhenVpnCannotOpen = PreferenceUtil.getBoolean("remind_pause_when_vpn_cannot_open", true);
        otherSettingSaver.vpnAutoAddToWhiteListMillis = PreferenceUtil.getLong("vpn_auto_add_to_white_list_millis", 5000);
        otherSettingSaver.vpnWaitBeforeGotoSetMillis = PreferenceUtil.getLong("vpn_wait_before_goto_set_millis", 5000);
        otherSettingSaver.strick_compare_pomo_when_pomo = PreferenceUtil.getBoolean("strick_compare_pomo_when_pomo", true);
        otherSettingSaver.strick_compare_punish_when_pomo = PreferenceUtil.getBoolean("strick_compare_punish_when_pomo", false);
        otherSettingSaver.strick_compare_app_monitor_when_pomo = PreferenceUtil.getBoolean("strick_compare_app_monitor_when_pomo", false);
        otherSettingSaver.strick_compare_sleep_when_pomo = PreferenceUtil.getBoolean("strick_compare_sleep_when_pomo", true);
        otherSettingSaver.strick_compare_punish_when_sleep = PreferenceUtil.getBoolean("strick_compare_punish_when_sleep", false);
        otherSettingSaver.strick_compare_app_monitor_when_sleep = PreferenceUtil.getBoolean("strick_compare_app_monitor_when_sleep", false);
        otherSettingSaver.strick_compare_sleep_when_sleep = PreferenceUtil.getBoolean("strick_compare_sleep_when_sleep", true);
        otherSettingSaver.strick_compare_allow_add_punish_white_list = PreferenceUtil.getBoolean("strick_compare_allow_add_punish_white_list", false);
        otherSettingSaver.strict_modify_prohibition = PreferenceUtil.getBoolean("strict_modify_prohibition", false);
        otherSettingSaver.use_clear_notice_show_after_punish = PreferenceUtil.getBoolean("use_clear_notice_show_after_punish", true);
        otherSettingSaver.mottoMode = PreferenceUtil.getInt("motto_mode", 1);
        otherSettingSaver.targetMode = PreferenceUtil.getInt("target_mode", 1);
        // Returned exactly as stored. When the key is absent, "07:00" is reported.
        otherSettingSaver.notice_sign_in_time = PreferenceUtil.getString("notice_sign_in_time", "07:00");
        otherSettingSaver.notice_clock_ring = PreferenceUtil.getBoolean("notice_clock_ring", true);
        otherSettingSaver.notice_clock_in_wake_up_when_satisfied = PreferenceUtil.getBoolean("notice_clock_in_wake_up_when_satisfied", true);
        otherSettingSaver.notice_clock_in_pomo_when_satisfied = PreferenceUtil.getBoolean("notice_clock_in_pomo_when_satisfied", true);
        otherSettingSaver.notice_clock_in_monitor_when_satisfied = PreferenceUtil.getBoolean("notice_clock_in_monitor_when_satisfied", true);
        otherSettingSaver.notice_clock_in_sleep_time_when_satisfied = PreferenceUtil.getString("notice_clock_in_sleep_time_when_satisfied", "22:00");
        otherSettingSaver.notice_clock_in_cycle_wake_up_when_satisfied = PreferenceUtil.getBoolean("notice_clock_in_cycle_wake_up_when_satisfied", true);
        otherSettingSaver.notice_clock_in_cycle_pomo_when_satisfied = PreferenceUtil.getBoolean("notice_clock_in_cycle_pomo_when_satisfied", true);
        otherSettingSaver.notice_clock_in_cycle_monitor_when_satisfied = PreferenceUtil.getBoolean("notice_clock_in_cycle_monitor_when_satisfied", true);
        otherSettingSaver.notice_clock_in_cycle_sleep_when_satisfied = PreferenceUtil.getBoolean("notice_clock_in_cycle_sleep_when_satisfied", true);
        otherSettingSaver.vpn_switch = PreferenceUtil.getBoolean("both_tag_vpn_switch", false);
        otherSettingSaver.vpn_setting_in_job = PreferenceUtil.getBoolean("both_tag_vpn_setting_in_job", false);
        otherSettingSaver.vpn_forbidden_global_mode = PreferenceUtil.getInt("both_tag_vpn_forbidden_global_mode", 0);
        otherSettingSaver.vpn_forbidden_in_app_monitor_global_mode = PreferenceUtil.getInt("both_tag_vpn_forbidden_in_app_monitor_global_mode", 0);
        otherSettingSaver.vpn_forbidden_white_in_punish_global_mode = PreferenceUtil.getInt("both_tag_vpn_forbidden_white_in_punish_global_mode", 0);
        // Always builds a non-null browser_guardian from five keys, with fallbacks false, empty
        // string, true, false and false. The output therefore carries the object even when the
        // incoming snapshots never did.
        otherSettingSaver.browser_guardian = new BrowserGuardianCloudSetting(
                PreferenceUtil.getBoolean("both_tag_browser_guardian_switch", false),
                PreferenceUtil.getString("both_tag_browser_guardian_allowed_packages", ""),
                PreferenceUtil.getBoolean("both_tag_browser_guardian_block_disallowed_browsers", true),
                PreferenceUtil.getBoolean("both_tag_browser_guardian_generate_allowed_category", false),
                PreferenceUtil.getBoolean("both_tag_browser_guardian_generate_blocked_category", false));
        otherSettingSaver.filter_notice_with_control_ring = PreferenceUtil.getInt("filter_notice_with_control_ring", 0);
        otherSettingSaver.filter_notice_with_dnd = PreferenceUtil.getInt("filter_notice_with_dnd", 0);
        otherSettingSaver.filter_notice_switch = PreferenceUtil.getBoolean("both_tag_filter_notice_switch", false);
        otherSettingSaver.filter_notice_setting_in_job = PreferenceUtil.getBoolean("both_tag_filter_notice_setting_in_job", false);
        otherSettingSaver.filter_notice_global_mode = PreferenceUtil.getInt("both_tag_filter_notice_global_mode", 0);
        otherSettingSaver.filter_notice_in_app_monitor_global_mode = PreferenceUtil.getInt("both_tag_filter_notice_in_app_monitor_global_mode", 0);
        otherSettingSaver.filter_notice_white_in_punish_global_mode = PreferenceUtil.getInt("both_tag_filter_notice_white_in_punish_global_mode", 0);
        // When the int key is missing, the fallback comes from the older boolean: true gives 1 and
        // false gives 0. For example, with only use_clear_notice_show_after_punish = false stored,
        // 0 is reported.
        otherSettingSaver.show_filtered_notice_after_punish = PreferenceUtil.getInt("both_tag_show_filtered_notice_after_punish", PreferenceUtil.getBoolean("use_clear_notice_show_after_punish", true)?1:0);
        otherSettingSaver.keep_filtered_notice_days = PreferenceUtil.getInt("both_tag_keep_filtered_notice_days", 3);
        otherSettingSaver.default_usage_data_source = PreferenceUtil.getInt("both_tag_default_usage_data_source", 3);
        otherSettingSaver.close_reserve_disable_setting_only_when_can_not_modify = PreferenceUtil.getBoolean("close_reserve_disable_setting_only_when_can_not_modify", false);
        otherSettingSaver.close_reserve_enable_setting = PreferenceUtil.getBoolean("close_reserve_enable_setting", false);
        otherSettingSaver.close_reserve_enable_setting_only_when_can_not_modify = PreferenceUtil.getBoolean("close_reserve_enable_setting_only_when_can_not_modify", false);
        otherSettingSaver.ignore_input_method_in_page_uninstall = PreferenceUtil.getBoolean("both_tag_ignore_input_method_in_page_uninstall", true);
        otherSettingSaver.notice_check_yesterday_self_discipline_challenge_time = PreferenceUtil.getString("notice_check_yesterday_self_discipline_challenge_time", "08:00");
        otherSettingSaver.notice_show_self_discipline_challenge_target = PreferenceUtil.getBoolean("notice_show_self_discipline_challenge_target", true);
        otherSettingSaver.float_show_self_discipline_challenge_target = PreferenceUtil.getBoolean("float_show_self_discipline_challenge_target", true);
        otherSettingSaver.white_list_use_show_toast = PreferenceUtil.getBoolean("both_tag_white_list_use_show_toast", true);
        otherSettingSaver.punish_white_vibrate_notice = PreferenceUtil.getBoolean("both_tag_punish_white_vibrate_notice", true);
        otherSettingSaver.show_punish_white_delete = PreferenceUtil.getBoolean("both_tag_show_punish_white_delete", true);
        otherSettingSaver.page_uninstall_setting_in_job = PreferenceUtil.getBoolean("both_tag_page_uninstall_setting_in_job", false);
        otherSettingSaver.check_double_apps = PreferenceUtil.getBoolean("both_tag_check_double_apps", true);
        otherSettingSaver.check_double_app_for_all = PreferenceUtil.getBoolean("both_tag_check_double_app_for_all", false);
        otherSettingSaver.punish_view_full = PreferenceUtil.getBoolean("punish_view_full", true);
        otherSettingSaver.speed_up_punish_view_recover = PreferenceUtil.getBoolean("speed_up_punish_view_recover", false);
        // The fallback depends on the device's API level in the same way as the field initializer,
        // so an unset key reads true on Android 10 and above.
        otherSettingSaver.multy_front_detect = PreferenceUtil.getBoolean("multy_front_detect", Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
        otherSettingSaver.punish_view_orientation = PreferenceUtil.getInt("both_tag_punish_view_orientation", 0);
        otherSettingSaver.push_to_use_pomo = PreferenceUtil.getBoolean("monitor_tag_push_to_use_pomo", true);
        otherSettingSaver.push_to_use_punish_morning = PreferenceUtil.getBoolean("monitor_tag_push_to_use_punish_morning", true);
        otherSettingSaver.push_to_use_punish_noon = PreferenceUtil.getBoolean("monitor_tag_push_to_use_punish_noon", true);
        otherSettingSaver.push_to_use_sleep = PreferenceUtil.getBoolean("monitor_tag_push_to_use_sleep", true);
        otherSettingSaver.push_to_use_weekly = PreferenceUtil.getBoolean("monitor_tag_push_to_use_weekly", true);
        otherSettingSaver.use_dayly_report = PreferenceUtil.getBoolean("use_dayly_report", true);
        otherSettingSaver.auto_check_permission = PreferenceUtil.getBoolean("auto_check_permission", true);
        otherSettingSaver.back_to_punish = PreferenceUtil.getBoolean("both_tag_back_to_punish", false);
        // Reads the per-phase key if present, otherwise the legacy value. For example, with no
        // work key, the legacy switch on and a legacy length of 800, the output is 800.
        otherSettingSaver.pomo_work_vibrator_length = getPomoVibratorLength("both_tag_pomodoro_work_vibtrator_length");
        otherSettingSaver.pomo_rest_vibrator_length = getPomoVibratorLength("both_tag_pomodoro_rest_vibtrator_length");
        // Reads the stored value as is. The OS-version condition was already folded in when
        // applyAllDataToLocal wrote it.
        otherSettingSaver.system_notify_style = PreferenceUtil.getBoolean("main_tag_system_notify_style", false);
        otherSettingSaver.default_page_uninstall_list_id = PreferenceUtil.getLong("both_tag_default_page_uninstall_list_id", -1);
        otherSettingSaver.audio_silent_in_punish = PreferenceUtil.getBoolean("both_tag_audio_silent_in_punish", false);
        otherSettingSaver.audio_volume_down_in_punish = PreferenceUtil.getBoolean("both_tag_audio_volume_down_in_punish", false);
        otherSettingSaver.is_pause_in_we_chat_call = PreferenceUtil.getBoolean("both_tag_is_pause_in_we_chat_call", false);
        otherSettingSaver.is_pause_in_qq_call = PreferenceUtil.getBoolean("both_tag_is_pause_in_qq_call", false);
        // When the key is absent, this reports the name of PunishPauseMode.pauseUntilLock, not the
        // field initializer's skipDirectly.
        otherSettingSaver.super_strick_press_btn_times_to_skip_action = PreferenceUtil.getString("both_tag_super_strick_press_btn_times_to_skip_action", PunishPauseMode.pauseUntilLock.name());
        otherSettingSaver.open_condition_switch = PreferenceUtil.getBoolean("both_tag_open_condition_switch", true);
        otherSettingSaver.open_condition_switch_in_app_monitor = PreferenceUtil.getBoolean("both_tag_open_condition_switch_in_app_monitor", true);
        otherSettingSaver.open_condition_switch_in_white_list = PreferenceUtil.getBoolean("both_tag_open_condition_switch_in_white_list", false);
        otherSettingSaver.open_condition_switch_in_monitor_screen_on = PreferenceUtil.getBoolean("both_tag_open_condition_switch_in_monitor_screen_on", false);
        otherSettingSaver.open_condition_switch_in_punish_screen_on = PreferenceUtil.getBoolean("both_tag_open_condition_switch_in_punish_screen_on", false);
        otherSettingSaver.open_condition_screen_on_pause_in_call = PreferenceUtil.getBoolean("both_tag_open_condition_screen_on_pause_in_call", true);
        otherSettingSaver.open_condition_screen_on_pause_in_alarm = PreferenceUtil.getBoolean("both_tag_open_condition_screen_on_pause_in_alarm", true);
        otherSettingSaver.open_condition_screen_on_pause_in_wechat_call = PreferenceUtil.getBoolean("both_tag_open_condition_screen_on_pause_in_wechat_call", true);
        otherSettingSaver.open_condition_screen_on_pause_in_qq_call = PreferenceUtil.getBoolean("both_tag_open_condition_screen_on_pause_in_qq_call", true);
        otherSettingSaver.open_condition_screen_on_over_lock_direct = PreferenceUtil.getBoolean("both_tag_open_condition_screen_on_over_lock_direct", false);
        otherSettingSaver.open_condition_location_auto_open_foreground_page = PreferenceUtil.getBoolean("both_tag_open_condition_location_auto_open_foreground_page", false);
        // Unlike the -1 initializers of these fields, a missing key here is reported as 0.
        otherSettingSaver.open_condition_switch_in_punish_screen_on_default = PreferenceUtil.getLong("both_tag_open_condition_switch_in_punish_screen_on_default", 0L);
        otherSettingSaver.open_condition_switch_in_monitor_screen_on_default = PreferenceUtil.getLong("both_tag_open_condition_switch_in_monitor_screen_on_default", 0L);
        otherSettingSaver.page_uninstall_setting_all_time = PreferenceUtil.getBoolean("both_tag_page_uninstall_setting_all_time", false);
        otherSettingSaver.share_delay_punish_time = PreferenceUtil.getBoolean("both_tag_share_delay_punish_time", false);
        otherSettingSaver.auto_add_white_list_when_break_deal = PreferenceUtil.getBoolean("main_tag_auto_add_white_list_when_break_deal", true);
        otherSettingSaver.auto_pause_wechat_page_uninstall_when_break_deal = PreferenceUtil.getBoolean("main_tag_auto_pause_wechat_page_uninstall_when_break_deal", true);
        // Stays null if serialization fails. Callers must handle a null return before passing it
        // to applyAllDataToLocal or elsewhere.
        String data = null;
        try {
            // fastjson serializes the public fields, browser_guardian included, under their field
            // names. These are the same names the apply side expects.
            data = JSON.toJSONString(otherSettingSaver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return data;
    }

}
