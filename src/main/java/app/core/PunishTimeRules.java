/*
 * Derives a numeric time state from preferences, the current time and the server-time sync status,
 * then turns it into lock and modify decisions. getTimeState is the hub: every boolean query reads
 * it and hands it to BooleanStateLogic. The lock and modify queries also pass state != 5 as the
 * second argument.
 */
package app.core;

import com.pl.getaway.handler.TimeSyncHandler;
import com.pl.getaway.util.DelaySettingUtil;

public class PunishTimeRules {
    /**
     * 惩戒期中是否允许修改判断
     *
     * @return 是否允许修改
     */
    public static boolean isInModifyWindow() {
        // Returns false regardless of state unless the punish-modify preference is enabled.
        if(!isModifyAllowedInPunish())
            return false;
        int state = getTimeState();
        return BooleanStateLogic.isActiveStatus(state,state != 5);
    }


    /**
     * 获取当前时间
     *
     * @return
     */
    public static long getCurrentTime() {
        // When enabled, a custom time from TimeUtil overrides the synced server time.
        if (TimeUtil.useCustomTime())
            return TimeUtil.getCustomTime();
        else
            return TimeSyncHandler.getServerTimeMillis();
    }

    /**
     * 是否开启了惩戒期间允许修改
     *
     * @return
     */
    public static boolean isModifyAllowedInPunish() {
        return PreferenceUtil.getBoolean("both_tag_allow_modify_in_punish_during_global_window", false);
    }

    /**
     * 是否防止修改
     *
     * @return 是否防止修改
     */
    public static boolean isGlobalPreventModify() {
        boolean preventModify = false;
        if (LockStatus.isActive()
                //服务为开启中
                && ConditionChecker.isServiceActive(PreferenceUtil.getBoolean("both_tag_is_run_service", true), PreferenceUtil.getBoolean("both_tag_keep_global_prevent_modify_when_service_off", false))) {
            boolean isDelayEnabled = DelaySettingUtil.isReverseSettingValid();
            //开启延时设置时间
            boolean hasDelayMin = PreferenceUtil.getInt("both_tag_delay_setting_min", 0) > 0;
            // Prevention requires a valid reverse setting or a positive delay, and
            // BooleanStateLogic must also agree for the current state.
            if ((isDelayEnabled || hasDelayMin)
                    && BooleanStateLogic.isAllowedNow(isDelayEnabled, hasDelayMin, getTimeState())) {
                preventModify = true;
            }
        }
        return preventModify;
    }

    /**
     * 惩戒期中是否允许修改判断
     *
     * @return 是否允许修改
     */
    public static boolean isModifyAllowed() {
        if(!isModifyAllowedInPunish())
            return false;
        int state = getTimeState();
        // Same gate as isInModifyWindow, but this asks isSuspendedStatus instead of
        // isActiveStatus.
        return BooleanStateLogic.isSuspendedStatus(state,state != 5);
    }

    public static boolean isLocked() {
        int state = getTimeState();
        return BooleanStateLogic.isActiveStatus(state,state != 5);
    }

    /**
     * 获取延时设置状态
     *
     * @return
     */
    public static int getTimeState() {
        long current;
        //使用服务器时间，但没有同步成功
        if (PreferenceUtil.getBoolean("both_tag_use_server_time", false) && !TimeSyncHandler.isServerTimeSyncSucceeded())
            return 5;

        //获取当前时间
        current = getCurrentTime();
        // State 4 takes precedence over the delay computation when the reverse setting covers the
        // current time.
        if (DelaySettingUtil.isInReverseSettingAt(current))
            return 4;

        //延时情况（毫秒）
        long delay = 60000L * PreferenceUtil.getInt("both_tag_delay_setting_min", 0);
        return BooleanStateLogic.computeSessionState(delay>0,
                PreferenceUtil.getLong("both_tag_delay_setting_order_start", 0L),
                current,
                delay,
                PreferenceUtil.getLong("both_tag_delay_setting_last_start_modify", 0L),
                PreferenceUtil.getInt("both_tag_delay_setting_last_state", 1),
                600000L);

    }

}
