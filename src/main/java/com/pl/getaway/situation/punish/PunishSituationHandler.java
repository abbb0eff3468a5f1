/*
 * Models one punishment rule: a weekday and time window inherited from BaseSituationHandler, plus
 * a continuous-play interval, a lock length, a cumulative play limit, an app list id and an
 * optional open-condition id. Instances are read with creatFromJson and written with toJson, and
 * the fastjson keys are fixed by the string constants. The legacy minute strings are read only
 * while the matching millisecond field is null. Whether the rule applies now is left to
 * SituationUtil2 and TimeRangeUtil. compareStrick scores this rule's strictness against another
 * punish rule or an AppMonitorItem, one aspect at a time, and folds the scores into one intensity
 * with user-facing messages.
 */
package com.pl.getaway.situation.punish;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.leancloud.annotation.AVClassName;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.AppCategorySaver;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.db.situation.PunishHandlerSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.StrickCompareResult;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.util.WeekDay;
import com.pl.getaway.util.TimeRangeUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.SituationUtil;
import app.core.TimeUtil;
import app.core.CollectionUtils;
import app.core.SituationUtil2;
import app.core.SituationHandler;
import app.core.PreferenceUtil;
import app.core.AppMonitorItem;
import app.core.CloudSyncable;
import app.core.ConditionChecker2;
import app.core.ObjectUtils;
import app.core.AppInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@AVClassName("PunishSituationHandler")
@Keep
public class PunishSituationHandler extends BaseSituationHandler implements Cloneable {
    /**
     * JSON keys for the annotated fields and accessors. Renaming one changes the key that toJson
     * writes and creatFromJson reads, so data stored under the old key would no longer load into
     * that field.
     */
    public static final String OPEN_CONDITION_ID_IN_MONITOR = "openConditionIdInMonitor";
    public static final String PUNISH = "punish";
    public static final String PUNISH_MILLIS = "punishMillis";
    public static final String INTERVAL = "interval";
    public static final String INTERVAL_MILLIS = "intervalMillis";
    public static final String USE_MAX_PUNISH_TIME = "useMaxPunishTime";
    public static final String TOTAL_INTERVAL = "totalInterval";
    public static final String TOTAL_INTERVAL_MILLIS = "totalIntervalMillis";
    public static final String USE_TOTAL_PUNISH_TIME = "useTotalPunishTime";
    public static final String USE_INTERVAL_PUNISH_TIME = "useIntervalPunishTime";
    public static final String NAME = "name";
    public static final String MONITOR_WHITE_ID = "monitor_white_id";
    public static final String MONITOR_BLACK_ID = "monitor_black_id";
    public static final String PRIORITY = "priority";
    public static final String IGNORE_WHITE_LIST = "ignoreWhiteList";
    /**
     * Defaults for the deprecated fields, as minute strings. getPunishMillis and getIntervalMillis
     * turn "15" into 900,000 ms, and getTotalIntervalMillis turns "120" into 7,200,000 ms.
     */
    public static final String DEFAULT_PUNISH_MIN = "15";
    public static final String DEFAULT_INTERVAL_MIN = "15";
    public static final String DEFAULT_TOTAL_INTERVAL_MIN = "120";

    /**
     * JSON.parseObject in creatFromJson builds instances through this no-argument constructor
     * before filling fields, so the field initialisers below also apply to parsed objects.
     */
    public PunishSituationHandler() {
    }

    /**
     * Legacy lock length in minutes, read only by getPunishMillis when punishMillis is null.
     */
    @JSONField(name = PUNISH)
    @Deprecated
    private String punish = DEFAULT_PUNISH_MIN;
    /**
     * Lock length in milliseconds; null means it is derived from punish.
     */
    @JSONField(name = PUNISH_MILLIS)
    private Long punishMillis;
    /**
     * Legacy continuous-play length in minutes, read only while intervalMillis is null;
     * setInterval keeps it at "1" or more.
     */
    @JSONField(name = INTERVAL)
    @Deprecated
    private String interval = DEFAULT_INTERVAL_MIN;
    @JSONField(name = INTERVAL_MILLIS)
    private Long intervalMillis;
    /**
     * Legacy cumulative-play limit in minutes; getTotalIntervalMillis parses it once and caches
     * the result in totalIntervalMillis.
     */
    @JSONField(name = TOTAL_INTERVAL)
    @Deprecated
    private String totalInterval = DEFAULT_TOTAL_INTERVAL_MIN;
    @JSONField(name = TOTAL_INTERVAL_MILLIS)
    private Long totalIntervalMillis;
    @JSONField(name = NAME)
    private String name;
    /**
     * Within this class it is read only by its getter, equals and hashCode.
     */
    @JSONField(name = MONITOR_WHITE_ID)
    private String monitorWhiteId;
    /**
     * Null selects the default list chosen in getMonitorBlackListSaverId.
     */
    @JSONField(name = MONITOR_BLACK_ID)
    private Long monitorBlackId;
    /**
     * Read here only by its getter, equals and hashCode; apply does not copy it.
     */
    @JSONField(name = USE_MAX_PUNISH_TIME)
    @Deprecated
    private boolean useMaxPunishTime;
    /**
     * When set, compareStrick and toString take the cumulative limit into account.
     */
    @JSONField(name = USE_TOTAL_PUNISH_TIME)
    private boolean useTotalPunishTime;
    /**
     * When set, compareStrick compares interval and lock intensity, and toString describes both.
     */
    @JSONField(name = USE_INTERVAL_PUNISH_TIME)
    private boolean useIntervalPunishTime;
    /**
     * A user-set ordering value that apply copies and equals compares; getHandlerPriority returns
     * a constant and does not read it.
     */
    @JSONField(name = PRIORITY)
    private int priority;
    /**
     * Compared in compareStrick, where a side that sets this flag alone scores -1.
     */
    @JSONField(name = IGNORE_WHITE_LIST)
    private boolean ignoreWhiteList;
    /**
     * Null defers to getDefaultOpenConditionInMonitorListSaverId at read time, so the effective id
     * can change when preferences change.
     */
    @JSONField(name = OPEN_CONDITION_ID_IN_MONITOR)
    private Long openConditionIdInMonitor;

