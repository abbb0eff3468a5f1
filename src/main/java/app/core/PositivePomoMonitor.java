/*
 * Times a counting-up focus session on the monitor thread, with optional rests, and records it.
 * requestStart posts startPomodoro, which sets deleteTagged as the running flag, stamps the start
 * times, builds a PomodoroSituationHandler of work and rest segments, writes a statistics row and
 * saves the handler as JSON. setPunishTypeAndTag opens a rest and closes the current work segment;
 * setDelay closes the rest, adds its length to pausedDuration and appends a rest segment.
 * finishPomodoro, reached through startPunish, setPackageName, checkComponent and onInterrupted,
 * awards points, saves statistics, clears the session fields and deletes the save file.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.pl.getaway.component.Activity.pomodoro.PomodoroPlan.PomoItem;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.PointsHistorySaver;
import com.pl.getaway.db.PunishStatisticsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.MonitorHandler;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

public class PositivePomoMonitor extends PunishRecordBase {
    /**
     * Holds the one shared instance, created when Holder is first loaded; getShared returns this
     * same object.
     */
    public static class Holder {
        public static PositivePomoMonitor instance = new PositivePomoMonitor();

        public static PositivePomoMonitor getInstance() {
            return instance;
        }
    }

    /**
     * Times are millisecond values from TimeUtil.now(); the fields are volatile so reads from any
     * thread see the latest write, and startTime, pausedDuration, restStart and segmentStart go
     * back to 0 when a session finishes.
     */
    public volatile long startTime = 0;                // 开始时间
    public volatile long pausedDuration = 0;           // 假如中途休息了，所有休息时间总和，需要减去
    public volatile long restStart = 0;                // 休息时间开始
    public volatile long restEnd = 0;                  // 休息结束的时间
    public volatile long segmentStart = 0;             // 专注或休息的阶段开始时间（区分专注和休息时间阶段用的）
    public volatile boolean inRest = false;            // 是否位于休息阶段
    public volatile long lockDuration = 0;             // 锁定时长为多少
    public volatile String pomoName = null;            //当前计时的名字

    public Context context;
    public PomodoroSituationHandler handler = null;
    /**
     * The segment most recently added or, at start, the handler's first one; getCurrentIndex looks
     * it up in the handler's list.
     */
    public PomoItem currentPomo;
    public boolean interruptedBySituation;

    public static PositivePomoMonitor getShared() {
        return PositivePomoMonitor.Holder.getInstance();
    }

    public PositivePomoMonitor() {
        context = GetAwayApplication.getInstance();
    }

    @Override
    public String getNullableString() {
        // Falls back to the default session name when pomoName is null or empty.
        return TextUtils.isEmpty(pomoName) ? context.getString(R.string.positive_pomo_name) : pomoName;
    }

    @Override
    public long getLongValue() {
        return PreferenceUtil.getLong("both_tag_open_condition_switch_in_punish_screen_on_default", -1L);
    }

    @Override
    public long getPunishLong() {
        return lockDuration;
    }

    @Override
    public double getPunishDouble() {
        // Focus time so far in ms: wall time since start minus finished rests, e.g. started 30 min
        // ago with 5 min of rest gives 1 500 000. A rest in progress is not yet in pausedDuration,
        // so it still counts here.
        return TimeUtil.now() - startTime - pausedDuration;
    }

    @Override
    public long computeLong(boolean cacMode, boolean inCurrentOne, boolean isForeground, boolean isOn) {
        return deleteTagged ? 500 : 3600000L;
    }

    @Override
    public boolean isSkipping() {
        return true;
    }

    @Override
    public String getPunishString() {
        // The session name, if any, is shown in parentheses. In a rest the text counts down the
        // seconds left to restEnd; otherwise it shows focus seconds elapsed, excluding finished
        // rests.
        String addon = TextUtils.isEmpty(pomoName) ? "" : ("(" + pomoName + ")");
        if (inRest) {
            return context.getString(R.string.positive_pomo_with_time_in_rest, addon, TimeUtil.formatShortDuration((int) ((restEnd - TimeUtil.now()) / 1000)));
        }
        return context.getString(R.string.positive_pomo_with_time, addon, TimeUtil.formatShortDuration((int) ((TimeUtil.now() - startTime - pausedDuration) / 1000)));
    }

    @Override
    public boolean isDeleting() {
        return true;
    }

    @Override
    public void finishPunish() {
        scheduleStop();
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isPaused() {
        return deleteTagged;
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public boolean checkComponent(boolean cacMode, boolean inCurrentOne, boolean isForeground, boolean isOn, ComponentName componentPaused) {
        MonitorHandler.assertMonitorThread();
        // A check for the current one ends a running session through startPunish, which clears
        // deleteTagged, so true comes back only for a running session that is not the current one
        // and not resting; the preference then mirrors the flag.
        if (deleteTagged && inCurrentOne) {
            startPunish();
        }
        PreferenceUtil.putBoolean("monitor_tag_is_in_positive_pomo", deleteTagged);
        return deleteTagged && !isInRest();
    }

    @StringRes
    public static int getMonitorSourceRes(PomodoroSoundController.PunishMode hintMode) {
        // PARENT picks the parent-app source text; every other mode gets the local app-monitor
        // text.
        return hintMode == PomodoroSoundController.PunishMode.PARENT ? R.string.automatic_action_positive_pomo_parent_app_monitor_source : R.string.automatic_action_positive_pomo_app_monitor_source;
    }

    @StringRes
    public static int getGuideStringRes(Class<? extends PunishRecordBase> inBlackRecordClass, PomodoroSoundController.PunishMode hintMode) {
        // Picks guide text by the exact class of the record that interrupted the session, so
        // subclasses fall through to the task guide; only PomodoroSoundController is split further
        // by hint mode, with any mode other than PARENT or LOCAL getting the punish guide.
        if (inBlackRecordClass == PomodoroMonitor.class)
            return R.string.automatic_action_positive_pomo_pomodoro_guide;
        if (inBlackRecordClass == SleepMonitor.class)
            return R.string.automatic_action_positive_pomo_sleep_guide;
        if (inBlackRecordClass == PomodoroSoundController.class) {
            if (hintMode == PomodoroSoundController.PunishMode.PARENT)
                return R.string.automatic_action_positive_pomo_parent_app_monitor_guide;
            if (hintMode == PomodoroSoundController.PunishMode.LOCAL)
                return R.string.automatic_action_positive_pomo_app_monitor_guide;
            return R.string.automatic_action_positive_pomo_punish_guide;
        }
        if (inBlackRecordClass == FocusMonitor.class)
            return R.string.automatic_action_positive_pomo_focus_guide;
        return R.string.automatic_action_positive_pomo_task_guide;
    }

    @Override
    public boolean isSameRecord(@NonNull JobMonitor marker2) {
        return deleteTagged;
    }

    @Override
    public void onPackageChange(String pkg) {
        // 在正向计时过程中不需要对app进行监控
        MonitorHandler.assertMonitorThread();
    }

    @Override
    public boolean isFinished() {
        return deleteTagged;
    }

    @Override
    public void startPunish() {
        // Ends the session with no tag or reason, so a too-short session shows a toast and nothing
        // is logged.
        finishPomodoro(null, null);
    }

    @Override
    public void setPackageName(String reason) {
        // The reason argument is ignored; this only ends the session.
        startPunish();
    }

    @Override
    public void setPunishTypeAndTag(int typeID, String tag) {
        // Starts a rest of typeID minutes, e.g. typeID 5 sets restEnd 300 000 ms after now.
        restStart = TimeUtil.now();
        restEnd = restStart + typeID * 60000L;
        // With a single segment the handler still holds the one taken at start, so that segment is
        // renamed and sized instead of adding another. The long division drops the seconds before
        // rint, so 7 min 50 s of work records 7.
        if (handler.getPomoAddBean().getPomos().size() == 1) {
            // 使用第一个Pomo来代替
            PomoItem firstPomo = handler.getPomoAddBean().getPomos().get(0);
            firstPomo.setName(GetAwayApplication.getInstance().getString(R.string.default_work_pomo_name));
            firstPomo.setTimeMin((int) Math.rint((restStart - segmentStart) / 60000L)); // 计时时长
        } else {
            // Later work segments are appended with type 1; setDelay appends rests with type 2.
            currentPomo = new PomoItem("", 1, (int) Math.rint((restStart - segmentStart) / 60000L));
            handler.getPomoAddBean().addPomo(currentPomo);  // 添加一个计时
        }
        // segmentStart now marks the rest's start, which setDelay uses to size the rest segment.
        segmentStart = TimeUtil.now();
        inRest = true;
        PreferenceUtil.putBoolean("monitor_tag_is_in_pomodoro_rest", true);
        // The file is rewritten after each segment change so loadSavedHandler reads the current
        // segments.
        handler.saveHandlerToFile(getSaveFile().getAbsolutePath());
        PomodoroMonitor.refreshNotificationLater();
        MonitorHandler.instance().switchSituation(this);
    }


    @Override
    public void setDelay(int time) {
        // There is nothing to end unless a rest is in progress. restStart is only set back to 0
        // when the session finishes.
        if (restStart == 0 || !inRest)
            return;
        // Rest time is added only here, when the rest ends: a rest begun 5 min ago adds 300 000
        // ms.
        pausedDuration += TimeUtil.now() - restStart;
        // Unlike the work segments this divides in floating point, so 4 min 40 s rounds to 5.
        int totoalTimeSegMin = (int) Math.rint((TimeUtil.now() - segmentStart) * 1.0 / 60000.0);
        currentPomo = new PomoItem("", 2, totoalTimeSegMin);
        handler.getPomoAddBean().addPomo(currentPomo);
        segmentStart = TimeUtil.now();
        inRest = false;
        PreferenceUtil.putBoolean("monitor_tag_is_in_pomodoro_rest", false);
        handler.saveHandlerToFile(getSaveFile().getAbsolutePath());
        PomodoroMonitor.refreshNotificationLater();
        MonitorHandler.instance().switchSituation(this);
    }

    public void scheduleStop() {
        // Only clears the running flag and its preference, later on the monitor handler; unlike
        // finishPomodoro it records no points or statistics and leaves the other fields as they
        // are.
        MonitorHandler.instance().runOnHandler(this::markNotInPomodoro);
    }

    private void markNotInPomodoro() {
        deleteTagged = false;
        PreferenceUtil.putBoolean("monitor_tag_is_in_positive_pomo", false);
    }

    public Pair<PomodoroSituationHandler, Integer> getHandlerWithIndex() {
        // Reads handler once into a local so the null check and the Pair see the same value even
        // if a finish clears the field meanwhile.
        PomodoroSituationHandler current = handler;
        if (current != null) {
            return Pair.create(current, getCurrentIndex());
        }
        return null;
    }

    public int getCurrentIndex() {
        PomodoroSituationHandler current = handler;
        PomoItem pomo = currentPomo;
        // Gives -1 when no session is active or currentPomo is not in the list.
        if (current != null && current.getPomoAddBean() != null && pomo != null) {
            return current.getPomoAddBean().getPomos().indexOf(pomo);
        }
        return -1;
    }

    public boolean isInRest() {
        return inRest;
    }

    public static PomodoroSituationHandler loadSavedHandler() {
        File file = getSaveFile();
        // Returns null when there is no file, when reading throws (json stays null) or when the
        // text is empty; otherwise the handler is rebuilt from the JSON.
        if(!file.exists()) {
            return null;
        }

        AppLog.debug("PositivePomoMonitor", "file.exists()");
        String json = null;
        try {
            json = CloseUtils.readString(file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        AppLog.debug("PositivePomoMonitor", "json=" + json);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        return PomodoroSituationHandler.creatFromJson(json);
    }

    /**
     * 创建一个新的专注计时的Handler
     *
     * @return handler
     */
    public final PomodoroSituationHandler createNewHandler() {
        long now = TimeUtil.now();
        // The second argument is the elapsed whole minutes as text; startPomodoro calls this right
        // after setting startTime, so it is normally "0".
        PomodoroSituationHandler handler = PomodoroSituationManager.getInstance().createHandler(context.getString(R.string.positive_pomo_name), "" + (now - startTime) / 60000L);
        handler.setStart(TimeUtil.formatInZone(startTime));
        handler.setEnd(TimeUtil.formatInZone(now));
        return handler;
    }

    /**
     * 计时完成
     */
    public final void finishPomodoro(String tag, String why) {
        MonitorHandler.assertMonitorThread();
        // A second call finds deleteTagged already false and returns without recording anything.
        if (!deleteTagged) {
            return;
        }
        // 防止没有结束休息进入结束状态，将休息转为工作状态
        if (inRest) {
            // This runs before deleteTagged is cleared, so the rest segment and the added
            // pausedDuration are in the totals below.
            setDelay(-1);
        }
        deleteTagged = false;
        PreferenceUtil.putBoolean("monitor_tag_is_in_positive_pomo", false);
        long endTime = TimeUtil.now();
        long timeTotalMil = 0;
        long pause = 0;
        int timeTotalMin = 0;
        int pauseMin = 0;
        // Only a session with a saved statistics row earns points and is recorded; -1 is the value
        // set on reset.
        if (punishRowId != -1) {
            timeTotalMil = endTime - startTime;
            pause = pausedDuration;
            pauseMin = (int) Math.rint(pausedDuration / 60000L);
            long timeTotalMilInTime = (timeTotalMil - pause);
            // Focus minutes exclude rests and drop the remainder: 125 min of wall time with 20 min
            // of rest gives 105.
            timeTotalMin = (int) Math.rint(timeTotalMilInTime / 60000L);
            if(timeTotalMin != 0) {
                // Sessions of 100 minutes or more earn one point per 16 minutes, shorter ones one
                // per 20: 105 gives 6, 60 gives 3, and 19 or fewer gives 0.
                int point = timeTotalMin >= 100 ? timeTotalMin / 4 / 4 : timeTotalMin / 5 / 4;
                if (point >= 0) {
                    //上限
                    if(point > 360) {
                        point = 360;
                    }
                    String noPointReason = "";
                    // Either check zeroes the points but keeps the history entry, with a suffix
                    // giving the reason; free mode is checked last, so its reason wins when both
                    // apply.
                    if (!PointsManager.checkClockIntegrity()) {
                        noPointReason = GetAwayApplication.getInstance().getString(R.string.positive_pomo_reason_suffix_no_points_3min);
                        point = 0;
                    }
                    if (PreferenceUtil.getBoolean("main_tag_is_in_free_mode", false)) {
                        noPointReason = GetAwayApplication.getInstance().getString(R.string.positive_pomo_reason_suffix_no_points_free_mode);
                        point = 0;
                    }
                    PointsManager.addPoints(point);
                    // 计入积分收入历史
                    PointsHistorySaver.savePointHistory(point,
                            2,
                            String.format(context.getString(R.string.positive_pomo_finished_prefix), timeTotalMin, noPointReason));
                }
                // Closes the final work segment with the same single-segment rule as
                // setPunishTypeAndTag, before the segment JSON is stored.
                if (!inRest) {
                    if (handler.getPomoAddBean().getPomos().size() == 1) {
                        // 使用第一个Pomo来代替
                        PomoItem firstPomo = handler.getPomoAddBean().getPomos().get(0);
                        firstPomo.setName(GetAwayApplication.getInstance().getString(R.string.default_work_pomo_name));
                        firstPomo.setTimeMin((int) Math.rint((endTime - segmentStart) / 60000L)); // 计时时长
                    } else {
                        currentPomo = new PomoItem("", 1, (int) Math.rint((endTime - segmentStart) / 60000L));
                        handler.getPomoAddBean().addPomo(currentPomo);
                    }
                }
                // Completes the row saved at start with focus and pause totals, points and the
                // final segment JSON.
                PunishStatisticsSaver.saveOnPunishFinished(punishRowId, timeTotalMin, timeTotalMilInTime, pauseMin, pause, -1, point, handler.toJson());
                NotifyCanceler.checkAutoUpload(null);
                PunishQueue.onRecordFinished(GetAwayApplication.getInstance(), null, -1, punishRowId);
            } else {
                // A session under one focus minute records nothing; with a reason the notice joins
                // the text logged at the end, otherwise it is toasted.
                String msg = context.getString(R.string.pomodoro_task_too_short_not_recorded);
                if (why == null) {
                    ToastUtil.show(msg);
                } else {
                    why += "\n\n" +msg;
                }
            }
        }
        // The reduction is skipped when a PomodoroSoundController caused the interruption; onInterrupted
        // sets that flag only for the length of this call.
        if (!interruptedBySituation) {
            // timeTotalMin stays 0 when no row was saved, so nothing is passed on then.
            if (!inRest) {
                PomodoroSoundController.getInstance().reduceByOtherPunish(
                        timeTotalMin > 0 ? timeTotalMin : 0L);
            } else {
                PomodoroSoundController.getInstance().reduceByOtherPunish(0L);
            }
        }
        MonitorHandler.instance().startPunish(this);
        // The reset follows MonitorHandler.startPunish(this), so that call still sees the
        // session's fields; restEnd, lockDuration and pomoName keep their last values.
        startTime = 0;
        pausedDuration = 0;
        restStart = 0;
        segmentStart = 0;
        punishRowId = -1;
        handler = null;
        inRest = false;
        PreferenceUtil.putBoolean("monitor_tag_is_in_pomodoro_rest", false);
        EventBus.getDefault().post(new PositivePomoStoppedEvent());

        // 删除上一次专注的文件
        File saveFile = getSaveFile();
        // Deleting the file keeps loadSavedHandler from restoring a finished session.
        saveFile.delete();
        PomodoroMonitor.refreshNotificationLater();
        if (why != null) {
            EventLogger.log(tag, why);
        }
    }

    public void onInterrupted(@NonNull PunishRecordBase punished) {
        MonitorHandler.assertMonitorThread();
        if (!deleteTagged) {
            return;
        }
        // Captured before finishing because finishPomodoro resets startTime; it then identifies
        // the session in the log tag.
        long key = startTime;
        String name = getNullableString();
        PomodoroSoundController.PunishMode hintMode = PomodoroSoundController.PunishMode.NONE;
        // A hint mode is used only for a PomodoroSoundController whose inBlackList is set; other
        // interruptions keep NONE and get the task-source text.
        if (punished instanceof PomodoroSoundController && ((PomodoroSoundController) punished).inBlackList) {
            hintMode = ((PomodoroSoundController) punished).hintMode;
        }
        String monitorDesp = punished instanceof FocusMonitor ? context.getString(R.string.focus_mode_name) : MonitorHandler.instance().getSituationTypeName(punished);
        String punishedName = punished.getNullableString();
        if (TextUtils.isEmpty(punishedName)) {
            punishedName = monitorDesp;
        }
        String type;
        if (hintMode != PomodoroSoundController.PunishMode.NONE) {
            type = context.getString(getMonitorSourceRes(hintMode));
        } else {
            type = context.getString(R.string.automatic_action_positive_pomo_task_source, monitorDesp, punishedName);
        }
        String guide = context.getString(getGuideStringRes(punished.getClass(), hintMode), punishedName);

        // Set only around the call; the finally clears it even if finishPomodoro throws.
        interruptedBySituation = punished instanceof PomodoroSoundController;
        try {
            finishPomodoro("positive_pomo_interrupted:" + key, context.getString(R.string.automatic_action_positive_pomo_interrupted, name, type) + "\n\n" + guide);
        } finally {
            interruptedBySituation = false;
        }
    }

    public void requestStart(long lockTime, String name) {
        // Starting always runs on the monitor thread, which the other entry points assert.
        MonitorHandler.instance().postToMonitorThread(() -> startPomodoro(lockTime, name));
    }

    /**
     * 开始一个计时任务
     *
     * @param lockTime 锁定工作时间
     */
    private void startPomodoro(long lockTime, String name) {
        // deleteTagged marks the session running; handler must be built before currentPomo and the
        // statistics row, which stores its JSON.
        deleteTagged = true;
        startTime = TimeUtil.now();
        segmentStart = TimeUtil.now();
        lockDuration = lockTime;
        pomoName = name;
        pausedDuration = 0;
        handler = createNewHandler();
        currentPomo = handler.getPomoAddBean().getPomos().get(0);
        // 并且存到记录里面去
        punishRowId = PunishStatisticsSaver.saveMonitorCount(
                TimeUtil.getTodayString(),
                TimeUtil.toTimeOfDay(startTime),
                startTime,
                0,
                0,
                "statistics_type_pomodoro",
                TextUtils.isEmpty(name) ? context.getString(R.string.positive_pomo_name) : name, handler.toJson());

        Analytics2.onEvent("count_positive_pomodoro");

        MonitorHandler.instance().switchSituation(this);
        MonitorHandler.instance().refreshNotification();
        // 开始之后加入文件存储
        handler.saveHandlerToFile(getSaveFile().getAbsolutePath());
        PomodoroMonitor.refreshNotificationLater();
    }

    @Override
    public int getTypeValue() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPauseValue() {
        return -1;
    }

    @Override
    public int getSkipValue() {
        return -1;
    }

    @Override
    public int getNoticeValue() {
        return -1;
    }

    @Override
    public int getFilterValue() {
        return -1;
    }

    @Override
    public int getWhiteValue() {
        return -1;
    }

    @Override
    public int getVpnValue() {
        return -1;
    }

    @Override
    public void onTypeChange(int newType) {

    }

    @Override
    public void setCount(int minutes) {
        // A counting-up session keeps no delay to take back.
    }

    @Override
    public double getRatioDouble() {
        return Long.MAX_VALUE;
    }

    @Override
    public double getRatio() {
        return 1;
    }

    @Override
    public long getEndValue() {
        return -1;
    }

    @NonNull
    public static File getSaveFile() {
        // One fixed path in the app's files directory, shared by save, load and delete, so only
        // one session is kept on disk.
        return new File(GetAwayApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + "positive_pomo_monitor.json");
    }
}
