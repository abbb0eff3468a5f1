package com.pl.getaway.util;

import app.core.AlarmHelper;
import app.core.LockStatus;
import app.core.PunishTimeRules;

/**
 * Whether a job is running and keeps settings from being loosened: overall, or for the setting
 * (or job) with the given tag.
 */
public final class PunishStateUtil {
    public static final int STATE_NONE = 0;
    public static final int STATE_MONITORING = 1;
    public static final int STATE_IN_PUNISH = 2;

    private PunishStateUtil() {
    }

    /**
     * A job is being monitored now (punish, sleep or pomodoro).
     */
    public static boolean isPunishing() {
        return AlarmHelper.isMonitoring();
    }

    /**
     * A job is being monitored and changes are not allowed at this time.
     */
    public static boolean isInPunish() {
        return AlarmHelper.isMonitoringAndActive();
    }

    /**
     * A punish job itself is running and its rules forbid changes now.
     */
    public static boolean isInStrictPunish() {
        return AlarmHelper.isPunishRunning() && !PunishTimeRules.isModifyAllowed();
    }

    /**
     * In punish while the self-control lock is on.
     */
    public static boolean isInPunishLock() {
        return isInPunish() && LockStatus.isLocked();
    }

    public static int getPunishState() {
        return isInPunish() ? STATE_IN_PUNISH : isPunishing() ? STATE_MONITORING : STATE_NONE;
    }

    /**
     * The job with this tag is being monitored.
     */
    public static boolean isPunishing(String tag) {
        return AlarmHelper.isTagMonitored(tag);
    }

    public static boolean isKeyInPunish(String tag) {
        return isPunishing(tag);
    }

    public static boolean hasPunish(String tag) {
        return isPunishing(tag);
    }

    /**
     * The setting with this tag may not be changed while its job runs.
     */
    public static boolean isPunishLocked(String tag) {
        return AlarmHelper.isTagBlocked(tag);
    }

    public static boolean isKeyLocked(String tag) {
        return isPunishLocked(tag);
    }

    public static boolean isKeyEditLocked(String tag) {
        return isPunishLocked(tag);
    }

    public static boolean isEditBlocked(String tag) {
        return isPunishLocked(tag);
    }

    public static boolean isPunishModifyBlocked(String tag) {
        return isPunishLocked(tag);
    }
}
