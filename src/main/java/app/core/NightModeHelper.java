/*
 * Sets and queries the app's night mode through AppCompatDelegate: a stored preference becomes the
 * process-wide default, and night counts as on when that default forces night, or follows the
 * system while the current configuration is night.
 */
package app.core;

import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatDelegate;

import com.pl.getaway.component.GetAwayApplication;

public class NightModeHelper {
    public static void applyDefaultNightMode(){
        // Falls back to MODE_NIGHT_NO when the preference was never saved.
        int configDefaultNightMode = PreferenceUtil.getInt("force_dark_allowed_global", AppCompatDelegate.MODE_NIGHT_NO);
        AppCompatDelegate.setDefaultNightMode(configDefaultNightMode);
    }
    /**
     * 判断是否处于夜间模式.
     *
     * @return true为夜间模式，false为白天模式.
     */
    public static boolean isNightModeEnabled() {
        Configuration configuration = GetAwayApplication.getInstance().getResources().getConfiguration();
        // Masking uiMode keeps only the night bits and drops the UI-mode type bits.
        int currentNightMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
                || (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                //如果是跟随系统，and 当前系统处于夜间模式
                && Configuration.UI_MODE_NIGHT_YES == currentNightMode);
    }
}
