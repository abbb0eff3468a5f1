package app.core;

import android.text.TextUtils;

import com.pl.getaway.db.setting.MonitorBlackListSaver;

import java.util.List;

/**
 * Whether a punishment white list limits its apps beyond letting them open: per-app advanced
 * settings, or list defaults that cut the apps' network or filter their notifications.
 */
public final class WhiteListRestrictionUtil {
    private WhiteListRestrictionUtil() {
    }

    /**
     * The list carries advanced per-app settings.
     */
    public static boolean hasRestriction(String advancedSettingString,
                                         List<MonitorBlackListSaver.AdvancedBlackSetting> advancedSettings) {
        return !TextUtils.isEmpty(advancedSettingString) && !CollectionUtils.isEmpty(advancedSettings);
    }

    /**
     * The app is on the list and limited there: by an advanced setting of its own, or by the list's
     * defaults (network cut or notifications filtered).
     */
    public static boolean isAppRestricted(String packageName, List<String> whiteList,
                                          List<MonitorBlackListSaver.AdvancedBlackSetting> advancedSettings,
                                          boolean defaultVpnConnectable, boolean defaultFilterNotice) {
        if (whiteList == null || !whiteList.contains(packageName)) {
            return false;
        }
        if (!defaultVpnConnectable || defaultFilterNotice) {
            return true;
        }
        if (advancedSettings != null) {
            for (MonitorBlackListSaver.AdvancedBlackSetting setting : advancedSettings) {
                if (setting != null && (TextUtils.equals(setting.packageName, packageName)
                        || (setting.packageNameList != null && setting.packageNameList.contains(packageName)))) {
                    return true;
                }
            }
        }
        return false;
    }
}
