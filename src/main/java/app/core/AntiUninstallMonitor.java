/*
 * Tracks a blocking state that three overlapping time windows can hold open: force, smart and
 * fixed. Each window has its own start, length, end and reason, and the state is reported to
 * MonitorHandler through the MonitorTimer overrides. Setters and resets post their work to the
 * monitor thread, where updateState expires stale windows, picks the window with the latest end as
 * the current mode and recomputes deleteTagged. Repeated smart triggers escalate punishTime,
 * triggerDuration and currentMaxPunishTime, and recoverPunishTimeTask winds them back down once a
 * minute. Fixed and smart state are persisted by a throttled saveToPreferences and reloaded by
 * checkEffection, and changes are broadcast as AntiUninstallStateChangedEvent.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.MonitorTaskService;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.MonitorHandler;

import de.greenrobot.event.EventBus;


public class AntiUninstallMonitor extends MonitorTimer {
    private static final String TAG = "AntiUninstallMonitor";
    /**
     * Ceiling that smart escalation copies into punishTime. It is static, so every instance shares
     * it; it starts at and never drops below 30 s, and setStartMillisInSmart caps it at 2 h.
     */
    public static volatile long currentMaxPunishTime = 30 * 1000L;
    /**
     * Time of the last real write in saveToPreferences; setting it to 0 lets the next save bypass
     * the 15-second throttle.
     */
    public long lastSaveMillis = 0;
    /**
     * Starts true so force mode is current before any window is set; updateState also selects
     * force mode when every end time is 0.
     */
    public volatile boolean inForceMode = true; //指示当前是否处于强制设置的强制开启的时间
    public volatile boolean inSmartMode = true; //指示当前是否处于智能设置的强制开启的时间
    public volatile long smartStartMillis;
    public volatile long smartEndMillis;
    public long lastSmartStartMillis = 0;
    /**
     * Length of the current smart window in ms; it defaults to 3 s, is raised on repeated triggers
     * and is halved back toward 3 s by recoverPunishTimeTask.
     */
    public volatile long punishTime = 3 * 1000;
    /**
     * Reported through getTriggerDurationValue; doubled on each counted rapid smart trigger and
     * halved back down to a 4 s floor.
     */
    public volatile long triggerDuration = 4 * 1000;
    public volatile String smartReason;
    public volatile long forceStartMillis = 0;
    public volatile long forceEndMillis = 0;
    public volatile String smartReasonLongMsg;
    public volatile long forcePunishTime = 0;
    public volatile String forceReason;
    public volatile String forceReasonLongMsg;
    public volatile long fixStartMillis = 0;
    public volatile long fixEndMillis = 0;
    public volatile long fixedPunishTime = 0;
    public volatile String fixReason;
    public volatile String fixReasonLongMsg;
    /**
     * suspended keeps the access view hidden in checkComponent; both flags are cleared when the
     * force window expires or is stopped manually.
     */
    public volatile boolean pendingReset, suspended;
    public Context context;

    /**
     * Decays smart escalation by halving values on each run. For example, a triggerDuration of
     * 16000 becomes 8000, then 4000, where the floor holds. The task reschedules itself every
     * minute until, more than currentMaxPunishTime + 2 min after the last counted smart trigger,
     * the ceiling has been halved down to 30 s; then it stops.
     */
    public Runnable recoverPunishTimeTask = new Runnable() {
        @Override
        public void run() {
            if (Logger2.isFileLogEnabled()) {
                Logger2.d(TAG, "recoverPunishTime before, smartStartMillis=" + smartStartMillis);
                Logger2.d(TAG, "recoverPunishTime before, lastSmartStartMillis=" + lastSmartStartMillis);
                Logger2.d(TAG, "recoverPunishTime before, PUNISH_TIME=" + punishTime);
                Logger2.d(TAG, "recoverPunishTime before, CURRENT_MAX_PUNISH_TIME=" + currentMaxPunishTime);
                Logger2.d(TAG, "recoverPunishTime before, TRIGGER_DURATION=" + triggerDuration);
            }
            triggerDuration = triggerDuration / 2;
            // While a window is active the smart length is kept, so only an idle monitor loses
            // punishment length.
            if (!deleteTagged) {
                punishTime = punishTime / 2;
                if (punishTime < 3 * 1000L) {
                    punishTime = 3 * 1000L;
                }
            }
            if (triggerDuration < 4 * 1000L) {
                triggerDuration = 4 * 1000L;
            }
            //每隔一段时间恢复一次最大惩罚时间
            if (TimeUtil.now() - lastSmartStartMillis > currentMaxPunishTime + 60 * 1000 * 2) {
                // The halving is also capped at 60 s, so a 2 h ceiling drops to 60 s in one step
                // and to 30 s on the next qualifying run.
                currentMaxPunishTime = Math.min(currentMaxPunishTime / 2, 60 * 1000L);
                // While a window is active, the ceiling may not fall below the running smart
                // length.
                if (deleteTagged && currentMaxPunishTime < punishTime) {
                    currentMaxPunishTime = punishTime;
                }
                // At the 30 s floor escalation is fully recovered: lastSmartStartMillis is cleared
                // so the next trigger does not count as a repeat, and the task returns without
                // rescheduling.
                if (currentMaxPunishTime <= 30 * 1000L) {
                    currentMaxPunishTime = 30 * 1000L;
                    lastSmartStartMillis = 0L;
                    // Persists only when a fixed reason is present; clearing lastSaveMillis pushes
                    // the write past the throttle.
                    if (!TextUtils.isEmpty(fixReason)) {
                        lastSaveMillis = 0L;
                        saveToPreferences();
                    }
                    if (Logger2.isFileLogEnabled()) {
                        Logger2.d(TAG, "recoverPunishTime after1, smartStartMillis=" + smartStartMillis);
                        Logger2.d(TAG, "recoverPunishTime after1, lastSmartStartMillis=" + lastSmartStartMillis);
                        Logger2.d(TAG, "recoverPunishTime after1, PUNISH_TIME=" + punishTime);
                        Logger2.d(TAG, "recoverPunishTime after1, CURRENT_MAX_PUNISH_TIME=" + currentMaxPunishTime);
                        Logger2.d(TAG, "recoverPunishTime after1, TRIGGER_DURATION=" + triggerDuration);
                    }
                    return;
                }
            }
            if (!TextUtils.isEmpty(fixReason)) {
                lastSaveMillis = 0;
                saveToPreferences();
            }
            // Removing first keeps a single pending copy of this task on the monitor handler.
            MonitorHandler.instance().removeDelayedTask(recoverPunishTimeTask);
            MonitorHandler.instance().postToMonitorThreadDelayed(recoverPunishTimeTask, 1000 * 60);
            if (Logger2.isFileLogEnabled()) {
                Logger2.d(TAG, "recoverPunishTime after2, smartStartMillis=" + smartStartMillis);
                Logger2.d(TAG, "recoverPunishTime after2, lastSmartStartMillis=" + lastSmartStartMillis);
                Logger2.d(TAG, "recoverPunishTime after2, PUNISH_TIME=" + punishTime);
                Logger2.d(TAG, "recoverPunishTime after2, CURRENT_MAX_PUNISH_TIME=" + currentMaxPunishTime);
                Logger2.d(TAG, "recoverPunishTime after2, TRIGGER_DURATION=" + triggerDuration);
            }
        }
    };

    /**
     * Takes the application context, which is used for string resources and the accessibility
     * check.
     */
    public AntiUninstallMonitor() {
        context = GetAwayApplication.getContext();
    }

    /**
     * Holds the shared instance, which is created when this holder class is first initialized,
     * normally through getInstance.
     */
    public static class InstanceHolder {
        public static AntiUninstallMonitor instance = new AntiUninstallMonitor();

        public static AntiUninstallMonitor get() {
            return instance;
        }
    }

    public static AntiUninstallMonitor getInstance() {
        return AntiUninstallMonitor.InstanceHolder.get();
    }


    @Override
    public double getPunishDouble() {
        // Returns the remaining ms of the current mode's window as length + start - now. For
        // example, a 600000 ms force window started 100000 ms ago leaves 500000; once the window
        // has expired the result is negative.
        if (inForceMode)
            return forcePunishTime + forceStartMillis - TimeUtil.now();
        if (inSmartMode)
            return punishTime + smartStartMillis - TimeUtil.now();
        return fixedPunishTime + fixStartMillis - TimeUtil.now();
    }

    @Override
    public long getDelay() {
        return -1;
    }

    /**
     * Ignores its arguments and returns 1 s while a window is active (deleteTagged), and one day
     * otherwise.
     */
    @Override
    public long computeLong(boolean unattended, boolean wakeLockCanScreenOff, boolean mute, boolean voiceStart) {
        if (deleteTagged) {
            return 1000;
        } else {
            return 24 * 60 * 60 * 1000L;
        }
    }

    @Override
    public String getPunishString() {
        return getNullableString();
    }

    @Override
    public String getNullableString() {
        // A force reason is shown only in force mode; smart and fixed windows fall back to a
        // resource message chosen by whether MonitorHandler reports the required permission.
        if (inForceMode && !TextUtils.isEmpty(forceReason)) {
            return forceReason;
        }
        return MonitorHandler.instance().hasRequiredPermission()
                ? context.getString(R.string.unproper_action_trigger_anti_uninstall)
                : context.getString(R.string.unproper_action_trigger_anti_uninstall_lack_permission);
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public boolean isDeleting() {
        return true;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isSkipping() {
        return false;
    }

    @Override
    public long getEndValue() {
        return -1;
    }

    @Override
    public long getPunishScreenOnDefault() {
        // Returns -1 when accessibility is reported stable; otherwise returns the stored
        // preference, which also defaults to -1.
        if (MonitorTaskService.isAccessibilityStable(context)) {
            return -1;
        }
        return PreferenceUtil.getLong("both_tag_open_condition_switch_in_punish_screen_on_default", -1L);
    }

    @Override
    public void finishPunish() {
        // Reloads state from preferences and reschedules recovery instead of ending a punishment
        // directly.
        checkEffection();
    }

    @Override
    public boolean isPaused() {
        // Must run on the monitor thread. It hides the access view when no window is active and
        // attempts a throttled save only when both a smart and a fixed reason are set; it returns
        // whether a window is active.
        MonitorHandler.ensureMonitorThread();
        if (!deleteTagged) {
            PunishViewController.getInstance().hideAccessView();
        }
        if (!TextUtils.isEmpty(smartReason) && !TextUtils.isEmpty(fixReason)) {
            saveToPreferences();
        }
        return deleteTagged;
    }

    /**
     * Returns the full length of the current mode's window, or the remaining time if that is
     * larger, which can only happen when the start lies in the future. For example, a 600000 ms
     * window with 500000 ms left gives 600000.
     */
    @Override
    public double getRatioDouble() {
        if (inForceMode)
            return Math.max(forcePunishTime, getPunishDouble());
        if (inSmartMode)
            return Math.max(punishTime, getPunishDouble());
        return Math.max(fixedPunishTime, getPunishDouble());
    }

    @Override
    public int getTypeValue() {
        return 0;
    }

    @Override
    public void setRatio(int ratio) {

    }

    @Override
    public void setLevel(int level) {

    }

    @Override
    public double getRatio() {
        return -1;
    }

    @Override
    public int getPauseLevel() {
        return 1;
    }

    @Override
    public int getDeleteLevel() {
        return 1;
    }

    @Override
    public int getSkipLevel() {
        return 1;
    }

    @Override
    public int getNoticeLevel() {
        return 1;
    }

    @Override
    public int getLockLevel() {
        return 1;
    }

    @Override
    public int getTriggerLevel() {
        return 1;
    }

    /**
     * Clears only the smart reason and window bounds. Unlike resetSmartPunishTime, it keeps the
     * escalated punishTime, triggerDuration, ceiling and lastSmartStartMillis, so a quick
     * retrigger still counts as a repeat.
     */
    public void resetCurrentSmartPunishTime() {
        smartReason = "";
        smartReasonLongMsg = "";
        smartStartMillis = 0;
        smartEndMillis = 0;
        if (Logger2.isFileLogEnabled()) Logger2.d(TAG, "resetCurrentSmartPunishTime");
    }

    public void resetFixTimePunishTime() {
        fixedPunishTime = 0;
        fixReason = "";
        fixReasonLongMsg = "";
        fixStartMillis = 0;
        fixEndMillis = 0;
        if (Logger2.isFileLogEnabled()) Logger2.d(TAG, "resetFixTimePunishTime");
    }

    /**
     * Besides clearing the force window, it leaves force mode so the next updateState picks the
     * mode from end times.
     */
    public void resetForceFixTimePunishTime() {
        forcePunishTime = 0;
        forceReason = "";
        forceReasonLongMsg = "";
        forceStartMillis = 0;
        forceEndMillis = 0;
        inForceMode = false;
        if (Logger2.isFileLogEnabled()) Logger2.d(TAG, "resetForceFixTimePunishTime");
    }

    public void resetPunishTime() {
        // Posts the full reset to the monitor thread, so the log line may be written before the
        // reset actually runs.
        MonitorHandler.instance().runOnHandler(this::resetPunishTimeInner);
        if (Logger2.isFileLogEnabled()) Logger2.d(TAG, "resetPunishTime");
    }

    /**
     * Order matters here. All three windows are cleared first, then deleteTagged, then a forced
     * save so the cleared state survives a reload by checkEffection, and finally MonitorHandler
     * re-evaluates.
     */
    private void resetPunishTimeInner() {
        resetFixTimePunishTime();
        resetForceFixTimePunishTime();
        resetSmartPunishTime();
        deleteTagged = false;
        lastSaveMillis = 0;
        saveToPreferences();
        MonitorHandler.instance().startPunish(AntiUninstallMonitor.this);
    }

    /**
     * Restores escalation defaults (a 3 s window, 4 s trigger duration and 30 s ceiling) and
     * forgets the last trigger time.
     */
    public void resetSmartPunishTime() {
        punishTime = 3 * 1000;
        triggerDuration = 4 * 1000L;
        currentMaxPunishTime = 30 * 1000L;
        smartReason = "";
        smartReasonLongMsg = "";
        inSmartMode = false;
        smartStartMillis = 0;
        smartEndMillis = 0;
        lastSmartStartMillis = 0;
        if (Logger2.isFileLogEnabled()) Logger2.d(TAG, "resetSmartPunishTime");
    }


    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public void setPendingReset(boolean pendingReset) {
        this.pendingReset = pendingReset;
    }

    /**
     * Starts or replaces the fixed window on the monitor thread, but only when the new window
     * would end later than the current one. For example, with 10 min left a 5 min request is
     * ignored, while a 15 min request replaces it and restarts from now.
     */
    public void setStartMillisInFixTime(String reason, String reasonLongMsg,
                                        final long punishMillis) {
        if (Logger2.isFileLogEnabled())
            Logger2.d(TAG, "setStartMillisInFixTime reason=" + reason + ", reasonLongMsg=" + reasonLongMsg + ", punishMillis=" + punishMillis);
        MonitorHandler.instance().runOnHandler(() -> {
            // Set before the length check, so it is true even when the request is ignored;
            // updateState runs only on the accepted path.
            deleteTagged = true;
            long now = TimeUtil.now();
            if (now + punishMillis > fixEndMillis) {
                fixReason = reason;
                fixReasonLongMsg = reasonLongMsg;
                fixedPunishTime = punishMillis; //记下固定惩罚时间

                fixStartMillis = now;
                fixEndMillis = now + fixedPunishTime;
                // updateState runs before the save so that the mode and deleteTagged are stored in
                // their new form.
                updateState();
                lastSaveMillis = 0;
                saveToPreferences();
                notifyStateChanged();
            }
        });
    }

    /**
     * Applies the same replace-only-if-later rule as the fixed window, here to the force window.
     * saveToPreferences does not write force fields, so this window is kept only in memory.
     */
    public void setForceStartMillisInFixTime(String reason, String reasonLongMsg,
                                             final long punishMillis) {
        if (Logger2.isFileLogEnabled())
            Logger2.d(TAG, "setForceStartMillisInFixTime reason=" + reason + ", reasonLongMsg=" + reasonLongMsg + ", punishMillis=" + punishMillis);
        MonitorHandler.instance().runOnHandler(() -> {
            deleteTagged = true;
            long now = TimeUtil.now();
            if (now + punishMillis > forceEndMillis) {
                forceReason = reason;
                forceReasonLongMsg = reasonLongMsg;
                forcePunishTime = punishMillis; //记下强制开启时间

                forceStartMillis = now;
                forceEndMillis = now + forcePunishTime;
                updateState();
                lastSaveMillis = 0;
                saveToPreferences();
                notifyStateChanged();
            }
        });
    }

    public long getTriggerDurationValue() {
        return triggerDuration;
    }

    public void checkEffection() {
        // Off the monitor thread it reposts itself there and returns, so every field below is read
        // and written on one thread.
        if (!MonitorHandler.instance().isOnMonitorThread()) {
            MonitorHandler.instance().runOnHandler(this::retryCheck);
            return;
        }
        // Reloads persisted state. Force-window fields are not among these keys, so they keep
        // their in-memory values; the smart defaults match resetSmartPunishTime.
        deleteTagged = PreferenceUtil.getBoolean("monitor_tag_anti_uninstall_hasrun", false);
        fixStartMillis = PreferenceUtil.getLong("monitor_tag_anti_uninstall_startmillis", 0);
        fixEndMillis = PreferenceUtil.getLong("monitor_tag_anti_uninstall_end_millis", 0);
        smartStartMillis = PreferenceUtil.getLong("monitor_tag_anti_uninstall_smart_startmillis", 0);
        smartEndMillis = PreferenceUtil.getLong("monitor_tag_anti_uninstall_smart_end_millis", 0);
        lastSmartStartMillis = PreferenceUtil.getLong("monitor_tag_anti_uninstall_laststartmillis", 0);
        punishTime = PreferenceUtil.getLong("monitor_tag_anti_uninstall_punish_time", 3 * 1000L);
        currentMaxPunishTime = PreferenceUtil.getLong("monitor_tag_anti_uninstall_current_max_punish_time", 30 * 1000L);
        triggerDuration = PreferenceUtil.getLong("monitor_tag_anti_uninstall_trigger_duration", 4 * 1000L);
        fixedPunishTime = PreferenceUtil.getLong("monitor_tag_anti_uninstall_fixed_punish_time", 0);
        fixReason = PreferenceUtil.getString("monitor_tag_anti_uninstall_reason", "");
        fixReasonLongMsg = PreferenceUtil.getString("monitor_tag_anti_uninstall_reason_long", "");
        smartReason = PreferenceUtil.getString("monitor_tag_anti_uninstall_smart_reason", "");
        smartReasonLongMsg = PreferenceUtil.getString("monitor_tag_anti_uninstall_smart_reason_long", "");

        if (Logger2.isFileLogEnabled()) Logger2.d(TAG, "checkEffection hasRun=" + deleteTagged);
        if (Logger2.isFileLogEnabled())
            Logger2.d(TAG, "checkEffection inSmartMode=" + inSmartMode);
        if (Logger2.isFileLogEnabled())
            Logger2.d(TAG, "checkEffection fixStartMillis=" + fixStartMillis);
        if (Logger2.isFileLogEnabled())
            Logger2.d(TAG, "checkEffection fixEndMillis=" + fixEndMillis);
        if (Logger2.isFileLogEnabled())
            Logger2.d(TAG, "checkEffection smartStartMillis=" + smartStartMillis);
        if (Logger2.isFileLogEnabled())
            Logger2.d(TAG, "checkEffection smartEndMillis=" + smartEndMillis);
        if (Logger2.isFileLogEnabled())
            Logger2.d(TAG, "checkEffection lastSmartStartMillis=" + lastSmartStartMillis);
        if (Logger2.isFileLogEnabled())
            Logger2.d(TAG, "checkEffection PUNISH_TIME=" + punishTime);
        if (Logger2.isFileLogEnabled())
            Logger2.d(TAG, "checkEffection CURRENT_MAX_PUNISH_TIME=" + currentMaxPunishTime);
        if (Logger2.isFileLogEnabled())
            Logger2.d(TAG, "checkEffection TRIGGER_DURATION=" + triggerDuration);
        if (Logger2.isFileLogEnabled())
            Logger2.d(TAG, "checkEffection FIXED_PUNISH_TIME=" + fixedPunishTime);
        if (Logger2.isFileLogEnabled())
            Logger2.d(TAG, "checkEffection reason=" + fixReason);
        if (Logger2.isFileLogEnabled())
            Logger2.d(TAG, "checkEffection reasonLongMsg=" + fixReasonLongMsg);
        if (Logger2.isFileLogEnabled())
            Logger2.d(TAG, "checkEffection smartReason=" + smartReason);
        if (Logger2.isFileLogEnabled())
            Logger2.d(TAG, "checkEffection smartReasonLongMsg=" + smartReasonLongMsg);

        //如果是不应该存在的系统选项或空的，清除
        if (isSystemReason(fixReason) || TextUtils.isEmpty(fixReason)) {
            // An empty or system fixed reason clears both the force and fixed windows and forces a
            // save.
            resetForceFixTimePunishTime();
            resetFixTimePunishTime();
            lastSaveMillis = 0L;
            saveToPreferences();
        }

        // Caps a stored smart length at 20 minutes.
        if (punishTime > 20 * 60 * 1000L) {
            punishTime = 20 * 60 * 1000L;
        }

        // Expires windows and recomputes the mode and deleteTagged from the reloaded values.
        updateState();
        if (Logger2.isFileLogEnabled()) Logger2.d(TAG, "checkEffection last hasRun=" + deleteTagged);
        if (Logger2.isFileLogEnabled())
            Logger2.d(TAG, "checkEffection last inSmartMode=" + inSmartMode);
        if (Logger2.isFileLogEnabled())
            Logger2.d(TAG, "checkEffection last fixStartMillis=" + fixStartMillis);
        if (Logger2.isFileLogEnabled())
            Logger2.d(TAG, "checkEffection last fixEndMillis=" + fixEndMillis);
        if (Logger2.isFileLogEnabled())
            Logger2.d(TAG, "checkEffection last smartStartMillis=" + smartStartMillis);
        if (Logger2.isFileLogEnabled())
            Logger2.d(TAG, "checkEffection last smartEndMillis=" + smartEndMillis);
        if (Logger2.isFileLogEnabled())
            Logger2.d(TAG, "checkEffection last lastSmartStartMillis=" + lastSmartStartMillis);
        if (Logger2.isFileLogEnabled())
            Logger2.d(TAG, "checkEffection last PUNISH_TIME=" + punishTime);
        if (Logger2.isFileLogEnabled())
            Logger2.d(TAG, "checkEffection last CURRENT_MAX_PUNISH_TIME=" + currentMaxPunishTime);
        if (Logger2.isFileLogEnabled())
            Logger2.d(TAG, "checkEffection last TRIGGER_DURATION=" + triggerDuration);
        if (Logger2.isFileLogEnabled())
            Logger2.d(TAG, "checkEffection last FIXED_PUNISH_TIME=" + fixedPunishTime);
        if (Logger2.isFileLogEnabled())
            Logger2.d(TAG, "checkEffection last reason=" + fixReason);
        if (Logger2.isFileLogEnabled())
            Logger2.d(TAG, "checkEffection last reasonLongMsg=" + fixReasonLongMsg);
        if (Logger2.isFileLogEnabled())
            Logger2.d(TAG, "checkEffection last smartReason=" + smartReason);
        if (Logger2.isFileLogEnabled())
            Logger2.d(TAG, "checkEffection last smartReasonLongMsg=" + smartReasonLongMsg);
        MonitorHandler.instance().removeDelayedTask(recoverPunishTimeTask);
        // Recovery starts after 60 s while a window is active, and after 1 s otherwise.
        MonitorHandler.instance().postToMonitorThreadDelayed(recoverPunishTimeTask, deleteTagged ? 1000 * 60 : 1000);
    }

    /**
     * Matches one of the three NotifyStrings reason constants; saveToPreferences never writes
     * fixed-window values carrying such a reason.
     */
    public static boolean isSystemReason(String reason) {
        return TextUtils.equals(NotifyStrings.reasonAccessibilityPermission, reason) || TextUtils.equals(NotifyStrings.reasonVpnPermission, reason) || TextUtils.equals(NotifyStrings.reasonRecentTask, reason);
    }

    /**
     * Method-reference target used when checkEffection hops onto the monitor thread.
     */
    private void retryCheck() {
        checkEffection();
    }

    /**
     * Writes at most once per 15 s unless lastSaveMillis was cleared; a skipped call writes
     * nothing and is not retried later. When the fixed reason is a system reason, the fixed window
     * is skipped and its stored values stay as they were.
     */
    public final void saveToPreferences() {
        long now = TimeUtil.now();
        //最多每15秒写入一次
        if (now - lastSaveMillis < 1000 * 15) {
            return;
        }
        PreferenceUtil.putBoolean("monitor_tag_anti_uninstall_hasrun", deleteTagged);
        if (!isSystemReason(fixReason)) {
            PreferenceUtil.putLong("monitor_tag_anti_uninstall_startmillis", fixStartMillis);
            PreferenceUtil.putLong("monitor_tag_anti_uninstall_end_millis", fixEndMillis);
            PreferenceUtil.putLong("monitor_tag_anti_uninstall_fixed_punish_time", fixedPunishTime);
            PreferenceUtil.putString("monitor_tag_anti_uninstall_reason", fixReason);
            PreferenceUtil.putString("monitor_tag_anti_uninstall_reason_long", fixReasonLongMsg);
        }
        PreferenceUtil.putLong("monitor_tag_anti_uninstall_smart_startmillis", smartStartMillis);
        PreferenceUtil.putLong("monitor_tag_anti_uninstall_smart_end_millis", smartEndMillis);
        PreferenceUtil.putLong("monitor_tag_anti_uninstall_laststartmillis", lastSmartStartMillis);
        PreferenceUtil.putLong("monitor_tag_anti_uninstall_punish_time", punishTime);
        PreferenceUtil.putLong("monitor_tag_anti_uninstall_current_max_punish_time", currentMaxPunishTime);
        PreferenceUtil.putLong("monitor_tag_anti_uninstall_trigger_duration", triggerDuration);
        PreferenceUtil.putString("monitor_tag_anti_uninstall_smart_reason", smartReason);
        PreferenceUtil.putString("monitor_tag_anti_uninstall_smart_reason_long", smartReasonLongMsg);

        // Updated only after a real write, so skipped calls do not extend the throttle.
        lastSaveMillis = now;
    }

    /**
     * Opens a smart window at the given start and escalates its length when triggers repeat. The
     * parameter smartStartMillis shadows the field, so inside the lambda the bare name means the
     * argument and this.smartStartMillis means the field.
     */
    public void setStartMillisInSmart(String reason, String reasonLongMsg,
                                      final long smartStartMillis, final long maxPunishMillis) {
        if (Logger2.isFileLogEnabled())
            Logger2.d(TAG, "setStartMillisInSmart reason=" + reason + ", reasonLongMsg=" + reasonLongMsg + ", smartStartMillis=" + smartStartMillis + ", maxMillis=" + maxPunishMillis);

        //如果是无上限的，设置为2小时
        final long max = maxPunishMillis == -1 ? 2 * 60 * 60 * 1000L : Math.max(punishTime, maxPunishMillis);
        // max is computed before posting, from the punishTime at that moment: -1 means 2 h,
        // otherwise it is the larger of punishTime and maxPunishMillis.
        MonitorHandler.instance().runOnHandler(() -> {
            if (Logger2.isFileLogEnabled())
                Logger2.d(TAG, "setStartMillisInSmart before, smartStartMillis=" + smartStartMillis);
            if (Logger2.isFileLogEnabled())
                Logger2.d(TAG, "setStartMillisInSmart before, lastSmartStartMillis=" + lastSmartStartMillis);
            if (Logger2.isFileLogEnabled())
                Logger2.d(TAG, "setStartMillisInSmart before, PUNISH_TIME=" + punishTime);
            if (Logger2.isFileLogEnabled())
                Logger2.d(TAG, "setStartMillisInSmart before, CURRENT_MAX_PUNISH_TIME=" + currentMaxPunishTime);
            if (Logger2.isFileLogEnabled())
                Logger2.d(TAG, "setStartMillisInSmart before, TRIGGER_DURATION=" + triggerDuration);
            //一段时间内的快速修改智能模式，设置强制间隔和惩罚逐渐加强
            if (smartStartMillis - lastSmartStartMillis < punishTime + 3 * 60 * 1000L) {
                // Worked example with defaults 3000/30000, the last counted trigger 20 s ago and
                // nothing active. punishTime becomes 30000 and the ceiling 120000. The rapid block
                // below then multiplies 30000 by 4, caps it at 120000 and doubles triggerDuration
                // to 8000, giving a 2 min window unless max is smaller.
                if (!deleteTagged) {
                    punishTime = currentMaxPunishTime;
                    currentMaxPunishTime *= 4; //最多增加惩罚时间到两小时
                } else if (smartStartMillis - lastSmartStartMillis > 500L) { //短时间内再次触发，翻倍时间
                    punishTime = currentMaxPunishTime;
                    currentMaxPunishTime *= 2;
                }
                if (currentMaxPunishTime > 2 * 60 * 60 * 1000L) {
                    currentMaxPunishTime = 2 * 60 * 60 * 1000L;
                }
                // A toast after 2 s shows the new ceiling in seconds.
                MonitorHandler.instance().postToMonitorThreadDelayed(() -> ToastUtil.show(context.getString(R.string.anti_uninstall_repeated_trigger_msg, TimeUtil.formatShortDuration((int) (currentMaxPunishTime / 1000)))), 2000);
                //每隔一段时间恢复一次最大惩罚时间
                MonitorHandler.instance().removeDelayedTask(recoverPunishTimeTask);
                MonitorHandler.instance().postToMonitorThreadDelayed(recoverPunishTimeTask, 1000 * 60);
            }
            // The field is assigned before the repeat checks below, which still compare the
            // argument with lastSmartStartMillis.
            this.smartStartMillis = smartStartMillis;
            deleteTagged = true;
            // Triggers within 100 ms of the last counted one change nothing and do not move
            // lastSmartStartMillis, so bursts count once; a gap of a minute or more only records
            // the new time.
            if (smartStartMillis - lastSmartStartMillis < 60 * 1000L) {
                //同一分钟只有一次事件发生才会进行惩罚时间增加
                if (smartStartMillis - lastSmartStartMillis > 100L) {
                    punishTime *= 4; //小于一分钟，惩罚时间翻4倍
                    if (punishTime > currentMaxPunishTime)
                        punishTime = currentMaxPunishTime;
                    triggerDuration *= 2; //触发时间翻2倍
                    //每隔一段时间恢复一次最大惩罚时间
                    MonitorHandler.instance().removeDelayedTask(recoverPunishTimeTask);
                    MonitorHandler.instance().postToMonitorThreadDelayed(recoverPunishTimeTask, 1000 * 60);
                    lastSmartStartMillis = smartStartMillis;
                }
            } else {
                lastSmartStartMillis = smartStartMillis;
            }
            //限制在最大惩罚时间内
            if (punishTime > max)
                punishTime = max;
            // Applying max last means an explicit limit wins over all escalation above.
            if (currentMaxPunishTime > max)
                currentMaxPunishTime = max;
            // The window end is derived from the argument start, not from now.
            smartEndMillis = smartStartMillis + punishTime;
            smartReason = reason;
            smartReasonLongMsg = reasonLongMsg;
            updateState();
            // Forced save so the escalated values survive a reload.
            lastSaveMillis = 0;
            saveToPreferences();
            notifyStateChanged();
            if (Logger2.isFileLogEnabled()) Logger2.d(TAG, "setStartMillisInSmart after, smartStartMillis=" + smartStartMillis);
            if (Logger2.isFileLogEnabled())
                Logger2.d(TAG, "setStartMillisInSmart after, lastSmartStartMillis=" + lastSmartStartMillis);
            if (Logger2.isFileLogEnabled())
                Logger2.d(TAG, "setStartMillisInSmart after, PUNISH_TIME=" + punishTime);
            if (Logger2.isFileLogEnabled())
                Logger2.d(TAG, "setStartMillisInSmart after, CURRENT_MAX_PUNISH_TIME=" + currentMaxPunishTime);
            if (Logger2.isFileLogEnabled())
                Logger2.d(TAG, "setStartMillisInSmart after, TRIGGER_DURATION=" + triggerDuration);
        });
    }

    @Override
    public boolean isSameRecord(MonitorCallback callback) {
        return deleteTagged;
    }

    @Override
    public void setPunishTypeAndTag(int pauseType, String punishModelName) {

    }

    @Override
    public void setPackageName(String packageName) {

    }

    @Override
    public void onPackageChange(String packageName) {
        MonitorHandler.ensureMonitorThread();
    }

    @Override
    public void startPunish() {

    }

    @Override
    public boolean isFinished() {
        return deleteTagged;
    }

    @Override
    public boolean checkComponent(boolean pauseCondition, boolean deleteCondition, boolean skipCondition, boolean noticeCondition, ComponentName componentName) {
        // Runs on the monitor thread for each check. It refreshes state, then shows the access
        // view only while a window is active, pauseCondition holds, the monitor is not suspended
        // and accessibility is off.
        MonitorHandler.ensureMonitorThread();
        updateState();
        if (deleteTagged && pauseCondition && !suspended && !MonitorHandler.instance().isAccessibilityOn()) {
            PunishViewController.getInstance().showAccessView();
        } else {
            PunishViewController.getInstance().hideAccessView();
        }
        return deleteTagged;
    }

    /**
     * Expires finished windows and sets the mode and deleteTagged. A window counts as active while
     * now - start < length and length > 0.
     */
    public final void updateState() {
        long now = TimeUtil.now();

        //检查当前模式是不是需要做切换
        boolean preForce = inForceMode, preSmart = inSmartMode, preDelete = deleteTagged;
        boolean delete = false;
        // Each expired window credits PomodoroSoundController with the elapsed whole minutes, then
        // is reset and announced. For example, a force window started 130000 ms ago gives 2.
        if (forceStartMillis > 0) {
            if (now - forceStartMillis < forcePunishTime && forcePunishTime > 0) {
                //强制手动触发模式有效，目前处于强制模式中
                delete = true;
            } else {
                //强制手动触发模式过期了
                PomodoroSoundController.getInstance().reduceByOtherPunish((now - forceStartMillis) / 60000L);
                resetForceFixTimePunishTime();
                lastSaveMillis = 0;
                // Expiry of the force window also lifts pendingReset and suspended.
                pendingReset = false;
                suspended = false;
                notifyStateChanged();
                MonitorHandler.instance().startPunish(AntiUninstallMonitor.this);
            }

        }
        if (smartStartMillis > 0) {
            if (now - smartStartMillis < punishTime && punishTime > 0) {
                //智能模式有效，目前处于智能模式中
                delete = true;
            } else {
                //智能模式过期了
                PomodoroSoundController.getInstance().reduceByOtherPunish((now - smartStartMillis) / 60000L);
                resetCurrentSmartPunishTime();
                lastSaveMillis = 0;
                notifyStateChanged();
                MonitorHandler.instance().startPunish(AntiUninstallMonitor.this);
            }
        }
        if (fixStartMillis > 0) {
            if (now - fixStartMillis < fixedPunishTime && fixedPunishTime > 0) {
                //固定模式有效，目前处于固定模式中
                delete = true;
            } else {
                // An expired fixed window, unlike the other two, does not call startPunish here.
                PomodoroSoundController.getInstance().reduceByOtherPunish((now - fixStartMillis) / 60000L);
                resetFixTimePunishTime();
                lastSaveMillis = 0;
                notifyStateChanged();
            }
        }

        //设置当前检测的惩罚模式
        if (forceEndMillis >= smartEndMillis && forceEndMillis >= fixEndMillis) {
            // The mode with the latest end wins, with ties going to force and then smart; when
            // every end is 0, force is selected.
            inForceMode = true;
            inSmartMode = false;
        } else if (smartEndMillis >= forceEndMillis && smartEndMillis >= fixEndMillis) {
            inSmartMode = true;
            inForceMode = false;
        } else if (fixEndMillis >= forceEndMillis && fixEndMillis >= smartEndMillis) {
            inSmartMode = false;
            inForceMode = false;
        }

        if (preForce != inForceMode || preSmart != inSmartMode) {
            notifyStateChanged();
        }

        //由生效变为失效时通知MonitorHandler
        if (preDelete && !delete) {
            // startPunish is called when the state falls from active to inactive; deleteTagged
            // still holds the old value here because it is assigned last.
            MonitorHandler.instance().startPunish(AntiUninstallMonitor.this);
        }

        deleteTagged = delete;
    }

    public final void notifyStateChanged() {
        // Posted to the default EventBus; expiry paths can post it more than once within one
        // updateState call.
        EventBus.getDefault().post(new AntiUninstallStateChangedEvent());
    }

    public String getCurrentReason() {
        // Uses the same mode priority as getPunishDouble: force, then smart, then fixed.
        return inForceMode ? forceReason : (inSmartMode ? smartReason : fixReason);
    }


    public String getReasonLongMessage() {
        String longReason = inForceMode ? forceReasonLongMsg : (inSmartMode ? smartReasonLongMsg : fixReasonLongMsg);
        String formatString = context.getString(R.string.anti_uninstall_monitor_reason_long_msg_format);
        // Fills the format with the long reason, the window's full length and its remaining time,
        // both truncated to whole seconds. For example, 600000 and 125500 ms give 600 and 125.
        return String.format(formatString, longReason, TimeUtil.formatShortDuration((int) (getRatioDouble() / 1000d)), TimeUtil.formatShortDuration((int) (getPunishDouble() / 1000d)));
    }

    public void stopBlockManually(String reasonCode) {
        if (Logger2.isFileLogEnabled()) Logger2.d(TAG, "stopBlockManually reason=" + reasonCode);
        MonitorHandler.instance().runOnHandler(() -> {
            // Acts only when the code matches the current fixed or force reason. It resets the
            // force window, but the fixed window is reloaded from preferences by checkEffection
            // rather than cleared here.
            if (TextUtils.equals(reasonCode, fixReason) || TextUtils.equals(reasonCode, forceReason)) {
                pendingReset = false;
                suspended = false;
                resetForceFixTimePunishTime();
                MonitorHandler.instance().clearLockAndBlackList();
                checkEffection();
                notifyStateChanged();
                MonitorHandler.instance().startPunish(AntiUninstallMonitor.this);
            }
        });
    }
}
