package app.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pl.getaway.component.Activity.PomoManuallyStartActivity;
import com.pl.getaway.component.Activity.settingfloat.SettingFloatViewActivity;

/**
 * The states the floating window shows (an app's limit, a punishment, anything extra), how the
 * side window should show for them, and the action of a long press on it.
 */
public final class FloatWindowHelper {
    /**
     * How the side window shows: not at all, as its small hide icon, or with its content.
     */
    public enum ShowType {
        none, hide, expand
    }

    /**
     * The app in front with its time and count left, and the monitor time left.
     */
    public static class AppState {
        public String packageName;
        public long appTimeMs;
        public long leftCount;
        public long monitorTimeMs;
        public ShowType showType;

        public boolean isChanged(AppState other) {
            return other == null || !TextUtils.equals(packageName, other.packageName) || appTimeMs != other.appTimeMs
                    || leftCount != other.leftCount || monitorTimeMs != other.monitorTimeMs || showType != other.showType;
        }
    }

    /**
     * A running punishment: its time left, the allowed app in front with its time left, and the
     * colour of its look.
     */
    public static class PunishState {
        public String packageName;
        public long appTimeMs;
        public long punishTimeMs;
        public ShowType showType;
        public boolean redStyle;
        public boolean orangeStyle;
        public boolean purpleStyle;
        public boolean greenStyle;

        public boolean isChanged(PunishState other) {
            return other == null || !TextUtils.equals(packageName, other.packageName) || appTimeMs != other.appTimeMs
                    || punishTimeMs != other.punishTimeMs || showType != other.showType || redStyle != other.redStyle
                    || orangeStyle != other.orangeStyle || purpleStyle != other.purpleStyle || greenStyle != other.greenStyle;
        }
    }

    /**
     * Any other reason to show the window.
     */
    public static class ExtraState {
        public ShowType showType;
    }

    private FloatWindowHelper() {
    }

    /**
     * The show type asked for by the states, the punishment first; null when none asks for one.
     */
    public static ShowType resolveShowType(AppState app, PunishState punish, ExtraState extra) {
        if (punish != null && punish.showType != null) {
            return punish.showType;
        }
        if (app != null && app.showType != null) {
            return app.showType;
        }
        if (extra != null) {
            return extra.showType;
        }
        return null;
    }

    /**
     * Does what the user chose for a long press on the floating window, in the order the setting
     * screen lists the choices.
     */
    public static void onLongPress(Context context) {
        if (PreferenceUtil.getBoolean("floatview_long_click_lock_screen", false)) {
            app.core.AppState.lockScreenAndClose(context);
        } else if (PreferenceUtil.getBoolean("floatview_long_click_open_pomo", false)) {
            PomoManuallyStartActivity.start(context, (String) null, -1, true, true, false);
        } else if (PreferenceUtil.getBoolean("floatview_long_click_start_positive_pomo", false)) {
            PomoManuallyStartActivity.startPositiveFast(context);
        } else if (PreferenceUtil.getBoolean("floatview_long_click_open_setting", false)) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else if (PreferenceUtil.getBoolean("floatview_long_click_open_float_setting", true)) {
            Intent intent = new Intent(context, SettingFloatViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
