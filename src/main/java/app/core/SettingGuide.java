/*
 * Builds guide text and picks which lock features to show for a punishment mode. buildFeatureList
 * returns at most two features, with special anti-uninstall first and then one lock-strength
 * variant.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public final class SettingGuide {
    public enum LockFeature {
        SPECIAL_ANTI_UNINSTALL, GLOBAL_LOCK_STRENGTH, JOB_LOCK_STRENGTH
    }

    public static String joinNonEmpty(String base, String extra) {
        // A null or empty extra returns base unchanged, without the blank-line separator.
        if (extra == null || extra.isEmpty()) {
            return base;
        }
        return base + "\n\n" + extra;
    }

    public static List<LockFeature> buildFeatureList(PunishMode type,
                                                     boolean lockStrengthOn,
                                                     boolean lockStrengthSupported,
                                                     boolean anyMonitorSpecialAppSetting,
                                                     boolean showJobLockStrength) {
        List<LockFeature> features = new ArrayList<>(2);
        // none returns an empty list whatever the other flags say.
        if (type == PunishMode.none) {
            return features;
        }
        // allTime always gets this feature; inMonitor and inMonitorAndPunish get it only when
        // anyMonitorSpecialAppSetting is true.
        if (type == PunishMode.allTime
                || (anyMonitorSpecialAppSetting
                && (type == PunishMode.inMonitor || type == PunishMode.inMonitorAndPunish))) {
            features.add(LockFeature.SPECIAL_ANTI_UNINSTALL);
        }
        // Both flags must be true. For example, allTime with both on and showJobLockStrength false
        // gives [SPECIAL_ANTI_UNINSTALL, GLOBAL_LOCK_STRENGTH].
        if (lockStrengthSupported && lockStrengthOn) {
            features.add(showJobLockStrength
                    ? LockFeature.JOB_LOCK_STRENGTH
                    : LockFeature.GLOBAL_LOCK_STRENGTH);
        }
        return features;
    }
}
