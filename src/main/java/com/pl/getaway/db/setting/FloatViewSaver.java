/*
 * Syncs the floating-view display settings between local preferences and a per-user cloud object.
 * loadAllLocalData reads every preference, substitutes a default for any that are missing, and
 * stores each one through setValue. setValue marks the object changed so that saveInBackgroundNew
 * will upload it; saveInBackgroundNew does nothing otherwise. applyAllDataToLocal goes the other
 * way: it installs this object as the shared instance, then writes each stored value back into
 * preferences, replacing zero or absent values with fallbacks. getSaverIdFromUser and setIdToUser
 * link the object to the current user through the user's float view saver id.
 */
package com.pl.getaway.db.setting;

import android.graphics.Color;

import androidx.annotation.Keep;

import cn.leancloud.annotation.AVClassName;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

import g.CurrentUser;
import app.core.PunishMode;
import app.core.PreferenceUtil;
import app.core.UserBoundObject;

@Keep
@AVClassName(FloatViewSaver.FLOAT_VIEW_SAVER)
public class FloatViewSaver extends UserBoundObject {
    /**
     * Cloud class name used by the AVClassName annotation above.
     */
    public static final String FLOAT_VIEW_SAVER = "FloatViewSaver";
    /**
     * Raised only by setValue and cleared after an upload; values written with put directly do not
     * raise it.
     */
    private boolean hasChanged = false;

    /**
     * Returns whatever InstanceHolder currently holds, which is replaced each time
     * applyAllDataToLocal runs.
     */
    public static FloatViewSaver getInstance() {
        return FloatViewSaver.InstanceHolder.getInstance();
    }

