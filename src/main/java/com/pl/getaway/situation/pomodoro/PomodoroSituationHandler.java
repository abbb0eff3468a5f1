/*
 * Models one pomodoro focus plan as a schedulable situation rule that fastjson saves and restores,
 * and that decides when the plan is active, how long it runs and how strict it is next to other
 * rules. The timed items live in pomoAddBean, while the older minutes string is still the fallback
 * length. setPomoAddBean and syncContentWithBean keep those two in step, so a handler read from
 * JSON without a plan gets a one-item plan built from minutes. The restType string is read through
 * getPomoRestType and chooses the arithmetic used by compareStrick, equals, hashCode and
 * isOverADay. isOverADay also writes the end time, so code that reads end relies on it having run
 * after start or the plan changed.
 */
package com.pl.getaway.situation.pomodoro;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.pl.getaway.component.Activity.pomodoro.PomodoroPlan;
import com.pl.getaway.component.Activity.pomodoro.PomodoroPlan.PomoItem;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.dailyClick.DailyClickSaver;
import com.pl.getaway.db.situation.PomoHandlerSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.StrickCompareResult;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.situation.sleep.SleepSituationHandler;
import com.pl.getaway.util.WeekDay;
import com.pl.getaway.util.TimeRangeUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.CloudSyncable;
import app.core.CollectionUtils;
import app.core.ObjectUtils;
import app.core.PomodoroRestType;
import app.core.SituationHandler;
import app.core.SituationUtil2;
import app.core.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Kept from code shrinking so that fastjson can still reach the fields and accessors by reflection
 * when it reads and writes this class by name.
 */
@Keep
public class PomodoroSituationHandler extends BaseSituationHandler implements Cloneable {
    /**
     * Both texts are read from the application's string resources once, when the class loads, so
     * the application instance must already exist by the time this class is first touched.
     */
    public static final String POMO_ON_GOING = GetAwayApplication.getInstance().getString(R.string.pomodoro_ongoing);
    public static final String POMO_ON_GOING_TIME = GetAwayApplication.getInstance().getString(R.string.pomodoro_ongoing_not_auto);
    /**
     * These keys serve as JSON field names, and DESCRIBE, MINUTES and ISUSING are also the
     * Properties keys read by the deprecated constructor and written by generateProperties, so
     * renaming one breaks saved data.
     */
    public static final String DESCRIBE = "describe";
    public static final String MINUTES = "minutes";// 番茄钟的专注时间
    public static final String ISUSING = "isusing";
    public static final String IS_AUTO_START = "isAutoStart";
    public static final String IS_AUTO_START_IN_FIVE = "isAutoStartInFive";
    public static final String IS_AUTO_START_WITH_START_END_TIME = "isAutoStartWithStartEndTime";
    public static final String IS_NOTIFY_AFTER_FIVE = "isNotifyAfterFive";
    public static final String AUTO_DELETE_WHEN_START = "autoDeleteWhenStart";
    public static final String ALREADY_ADJUST_END = "alreadyAdjustEnd";
    public static final String POMO_ADD_BEAN = "pomoAddBean";
    public static final String REST_TYPE = "restType";
    public static final String TOTAL_WORK_TIME = "totalWorkTime";
    public static final String TOTAL_REST_TIME = "totalRestTime";
    public static final String WORK_TIME = "workTime";
    public static final String REST_TIME = "restTime";
    public static final String POMODORO_VOICE_AND_VIBRATE_SETTING_IN_JOB = "pomodoroVoiceAndVibrateSettingInJob";
    /**
     * 任务提示词
     */
    @JSONField(name = DESCRIBE)
    private String describe;
    /**
     * @deprecated 该字段已废弃，实际获取用 getTotalPomoLengthMin();
     */
    @JSONField(name = MINUTES)
    @Deprecated
    private String minutes;
    /**
     * 是否自动启动
     */
    @JSONField(name = IS_AUTO_START)
    private boolean isAutoStart;
    /**
     * 是否在前五分钟自动启动
     */
    @JSONField(name = IS_AUTO_START_IN_FIVE)
    private boolean isAutoStartInFive = true;
    /**
     * 在设置的专注起止时间内自动启动
     */
    @JSONField(name = IS_AUTO_START_WITH_START_END_TIME)
    private boolean isAutoStartWithStartEndTime = true;

    /**
     * 番茄钟开始时是否自动删除
     */
    @JSONField(name = AUTO_DELETE_WHEN_START)
    private boolean autoDeleteWhenStart = false;

    /**
     * 是否已经调整过专注的结束时间
     */
    @JSONField(name = ALREADY_ADJUST_END)
    private boolean alreadyAdjustEnd = false;

    /**
     * Ordered plan items, each with a type and a length in minutes. In SUB_TASK mode,
     * compareStrick counts items of type 1 as focus time, and getCurrentPomoFromTime walks the
     * items in order to find the one for an elapsed minute.
     */
    @JSONField(name = POMO_ADD_BEAN)
    private PomodoroPlan pomoAddBean;

    /**
     * Stores the PomodoroRestType name as a string. getPomoRestType reads null or empty as
     * SUB_TASK, and Enum.valueOf throws IllegalArgumentException for any name it doesn't know.
     */
    @JSONField(name = REST_TYPE)
    private String restType;

