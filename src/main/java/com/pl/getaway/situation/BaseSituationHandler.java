/*
 * Holds the schedule and lock settings that the situation handler subclasses share: the time
 * window, weekdays, holiday and workday flags, lock type, pause, skip, network and notification
 * filtering, and the ids of attached lists. The fields map to JSON through fastjson using the key
 * constants declared at the top. Saving goes through HandlerSaverUtil and a CloudSyncable saver
 * attached with setHandlerSaver, and checks against the calendar are passed to SituationUtil2.
 * Most of the code is compareStrick, which scores how much stricter this handler is than another
 * handler or an app-monitor item, one category at a time, and folds the scores into one total
 * where Integer.MIN_VALUE means the two cannot be ranked. Ids left null fall back to defaults
 * taken from preferences and privilege checks, and those checks also decide whether per-handler
 * extra lock settings take effect.
 */
package com.pl.getaway.situation;

import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.labs.filternotice.FilterNoticeGlobalSettingCard;
import com.pl.getaway.component.fragment.labs.vpn.VPNGlobalSettingCard;
import com.pl.getaway.component.fragment.punishview.PunishStrickSettingCard;
import com.pl.getaway.component.fragment.punishview.PunishStrickSuperStrickSettingCard;
import com.pl.getaway.db.AppCategorySaver;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.db.setting.PageUninstallListSaver;
import com.pl.getaway.db.setting.PunishWhiteListSaver;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.MonitorHandler;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.situation.sleep.SleepSituationHandler;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.util.WeekDay;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.AppLog;
import app.core.AppMonitorItem;
import app.core.AppInfoUtil;
import app.core.CloseUtils;
import app.core.CloudSyncable;
import app.core.CollectionUtils;
import app.core.ConditionChecker2;
import app.core.VipManager;
import app.core.HandlerSaverUtil;
import app.core.ObjectUtils;
import app.core.PunishPauseMode;
import app.core.PunishRecordBase;
import app.core.SituationHandler;
import app.core.SituationUtil;
import app.core.SituationUtil2;
import app.core.PreferenceUtil;
import app.core.TimeUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Keep
public abstract class BaseSituationHandler implements SituationHandler
{
    public static final int MAX_TO_START_MINUTES = 60;

    /**
     * JSON key names. The fields and their annotated getters and setters are bound to these exact
     * strings, so changing a value changes the stored format and stops older saved handlers from
     * reading back into that field.
     */
    public static final String START = "start";
    public static final String END = "end";
    public static final String HOLIDAY = "holiday";
    public static final String WORKDAY = "workday";
    public static final String WEEKDAY = "weekday";

    public static final String FROMEND = "fromend";
    public static final String OBJECTID = "objectId";
    public static final String ISUSING = "isusing";
    public static final String PUNISH_TYPE = "punishType";
    public static final String PUNISH_WHITE_ID = "punishWhiteId";
    public static final String PAGE_UNINSTALL_ID = "pageUninstallId";
    public static final String OPEN_CONDITION_ID = "openConditionId";
    public static final String WHITE_NOISE_ID = "whiteNoiseId";
    public static final String USE_PAUSE = "usePause";
    public static final String USE_SKIP = "useSkip";
    public static final String FILTER_NOTICE = "filterNotice";
    public static final String DIY_APP_MONITOR_FILTER_NOTICE_SETTING = "diyAppMonitorFilterNoticeSetting";
    public static final String DIY_PUNISH_WHITE_FILTER_NOTICE_SETTING = "diyPunishWhiteFilterNoticeSetting";
    public static final String DIY_VPN_SETTING = "diyVPNSetting";
    public static final String DIY_APP_MONITOR_VPN_SETTING = "diyAppMonitorVPNSetting";
    public static final String DIY_PUNISH_WHITE_VPN_SETTING = "diyPunishWhiteVPNSetting";
    public static final String PUNISH_STRICK_MORE_SETTING_IN_JOB = "punishStrickMoreSettingInJob";
    /**
     * Start and end are stored as text and parsed lazily by getStart and getEnd, which also
     * rewrite them in a normalized form. The defaults describe a window from 9:00 to 19:00.
     */
    @JSONField(name = START)
    public String start = "9:00";
    @JSONField(name = END)
    public String end = "19:00";
    /**
     * Whether the handler is active. checkReserveSettingBeforeEffect can switch it off in memory
     * once a scheduled reserve time has passed.
     */
    @JSONField(name = ISUSING)
    public boolean isusing = true;
    //假日勾选
    @JSONField(name = HOLIDAY)
    public boolean holiday = false;
    //调休排班生效
    @JSONField(name = WORKDAY)
    public boolean workday = false;
    @JSONField(name = FROMEND)
    public boolean fromEnd = false;
    /**
     * alternateNames lets both the "weekday" and "weekDay" spellings deserialize into this list.
     * Null means no weekday list is stored, and clone copies a non-null list into a new ArrayList.
     */
    @JSONField(alternateNames = {"weekday", "weekDay"}, name = WEEKDAY)
    public List<WeekDay> weekDay;

    /**
     * -1 is the unset value for these ints. For the network and notification fields, compareStrick
     * replaces -1 with the matching global preference before ranking. For punishType,
     * compareStrick uses the handler's own value only when PunishRecordBase does not report a
     * no-punish config.
     */
    @JSONField(name = PUNISH_TYPE)
    public int punishType = -1;
    /**
     * Holds milliseconds as written by setPauseMin, or -1 for no pause; the special stored value 1
     * is read by getPauseMin as 30 minutes.
     */
    @JSONField(name = USE_PAUSE)
    public int usePause = -1;
    @JSONField(name = USE_SKIP)
    public int useSkip = -1;
    @JSONField(name = FILTER_NOTICE)
    public int filterNotice = -1;
    @JSONField(name = DIY_APP_MONITOR_FILTER_NOTICE_SETTING)
    public int diyAppMonitorFilterNoticeSetting = -1;
    @JSONField(name = DIY_PUNISH_WHITE_FILTER_NOTICE_SETTING)
    public int diyPunishWhiteFilterNoticeSetting = -1;
    @JSONField(name = DIY_VPN_SETTING)
    public int diyVPNSetting = -1;
    @JSONField(name = DIY_APP_MONITOR_VPN_SETTING)
    public int diyAppMonitorVPNSetting = -1;
    @JSONField(name = DIY_PUNISH_WHITE_VPN_SETTING)
    public int diyPunishWhiteVPNSetting = -1;

    /**
     * Optional per-handler copy of the extra lock options. Null means the global options apply.
     * Even when it is set, it only takes effect while isVIPOrSVIP is true; see
     * getEffectivePunishStrickMoreSettingInJobConfig.
     */
    @JSONField(name = PUNISH_STRICK_MORE_SETTING_IN_JOB)
    public PunishStrickMoreSettingInJobConfig punishStrickMoreSettingInJobConfig;


    /**
     * Ids of attached lists. Null means "follow the default": the matching get...ListSaverId
     * method then works out a default at call time, so the effective id can change with
     * preferences and privileges without the handler being saved again.
     */
    @JSONField(name = OPEN_CONDITION_ID)
    public Long openConditionId;
    @JSONField(name = PUNISH_WHITE_ID)
    public Long punishWhiteId;
    @JSONField(name = PAGE_UNINSTALL_ID)
    public Long pageUninstallId;
    /**
     * Identifier carried through JSON for the saver. It is left out of equals and hashCode.
     */
    @JSONField(name = OBJECTID)
    public String objectId;
    @JSONField(name = WHITE_NOISE_ID)
    public Long whiteNoiseId;
    /**
     * Cached results of parsing start and end, left out of JSON. -1 in start_hour_int or
     * end_hour_int marks the cache as stale. setStart and setEnd reset only the hour field, which
     * is the one the getters test.
     */
    @JSONField(deserialize = false, serialize = false)
    public int start_hour_int = -1, start_minute_int = -1, end_hour_int = -1, end_minute_int = -1;
    /**
     * Storage object backing this handler, set from outside and left out of JSON.
     * checkReserveSettingBeforeEffect uses its class name and id as the lookup key and does
     * nothing while it is null.
     */
    @JSONField(deserialize = false, serialize = false)
    private CloudSyncable handlerSaver;

