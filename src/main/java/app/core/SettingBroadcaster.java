package app.core;

import android.content.Intent;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.AppCategorySaver;

import common.GuardianRefreshUtil;

/**
 * Tells the settings screens and the monitor service that settings were replaced (after a restore or a
 * sync, or after the data was cleared), and knows the app categories the browser guardian generates,
 * which are read-only.
 */
public final class SettingBroadcaster {
    private static final String[] REFRESH_ACTIONS = {
            "getawaypomodoro_setting_update", "getawaypunish_setting_update", "getawaysleep_setting_update",
            "getawayapp_monitor_setting_update", "getawayrefresh_punish_setting_broadcast",
            "getawayrefresh_punish_white_list_broadcast", "getawayrefresh_monitor_white_list_broadcast",
            "getawayrefresh_monitor_float_view_broadcast", "getawayedit_app_category_broadcast",
            "getawayrefresh_browser_guardian_setting_broadcast", "getawayrefresh_filter_notice_setting_broadcast",
            "getawayrefresh_vpn_setting_broadcast", "getawayrefresh_open_condition_setting_broadcast",
            "getawayusage_white_list_update", "getawayrefresh_self_discipline_challenge_broadcast"};

    private SettingBroadcaster() {
    }

    /** Sends every settings refresh broadcast, so each screen and the service reload what they show and use. */
    public static void broadcast() {
        GetAwayApplication app = GetAwayApplication.getInstance();
        for (String action : REFRESH_ACTIONS) {
            app.sendBroadcast(new Intent(action));
        }
    }

    /** The category with this createId is one the browser guardian generates. */
    public static boolean isReadOnlyCategory(long createId) {
        return createId == GuardianRefreshUtil.ALLOWED_BROWSERS_CATEGORY_ID
                || createId == GuardianRefreshUtil.BLOCKED_BROWSERS_CATEGORY_ID;
    }

    public static boolean isReadOnlyCategory(AppCategorySaver category) {
        return category != null && category.getCreateId() != null && isReadOnlyCategory(category.getCreateId());
    }
}