    /**
     * Only equals and hashCode read this total. compareStrick uses totalRestTime instead, for
     * REST_FREE.
     */
    @JSONField(name = TOTAL_WORK_TIME)
    private int totalWorkTime;

    /**
     * In REST_FREE mode compareStrick subtracts this rest total from the active window once, not
     * once per cycle.
     */
    @JSONField(name = TOTAL_REST_TIME)
    private int totalRestTime;

    /**
     * workTime plus restTime make one cycle in INTERVAL and WORK_FIRST modes, measured in the same
     * minutes as the start–end window they are divided into.
     */
    @JSONField(name = WORK_TIME)
    private int workTime;

    @JSONField(name = REST_TIME)
    private int restTime;

    /**
     * 番茄钟提示音、震动 相关配置
     */

    @JSONField(name = POMODORO_VOICE_AND_VIBRATE_SETTING_IN_JOB)
    private PomodoroVoiceAndVibrateSettingInJobConfig pomodoroVoiceAndVibrateSettingInJobConfig;


    /**
     * Rebuilds a handler from the Properties that generateProperties writes. The single plan item
     * gets type 1 and the parsed minutes, so a missing or non-numeric MINUTES value throws
     * NumberFormatException.
     */
    @Deprecated
    public PomodoroSituationHandler(java.util.Properties bundle) {
        if (bundle != null) {
            minutes = bundle.getProperty(MINUTES);
            describe = bundle.getProperty(DESCRIBE);
            isusing = Boolean.parseBoolean(bundle.getProperty(ISUSING));
            pomoAddBean = new PomodoroPlan(describe);
            pomoAddBean.addPomo(new PomodoroPlan.PomoItem(describe, 1, Integer.parseInt(minutes)));
        }
    }

    /**
     * Seeds a one-item plan named after the task, with type 1 and the given minutes. The minutes
     * must parse as an integer or the constructor throws.
     */
    public PomodoroSituationHandler(String start, List<WeekDay> weekDay, String name, String minutes) {
        this.describe = name;
        this.weekDay = weekDay;
        this.start = start;
        this.minutes = minutes;
        pomoAddBean = new PomodoroPlan(describe);
        pomoAddBean.addPomo(new PomodoroPlan.PomoItem(describe, 1, Integer.parseInt(minutes)));
    }

    /**
     * Like the scheduled constructor, except the single type 1 item gets an empty name and no
     * start or weekdays are set.
     */
    public PomodoroSituationHandler(String name, String minutes) {
        this.describe = name;
        this.minutes = minutes;
        pomoAddBean = new PomodoroPlan(describe);
        pomoAddBean.addPomo(new PomodoroPlan.PomoItem("", 1, Integer.parseInt(minutes)));
    }

    /**
     * fastjson uses this constructor. Fields it doesn't find in the JSON keep their initial
     * values, so isAutoStartInFive and isAutoStartWithStartEndTime start as true.
     */
    public PomodoroSituationHandler() {
    }

    /**
     * Builds the remaining-time text from TimeRangeUtil and adds the "delete after complete" hint
     * only when the handler deletes itself on start.
     */
    public static String countDistanceDesc(PomodoroSituationHandler handler) {
        String deleteHint = "";
        if (handler.isAutoDeleteWhenStart()) {
            deleteHint = GetAwayApplication.getInstance().getString(R.string.pomodoro_delete_after_complete);
        }
        return TimeRangeUtil.getRemainingTimeText(handler, POMO_ON_GOING) + deleteHint;
    }

