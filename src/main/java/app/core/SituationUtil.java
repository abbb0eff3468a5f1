/*
 * Static helpers for four kinds of situation: sleep, pomodoro, punish and app monitor. They decide
 * whether a new or edited situation would be weaker than situations that are already locked in,
 * compare and overlap time ranges that carry weekdays and holiday/workday flags, and load preset
 * situations from JSON assets. Conflict checking runs from showConflictDialog into
 * collectConflicts. That method reads the singleton managers, filters each candidate through
 * isBlockedNow (which keys it via getHandlerKey), and then compares strictness directly or through
 * isOverlapping and indexSettingsByPackage. The class keeps no state of its own; everything it
 * shares lives in the managers and savers it queries.
 */
package app.core;

import com.pl.getaway.situation.sleep.SleepSituationAdapter;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.punishview.PunishWhiteListDefaultSettingCard;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.db.AppCategorySaver;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.db.setting.PunishWhiteListSaver;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.StrickCompareResult;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.situation.sleep.SleepSituationHandler;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.LanguageUtils;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.util.WeekDay;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stateless utility class; every member is static and works on situation handlers passed in or
 * fetched from the manager singletons.
 */
public class SituationUtil {
    // 冲突检查
    public static Pair<List<SituationHandler>, String> collectConflicts(BaseSituationHandler handler, boolean isPomodoroCheck, boolean isSleepCheck, boolean isPunishCheck, boolean isMonitorCheck) {
        // Conflicts are gathered in three passes: sleep and pomodoro handlers, then punish
        // handlers, then monitor items. Each pass is enabled by its own flag. The returned pair
        // holds the conflicting existing situations and at most one explanation string.
        List<SituationHandler> conflicts = new ArrayList<>();
        List<BaseSituationHandler> handlers = new ArrayList<>();
        // Stays null until some conflict produces a non-empty reason list, so only the first
        // explainable conflict shapes the message. Later conflicts are still added to the list.
        String compareStrickResultMessage = null;
        // 加入睡眠情景和番茄钟
        if (isSleepCheck)
            handlers.addAll(SleepSituationManager.getInstance().getHandlersCopy());
        if (isPomodoroCheck)
            handlers.addAll(PomodoroSituationManager.getInstance().getHandlers());
        // Sleep handlers come before pomodoro handlers in this list, so when both produce reasons,
        // a sleep conflict's reasons win the message.
        for (BaseSituationHandler baseSituationHandler : handlers) {
            // 1. 只有是当前可以生效的，才能冲突
            if (!isBlockedNow(baseSituationHandler))
                continue;
            // 2. 如果新情景比旧情景在最严格程度上还要弱一点点，则为冲突
            StrickCompareResult result = handler.compareStrick(baseSituationHandler);
            // An existing situation counts as a conflict only if all of these hold: it is in use;
            // it is not a pomodoro whose auto-start is off (manually started pomodoros are
            // ignored); the comparison carries a time score; and the new handler's intensity comes
            // out negative against it.
            if (baseSituationHandler.isIsusing() && !(baseSituationHandler instanceof PomodoroSituationHandler && !((PomodoroSituationHandler) baseSituationHandler).isAutoStart()) && result.hasTimeScore() && result.isIntensityNegative()) {
                // 都是不允许取消的生效中的情景
                conflicts.add(baseSituationHandler);
                // 记录冲突原因
                if (compareStrickResultMessage == null) {
                    // Reasons where the new situation loses are preferred. The "equal" reasons are
                    // used only when no lose reasons exist, and they get a different prefix. For
                    // two reasons "A" and "B", the joined text holds A, a newline with indented "
                    // - ", then B.
                    List<String> reasons = result.getLoseMessagesExcludingLimit();
                    if (!CollectionUtils.isEmpty(reasons)) {
                        compareStrickResultMessage = GetAwayApplication.getInstance().getString(R.string.situation_util_weakers_prefix) + StringUtil.join("\n\t\t - ", reasons);
                    }
                    if (compareStrickResultMessage == null) {
                        reasons = result.getEqualMessagesExcludingLimit();
                        if (!CollectionUtils.isEmpty(reasons)) {
                            compareStrickResultMessage = GetAwayApplication.getInstance().getString(R.string.situation_util_reasons_prefix) + StringUtil.join("\n\t\t - ", reasons);
                        }
                    }
                }
            }
        }
        // 加入惩罚情景
        if (isPunishCheck) {
            // Punish handlers follow the same rule as above, but without the pomodoro auto-start
            // exclusion and with an extra priority filter when the new handler is itself a punish
            // situation.
            for (PunishSituationHandler punishSituationHandler : PunishHandlerManager.getInstance().getHandlersCopy()) {
                // 1. 只有是当前可以生效的，才能冲突
                if (!isBlockedNow(punishSituationHandler))
                    continue;
                // 2. 新情景也是惩罚情景时，优先级低于旧惩罚则跳过
                PunishSituationHandler newPunishHandler = null;
                if (handler instanceof PunishSituationHandler) {
                    newPunishHandler = (PunishSituationHandler) handler;
                }
                // A new punish handler whose numeric priority is smaller than the existing one's
                // never conflicts with it. Equal priorities still go on to the strictness
                // comparison.
                if (newPunishHandler != null && (newPunishHandler.getPriority() < punishSituationHandler.getPriority())) {
                    continue;
                }
                // 3. 如果新情景在最严格程度上弱一点，则为冲突
                StrickCompareResult result = handler.compareStrick(punishSituationHandler);
                // Unlike the sleep and pomodoro pass, there is no auto-start check here; any
                // in-use, currently blocked punish handler can conflict.
                if (punishSituationHandler.isIsusing() && result.hasTimeScore() && result.isIntensityNegative()) {
                    // 都是不允许取消的生效中的情景
                    conflicts.add(punishSituationHandler);
                    // 记录冲突原因
                    if (compareStrickResultMessage == null) {
                        List<String> reasons = result.getLoseMessagesExcludingLimit();
                        if (!CollectionUtils.isEmpty(reasons)) {
                            compareStrickResultMessage = GetAwayApplication.getInstance().getString(R.string.situation_util_weakers_prefix) + StringUtil.join("\n\t\t - ", reasons);
                        }
                        if (compareStrickResultMessage == null) {
                            reasons = result.getEqualMessagesExcludingLimit();
                            if (!CollectionUtils.isEmpty(reasons)) {
                                compareStrickResultMessage = GetAwayApplication.getInstance().getString(R.string.situation_util_reasons_prefix) + StringUtil.join("\n\t\t - ", reasons);
                            }
                        }
                    }
                }
            }
        }
        // 加入监控情景
        if (isMonitorCheck) {
            // Monitor items are compared per app, so the new handler's white list, and its black
            // list for punish handlers, are first indexed by package and category. That way each
            // monitored app can look up its related entries directly.
            List<AppMonitorItem> monitorItems = MonitorManager.getInstance().getHandlers();
            // Maps a package name to the set of category keys it belongs to; it is used both to
            // index the lists and to look up each monitored app.
            Map<String, Set<String>> appCategory = AppCategorySaver.queryAllAppCategoryMap();
            PunishWhiteListSaver punishWhiteListSaver = PunishWhiteListSaver.loadPunishWhiteList(handler.getPunishWhiteListSaverId());
            // 先构建一个新情景的白名单列表
            List<MonitorBlackListSaver.AdvancedBlackSetting> punishWhiteListAdvancedSettings = punishWhiteListSaver.convertToAdvancedSetting();
            // 将新情景的白名单按照包名索引
            Map<String, List<MonitorBlackListSaver.AdvancedBlackSetting>> newWhiteListMap = new HashMap<>();
            // Advanced settings are used when available. Otherwise the plain package list is
            // turned into settings flagged as white-list entries, carrying only the package name.
            if (punishWhiteListAdvancedSettings != null) {
                indexSettingsByPackage(appCategory, punishWhiteListAdvancedSettings, newWhiteListMap);
            } else {
                List<String> punishWhiteListStrings = punishWhiteListSaver.convertToList();
                List<MonitorBlackListSaver.AdvancedBlackSetting> settingList = new ArrayList<>(punishWhiteListStrings.size());
                if (!CollectionUtils.isEmpty(punishWhiteListStrings)) {
                    for (String str : punishWhiteListStrings) {
                        MonitorBlackListSaver.AdvancedBlackSetting s = new MonitorBlackListSaver.AdvancedBlackSetting();
                        s.packageName = str;
                        s.whiteList = true;
                        settingList.add(s);
                    }
                    indexSettingsByPackage(appCategory, settingList, newWhiteListMap);
                }
            }
            // Both stay null for non-punish handlers, and step 4 below is skipped entirely when
            // newBlackList is null.
            List<MonitorBlackListSaver.AdvancedBlackSetting> newBlackList = null;
            Map<String, List<MonitorBlackListSaver.AdvancedBlackSetting>> newBlackListMap = null;
            if (handler instanceof PunishSituationHandler) {
                MonitorBlackListSaver monitorBlackListSaver = MonitorBlackListSaver.loadMonitorBlackList(((PunishSituationHandler) handler).getMonitorBlackListSaverId());
                newBlackList = monitorBlackListSaver.convertToAdvancedSetting();
                newBlackListMap = new HashMap<>();
                // If the saver yields no advanced settings, the map stays empty but non-null,
                // while newBlackList is null and step 4 does not run.
                if (newBlackList != null) {
                    indexSettingsByPackage(appCategory, newBlackList, newBlackListMap);
                }
            }
            // A monitor item must pass four filters before any list comparison: it is blocked now,
            // it is in use, its time range overlaps the new handler, and it has a setting with a
            // package name.
            for (AppMonitorItem monitorItem : monitorItems) {
                // 1. 只有是当前可以生效的，才能冲突
                if (!isBlockedNow(monitorItem))
                    continue;
                // 2. 未启用的不冲突
                if (!monitorItem.isIsusing())
                    continue;
                // 3. 如果时间范围不冲突，则无所谓
                if (!isOverlapping(monitorItem, handler)) {
                    continue;
                }
                // 构造一个单个的名单情景
                MonitorBlackListSaver.AdvancedBlackSetting monitorBlackSetting = monitorItem.getSetting();
                // Without a package name there is no key to look up in the indexed maps, so the
                // item cannot be compared.
                if (monitorBlackSetting == null || monitorBlackSetting.packageName == null)
                    continue;
                // 4. 新情景为惩罚情景时，对比其黑名单与监控设置
                if (newBlackList != null) {
                    // Looking up by category returns both entries keyed directly by that category
                    // and entries for any other package filed under it. Black-list entries for a
                    // different app in the same category are therefore compared too.
                    List<MonitorBlackListSaver.AdvancedBlackSetting> oldBlackSettings = new ArrayList<>();
                    // 找出新情景黑名单中与当前monitor package 相关的记录
                    CollectionUtils.addAll(oldBlackSettings, newBlackListMap.get(monitorBlackSetting.packageName));
                    // 也添加该应用所属分类的名单记录
                    if (appCategory.containsKey(monitorBlackSetting.packageName)) {
                        Set<String> categories = appCategory.get(monitorBlackSetting.packageName);
                        for (String category : categories) {
                            CollectionUtils.addAll(oldBlackSettings, newBlackListMap.get(category));
                        }
                    }
                    // 遍历名单，查看黑白名单关系
                    if (!CollectionUtils.isEmpty(oldBlackSettings)) {
                        for (MonitorBlackListSaver.AdvancedBlackSetting oldBlackSetting : oldBlackSettings) {
                            // The conflict test here is the intensity sign alone; no time score is
                            // required, because time overlap was already checked in step 3.
                            StrickCompareResult strickCompareResult = oldBlackSetting.compareStrick(monitorBlackSetting, false, false, false);
                            if (strickCompareResult.isIntensityNegative()) {
                                conflicts.add(monitorItem);
                                if (compareStrickResultMessage == null) {
                                    // The label appended to the message uses the matching black
                                    // entry's own package name, which may differ from the
                                    // monitored app when the entry was found through a shared
                                    // category.
                                    compareStrickResultMessage = String.format(GetAwayApplication.getInstance().getString(R.string.situation_util_weaker_settings), GetAwayApplication.getInstance().getString(R.string.situation_app_combo_weaker) + AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), oldBlackSetting.packageName));
                                }
                            }
                        }
                    }
                }
                // 5. 对比监控设置与新情景的白名单
                List<MonitorBlackListSaver.AdvancedBlackSetting> oldWhiteSettings = new ArrayList<>();
                // 找出新情景白名单中与当前monitor package 相关的记录
                CollectionUtils.addAll(oldWhiteSettings, newWhiteListMap.get(monitorBlackSetting.packageName));
                // 也添加该应用所属分类的名单记录
                if (appCategory.containsKey(monitorBlackSetting.packageName)) {
                    // The category expansion mirrors the black-list branch, so white-list entries
                    // for other apps in the same category are also compared against this monitor
                    // setting.
                    Set<String> categories = appCategory.get(monitorBlackSetting.packageName);
                    for (String category : categories) {
                        CollectionUtils.addAll(oldWhiteSettings, newWhiteListMap.get(category));
                    }
                }
                if (!CollectionUtils.isEmpty(oldWhiteSettings)) {
                    for (MonitorBlackListSaver.AdvancedBlackSetting oldWhiteSetting : oldWhiteSettings) {
                        // The white list's default VPN and notice-filter values are passed in, so
                        // entries without their own values are judged with those defaults.
                        int compareExceptVpnAndNotice = monitorBlackSetting.monitorBlackCompareStrickWithPunishWhite(oldWhiteSetting, punishWhiteListSaver.getAppDefaultVpnConnectable(), punishWhiteListSaver.getAppDefaultFilterNotice());
                        // A positive result or the Integer.MIN_VALUE sentinel marks a conflict.
                        // Zero and negative results other than MIN_VALUE do not.
                        if (compareExceptVpnAndNotice > 0 || compareExceptVpnAndNotice == Integer.MIN_VALUE) {
                            conflicts.add(monitorItem);
                            if (compareStrickResultMessage == null) {
                                // Only the first conflict of the whole call sets the message; if
                                // an earlier pass already set it, this text is dropped.
                                compareStrickResultMessage = String.format(GetAwayApplication.getInstance().getString(R.string.situation_util_weaker_settings), GetAwayApplication.getInstance().getString(R.string.situation_lock_whitelist_weaker) + AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), oldWhiteSetting.packageName));
                            }
                        }
                    }
                }

            }
        }
        // The second element can be null even when conflicts exist, for example when every
        // conflicting comparison returned empty reason lists.
        return Pair.create(conflicts, compareStrickResultMessage);
    }

    // 找到第一次生效的星期几
    public static WeekDay resolveStartWeekDay(SituationHandler situationHandler) {
        // All times are turned into minutes since midnight, so "23:30" becomes 1410 and "07:00"
        // becomes 420; the result is the weekday on which the current or next occurrence of the
        // range began or will begin.
        int nowMinutes = TimeRangeUtil.getHour(TimeUtil.formatCurrentTime()) * 60 + TimeRangeUtil.getMinute(TimeUtil.formatCurrentTime());
        int startMinute = TimeRangeUtil.getHour(situationHandler.getStart()) * 60 + TimeRangeUtil.getMinute(situationHandler.getStart());
        int endMinute = TimeRangeUtil.getHour(situationHandler.getEnd()) * 60 + TimeRangeUtil.getMinute(situationHandler.getEnd());
        // 1. 跨天时间段
        if (situationHandler.isOverADay()) {
            // 当前时间在跨天时间段的后半部分
            if (nowMinutes < endMinute) {
                // Now is in the morning tail of an overnight range. For 23:00–07:00 at 02:00 (120
                // < 420), a range counted from its end day belongs to today; otherwise it started
                // yesterday.
                if (situationHandler.isFromEnd())
                    return WeekDay.values()[TimeUtil.getCurrentWeekDayIndex()];
                else
                    return WeekDay.values()[TimeUtil.getCurrentWeekDayIndex()].getLastDay();
            } else {
                // Now is at or after the end minute, so the next overnight occurrence starts
                // tonight. It is labelled tomorrow when counted from the end day, and today
                // otherwise.
                if (situationHandler.isFromEnd())
                    return WeekDay.values()[TimeUtil.getCurrentWeekDayIndex()].getNextDay();
                else
                    return WeekDay.values()[TimeUtil.getCurrentWeekDayIndex()];
            }
        }
        // 2. 未跨天的时间段
        else {
            // 如果当前时间在时间段之后，那么是明天的这个时间段
            if (nowMinutes > endMinute) {
                // For 09:00–17:00 at 18:00 (1080 > 1020) the next occurrence is tomorrow. At
                // exactly 17:00 the comparison is strict, so it is still today.
                return WeekDay.values()[TimeUtil.getCurrentWeekDayIndex()].getNextDay();
            } else {
                return WeekDay.values()[TimeUtil.getCurrentWeekDayIndex()];
            }
        }
    }

    /**
     * 对比两个时间段的关系，返回值：
     * 1. 如果S1和S2不重叠，或放假日设置不兼容，则返回 Integer.MAX_VALUE；
     * 2. 如果S1与S2相同，则返回 0；
     * 3. 其它可比较的情况，返回带符号的差值；
     * 4. 不兼容的交错状态，则返回 Integer.MIN_VALUE
     */
    public static int compareTimeRange(SituationHandler b1, SituationHandler b2) {
        // 不重叠则无可比性
        if (!isOverlapping(b1, b2)) {
            return Integer.MAX_VALUE;
        }
        // Time and day relations are scored separately: result carries the start/end comparison
        // and score carries the weekday and holiday relation. They are combined at the end only
        // when their signs agree.
        String start1 = b1.getStart();
        String end1 = b1.getEnd();
        String start2 = b2.getStart();
        String end2 = b2.getEnd();
        // Only the signs of these two comparisons decide the branches; their magnitudes flow into
        // the returned difference.
        int startResult = TimeUtil.compareTimes(start1, start2);
        int endResult = TimeUtil.compareTimes(end1, end2);
        boolean overADay1 = b1.isOverADay();
        boolean overADay2 = b2.isOverADay();
        int result;

        // When both ranges are overnight, or both are not, their starts and ends can be compared
        // directly.
        if (overADay1 == overADay2) {
            // 都是跨天或者不跨天
            if (startResult != 0) {
                // Start and end differing in the same non-zero direction means the ranges are
                // staggered rather than nested, so the result is MIN_VALUE. Opposite signs, or an
                // equal end, give end minus start; for example startResult 1 and endResult -1 give
                // -2.
                if (startResult > 0) {
                    if (endResult > 0) {
                        return Integer.MIN_VALUE;
                    } else {
                        result = endResult - startResult;
                    }
                } else {
                    if (endResult < 0) {
                        return Integer.MIN_VALUE;
                    } else {
                        result = endResult - startResult;
                    }
                }
            } else {
                // Identical starts leave the end comparison alone to decide, so equal ranges give
                // 0.
                result = endResult;
            }
        } else {
            // 一个跨天，一个不跨天
            if (overADay1) {
                // An overnight b1 against a same-day b2 is biased one step toward b1 being longer.
                // A start comparison of 0 gives 1 and -1 gives 2; when b1 starts later, its end
                // must not be earlier, otherwise the result is MIN_VALUE.
                if (startResult <= 0) {
                    result = (-startResult) + 1;
                } else {
                    if (endResult < 0)
                        return Integer.MIN_VALUE;
                    result = endResult + 1;
                }
            } else if (overADay2) {
                // This mirrors the previous branch with the signs reversed, so an overnight b2
                // pushes the result at least one step negative.
                if (startResult >= 0) {
                    result = (-startResult) - 1;
                } else {
                    if (endResult > 0)
                        return Integer.MIN_VALUE;
                    result = endResult - 1;
                }
            } else {
                result = 0;
            }
        }
        // 都跨天但起算方式不同，则不兼容
        if (overADay1 == overADay2 && overADay1 && b1.isFromEnd() != b2.isFromEnd())
            return Integer.MIN_VALUE;
        // 计算一下日期的关系
        List<WeekDay> d1 = b1.getWeekDay();
        List<WeekDay> d2 = b2.getWeekDay();
        boolean isEvery1 = SituationUtil2.isEveryDay(d1);
        boolean isEvery2 = SituationUtil2.isEveryDay(d2);
        // 放假日的日期计算方式特殊，要归为几个状态
        int scoreVacation = 0;
        // Both next valid days are searched from today's calendar, so the holiday comparison below
        // depends on the current date.
        Calendar calendar = TimeUtil.today().getCalendar();
        Calendar nextValid1 = TimeRangeUtil.findNextValidDay(b1, calendar);
        Calendar nextValid2 = TimeRangeUtil.findNextValidDay(b2, calendar);
        // 1 表示不受放假日限制：无放假日设置且包含所有星期，或放假日与工作日都生效
        int vStatus1 = (((b1.isHoliday() || b1.isWorkday()) ? false : TimeUtil.containsAllWeekDays(d1)) || (b1.isHoliday() && b1.isWorkday())) ? 1 : 0;
        int vStatus2 = (((b2.isHoliday() || b2.isWorkday()) ? false : TimeUtil.containsAllWeekDays(d2)) || (b2.isHoliday() && b2.isWorkday())) ? 1 : 0;
        int score;
        // When only one side is unrestricted, that side is treated as covering more days, giving
        // +1 for b1 and -1 for b2.
        if (vStatus1 != 0 && vStatus2 != 0) {
            // 2个都不受放假日限制，算重叠
            score = 0;
        } else if (vStatus1 != 0) {
            score = 1;
        } else if (vStatus2 != 0) {
            score = -1;
        } else {
            // Differing holiday/workday flags stay comparable only when the unflagged side is
            // every-day and both next valid days fall on the same date. Otherwise the settings are
            // treated like non-overlapping ranges and the result is MAX_VALUE.
            if (b1.isHoliday() == b2.isHoliday() && b1.isWorkday() == b2.isWorkday()) {
                // 两者都没有放假日设置，或放假日设置一样
                scoreVacation = 0;
            } else if (!b1.isHoliday() && !b1.isWorkday() && isEvery1 && nextValid1 != null && nextValid1.equals(nextValid2)) {
                // 下一个生效日相同
                scoreVacation = -1;
            } else if (!b2.isHoliday() && !b2.isWorkday() && isEvery2 && nextValid2 != null && nextValid2.equals(nextValid1)) {
                // 下一个生效日相同
                scoreVacation = 1;
            } else {
                // 2个放假日设置不兼容
                return Integer.MAX_VALUE;
            }
            // 根据星期的包含关系计分，非每天且2者互不包含，则为不兼容
            if (isEvery1 && isEvery2) {
                score = scoreVacation;
            } else if (!isEvery1 && !isEvery2) {
                // For two explicit weekday lists, set containment decides: equal sets give 0, the
                // superset side gets the positive or negative point, and two lists where neither
                // contains the other are incompatible.
                if (d1.containsAll(d2) && d2.containsAll(d1)) {
                    score = 0;
                } else if (d1.containsAll(d2)) {
                    score = 1;
                } else if (d2.containsAll(d1)) {
                    score = -1;
                } else {
                    return Integer.MIN_VALUE;
                }
            } else if (isEvery1) {
                score = -1;
            } else if (isEvery2) {
                score = 1;
            } else {
                score = scoreVacation;
            }
        }
        // Both scores must point the same way. For example result -2 with score -1 returns -3,
        // result 2 with score 0 returns 2, and result 2 with score -1 returns MIN_VALUE.
        if (result == 0 && score == 0)
            return 0;
        if (result < 0 || score < 0) {
            if (result <= 0 && score <= 0)
                return result + score;
            return Integer.MIN_VALUE;
        } else {
            return result + score;
        }
    }

    /**
     * Reads a JSON array asset of pomodoro presets. The skip-presets flag, or any parse failure,
     * leaves the initial empty list as the result.
     */
    public static List<PomodoroSituationHandler> loadPomodoroHandlers(String name) {
        List<PomodoroSituationHandler> allHandlers = new ArrayList<>();
        // Checked before any asset access, so no file is read when presets are disabled.
        if (AppConfig.skipPresetSituations)
            return allHandlers;
        try {
            String s = readJsonAsset(name);
            allHandlers = JSON.parseArray(s, PomodoroSituationHandler.class);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return allHandlers;
    }

    /**
     * Same loading flow as the pomodoro variant, parsing punish situation presets.
     */
    public static List<PunishSituationHandler> loadPunishHandlers(String name) {
        List<PunishSituationHandler> allHandlers = new ArrayList<>();
        if (AppConfig.skipPresetSituations)
            return allHandlers;
        try {
            String s = readJsonAsset(name);
            allHandlers = JSON.parseArray(s, PunishSituationHandler.class);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return allHandlers;
    }

    /**
     * Same loading flow as the pomodoro variant, parsing sleep situation presets.
     */
    public static List<SleepSituationHandler> loadSleepHandlers(String name) {
        List<SleepSituationHandler> allHandlers = new ArrayList<>();
        if (AppConfig.skipPresetSituations)
            return allHandlers;
        try {
            String s = readJsonAsset(name);
            allHandlers = JSON.parseArray(s, SleepSituationHandler.class);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return allHandlers;
    }

    /**
     * Loads monitor presets and rewrites the package name they use for this app to the running
     * application's package name, so presets keep pointing at this app.
     */
    public static List<AppMonitorItem> loadMonitorHandlers(String name) {
        List<AppMonitorItem> monitorItems = new ArrayList<>();
        if (AppConfig.skipPresetSituations)
            return monitorItems;
        try {
            String s = readJsonAsset(name);
            monitorItems = JSON.parseArray(s, AppMonitorItem.class);
            // Any exception inside this loop is caught below after monitorItems was already
            // assigned, so a partly rewritten parsed list is returned rather than an empty one.
            for (AppMonitorItem appMonitorItem : monitorItems) {
                if (TextUtils.equals(appMonitorItem.getSetting().packageName, "com.pl.getaway.getaway")) {
                    appMonitorItem.getSetting().packageName = GetAwayApplication.getInstance().getPackageName();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return monitorItems;
    }

    /**
     * 将黑白名单按照key索引，key包含具体的package和分类
     */
    public static void indexSettingsByPackage(Map<String, Set<String>> appCategoryMap, List<MonitorBlackListSaver.AdvancedBlackSetting> settings, Map<String, List<MonitorBlackListSaver.AdvancedBlackSetting>> packagesMap) {
        // Appends into the caller's map and never clears it, so indexing the same list twice files
        // every entry twice. For a setting for package "a" in categories {"c1","c2"}, keys a, c1
        // and c2 each gain that setting.
        for (MonitorBlackListSaver.AdvancedBlackSetting advancedBlackSetting : settings) {
            // Entries without a package name have no key and are silently dropped from the index.
            if (advancedBlackSetting == null || advancedBlackSetting.packageName == null)
                continue;
            // 构建各自名单
            List<MonitorBlackListSaver.AdvancedBlackSetting> ss = packagesMap.get(advancedBlackSetting.packageName);
            // An existing list for the key is reused, so several settings for the same package or
            // category accumulate under one key.
            if (ss == null) {
                ss = new ArrayList<>();
            }
            ss.add(advancedBlackSetting);
            packagesMap.put(advancedBlackSetting.packageName, ss);
            // 构建分类名单
            if (appCategoryMap.containsKey(advancedBlackSetting.packageName)) {
                // The same setting object is shared by its package key and all of its category
                // keys; changing it through one key shows under the others.
                Set<String> categories = appCategoryMap.get(advancedBlackSetting.packageName);
                for (String category : categories) {
                    // 构建各自名单
                    List<MonitorBlackListSaver.AdvancedBlackSetting> ss2 = packagesMap.get(category);
                    if (ss2 == null) {
                        ss2 = new ArrayList<>();
                    }
                    ss2.add(advancedBlackSetting);
                    packagesMap.put(category, ss2);
                }
            }
        }
    }

    /**
     * 获取唯一key
     */
    public static String getHandlerKey(SituationHandler situationHandler) {
        // Returns null when the handler, its saver or the saver's id is missing. Callers such as
        // isBlockedNow pass that null on as the switch key.
        CloudSyncable handlerSaver = situationHandler == null ? null : situationHandler.getHandlerSaver();
        Long id = handlerSaver == null ? null : handlerSaver.getId();
        if (id == null)
            return null;
        //noinspection ConstantConditions
        if (situationHandler instanceof PunishSituationHandler) {
            // The instanceof order picks the first matching kind; handlers of any other type also
            // get null.
            return ReserveKeys.punishSwitchKey(id);
        } else if (situationHandler instanceof PomodoroSituationHandler) {
            return ReserveKeys.pomodoroSwitchKey(id);
        } else if (situationHandler instanceof SleepSituationHandler) {
            return ReserveKeys.sleepSwitchKey(id);
        } else if (situationHandler instanceof AppMonitorItem) {
            return ReserveKeys.appMonitorSwitchKey(id);
        }
        return null;
    }

    /**
     * Decides whether two situations can ever be active at the same moment. Weekday-and-time
     * geometry is used when neither has holiday/workday flags; otherwise endpoint containment is
     * checked for today. A holiday-only situation and a workday-only one, neither overnight, never
     * reach either check and always return false.
     */
    public static boolean isOverlapping(SituationHandler monitorItem, SituationHandler handler) {
        // 1. 同为放假日或同为工作日，需检查起止时间
        boolean checkTimePoints = (monitorItem.isHoliday() && handler.isHoliday()) || monitorItem.isWorkday() && handler.isWorkday();
        // 2. 都有放假日/工作日设置且有一方跨天，需检查起止时间
        if ((monitorItem.isHoliday() || monitorItem.isWorkday()) && (handler.isHoliday() || handler.isWorkday()) && (monitorItem.isOverADay() || handler.isOverADay())) {
            checkTimePoints = true;
        }
        // 3. 只有一方有放假日/工作日设置，需检查起止时间
        if (((monitorItem.isHoliday() || monitorItem.isWorkday()) && !(handler.isHoliday() || handler.isWorkday())) || ((handler.isHoliday() || handler.isWorkday()) && !(monitorItem.isHoliday() || monitorItem.isWorkday())))
            checkTimePoints = true;
        // 4. 都没有放假日/工作日设置，按星期和时间段计算
        if (!monitorItem.isHoliday() && !monitorItem.isWorkday() && !handler.isHoliday() && !handler.isWorkday()) {
            {
                // Ranges are laid out on a minute timeline across the week, with day i starting at
                // 1440 * i, and then tested for pairwise intersection.
                List<WeekDay> weekDays1 = monitorItem.getWeekDay();
                List<WeekDay> weekDays2 = handler.getWeekDay();
                int start1 = TimeRangeUtil.getHour(monitorItem.getStart()) * 60 + TimeRangeUtil.getMinute(monitorItem.getStart());
                int end1 = TimeRangeUtil.getHour(monitorItem.getEnd()) * 60 + TimeRangeUtil.getMinute(monitorItem.getEnd());
                int start2 = TimeRangeUtil.getHour(handler.getStart()) * 60 + TimeRangeUtil.getMinute(handler.getStart());
                int end2 = TimeRangeUtil.getHour(handler.getEnd()) * 60 + TimeRangeUtil.getMinute(handler.getEnd());
                // No weekdays, or the NULL marker, means a one-off situation; it is pinned to the
                // single weekday from resolveStartWeekDay.
                if (CollectionUtils.isEmpty(weekDays1) || weekDays1.contains(WeekDay.NULL)) {
                    weekDays1 = new ArrayList<>();
                    weekDays1.add(resolveStartWeekDay(monitorItem));
                }
                if (CollectionUtils.isEmpty(weekDays2) || weekDays2.contains(WeekDay.NULL)) {
                    weekDays2 = new ArrayList<>();
                    weekDays2.add(resolveStartWeekDay(handler));
                }
                // Adding 1440 makes overnight ranges continuous on the timeline. For example,
                // 23:00–07:00 becomes 1380 to 1860.
                if (monitorItem.isOverADay()) {
                    end1 += 24 * 60;
                }
                if (handler.isOverADay()) {
                    end2 += 24 * 60;
                }
                List<Pair<Integer, Integer>> dayTimeRanges1 = new ArrayList<>();
                List<Pair<Integer, Integer>> dayTimeRanges2 = new ArrayList<>();
                WeekDay[] weekDays = WeekDay.getWeekDays();
                // Iterating three extra days before and after the week, with negative indexes
                // wrapped by adding 7, lets ranges near the week boundary meet their neighbours
                // from the previous or next week.
                for (int i = -3; i < weekDays.length + 3; i++) {
                    int weekDayIndex = i >= 0 ? i % 7 : (i + 7) % 7;
                    WeekDay weekDay = weekDays[weekDayIndex];
                    // 从结束日起算的跨天时间段，从前一天开始
                    if (monitorItem.isOverADay() && monitorItem.isFromEnd() && weekDays1.contains(weekDay)) {
                        // currentDay - 1，用来处理跨天碎片
                        int current = (i - 1);
                        // A range counted from its end day is laid out on the previous day, so its
                        // tail falls on the listed weekday.
                        int day = 24 * 60 * current;
                        dayTimeRanges1.add(Pair.create(day + start1, day + end1));
                    } else if (weekDays1.contains(weekDay)) {
                        int day = 24 * 60 * i;
                        dayTimeRanges1.add(Pair.create(day + start1, day + end1));
                    }
                    // 从结束日起算的跨天时间段，从前一天开始
                    if (handler.isOverADay() && handler.isFromEnd() && weekDays2.contains(weekDay)) {
                        // currentDay - 1，用来处理跨天碎片
                        int current = (i - 1);
                        int day = 24 * 60 * current;
                        dayTimeRanges2.add(Pair.create(day + start2, day + end2));
                    } else if (weekDays2.contains(weekDay)) {
                        int day = 24 * 60 * i;
                        dayTimeRanges2.add(Pair.create(day + start2, day + end2));
                    }
                }
                // Comparing every pair is quadratic, but each list holds at most one range per
                // iterated day.
                for (Pair<Integer, Integer> dayTimeRange1 : dayTimeRanges1) {
                    for (Pair<Integer, Integer> dayTimeRange2 : dayTimeRanges2) {
                        // The bounds are inclusive, so ranges that only touch overlap; 09:00–12:00
                        // and 12:00–14:00 meet at minute 720.
                        if (dayTimeRange2.first <= dayTimeRange1.first && dayTimeRange2.second >= dayTimeRange1.second)
                            return true;
                        if ((dayTimeRange2.first >= dayTimeRange1.first && dayTimeRange2.first <= dayTimeRange1.second))
                            return true;
                        if ((dayTimeRange2.second >= dayTimeRange1.first && dayTimeRange2.second <= dayTimeRange1.second))
                            return true;
                    }
                }
            }
        }
        // 5. 检查一方的起止时间是否落在另一方的时间段内
        if (checkTimePoints && (TimeRangeUtil.computeLimitMinutes(false, false, !handler.isFromEnd(), CollectionUtils.asList(WeekDay.getWeekDays()),
                handler.getStart(), handler.getEnd(), TimeUtil.today(), WeekDay.values()[TimeUtil.getCurrentWeekDayIndex()], monitorItem.getStart()) == -1 ||
                TimeRangeUtil.computeLimitMinutes(false, false, !handler.isFromEnd(), CollectionUtils.asList(WeekDay.getWeekDays()),
                handler.getStart(), handler.getEnd(), TimeUtil.today(), WeekDay.values()[TimeUtil.getCurrentWeekDayIndex()], monitorItem.getEnd()) == -1 ||
                TimeRangeUtil.computeLimitMinutes(false, false, !monitorItem.isFromEnd(), CollectionUtils.asList(WeekDay.getWeekDays()),
                        monitorItem.getStart(), monitorItem.getEnd(), TimeUtil.today(), WeekDay.values()[TimeUtil.getCurrentWeekDayIndex()], handler.getStart()) == -1 ||
                TimeRangeUtil.computeLimitMinutes(false, false, !monitorItem.isFromEnd(), CollectionUtils.asList(WeekDay.getWeekDays()),
                        monitorItem.getStart(), monitorItem.getEnd(), TimeUtil.today(), WeekDay.values()[TimeUtil.getCurrentWeekDayIndex()], handler.getEnd()) == -1)) {
            // Each of the four endpoints is tested against the other situation's range for today
            // with all weekdays passed in, so weekday lists play no part here. A -1 from
            // computeLimitMinutes counts as inside the range.
            return true;
        }
        // This is also reached when neither side has flags and the timeline test found no
        // intersection, because checkTimePoints is then false.
        return false;
    }

    /**
     * 情景即将开启（剩余时间不超过30）
     */
    public static boolean isShortWait(SituationHandlerManager<?> request) {
        // A situation that is already being handled counts as a short wait. Otherwise the
        // remaining time decides: 30 returns true, 31 returns false.
        SituationHandlerManager.HandleStatus<?> currentStatus = request.getCurrentHandleStatus();
        if (currentStatus.handler != null) {
            return true;
        } else if (currentStatus.remainingTime > 30) {
            return false;
        }
        return true;
    }


    /**
     * 情景启用后是否正在生效或即将开启（剩余时间不超过30）
     */
    public static boolean isAvailableSoon(SituationHandler situationHandler) {
        // The in-use flag is forced on so canHandleNow answers as if the situation were enabled,
        // and it is restored right after. The caller's handler object is briefly mutated during
        // the call.
        boolean wasUsing = situationHandler.isIsusing();
        situationHandler.setIsUsing(true);
        int handlerLeftTime = situationHandler.canHandleNow(TimeUtil.today(), WeekDay.values()[TimeUtil.getCurrentWeekDayIndex()], TimeUtil.formatCurrentTime(), false);
        situationHandler.setIsUsing(wasUsing);
        // -1 means active now. A value from 0 to 30 means it starts soon. Values above 30, and any
        // other negative value, mean not soon.
        if (handlerLeftTime == -1)
            return true;
        else if (handlerLeftTime >= 0) {
            if (handlerLeftTime > 30)
                return false;
            else
                return true;
        } else
            return false;
    }


    /**
     * Saves a one-off copy of a sleep situation that starts now and keeps its original end time.
     * It also schedules a stored reserve setting one minute after that end.
     */
    public static void scheduleReserveCopy(SleepSituationHandler delaySleep) {
        SleepSituationHandler clone = delaySleep.clone();
        // Clearing the saver and the object id makes the copy save as a new record instead of
        // overwriting the source situation.
        clone.setHandlerSaver(null);
        if (TextUtils.isEmpty(delaySleep.getName())) {
            clone.setName(SleepSituationAdapter.startEarlyPrefix + SleepSituationAdapter.startEarlyEmptyName);
        } else {
            clone.setName(SleepSituationAdapter.startEarlyPrefix + delaySleep.getName());
        }
        clone.setObjectId(null);
        // Dropping the holiday/workday flags and using the NULL weekday marker makes the copy a
        // single occurrence, tied to the day its start resolves to.
        clone.setHoliday(false);
        clone.setWorkday(false);
        clone.setWeekDay(CollectionUtils.asList(new WeekDay[]{WeekDay.NULL}));
        clone.setStart(TimeUtil.formatCurrentTime());
        // The saver id used below is read only after saveHandler, so these two calls must stay in
        // this order before getHandlerSaver.
        SleepSituationManager.getInstance().addHandler(clone);
        SleepSituationManager.getInstance().saveHandler(clone);
        CalendarDay today = TimeUtil.today();
        // An overnight copy ends tomorrow, otherwise today. The extra 60,000 ms puts the scheduled
        // moment one minute past the end time.
        long end = TimeRangeUtil.toMillisAt(clone.isOverADay() ? TimeUtil.nextDay(today) : today, clone.getEnd()) + 60 * 1000L;
        CloudSyncable handlerSaver = clone.getHandlerSaver();
        ReserveSettingSaver.scheduleDbReserveSetting(handlerSaver.getClass().getName(), handlerSaver.getId(), false, true, end, true);
    }


    /**
     * The ".json" extension is appended here, so callers pass bare asset names. On any read
     * failure the result is an empty string.
     */
    public static String readJsonAsset(String name) {
        String json = "";
        try {
            json = LanguageUtils.readAssetString(GetAwayApplication.getInstance(), name + ".json");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return json;
    }

    /**
     * 综合判断handler当前是否生效
     */
    public static boolean isBlockedNow(SituationHandler handler) {
        // Mode 0 treats every situation as blocked. Mode 2 defers only to the switch state for the
        // situation's key. Any other mode evaluates the close-condition rules below.
        int mode = LockStatus.getMode();
        if (mode == 0)
            return true;
        String switchKey = getHandlerKey(handler);
        // In this mode a null key, from a handler without a saved id, is passed straight to
        // isSwitchOn.
        if (mode == 2) {
            return CloseConditionMapper.isSwitchOn(switchKey);
        }

        boolean conditionLocked = CloseConditionMapper.isConditionLocked(switchKey);
        // Only evaluated when the condition is not locked. The key is given to
        // checkModifyWithOptions through a lambda rather than as a value.
        boolean programmaticallyDisabled = !conditionLocked
                && (!DelaySettingUtil.checkModifyWithOptions(null, () -> switchKey) || AlarmHelper.isTagBlocked(switchKey));
        SituationStatus conditionConfig = CloseConditionMapper.getCondition(switchKey);
        boolean conditionAllowsEdit = conditionConfig != null && conditionConfig.isStateUnlocked();
        // A locked condition keeps the situation on; otherwise it stays on while it may not be
        // changed, unless its close condition allows editing.
        return conditionLocked || (programmaticallyDisabled && !conditionAllowsEdit);
    }

    // 外面可用冲突检查方法
    public static boolean checkConflicts(BaseActivity activity, BaseSituationHandler handler, String name, boolean isPomodoroCheck, boolean isSleepCheck, boolean isPunishCheck, boolean isMonitorCheck) {
        // Shortcut without a completion callback; it returns true when conflicts were found and
        // the dialog was shown.
        return SituationUtil.showConflictDialog(activity, handler, name, isPomodoroCheck, isSleepCheck, isPunishCheck, isMonitorCheck, null);
    }

    /**
     * Runs the conflict collection and shows the dialog only when something conflicts, returning
     * whether it did. When nothing conflicts, the callback is never invoked.
     */
    public static boolean showConflictDialog(BaseActivity activity, BaseSituationHandler handler, String name, boolean isPomodoroCheck, boolean isSleepCheck, boolean isPunishCheck, boolean isMonitorCheck, Callback2 callback) {
        Pair<List<SituationHandler>, String> conflictResult = collectConflicts(handler, isPomodoroCheck, isSleepCheck, isPunishCheck, isMonitorCheck);
        List<SituationHandler> conflicts = conflictResult.first;
        String compareStrickResultMessage = conflictResult.second;
        if (!CollectionUtils.isEmpty(conflicts)) {
            // The reason block is wrapped in its prefix and suffix only when a message exists;
            // otherwise an empty string fills the template.
            PunishWhiteListDefaultSettingCard.showDialogWithVideoLink(
                    activity,
                    conflicts,
                    name,
                    GetAwayApplication.getInstance().getString(R.string.situation_util_cross_settings_msg),
                    String.format(GetAwayApplication.getInstance().getString(R.string.situation_util_cross_second_middle), TextUtils.isEmpty(compareStrickResultMessage) ? "" : GetAwayApplication.getInstance().getString(R.string.situation_util_cross_second_prefix) + compareStrickResultMessage + GetAwayApplication.getInstance().getString(R.string.situation_util_cross_second_suffix)),
                    new Callback2() {
                        @Override
                        public void call() {
                        }
                    }, new Callback2() {
                        @Override
                        public void call() {
                            // The first callback passed above does nothing; this second one
                            // forwards to the caller's callback when one was supplied.
                            if (callback != null)
                                callback.call();
                        }
                    },
                    GetAwayApplication.getInstance().getString(R.string.situation_util_go_to_view),
                    new Supplier<Boolean>() {
                        @Override
                        public Boolean call() {
                            // Opens the strictness comparison settings screen inside the
                            // simple-mode container; returning true reports that the action was
                            // handled.
                            SimpleModeContainerActivity.startContainer(activity, activity.getString(R.string.situation_strick_compare_setting), SituationStrickCompareSettingFragment.class);
                            return true;
                        }
                    },
                    "https://docs.example/help/situation-strick-compare");
            return true;
        }
        return false;
    }
}