    /**
     * Returns null for a null or empty string and for any parse failure, after printing its stack
     * trace, so callers must handle null.
     */
    public static PunishSituationHandler creatFromJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                return JSON.parseObject(json, PunishSituationHandler.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Gives the condition id stored in preferences only when open conditions are usable and
     * ConditionChecker2 reports the condition as not met. Otherwise it gives -1, which is also the
     * fallback when the preference is absent.
     */
    public static long getDefaultOpenConditionInMonitorListSaverId() {
        return BaseSituationHandler.canUseOpenCondition() && !ConditionChecker2.isConditionMet()
                ? PreferenceUtil.getLong("both_tag_open_condition_switch_in_monitor_screen_on_default", -1L) : -1L;
    }

    /**
     * Both millisecond arguments must be non-null, because the legacy strings come from unboxing
     * and integer division. For example, 1,800,000 ms gives "30" and 30,000 ms gives "0".
     */
    public PunishSituationHandler(String name, boolean holiday, boolean workday, boolean fromEnd, List<WeekDay> weekDays, String start, String end, Long intervalMillis, Long punishMillis) {
        this.name = name;
        this.holiday = holiday;
        this.workday = workday;
        this.fromEnd = fromEnd;
        this.weekDay = weekDays;
        this.start = start;
        this.end = end;
        this.intervalMillis = intervalMillis;
        this.punishMillis = punishMillis;
        this.interval = String.valueOf(this.intervalMillis / 60000);
        this.punish = String.valueOf(this.punishMillis / 60000);
    }

    /**
     * Same as the fuller constructor, but holiday, workday and fromEnd keep their inherited
     * values.
     */
    public PunishSituationHandler(String name, List<WeekDay> weekDays, String start, String end, Long intervalMillis, Long punishMillis) {
        this.name = name;
        this.weekDay = weekDays;
        this.start = start;
        this.end = end;
        this.intervalMillis = intervalMillis;
        this.punishMillis = punishMillis;
        this.interval = String.valueOf(this.intervalMillis / 60000);
        this.punish = String.valueOf(this.punishMillis / 60000);
    }

    /**
     * Copies the deprecated strings before the millisecond values so both forms match the target.
     * setInterval and setTotalInterval clamp the strings, so a target interval of "0" is stored
     * here as "1". Of this class's own fields, these lines do not set monitorWhiteId,
     * useMaxPunishTime or openConditionIdInMonitor.
     */
    public void apply(PunishSituationHandler targetHandler) {
        super.apply(targetHandler);
        setWeekDay(targetHandler.getWeekDay());
        setName(targetHandler.getName());
        setInterval(targetHandler.getInterval());
        setIntervalMillis(targetHandler.getIntervalMillis());
        setPunish(targetHandler.getPunish());
        setPunishMillis(targetHandler.getPunishMillis());
        setTotalInterval(targetHandler.getTotalInterval());
        setTotalIntervalMillis(targetHandler.getTotalIntervalMillis());
        setUseTotalPunishTime(targetHandler.isUseTotalPunishTime());
        setUseIntervalPunishTime(targetHandler.isUseIntervalPunishTime());
        setPriority(targetHandler.getPriority());
        setMonitorBlackId(targetHandler.getMonitorBlackId());
        setIgnoreWhiteList(targetHandler.isIgnoreWhiteList());
    }

    /**
     * 未启用时返回60，否则按时间范围计算
     */
    @Override
    public int canHandleNow(CalendarDay today, WeekDay todayWeekDay, String endTime, boolean detectCurrentTime) {
        // A rule that is not in use reports a fixed 60 instead of computing from its time range.
        if (!isIsusing()) return 60;

        // The placeholder is written back to the field, so a null week list stays replaced after
        // this call; getWeekdayDescribe shows WeekDay.NULL with the punish_one_time_desc text.
        if (weekDay == null) {
            weekDay = CollectionUtils.asList(WeekDay.NULL);
        }
        // fromEnd is passed inverted, and the minutes from TimeRangeUtil are returned unchanged.
        int rtMinutes = TimeRangeUtil.computeLimitMinutes(holiday, workday, !fromEnd, weekDay, start, end, today, todayWeekDay, endTime);
        return rtMinutes;
    }

    /**
     * Excluded from JSON; the check is left entirely to SituationUtil2.
     */
    @Override
    @JSONField(deserialize = false, serialize = false)
    public boolean canHandleNow() {
        return SituationUtil2.isBlockedNow(this);
    }

    @Override
    public boolean canHandleNow(long endedAt, boolean startFromEnd) {
        return SituationUtil2.isBlockedAt(this, endedAt, startFromEnd);
    }

    /**
     * Scores strictness per aspect: a positive score means this rule is stricter, negative means
     * weaker, 0 means equal and Integer.MIN_VALUE means it cannot be judged. The scores are then
     * merged into one. For any handler type other than PunishSituationHandler or AppMonitorItem,
     * only the base class result is returned.
     */
    @Override
    public StrickCompareResult compareStrick(SituationHandler targetSituationHandler, boolean needStrickInverse) {
        StrickCompareResult strickCompareResult = super.compareStrick(targetSituationHandler, needStrickInverse);
        if (!(targetSituationHandler instanceof PunishSituationHandler) && !(targetSituationHandler instanceof AppMonitorItem)) {
            return strickCompareResult;
        }
        // Every aspect score starts at 0, so aspects that a branch does not examine count as equal
        // in the final merge.
        List<String> globalEqualMsg = new ArrayList<>();
        List<String> globalWinMsg = new ArrayList<>();
        List<String> globalLoseMsg = new ArrayList<>();
        int appEqualScore = 0;
        int punishEqualScore = 0;
        int whiteListEqualScore = 0;
        int totalIntervalEqualScore = 0;
        int intervalEqualScore = 0;
        int monitorEqualScore = 0;
        int openConditionEqualScore = 0;
        int totalScore;
        // For an app item, this rule's app list is expanded into a map from package or category
        // name to settings. The item's package is then matched directly and through every category
        // that contains it.
        if (targetSituationHandler instanceof AppMonitorItem) {
            Map<String, Set<String>> allAppCategory = AppCategorySaver.queryAllAppCategoryMap();
            // With no explicit monitorBlackId, this loads the default list id from
            // getMonitorBlackListSaverId.
            List<MonitorBlackListSaver.AdvancedBlackSetting> baseBlack = MonitorBlackListSaver.loadMonitorBlackList(getMonitorBlackListSaverId()).convertToAdvancedSetting();
            Map<String, List<MonitorBlackListSaver.AdvancedBlackSetting>> black = new HashMap<>();
            if (baseBlack != null) {
                SituationUtil.indexSettingsByPackage(allAppCategory, baseBlack, black);
            }
            MonitorBlackListSaver.AdvancedBlackSetting advancedBlackSetting = ((AppMonitorItem) targetSituationHandler).getSetting();
            if (advancedBlackSetting != null && advancedBlackSetting.packageName != null) {
                List<MonitorBlackListSaver.AdvancedBlackSetting> match = new ArrayList<>();
                CollectionUtils.addAll(match, black.get(advancedBlackSetting.packageName));
                if (allAppCategory.containsKey(advancedBlackSetting.packageName)) {
                    for (String categoryName : allAppCategory.get(advancedBlackSetting.packageName)) {
                        CollectionUtils.addAll(match, black.get(categoryName));
                    }
                }
                if (!CollectionUtils.isEmpty(match)) {
                    // Every match adds a message, but each nonzero result overwrites
                    // appEqualScore, so the last such match decides it. For example, matches
                    // scoring 3 then -2 leave -2, with one win and one lose message.
                    for (MonitorBlackListSaver.AdvancedBlackSetting ele : match) {
                        StrickCompareResult tempCompareResult = ele.compareStrick(advancedBlackSetting, false, false, false);
                        String appName = AppInfoUtil.getAppLabel(GetAwayApplication.getContext(), ele.packageName);
                        if (tempCompareResult.getTotalScore() == Integer.MIN_VALUE) {
                            appEqualScore = tempCompareResult.getTotalScore();
                            globalEqualMsg.add(GetAwayApplication.getContext().getString(R.string.punish_situation_cannot_judge, appName));
                        } else if (tempCompareResult.getTotalScore() > 0) {
                            globalWinMsg.add(GetAwayApplication.getContext().getString(R.string.punish_situation_stronger, appName));
                            appEqualScore = tempCompareResult.getTotalScore();
                        } else if (tempCompareResult.getTotalScore() < 0) {
                            appEqualScore = tempCompareResult.getTotalScore();
                            globalLoseMsg.add(GetAwayApplication.getContext().getString(R.string.punish_situation_weaker, appName));
                        }
                    }
                }
            }
        } else {
            PunishSituationHandler target = (PunishSituationHandler) targetSituationHandler;
            // Ignoring the whitelist scores -1 when only this side sets the flag and +1 when only
            // the target sets it; equal flags give 0.
            if (this.isIgnoreWhiteList() && !target.isIgnoreWhiteList()) {
                whiteListEqualScore = -1;
            } else if (!this.isIgnoreWhiteList() && target.isIgnoreWhiteList()) {
                whiteListEqualScore = 1;
            } else {
                whiteListEqualScore = 0;
            }
            if (whiteListEqualScore == Integer.MIN_VALUE) {
                globalEqualMsg.add(GetAwayApplication.getContext().getString(R.string.punish_situation_use_whitelist_restore_lock_time));
            } else if (whiteListEqualScore > 0) {
                globalWinMsg.add(GetAwayApplication.getContext().getString(R.string.punish_situation_use_whitelist_restore_lock_time));
            } else if (whiteListEqualScore < 0) {
                globalLoseMsg.add(GetAwayApplication.getContext().getString(R.string.punish_situation_use_whitelist_restore_lock_time));
            }

            // If only one side uses interval punishment, that side counts as stricter outright, so
            // the third branch runs only when both use it.
            if (this.isUseIntervalPunishTime() && !target.isUseIntervalPunishTime()) {
                intervalEqualScore = 1;
            } else if (!this.isUseIntervalPunishTime() && target.isUseIntervalPunishTime()) {
                intervalEqualScore = -1;
            } else if (this.isUseIntervalPunishTime() || target.isUseIntervalPunishTime()) {
                Long thisIntervalTime = getIntervalMillis();
                Long thisPunishTime = getPunishMillis();
                Long targetIntervalTime = target.getIntervalMillis();
                Long targetPunishTime = target.getPunishMillis();
                // Intensity is lock time per unit of play time, computed in double. For example,
                // 30 min play with 10 min lock gives 0.333 here and 60 min with 15 min gives 0.25
                // for the target. The interval scores 1 for the shorter play time, and the punish
                // scores 1 for the higher intensity.
                double thisIntensity = (thisPunishTime * 1.0) / thisIntervalTime;
                double targetIntensity = targetPunishTime * 1.0 / targetIntervalTime;
                if (thisIntervalTime < targetIntervalTime) {
                    intervalEqualScore = 1;
                } else if (thisIntervalTime > targetIntervalTime) {
                    intervalEqualScore = -1;
                } else {
                    intervalEqualScore = 0;
                }
                if (targetIntensity > thisIntensity) {
                    punishEqualScore = -1;
                } else if (thisIntensity > targetIntensity) {
                    punishEqualScore = 1;
                } else {
                    punishEqualScore = 0;
                }
            } else {
                intervalEqualScore = 0;
            }
            if (intervalEqualScore == Integer.MIN_VALUE) {
                globalEqualMsg.add(GetAwayApplication.getContext().getString(R.string.punish_situation_continuous_play_time));
            } else if (intervalEqualScore > 0) {
                globalWinMsg.add(GetAwayApplication.getContext().getString(R.string.punish_situation_continuous_play_time));
            } else if (intervalEqualScore < 0) {
                globalLoseMsg.add(GetAwayApplication.getContext().getString(R.string.punish_situation_continuous_play_time));
            }

            if (punishEqualScore == Integer.MIN_VALUE) {
                globalEqualMsg.add(GetAwayApplication.getContext().getString(R.string.punish_situation_continuous_lock_time));
            } else if (punishEqualScore > 0) {
                globalWinMsg.add(GetAwayApplication.getContext().getString(R.string.punish_situation_continuous_lock_time));
            } else if (punishEqualScore < 0) {
                globalLoseMsg.add(GetAwayApplication.getContext().getString(R.string.punish_situation_continuous_lock_time));
            }
            // Uses the same one-side rule as intervals. When both sides use it, the score is the
            // target limit minus this limit in milliseconds, so a smaller limit here scores
            // positive. For example, a target of 120 min against 60 min here gives 3,600,000,
            // which outweighs every ±1 score in the sum.
            if (this.isUseTotalPunishTime() && !target.isUseTotalPunishTime()) {
                totalIntervalEqualScore = 1;
            } else if (!this.isUseTotalPunishTime() && target.isUseTotalPunishTime()) {
                totalIntervalEqualScore = -1;
            } else if (this.isUseTotalPunishTime() || target.isUseTotalPunishTime()) {
                totalIntervalEqualScore = (int) (target.getTotalIntervalMillis() - this.getTotalIntervalMillis());
            } else {
                totalIntervalEqualScore = 0;
            }

            if (totalIntervalEqualScore == Integer.MIN_VALUE) {
                globalEqualMsg.add(GetAwayApplication.getContext().getString(R.string.punish_situation_cumulative_play_time));
            } else if (totalIntervalEqualScore > 0) {
                globalWinMsg.add(GetAwayApplication.getContext().getString(R.string.punish_situation_cumulative_play_time));
            } else if (totalIntervalEqualScore < 0) {
                globalLoseMsg.add(GetAwayApplication.getContext().getString(R.string.punish_situation_cumulative_play_time));
            }

            // 应用集合的比较结果
            StrickCompareResult monitorCompareResult = null;
            // The two lists are loaded and compared only when their ids differ; identical ids
            // score 0 without loading.
            if (this.getMonitorBlackListSaverId() != target.getMonitorBlackListSaverId()) {
                MonitorBlackListSaver thisMonitorBlack = MonitorBlackListSaver.loadMonitorBlackList(this.getMonitorBlackListSaverId());
                MonitorBlackListSaver targetMonitorBlack = MonitorBlackListSaver.loadMonitorBlackList(target.getMonitorBlackListSaverId());
                monitorCompareResult = thisMonitorBlack.compareStrick(targetMonitorBlack, true, false);
                monitorEqualScore = monitorCompareResult.getTotalScore();
            } else {
                monitorEqualScore = 0;
            }

            // When the list comparison has its own messages, up to five of them joined with commas
            // replace the generic list text.
            if (monitorEqualScore == Integer.MIN_VALUE) {
                if (CollectionUtils.isEmpty(monitorCompareResult.getEqualMessages())) {
                    globalEqualMsg.add(GetAwayApplication.getContext().getString(R.string.punish_situation_list));
                } else {
                    globalEqualMsg.add(GetAwayApplication.getContext().getString(R.string.punish_situation_list_prefix,
                            StringUtil.joinLimited(",", 5, monitorCompareResult.getEqualMessages())));
                }
            } else if (monitorEqualScore > 0) {
                if (CollectionUtils.isEmpty(monitorCompareResult.getWinMessages())) {
                    globalWinMsg.add(GetAwayApplication.getContext().getString(R.string.punish_situation_list));
                } else {
                    globalWinMsg.add(GetAwayApplication.getContext().getString(R.string.punish_situation_list_prefix,
                            StringUtil.joinLimited(",", 5, monitorCompareResult.getWinMessages())));
                }
            } else if (monitorEqualScore < 0) {
                if (CollectionUtils.isEmpty(monitorCompareResult.getLoseMessages())) {
                    globalLoseMsg.add(GetAwayApplication.getContext().getString(R.string.punish_situation_list));
                } else {
                    globalLoseMsg.add(GetAwayApplication.getContext().getString(R.string.punish_situation_list_prefix,
                            StringUtil.joinLimited(",", 5, monitorCompareResult.getLoseMessages())));
                }
            }

            // Runs only when the global open-condition switch (on by default) and its in-monitor
            // switch (off by default) are both on; otherwise this aspect scores 0.
            if (PreferenceUtil.getBoolean("both_tag_open_condition_switch", true)
                    && PreferenceUtil.getBoolean("both_tag_open_condition_switch_in_monitor_screen_on", false)) {
                long myConditionId = this.getOpenConditionInMonitorListSaverId();
                long targetConditionId = target.getOpenConditionInMonitorListSaverId();
                // This compares the in-monitor condition ids of both sides. An id of 0 on one
                // side means that side loses or wins outright.
                if (myConditionId == targetConditionId) {
                    openConditionEqualScore = 0;
                } else if (myConditionId == 0) {
                    openConditionEqualScore = -1;
                    globalLoseMsg.add(GetAwayApplication.getContext().getString(R.string.punish_situation_handler_start_condition));
                } else if (targetConditionId == 0) {
                    openConditionEqualScore = 1;
                    globalWinMsg.add(GetAwayApplication.getContext().getString(R.string.punish_situation_handler_start_condition));

                } else {
                    // For two distinct nonzero ids, both condition lists are loaded. An
                    // undecidable total keeps MIN_VALUE; otherwise the intensity score, not the
                    // total score, becomes this aspect's score.
                    OpenConditionListSaver condition1 = OpenConditionListSaver.loadOpenConditionListSaver(myConditionId);
                    OpenConditionListSaver condition2 = OpenConditionListSaver.loadOpenConditionListSaver(targetConditionId);
                    StrickCompareResult conditionCompareResult = condition1.compareStrick(condition2, false, true);
                    if (conditionCompareResult.getTotalScore() == Integer.MIN_VALUE) {
                        globalEqualMsg.addAll(conditionCompareResult.getEqualMessages());
                        openConditionEqualScore = Integer.MIN_VALUE;
                    } else {
                        openConditionEqualScore = conditionCompareResult.getIntensityScore();
                        if (openConditionEqualScore > 0) {
                            globalWinMsg.addAll(conditionCompareResult.getWinMessages());
                        } else if (openConditionEqualScore == Integer.MIN_VALUE) {
                            globalEqualMsg.addAll(conditionCompareResult.getEqualMessages());
                        } else if (openConditionEqualScore < 0) {
                            globalLoseMsg.addAll(conditionCompareResult.getLoseMessages());
                        }
                    }
                }
            } else {
                openConditionEqualScore = 0;
            }
        }
        // Any undecidable aspect makes the whole result undecidable. For example, interval 1,
        // punish 1, total 3,600,000 and the rest 0 sum to 3,600,002, while interval 1 with punish
        // -1 gives Integer.MIN_VALUE.
        if (totalIntervalEqualScore != Integer.MIN_VALUE
                && intervalEqualScore != Integer.MIN_VALUE
                && punishEqualScore != Integer.MIN_VALUE
                && monitorEqualScore != Integer.MIN_VALUE
                && appEqualScore != Integer.MIN_VALUE
                && whiteListEqualScore != Integer.MIN_VALUE
                && openConditionEqualScore != Integer.MIN_VALUE) {
            if (totalIntervalEqualScore == 0 && intervalEqualScore == 0 && punishEqualScore == 0 && monitorEqualScore == 0
                    && appEqualScore == 0 && whiteListEqualScore == 0 && openConditionEqualScore == 0) {
                totalScore = 0;
            } else if ((totalIntervalEqualScore >= 0 && intervalEqualScore >= 0 && punishEqualScore >= 0
                    && monitorEqualScore >= 0 && appEqualScore >= 0 && whiteListEqualScore >= 0 && openConditionEqualScore >= 0)
                    || (totalIntervalEqualScore <= 0 && intervalEqualScore <= 0 && punishEqualScore <= 0
                    && monitorEqualScore <= 0 && appEqualScore <= 0 && whiteListEqualScore <= 0 && openConditionEqualScore <= 0)) {
                // 当都为正或都为负时，全局得分可累计
                totalScore = totalIntervalEqualScore
                        + intervalEqualScore
                        + punishEqualScore
                        + monitorEqualScore
                        + appEqualScore
                        + whiteListEqualScore
                        + openConditionEqualScore;
            } else {
                // 有胜有负时无法判断
                totalScore = Integer.MIN_VALUE;
            }
        } else {
            totalScore = Integer.MIN_VALUE;
        }

        // The merged score and messages are added to the base comparison taken at the start of the
        // method.
        return strickCompareResult.addIntensity(totalScore, globalEqualMsg, globalWinMsg, globalLoseMsg);
    }

    /**
     * Requires exactly the same class and equal base fields, then compares every field of this
     * class, including the deprecated ones. So two rules with the same millisecond values but
     * different legacy strings are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        PunishSituationHandler that = (PunishSituationHandler) o;
        return useMaxPunishTime == that.useMaxPunishTime
                && useTotalPunishTime == that.useTotalPunishTime
                && useIntervalPunishTime == that.useIntervalPunishTime
                && priority == that.priority
                && ignoreWhiteList == that.ignoreWhiteList
                && ObjectUtils.equals(punish, that.punish)
                && ObjectUtils.equals(punishMillis, that.punishMillis)
                && ObjectUtils.equals(interval, that.interval)
                && ObjectUtils.equals(intervalMillis, that.intervalMillis)
                && ObjectUtils.equals(totalInterval, that.totalInterval)
                && ObjectUtils.equals(totalIntervalMillis, that.totalIntervalMillis)
                && ObjectUtils.equals(monitorWhiteId, that.monitorWhiteId)
                && ObjectUtils.equals(monitorBlackId, that.monitorBlackId)
                && ObjectUtils.equals(openConditionIdInMonitor, that.openConditionIdInMonitor)
                && ObjectUtils.equals(name, that.name);
    }

    @Deprecated
    public String getInterval() {
        return interval;
    }

    public String getIntervalDesc() {
        return TimeUtil.formatElapsed(getIntervalMillis());
    }

    /**
     * Falls back to the legacy minutes without caching, so "15" gives 900,000. Unlike
     * getTotalIntervalMillis, a non-numeric legacy string makes Long.valueOf throw
     * NumberFormatException.
     */
    public Long getIntervalMillis() {
        return intervalMillis == null ? Long.valueOf(getInterval()) * 60000 : intervalMillis;
    }

    public Long getMonitorBlackId() {
        return monitorBlackId;
    }

    /**
     * An explicit id wins. Otherwise VIP or SVIP users get the default stored in preferences (1 if
     * absent), and everyone else gets list 1.
     */
    public long getMonitorBlackListSaverId() {
        return monitorBlackId != null ?
                monitorBlackId
                : BaseSituationHandler.isVIPOrSVIP() ? PreferenceUtil.getLong("both_tag_default_monitor_app_list_id", 1L) : 1L;
    }

    public String getMonitorWhiteId() {
        return monitorWhiteId;
    }

    public String getName() {
        return name;
    }

    /**
     * The effective id that compareStrick uses, excluded from JSON; the raw field goes through
     * getOpenConditionMonitorId instead. In compareStrick an id of 0 is handled specially, while
     * the -1 default is compared like any other id.
     */
    @JSONField(deserialize = false, serialize = false)
    public long getOpenConditionInMonitorListSaverId() {
        return openConditionIdInMonitor != null ?
                openConditionIdInMonitor
                : getDefaultOpenConditionInMonitorListSaverId();
    }

    /**
     * The getter and setter carry the same key, so JSON stores the nullable raw id and not the
     * resolved default.
     */
    @JSONField(name = OPEN_CONDITION_ID_IN_MONITOR)
    public Long getOpenConditionMonitorId() {
        return openConditionIdInMonitor;
    }

    public int getPriority() {
        return priority;
    }

    @Deprecated
    public String getPunish() {
        return punish;
    }

    public String getPunishDesc() {
        return TimeUtil.formatElapsed(getPunishMillis());
    }

    public Long getPunishMillis() {
        // Same legacy fallback as getIntervalMillis, using punish, so "15" gives 900,000.
        return punishMillis == null ? Long.valueOf(getPunish()) * 60000 : punishMillis;
    }

    @JSONField(deserialize = false, serialize = false)
    public boolean isInvalid() {
        // The rule is invalid when start sorts after end per TimeUtil.compareTimes; equal times
        // count as valid.
        return TimeUtil.compareTimes(start, end) > 0;
    }

    @Deprecated
    public String getTotalInterval() {
        return totalInterval;
    }

    public String getTotalIntervalDesc() {
        return TimeUtil.formatElapsed(getTotalIntervalMillis());
    }

    /**
     * Parses the legacy minutes once and caches the result in totalIntervalMillis. After that,
     * setTotalInterval no longer changes what this returns unless setTotalIntervalMillis(null)
     * clears the cache. "120" gives 7,200,000, and a non-numeric string gives 0; multiplying by
     * 60000L keeps the product in long.
     */
    public Long getTotalIntervalMillis() {
        if (totalIntervalMillis == null) {
            Long minutes;
            try {
                minutes = Integer.parseInt(getTotalInterval()) * 60000L;
            } catch (NumberFormatException e) {
                minutes = 0L;
            }
            totalIntervalMillis = minutes;
        }
        return totalIntervalMillis;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public String getWeekdayDescribe() {
        // Replaces the label of WeekDay.NULL in the base description with the punish_one_time_desc
        // string.
        return super.getWeekdayDescribe().replace(WeekDay.NULL.getWeekDayCH(), GetAwayApplication.getContext().getString(R.string.punish_one_time_desc));
    }

    /**
     * Hashes the same fields that equals compares, which keeps the two consistent.
     */
    @Override
    public int hashCode() {
        return ObjectUtils.hash(super.hashCode(), punish, punishMillis, interval, intervalMillis, totalInterval, totalIntervalMillis, monitorWhiteId,
                monitorBlackId, openConditionIdInMonitor, name, useMaxPunishTime, useTotalPunishTime, useIntervalPunishTime, priority, ignoreWhiteList);
    }

    public boolean isIgnoreWhiteList() {
        return ignoreWhiteList;
    }

    public boolean isUseIntervalPunishTime() {
        return useIntervalPunishTime;
    }

    @Deprecated
    public boolean isUseMaxPunishTime() {
        return useMaxPunishTime;
    }

    public boolean isUseTotalPunishTime() {
        return useTotalPunishTime;
    }

    @JSONField(deserialize = false, serialize = false)
    public boolean isUsingSelectedDefaultBlackListList() {
        // True when no explicit list id is stored, so the default from getMonitorBlackListSaverId
        // applies; excluded from JSON.
        return monitorBlackId == null;
    }

    @JSONField(deserialize = false, serialize = false)
    public boolean isUsingSelectedDefaultOpenConditionInMonitorList() {
        // True when no explicit in-monitor condition id is stored, so the preference-based default
        // applies.
        return openConditionIdInMonitor == null;
    }

    @Override
    public CloudSyncable newHandlerSaver() {
        return new PunishHandlerSaver();
    }

    public void setIgnoreWhiteList(boolean ignoreWhiteList) {
        this.ignoreWhiteList = ignoreWhiteList;
    }

    @Deprecated
    public void setInterval(String interval) {
        // 最小限制1分钟
        try {
            // Non-numeric input is replaced too: "0", "-5" and "abc" all become "1", while "20" is
            // kept. setPunish applies no such check.
            int res = Integer.parseInt(interval);
            if (res <= 0) {
                interval = "1";
            }
        } catch (NumberFormatException e) {
            interval = "1";
        }
        this.interval = interval;
    }

    public void setIntervalMillis(Long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public void setMonitorBlackId(Long monitorBlackId) {
        this.monitorBlackId = monitorBlackId;
    }

    public void setMonitorWhiteId(String monitorWhiteId) {
        this.monitorWhiteId = monitorWhiteId;
    }

    public void setName(String name) {
        this.name = name;
    }

    @JSONField(name = OPEN_CONDITION_ID_IN_MONITOR)
    public void setOpenConditionMonitorId(Long openConditionIdInMonitor) {
        this.openConditionIdInMonitor = openConditionIdInMonitor;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Deprecated
    public void setPunish(String punish) {
        this.punish = punish;
    }

    public void setPunishMillis(Long punishMillis) {
        this.punishMillis = punishMillis;
    }

    @Deprecated
    public void setTotalInterval(String totalInterval) {
        // 最小限制1分钟
        try {
            // As in setInterval, zero, negative or non-numeric minutes are stored as "1".
            int res = Integer.parseInt(totalInterval);
            if (res <= 0) {
                totalInterval = "1";
            }
        } catch (NumberFormatException e) {
            totalInterval = "1";
        }
        this.totalInterval = totalInterval;
    }

    public void setTotalIntervalMillis(Long totalIntervalMillis) {
        this.totalIntervalMillis = totalIntervalMillis;
    }

    public void setUseIntervalPunishTime(boolean useIntervalPunishTime) {
        this.useIntervalPunishTime = useIntervalPunishTime;
    }

    @Deprecated
    public void setUseMaxPunishTime(boolean useMaxPunishTime) {
        this.useMaxPunishTime = useMaxPunishTime;
    }

    public void setUseTotalPunishTime(boolean useTotalPunishTime) {
        this.useTotalPunishTime = useTotalPunishTime;
    }

    @Override
    public String toJson() {
        return SituationUtil2.toJson(this);
    }

    @Override
    public String toString() {
        // The name appears in parentheses only when it is non-empty. With both flags set, one
        // string covers interval, lock and cumulative limit. Otherwise the cumulative text is used
        // when useTotalPunishTime is set, and the interval and lock text in every other case,
        // including when neither flag is set.
        String title = String.format(GetAwayApplication.getContext().getString(R.string.situation_handler_to_string), !TextUtils.isEmpty(name) ? "(" + name + ")" : "", start, end);
        if (useTotalPunishTime && useIntervalPunishTime) {
            String description = BaseSituationHandler.ToDBC(String.format(
                    GetAwayApplication.getContext().getString(R.string.punish_situation_total_play1),
                    title, getIntervalDesc(), getPunishDesc(), getTotalIntervalDesc()));
            return description;
        } else {
            String second = useTotalPunishTime ? String.format(GetAwayApplication.getContext().getString(R.string.punish_situation_cumulative_play2), getTotalIntervalDesc())
                    : String.format(GetAwayApplication.getContext().getString(R.string.punish_situation_cumulative_play3), getIntervalDesc(), getPunishDesc());
            String description = BaseSituationHandler.ToDBC(String.format(
                    GetAwayApplication.getContext().getString(R.string.punish_situation_cumulative_play1), title, second));
            return description;
        }
    }

    public void upDate(List<WeekDay> weekDays, String startString, String endString) {
        // Replaces only the week list and the time window; the durations and flags keep their
        // current values.
        this.weekDay = weekDays;
        this.start = startString;
        this.end = endString;
    }

    @Override
    public int getHandlerPriority() {
        // A fixed value for this handler type, independent of the user-set priority field.
        return 200;
    }

    @Override
    @Nullable
    @JSONField(deserialize = false, serialize = false)
    public CalendarDay getNextEffectDay() {
        // Excluded from JSON; the result may be null, as the annotation states.
        return SituationUtil2.getNextCalendarDay(this);
    }

    @Override
    public void scheduleOneTimeJobReserveSetting() {
        SituationUtil2.scheduleReserve(this);
    }

    @NonNull
    @Override
    public PunishSituationHandler clone() {
        // On CloneNotSupportedException the stack trace is printed and null is returned.
        try {
            return (PunishSituationHandler) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