    @Override
    public void applyAllDataToLocal() {
        // Registered first, so getInstance returns the object whose values are being applied.
        FloatViewSaver.InstanceHolder.setInstance(this);

        PunishMode punishMode;
        // valueOf throws for a missing or unknown name; any failure falls back to
        // inMonitorAndPunish, so the preference always receives a valid mode name.
        try {
            punishMode = PunishMode.valueOf(getString("both_tag_float_view_show_effect_type"));
        } catch (Throwable e) {
            punishMode = PunishMode.inMonitorAndPunish;
        }
        PreferenceUtil.putString("both_tag_float_view_show_effect_type", punishMode.name());

        // For these ints, zero counts as unset and is replaced below.
        int text_size = getInt("floatview_text_size_"),
                text_alpha = getInt("floatview_text_alpha"),
                floatview_alpha = getInt("floatview_alpha"),
                hide_alpha = getInt("floatview_hide_alpha"),
                diy_color = getInt("floatview_diy_bg_color");
        float show_size = (float) getDouble("floatview_hide_size");

        // Cloud-to-local fallbacks: a stored size of 0 becomes 14 and a stored alpha of 0 becomes
        // 20. For example, floatview_alpha 0 writes 20, while 55 writes 55.
        PreferenceUtil.putInt("floatview_text_size_", text_size == 0 ? 14 : text_size);
        PreferenceUtil.putInt("floatview_text_alpha", text_alpha == 0 ? 20 : text_alpha);
        PreferenceUtil.putInt("floatview_alpha", floatview_alpha == 0 ? 20 : floatview_alpha);
        // Hide size is clamped to at least 50: 30 or 0 becomes 50, and 150 stays 150.
        PreferenceUtil.putFloat("floatview_hide_size", show_size < 50 ? 50 : show_size);
        PreferenceUtil.putInt("floatview_hide_alpha", hide_alpha == 0 ? 20 : hide_alpha);
        // Because zero means unset here, a fully transparent black (0) can never be kept; it turns
        // into opaque white.
        PreferenceUtil.putInt("floatview_diy_bg_color", diy_color == 0 ? Color.parseColor("#ffffffff") : diy_color);
        PreferenceUtil.putInt("floatview_text_color", getInt("floatview_text_color")); //没有默认值
        // Uses has() rather than a zero check, so position 0 is kept and only an absent key falls
        // back to 2.
        PreferenceUtil.putInt("floatview_bg_position", has("floatview_bg_position") ? getInt("floatview_bg_position") : 2);

        // These flags are copied as stored, with no default applied at this step.
        PreferenceUtil.putBoolean("floatview_is_touchable", getBoolean("floatview_is_touchable"));
        PreferenceUtil.putBoolean("floatview_is_stick", getBoolean("floatview_is_stick"));
        PreferenceUtil.putBoolean("floatview_long_click_lock_screen", getBoolean("floatview_long_click_lock_screen"));
        PreferenceUtil.putBoolean("floatview_long_click_open_pomo", getBoolean("floatview_long_click_open_pomo"));
        PreferenceUtil.putBoolean("floatview_long_click_start_positive_pomo", getBoolean("floatview_long_click_start_positive_pomo"));
        PreferenceUtil.putBoolean("floatview_long_click_open_setting", getBoolean("floatview_long_click_open_setting"));
        // An absent key becomes true; a present key keeps its stored value, so an explicit false
        // survives.
        PreferenceUtil.putBoolean("floatview_long_click_open_float_setting", !containsKey("floatview_long_click_open_float_setting") || getBoolean("floatview_long_click_open_float_setting"));

        PreferenceUtil.putBoolean("float_is_remain_expanded", getBoolean("float_is_remain_expanded"));
        PreferenceUtil.putBoolean("float_is_always_expanded", getBoolean("float_is_always_expanded"));
        PreferenceUtil.putBoolean("float_is_show_when_nearly_punish", getBoolean("float_is_show_when_nearly_punish"));

        PreferenceUtil.putBoolean("float_show_app_usage_today", getBoolean("float_show_app_usage_today"));
        PreferenceUtil.putBoolean("float_show_punish_current_white_app_left_time", getBoolean("float_show_punish_current_white_app_left_time"));
        PreferenceUtil.putBoolean("float_show_punish_current_white_app_all_day_left_time", getBoolean("float_show_punish_current_white_app_all_day_left_time"));
        PreferenceUtil.putBoolean("float_show_punish_current_app_left_time", getBoolean("float_show_punish_current_app_left_time"));
        PreferenceUtil.putBoolean("float_show_punish_current_app_all_day_left_time", getBoolean("float_show_punish_current_app_all_day_left_time"));

        PreferenceUtil.putBoolean("float_show_punish_info", getBoolean("float_show_punish_info"));
        PreferenceUtil.putBoolean("float_show_punish_left_time", getBoolean("float_show_punish_left_time"));
        PreferenceUtil.putBoolean("float_show_punish_allday_left_time", getBoolean("float_show_punish_allday_left_time"));
        PreferenceUtil.putBoolean("float_show_usage_today", getBoolean("float_show_usage_today"));

        // Notice color is copied as it is; only a zero alpha is replaced, with 20.
        int notice_text_alpha = getInt("notice_text_alpha");
        PreferenceUtil.putInt("notice_text_color", getInt("notice_text_color"));
        PreferenceUtil.putInt("notice_text_alpha", notice_text_alpha == 0 ? 20 : notice_text_alpha);

    }

    @Override
    public String getSaverIdFromUser(CurrentUser user) {
        return user.getFloatViewSaverId();
    }

