package app.core;

import android.content.ComponentName;

/**
 * What MonitorHandler asks of a running job monitor (sleep, pomodoro, positive pomodoro,
 * punishment): its state, its settings and the commands it takes. PunishRecordBase adds the
 * core of every monitor; the rest differs by kind, so here a monitor that lacks a capability
 * answers no, zero or nothing, and ignores the command.
 */
public interface JobMonitor {
    default boolean shouldShowNotification(JobMonitor marker) {
        return false;
    }

    default boolean shouldPunish(boolean reduceCount, boolean hasQueue, boolean showPunish, boolean calledByView, ComponentName lastComponent) {
        return false;
    }

    default boolean isMonitoring() {
        return false;
    }

    default boolean isPunishing() {
        return false;
    }

    default boolean isStrictMode() {
        return false;
    }

    default boolean isAllowCall() {
        return false;
    }

    default boolean isAllowNotification() {
        return false;
    }

    default boolean isHideApp() {
        return false;
    }

    default String getNotifyText() {
        return null;
    }

    default String getPomoTitle() {
        return null;
    }

    default int getPunishType() {
        return 0;
    }

    default int getLockType() {
        return 0;
    }

    default int getViewType() {
        return 0;
    }

    default int getExitType() {
        return 0;
    }

    default int getMusicType() {
        return 0;
    }

    default int getBackgroundType() {
        return 0;
    }

    default int getWhiteListType() {
        return 0;
    }

    default int getDelayedMinutes() {
        return 0;
    }

    default int getEarnedRestMinutes() {
        return 0;
    }

    default int getPlannedRestMinutes() {
        return 0;
    }

    default long getCheckInterval(boolean forceNotify, boolean isSkipping, boolean isLocked, boolean isDeleting) {
        return 0;
    }

    default long getRealStartMillis() {
        return 0;
    }

    default long getPunishWhiteListSaverId() {
        return 0;
    }

    default long getPageUninstallListSaverId() {
        return 0;
    }

    default long getOpenConditionListSaverId() {
        return 0;
    }

    default double getLimitMillis() {
        return 0;
    }

    default double getRatioDoubleValue() {
        return 0;
    }

    default double getRestRemainMillis() {
        return 0;
    }

    default double getCurrentPomoLengthMillis() {
        return 0;
    }

    default void applyDelay(int seconds) {
    }

    default void applyDelayPunish(int limitMinute) {
    }

    default void delayPunish(int amount, String reason) {
    }

    default void reduceDelay(int minutes) {
    }

    default void takeRest(int minutes) {
    }

    default void skipPunish(String rejectReason) {
    }

    default void punishOver() {
    }

    default void onPunishResumed(int value) {
    }

    default void onConfigChanged(String key) {
    }

    default void stopWithReason(String reason) {
    }

    default void resetRefresh(String reason) {
    }

    default void checkPeriodically() {
    }

    default void reload() {
    }
}