    /**
     * Marked as not serialized in both directions, so the saver never ends up inside the handler's
     * stored JSON text.
     */
    @Override
    @JSONField(deserialize = false, serialize = false)
    public CloudSyncable getHandlerSaver() {
        return handlerSaver;
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public void setHandlerSaver(CloudSyncable handlerSaver) {
        this.handlerSaver = handlerSaver;
    }

    @Override
    public abstract int canHandleNow(CalendarDay calendarDay, WeekDay weekDay, String nowTime, boolean nextConfigAvailable);

    /**
     * Overload for an absolute timestamp. The blocking decision is made entirely by
     * SituationUtil2.isBlockedAt, given this handler and the flag for whether the next config is
     * available.
     */
    public boolean canHandleNow(long millis, boolean nextConfigAvailable) {
        return SituationUtil2.isBlockedAt(this, millis, nextConfigAvailable);
    }

    /**
     * Checks the current moment through SituationUtil2.isBlockedNow. Like the other computed
     * getters, it is excluded from JSON.
     */
    @Override
    @JSONField(deserialize = false, serialize = false)
    public boolean canHandleNow() {
        return SituationUtil2.isBlockedNow(this);
    }

    @Override
    public abstract int getHandlerPriority();

    @CallSuper
    public void apply(BaseSituationHandler handler) {
        setIsUsing(handler.isIsusing());
        setStart(handler.getStart());
        setEnd(handler.getEnd());
        setFilterNotice(handler.getFilterNotice());
        setDiyAppMonitorFilterNoticeSetting(handler.getDiyAppMonitorFilterNoticeSetting());
        setDiyPunishWhiteFilterNoticeSetting(handler.getDiyPunishWhiteFilterNoticeSetting());
        setPunishWhiteId(handler.getPunishWhiteId());
        setWhiteNoiseId(handler.getWhiteNoiseId());
        setUsePause(handler.getUsePause());
        setUseSkip(handler.getUseSkip());
        setPunishType(handler.getPunishType());
        setHoliday(handler.isHoliday());
        setWorkday(handler.isWorkday());
        setFromEnd(handler.isFromEnd());
        // The extra lock config is cloned rather than shared, so later edits on either handler do
        // not reach the other. A clone failure becomes an unchecked IllegalStateException because
        // apply declares no checked exceptions.
        try {
            setPunishStrickMoreSettingInJobConfig(handler.getPunishStrickMoreSettingInJobConfig() == null ? null : handler.getPunishStrickMoreSettingInJobConfig().clone());
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        setDiyVPNSetting(handler.getDiyVPNSetting());
        setDiyAppMonitorVPNSetting(handler.getDiyAppMonitorVPNSetting());
        setDiyPunishWhiteVPNSetting(handler.getDiyPunishWhiteVPNSetting());
    }

    /**
     * Writes the toJson() text to path after creating any missing parent directories. An
     * IOException is only printed, so the caller gets no sign that the write failed.
     */
    public void saveHandlerToFile(String path) {
        String json = toJson();
        try {
            File file = new File(path);
            file.getParentFile().mkdirs();
            CloseUtils.writeStringToFile(file, json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each of the three save methods only picks a target (cloud, local storage, or both) and hands
     * this handler to HandlerSaverUtil, which does the work.
     */
    public void saveToCloud() {
        HandlerSaverUtil.saveHandlerToCloud(this);
    }

    @Override
    public void saveToDb() {
        HandlerSaverUtil.saveHandlerLocal(this);
    }

    @Override
    public void saveToDbAndCloud() {
        HandlerSaverUtil.saveHandlerLocalAndCloud(this);
    }

    @Override
    public abstract CloudSyncable newHandlerSaver();

    /**
     * Hands this handler to SituationUtil2 to schedule the one-time reserve-setting job.
     * checkReserveSettingBeforeEffect later reads the reserve record back.
     */
    public void scheduleOneTimeJobReserveSetting() {
        SituationUtil2.scheduleReserve(this);
    }

    /**
     * Switches the handler off when its scheduled reserve time has already arrived, so it does not
     * take effect after that moment. Only the in-memory flag changes; nothing is saved here.
     */
    public void checkReserveSettingBeforeEffect() {
        if (getHandlerSaver() == null)
            return;
        // The reserve record is looked up by the saver's class name plus its id. No record found
        // leaves the handler unchanged.
        ReserveSettingSaver reserveSettingSaver = ReserveSettingSaver.loadScheduledDbReserveSetting(getHandlerSaver().getClass().getName(), getHandlerSaver().getId(), false);
        if(reserveSettingSaver != null){
            // Remaining time until the reserve moment. Example: a reserve at now minus 5000 ms
            // gives -5000, so isusing becomes false. A reserve exactly at now gives 0 and also
            // disables the handler.
            long time = reserveSettingSaver.getMillis() - TimeUtil.now();
            if(time <= 0){
                this.setIsUsing(false);
                if(AppLog.isFileLogEnabled()){
                    AppLog.debug("checkReserveSettingBeforeEffect setIsUsing ,handler=" + this.toJson());
                }
            }
        }
    }

    /**
     * The default comparison passes includeSkipLock as true. The skip-lock block in the
     * two-argument form runs only when that flag is false, so this form never scores skip lock.
     */
    @Override
    @CallSuper
    public StrickCompareResult compareStrick(SituationHandler cross) {
        return compareStrick(cross, true);
    }

    /**
     * Scores this handler against cross one category at a time. Each category yields a diff:
     * positive when this is stricter, negative when weaker, 0 when equal or not compared, and
     * Integer.MIN_VALUE when the two cannot be ranked. A message goes to the win, lose or equal
     * list to match. The diffs are folded into one total, and the messages and the lockType
     * summary travel with it in the StrickCompareResult.
     */
    @CallSuper
    public StrickCompareResult compareStrick(SituationHandler cross, boolean includeSkipLock) {
        // The priority difference from SituationUtil2 is worked out separately and passed into the
        // result unchanged; it does not feed totalScore.
        int basePriorityDiff = SituationUtil2.compareHandlers(this, cross);
        List<String> equalMessages = new ArrayList<>();
        List<String> winMessages = new ArrayList<>();
        List<String> loseMessages = new ArrayList<>();
        StrickCompareResult.LockType lockType = new StrickCompareResult.LockType();
        // Every diff starts at 0. A category whose block is skipped, because a preference gates it
        // off or because it does not apply to the cross type, therefore counts as equal in the
        // final tally.
        int pauseDiff = 0, skipDiff = 0, useTypeDiff = 0, useOpenDiff = 0, useWhiteDiff = 0, usePageUninstallDiff = 0, moreStrickDiff = 0, useNoticeDiff = 0, useVPNDiff = 0, useAppMonitorDiff = 0;
        int useAppNoticeDiff = 0, useAppVpnDiff = 0, useWhiteNoticeDiff = 0, useWhiteVpnDiff = 0;
        // 对方为计时模式时，只比较网络、通知和页面卸载
        boolean isClockMode2 = false;
        // Typed view of cross as a handler. It is null when cross is an app-monitor item or any
        // other type, and the open-condition block then takes the cross id as 0.
        final BaseSituationHandler cross2;
        // Against an app-monitor item, this branch computes only the app-monitor diff, by checking
        // the monitored app against this handler's resident white list.
        if (cross instanceof AppMonitorItem) {
            // 与应用监控项比较，需要查常驻白名单表
            PunishWhiteListSaver mySaver = PunishWhiteListSaver.loadPunishWhiteList(getPunishWhiteListSaverId());
            // Map from package name to its category names. It is used both to index the white-list
            // entries and to find the categories of the monitored app.
            Map<String, Set<String>> appCategoryMap = AppCategorySaver.queryAllAppCategoryMap();
            List<MonitorBlackListSaver.AdvancedBlackSetting> crossAdvancedBlackList = mySaver.convertToAdvancedSetting();
            // Index keyed by package or category name, each key holding the white-list entries
            // that apply to it; SituationUtil.indexSettingsByPackage fills it.
            Map<String, List<MonitorBlackListSaver.AdvancedBlackSetting>> crossAdvancedBlackListMap = new HashMap<>();
            // Advanced entries are preferred. When the saver has none, the plain package list is
            // turned into entries flagged as white-listed, so both cases feed the same index.
            if (crossAdvancedBlackList != null) {
                SituationUtil.indexSettingsByPackage(appCategoryMap, crossAdvancedBlackList, crossAdvancedBlackListMap);
            } else {
                List<String> blackList = mySaver.convertToList();
                List<MonitorBlackListSaver.AdvancedBlackSetting> tmpList = new ArrayList<>(blackList.size());
                // An empty plain list leaves the index empty. The monitored app then finds no
                // entries and useAppMonitorDiff stays 0.
                if (!CollectionUtils.isEmpty(blackList)) {
                    for (String black : blackList) {
                        MonitorBlackListSaver.AdvancedBlackSetting advancedBlackSetting = new MonitorBlackListSaver.AdvancedBlackSetting();
                        advancedBlackSetting.packageName = black;
                        advancedBlackSetting.whiteList = true;
                        tmpList.add(advancedBlackSetting);
                    }
                    SituationUtil.indexSettingsByPackage(appCategoryMap, tmpList, crossAdvancedBlackListMap);
                }
            }

            MonitorBlackListSaver.AdvancedBlackSetting advancedSetting = ((AppMonitorItem) cross).getAdvancedSetting();
            // A monitored item with no advanced setting or no package name is not compared, which
            // leaves useAppMonitorDiff at 0.
            if (advancedSetting != null && advancedSetting.packageName != null) {
                List<MonitorBlackListSaver.AdvancedBlackSetting> flatSearchList = new ArrayList<>();
                // Collects every entry that applies to the monitored app: first those keyed by its
                // package, then those keyed by each of its categories. Example: an app in
                // categories A and B gathers the entries under its package, then under A, then
                // under B.
                CollectionUtils.addAll(flatSearchList, crossAdvancedBlackListMap.get(advancedSetting.packageName));
                if (appCategoryMap.containsKey(advancedSetting.packageName)) {
                    Set<String> mydCategories = appCategoryMap.get(advancedSetting.packageName);
                    for (String mydCategory : mydCategories) {
                        CollectionUtils.addAll(flatSearchList, crossAdvancedBlackListMap.get(mydCategory));
                    }
                }
                if (!CollectionUtils.isEmpty(flatSearchList)) {
                    for (MonitorBlackListSaver.AdvancedBlackSetting advancedBlackSetting : flatSearchList) {
                        // Each matching entry is compared using the white list's default network
                        // and notice settings. Every entry adds its own message, but
                        // useAppMonitorDiff is overwritten each time, so the last entry with a
                        // non-zero result sets the final value.
                        int monitorDiff = advancedSetting.monitorBlackCompareStrickWithPunishWhite(advancedBlackSetting, mySaver.getAppDefaultVpnConnectable(), mySaver.getAppDefaultFilterNotice());
                        String appName = AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), advancedBlackSetting.packageName);
                        // An entry comparison of Integer.MIN_VALUE means that entry cannot be
                        // ranked; it is reported in the equal list and marks the whole app-monitor
                        // diff as unrankable unless a later entry overwrites it.
                        if (monitorDiff == Integer.MIN_VALUE) {
                            equalMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_can_not_compare_app_monitor, appName));
                            useAppMonitorDiff = Integer.MIN_VALUE;
                        } else if (monitorDiff > 0) {
                            loseMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_weaker_than_app_monitor, appName));
                            useAppMonitorDiff = -1;
                        } else if (monitorDiff < 0) {
                            winMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_stronger_than_app_monitor, appName));
                            useAppMonitorDiff = 1;
                        }
                    }
                }
            }
            cross2 = null;
        } else if (cross instanceof BaseSituationHandler) {
            // Against another handler, this branch compares lock settings, white lists, page
            // uninstall, network and notifications in turn. Each block writes only its own diff
            // variables.
            cross2 = ((BaseSituationHandler) cross);
            // 比较锁定时间
            int pauseMinute = 0;
            {
                // Type codes 1, 2 and 4 are distinct bits, so they can be tested against the
                // bitmask preference below. Any other subclass gets 0, which matches no bit.
                int thisType = 0;
                if (this instanceof PomodoroSituationHandler)
                    thisType = 1;
                else if (this instanceof PunishSituationHandler)
                    thisType = 2;
                else if (this instanceof SleepSituationHandler)
                    thisType = 4;
                // Cross counts as clock mode when it is a punish handler that uses interval time
                // without total time and has zero punish millis. This flag switches the final
                // tally to the reduced rule set.
                isClockMode2 = cross instanceof PunishSituationHandler && ((PunishSituationHandler) cross).isUseIntervalPunishTime() && !((PunishSituationHandler) cross).isUseTotalPunishTime() && ((PunishSituationHandler) cross).getPunishMillis() == 0L;
                // The starting values come from the global settings for this handler's type. The
                // handler's own values replace them further down only when it is not a no-punish
                // config.
                pauseMinute = PunishStrickSettingCard.getDelayPunishMinutes(thisType);
                // Bitmask test. With the default 7, every type bit (1, 2, 4) is set, so skipping
                // is on for all three types. A stored 3 would enable it for types 1 and 2 but not
                // for 4.
                boolean skipLock = (thisType & PreferenceUtil.getInt("both_tag_is_use_skip_punish", 7)) > 0;
                PreferenceUtil.getInt("use_clear_notice_in_punish", 0);
                boolean isStrickModel = PreferenceUtil.getBoolean("both_tag_is_strick_mode", false);
                boolean isSuperStrickModel = PreferenceUtil.getBoolean("both_tag_is_super_strick_mode", false);
                int minutesToSkip = PunishStrickSuperStrickSettingCard.getSuperStrickButtonPressTimesToSkip();
                // The stored name must match a PunishPauseMode constant, because valueOf throws
                // IllegalArgumentException for any other string.
                PunishPauseMode punishPauseMode = PunishPauseMode.valueOf(PreferenceUtil.getString("both_tag_super_strick_press_btn_times_to_skip_action", PunishPauseMode.pauseUntilLock.name()));
                // Global lock strength: 2 for super strict, 1 for strict, 0 otherwise. Super
                // strict wins when both preferences are true.
                int myStrickType = isSuperStrickModel ? 2 : (isStrickModel ? 1 : 0);
                // Super strict mode with a positive press count and the skip-directly action also
                // counts as skip being available, whatever the bitmask says.
                skipLock = (isSuperStrickModel && minutesToSkip > 0 && punishPauseMode == PunishPauseMode.skipDirectly) || skipLock;

                int crossType = 0;
                if (cross instanceof PomodoroSituationHandler)
                    crossType = 1;
                else if (cross instanceof PunishSituationHandler)
                    crossType = 2;
                else if (cross instanceof SleepSituationHandler)
                    crossType = 4;
                // The cross side reads the same global preferences as this side, so only the
                // type-dependent values (delay minutes and the skip bit) can differ between the
                // two.
                int pauseMinute2 = PunishStrickSettingCard.getDelayPunishMinutes(crossType);
                boolean skipLock2 = (PreferenceUtil.getInt("both_tag_is_use_skip_punish", 7) & crossType) > 0;
                PreferenceUtil.getInt("use_clear_notice_in_punish", 0);
                boolean isStrickModel2 = PreferenceUtil.getBoolean("both_tag_is_strick_mode", false);
                boolean isSuperStrickModel2 = PreferenceUtil.getBoolean("both_tag_is_super_strick_mode", false);
                // Because the preferences are shared, crossStrickType starts equal to
                // myStrickType. The two differ only if a handler's own punishType replaces one of
                // them below.
                int crossStrickType = isSuperStrickModel2 ? 2 : (isStrickModel2 ? 1 : 0);
                skipLock2 = (isSuperStrickModel2 && minutesToSkip > 0 && punishPauseMode == PunishPauseMode.skipDirectly) || skipLock2;

                // A no-punish config keeps the global values chosen above; otherwise the handler's
                // own punishType and pause value replace them in the type and pause blocks.
                boolean thisIsNoPunish = PunishRecordBase.isNoPunishConfig(this);
                boolean crossIsNoPunish = PunishRecordBase.isNoPunishConfig(cross2);
                // 比较惩罚类型
                if (getPunishType() != cross2.getPunishType()) {
                    // Compared only when the stored punish types differ. Example: this type 2 and
                    // cross type 1 give useTypeDiff 1, a win, and lockType.type 2. The reverse
                    // gives -1 and records the cross type.
                    if (!thisIsNoPunish)
                        myStrickType = getPunishType();
                    if (!crossIsNoPunish)
                        crossStrickType = cross2.getPunishType();
                    useTypeDiff = myStrickType - crossStrickType;
                    if (useTypeDiff == Integer.MIN_VALUE) {
                        equalMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_lock_strength_lock_type, StrickCompareResult.LockType.getLockTypeLabel(crossStrickType)));
                    } else if (useTypeDiff > 0) {
                        winMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_lock_strength_lock_type, StrickCompareResult.LockType.getLockTypeLabel(crossStrickType)));
                        lockType.type = myStrickType;
                    } else if (useTypeDiff < 0) {
                        loseMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_lock_strength_lock_type, StrickCompareResult.LockType.getLockTypeLabel(crossStrickType)));
                        lockType.type = crossStrickType;
                    }
                }
                // 比较跳过锁定
                if (!includeSkipLock) {
                    // Skip availability per side: for a no-punish config it is 1 or 0 from the
                    // globals; otherwise it is 1 when the handler uses type 2 under super strict
                    // skip-directly conditions, else the handler's own useSkip, which may be -1
                    // when unset.
                    skipDiff = (thisIsNoPunish ? (skipLock ? 1 : 0) : ((this.getPunishType() == 2 && minutesToSkip > 0 && punishPauseMode == PunishPauseMode.skipDirectly) ? 1 : this.getUseSkip())) - (crossIsNoPunish ? (skipLock2 ? 1 : 0) : ((cross2.getPunishType() == 2 && minutesToSkip > 0 && punishPauseMode == PunishPauseMode.skipDirectly) ? 1 : cross2.getUseSkip()));
                    // Negated so that having skip available counts against strictness. Example:
                    // this 1 and cross 0 give 1, then -1, a loss. This -1 and cross 1 give -2,
                    // then 2, a win.
                    skipDiff = -skipDiff;
                    if (skipDiff == Integer.MIN_VALUE) {
                        equalMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_lock_strength_skip_lock));
                    } else if (skipDiff > 0) {
                        winMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_lock_strength_skip_lock));
                        lockType.enabled = false;
                    } else if (skipDiff < 0) {
                        loseMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_lock_strength_skip_lock));
                        lockType.enabled = false;
                    }
                }
                // 比较锁定时长，可暂停时长越短越严格
                if (getUsePause() != cross2.getUsePause()) {
                    // Compared only when the raw usePause values differ. Negative minutes (unset)
                    // are clamped to 0, so an unset pause ranks like a zero-length pause.
                    if (!thisIsNoPunish)
                        pauseMinute = getPauseMin();
                    if (!crossIsNoPunish)
                        pauseMinute2 = cross2.getPauseMin();
                    if (pauseMinute < 0)
                        pauseMinute = 0;
                    if (pauseMinute2 < 0)
                        pauseMinute2 = 0;
                    // A shorter pause wins. This 10 minutes and cross 30 give -(10 - 30) = 20, a
                    // win by 20 minutes with lockType.level 10. Swapped, they give -20 with level
                    // 30.
                    pauseDiff = -(pauseMinute - pauseMinute2);
                    if (pauseDiff == Integer.MIN_VALUE) {
                        equalMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_lock_strength_pause_lock));
                    } else if (pauseDiff > 0) {
                        winMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_pause_stronger, pauseDiff));
                        lockType.level = pauseMinute;
                    } else if (pauseDiff < 0) {
                        loseMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_pause_weaker, -pauseDiff));
                        lockType.level = pauseMinute2;
                    }
                }
                // 比较更多锁定手段
                moreStrickDiff = comparePunishStrickMoreSetting(getEffectivePunishStrickMoreSettingInJobConfig(), cross2.getEffectivePunishStrickMoreSettingInJobConfig(), winMessages, loseMessages);
            }
            {
                // White-list ids resolve through getPunishWhiteListSaverId, so null ids compare by
                // their current defaults. Equal ids score 0. An id of -1 settles the result at
                // once: -1 on this side scores 1 and -1 on the cross side scores -1. Two other ids
                // are loaded and compared entry by entry.
                long myWhiteId = getPunishWhiteListSaverId();
                long crossWhiteId = cross2.getPunishWhiteListSaverId();
                // Stays null unless both lists were loaded. When set and its message list is
                // non-empty, at most five messages are joined with commas into one combined
                // message; otherwise the simple message is used.
                StrickCompareResult whiteListCompareResult = null;
                if (myWhiteId != crossWhiteId) {
                    if (myWhiteId == -1L) {
                        useWhiteDiff = 1;
                    } else if (crossWhiteId == -1L) {
                        useWhiteDiff = -1;
                    } else {
                        PunishWhiteListSaver mySaver = PunishWhiteListSaver.loadPunishWhiteList(myWhiteId);
                        PunishWhiteListSaver crossSaver = PunishWhiteListSaver.loadPunishWhiteList(crossWhiteId);
                        whiteListCompareResult = mySaver.compareStrick(crossSaver, false, true);
                        useWhiteDiff = whiteListCompareResult.getTotalScore();
                    }
                }
                if (useWhiteDiff == Integer.MIN_VALUE) {
                    if (whiteListCompareResult != null && !CollectionUtils.isEmpty(whiteListCompareResult.getEqualMessages()))
                        equalMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_punish_white_list_combo, StringUtil.joinLimited(",", 5, whiteListCompareResult.getEqualMessages())));
                    else
                        equalMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_punish_white_list_combo_simple));
                } else if (useWhiteDiff > 0) {
                    if (whiteListCompareResult != null && !CollectionUtils.isEmpty(whiteListCompareResult.getWinMessages()))
                        winMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_punish_white_list_combo, StringUtil.joinLimited(",", 5, whiteListCompareResult.getWinMessages())));
                    else
                        winMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_punish_white_list_combo_simple));
                } else if (useWhiteDiff < 0) {
                    if (whiteListCompareResult != null && !CollectionUtils.isEmpty(whiteListCompareResult.getLoseMessages()))
                        loseMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_punish_white_list_combo, StringUtil.joinLimited(",", 5, whiteListCompareResult.getLoseMessages())));
                    else
                        loseMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_punish_white_list_combo_simple));
                }
            }
            // 比较卸载页面
            StrickCompareResult pageUninstallResult = null;
            // The page-uninstall comparison runs only when its in-job preference is on; otherwise
            // usePageUninstallDiff stays 0.
            if (PreferenceUtil.getBoolean("both_tag_page_uninstall_setting_in_job", false)) {
                long myUninstallId = getPageUninstallListSaverId();
                long crossUninstallId = cross2.getPageUninstallListSaverId();
                // With the all-time preference on, id 1 is treated as -1 on either side before the
                // ids are compared. So a handler on list 1 and one on -1 then count as equal.
                if (myUninstallId == 1L && PreferenceUtil.getBoolean("both_tag_page_uninstall_setting_all_time", false))
                    myUninstallId = -1L;
                if (crossUninstallId == 1L && PreferenceUtil.getBoolean("both_tag_page_uninstall_setting_all_time", false))
                    crossUninstallId = -1L;
                if (myUninstallId != crossUninstallId) {
                    // Here -1 scores this side as the weaker one: -1 on this side gives -1 and on
                    // the cross side gives 1, the reverse of the white-list rule above.
                    if (myUninstallId == -1L) {
                        usePageUninstallDiff = -1;
                    } else if (crossUninstallId == -1L) {
                        usePageUninstallDiff = 1;
                    } else {
                        // Both lists are loaded by id and compared. Whether this handler is a
                        // punish handler is passed as the second argument of that comparison.
                        PageUninstallListSaver mySaver = PageUninstallListSaver.loadPageUninstallList(myUninstallId);
                        PageUninstallListSaver crossSaver = PageUninstallListSaver.loadPageUninstallList(crossUninstallId);
                        pageUninstallResult = mySaver.compareStrick(crossSaver, this instanceof PunishSituationHandler, true);
                        usePageUninstallDiff = pageUninstallResult.getTotalScore();
                    }
                }
                // Messages from a list comparison are joined, up to five, into the combined
                // message. When the diff came from the -1 shortcut there is no result object and
                // the simple message is used.
                if (usePageUninstallDiff == Integer.MIN_VALUE) {
                    if (pageUninstallResult != null && !CollectionUtils.isEmpty(pageUninstallResult.getEqualMessages()))
                        equalMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_page_uninstall_combo, StringUtil.joinLimited(",", 5, pageUninstallResult.getEqualMessages())));
                    else
                        equalMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_page_uninstall_combo_simple));
                } else if (usePageUninstallDiff > 0) {
                    if (pageUninstallResult != null && !CollectionUtils.isEmpty(pageUninstallResult.getWinMessages()))
                        winMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_page_uninstall_combo, StringUtil.joinLimited(",", 5, pageUninstallResult.getWinMessages())));
                    else
                        winMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_page_uninstall_combo_simple));
                } else if (usePageUninstallDiff < 0) {
                    if (pageUninstallResult != null && !CollectionUtils.isEmpty(pageUninstallResult.getLoseMessages()))
                        loseMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_page_uninstall_combo, StringUtil.joinLimited(",", 5, pageUninstallResult.getLoseMessages())));
                    else
                        loseMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_page_uninstall_combo_simple));
                }
            }

            // 比较VPN
            if (VPNGlobalSettingCard.isVpnSwitchOn() && PreferenceUtil.getBoolean("both_tag_vpn_setting_in_job", false) && (getDiyVPNSetting() != cross2.getDiyVPNSetting() || getDiyVPNSetting() == 2)) {
                // The network comparison needs the global VPN switch and the in-job preference. It
                // runs when the two settings differ or when this one is 2. A -1 on either side is
                // replaced by the global mode, default 0, before ranking.
                int myVPN = getDiyVPNSetting();
                if (myVPN == -1)
                    myVPN = PreferenceUtil.getInt("both_tag_vpn_forbidden_global_mode", 0);
                int crossVPN = cross2.getDiyVPNSetting();
                if (crossVPN == -1)
                    crossVPN = PreferenceUtil.getInt("both_tag_vpn_forbidden_global_mode", 0);
                // This side is checked first: 0 here is a loss, otherwise 0 on the cross side is a
                // win. When both are 2, the sub-settings are compared. Any other pair, such as 1
                // against 2, is recorded as not comparable.
                if (myVPN == 0) {
                    loseMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_task_network_blocking));
                    useVPNDiff = -1;
                } else if (crossVPN == 0) {
                    winMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_task_network_blocking));
                    useVPNDiff = 1;
                } else if (myVPN == 2 && crossVPN == 2) {
                    // The app-monitor network sub-setting is compared only when both handlers are
                    // punish handlers; for other pairs useAppVpnDiff stays 0.
                    if (this instanceof PunishSituationHandler && cross instanceof PunishSituationHandler) {
                        int myAppMonitorVpn = getDiyAppMonitorVPNSetting();
                        if (myAppMonitorVpn == -1)
                            myAppMonitorVpn = PreferenceUtil.getInt("both_tag_vpn_forbidden_in_app_monitor_global_mode", 0);
                        int crossAppMonitorVpn = cross2.getDiyAppMonitorVPNSetting();
                        if (crossAppMonitorVpn == -1)
                            crossAppMonitorVpn = PreferenceUtil.getInt("both_tag_vpn_forbidden_in_app_monitor_global_mode", 0);
                        // In the sub-settings, -1 falls back to the global mode first. Two
                        // different positive values cannot be ranked and give Integer.MIN_VALUE.
                        // Otherwise the plain difference is the score: 0 against 1 gives -1, a
                        // loss, and equal values give 0 with no message.
                        if (crossAppMonitorVpn != myAppMonitorVpn && myAppMonitorVpn > 0 && crossAppMonitorVpn > 0) {
                            equalMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_app_monitor_network_blocking));
                            useAppVpnDiff = Integer.MIN_VALUE;
                        } else {
                            useAppVpnDiff = myAppMonitorVpn - crossAppMonitorVpn;
                            if (useAppVpnDiff > 0) {
                                winMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_app_monitor_network_blocking));
                            } else if (useAppVpnDiff < 0) {
                                loseMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_app_monitor_network_blocking));
                            }
                        }
                    }
                    // The white-list network sub-setting is compared for every pair that reaches
                    // this branch, with the same fallback and ranking rules as the app-monitor
                    // one.
                    int myWhiteListVpn = getDiyPunishWhiteVPNSetting();
                    if (myWhiteListVpn == -1)
                        myWhiteListVpn = PreferenceUtil.getInt("both_tag_vpn_forbidden_white_in_punish_global_mode", 0);
                    int crossWhiteListVpn = cross2.getDiyPunishWhiteVPNSetting();
                    if (crossWhiteListVpn == -1)
                        crossWhiteListVpn = PreferenceUtil.getInt("both_tag_vpn_forbidden_white_in_punish_global_mode", 0);
                    if (crossWhiteListVpn != myWhiteListVpn && myWhiteListVpn > 0 && crossWhiteListVpn > 0) {
                        equalMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_in_lock_mode_network_blocking));
                        useWhiteVpnDiff = Integer.MIN_VALUE;
                    } else {
                        useWhiteVpnDiff = myWhiteListVpn - crossWhiteListVpn;
                        if (useWhiteVpnDiff > 0) {
                            winMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_in_lock_mode_network_blocking));
                        } else if (useWhiteVpnDiff < 0) {
                            loseMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_in_lock_mode_network_blocking));
                        }
                    }
                } else {
                    // Reached when neither side is 0 and they are not both 2, for example 1
                    // against 2, or 1 against 1 when this side's stored value is 2 and the cross
                    // side's -1 resolved to 1.
                    equalMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_vpn_blocking));
                    useVPNDiff = Integer.MIN_VALUE;
                }
            }

            // 比较通知
            if (FilterNoticeGlobalSettingCard.isFilterNoticeEnabled() && PreferenceUtil.getBoolean("both_tag_filter_notice_setting_in_job", false) && (getFilterNotice() != cross2.getFilterNotice() || getFilterNotice() == 2)) {
                // The notification comparison mirrors the network block. It is gated by the global
                // filter switch and its in-job preference, and -1 is replaced by the global mode.
                // 0 on this side loses, 0 on the cross side wins, both at 2 compares sub-settings,
                // and anything else is not comparable.
                int myNotice = getFilterNotice();
                if (myNotice == -1)
                    myNotice = PreferenceUtil.getInt("both_tag_filter_notice_global_mode", 0);
                int crossNotice = cross2.getFilterNotice();
                if (crossNotice == -1)
                    crossNotice = PreferenceUtil.getInt("both_tag_filter_notice_global_mode", 0);
                if (myNotice == 0) {
                    loseMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_task_notification_blocking));
                    useNoticeDiff = -1;
                } else if (crossNotice == 0) {
                    winMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_task_notification_blocking));
                    useNoticeDiff = 1;
                } else if (myNotice == 2 && crossNotice == 2) {
                    // The app-monitor notice sub-setting is compared only between two punish
                    // handlers, under the same rule as the network one: two different positive
                    // values cannot be ranked.
                    if (this instanceof PunishSituationHandler && cross instanceof PunishSituationHandler) {
                        int myAppMonitorNotice = getDiyAppMonitorFilterNoticeSetting();
                        if (myAppMonitorNotice == -1)
                            myAppMonitorNotice = PreferenceUtil.getInt("both_tag_filter_notice_in_app_monitor_global_mode", 0);
                        int crossAppMonitorNotice = cross2.getDiyAppMonitorFilterNoticeSetting();
                        if (crossAppMonitorNotice == -1)
                            crossAppMonitorNotice = PreferenceUtil.getInt("both_tag_filter_notice_in_app_monitor_global_mode", 0);
                        if (crossAppMonitorNotice != myAppMonitorNotice && myAppMonitorNotice > 0 && crossAppMonitorNotice > 0) {
                            equalMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_app_monitor_notification_blocking));
                            useAppNoticeDiff = Integer.MIN_VALUE;
                        } else {
                            useAppNoticeDiff = myAppMonitorNotice - crossAppMonitorNotice;
                            if (useAppNoticeDiff > 0) {
                                winMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_app_monitor_notification_blocking));
                            } else if (useAppNoticeDiff < 0) {
                                loseMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_app_monitor_notification_blocking));
                            }
                        }
                    }
                    // The white-list notice sub-setting applies to every pair reaching this
                    // branch; example: this 0 and cross 1 give useWhiteNoticeDiff -1 and a lose
                    // message.
                    int myWhiteListNotice = getDiyPunishWhiteFilterNoticeSetting();
                    if (myWhiteListNotice == -1)
                        myWhiteListNotice = PreferenceUtil.getInt("both_tag_filter_notice_white_in_punish_global_mode", 0);
                    int crossWhiteListNotice = cross2.getDiyPunishWhiteFilterNoticeSetting();
                    if (crossWhiteListNotice == -1)
                        crossWhiteListNotice = PreferenceUtil.getInt("both_tag_filter_notice_white_in_punish_global_mode", 0);
                    if (crossWhiteListNotice != myWhiteListNotice && myWhiteListNotice > 0 && crossWhiteListNotice > 0) {
                        equalMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_in_lock_mode_notification_blocking));
                        useWhiteNoticeDiff = Integer.MIN_VALUE;
                    } else {
                        useWhiteNoticeDiff = myWhiteListNotice - crossWhiteListNotice;
                        if (useWhiteNoticeDiff > 0) {
                            winMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_in_lock_mode_notification_blocking));
                        } else if (useWhiteNoticeDiff < 0) {
                            loseMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_in_lock_mode_notification_blocking));
                        }
                    }
                } else {
                    equalMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_notification_blocking));
                    useNoticeDiff = Integer.MIN_VALUE;
                }
            }
        } else {
            // Any other cross type gets no category comparison; only the open-condition block
            // below can still score, with the cross id taken as 0.
            cross2 = null;
        }

        // 比较停用条件表
        if (PreferenceUtil.getBoolean("both_tag_open_condition_switch", true) && PreferenceUtil.getBoolean("both_tag_open_condition_switch_in_punish_screen_on", false)) {
            // The open-condition comparison runs for every cross type when both preferences are
            // on. Id 0 on this side scores a loss and id 0 on the cross side a win. Two other ids
            // load both lists and use their comparison.
            long myOpenConditionId = getOpenConditionListSaverId();
            // Without a handler on the cross side there is no list, so the id is 0. A non-zero id
            // on this side then reaches the win branch with useOpenDiff 1.
            long crossOpenConditionId = cross2 == null ? 0 : cross2.getOpenConditionListSaverId();
            if (getOpenConditionListSaverId() != crossOpenConditionId) {
                if (myOpenConditionId == 0) {
                    loseMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_start_condition));
                    useOpenDiff = -1;
                } else if (crossOpenConditionId == 0) {
                    winMessages.add(GetAwayApplication.getInstance().getString(R.string.base_situation_handler_start_condition));
                    useOpenDiff = 1;
                } else {
                    OpenConditionListSaver mySaver = OpenConditionListSaver.loadOpenConditionListSaver(myOpenConditionId);
                    OpenConditionListSaver crossSaver = OpenConditionListSaver.loadOpenConditionListSaver(crossOpenConditionId);
                    StrickCompareResult openConditionResult = mySaver.compareStrick(crossSaver, false, true);
                    // When the whole list comparison cannot be ranked, its equal messages are kept
                    // and the diff becomes Integer.MIN_VALUE. Otherwise the intensity score
                    // becomes the diff, and the win or lose messages are copied in full.
                    if (openConditionResult.getTotalScore() == Integer.MIN_VALUE) {
                        useOpenDiff = Integer.MIN_VALUE;
                        equalMessages.addAll(openConditionResult.getEqualMessages());
                    } else {
                        useOpenDiff = openConditionResult.getIntensityScore();
                        if (useOpenDiff > 0) {
                            winMessages.addAll(openConditionResult.getWinMessages());
                        } else if (useOpenDiff == Integer.MIN_VALUE) {
                            equalMessages.addAll(openConditionResult.getEqualMessages());
                        } else if (useOpenDiff < 0) {
                            loseMessages.addAll(openConditionResult.getLoseMessages());
                        }
                    }
                }
            }
        }

        int totalScore;
        // Folding step in normal mode. The total is 0 when every diff is 0. Otherwise the diffs
        // are summed only if none is Integer.MIN_VALUE and all point the same way, either all at
        // least 0 or all at most 0.
        if (!isClockMode2) {
            // 全部相同
            if (pauseDiff == 0
                    && skipDiff == 0
                    && useTypeDiff == 0
                    && moreStrickDiff == 0
                    && useAppMonitorDiff == 0
                    && useOpenDiff == 0
                    && useWhiteDiff == 0
                    && usePageUninstallDiff == 0
                    && useVPNDiff == 0
                    && useAppVpnDiff == 0
                    && useWhiteVpnDiff == 0
                    && useNoticeDiff == 0
                    && useAppNoticeDiff == 0
                    && useWhiteNoticeDiff == 0
                    && useWhiteNoticeDiff == 0) {
                totalScore = 0;
            } else {
                // 没有无法比较的项，且各项不能有正有负
                if ((pauseDiff != Integer.MIN_VALUE
                        && skipDiff != Integer.MIN_VALUE
                        && useTypeDiff != Integer.MIN_VALUE
                        && moreStrickDiff != Integer.MIN_VALUE
                        && useAppMonitorDiff != Integer.MIN_VALUE
                        && useWhiteDiff != Integer.MIN_VALUE
                        && usePageUninstallDiff != Integer.MIN_VALUE
                        && useVPNDiff != Integer.MIN_VALUE
                        && useAppVpnDiff != Integer.MIN_VALUE
                        && useWhiteVpnDiff != Integer.MIN_VALUE
                        && useNoticeDiff != Integer.MIN_VALUE
                        && useAppNoticeDiff != Integer.MIN_VALUE
                        && useWhiteNoticeDiff != Integer.MIN_VALUE
                        && useOpenDiff != Integer.MIN_VALUE
                ) && (pauseDiff >= 0
                        && skipDiff >= 0
                        && useTypeDiff >= 0
                        && useOpenDiff >= 0
                        && moreStrickDiff >= 0
                        && useAppMonitorDiff >= 0
                        && useWhiteDiff >= 0
                        && usePageUninstallDiff >= 0
                        && useVPNDiff >= 0
                        && useAppVpnDiff >= 0
                        && useWhiteVpnDiff >= 0
                        && useNoticeDiff >= 0
                        && useAppNoticeDiff >= 0
                        && useWhiteNoticeDiff >= 0
                        || pauseDiff <= 0
                        && skipDiff <= 0
                        && useTypeDiff <= 0
                        && useOpenDiff <= 0
                        && moreStrickDiff <= 0
                        && useAppMonitorDiff <= 0
                        && useWhiteDiff <= 0
                        && usePageUninstallDiff <= 0
                        && useVPNDiff <= 0
                        && useAppVpnDiff <= 0
                        && useWhiteVpnDiff <= 0
                        && useNoticeDiff <= 0
                        && useAppNoticeDiff <= 0
                        && useWhiteNoticeDiff <= 0
                        && useOpenDiff <= 0)
                ) {
                    // Sum of the fourteen diffs. Example: pauseDiff 20 and useVPNDiff 1 give 21.
                    // Because the pause diff counts minutes while most other diffs are ±1, a pause
                    // difference usually dominates the sum.
                    totalScore = pauseDiff + skipDiff + useTypeDiff + useOpenDiff + moreStrickDiff + useAppMonitorDiff + useWhiteDiff + usePageUninstallDiff + useVPNDiff + useAppVpnDiff + useWhiteVpnDiff + useNoticeDiff + useAppNoticeDiff + useWhiteNoticeDiff;
                } else {
                    // Reached on any unrankable diff or on mixed directions. Example: pauseDiff 20
                    // together with useWhiteDiff -1 gives Integer.MIN_VALUE.
                    totalScore = Integer.MIN_VALUE;
                }
            }
        } else {
            // 全部相同
            if (useVPNDiff == 0 && useAppVpnDiff == 0 && usePageUninstallDiff == 0 && useNoticeDiff == 0 && useAppNoticeDiff == 0) {
                // Clock mode looks only at the network, app-monitor network, page-uninstall,
                // notice and app-monitor notice diffs. Every other diff computed above is ignored
                // here.
                totalScore = 0;
            } else {
                // 全部无法比较，或有正有负时无法比较
                if ((useVPNDiff == Integer.MIN_VALUE && useAppVpnDiff == Integer.MIN_VALUE && usePageUninstallDiff == Integer.MIN_VALUE && useNoticeDiff == Integer.MIN_VALUE && useAppNoticeDiff == Integer.MIN_VALUE)
                        || ((useVPNDiff < 0 || useAppVpnDiff < 0 || usePageUninstallDiff < 0 || useNoticeDiff < 0 || useAppNoticeDiff < 0) && (useVPNDiff > 0 || useAppVpnDiff > 0 || usePageUninstallDiff > 0 || useNoticeDiff > 0 || useAppNoticeDiff > 0))) {
                    // Unrankable when all five are Integer.MIN_VALUE, or when some are positive
                    // and some negative. Example: useVPNDiff 1 with useNoticeDiff -1.
                    totalScore = Integer.MIN_VALUE;
                } else {
                    // Otherwise the five are summed. Example: useVPNDiff 1 and
                    // usePageUninstallDiff 2 give 3.
                    totalScore = useVPNDiff + useAppVpnDiff + usePageUninstallDiff + useNoticeDiff + useAppNoticeDiff;
                }
            }
        }

        // lockType carries the type, enabled and level values set by the lock comparisons. They
        // stay at their defaults when cross was not a handler.
        return StrickCompareResult.create(basePriorityDiff, totalScore, lockType, equalMessages, winMessages, loseMessages);
    }

    /**
     * Compares the twelve extra lock flags one by one. Each differing flag scores +1 or -1 through
     * comparePunishStrickMoreSettingItem, and the scores are added. Example: the home-key flag on
     * here and off on the cross side (+1), plus the plain call-pause flag on here and off there
     * (-1), give a win and a loss, so the result is Integer.MIN_VALUE. Both configs are
     * dereferenced without null checks.
     */
    private static int comparePunishStrickMoreSetting(PunishStrickMoreSettingInJobConfig myConf, PunishStrickMoreSettingInJobConfig crossConf, List<String> winMessages, List<String> loseMessages) {
        boolean hasWin = false;
        boolean hasLose = false;
        // afterScore accumulates the flag scores, while hasWin and hasLose remember whether any
        // flag went each way.
        int afterScore = 0;
        // 仅在锁定时拦截小爱
        {
            // The same pattern repeats for every flag: the item helper is called only when the two
            // sides differ, its score is added, and hasWin or hasLose is recorded.
            boolean myConfAntiXiaoAiInPunish = myConf.isAntiXiaoAiOnlyInPunish();
            boolean crossConfAntiXiaoAiInPunish = crossConf.isAntiXiaoAiOnlyInPunish();
            int scoreAntiXiaoAiInPunish = 0;
            if (myConfAntiXiaoAiInPunish != crossConfAntiXiaoAiInPunish)
                scoreAntiXiaoAiInPunish = comparePunishStrickMoreSettingItem(myConfAntiXiaoAiInPunish, crossConfAntiXiaoAiInPunish, true, R.string.anti_xiao_ai_only_in_punish, winMessages, loseMessages);
            afterScore += scoreAntiXiaoAiInPunish;
            if (scoreAntiXiaoAiInPunish > 0) {
                hasWin = true;
            } else if (scoreAntiXiaoAiInPunish < 0) {
                hasLose = true;
            }
        }

        // 仅在锁定时拦截系统界面
        {
            // This block reuses the local variable names of the previous block but reads the
            // system-UI flag.
            boolean myConfAntiXiaoAiInPunish = myConf.isAntiSystemUiOnlyInPunish();
            boolean crossConfAntiXiaoAiInPunish = crossConf.isAntiSystemUiOnlyInPunish();
            int scoreAntiXiaoAiInPunish = 0;
            if (myConfAntiXiaoAiInPunish != crossConfAntiXiaoAiInPunish)
                scoreAntiXiaoAiInPunish = comparePunishStrickMoreSettingItem(myConfAntiXiaoAiInPunish, crossConfAntiXiaoAiInPunish, true, R.string.anti_system_ui_in_punish, winMessages, loseMessages);
            afterScore += scoreAntiXiaoAiInPunish;
            if (scoreAntiXiaoAiInPunish > 0) {
                hasWin = true;
            } else if (scoreAntiXiaoAiInPunish < 0) {
                hasLose = true;
            }
        }

        // 华为超级省电
        {
            boolean myConfAntiHuaweiSuperSavePower = myConf.isAntiHuaweiSuperSavePower();
            boolean crossConfAntiHuaweiSuperSavePower = crossConf.isAntiHuaweiSuperSavePower();
            int scoreAntiHuaweiSuperSavePower = 0;
            if (myConfAntiHuaweiSuperSavePower != crossConfAntiHuaweiSuperSavePower)
                scoreAntiHuaweiSuperSavePower = comparePunishStrickMoreSettingItem(myConfAntiHuaweiSuperSavePower, crossConfAntiHuaweiSuperSavePower, true, R.string.anti_huawei_super_power_mode_in_punish, winMessages, loseMessages);
            afterScore += scoreAntiHuaweiSuperSavePower;
            if (scoreAntiHuaweiSuperSavePower > 0) {
                hasWin = true;
            } else if (scoreAntiHuaweiSuperSavePower < 0) {
                hasLose = true;
            }
        }

        // 加速恢复锁定界面
        {
            boolean myConfSpeedUpPunishViewRecover = myConf.isSpeedUpPunishViewRecover();
            boolean crossConfSpeedUpPunishViewRecover = crossConf.isSpeedUpPunishViewRecover();
            int scoreSpeedUpPunishViewRecover = 0;
            if (myConfSpeedUpPunishViewRecover != crossConfSpeedUpPunishViewRecover)
                scoreSpeedUpPunishViewRecover = comparePunishStrickMoreSettingItem(myConfSpeedUpPunishViewRecover, crossConfSpeedUpPunishViewRecover, true, R.string.speed_up_by_access, winMessages, loseMessages);
            afterScore += scoreSpeedUpPunishViewRecover;
            if (scoreSpeedUpPunishViewRecover > 0) {
                hasWin = true;
            } else if (scoreSpeedUpPunishViewRecover < 0) {
                hasLose = true;
            }
        }

        // 在任务锁定中按任务切换直接锁屏
        {
            boolean myConfCloseScreenInRecentTask = myConf.isCloseScreenInRecentTask();
            boolean crossConfCloseScreenInRecentTask = crossConf.isCloseScreenInRecentTask();
            int scoreCloseScreenInRecentTask = 0;
            if (myConfCloseScreenInRecentTask != crossConfCloseScreenInRecentTask)
                scoreCloseScreenInRecentTask = comparePunishStrickMoreSettingItem(myConfCloseScreenInRecentTask, crossConfCloseScreenInRecentTask, true, R.string.close_screen_when_press_recent_task, winMessages, loseMessages);
            afterScore += scoreCloseScreenInRecentTask;
            if (scoreCloseScreenInRecentTask > 0) {
                hasWin = true;
            } else if (scoreCloseScreenInRecentTask < 0) {
                hasLose = true;
            }
        }

        // 在任务锁定中按Home键直接锁屏
        {
            boolean myConfCloseScreenInHome = myConf.isCloseScreenInHome();
            boolean crossConfCloseScreenInHome = crossConf.isCloseScreenInHome();
            int scoreCloseScreenInHome = 0;
            if (myConfCloseScreenInHome != crossConfCloseScreenInHome)
                scoreCloseScreenInHome = comparePunishStrickMoreSettingItem(myConfCloseScreenInHome, crossConfCloseScreenInHome, true, R.string.close_screen_when_press_home, winMessages, loseMessages);
            afterScore += scoreCloseScreenInHome;
            if (scoreCloseScreenInHome > 0) {
                hasWin = true;
            } else if (scoreCloseScreenInHome < 0) {
                hasLose = true;
            }
        }

        // 在任务锁定中长按返回键直接锁屏
        {
            boolean myConfCloseScreenInBack = myConf.isAntiLongBack();
            boolean crossConfCloseScreenInBack = crossConf.isAntiLongBack();
            int scoreCloseScreenInBack = 0;
            if (myConfCloseScreenInBack != crossConfCloseScreenInBack)
                scoreCloseScreenInBack = comparePunishStrickMoreSettingItem(myConfCloseScreenInBack, crossConfCloseScreenInBack, true, R.string.close_screen_when_press_long_back, winMessages, loseMessages);
            afterScore += scoreCloseScreenInBack;
            if (scoreCloseScreenInBack > 0) {
                hasWin = true;
            } else if (scoreCloseScreenInBack < 0) {
                hasLose = true;
            }
        }

        // 通话时暂停计时
        {
            // The three call-pause flags pass false as the strict value, so having the pause off
            // counts as stricter. All the other flags pass true.
            boolean myConfPauseInCall = myConf.isPauseInCall();
            boolean crossConfPauseInCall = crossConf.isPauseInCall();
            int scorePauseInCall = 0;
            if (myConfPauseInCall != crossConfPauseInCall)
                scorePauseInCall = comparePunishStrickMoreSettingItem(myConfPauseInCall, crossConfPauseInCall, false, R.string.pause_in_call, winMessages, loseMessages);
            afterScore += scorePauseInCall;
            if (scorePauseInCall > 0) {
                hasWin = true;
            } else if (scorePauseInCall < 0) {
                hasLose = true;
            }
        }
        // 微信通话时暂停计时
        {
            boolean myConfPauseInWeChatCall = myConf.isPauseInWeChatCall();
            boolean crossConfPauseInWeChatCall = crossConf.isPauseInWeChatCall();
            int scorePauseInWeChatCall = 0;
            if (myConfPauseInWeChatCall != crossConfPauseInWeChatCall)
                scorePauseInWeChatCall = comparePunishStrickMoreSettingItem(myConfPauseInWeChatCall, crossConfPauseInWeChatCall, false, R.string.pause_in_we_chat_call, winMessages, loseMessages);
            afterScore += scorePauseInWeChatCall;
            if (scorePauseInWeChatCall > 0) {
                hasWin = true;
            } else if (scorePauseInWeChatCall < 0) {
                hasLose = true;
            }
        }
        // qq通话时暂停计时
        {
            boolean myConfPauseInQQCall = myConf.isPauseInQQCall();
            boolean crossConfPauseInQQCall = crossConf.isPauseInQQCall();
            int scorePauseInQQCall = 0;
            if (myConfPauseInQQCall != crossConfPauseInQQCall)
                scorePauseInQQCall = comparePunishStrickMoreSettingItem(myConfPauseInQQCall, crossConfPauseInQQCall, false, R.string.pause_in_qq_call, winMessages, loseMessages);
            afterScore += scorePauseInQQCall;
            if (scorePauseInQQCall > 0) {
                hasWin = true;
            } else if (scorePauseInQQCall < 0) {
                hasLose = true;
            }
        }
        // 锁定时静音
        {
            boolean myConfSilentInPunish = myConf.isAudioSilentInPunish();
            boolean crossConfSilentInPunish = crossConf.isAudioSilentInPunish();
            int scoreSilentInPunish = 0;
            if (myConfSilentInPunish != crossConfSilentInPunish)
                scoreSilentInPunish = comparePunishStrickMoreSettingItem(myConfSilentInPunish, crossConfSilentInPunish, true, R.string.punish_audio_silent, winMessages, loseMessages);
            afterScore += scoreSilentInPunish;
            if (scoreSilentInPunish > 0) {
                hasWin = true;
            } else if (scoreSilentInPunish < 0) {
                hasLose = true;
            }
        }
        // 音量减低
        {
            boolean myConfVolumeDownInPunish = myConf.isAudioVolumeDownInPunish();
            boolean crossConfVolumeDownInPunish = crossConf.isAudioVolumeDownInPunish();
            int scoreVolumeDownInPunish = 0;
            if (myConfVolumeDownInPunish != crossConfVolumeDownInPunish)
                scoreVolumeDownInPunish = comparePunishStrickMoreSettingItem(myConfVolumeDownInPunish, crossConfVolumeDownInPunish, true, R.string.punish_audio_volume, winMessages, loseMessages);
            afterScore += scoreVolumeDownInPunish;
            if (scoreVolumeDownInPunish > 0) {
                hasWin = true;
            } else if (scoreVolumeDownInPunish < 0) {
                hasLose = true;
            }
        }

        // Mixed results make the whole set unrankable, even when the wins and losses would cancel
        // to 0 in the sum.
        if (hasWin && hasLose)
            return Integer.MIN_VALUE;
        return afterScore;
    }

    /**
     * Scores one flag pair. toDefaultMy is the value that counts as stricter, and this side wins
     * when its flag equals it. Example: my true, cross false and toDefaultMy true give +1 into
     * winMessages; with toDefaultMy false, the same pair gives -1 into loseMessages.
     */
    private static int comparePunishStrickMoreSettingItem(boolean my, boolean cross, boolean toDefaultMy, int stringResId, List<String> winMessages, List<String> loseMessages) {
        if (my == cross)
            return 0;
        boolean isMyWin = my == toDefaultMy;
        Context context = GetAwayApplication.getInstance();
        // The message text depends only on toDefaultMy, using enable wording for true and disable
        // wording for false, with the option name filled in. The same sentence is used whether it
        // lands in the win list or the lose list.
        String msg = context.getString(toDefaultMy ? R.string.base_situation_handler_more_lock_strength_enable : R.string.base_situation_handler_more_lock_strength_disable, context.getString(stringResId));
        if (isMyWin) {
            winMessages.add(msg);
            return 1;
        } else {
            loseMessages.add(msg);
            return -1;
        }
    }

    /**
     * While the service runs, the flag cached on MonitorHandler decides; otherwise VipManager is
     * asked about the advanced white-list privilege. canUseOpenCondition and canUsePageUninstall
     * follow the same split with their own flag and privilege.
     */
    public static boolean isVIPOrSVIP() {
        if(GetAwayApplication.getInstance().isServiceRunning()){
            return MonitorHandler.instance().isAdvancedWhiteListEnabled;
        }else
            return VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.vip_punish_white_app_monitor_list_advance);
    }

    /**
     * Lazily stores a config built from the global settings. After the first call the handler
     * carries its own copy, which is serialized and used in comparisons.
     */
    @JSONField(deserialize = false, serialize = false)
    public PunishStrickMoreSettingInJobConfig ensurePunishStrickMoreSettingInJobConfig() {
        if(punishStrickMoreSettingInJobConfig == null)
            punishStrickMoreSettingInJobConfig = PunishStrickMoreSettingInJobConfig.fromGlobal();
        return punishStrickMoreSettingInJobConfig;
    }

    /**
     * Unlike the ensure method, this leaves the field null and returns a fresh global config on
     * each call while the field is unset.
     */
    @JSONField(deserialize = false, serialize = false)
    public PunishStrickMoreSettingInJobConfig getPunishStrickMoreSettingInJobConfigOrGlobal(){
        return punishStrickMoreSettingInJobConfig != null ? punishStrickMoreSettingInJobConfig : PunishStrickMoreSettingInJobConfig.fromGlobal();
    }

    /**
     * True once a per-handler config exists, whether or not the user is privileged enough for it
     * to take effect.
     */
    @JSONField(deserialize = false, serialize = false)
    public boolean isUsePunishStrickMoreSettingInJob(){
        return punishStrickMoreSettingInJobConfig != null;
    }

    /**
     * The config that compareStrick actually uses: the handler's own copy only when it is set and
     * isVIPOrSVIP is true, and otherwise a config built from the global settings.
     */
    @JSONField(deserialize = false, serialize = false)
    public PunishStrickMoreSettingInJobConfig getEffectivePunishStrickMoreSettingInJobConfig(){
        return punishStrickMoreSettingInJobConfig == null || !isVIPOrSVIP() ? PunishStrickMoreSettingInJobConfig.fromGlobal() : punishStrickMoreSettingInJobConfig;
    }

    @JSONField(name = PUNISH_STRICK_MORE_SETTING_IN_JOB)
    public PunishStrickMoreSettingInJobConfig getPunishStrickMoreSettingInJobConfig() {
        return punishStrickMoreSettingInJobConfig;
    }

    @JSONField(name = PUNISH_STRICK_MORE_SETTING_IN_JOB)
    public void setPunishStrickMoreSettingInJobConfig(PunishStrickMoreSettingInJobConfig punishStrickMoreSettingInJobConfig) {
        this.punishStrickMoreSettingInJobConfig = punishStrickMoreSettingInJobConfig;
    }

    @JSONField(name = DIY_APP_MONITOR_FILTER_NOTICE_SETTING)
    public int getDiyAppMonitorFilterNoticeSetting() {
        return diyAppMonitorFilterNoticeSetting;
    }

    @JSONField(name = DIY_APP_MONITOR_FILTER_NOTICE_SETTING)
    public void setDiyAppMonitorFilterNoticeSetting(int diyAppMonitorFilterNoticeSetting) {
        this.diyAppMonitorFilterNoticeSetting = diyAppMonitorFilterNoticeSetting;
    }

    @JSONField(name = DIY_PUNISH_WHITE_FILTER_NOTICE_SETTING)
    public int getDiyPunishWhiteFilterNoticeSetting() {
        return diyPunishWhiteFilterNoticeSetting;
    }

    @JSONField(name = DIY_PUNISH_WHITE_FILTER_NOTICE_SETTING)
    public void setDiyPunishWhiteFilterNoticeSetting(int diyPunishWhiteFilterNoticeSetting) {
        this.diyPunishWhiteFilterNoticeSetting = diyPunishWhiteFilterNoticeSetting;
    }

    @JSONField(name = DIY_VPN_SETTING)
    public int getDiyVPNSetting() {
        return diyVPNSetting;
    }

    @JSONField(name = DIY_VPN_SETTING)
    public void setDiyVPNSetting(int diyVPNSetting) {
        this.diyVPNSetting = diyVPNSetting;
    }

    @JSONField(name = DIY_APP_MONITOR_VPN_SETTING)
    public int getDiyAppMonitorVPNSetting() {
        return diyAppMonitorVPNSetting;
    }

    @JSONField(name = DIY_APP_MONITOR_VPN_SETTING)
    public void setDiyAppMonitorVPNSetting(int diyAppMonitorVPNSetting) {
        this.diyAppMonitorVPNSetting = diyAppMonitorVPNSetting;
    }

    @JSONField(name = DIY_PUNISH_WHITE_VPN_SETTING)
    public int getDiyPunishWhiteVPNSetting() {
        return diyPunishWhiteVPNSetting;
    }

    @JSONField(name = DIY_PUNISH_WHITE_VPN_SETTING)
    public void setDiyPunishWhiteVPNSetting(int diyPunishWhiteVPNSetting) {
        this.diyPunishWhiteVPNSetting = diyPunishWhiteVPNSetting;
    }

    /**
     * Serialization is handed to SituationUtil2. saveHandlerToFile and the debug log in
     * checkReserveSettingBeforeEffect both rely on it.
     */
    @Override
    public String toJson() {
        return SituationUtil2.toJson(this);
    }

    /**
     * Shallow clone through Object.clone, after which weekDay and the extra lock config are
     * replaced with copies, so the clone can be edited without changing this handler. Other
     * fields, including the parsed-time cache and the handlerSaver reference, are carried over as
     * they are.
     */
    @Override
    @NonNull
    public BaseSituationHandler clone() throws CloneNotSupportedException {
        BaseSituationHandler handler = (BaseSituationHandler) super.clone();
        if (getWeekDay() != null) {
            ArrayList<WeekDay> newWeekDay = new ArrayList<>(getWeekDay());
            handler.setWeekDay(newWeekDay);
        }
        if (getPunishStrickMoreSettingInJobConfig() != null){
            PunishStrickMoreSettingInJobConfig punishStrickMoreSettingInJobConfig = getPunishStrickMoreSettingInJobConfig().clone();
            handler.setPunishStrickMoreSettingInJobConfig(punishStrickMoreSettingInJobConfig);
        }

        return handler;
    }

    public static boolean canUseOpenCondition(){
        if(GetAwayApplication.getInstance().isServiceRunning()){
            return MonitorHandler.instance().isKeyguardOn;
        }else {
            return VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_open_condition);
        }
    }

    public static boolean canUsePageUninstall(){
        if(GetAwayApplication.getInstance().isServiceRunning()){
            return MonitorHandler.instance().isUninstallSettingEnabled;
        }else {
            return VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_page_uninstall);
        }
    }

    /**
     * Default used when openConditionId is null. The stored default, -1 if missing, applies only
     * when the open-condition feature is available and ConditionChecker2 reports the condition
     * unmet; in every other case the result is -1.
     */
    public static long getDefaultOpenConditionListSaverId(){
        if(canUseOpenCondition() && !ConditionChecker2.isConditionMet()){
            return PreferenceUtil.getLong("both_tag_open_condition_switch_in_punish_screen_on_default", -1L);
        }
        return -1L;
    }


    /**
     * Returns 1 unless the user is privileged. A privileged user gets the stored default, 1 if
     * missing, when the condition is unmet. When the condition is met, the stored value is kept
     * only if it is 1 or -1. Example: stored 5 with the condition met returns 1; stored 5 with it
     * unmet returns 5.
     */
    public static long getDefaultPunishWhiteListSaverId(){
        if(isVIPOrSVIP()){
            long defaultIsVip = PreferenceUtil.getLong("both_tag_default_white_list_id", 1L);
            if(!ConditionChecker2.isConditionMet() || defaultIsVip == 1L || defaultIsVip == -1L)
                return defaultIsVip;
        }
        return 1L;
    }

    /**
     * Same gating as the open-condition default, using the page-uninstall privilege and its own
     * stored default, -1 if missing.
     */
    public static long getDefaultPageUninstallListSaverId(){
        if(canUsePageUninstall() && !ConditionChecker2.isConditionMet()){
            return PreferenceUtil.getLong("both_tag_default_page_uninstall_list_id", -1L);
        }
        return -1;
    }

    /* 页面卸载 */
    @JSONField(name = PAGE_UNINSTALL_ID)
    public Long getPageUninstallId() {
        return pageUninstallId;
    }
    @JSONField(name = PAGE_UNINSTALL_ID)
    public void setPageUninstallId(Long pageUninstallId) {
        this.pageUninstallId = pageUninstallId;
    }

    /**
     * True when no list was picked, so the id is resolved from the current default on each read.
     * The open-condition and white-list versions below follow the same rule.
     */
    @JSONField(deserialize = false, serialize = false)
    public boolean isUsingSelectedDefaultPageUninstallList(){
        if(pageUninstallId == null){
            return true;
        }
        return false;
    }

    /**
     * An explicit id wins; null resolves through getDefaultPageUninstallListSaverId at call time.
     * compareStrick reads list ids only through these resolvers.
     */
    @JSONField(deserialize = false, serialize = false)
    public long getPageUninstallListSaverId(){
        if(pageUninstallId != null){
            return pageUninstallId;
        }
        return getDefaultPageUninstallListSaverId();
    }


    @JSONField(name = WHITE_NOISE_ID)
    public Long getWhiteNoiseId() {
        return whiteNoiseId;
    }

    @JSONField(name = WHITE_NOISE_ID)
    public void setWhiteNoiseId(Long whiteNoiseId) {
        this.whiteNoiseId = whiteNoiseId;
    }


    /**
     * -1 when no white-noise id is set. Unlike the other list ids, there is no computed default.
     */
    @JSONField(deserialize = false, serialize = false)
    public long getWhiteNoiseListSaverId(){
        if (whiteNoiseId != null){
            return whiteNoiseId;
        }
        return -1L;
    }

    /* 停用条件表 */
    @JSONField(name = OPEN_CONDITION_ID)
    public Long getOpenConditionId() {
        return openConditionId;
    }
    @JSONField(name = OPEN_CONDITION_ID)
    public void setOpenConditionId(Long openConditionId) {
        this.openConditionId = openConditionId;
    }

    @JSONField(deserialize = false, serialize = false)
    public boolean isUsingSelectedDefaultOpenConditionList(){
        if(openConditionId == null){
            return true;
        }
        return false;
    }

    @JSONField(deserialize = false, serialize = false)
    public long getOpenConditionListSaverId(){
        if(openConditionId != null){
            return openConditionId;
        }
        return getDefaultOpenConditionListSaverId();
    }

    /* 常驻白名单 */
    @JSONField(name = PUNISH_WHITE_ID)
    public Long getPunishWhiteId() {
        return punishWhiteId;
    }
    @JSONField(name = PUNISH_WHITE_ID)
    public void setPunishWhiteId(Long punishWhiteId) {
        this.punishWhiteId = punishWhiteId;
    }

    @JSONField(deserialize = false, serialize = false)
    public boolean isUsingSelectedDefaultWhiteList(){
        if(punishWhiteId == null){
            return true;
        }
        return false;
    }

    /**
     * Both comparison branches of compareStrick use this to decide which resident white list to
     * load, so a null id follows getDefaultPunishWhiteListSaverId.
     */
    @JSONField(deserialize = false, serialize = false)
    public long getPunishWhiteListSaverId(){
        if(punishWhiteId != null){
            return punishWhiteId;
        }
        return getDefaultPunishWhiteListSaverId();
    }

    /**
     * The next effective day is worked out by SituationUtil2 and may be null.
     */
    @JSONField(deserialize = false, serialize = false)
    @Nullable
    public CalendarDay getNextEffectDay(){
        return SituationUtil2.getNextCalendarDay(this);
    }

    @Override
    @JSONField(deserialize = false, serialize = false)
    public String getWeekdayDescribe() {
        // Holiday takes precedence over workday, and both take precedence over the weekday list. A
        // handler with holiday set is described by that label even when weekdays are stored.
        if (holiday)
            return GetAwayApplication.getInstance().getString(R.string.holiday_in_law);
        if(workday)
            return GetAwayApplication.getInstance().getString(R.string.workday_in_law);
        return WeekDay.getWeekdayDescribe(getWeekDay());
    }

    /**
     * Stores minutes as milliseconds: 10 becomes 600000, and -1 stays -1 for no pause. The product
     * uses int arithmetic, so minute values above 35791 exceed Integer.MAX_VALUE.
     */
    @JSONField(deserialize = false, serialize = false)
    public void setPauseMin(int pauseMin) {
        if (pauseMin == -1)
            usePause = -1;
        else
            usePause = pauseMin * 60 * 1000;
    }

    /**
     * Reverse of setPauseMin: 600000 gives 10. The stored value 1 is read as 30 minutes, and 0 or
     * any negative value gives -1. Other values below 60000 round down to 0 minutes, so 30000
     * gives 0.
     */
    @JSONField(deserialize = false, serialize = false)
    public int getPauseMin() {
        if (usePause == 1)
            return 30;
        else if (usePause > 0)
            return (int) (usePause / (60L * 1000L));
        else
            return -1;
    }

    public void setStart(String time) {
        this.start = time;
        start_hour_int = -1;
    }

    /**
     * Resetting end_hour_int marks the cached parse as stale for getEnd.
     */
    public void setEnd(String time) {
        this.end = time;
        end_hour_int = -1;
    }

    /**
     * Compares the raw start and end text as times. A window such as 22:00 to 06:00 has start
     * after end and so spans midnight.
     */
    @Override
    @JSONField(deserialize = false, serialize = false)
    public boolean isOverADay() {
        return TimeUtil.compareTimes(start, end) > 0;
    }

    /**
     * equals and hashCode use the same set of fields. objectId, handlerSaver, the parsed-time
     * cache, diyAppMonitorVPNSetting, diyPunishWhiteVPNSetting and the two diy filter-notice
     * settings are left out, so handlers that differ only in those count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BaseSituationHandler that = (BaseSituationHandler) o;
        return isusing == that.isusing &&
                holiday == that.holiday &&
                workday == that.workday &&
                fromEnd == that.fromEnd &&
                punishType == that.punishType &&
                usePause == that.usePause &&
                useSkip == that.useSkip &&
                filterNotice == that.filterNotice &&
                diyVPNSetting == that.diyVPNSetting &&
                ObjectUtils.equals(punishStrickMoreSettingInJobConfig, that.punishStrickMoreSettingInJobConfig) &&
                ObjectUtils.equals(start, that.start) &&
                ObjectUtils.equals(end, that.end) &&
                ObjectUtils.equals(weekDay, that.weekDay) &&
                ObjectUtils.equals(punishWhiteId, that.punishWhiteId) &&
                ObjectUtils.equals(pageUninstallId, that.pageUninstallId) &&
                ObjectUtils.equals(openConditionId, that.openConditionId) &&
                ObjectUtils.equals(whiteNoiseId, that.whiteNoiseId);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(start, end, isusing, holiday, workday, fromEnd, weekDay, punishWhiteId, pageUninstallId, openConditionId, whiteNoiseId, punishType, usePause, useSkip, filterNotice, diyVPNSetting, punishStrickMoreSettingInJobConfig);
    }

    // 全角字符转半角
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Maps code 12288 to 32 and shifts codes 65281 through 65374 down by 65248, so 65281
            // becomes 33. Every other character passes through unchanged. A null input throws
            // NullPointerException at toCharArray.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    @Override
    public String getStart() {
        // start_hour_int == -1 marks "not parsed yet". The first read parses start and rewrites it
        // through StringUtil.formatTwoParts, so the returned text is the normalized form, not the raw
        // input. setStart resets the marker so the next read parses again.
        if (start_hour_int == -1) {
            start_hour_int = TimeRangeUtil.getHour(start);
            start_minute_int = TimeRangeUtil.getMinute(start);
            start = StringUtil.formatTwoParts(start_hour_int, start_minute_int);
        }
        return start;
    }

    /**
     * Same lazy parse-and-normalize step as getStart, keyed on end_hour_int. The normalized text
     * replaces end on the first read after each setEnd.
     */
    @Override
    public String getEnd() {
        if (end_hour_int == -1) {
            end_hour_int = TimeRangeUtil.getHour(end);
            end_minute_int = TimeRangeUtil.getMinute(end);
            end = StringUtil.formatTwoParts(end_hour_int, end_minute_int);
        }
        return end;
    }

    @Override
    public boolean isHoliday() {
        return holiday;
    }

    public void setHoliday(boolean holiday) {
        this.holiday = holiday;
    }

    @Override
    public boolean isWorkday() {
        return workday;
    }

    public void setWorkday(boolean workday) {
        this.workday = workday;
    }

    @Override
    public boolean isFromEnd() {
        return fromEnd;
    }

    public void setFromEnd(boolean fromEnd) {
        this.fromEnd = fromEnd;
    }

    @JSONField(name = PUNISH_TYPE)
    public int getPunishType() {
        return punishType;
    }

    @JSONField(name = PUNISH_TYPE)
    public void setPunishType(int punishType) {
        this.punishType = punishType;
    }

    @JSONField(name = USE_PAUSE)
    public int getUsePause() {
        return usePause;
    }

    @JSONField(name = USE_PAUSE)
    public void setUsePause(int usePause) {
        this.usePause = usePause;
    }

    @JSONField(name = USE_SKIP)
    public int getUseSkip() {
        return useSkip;
    }

    @JSONField(name = USE_SKIP)
    public void setUseSkip(int useSkip) {
        this.useSkip = useSkip;
    }

    @JSONField(name = FILTER_NOTICE)
    public int getFilterNotice() {
        return filterNotice;
    }

    @JSONField(name = FILTER_NOTICE)
    public void setFilterNotice(int filterNotice) {
        this.filterNotice = filterNotice;
    }

    @Override
    public List<WeekDay> getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(List<WeekDay> weekDay) {
        this.weekDay = weekDay;
    }

    /**
     * The ISUSING annotation binds this getter and setIsUsing to the same JSON key despite their
     * different spellings of the name.
     */
    @Override
    @JSONField(name = ISUSING)
    public boolean isIsusing() {
        return isusing;
    }

    @Override
    @JSONField(name = ISUSING)
    public void setIsUsing(boolean isusing) {
        this.isusing = isusing;
    }

    @Override
    @JSONField(name = OBJECTID)
    public String getObjectId() {
        return objectId;
    }

    @Override
    @JSONField(name = OBJECTID)
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