    /**
     * Empty input gives a fresh unnamed 25-minute handler instead of null. A parse error gives
     * null. If the JSON has no plan, syncContentWithBean builds one from minutes. Because that
     * happens inside the try, a missing or bad minutes value also returns null rather than
     * throwing.
     */
    public static PomodoroSituationHandler creatFromJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                PomodoroSituationHandler pomodoroSituationHandler = JSON.parseObject(json, PomodoroSituationHandler.class);
                if (pomodoroSituationHandler.getPomoAddBean() == null) {
                    pomodoroSituationHandler.syncContentWithBean();
                }
                return pomodoroSituationHandler;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return new PomodoroSituationHandler("", "25");
        }
    }

    /**
     * Unlike creatFromJson, this returns null for empty input and never rebuilds a missing plan,
     * so callers must handle a null pomoAddBean.
     */
    public static PomodoroSituationHandler creatFromJsonNullable(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                return JSON.parseObject(json, PomodoroSituationHandler.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the value from TimeRangeUtil.computeLimitMinutes, where -1 means active now, as
     * canHandleNowIfNotSkipedAndInUse shows. It returns 60 when the handler isn't both
     * auto-starting and in use, or when today was skipped.
     */
    @Override
    public int canHandleNow(CalendarDay calendarDay, WeekDay currentWeekDay, String timeStamp, boolean forceIgnoreSkip) {
        if (isAutoStart() && isIsusing()) {
            // A null weekDay is replaced by a list holding WeekDay.NULL and stored back into the
            // field, so this check changes the handler.
            if (weekDay == null)
                weekDay = CollectionUtils.asList(WeekDay.NULL);
            // The daily skip only counts for rules tied to specific weekdays or to holiday or
            // workday flags. forceIgnoreSkip bypasses the skip entirely.
            if (!forceIgnoreSkip && (!weekDay.contains(WeekDay.NULL) || holiday || workday) && DailyClickSaver.isPomoSkiped(this)) {
                return 60;
            } else
                return TimeRangeUtil.computeLimitMinutes(holiday, workday, !fromEnd, weekDay, start, end, calendarDay, currentWeekDay, timeStamp);
        } else return 60;
    }

    /**
     * Checks today's date, weekday and clock time with the skip ignored and the in-use flag forced
     * on. It then puts the caller's original flag back, so only the schedule decides the answer.
     */
    public boolean canHandleNowIfNotSkipedAndInUse() {
        boolean originIsUsing = isIsusing();
        setIsUsing(true);
        boolean yes = -1 == canHandleNow(TimeUtil.today(), WeekDay.values()[TimeUtil.getCurrentWeekDayIndex()], TimeUtil.formatCurrentTime(), true);
        setIsUsing(originIsUsing);
        return yes;
    }

    /**
     * Adds pomodoro-specific scoring to the base comparison, for BaseSituationHandler targets
     * only. Up to three dimensions (work/rest ratio, work duration and execution mode) each score
     * +1, -1 or 0, with the reason text added to impacts1 for +1 and impacts2 for -1. The scores
     * are then merged into one intensity.
     */
    @Override
    public StrickCompareResult compareStrick(SituationHandler target, boolean otherIsTarget) {
        StrickCompareResult compareResult = super.compareStrick(target, otherIsTarget);
        if (target instanceof BaseSituationHandler) {// 实际单段生效的时间
            TimeRangeUtil.TimeSpan thisStartEndTimeSpan = TimeRangeUtil.subtractTime(getEnd(), getStart());
            // The window counts both ends, so the span from start to end gets one extra minute. A
            // span of 0 h 59 m gives 60 minutes.
            double selfDurationMin = thisStartEndTimeSpan.hour * 60 + thisStartEndTimeSpan.minute + 1;
            TimeRangeUtil.TimeSpan targetTimeSpan = TimeRangeUtil.subtractTime(target.getEnd(), target.getStart());
            double targetDurationMin = targetTimeSpan.hour * 60 + targetTimeSpan.minute + 1;
            // 自己实际的专注时间：按 总时长/(专注+休息) 的周期数扣除休息时间
            int workRestance = getWorkTime() + getRestTime();
            // A zero cycle is raised to 1 so that the divisions below can never divide by zero.
            if (workRestance == 0)
                workRestance = 1;
            double myWorkDuration = 0;
            double myRestDuration = 0;
            // In SUB_TASK mode the work duration is the sum of type 1 plan items, whatever the
            // window length.
            if (getPomoRestType() == PomodoroRestType.SUB_TASK) {// 子任务强制计算总专注时长
                myWorkDuration = getLengthMinWithType(1);
                if (getPomoAddBean() != null)
                    getPomoAddBean().countPomos();
            } else if (getPomoRestType() == PomodoroRestType.INTERVAL) {// 固定间隔休息
                // A window shorter than one cycle counts as a single work block. Otherwise rest is
                // scaled by the fractional number of cycles. Example: a 120-minute window with 25
                // work and 5 rest gives 4 cycles, so 20 rest and 100 work.
                if (selfDurationMin < workRestance)
                    myWorkDuration = getWorkTime();
                else {// 按照比例计算休息时间
                    // 周期乘以休息时长
                    double myRestDurationTimes = selfDurationMin / workRestance;
                    myRestDuration = myRestDurationTimes * getRestTime();
                    myWorkDuration = selfDurationMin - myRestDuration;
                }
                Math.ceil(myWorkDuration / (getWorkTime() == 0 ? 1 : getWorkTime()));
            } else if (getPomoRestType() == PomodoroRestType.WORK_FIRST) { // 先专注后休息
                if (selfDurationMin < workRestance)
                    myWorkDuration = getWorkTime();
                else {// 按照比例计算休息时间
                    // WORK_FIRST uses the same scaling as INTERVAL. Example: a 100-minute window
                    // with a 50/10 cycle gives 100/60 × 10 ≈ 16.7 rest and ≈ 83.3 work.
                    double myRestDurationTimes = selfDurationMin / (double) workRestance;
                    myRestDuration = myRestDurationTimes * getRestTime();
                    myWorkDuration = selfDurationMin - myRestDuration;
                }
            } else if (getPomoRestType() == PomodoroRestType.REST_FREE) {
                // REST_FREE takes the configured total rest off the window once. Example: 120
                // minutes with 20 total rest gives 100 work.
                myRestDuration = getTotalRestTime();
                myWorkDuration = selfDurationMin - myRestDuration;
            }
            List<String> impacts1 = new ArrayList<>();
            List<String> impacts2 = new ArrayList<>();
            List<String> possibleImpacts = new ArrayList<>();
            int impactIntensity_execute_mode = 0;
            int impactIntensity_work_rest_ratio = 0;
            int impactIntensity_work_duration = 0;
            // The share of its own window spent working, compared below against the target's share
            // and against the 0.5 threshold.
            double myRatio = myWorkDuration * 1.0 / selfDurationMin;
            // 若对面也是番茄钟 实际计算专注时间和休息的比例
            double targetWorkRatio = 0;
            double targetWorkDuration = 0;
            double targetRestDuration = 0;
            // Works out the target pomodoro's work time the same way. Here a zero cycle gives 0
            // cycles instead of being raised to 1, so all of the target's window counts as work.
            if (target instanceof PomodoroSituationHandler) {
                PomodoroSituationHandler targetPomo = (PomodoroSituationHandler) target;
                if (targetPomo.getPomoRestType() == PomodoroRestType.SUB_TASK) {// 子任务强制计算总专注时长
                    targetWorkDuration = targetPomo.getLengthMinWithType(1);
                    if (targetPomo.getPomoAddBean() != null)
                        targetPomo.getPomoAddBean().countPomos();
                } else {
                    int targetWorkRestance = targetPomo.getWorkTime() + targetPomo.getRestTime();
                    if (targetPomo.getPomoRestType() == PomodoroRestType.INTERVAL) {
                        if (targetDurationMin < targetWorkRestance)
                            targetWorkDuration = targetPomo.getWorkTime();
                        else {// 按照比例计算休息时间
                            double myRestDurationTimes = targetWorkRestance == 0 ? 0 : targetDurationMin / targetWorkRestance;
                            double targetRestDurationTemp = myRestDurationTimes * targetPomo.getRestTime();
                            targetWorkDuration = targetDurationMin - targetRestDurationTemp;
                        }
                        Math.ceil(targetWorkDuration / (targetPomo.getWorkTime() == 0 ? 1 : targetPomo.getWorkTime()));

                    } else if (targetPomo.getPomoRestType() == PomodoroRestType.WORK_FIRST) {
                        if (targetDurationMin < targetWorkRestance)
                            targetWorkDuration = targetPomo.getWorkTime();
                        else {// 按照比例计算休息时间
                            double myRestDurationTimes = targetWorkRestance == 0 ? 0 : (targetDurationMin / (double) targetWorkRestance);
                            targetRestDuration = myRestDurationTimes * targetPomo.getRestTime();
                            targetWorkDuration = targetDurationMin - targetRestDuration;
                        }
                    } else if (targetPomo.getPomoRestType() == PomodoroRestType.REST_FREE) {
                        targetRestDuration = targetPomo.getTotalRestTime();
                        targetWorkDuration = targetDurationMin - targetRestDuration;
                    }
                }
            }
            // For targets that are not pomodoros, targetWorkDuration stays 0, so this ratio is 0
            // unless the punishment branch replaces it.
            targetWorkRatio = targetWorkDuration * 1.0 / targetDurationMin;
            // 若目标是惩罚
            if (target instanceof PunishSituationHandler) {
                PunishSituationHandler punishSituationHandler = (PunishSituationHandler) target;
                double punishTargetRatioTemp1 = 0;
                // In interval mode one cycle is the punishment plus the gap after it, and the
                // ratio is the punishment's share of that cycle. Example: 10 minutes of punishment
                // and a 20-minute gap give 10/30 ≈ 0.33. This also overwrites targetDurationMin,
                // which the total-time branch then uses.
                if (punishSituationHandler.isUseIntervalPunishTime()) {
                    double punishMin = punishSituationHandler.getPunishMillis() * 1.0 / 60000.0;
                    // 惩罚时长加间隔时长作为一个周期
                    targetDurationMin = punishSituationHandler.getIntervalMillis() * 1.0 / 60000.0 + punishMin;
                    punishTargetRatioTemp1 = punishMin * 1.0 / targetDurationMin;
                }
                double punishTargetRatioTemp2 = 0;
                // In total mode the ratio is the part of the window not used by the total interval
                // time. The larger of the two ratios is then used as the target's ratio.
                if (punishSituationHandler.isUseTotalPunishTime()) {
                    double punishTotalTime = targetDurationMin - punishSituationHandler.getTotalIntervalMillis() * 1.0 / 60000.0;
                    punishTargetRatioTemp2 = punishTotalTime * 1.0 / targetDurationMin;
                }
                targetWorkRatio = Math.max(punishTargetRatioTemp1, punishTargetRatioTemp2);
                // When the punishment ratio is higher, the score depends only on whether this
                // handler works at least half its window. When this handler's ratio is higher it
                // always scores +1.
                if (targetWorkRatio > myRatio) {
                    if (myRatio < 0.5) {
                        impactIntensity_work_rest_ratio = -1;
                        impacts2.add(GetAwayApplication.getInstance().getString(R.string.pomodoro_work_rest_ratio_lt_1));
                    } else if (myRatio >= 0.5) {
                        impactIntensity_work_rest_ratio = 1;
                        impacts1.add(GetAwayApplication.getInstance().getString(R.string.pomodoro_work_rest_ratio_gte_1));
                    }
                } else if (myRatio > targetWorkRatio) {
                    impactIntensity_work_rest_ratio = 1;
                    impacts1.add(GetAwayApplication.getInstance().getString(R.string.pomodoro_situation_handler_work_rest_ratio));
                }
            } else if (target instanceof SleepSituationHandler) {// 睡眠会考虑 专注占比
                // Against sleep rules only this handler's own work share counts. Below half scores
                // -1, and half or more scores +1.
                if (myRatio < 0.5) {
                    impactIntensity_work_rest_ratio = -1;
                    impacts2.add(GetAwayApplication.getInstance().getString(R.string.pomodoro_situation_handler_work_rest_ratio_less_than_one));
                } else if (myRatio >= 0.5) {
                    impactIntensity_work_rest_ratio = 1;
                    impacts1.add(GetAwayApplication.getInstance().getString(R.string.pomodoro_situation_handler_work_rest_ratio_not_less_than_one));
                }
            } else {
                // The ratio counts only between pomodoros with different rest types. Work duration
                // is always compared. A non-pomodoro target has zero work time, so any positive
                // work time here scores +1.
                if (target instanceof PomodoroSituationHandler && getPomoRestType() != ((PomodoroSituationHandler) target).getPomoRestType()) {
                    if (targetWorkRatio > myRatio) {
                        impactIntensity_work_rest_ratio = -1;
                        impacts2.add(GetAwayApplication.getInstance().getString(R.string.pomodoro_work_rest_ratio));
                    } else if (myRatio > targetWorkRatio) {
                        impactIntensity_work_rest_ratio = 1;
                        impacts1.add(GetAwayApplication.getInstance().getString(R.string.pomodoro_work_rest_ratio));
                    }
                }
                if (targetWorkDuration > myWorkDuration) {
                    impactIntensity_work_duration = -1;
                    impacts2.add(GetAwayApplication.getInstance().getString(R.string.pomodoro_work_duration));
                } else if (myWorkDuration > targetWorkDuration) {
                    impactIntensity_work_duration = 1;
                    impacts1.add(GetAwayApplication.getInstance().getString(R.string.pomodoro_work_duration));
                }
            }
            // Execution-mode rank: 0 when not both in use and auto-starting, 1 when auto-starting,
            // and 2 when auto-starting within the first five minutes.
            int selfHandlerRestType = 0;
            if (isIsusing() && isAutoStart()) {
                if (isAutoStartInFive())
                    selfHandlerRestType = 2;
                else
                    selfHandlerRestType = 1;
            }
            // 目标不是番茄钟时按最严格的执行方式计算
            int targetHandlerRestType = 2;
            if (target instanceof PomodoroSituationHandler) {
                targetHandlerRestType = 0;
                if (target.isIsusing()) {
                    PomodoroSituationHandler targetPomo = (PomodoroSituationHandler) target;
                    if (targetPomo.isAutoStart())
                        if (targetPomo.isAutoStartInFive())
                            targetHandlerRestType = 2;
                        else
                            targetHandlerRestType = 1;
                }
            }
            // Execution mode is scored only when this handler is not the one being compared
            // against.
            if (!otherIsTarget) {
                if (selfHandlerRestType > targetHandlerRestType) {
                    impactIntensity_execute_mode = 1;
                    impacts1.add(GetAwayApplication.getInstance().getString(R.string.pomodoro_execution_method));
                } else if (selfHandlerRestType < targetHandlerRestType) {
                    impactIntensity_execute_mode = -1;
                    impacts2.add(GetAwayApplication.getInstance().getString(R.string.pomodoro_execution_method));
                }
            }

            // All zeros give 0. Scores that all lean the same way are summed, for example +1, +1,
            // 0 gives 2. Mixed signs such as +1, 0, -1 give Integer.MIN_VALUE, which marks the
            // comparison as inconclusive.
            int total_impact_intensity = 0;
            if (impactIntensity_execute_mode == 0 && impactIntensity_work_rest_ratio == 0 && impactIntensity_work_duration == 0)
                total_impact_intensity = 0;
            else if (impactIntensity_execute_mode >= 0 && impactIntensity_work_rest_ratio >= 0 && impactIntensity_work_duration >= 0
                    || impactIntensity_execute_mode != Integer.MIN_VALUE && impactIntensity_work_rest_ratio != Integer.MIN_VALUE && impactIntensity_work_duration != Integer.MIN_VALUE
                    && impactIntensity_execute_mode <= 0 && impactIntensity_work_rest_ratio <= 0 && impactIntensity_work_duration <= 0)
                total_impact_intensity = impactIntensity_execute_mode + impactIntensity_work_rest_ratio + impactIntensity_work_duration + 0;
            else total_impact_intensity = Integer.MIN_VALUE;
            // possibleImpacts is always passed empty. The impact lists carry the reason strings
            // gathered above.
            return compareResult.addIntensity(total_impact_intensity, possibleImpacts, impacts1, impacts2);
        } else return compareResult;
    }

    /**
     * Copies the global sound and vibration settings into this job the first time it is asked.
     * After that isUsePomodoroVoiceAndVibrateSettingInJob returns true.
     */
    @JSONField(serialize = false, deserialize = false)
    public PomodoroVoiceAndVibrateSettingInJobConfig ensurePomodoroVoiceAndVibrateSettingInJobConfig() {
        if (pomodoroVoiceAndVibrateSettingInJobConfig == null)
            pomodoroVoiceAndVibrateSettingInJobConfig = PomodoroVoiceAndVibrateSettingInJobConfig.fromGlobal();
        return pomodoroVoiceAndVibrateSettingInJobConfig;
    }

    /**
     * 强制计算总专注时长，子任务模式
     */
    @JSONField(serialize = false, deserialize = false)
    public int getLengthMinWithType(int type) {
        // Sums the minutes of the items with the given type. Example: items (type 1, 25), (type 2,
        // 5), (type 1, 25) give 50 for type 1. With no plan or an empty one it falls back to
        // minutes, which throws if minutes is null or not numeric.
        if (pomoAddBean != null && pomoAddBean.getPomos().size() != 0) {
            int count = 0;
            for (int i = 0, size = pomoAddBean.getPomos().size(); i < size; i++) {
                PomodoroPlan.PomoItem pomoItem = pomoAddBean.getPomos().get(i);
                if (pomoItem.getType() == type)
                    count += pomoItem.getTimeMin();
            }
            return count;
        } else return Integer.parseInt(getMinutes());
    }

    @JSONField(serialize = false, deserialize = false)
    public int getTotalPomoLengthMin() {
        // Sums the minutes of every item, whatever its type. isOverADay uses this total to set the
        // end time.
        if (pomoAddBean != null && pomoAddBean.getPomos().size() != 0) {
            int count = 0;
            for (int i = 0, size = pomoAddBean.getPomos().size(); i < size; i++) {
                PomodoroPlan.PomoItem pomoItem = pomoAddBean.getPomos().get(i);
                count += pomoItem.getTimeMin();
            }
            return count;
        } else return Integer.parseInt(getMinutes());
    }

    @JSONField(serialize = false, deserialize = false)
    public PomoItem getCurrentPomoFromTime(int processMin) {
        // With no items, any elapsed minute up to minutes first builds the one-item plan (which
        // changes this handler) and then returns that item. Anything later returns null.
        if (pomoAddBean == null || pomoAddBean.getPomos().size() == 0) {
            if (processMin <= Integer.parseInt(getMinutes())) {
                syncContentWithBean();
                return pomoAddBean.getPomos().get(0);
            } else return null;
        } else {
            // Returns the first item whose running total reaches processMin. Example: with items
            // of 25, 5 and 25 minutes, minute 25 gives the first item, 26 the second and 56 gives
            // null.
            int count = 0;
            for (int i = 0, size = pomoAddBean.getPomos().size(); i < size; i++) {
                PomodoroPlan.PomoItem pomoItem = pomoAddBean.getPomos().get(i);
                count += pomoItem.getTimeMin();
                if (count >= processMin) return pomoItem;
            }
            return null;
        }
    }

    // 获取起始时间和该任务之间间隔时间 （自由时间）
    @JSONField(serialize = false, deserialize = false)
    public int getStartTimeBefore(PomoItem target) {
        // Adds up the minutes of the items before target, found with indexOf (and so with equals).
        // Example: with items of 25, 5 and 25, the third item starts after 30. A target not in the
        // plan gives index -1 and returns 0.
        if (pomoAddBean == null || pomoAddBean.getPomos().size() == 0) {
            return 0;
        } else {
            int count = 0;
            int targetIndex = pomoAddBean.getPomos().indexOf(target);
            for (int i = 0, size = targetIndex; i < size; i++) {
                PomodoroPlan.PomoItem pomoItem = pomoAddBean.getPomos().get(i);
                count += pomoItem.getTimeMin();
            }
            return count;
        }
    }

    @JSONField(serialize = false, deserialize = false)
    public int getStartTimeBefore(PomoItem target, int type) {
        // Like the one-argument version, but counts only items of the given type. With the 25/5/25
        // example and type 1 as the first item's type, the third item gives 25.
        if (pomoAddBean == null || pomoAddBean.getPomos().size() == 0) {
            return 0;
        } else {
            int focusCount = 0;
            int targetIndex = pomoAddBean.getPomos().indexOf(target);
            for (int i = 0, size = targetIndex; i < size; i++) {
                PomodoroPlan.PomoItem pomoItem = pomoAddBean.getPomos().get(i);
                if (pomoItem.getType() != type)
                    continue;
                focusCount += pomoItem.getTimeMin();
            }
            return focusCount;
        }
    }

    /**
     * @return 下次启动的天
     */
    @Nullable
    @JSONField(serialize = false, deserialize = false)
    @Override
    public CalendarDay getNextEffectDay() {
        return SituationUtil2.getNextCalendarDay(this);
    }

    /**
     * isOverADay reads this flag to cut one minute off the end in WORK_FIRST and REST_FREE modes.
     * equals and hashCode do not include it.
     */
    public boolean isAlreadyAdjustEnd() {
        return alreadyAdjustEnd;
    }

    public void setAlreadyAdjustEnd(boolean alreadyAdjust) {
        this.alreadyAdjustEnd = alreadyAdjust;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * The field is deprecated, but the length helpers and syncContentWithBean still parse it
     * whenever the plan has no items.
     */
    public String getMinutes() {
        return minutes;
    }

    public boolean isAutoStart() {
        return isAutoStart;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    public void setAutoStart(boolean autoStart) {
        isAutoStart = autoStart;
    }

    public boolean isAutoStartInFive() {
        return isAutoStartInFive;
    }

    public void setAutoStartInFive(boolean autoStartInFive) {
        isAutoStartInFive = autoStartInFive;
    }

    public boolean isAutoStartWithStartEndTime() {
        return isAutoStartWithStartEndTime;
    }

    public void setAutoStartWithStartEndTime(boolean autoStartWithStartEndTime) {
        isAutoStartWithStartEndTime = autoStartWithStartEndTime;
    }

    @JSONField(serialize = false, deserialize = false)
    public PomodoroRestType getPomoRestType() {
        // Reads a null or empty restType as SUB_TASK, so a handler saved before this field existed
        // behaves as a sub-task plan.
        if (TextUtils.isEmpty(restType))
            return PomodoroRestType.SUB_TASK;
        else
            return PomodoroRestType.valueOf(restType);
    }

    /**
     * Not used by fastjson. JSON goes through the String setter below, so saved data always holds
     * the enum name.
     */
    @JSONField(serialize = false, deserialize = false)
    public void setRestType(PomodoroRestType restType) {
        this.restType = restType.name();
    }

    public String getRestType() {
        return restType;
    }

    public void setRestType(String restType) {
        this.restType = restType;
    }

    @Override
    public int getHandlerPriority() {
        return 500;
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public boolean canHandleNow() {
        // The zero-argument form asks SituationUtil2 whether this handler blocks right now. It is
        // separate from the minute-based overload above.
        return SituationUtil2.isBlockedNow(this);
    }

    @Override
    public boolean canHandleNow(long dueTime, boolean removeRecordingSeconds) {
        return SituationUtil2.isBlockedAt(this, dueTime, removeRecordingSeconds);
    }

    @Override
    public void scheduleOneTimeJobReserveSetting() {
        SituationUtil2.scheduleReserve(this);
    }

    @Override
    public String toJson() {
        return SituationUtil2.toJson(this);
    }

    /**
     * Equality is decided after super.equals. The rest type parsed from the compared handler must
     * match first, and then the raw restType strings are also compared, so null and an empty
     * string differ here even though both parse as SUB_TASK.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        PomodoroSituationHandler that = (PomodoroSituationHandler) o;
        PomodoroRestType restType = that.getPomoRestType();
        if (restType != getPomoRestType()) return false;
        // The plan is compared only in SUB_TASK mode, and minutes only in SUB_TASK mode when this
        // handler has no plan. In the other modes, plan contents and minutes never affect
        // equality.
        return isAutoStart == that.isAutoStart && isAutoStartInFive == that.isAutoStartInFive && isAutoStartWithStartEndTime == that.isAutoStartWithStartEndTime && autoDeleteWhenStart == that.autoDeleteWhenStart && totalWorkTime == that.totalWorkTime && totalRestTime == that.totalRestTime && workTime == that.workTime && restTime == that.restTime && ObjectUtils.equals(describe, that.describe) && ((pomoAddBean != null || restType != PomodoroRestType.SUB_TASK || ObjectUtils.equals(minutes, that.minutes)) && (restType != PomodoroRestType.SUB_TASK || ObjectUtils.equals(pomoAddBean, that.pomoAddBean)) && ObjectUtils.equals(this.restType, that.restType)) && ObjectUtils.equals(pomodoroVoiceAndVibrateSettingInJobConfig, that.pomodoroVoiceAndVibrateSettingInJobConfig);
    }

    @Override
    public int hashCode() {
        PomodoroRestType localRestType = getPomoRestType();
        // Mirrors equals: minutes is hashed only in SUB_TASK mode without a plan, and the plan
        // only in SUB_TASK mode. Equal handlers therefore hash alike.
        return ObjectUtils.hash(super.hashCode(), describe, localRestType == PomodoroRestType.SUB_TASK ? pomoAddBean == null ? minutes : null : null, isAutoStart, isAutoStartInFive, isAutoStartWithStartEndTime, autoDeleteWhenStart, localRestType == PomodoroRestType.SUB_TASK ? pomoAddBean : null, restType, totalWorkTime, totalRestTime, workTime, restTime, pomodoroVoiceAndVibrateSettingInJobConfig);
    }

    @Override
    @JSONField(serialize = false, deserialize = false)
    public boolean isOverADay() {
        // Sets end to start plus the plan's total length and returns whether that span wraps past
        // midnight. Example: a 90-minute SUB_TASK plan gives 89 minutes, added to start as "1:29".
        int totalMins = getTotalPomoLengthMin();
        // At most one of these two one-minute cuts applies, since the first requires WORK_FIRST or
        // REST_FREE and the second requires SUB_TASK.
        if (isAlreadyAdjustEnd() && (getPomoRestType() == PomodoroRestType.WORK_FIRST || getPomoRestType() == PomodoroRestType.REST_FREE) && isAutoStart() && isIsusing())
            totalMins--;
        if (getPomoRestType() == PomodoroRestType.SUB_TASK) {// 子任务模式下计算，不要按照子任务加
            totalMins--;
        }
        int totalHour = totalMins / 60;
        int mins = totalMins - totalHour * 60;
        TimeRangeUtil.TimeSpan timeSpan = TimeRangeUtil.addTimes(start, totalHour + ":" + mins);
        // The computed end is stored here and also passed through setEnd, so calling this check
        // updates the handler's schedule.
        end = timeSpan.formatTime();
        this.setEnd(this.end);
        return timeSpan.wrapsDay;
    }

    public Properties generateProperties() {
        // Properties rejects null values, so minutes and describe must both be set before calling
        // this.
        Properties properties = new Properties();
        properties.setProperty(MINUTES, minutes);
        properties.setProperty(DESCRIBE, describe);
        properties.setProperty(ISUSING, isusing + "");
        return properties;
    }

    @Override
    public CloudSyncable newHandlerSaver() {
        // Creates the saver object used to sync this handler to the cloud.
        return new PomoHandlerSaver();
    }

    public int getTotalRestTime() {
        return totalRestTime;
    }

    public void setTotalRestTime(int totalRestTime) {
        this.totalRestTime = totalRestTime;
    }

    public int getTotalWorkTime() {
        return totalWorkTime;
    }

    public void setTotalWorkTime(int totalWorkTime) {
        this.totalWorkTime = totalWorkTime;
    }

    public int getWorkTime() {
        return workTime;
    }

    public void setWorkTime(int workTime) {
        this.workTime = workTime;
    }

    public int getRestTime() {
        return restTime;
    }

    public void setRestTime(int restTime) {
        this.restTime = restTime;
    }

    public PomodoroPlan getPomoAddBean() {
        return pomoAddBean;
    }

    /**
     * 用于保持 pomoAddBean 和 PomoSituationHandler 的同步
     */
    public void setPomoAddBean(PomodoroPlan pomoAddBean) {
        // Keeps the deprecated minutes equal to the first item's length. A null or empty plan
        // leaves minutes as it was.
        this.pomoAddBean = pomoAddBean;

        if (pomoAddBean != null && pomoAddBean.getPomos().size() > 0) {
            PomoItem item = pomoAddBean.getPomos().get(0);
            this.minutes = item.getTimeMin() + "";
        }
    }

    @JSONField(name = POMODORO_VOICE_AND_VIBRATE_SETTING_IN_JOB)
    public PomodoroVoiceAndVibrateSettingInJobConfig getPomodoroVoiceAndVibrateSettingInJobConfig() {
        return pomodoroVoiceAndVibrateSettingInJobConfig;
    }

    @JSONField(name = POMODORO_VOICE_AND_VIBRATE_SETTING_IN_JOB)
    public void setPomodoroVoiceAndVibrateSettingInJobConfig(PomodoroVoiceAndVibrateSettingInJobConfig pomodoroVoiceAndVibrateSettingInJobConfig) {
        this.pomodoroVoiceAndVibrateSettingInJobConfig = pomodoroVoiceAndVibrateSettingInJobConfig;
    }

    @JSONField(serialize = false, deserialize = false)
    public boolean isUsePomodoroVoiceAndVibrateSettingInJob() {
        // True only when this job has its own sound and vibration settings, for example after
        // ensurePomodoroVoiceAndVibrateSettingInJobConfig has run.
        return pomodoroVoiceAndVibrateSettingInJobConfig != null;
    }

    @JSONField(serialize = false, deserialize = false)
    public PomodoroVoiceAndVibrateSettingInJobConfig getEffectivePomodoroVoiceAndVibrateSettingInJobConfig() {
        // Job-specific settings apply only when they exist and the user is VIP or SVIP. Otherwise
        // the global settings are returned.
        if (pomodoroVoiceAndVibrateSettingInJobConfig == null || !BaseSituationHandler.isVIPOrSVIP())
            return PomodoroVoiceAndVibrateSettingInJobConfig.fromGlobal();
        return pomodoroVoiceAndVibrateSettingInJobConfig;
    }

    public boolean isAutoDeleteWhenStart() {
        // countDistanceDesc reads this flag to add the delete-after-complete hint.
        return autoDeleteWhenStart;
    }

    public void setAutoDeleteWhenStart(boolean autoDeleteWhenStart) {
        this.autoDeleteWhenStart = autoDeleteWhenStart;
    }

    /**
     * 用于保持 pomoAddBean 和 PomoSituationHandler 的同步
     */
    public void syncContentWithBean() {
        // Creates the plan if there is none and always renames it to describe. A single type 1
        // item is added from minutes only when the plan has no items. A null or non-numeric
        // minutes then throws NumberFormatException.
        if (pomoAddBean == null) {
            pomoAddBean = new PomodoroPlan(describe);
        }
        // 把handler描述指定到pomoBean中
        pomoAddBean.setName(describe);
        if (pomoAddBean.getPomos().size() == 0) {
            PomoItem item = new PomoItem(describe, 1, Integer.parseInt(minutes));
            pomoAddBean.addPomo(item);
        }
    }

    @Override
    public String toString() {
        // Fills the resource format with the description in parentheses (left out when empty) and
        // the plan's description built with the arguments false and 20. The result goes through
        // BaseSituationHandler.ToDBC.
        String format = GetAwayApplication.getInstance().getString(R.string.pomo_handler_to_string);
        String desc1 = TextUtils.isEmpty(getDescribe()) ? "" : "(" + getDescribe() + ")";
        String desc2 = pomoAddBean != null ? pomoAddBean.buildDescription(false, 20) : "";
        return BaseSituationHandler.ToDBC(String.format(format, desc1, desc2));
    }

    @NonNull
    @Override
    public PomodoroSituationHandler clone() {
        try {
            // After the field-by-field copy, the plan and the job settings are replaced with their
            // own clones so the copy doesn't share those objects. If cloning fails, the stack
            // trace is printed and null is returned.
            PomodoroSituationHandler cloneHandler = (PomodoroSituationHandler) super.clone();
            if (getPomoAddBean() != null) {
                cloneHandler.pomoAddBean = getPomoAddBean().clone();
            }

            if (getPomodoroVoiceAndVibrateSettingInJobConfig() != null) {
                cloneHandler.setPomodoroVoiceAndVibrateSettingInJobConfig(getPomodoroVoiceAndVibrateSettingInJobConfig().clone());
            }
            return cloneHandler;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

}
