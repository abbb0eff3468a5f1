/*
 * Reads protection flags from preferences and builds a short localized summary of the protections
 * kept while the service is off. isProtectionActive is true when the service flag is set, which
 * defaults to true if unset, or when anti-uninstall is kept.
 */
package app.core;

import android.content.Context;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;

public class KeepProtectionSummary {
    public static boolean isProtectionActive() {
        return isServiceRunning() || isAntiUninstallOn();
    }

    /**
     * Joins up to two localized phrases with the ideographic comma "、". Each phrase needs its
     * keep-flag plus a second condition, and an empty string is returned when neither pair holds.
     */
    public static String getSummary() {
        Context context = GetAwayApplication.getContext();
        StringBuilder sb = new StringBuilder();
        if (isAntiUninstallOn() && PreferenceUtil.getBoolean("both_tag_is_anti_uninstall", false)) {
            sb.append(context.getString(R.string.keep_protection_summary_anti_uninstall));
        }
        if (isGlobalPreventModifyOn() && DelaySettingUtil.hasDelaySetting()) {
            if (sb.length() > 0){
                sb.append("、");
            }
            sb.append(context.getString(R.string.keep_protection_summary_global_prevent_modify));
        }
        return sb.toString();
    }

    public static boolean isAntiUninstallOn() {
        return PreferenceUtil.getBoolean("both_tag_keep_anti_uninstall_when_service_off", false);
    }

    public static boolean isGlobalPreventModifyOn() {
        return PreferenceUtil.getBoolean("both_tag_keep_global_prevent_modify_when_service_off", false);
    }

    public static boolean isServiceRunning() {
        // The default of true means a fresh install with no stored flag counts as running.
        return PreferenceUtil.getBoolean("both_tag_is_run_service", true);
    }
}