    @Override
    public void loadAllLocalData() {
        // Every value goes through setValue, so any call marks the object changed even when
        // nothing differs from the cloud. The default mode name matches the fallback used in
        // applyAllDataToLocal.
        setValue("both_tag_float_view_show_effect_type", PreferenceUtil.getString("both_tag_float_view_show_effect_type", PunishMode.inMonitorAndPunish.name()));
        // Local defaults are text size 14, alphas 70, hide size 150, white background, black text
        // and position 2.
        setValue("floatview_text_size_", PreferenceUtil.getInt("floatview_text_size_", 14));
        setValue("floatview_text_alpha", PreferenceUtil.getInt("floatview_text_alpha", 70));
        setValue("floatview_alpha", PreferenceUtil.getInt("floatview_alpha", 70));
        setValue("floatview_hide_size", PreferenceUtil.getFloat("floatview_hide_size", 150));
        setValue("floatview_hide_alpha", PreferenceUtil.getInt("floatview_hide_alpha", 70));
        setValue("floatview_diy_bg_color", PreferenceUtil.getInt("floatview_diy_bg_color", Color.parseColor("#ffffffff")));
        setValue("floatview_text_color", PreferenceUtil.getInt("floatview_text_color", Color.parseColor("#000000")));
        setValue("floatview_bg_position", PreferenceUtil.getInt("floatview_bg_position", 2));

        setValue("floatview_is_touchable", PreferenceUtil.getBoolean("floatview_is_touchable", false));
        setValue("floatview_is_stick", PreferenceUtil.getBoolean("floatview_is_stick", false));
        setValue("floatview_long_click_lock_screen", PreferenceUtil.getBoolean("floatview_long_click_lock_screen", false));
        setValue("floatview_long_click_open_pomo", PreferenceUtil.getBoolean("floatview_long_click_open_pomo", false));
        setValue("floatview_long_click_start_positive_pomo", PreferenceUtil.getBoolean("floatview_long_click_start_positive_pomo", false));
        setValue("floatview_long_click_open_setting", PreferenceUtil.getBoolean("floatview_long_click_open_setting", false));
        // Long click opening the float settings defaults to on, matching the true fallback in
        // applyAllDataToLocal.
        setValue("floatview_long_click_open_float_setting", PreferenceUtil.getBoolean("floatview_long_click_open_float_setting", true));

        setValue("float_is_remain_expanded", PreferenceUtil.getBoolean("float_is_remain_expanded", false));
        setValue("float_is_always_expanded", PreferenceUtil.getBoolean("float_is_always_expanded", false));
        setValue("float_is_show_when_nearly_punish", PreferenceUtil.getBoolean("float_is_show_when_nearly_punish", false));

        // Across this group and the next, every display toggle defaults to on except
        // float_show_punish_allday_left_time.
        setValue("float_show_app_usage_today", PreferenceUtil.getBoolean("float_show_app_usage_today", true));
        setValue("float_show_punish_current_white_app_left_time", PreferenceUtil.getBoolean("float_show_punish_current_white_app_left_time", true));
        setValue("float_show_punish_current_white_app_all_day_left_time", PreferenceUtil.getBoolean("float_show_punish_current_white_app_all_day_left_time", true));
        setValue("float_show_punish_current_app_left_time", PreferenceUtil.getBoolean("float_show_punish_current_app_left_time", true));
        setValue("float_show_punish_current_app_all_day_left_time", PreferenceUtil.getBoolean("float_show_punish_current_app_all_day_left_time", true));

        setValue("float_show_punish_info", PreferenceUtil.getBoolean("float_show_punish_info", true));
        setValue("float_show_punish_left_time", PreferenceUtil.getBoolean("float_show_punish_left_time", true));
        setValue("float_show_punish_allday_left_time", PreferenceUtil.getBoolean("float_show_punish_allday_left_time", false));
        setValue("float_show_usage_today", PreferenceUtil.getBoolean("float_show_usage_today", true));

        // The default notice color comes from the app's secondary_text color resource, so the
        // application instance must already exist.
        setValue("notice_text_color", PreferenceUtil.getInt("notice_text_color", GetAwayApplication.getInstance().getResources().getColor(R.color.secondary_text)));
        setValue("notice_text_alpha", PreferenceUtil.getInt("notice_text_alpha", 70));
    }

    /**
     * Skips the upload when no setValue call has happened since the last one. The flag is cleared
     * as soon as the superclass call returns, whether or not the background save later succeeds.
     */
    @Override
    public void saveInBackgroundNew() {
        if (!hasChanged)
            return;
        super.saveInBackgroundNew();
        hasChanged = false;
    }

    @Override
    public void setIdToUser(CurrentUser user) {
        // Stores this object's cloud id on the user so that getSaverIdFromUser can find it later.
        user.setFloatViewSaverId(getObjectId());
    }

    /**
     * Single entry point for changes meant to be uploaded: it both puts the value and raises
     * hasChanged.
     */
    public void setValue(final String key, final Object value) {
        this.put(key, value);
        hasChanged = true;
    }

    /**
     * Holds the shared instance in a public static field. It starts as an empty FloatViewSaver
     * until setInstance replaces it, so getInstance returns null only if null is set.
     */
    public static class InstanceHolder {
        public static FloatViewSaver instance = new FloatViewSaver();

        public static FloatViewSaver getInstance() {
            return instance;
        }

        /**
         * Replaces the shared instance and returns the argument.
         */
        public static FloatViewSaver setInstance(FloatViewSaver instance) {
            InstanceHolder.instance = instance;
            return instance;
        }
    }
}
