/*
 * Keeps one monitor black list setting both as a LeanCloud object and as a local DAO row, and
 * ranks per-app rules by how strict they are. Each instance holds its values twice: in plain
 * fields set by the constructor and setters, and in the object's key store that the getters read.
 * prepareDataToUse must therefore copy the fields into the store before any getter runs.
 * monitorBlackList is a JSON array of package names and advancedSettingList a JSON array of
 * AdvancedBlackSetting rules; loadMonitorBlackList adds a forbidden rule for every listed package
 * that lacks one. AdvancedBlackSetting holds one app's or category's rule, travels through
 * fastjson and Parcel, and scores itself against another rule: positive is stricter, negative
 * weaker, and Integer.MIN_VALUE undecidable.
 */
package com.pl.getaway.db.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import cn.leancloud.annotation.AVClassName;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.component.fragment.labs.filternotice.FilterNoticeGlobalSettingCard;
import com.pl.getaway.component.fragment.labs.vpn.VPNGlobalSettingCard;
import com.pl.getaway.db.AbsAvObjectSaver;
import com.pl.getaway.db.AppCategorySaver;
import com.pl.getaway.db.MonitorBlackListSaverDao;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.StrickCompareResult;
import com.pl.getaway.util.WeekDay;

import app.core.AppDataRefresher;
import app.core.AppInfoUtil;
import app.core.DurationFormatter;
import app.core.AppLog;
import app.core.CollectionUtils;
import app.core.ConfigurableSaver;
import app.core.Analytics;
import app.core.ObjectUtils;
import app.core.Predicate2;
import app.core.RefetchCallback;
import app.core.SettingsComparer;
import app.core.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@AVClassName(MonitorBlackListSaver.MONITOR_BLACK_LIST_SAVER)
@Keep
public class MonitorBlackListSaver extends AbsAvObjectSaver implements ConfigurableSaver {
    /**
     * Store key under which advancedSettingList is put and read; the stored value is the JSON
     * array of AdvancedBlackSetting rules.
     */
    public static final String ADVANCED_SETTING_LIST = "advancedSettingList";

    /**
     * Cloud class name taken by the AVClassName annotation on this class.
     */
    public static final String MONITOR_BLACK_LIST_SAVER = "NewMonitorBlackListSaver";

    /**
     * Store key for the JSON array of monitored package names that monitorBlackList mirrors.
     */
    public static final String MONITOR_BLACK_LIST = "monitor_black_list";
    /**
     * Store key for createId, read back through getLong in getCreateId.
     */
    public static final String CREATE_ID = "createId";
    /**
     * Local row key. setId and getId touch only this field and never put it into the object's
     * store.
     */
    private Long id;

    /**
     * Cached cloud object id; getObjectId replaces it with the base class value whenever that
     * value is non-empty.
     */
    private String objectId;

    /**
     * The remaining fields are plain copies of stored values. The all-argument constructor fills
     * them, while each getter reads the store and overwrites its field, so prepareDataToUse has to
     * push them into the store first.
     */
    private String name;
    /**
     * Groups settings by number: loadMonitorBlackList and getMonitorBlackListSaverById look rows
     * up by it, and createId 1 is both the fallback and the base setting.
     */
    private Long createId;
    /**
     * JSON array of package names, such as ["p1","p2"], which convertToList parses.
     */
    private String monitorBlackList;
    /**
     * JSON array of AdvancedBlackSetting objects, which convertToAdvancedSetting parses.
     */
    private String advancedSettingList;

    /**
     * Only assigns fields and puts nothing into the object's store. Call prepareDataToUse before
     * using any getter, or the getters will overwrite these fields with whatever the store holds.
     */
    public MonitorBlackListSaver(Long id, Long createId, String advancedSettingList, String monitorBlackList, String objectId,
                                 String name) {
        this.id = id;
        this.createId = createId;
        this.advancedSettingList = advancedSettingList;
        this.monitorBlackList = monitorBlackList;
        this.objectId = objectId;
        this.name = name;
    }

    /**
     * Empty instance; nothing reaches the store until a setter or prepareDataToUse runs.
     */
    public MonitorBlackListSaver() {
    }

    /**
     * 将monitorBlackList内容综合转换进advancedSettingList并更新
     */
    private void convertMonitorBlackListWithAdvanced() {
        // Both lists come from JSON through the getters, so the store must already hold the
        // values. loadMonitorBlackList ensures this by calling prepareDataToUse just before this
        // method.
        List<String> monitorList = convertToList();
        List<AdvancedBlackSetting> settingList = convertToAdvancedSetting();
        // With no monitored packages there is nothing to merge. The stored rule list is left
        // exactly as it was, not even re-serialized.
        if (CollectionUtils.isEmpty(monitorList)) {
            return;
        }
        // Existing rules indexed by package name. A package that already has a rule keeps it
        // unchanged, whatever flags it carries.
        Map<String, AdvancedBlackSetting> settingMap = new HashMap<>(monitorList.size());
        // convertToAdvancedSetting returns null for the literal "[null]" and for JSON that fails
        // to parse, so a fresh list takes its place here.
        if (CollectionUtils.isEmpty(settingList)) {
            settingList = new ArrayList<>();
        } else {
            for (AdvancedBlackSetting setting : settingList) {
                settingMap.put(setting.packageName, setting);
            }
        }

        // Records whether any rule was added; only then does the save below run.
        boolean hasChange = false;
        for (String pkgName : monitorList) {
            AdvancedBlackSetting advancedBlackSetting = settingMap.get(pkgName);
            if (advancedBlackSetting == null) {
                // A missing package gets a plain forbidden rule with every usage limit at -1,
                // which the comparisons read as not set. Example: monitor list [p1, p2] with a
                // rule only for p1 yields one new forbidden rule for p2.
                AdvancedBlackSetting advancedBlackSettingNew = new AdvancedBlackSetting();
                advancedBlackSettingNew.forbiden = true;
                advancedBlackSettingNew.packageName = pkgName;
                advancedBlackSettingNew.secondsInARow = -1;
                advancedBlackSettingNew.allDayUsageMin = -1;
                advancedBlackSettingNew.thisMonitorUsageMin = -1;
                // New rules are appended after the existing ones, which keep their order.
                settingList.add(advancedBlackSettingNew);
                hasChange = true;
            }
        }
        // 更新advancedSettingList
        setAdvancedSettingList(settingList);
        // 云同步更新数据
        if (hasChange) {
            // saveToDbAndCloud runs only when a rule was added, although the list was written back
            // to the store just above in every case. A load that adds nothing therefore triggers
            // no save.
            saveToDbAndCloud();
        }
    }

    /**
     * Answers true whatever this instance holds; the base class decides what that answer triggers.
     */
    @Override
    public boolean deleteAllInCloudIfNotEmpty() {
        return true;
    }

    /**
     * Returns a ready-to-use setting for a createId and never returns null. Lookup order is the
     * row with that createId, then the row with createId 1, then a new instance with createId 1.
     * Whichever is found is prepared and then merged with its monitored packages.
     */
    @NonNull
    public static MonitorBlackListSaver loadMonitorBlackList(long id) {
        // -1 asks for a blank setting. The caller gets an instance with no createId, no database
        // read happens, and both preparation and merge are skipped.
        if (id == -1) {
            return new MonitorBlackListSaver();
        }

        // Example: asking for 5 when no row has createId 5 falls through to row 1; if row 1 is
        // missing too, a fresh instance is built.
        MonitorBlackListSaver ret = getMonitorBlackListSaverById(id);

        if (ret == null) {
            ret = getMonitorBlackListSaverById(1);
        }

        // Reached only when neither the requested createId nor createId 1 has a row.
        if (ret == null) {
            ret = new MonitorBlackListSaver();
            // 最基础的，1 号设置
            ret.setCreateId(1L);
        }

        // Must run before the merge, because the merge reads both JSON strings through getters
        // that consult the object's store.
        ret.prepareDataToUse();
        // 将monitorBlackList内容综合转换进advancedSettingList并更新
        ret.convertMonitorBlackListWithAdvanced();
        return ret;
    }

    /**
     * Looks up rows whose createId equals id and keeps at most one. When several match, the first
     * returned is kept and the others are deleted in one transaction. Returns null when nothing
     * matches; the row returned has not had prepareDataToUse called.
     */
    @Nullable
    private static MonitorBlackListSaver getMonitorBlackListSaverById(long id) {
        List<MonitorBlackListSaver> ret = AppDataRefresher.getInstance().getMonitorBlackListSaverDao().queryBuilder().where(MonitorBlackListSaverDao.Properties.CreateId.eq(id)).list();
        // 务必保证只有一条数据
        if (ret != null) {
            if (ret.size() > 1) {
                MonitorBlackListSaver use = ret.get(0);
                // Taking the kept row out of the list leaves only the duplicates for deleteInTx.
                ret.remove(use);
                AppDataRefresher.getInstance().getMonitorBlackListSaverDao().deleteInTx(ret);
                return use;
            }
            if (ret.size() == 1) {
                return ret.get(0);
            }
        }
        return null;
    }

    /**
     * Picks the createId for a new setting. If some saver already has createId 1, the result is
     * one more than the largest id; otherwise 1 is handed out first. Examples: ids {1, 3} give 4,
     * ids {2, 5} give 1, and no savers give 1.
     */
    public static long generateProperCreateId() {
        long maxId = 1;
        boolean hasInit = false;
        List<MonitorBlackListSaver> allMonitorBlackListSavers = getAllMonitorBlackListSavers();
        for (MonitorBlackListSaver saver : allMonitorBlackListSavers) {
            // getCreateId reads the store, which getAllMonitorBlackListSavers has filled through
            // prepareDataToUse; the Long is unboxed for these comparisons.
            if (saver.getCreateId() == 1) {
                hasInit = true;
            }
            // maxId starts at 1, so ids below 1 never raise the result.
            if (maxId < saver.getCreateId()) {
                maxId = saver.getCreateId();
            }
        }
        return hasInit ? maxId + 1 : 1L;
    }

    /**
     * Loads every row and runs prepareDataToUse on each, so callers can use the getters right
     * away. A null from loadAll is passed through unchanged.
     */
    public static List<MonitorBlackListSaver> getAllMonitorBlackListSavers() {
        List<MonitorBlackListSaver> list = AppDataRefresher.getInstance().getMonitorBlackListSaverDao().loadAll();
        if (list != null) {
            for (MonitorBlackListSaver mblSaver : list) {
                mblSaver.prepareDataToUse();
            }
        }
        return list;
    }

    /**
     * 仅在旧版本迁移数据时调用
     */
    @Deprecated
    public static MonitorBlackListSaver loadOldLocalData() {
        // Builds a saver with createId 1 from the older key-value preferences. A count key tells
        // how many indexed entries to read, and each entry becomes one package name in a JSON
        // array. Missing entries read as empty strings. Nothing is saved here.
        SharedPreferences preferencesBoth = GetAwayApplication.getInstance().getSharedPreferences("GetAway_sp_both", Context.MODE_PRIVATE);
        // monitor black list
        MonitorBlackListSaver listSaver = new MonitorBlackListSaver();
        // 默认使用1
        listSaver.setCreateId(1L);
        AppLog.d("convertFromOldFile", "MonitorBlackListSaver start");
        // A missing count reads as 0 and produces the JSON text [].
        int count = preferencesBoth.getInt("both_tag_monitor_black_list_count", 0);
        List<String> strings = new ArrayList<>(count);
        // Example: a count of 2 reads the keys ending in _0 and _1 and gives a two-element array.
        for (int i = 0; i < count; i++) {
            String item = preferencesBoth.getString("both_tag_monitor_black_list_" + i, "");
            strings.add(item);
        }
        String json = JSON.toJSONString(strings);
        AppLog.d("convertFromOldFile", "MonitorBlackListSaver json=" + json);
        listSaver.setMonitorBlackList(json);
        return listSaver;
    }

    /**
     * 仅在旧版本迁移数据时调用
     */
    public static void saveMonitorBlackListsToDbAndCloud(List<MonitorBlackListSaver> listSavers) {
        // Writes the given savers to the local table in one transaction, then starts one cloud
        // upload. A null or empty list does nothing.
        if (CollectionUtils.isEmpty(listSavers)) {
            return;
        }
        for (MonitorBlackListSaver tmp : listSavers) {
            // Each saver is prepared first so that its store matches its fields before saving.
            tmp.prepareDataToUse();
        }
        AppLog.d("convertFromOldFile", "MonitorBlackListSaver saveMonitorBlackListsToDbAndCloud=" + listSavers);
        AppDataRefresher.getInstance().getMonitorBlackListSaverDao().saveInTx(listSavers);
        // Reloaded only for the log line that follows.
        List<MonitorBlackListSaver> list = AppDataRefresher.getInstance().getMonitorBlackListSaverDao().loadAll();
        AppLog.d("convertFromOldFile", "MonitorBlackListSaver loadAll size=" + list.size() + " ,data=" + list);

        // 一次性上传
        MonitorBlackListSaver listSaver = new MonitorBlackListSaver();
        // The upload starts from a new instance with no fields set. setObjectUploadFlag is called
        // before the upload and again on error; markObjectUploadPending is called on success.
        Analytics.setObjectUploadFlag(listSaver);
        listSaver.saveSettingFromLocalToCloud(new RefetchCallback() {
            @Override
            public void onSuccess() {
                Analytics.markObjectUploadPending(listSaver);
                AppLog.d("convertFromOldFile", "saveMonitorBlackListsToDbAndCloud onSuccess");
            }

            @Override
            public void onError(Exception ex) {
                Analytics.setObjectUploadFlag(listSaver);
                AppLog.d("convertFromOldFile", "saveMonitorBlackListsToDbAndCloud onError+" + ex);
            }
        });
    }

    @Override
    public void deleteFromLocal() {
        // Removes only the local row; no cloud call is made here.
        AppDataRefresher.getInstance().getMonitorBlackListSaverDao().delete(this);
    }

    /**
     * Reads the store and caches the result in the field as a side effect. The store must have
     * been filled by a setter or by prepareDataToUse.
     */
    public String getMonitorBlackList() {
        return monitorBlackList = getString(MONITOR_BLACK_LIST);
    }

    /**
     * Same read-and-cache pattern as getMonitorBlackList, applied to the rule list.
     */
    public String getAdvancedSettingList() {
        return advancedSettingList = getString(ADVANCED_SETTING_LIST);
    }

    /**
     * 获得监督黑名单列表
     *
     * @return 监督黑名单列表
     */
    @Override
    public List<String> convertToList() {
        // Parses monitorBlackList as a JSON array of strings. When parsing yields null, an empty
        // mutable list is returned instead, so callers never receive null.
        List ret = JSON.parseArray(getMonitorBlackList(), String.class);
        return ret == null ? new ArrayList<>() : ret;
    }

    @Override
    public List<AdvancedBlackSetting> convertToAdvancedSetting() {
        String advancedSettingListStr = getAdvancedSettingList();
        // The exact text "[null]" returns null rather than a one-element list holding null.
        if (TextUtils.equals("[null]", advancedSettingListStr)) {
            return null;
        }
        List<AdvancedBlackSetting> ret = null;
        // A parse failure is printed and swallowed, leaving ret null. Callers must handle null as
        // well as an empty list.
        try {
            ret = JSON.parseArray(advancedSettingListStr, AdvancedBlackSetting.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public void setObjectId(String objectId) {
        // The id is kept both in the field and in the base class, so either read path finds it.
        this.objectId = objectId;
        super.setObjectId(objectId);
    }

    @Override
    public String getObjectId() {
        // The base class value wins when non-empty and is copied into the field. Otherwise the
        // cached field is returned, and it may be null.
        String objectId = super.getObjectId();
        if (!TextUtils.isEmpty(objectId)) {
            this.objectId = objectId;
        }
        return this.objectId;
    }

    /**
     * Read from the store under "name" and cached in the field, like the other getters.
     */
    @Override
    public String getName() {
        return name = getString("name");
    }

    /**
     * Uses getLong on the store, so setCreateId or prepareDataToUse must have put a value first.
     */
    @Override
    public Long getCreateId() {
        return createId = getLong(CREATE_ID);
    }

    /**
     * Each setter puts the value into the store and then updates the field, keeping both copies
     * the same.
     */
    @Override
    public void setName(String name) {
        put("name", name);
        this.name = name;
    }

    /**
     * Localized title taken from the app's resources.
     */
    @Override
    public String getTypeName() {
        return GetAwayApplication.getInstance().getString(R.string.title_monitor_black_list);
    }

    /**
     * Changes only the local row key; nothing is put into the store.
     */
    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public void setCreateId(Long createId) {
        put(CREATE_ID, createId);
        this.createId = createId;
    }

    public void setMonitorBlackList(String monitorBlackList) {
        put(MONITOR_BLACK_LIST, monitorBlackList);
        this.monitorBlackList = monitorBlackList;
    }

    /**
     * List form: the list is serialized with fastjson, and the same JSON string goes into both the
     * store and the field.
     */
    public void setMonitorBlackList(List<String> monitorBlackList) {
        String json = JSON.toJSONString(monitorBlackList);
        put(MONITOR_BLACK_LIST, json);
        this.monitorBlackList = json;
    }

    public void setAdvancedSettingList(String advancedSettingList) {
        put(ADVANCED_SETTING_LIST, advancedSettingList);
        this.advancedSettingList = advancedSettingList;
    }

    /**
     * convertMonitorBlackListWithAdvanced writes merged rules back through this list overload.
     */
    public void setAdvancedSettingList(List<AdvancedBlackSetting> advancedSettingList) {
        String json = JSON.toJSONString(advancedSettingList);
        put(ADVANCED_SETTING_LIST, json);
        this.advancedSettingList = json;
    }

    @Override
    public Long getId() {
        return this.id;
    }

    /**
     * Copies each field into the store through its setter, so the getters return the values the
     * constructor gave instead of overwriting them. Each setter reads its field directly, so the
     * order of these four calls does not matter.
     */
    @Override
    public void prepareDataToUse() {
        this.setCreateId(this.createId);
        this.setName(this.name);
        this.setMonitorBlackList(this.monitorBlackList);
        this.setAdvancedSettingList(this.advancedSettingList);
    }

    /**
     * Returns raw rows from loadAll without prepareDataToUse, unlike getAllMonitorBlackListSavers.
     */
    @Override
    public List<MonitorBlackListSaver> getAllLocalDataToUpload() {
        return AppDataRefresher.getInstance().getMonitorBlackListSaverDao().loadAll();
    }

    /**
     * insertOrReplace writes this row and replaces any row stored under the same key.
     */
    @Override
    public void saveToLocal() {
        AppDataRefresher.getInstance().getMonitorBlackListSaverDao().insertOrReplace(this);
    }

    /**
     * Stores savers received as a generic list; null or empty input does nothing. When largeList
     * is true the whole table is cleared first, so the input becomes the entire contents. Every
     * element must be a MonitorBlackListSaver, or the cast throws ClassCastException.
     */
    @Override
    public <T> void saveDataToLocal(List<T> configurableSaver, boolean largeList) {
        if (CollectionUtils.isEmpty(configurableSaver)) {
            return;
        }
        if (largeList) {
            AppDataRefresher.getInstance().getMonitorBlackListSaverDao().deleteAll();
        }
        List<MonitorBlackListSaver> list = new ArrayList<>(configurableSaver.size());
        for (T saver : configurableSaver) {
            list.add((MonitorBlackListSaver) saver);
        }
        AppDataRefresher.getInstance().getMonitorBlackListSaverDao().saveInTx(list);
        // Sent only after saveInTx returns, so any receiver that reloads finds the saved rows.
        GetAwayApplication.getInstance().sendBroadcast(new Intent("getawayrefresh_monitor_white_list_broadcast"));
    }

    /**
     * Delegates to SettingsComparer.compareSettings with this saver and oldSaver; idDefaultBlock
     * is passed for two parameters.
     */
    public StrickCompareResult compareStrick(ConfigurableSaver oldSaver, boolean strictMode, boolean idDefaultBlock) {
        return SettingsComparer.compareSettings(this, oldSaver, strictMode, idDefaultBlock, idDefaultBlock);
    }

    // 以下是监督黑名单设置
    @Keep
    /**
     * When an app of a single-unlock deal may be used again: whether the time of the unlock is
     * shown, and whether a short unlock is allowed before it.
     */
    public static class TimeSetting {
        public boolean showUnlockTime;
        public boolean tempUnlock;

        public boolean showUnlockTime() {
            return showUnlockTime;
        }

        public boolean canTempUnlock() {
            return tempUnlock;
        }
    }

    /**
     * One rule in the advanced list, for a package or for a category name that AppCategoryHelper
     * recognizes. Limits use -1 for not set. Rules are written as JSON under the keys below,
     * copied by Parcel, clone or the copy constructor, and scored for strictness against another
     * rule.
     */
    public static class AdvancedBlackSetting implements Parcelable, Cloneable {

        public static final String PACKAGE_NAME = "packageName";
        public static final String PACKAGE_NAME_LIST = "packageNameList";
        public static final String WHITE_LIST = "whiteList";
        public static final String WHITE_LIST_RECOVER_TIME = "whiteListRecoverTime";
        public static final String FORBIDEN = "forbiden";
        public static final String SECONDS_IN_A_ROW = "secondsInARow";
        public static final String SECONDS_REST_IN_A_ROW = "secondsRestInARow";
        public static final String ALL_DAY_USAGE_MIN = "allDayUsageMin";
        public static final String ALL_DAY_USAGE_MIN_INCLUDE_NON_WHITE = "allDayUsageMinIncludeNonWhite";
        public static final String THIS_MONITOR_USAGE_MIN = "thisMonitorUsageMin";
        public static final String TODAY_START_TIMES = "todayStartTimes";
        public static final String THIS_MONITOR_START_TIMES = "thisMonitorStartTimes";
        public static final String DO_NOT_COST_MONITOR_TIME = "doNotCostMonitorTime";
        public static final String EFFECT_IN_VPN = "effect_in_vpn";
        public static final String EFFECT_IN_VPN_FOLLOW_FORBIDDEN = "effect_in_vpn_follow_forbidden";
        public static final String EFFECT_IN_VPN_WHITE_LIST_FORBIDDEN_CONNECT = "effect_in_vpn_white_list_forbidden_connect";
        public static final String EFFECT_IN_FILTER_NOTICE = "effect_in_filter_notice";
        public static final String EFFECT_IN_FILTER_NOTICE_FOLLOW_FORBIDDEN = "effect_in_filter_notice_follow_forbidden";
        public static final String EFFECT_IN_FILTER_NOTICE_WHITE_LIST_FORBIDDEN_CONNECT = "effect_in_filter_notice_white_list_forbidden_connect";
        public static final String INDIVIDUAL = "individual";
        public static final String ALLOW_PAUSE_MINUTES = "allowPauseMinutes";
        public static final String OPEN_CONDITION = "openCondition";

        /**
         * Default rule: not forbidden, no whitelist, every limit at -1, 120 seconds of rest, 30
         * pause minutes and openCondition 0.
         */
        public AdvancedBlackSetting() {
        }


        /**
         * 比较额外参数
         *
         * @param first 第一个
         * @param strictMode 严格模式
         */
        public static StrickCompareResult compareStrick(List<AdvancedBlackSetting> first, boolean strictMode,
                                                        boolean strictModeForVpn,
                                                        boolean strictModeForFilterNotice,
                                                        Predicate2<String, AdvancedBlackSetting> secondSettingGet) {
            // Scores a whole list of rules against another side. secondSettingGet maps a package
            // name to the other side's rule. Each package gets a total and its app label goes into
            // the matching name list. The overall intensity is 1 if some packages were stricter
            // and none weaker, -1 for the reverse, 0 when all tie, and Integer.MIN_VALUE when any
            // package is undecidable or results go both ways.
            List<String> notJudgeNames = new ArrayList<>();
            List<String> winNames = new ArrayList<>();
            List<String> loseNames = new ArrayList<>();
            boolean notJudge = false;
            boolean win = false;
            boolean lose = false;
            for (AdvancedBlackSetting firstSetting : first) {
                // Null entries and entries without a package name are skipped and do not affect
                // the result.
                if (firstSetting == null || firstSetting.packageName == null) {
                    continue;
                }
                // The predicate returns the other side's rule for this package, or null when there
                // is none.
                AdvancedBlackSetting secondSetting = secondSettingGet.apply(firstSetting.packageName);
                int total;
                // This branch runs only in strict mode when the other side has no rule for the
                // package. Every other case, including a missing rule outside strict mode, goes to
                // the per-rule comparison.
                if (secondSetting == null && strictMode) {
                    // 第一方有设置，第二方没有设置
                    if (!firstSetting.whiteList && firstSetting.secondsInARow < 0 && firstSetting.thisMonitorUsageMin < 0
                            && firstSetting.allDayUsageMinIncludeNonWhite < 0 && firstSetting.allDayUsageMin < 0) {
                        // 网络拦截
                        if (!firstSetting.effect_in_vpn && !firstSetting.effect_in_vpn_follow_forbidden && !firstSetting.effect_in_vpn_white_list_forbidden_connect) {
                            // Reached when none of whiteList, secondsInARow, thisMonitorUsageMin,
                            // allDayUsageMin and allDayUsageMinIncludeNonWhite is set. With no
                            // network flag the score is 0; with any network flag it is 1 or -1,
                            // depending on strictModeForVpn.
                            total = 0;
                        } else if (strictModeForVpn) {
                            total = 1;
                        } else {
                            total = -1;
                        }
                        // 通知拦截
                        if (firstSetting.effect_in_filter_notice || firstSetting.effect_in_filter_notice_follow_forbidden || firstSetting.effect_in_filter_notice_white_list_forbidden_connect) {
                            // Any notice flag replaces the network score. Example: a network score
                            // of 1 becomes -1 when a notice flag is set and
                            // strictModeForFilterNotice is false.
                            total = strictModeForFilterNotice ? 1 : -1;
                        }
                    } else {
                        // If any of those five is set, the rule counts as weaker than the other
                        // side's missing rule.
                        total = -1;
                    }
                } else {
                    // getTotalScore of the per-rule result decides this package.
                    total = firstSetting.compareStrick(secondSetting, strictMode, strictModeForVpn,
                            strictModeForFilterNotice).getTotalScore();
                }
                // The label lookup for the log runs only when file logging is on.
                if (AppLog.isFileLogEnabled()) {
                    AppLog.d("compareStrick", "compare package=" + firstSetting.packageName
                            + " ，name=" + AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), firstSetting.packageName));
                }
                // Checked first because Integer.MIN_VALUE is negative and would otherwise fall
                // into the weaker case.
                if (total == Integer.MIN_VALUE) {
                    notJudge = true;
                    notJudgeNames.add(AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), firstSetting.packageName));
                    if (AppLog.isFileLogEnabled()) {
                        AppLog.d("compareStrick", "compare result= notJudge");
                    }
                    continue;
                }
                // A total of exactly 0 matches none of these branches, so tied packages are named
                // in no list.
                if (total > 0) {
                    win = true;
                    winNames.add(AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), firstSetting.packageName));
                    if (AppLog.isFileLogEnabled()) {
                        AppLog.d("compareStrick", "compare result= stricker");
                    }
                    continue;
                }
                if (total < 0) {
                    lose = true;
                    loseNames.add(AppInfoUtil.getAppLabel(GetAwayApplication.getInstance(), firstSetting.packageName));
                    if (AppLog.isFileLogEnabled()) {
                        AppLog.d("compareStrick", "compare result= weaker");
                    }
                    continue;
                }
            }
            int intensityScore;
            // 存在无法判断的项，或者一半胜，一半负，则无法判断
            if (notJudge || win && lose) {
                intensityScore = Integer.MIN_VALUE;
            } else if (win) {
                intensityScore = 1;
            } else if (lose) {
                intensityScore = -1;
            } else {
                intensityScore = 0;
            }
            return StrickCompareResult.createWithoutLockType(0, intensityScore, notJudgeNames, winNames, loseNames);
        }

        /**
         * True unless whiteList or whiteListRecoverTime is set, or unless individual and
         * doNotCostMonitorTime are both set while forbiden is false and each of the five limits is
         * exactly -1. allDayUsageMinIncludeNonWhite, secondsRestInARow and the network and notice
         * flags play no part. Example: individual plus doNotCostMonitorTime with all limits at -1
         * gives false; setting todayStartTimes to 3 makes it true.
         */
        public boolean shouldPause() {
            return !whiteList && !whiteListRecoverTime && (!individual || !doNotCostMonitorTime || forbiden || allDayUsageMin != -1
                    || thisMonitorUsageMin != -1 || thisMonitorStartTimes != -1 || todayStartTimes != -1 || secondsInARow != -1);
        }

        /**
         * Compares 27 fields. packageNameList, the two only_display flags, the two
         * white_list_forbidden_connect flags and singleUnlockSetting are not compared, so rules
         * that differ only in those are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            AdvancedBlackSetting that = (AdvancedBlackSetting) o;
            return whiteList == that.whiteList &&
                    whiteListRecoverTime == that.whiteListRecoverTime &&
                    forbiden == that.forbiden &&
                    secondsInARow == that.secondsInARow &&
                    secondsRestInARow == that.secondsRestInARow &&
                    allDayUsageMin == that.allDayUsageMin &&
                    allDayUsageMinIncludeNonWhite == that.allDayUsageMinIncludeNonWhite &&
                    thisMonitorUsageMin == that.thisMonitorUsageMin &&
                    todayStartTimes == that.todayStartTimes &&
                    thisMonitorStartTimes == that.thisMonitorStartTimes &&
                    doNotCostMonitorTime == that.doNotCostMonitorTime &&
                    effect_in_vpn == that.effect_in_vpn &&
                    effect_in_vpn_follow_forbidden == that.effect_in_vpn_follow_forbidden &&
                    effect_in_vpn_select_forbidden == that.effect_in_vpn_select_forbidden &&
                    effect_in_filter_notice == that.effect_in_filter_notice &&
                    effect_in_filter_notice_follow_forbidden == that.effect_in_filter_notice_follow_forbidden &&
                    effect_in_filter_notice_select_forbidden == that.effect_in_filter_notice_select_forbidden &&
                    individual == that.individual &&
                    holiday == that.holiday &&
                    workday == that.workday &&
                    fromEnd == that.fromEnd &&
                    ObjectUtils.equals(packageName, that.packageName) &&
                    ObjectUtils.equals(start, that.start) &&
                    ObjectUtils.equals(end, that.end) &&
                    ObjectUtils.equals(weekDay, that.weekDay) &&
                    allowPauseMinutes == that.allowPauseMinutes &&
                    openCondition == that.openCondition;
        }

        /**
         * Hashes the same 27 fields that equals compares, so equal rules get equal hashes. A field
         * added to one method must also be added to the other.
         */
        @Override
        public int hashCode() {

            return ObjectUtils.hash(packageName, whiteList, whiteListRecoverTime, forbiden, secondsInARow,
                    secondsRestInARow, allDayUsageMin, allDayUsageMinIncludeNonWhite, thisMonitorUsageMin,
                    todayStartTimes, thisMonitorStartTimes, doNotCostMonitorTime, effect_in_vpn,
                    effect_in_vpn_follow_forbidden,
                    effect_in_vpn_select_forbidden,
                    effect_in_filter_notice,
                    effect_in_filter_notice_follow_forbidden,
                    effect_in_filter_notice_select_forbidden,
                    individual,
                    start, end, holiday, workday,
                    fromEnd, weekDay, allowPauseMinutes, openCondition);
        }

        /**
         * Scores this rule against second: positive means this rule is stricter, negative weaker,
         * 0 equal, Integer.MIN_VALUE undecidable. Package and category matching is settled first,
         * then each aspect gets its own score, with an early return when forbid or whitelist state
         * differs. The aspect scores are summed only when they all point the same way. Limit
         * differences stay as raw amounts, so a bigger gap gives a bigger result. A null second
         * reads as -1 limits, false flags, openCondition 0 and Integer.MAX_VALUE / 2 pause
         * minutes.
         */
        public StrickCompareResult compareStrick(@Nullable AdvancedBlackSetting second,
                                                 boolean strictMode,
                                                 boolean strictModeForVpn,
                                                 boolean strictModeForFilterNotice) {
            // A non-null first part means the two rules cover unrelated packages; it is returned
            // as is. A true second part means they overlap through a category, and then only pause
            // minutes are compared.
            Pair<StrickCompareResult, Boolean> checkResult = checkAppCategory(second, packageName);

            if (checkResult.first != null)
                return checkResult.first;

            List<String> notJudgeNames = new ArrayList<>();
            List<String> loseNames = new ArrayList<>();
            List<String> winNames = new ArrayList<>();

            long allowPauseMinutesScore = 0;
            if (!strictMode)
                allowPauseMinutesScore = -(allowPauseMinutes - (second == null ? Integer.MAX_VALUE / 2 : second.allowPauseMinutes));
            if (allowPauseMinutesScore > 0) {
                winNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_allow_pause_duration));
            } else if (allowPauseMinutesScore < 0) {
                loseNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_allow_pause_duration));
            }

            // A category overlap returns here, with the pause score cast to int as the whole
            // intensity.
            if (checkResult.second)
                return StrickCompareResult.createWithoutLockType(0, (int) allowPauseMinutesScore, notJudgeNames, winNames, loseNames);
            boolean thisForbiden = forbiden;
            // A missing second is never forbidden.
            boolean otherForbiden = second != null && second.forbiden;
            // 严格模式下，没有任何其他限制的设置视为禁止使用
            if (strictMode) {
                // In strict mode, a side with no forbid flag, no whitelist, no
                // doNotCostMonitorTime and no limit counts as forbidden. A null second is never
                // promoted this way.
                if (!thisForbiden && !whiteList && !whiteListRecoverTime
                        && secondsInARow < 0 && thisMonitorUsageMin < 0 && !doNotCostMonitorTime
                        && thisMonitorStartTimes < 0
                        && allDayUsageMinIncludeNonWhite < 0 && allDayUsageMin < 0
                        && todayStartTimes < 0) {
                    thisForbiden = true;
                }
                if (!otherForbiden && second != null
                        && !second.whiteList && !second.whiteListRecoverTime && !second.forbiden
                        && second.secondsInARow < 0 && second.thisMonitorUsageMin < 0 && !second.doNotCostMonitorTime
                        && second.thisMonitorStartTimes < 0
                        && second.allDayUsageMinIncludeNonWhite < 0 && second.allDayUsageMin < 0
                        && second.todayStartTimes < 0) {
                    otherForbiden = true;
                }
            }

            long forbidenScore = 0;
            // A difference in forbid state gives plus or minus 1; equal states give 0.
            if (thisForbiden && !otherForbiden) {
                winNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_forbidden_use));
                forbidenScore = 1;
            } else if (!thisForbiden && otherForbiden) {
                loseNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_forbidden_use));
                forbidenScore = -1;
            }

            long whiteListRecoverTimeScore = 0;
            // The labelled block lets the non-strict case break out. In strict mode the block does
            // nothing, so whiteListRecoverTime is compared only outside strict mode.
            integerCompare:
            {
                boolean otherWhiteListRecover = second != null && second.whiteListRecoverTime;
                if (!strictMode) {
                    if (whiteListRecoverTime && !otherWhiteListRecover) {
                        loseNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_not_supervised_and_restore_play_time));
                        whiteListRecoverTimeScore = -1;
                    } else if (!whiteListRecoverTime && otherWhiteListRecover) {
                        winNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_not_supervised_and_restore_play_time));
                        whiteListRecoverTimeScore = 1;
                    }
                    break integerCompare;
                }
            }

            long whiteListScore = 0;
            // A separate block with the same label name. Both modes give a whitelisted side -1 and
            // differ only in the label reported.
            integerCompare:
            {
                boolean otherWhiteList = second != null && second.whiteList;
                if (!strictMode) {
                    if (whiteList && !otherWhiteList) {
                        loseNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_not_supervised));
                        whiteListScore = -1;
                    } else if (!whiteList && otherWhiteList) {
                        winNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_not_supervised));
                        whiteListScore = 1;
                    }
                    break integerCompare;
                }

                // 严格模式
                if (whiteList && !otherWhiteList) {
                    loseNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_whitelist_no_usage_limit));
                    whiteListScore = -1;
                } else if (!whiteList && otherWhiteList) {
                    winNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_whitelist_no_usage_limit));
                    whiteListScore = 1;
                }
            }

            // 禁止使用、白名单状态不同时，直接返回
            if (forbidenScore != 0)
                return StrickCompareResult.createWithoutLockType(0, (int) forbidenScore, notJudgeNames, winNames, loseNames);
            // Order of early returns: forbid, then whitelist, then whitelist-recover. The first
            // non-zero one becomes the whole intensity and later aspects are not computed, but
            // names already collected, such as pause minutes, are still passed on.
            if (whiteListScore != 0)
                return StrickCompareResult.createWithoutLockType(0, (int) whiteListScore, notJudgeNames, winNames, loseNames);
            if (whiteListRecoverTimeScore != 0)
                return StrickCompareResult.createWithoutLockType(0, (int) whiteListRecoverTimeScore, notJudgeNames, winNames, loseNames);

            // 连续使用时间与连续休息时间
            long secondsInARowScore = 0;
            long secondsRestInARowScore = 0;
            // A missing second reads as -1, meaning no run limit.
            long otherSecondsInARow = second == null ? -1 : second.secondsInARow;
            // Both sides limit runs: a shorter run is stricter, and separately a higher
            // rest-to-run ratio is stricter. Example: 600 s run with 120 s rest (0.2) against 1200
            // s with 120 s (0.1) scores 1 on both. A run of 0 gives an infinite or NaN ratio under
            // double division rather than an exception.
            if (secondsInARow > -1 && otherSecondsInARow > -1) {
                double thisRestRate = secondsRestInARow * 1.0 / secondsInARow;
                // second is non-null here, because otherSecondsInARow above -1 implies it.
                double otherRestRate = second.secondsRestInARow * 1.0 / otherSecondsInARow;
                if (secondsInARow < otherSecondsInARow) {
                    winNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_continuous_usage_duration));
                    secondsInARowScore = 1;
                } else if (secondsInARow > otherSecondsInARow) {
                    loseNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_continuous_usage_duration));
                    secondsInARowScore = -1;
                }
                if (otherRestRate > thisRestRate) {
                    loseNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_continuous_usage_rest_duration));
                    secondsRestInARowScore = -1;
                } else if (thisRestRate > otherRestRate) {
                    winNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_continuous_usage_rest_duration));
                    secondsRestInARowScore = 1;
                }
            } else if (secondsInARow > -1) {
                winNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_continuous_usage_duration));
                secondsInARowScore = 1;
            } else if (otherSecondsInARow > -1) {
                loseNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_continuous_usage_duration));
                secondsInARowScore = -1;
            }

            long allDayUsageMinScore = 0;
            // A missing second reads as -1 for this limit and each limit after it.
            long realAllDayUsageMin = allDayUsageMin;
            long otherAllDayUsageMin = second == null ? -1 : second.allDayUsageMin;
            if (realAllDayUsageMin > -1 && otherAllDayUsageMin > -1) {
                // Both limits set: the score is the raw gap in minutes, other minus this. Example:
                // 60 against 90 gives 30 (stricter); 90 against 60 gives -30.
                allDayUsageMinScore = otherAllDayUsageMin - realAllDayUsageMin;
            } else if (realAllDayUsageMin > -1) {
                allDayUsageMinScore = 1;
            } else if (otherAllDayUsageMin > -1) {
                allDayUsageMinScore = -1;
            }
            // The two modes report different labels but give the same score.
            if (strictMode) {
                if (allDayUsageMinScore > 0) {
                    winNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_daily_lock_screen_cumulative_duration));
                } else if (allDayUsageMinScore < 0) {
                    loseNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_daily_lock_screen_cumulative_duration));
                }
            } else {
                if (allDayUsageMinScore > 0) {
                    winNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_daily_cumulative_duration));
                } else if (allDayUsageMinScore < 0) {
                    loseNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_daily_cumulative_duration));
                }
            }

            // Same raw-gap scheme as allDayUsageMin, reported under the daily cumulative label.
            long allDayUsageMinIncludeNonWhiteScore = 0;
            long realAllDayUsageMinIncludeNonWhite = allDayUsageMinIncludeNonWhite;
            long otherAllDayUsageMinIncludeNonWhite = second == null ? -1 : second.allDayUsageMinIncludeNonWhite;
            if (realAllDayUsageMinIncludeNonWhite > -1 && otherAllDayUsageMinIncludeNonWhite > -1) {
                allDayUsageMinIncludeNonWhiteScore = otherAllDayUsageMinIncludeNonWhite - realAllDayUsageMinIncludeNonWhite;
            } else if (realAllDayUsageMinIncludeNonWhite > -1) {
                allDayUsageMinIncludeNonWhiteScore = 1;
            } else if (otherAllDayUsageMinIncludeNonWhite > -1) {
                allDayUsageMinIncludeNonWhiteScore = -1;
            }
            if (allDayUsageMinIncludeNonWhiteScore > 0) {
                winNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_daily_cumulative_duration));
            } else if (allDayUsageMinIncludeNonWhiteScore < 0) {
                loseNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_daily_cumulative_duration));
            }

            // Start counts follow the same raw-gap scheme. Example: 3 starts against 5 gives 2.
            long todayStartTimesScore = 0;
            long realTodayStartTimes = todayStartTimes;
            long otherTodayStartTimes = second == null ? -1 : second.todayStartTimes;
            if (realTodayStartTimes > -1 && otherTodayStartTimes > -1) {
                todayStartTimesScore = otherTodayStartTimes - realTodayStartTimes;
            } else if (realTodayStartTimes > -1) {
                todayStartTimesScore = 1;
            } else if (otherTodayStartTimes > -1) {
                todayStartTimesScore = -1;
            }
            if (todayStartTimesScore > 0) {
                winNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_daily_usage_count));
            } else if (todayStartTimesScore < 0) {
                loseNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_daily_usage_count));
            }

            long thisMonitorUsageMinScore = 0;
            long realThisMonitorUsageMin = thisMonitorUsageMin;
            long otherThisMonitorUsageMin = second == null ? -1 : second.thisMonitorUsageMin;
            if (realThisMonitorUsageMin > -1 && otherThisMonitorUsageMin > -1) {
                thisMonitorUsageMinScore = otherThisMonitorUsageMin - realThisMonitorUsageMin;
            } else if (realThisMonitorUsageMin > -1) {
                thisMonitorUsageMinScore = 1;
            } else if (otherThisMonitorUsageMin > -1) {
                thisMonitorUsageMinScore = -1;
            }
            if (thisMonitorUsageMinScore > 0) {
                winNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_current_period_cumulative_duration));
            } else if (thisMonitorUsageMinScore < 0) {
                loseNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_current_period_cumulative_duration));
            }

            // Same scheme again, for start counts within the current monitor period.
            long thisMonitorStartTimesScore = 0;
            long realThisMonitorStartTimes = thisMonitorStartTimes;
            long otherThisMonitorStartTimes = second == null ? -1 : second.thisMonitorStartTimes;
            if (realThisMonitorStartTimes > -1 && otherThisMonitorStartTimes > -1) {
                thisMonitorStartTimesScore = otherThisMonitorStartTimes - realThisMonitorStartTimes;
            } else if (realThisMonitorStartTimes > -1) {
                thisMonitorStartTimesScore = 1;
            } else if (otherThisMonitorStartTimes > -1) {
                thisMonitorStartTimesScore = -1;
            }
            if (thisMonitorStartTimesScore > 0) {
                winNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_current_period_usage_count));
            } else if (thisMonitorStartTimesScore < 0) {
                loseNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_current_period_usage_count));
            }

            // Not costing monitor time makes a side weaker; only this rule having it gives -1.
            long thisDoNotCostSupervisionScore = 0;
            boolean otherDoNotCostSupervision = second != null && second.doNotCostMonitorTime;
            if (doNotCostMonitorTime && !otherDoNotCostSupervision) {
                loseNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_not_consume_supervision_task_play_time));
                thisDoNotCostSupervisionScore = -1;
            } else if (!doNotCostMonitorTime && otherDoNotCostSupervision) {
                winNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_not_consume_supervision_task_play_time));
                thisDoNotCostSupervisionScore = 1;
            }

            long vpnScore;
            // Network blocking outside strict mode ranks effect_in_vpn as 2, follow-forbidden as 1
            // and neither as 0, and the score is this level minus the other. Example: 2 against 1
            // gives 1, stricter.
            int thisVpnScore = effect_in_vpn ? 2 : (effect_in_vpn_follow_forbidden ? 1 : 0);
            int otherVpnScore = second != null && second.effect_in_vpn ? 2 : (second != null && second.effect_in_vpn_follow_forbidden ? 1 : 0);
            vpnScore = thisVpnScore - otherVpnScore;
            // Strict mode recomputes the levels. With strictModeForVpn, the
            // whitelist-forbidden-connect flag counts as 2. Without it the scale is inverted:
            // effect_in_vpn counts as 0 and no flag as 2. Example, inverted: this with
            // effect_in_vpn (0) against other with nothing (2) gives -2.
            if (strictMode) {
                if (strictModeForVpn) {
                    thisVpnScore = effect_in_vpn_white_list_forbidden_connect ? 2 : (effect_in_vpn_follow_forbidden ? 1 : 0);
                    otherVpnScore = second != null && second.effect_in_vpn_white_list_forbidden_connect ? 2 : (second != null && second.effect_in_vpn_follow_forbidden ? 1 : 0);
                } else {
                    thisVpnScore = effect_in_vpn ? 0 : (effect_in_vpn_follow_forbidden ? 1 : 2);
                    otherVpnScore = second != null && second.effect_in_vpn ? 0 : (second != null && second.effect_in_vpn_follow_forbidden ? 1 : 2);
                }
                vpnScore = thisVpnScore - otherVpnScore;
                // 易用性策略判定
                if (VPNGlobalSettingCard.isWhitelistEasyBlocking()) {
                    vpnScore = 0;
                }
            } else if (VPNGlobalSettingCard.isEasyBlocking()) {
                vpnScore = 0;
            }
            // 开关策略判定
            if (!VPNGlobalSettingCard.isVpnSwitchOn()) {
                vpnScore = 0;
            }
            // By this point a global VPN setting may have zeroed the score: whitelist easy
            // blocking in strict mode, easy blocking otherwise, or the VPN switch being off in
            // either mode.
            if (vpnScore > 0) {
                winNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_block_network));
            } else if (vpnScore < 0) {
                loseNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_block_network));
            }


            long filterNoticeScore;
            // Notification filtering uses the same three-level scheme as the network score, with
            // its own flags and with FilterNoticeGlobalSettingCard settings in place of the VPN
            // ones.
            int thisScore = effect_in_filter_notice ? 2 : (effect_in_filter_notice_follow_forbidden ? 1 : 0);
            int otherScore = second != null && second.effect_in_filter_notice ? 2 : (second != null && second.effect_in_filter_notice_follow_forbidden ? 1 : 0);
            filterNoticeScore = thisScore - otherScore;
            if (strictMode) {
                if (strictModeForFilterNotice) {
                    thisScore = effect_in_filter_notice_white_list_forbidden_connect ? 2 : (effect_in_filter_notice_follow_forbidden ? 1 : 0);
                    otherScore = second != null && second.effect_in_filter_notice_white_list_forbidden_connect ? 2 : (second != null && second.effect_in_filter_notice_follow_forbidden ? 1 : 0);
                } else {
                    thisScore = effect_in_filter_notice ? 0 : (effect_in_filter_notice_follow_forbidden ? 1 : 2);
                    otherScore = second != null && second.effect_in_filter_notice ? 0 : (second != null && second.effect_in_filter_notice_follow_forbidden ? 1 : 2);
                }
                filterNoticeScore = thisScore - otherScore;
                // 易用性策略判定
                if (FilterNoticeGlobalSettingCard.isSimpleWhitelistMode()) {
                    filterNoticeScore = 0;
                }
            } else if (FilterNoticeGlobalSettingCard.isSimpleMode()) {
                filterNoticeScore = 0;
            }
            // 开关策略判定
            if (!FilterNoticeGlobalSettingCard.isFilterNoticeEnabled()) {
                filterNoticeScore = 0;
            }
            if (filterNoticeScore > 0) {
                winNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_block_notification));
            } else if (filterNoticeScore < 0) {
                loseNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_block_notification));
            }



            long openConditionScore = 0;
            // Open conditions are compared only when the global switch is on (default true) and
            // the mode's own switch is on. That is the in-app-monitor switch outside strict mode
            // and the white-list switch in strict mode, both defaulting to false. && binds tighter
            // than ||, which gives this grouping.
            if (!strictMode
                    &&
                    PreferenceUtil.getBoolean("both_tag_open_condition_switch", true) && PreferenceUtil.getBoolean("both_tag_open_condition_switch_in_app_monitor", false)
                    ||
                    strictMode && PreferenceUtil.getBoolean("both_tag_open_condition_switch", true)
                            && PreferenceUtil.getBoolean("both_tag_open_condition_switch_in_white_list", false)
            ) {
                long thisOpenConditionId = openCondition;
                // Id 0 means no open condition, and a missing second reads as 0. Equal ids,
                // including both 0, score 0.
                long otherOpenConditionId = second == null ? 0 : second.openCondition;
                if (thisOpenConditionId != otherOpenConditionId) {
                    // Having no condition is weaker than having one: only this side at 0 scores
                    // -1, and only the other side at 0 scores 1.
                    if (thisOpenConditionId == 0) {
                        loseNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_startup_condition));
                        openConditionScore = -1;
                    } else if (otherOpenConditionId == 0) {
                        winNames.add(GetAwayApplication.getInstance().getString(R.string.monitor_black_list_saver_startup_condition));
                        openConditionScore = 1;
                    } else {
                        OpenConditionListSaver thisOpenCondition = OpenConditionListSaver.loadOpenConditionListSaver(thisOpenConditionId);
                        OpenConditionListSaver otherOpenCondition = OpenConditionListSaver.loadOpenConditionListSaver(otherOpenConditionId);

                        // 根据是否是严格模式调整比较顺序
                        StrickCompareResult openConditionJudge = thisOpenCondition.compareStrick(otherOpenCondition, !strictMode, strictMode);
                        // An undecidable total copies the equal messages into the undecidable
                        // names and sets the score to Integer.MIN_VALUE, which makes the whole
                        // result undecidable. Otherwise the intensity becomes the score and its
                        // win or lose messages are added.
                        if (openConditionJudge.getTotalScore() == Integer.MIN_VALUE) {
                            notJudgeNames.addAll(openConditionJudge.getEqualMessages());
                            openConditionScore = Integer.MIN_VALUE;
                        } else {
                            // A tie inside the open-condition comparison gives intensity 0 and
                            // adds no names.
                            int intensity = openConditionJudge.getIntensityScore();
                            openConditionScore = intensity;
                            if (intensity > 0) {
                                winNames.addAll(openConditionJudge.getWinMessages());
                            } else if (intensity == Integer.MIN_VALUE) {
                                notJudgeNames.addAll(openConditionJudge.getEqualMessages());
                            } else if (intensity < 0) {
                                loseNames.addAll(openConditionJudge.getLoseMessages());
                            }
                        }
                    }
                }
            }

            int intensityScore;
            // All scores 0 gives 0; any Integer.MIN_VALUE gives Integer.MIN_VALUE; all
            // non-negative or all non-positive gives their sum cast to int; mixed signs are
            // undecidable. The Integer.MIN_VALUE test must stay before the sign test, because that
            // value is negative. The forbid and whitelist scores are always 0 here because of the
            // early returns. Example: run score 1 plus daily gap 30 gives 31, while run score 1
            // with daily gap -30 gives Integer.MIN_VALUE.
            if (forbidenScore == 0
                    && allDayUsageMinIncludeNonWhiteScore == 0
                    && whiteListScore == 0
                    && whiteListRecoverTimeScore == 0
                    && secondsInARowScore == 0
                    && secondsRestInARowScore == 0
                    && allDayUsageMinScore == 0
                    && todayStartTimesScore == 0
                    && thisMonitorUsageMinScore == 0
                    && thisDoNotCostSupervisionScore == 0
                    && thisMonitorStartTimesScore == 0
                    && allowPauseMinutesScore == 0
                    && vpnScore == 0
                    && openConditionScore == 0
                    && filterNoticeScore == 0
            ) {
                intensityScore = 0;
            } else if (forbidenScore == Integer.MIN_VALUE
                    || allDayUsageMinIncludeNonWhiteScore == Integer.MIN_VALUE
                    || whiteListScore == Integer.MIN_VALUE
                    || whiteListRecoverTimeScore == Integer.MIN_VALUE
                    || secondsInARowScore == Integer.MIN_VALUE
                    || secondsRestInARowScore == Integer.MIN_VALUE
                    || allDayUsageMinScore == Integer.MIN_VALUE
                    || todayStartTimesScore == Integer.MIN_VALUE
                    || thisMonitorUsageMinScore == Integer.MIN_VALUE
                    || thisDoNotCostSupervisionScore == Integer.MIN_VALUE
                    || thisMonitorStartTimesScore == Integer.MIN_VALUE
                    || allowPauseMinutesScore == Integer.MIN_VALUE
                    || vpnScore == Integer.MIN_VALUE
                    || openConditionScore == Integer.MIN_VALUE
                    || filterNoticeScore == Integer.MIN_VALUE
            ) {
                // 存在不可判定项
                intensityScore = Integer.MIN_VALUE;
            } else if (forbidenScore >= 0
                    && allDayUsageMinIncludeNonWhiteScore >= 0
                    && whiteListScore >= 0
                    && whiteListRecoverTimeScore >= 0
                    && secondsInARowScore >= 0
                    && secondsRestInARowScore >= 0
                    && allDayUsageMinScore >= 0
                    && todayStartTimesScore >= 0
                    && thisMonitorUsageMinScore >= 0
                    && thisMonitorStartTimesScore >= 0
                    && thisDoNotCostSupervisionScore >= 0
                    && allowPauseMinutesScore >= 0
                    && vpnScore >= 0
                    && openConditionScore >= 0
                    && filterNoticeScore >= 0
                    ||
                    forbidenScore <= 0
                            && allDayUsageMinIncludeNonWhiteScore <= 0
                            && whiteListScore <= 0
                            && whiteListRecoverTimeScore <= 0
                            && secondsInARowScore <= 0
                            && secondsRestInARowScore <= 0
                            && allDayUsageMinScore <= 0
                            && todayStartTimesScore <= 0
                            && thisMonitorStartTimesScore <= 0
                            && thisDoNotCostSupervisionScore <= 0
                            && thisMonitorUsageMinScore <= 0
                            && allowPauseMinutesScore <= 0
                            && vpnScore <= 0
                            && openConditionScore <= 0
                            && filterNoticeScore <= 0

            ) {
                // 全部同向时，求和
                intensityScore = (int) (forbidenScore + allDayUsageMinIncludeNonWhiteScore + whiteListScore
                        + whiteListRecoverTimeScore + secondsInARowScore + secondsRestInARowScore
                        + allDayUsageMinScore + todayStartTimesScore + thisMonitorStartTimesScore + thisDoNotCostSupervisionScore
                        + thisMonitorUsageMinScore + allowPauseMinutesScore
                        + vpnScore
                        + openConditionScore
                        + filterNoticeScore
                );
            } else {
                // 仅部分小于
                intensityScore = Integer.MIN_VALUE;
            }
            return StrickCompareResult.createWithoutLockType(0, intensityScore, notJudgeNames, winNames, loseNames);
        }

        /**
         * 惩罚白名单时比较两份设置的严格程度
         */
        public int monitorBlackCompareStrickWithPunishWhite(@Nullable AdvancedBlackSetting second, boolean strictModeForVpn, boolean strictModeForFilterNotice) {
            // Returns a plain int and collects no names. Integer.MAX_VALUE means the packages are
            // unrelated, 0 means equal or globally whitelisted, and Integer.MIN_VALUE means the
            // scores point both ways; otherwise a positive value means this rule is stricter.
            // Unlike compareStrick, pause minutes and open conditions play no part, and an
            // overlapping category goes through the full comparison instead of the pause-only
            // shortcut.
            Pair<StrickCompareResult, Boolean> checkResult = checkAppCategory(second, packageName);
            if (checkResult.first != null)
                return Integer.MAX_VALUE;

            // A package found in AppInfoUtil.getAllWhitelistPackages always compares as equal, with a
            // score of 0.
            if (AppInfoUtil.getAllWhitelistPackages(GetAwayApplication.getInstance()).contains(packageName))
                return 0;
            // A missing rule becomes a default rule, so every later read of second is non-null.
            if (second == null)
                second = new AdvancedBlackSetting();


            // This side uses its forbid flag as is. The other side counts as forbidden when it has
            // no whitelist, no limit and no doNotCostMonitorTime, and its own forbid flag is not
            // consulted. A default rule from a null second is therefore forbidden, and a
            // non-forbidden rule here scores -1 against it.
            boolean thisForbiden = this.forbiden;
            // 对方没有任何其他限制时视为禁止使用
            boolean otherForbiden = !second.whiteList && !second.whiteListRecoverTime && second.secondsInARow < 0 && second.thisMonitorUsageMin < 0
                    && !second.doNotCostMonitorTime && second.thisMonitorStartTimes < 0
                    && second.allDayUsageMinIncludeNonWhite < 0 && second.allDayUsageMin < 0
                    && second.todayStartTimes < 0;

            long forbidenScore = 0;
            if (thisForbiden && !otherForbiden) {
                forbidenScore = 1;
            } else if (!thisForbiden && otherForbiden) {
                forbidenScore = -1;
            }

            // whiteList, whiteListRecoverTime and, on this side only, doNotCostMonitorTime count
            // as merely allowing use; such a side is weaker by 1.
            boolean thisJustAllowUse = whiteListRecoverTime || whiteList || doNotCostMonitorTime;
            boolean otherJustAllowUse = second.whiteListRecoverTime || second.whiteList;
            long whiteListScore = 0;
            if (thisJustAllowUse && !otherJustAllowUse) {
                whiteListScore = -1;
            } else if (!thisJustAllowUse && otherJustAllowUse) {
                whiteListScore = 1;
            }

            // 连续使用时间与连续休息时间
            long secondsInARowScore = 0;
            long secondsRestInARowScore = 0;
            long realSecondsInARow = secondsInARow;
            long otherSecondsInARow = second.secondsInARow;
            // Same run and rest-ratio scoring as compareStrick.
            if (realSecondsInARow > -1 && otherSecondsInARow > -1) {
                double thisRestRate = secondsRestInARow * 1.0 / realSecondsInARow;
                double otherRestRate = second.secondsRestInARow * 1.0 / otherSecondsInARow;
                if (otherRestRate > thisRestRate) {
                    secondsRestInARowScore = -1;
                } else if (thisRestRate > otherRestRate) {
                    secondsRestInARowScore = 1;
                }
                if (realSecondsInARow < otherSecondsInARow) {
                    secondsInARowScore = 1;
                } else if (realSecondsInARow > otherSecondsInARow) {
                    secondsInARowScore = -1;
                }
            } else {
                if (realSecondsInARow > -1) {
                    secondsInARowScore = 1;
                } else if (otherSecondsInARow > -1) {
                    secondsInARowScore = -1;
                }
            }

            // The four limit gaps below use the same raw-difference scheme as compareStrick: other
            // minus this when both are set, plus or minus 1 when only one is.
            long allDayUsageMinScore = 0;
            long realAllDayUsageMin = allDayUsageMin;
            long otherAllDayUsageMin = second.allDayUsageMin;
            if (realAllDayUsageMin > -1 && otherAllDayUsageMin > -1) {
                allDayUsageMinScore = otherAllDayUsageMin - realAllDayUsageMin;
            } else if (realAllDayUsageMin > -1) {
                allDayUsageMinScore = 1;
            } else if (otherAllDayUsageMin > -1) {
                allDayUsageMinScore = -1;
            }


            long allDayUsageMinIncludeNonWhiteScore = 0;
            long realAllDayUsageMinIncludeNonWhite = allDayUsageMinIncludeNonWhite;
            long otherAllDayUsageMinIncludeNonWhite = second.allDayUsageMinIncludeNonWhite;
            if (realAllDayUsageMinIncludeNonWhite > -1 && otherAllDayUsageMinIncludeNonWhite > -1) {
                allDayUsageMinIncludeNonWhiteScore = otherAllDayUsageMinIncludeNonWhite - realAllDayUsageMinIncludeNonWhite;
            } else if (realAllDayUsageMinIncludeNonWhite > -1) {
                allDayUsageMinIncludeNonWhiteScore = 1;
            } else if (otherAllDayUsageMinIncludeNonWhite > -1) {
                allDayUsageMinIncludeNonWhiteScore = -1;
            }

            long todayStartTimesScore = 0;
            long realTodayStartTimes = todayStartTimes;
            long otherTodayStartTimes = second.todayStartTimes;
            if (realTodayStartTimes > -1 && otherTodayStartTimes > -1) {
                todayStartTimesScore = otherTodayStartTimes - realTodayStartTimes;
            } else if (realTodayStartTimes > -1) {
                todayStartTimesScore = 1;
            } else if (otherTodayStartTimes > -1) {
                todayStartTimesScore = -1;
            }

            long thisMonitorUsageMinScore = 0;
            long realThisMonitorUsageMin = thisMonitorUsageMin;
            long otherThisMonitorUsageMin = second.thisMonitorUsageMin;
            if (realThisMonitorUsageMin > -1 && otherThisMonitorUsageMin > -1) {
                thisMonitorUsageMinScore = otherThisMonitorUsageMin - realThisMonitorUsageMin;
            } else if (realThisMonitorUsageMin > -1) {
                thisMonitorUsageMinScore = 1;
            } else if (otherThisMonitorUsageMin > -1) {
                thisMonitorUsageMinScore = -1;
            }

            long thisMonitorStartTimesScore = 0;
            long realThisMonitorStartTimes = thisMonitorStartTimes;
            long otherThisMonitorStartTimes = second.thisMonitorStartTimes;
            if (realThisMonitorStartTimes > -1 && otherThisMonitorStartTimes > -1) {
                thisMonitorStartTimesScore = otherThisMonitorStartTimes - realThisMonitorStartTimes;
            } else if (realThisMonitorStartTimes > -1) {
                thisMonitorStartTimesScore = 1;
            } else if (otherThisMonitorStartTimes > -1) {
                thisMonitorStartTimesScore = -1;
            }
            // For network levels, this side uses effect_in_vpn as 2, follow-forbidden as 1, else
            // 0. The other side uses the whitelist-forbidden-connect scale when strictModeForVpn
            // is set and the inverted scale otherwise. Example: strictModeForVpn false, this with
            // effect_in_vpn (2) against other with no flag (2) gives 0.
            long thisMonitorScore = effect_in_vpn ? 2 : (this.effect_in_vpn_follow_forbidden ? 1 : 0);
            long otherMonitorScore = strictModeForVpn
                    ? (second.effect_in_vpn_white_list_forbidden_connect ? 2 : (second.effect_in_vpn_follow_forbidden ? 1 : 0))
                    : (second.effect_in_vpn ? 0 : (second.effect_in_vpn_follow_forbidden ? 1 : 2));
            // The difference is other minus this, the reverse of compareStrick. It is zeroed only
            // when both easy-blocking settings are on together, or when the VPN switch is off.
            long vpnScore = otherMonitorScore - thisMonitorScore;

            // 易用性策略判定
            if (VPNGlobalSettingCard.isWhitelistEasyBlocking() && VPNGlobalSettingCard.isEasyBlocking()) {
                vpnScore = 0;
            }
            // 开关策略判定
            if (!VPNGlobalSettingCard.isVpnSwitchOn()) {
                vpnScore = 0;
            }

            // Notification filtering mirrors the network score with the filter flags; both simple
            // modes must be on together to zero it.
            long filterThisMonitorScore = effect_in_filter_notice ? 2 : (this.effect_in_filter_notice_follow_forbidden ? 1 : 0);
            long filterOtherMonitorScore = strictModeForFilterNotice
                    ? (second.effect_in_filter_notice_white_list_forbidden_connect ? 2 : (second.effect_in_filter_notice_follow_forbidden ? 1 : 0))
                    : (second.effect_in_filter_notice ? 0 : (second.effect_in_filter_notice_follow_forbidden ? 1 : 2));
            long filterNoticScore = filterOtherMonitorScore - filterThisMonitorScore;

            // 易用性策略判定
            if (FilterNoticeGlobalSettingCard.isSimpleWhitelistMode() && FilterNoticeGlobalSettingCard.isSimpleMode()) {
                filterNoticScore = 0;
            }
            // 开关策略判定
            if (!FilterNoticeGlobalSettingCard.isFilterNoticeEnabled()) {
                filterNoticScore = 0;
            }

            int intensityScore;
            // Combined as in compareStrick but with no separate Integer.MIN_VALUE test, since no
            // score here is set to that value directly; mixed signs still give Integer.MIN_VALUE.
            // Example: forbid -1 and daily gap -15 give -16.
            if (forbidenScore == 0
                    && whiteListScore == 0
                    && secondsInARowScore == 0
                    && secondsRestInARowScore == 0
                    && allDayUsageMinScore == 0
                    && allDayUsageMinIncludeNonWhiteScore == 0
                    && todayStartTimesScore == 0
                    && thisMonitorUsageMinScore == 0
                    && thisMonitorStartTimesScore == 0
                    && vpnScore == 0
                    && filterNoticScore == 0
            ) {
                intensityScore = 0;
            } else if (forbidenScore >= 0
                    && whiteListScore >= 0
                    && secondsInARowScore >= 0
                    && secondsRestInARowScore >= 0
                    && allDayUsageMinScore >= 0
                    && allDayUsageMinIncludeNonWhiteScore >= 0
                    && todayStartTimesScore >= 0
                    && thisMonitorStartTimesScore >= 0
                    && thisMonitorUsageMinScore >= 0
                    && vpnScore >= 0
                    && filterNoticScore >= 0
                    ||
                    forbidenScore <= 0
                            && whiteListScore <= 0
                            && secondsInARowScore <= 0
                            && secondsRestInARowScore <= 0
                            && allDayUsageMinScore <= 0
                            && allDayUsageMinIncludeNonWhiteScore <= 0
                            && todayStartTimesScore <= 0
                            && thisMonitorStartTimesScore <= 0
                            && thisMonitorUsageMinScore <= 0
                            && vpnScore <= 0
                            && filterNoticScore <= 0
            ) {
                // 全部同向时，求和
                intensityScore = (int) (forbidenScore + whiteListScore
                        + secondsInARowScore + secondsRestInARowScore
                        + allDayUsageMinScore + allDayUsageMinIncludeNonWhiteScore + todayStartTimesScore
                        + thisMonitorStartTimesScore + thisMonitorUsageMinScore
                        + vpnScore
                        + filterNoticScore);
            } else {
                // 仅部分小于
                intensityScore = Integer.MIN_VALUE;
            }
            return intensityScore;
        }

        /**
         * Decides whether two rules concern the same apps. The first part is a result with both
         * scores at Integer.MAX_VALUE when they are unrelated; the second part is true when the
         * names differ but overlap through a category. A null second or an identical package name
         * returns (null, false), meaning compare normally.
         */
        @NonNull
        public static Pair<StrickCompareResult, Boolean> checkAppCategory(@Nullable AdvancedBlackSetting second, String packageName) {
            StrickCompareResult intensityResult = StrickCompareResult.createWithoutLockType(Integer.MAX_VALUE, Integer.MAX_VALUE, null, null, null);

            if (second == null || TextUtils.equals(second.packageName, packageName)) {
                return Pair.create(null, false);
            }
            // Both sides are categories: they relate when their package sets share at least one
            // package. A category that cannot be loaded counts as unrelated.
            if (AppCategoryHelper.isCategoryPrefixed(packageName) && AppCategoryHelper.isCategoryPrefixed(second.packageName)) {
                // 两个都是分类，看相交
                Pair<AppCategorySaver, Set<String>> first = AppCategorySaver.queryAppCategoryWithName(packageName);
                Pair<AppCategorySaver, Set<String>> secondPair = AppCategorySaver.queryAppCategoryWithName(second.packageName);

                if (first == null || secondPair == null || first.second == null || secondPair.second == null) {
                    return Pair.create(intensityResult, false);
                }

                // retainAll changes the set held in the first pair in place, leaving only the
                // shared packages.
                first.second.retainAll(secondPair.second);
                if (first.second.size() == 0) {
                    return Pair.create(intensityResult, false);
                }

            } else if (AppCategoryHelper.isCategoryPrefixed(packageName)) {
                // 第一方是 分类模式
                Pair<AppCategorySaver, Set<String>> first = AppCategorySaver.queryAppCategoryWithName(packageName);

                // Only this side is a category: it relates when it contains the other package.
                // Example: a category of {p1, p2} against p2 gives (null, true), while against p3
                // it gives the unrelated result.
                if (first == null || first.second == null) {
                    return Pair.create(intensityResult, false);
                }
                if (!first.second.contains(second.packageName)) {
                    return Pair.create(intensityResult, false);
                }
            } else if (AppCategoryHelper.isCategoryPrefixed(second.packageName)) {
                // 第二方是 分类模式
                Pair<AppCategorySaver, Set<String>> secondPair = AppCategorySaver.queryAppCategoryWithName(second.packageName);

                // Mirror case: only the other side is a category, and it must contain this
                // package.
                if (secondPair == null || secondPair.second == null) {
                    return Pair.create(intensityResult, false);
                }
                if (!secondPair.second.contains(packageName)) {
                    return Pair.create(intensityResult, false);
                }
            } else {
                // Two different plain package names are always unrelated.
                return Pair.create(intensityResult, false);
            }
            return Pair.create(null, true);
        }

        /**
         * Prints fields for logs, including the display and select flags that JSON skips; the two
         * whitelist-forbidden-connect flags and singleUnlockSetting are not printed.
         */
        @Override
        public String toString() {
            return "AdvancedBlackSetting{" +
                    "packageName='" + packageName + '\'' +
                    ",packageNameList='" + packageNameList +
                    ", whiteList=" + whiteList +
                    ", whiteListRecoverTime=" + whiteListRecoverTime +
                    ", forbiden=" + forbiden +
                    ", secondsInARow=" + secondsInARow +
                    ", secondsRestInARow=" + secondsRestInARow +
                    ", allDayUsageMin=" + allDayUsageMin +
                    ", allDayUsageMinIncludeNonWhite=" + allDayUsageMinIncludeNonWhite +
                    ", thisMonitorUsageMin=" + thisMonitorUsageMin +
                    ", todayStartTimes=" + todayStartTimes +
                    ", thisMonitorStartTimes=" + thisMonitorStartTimes +
                    ", doNotCostMonitorTime=" + doNotCostMonitorTime +
                    ", effect_in_vpn=" + effect_in_vpn +
                    ", effect_in_vpn_follow_forbidden=" + effect_in_vpn_follow_forbidden +
                    ", effect_in_vpn_only_display=" + effect_in_vpn_only_display +
                    ", effect_in_vpn_select_forbidden=" + effect_in_vpn_select_forbidden +
                    ", effect_in_filter_notice=" + effect_in_filter_notice +
                    ", effect_in_filter_notice_follow_forbidden=" + effect_in_filter_notice_follow_forbidden +
                    ", effect_in_filter_notice_only_display=" + effect_in_filter_notice_only_display +
                    ", effect_in_filter_notice_select_forbidden=" + effect_in_filter_notice_select_forbidden +
                    ", individual=" + individual +
                    ", start='" + start + '\'' +
                    ", end='" + end + '\'' +
                    ", holiday=" + holiday +
                    ", workday=" + workday +
                    ", fromEnd=" + fromEnd +
                    ", weekDay=" + weekDay +
                    ", allowPauseMinutes=" + allowPauseMinutes +
                    ", openCondition=" + openCondition +
                    '}';
        }

        /**
         * How the app may be used again after a single-unlock deal; null when no such setting was
         * made for it.
         */
        @JSONField(serialize = false, deserialize = false)
        public TimeSetting singleUnlockSetting;

        /**
         * The app's name, with its use-in-a-row limit when it has one.
         */
        @JSONField(serialize = false)
        public String getSummary() {
            // Kept out of JSON output so it is never stored as a property. Only a positive run
            // limit adds the phrase, so 0 or -1 leaves just the label. Example: a 600-second run
            // with 120-second rest appends both durations as DurationFormatter formats them.
            Context context = GetAwayApplication.getInstance();
            String summary = AppInfoUtil.getAppLabel(context, packageName);
            if (secondsInARow > 0) {
                summary += " " + context.getString(R.string.app_monitor_situation_use_every,
                        DurationFormatter.formatSeconds(secondsInARow), DurationFormatter.formatSeconds(secondsRestInARow));
            }
            return summary;
        }

        /**
         * Either a package name or a category name; checkAppCategory asks AppCategoryHelper which
         * one it is.
         */
        @JSONField(name = PACKAGE_NAME)
        public String packageName;
        /**
         * Carried by JSON, Parcel, clone and the copy constructor, but ignored by equals and by
         * both comparison methods.
         */
        @JSONField(name = PACKAGE_NAME_LIST)
        public List<String> packageNameList;
        /**
         * whiteList and whiteListRecoverTime each make a side weaker in comparisons and make
         * shouldPause return false.
         */
        @JSONField(name = WHITE_LIST)
        public boolean whiteList = false;
        @JSONField(name = WHITE_LIST_RECOVER_TIME)
        public boolean whiteListRecoverTime = false;
        /**
         * Forbidden outright; the merge in convertMonitorBlackListWithAdvanced sets this on every
         * rule it creates.
         */
        @JSONField(name = FORBIDEN)
        public boolean forbiden = false;
        // <0 代表不计此项
        @JSONField(name = SECONDS_IN_A_ROW)
        public long secondsInARow = -1;
        // 连续使用后的休息时间
        @JSONField(name = SECONDS_REST_IN_A_ROW)
        public long secondsRestInARow = 2 * 60;
        /**
         * Minute and count limits all use -1 for not set. The comparisons treat any value above -1
         * as set, so 0 is a real limit.
         */
        @JSONField(name = ALL_DAY_USAGE_MIN)
        public long allDayUsageMin = -1;
        @JSONField(name = ALL_DAY_USAGE_MIN_INCLUDE_NON_WHITE)
        public long allDayUsageMinIncludeNonWhite = -1;
        @JSONField(name = THIS_MONITOR_USAGE_MIN)
        public long thisMonitorUsageMin = -1;
        @JSONField(name = TODAY_START_TIMES)
        public long todayStartTimes = -1;
        @JSONField(name = THIS_MONITOR_START_TIMES)
        public long thisMonitorStartTimes = -1;

        // 不消耗监督时间
        @JSONField(name = DO_NOT_COST_MONITOR_TIME)
        public boolean doNotCostMonitorTime = false;

        //在应用监督中独享配置
        @JSONField(name = INDIVIDUAL)
        public boolean individual;
        /**
         * Kept and compared as plain strings, with no parsing here.
         */
        @JSONField(name = "start")
        public String start;
        @JSONField(name = "end")
        public String end;
        /**
         * These JSON names are lower-case literals rather than constants, so stored data uses
         * holiday, workday, fromend and weekday.
         */
        @JSONField(name = "holiday")
        public boolean holiday = false;
        @JSONField(name = "workday")
        public boolean workday = false;
        @JSONField(name = "fromend")
        public boolean fromEnd = false;
        /**
         * Serialized as a JSON array and parceled as a typed list of WeekDay.
         */
        @JSONField(name = "weekday")
        public List<WeekDay> weekDay;
        /**
         * 运行中允许的暂停分钟数
         */
        @JSONField(name = ALLOW_PAUSE_MINUTES)
        public long allowPauseMinutes = 30;


        /**
         * effect_in_vpn ranks above effect_in_vpn_follow_forbidden in the level scales of both
         * comparison methods.
         */
        @JSONField(name = EFFECT_IN_VPN)
        public boolean effect_in_vpn;
        @JSONField(name = EFFECT_IN_VPN_FOLLOW_FORBIDDEN)
        public boolean effect_in_vpn_follow_forbidden;

        /**
         * The only_display and select_forbidden flags are skipped by JSON in both directions, yet
         * they are parceled and copied; select_forbidden also takes part in equals.
         */
        @JSONField(serialize = false, deserialize = false)
        public boolean effect_in_vpn_only_display;
        @JSONField(serialize = false, deserialize = false)
        public boolean effect_in_vpn_select_forbidden;
        /**
         * Stored in JSON and read by both comparison methods, but left out of equals, the copy
         * constructor and the parcel.
         */
        @JSONField(name = EFFECT_IN_VPN_WHITE_LIST_FORBIDDEN_CONNECT)
        public boolean effect_in_vpn_white_list_forbidden_connect;


        /**
         * Notice flags follow the same ranking as the network flags: effect_in_filter_notice above
         * follow-forbidden.
         */
        @JSONField(name = EFFECT_IN_FILTER_NOTICE)
        public boolean effect_in_filter_notice;
        @JSONField(name = EFFECT_IN_FILTER_NOTICE_FOLLOW_FORBIDDEN)
        public boolean effect_in_filter_notice_follow_forbidden;

        @JSONField(serialize = false, deserialize = false)
        public boolean effect_in_filter_notice_only_display;
        @JSONField(serialize = false, deserialize = false)
        public boolean effect_in_filter_notice_select_forbidden;
        @JSONField(name = EFFECT_IN_FILTER_NOTICE_WHITE_LIST_FORBIDDEN_CONNECT)
        public boolean effect_in_filter_notice_white_list_forbidden_connect;

        /**
         * 开启条件
         */
        @JSONField(name = OPEN_CONDITION)
        public long openCondition;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Shallow copy through Object.clone, so packageNameList, weekDay and singleUnlockSetting
         * are shared with the original. The catch cannot run because the class implements
         * Cloneable.
         */
        @Override
        @NonNull
        public AdvancedBlackSetting clone() {
            try {
                AdvancedBlackSetting setting = (AdvancedBlackSetting) super.clone();
                return setting;
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Field-by-field copy that shares list references. The two whitelist-forbidden-connect
         * flags and singleUnlockSetting are not copied and keep their defaults, false and null.
         */
        public AdvancedBlackSetting(AdvancedBlackSetting hisSetting) {
            packageName = hisSetting.packageName;
            packageNameList = hisSetting.packageNameList;
            whiteList = hisSetting.whiteList;
            whiteListRecoverTime = hisSetting.whiteListRecoverTime;
            forbiden = hisSetting.forbiden;
            secondsInARow = hisSetting.secondsInARow;
            secondsRestInARow = hisSetting.secondsRestInARow;
            allDayUsageMin = hisSetting.allDayUsageMin;
            allDayUsageMinIncludeNonWhite = hisSetting.allDayUsageMinIncludeNonWhite;
            thisMonitorUsageMin = hisSetting.thisMonitorUsageMin;
            todayStartTimes = hisSetting.todayStartTimes;
            thisMonitorStartTimes = hisSetting.thisMonitorStartTimes;
            doNotCostMonitorTime = hisSetting.doNotCostMonitorTime;

            effect_in_vpn = hisSetting.effect_in_vpn;
            effect_in_vpn_follow_forbidden = hisSetting.effect_in_vpn_follow_forbidden;
            effect_in_vpn_only_display = hisSetting.effect_in_vpn_only_display;
            effect_in_vpn_select_forbidden = hisSetting.effect_in_vpn_select_forbidden;

            effect_in_filter_notice = hisSetting.effect_in_filter_notice;
            effect_in_filter_notice_follow_forbidden = hisSetting.effect_in_filter_notice_follow_forbidden;
            effect_in_filter_notice_only_display = hisSetting.effect_in_filter_notice_only_display;
            effect_in_filter_notice_select_forbidden = hisSetting.effect_in_filter_notice_select_forbidden;


            individual = hisSetting.individual;
            start = hisSetting.start;
            end = hisSetting.end;
            holiday = hisSetting.holiday;
            workday = hisSetting.workday;
            fromEnd = hisSetting.fromEnd;
            weekDay = hisSetting.weekDay;
            allowPauseMinutes = hisSetting.allowPauseMinutes;
            openCondition = hisSetting.openCondition;
        }

        /**
         * Writes fields in a fixed order that the Parcel constructor must read back exactly; a new
         * field needs the same position in both. Each boolean goes as one byte.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.packageName);
            dest.writeStringList(this.packageNameList);
            dest.writeByte(this.whiteList ? (byte) 1 : (byte) 0);
            dest.writeByte(this.whiteListRecoverTime ? (byte) 1 : (byte) 0);
            dest.writeByte(this.forbiden ? (byte) 1 : (byte) 0);
            dest.writeLong(this.secondsInARow);
            dest.writeLong(this.secondsRestInARow);
            dest.writeLong(this.allDayUsageMin);
            dest.writeLong(this.allDayUsageMinIncludeNonWhite);
            dest.writeLong(this.thisMonitorUsageMin);
            dest.writeLong(this.todayStartTimes);
            dest.writeLong(this.thisMonitorStartTimes);
            dest.writeByte(this.doNotCostMonitorTime ? (byte) 1 : (byte) 0);

            dest.writeByte(this.effect_in_vpn ? (byte) 1 : (byte) 0);
            dest.writeByte(this.effect_in_vpn_follow_forbidden ? (byte) 1 : (byte) 0);
            dest.writeByte(this.effect_in_vpn_only_display ? (byte) 1 : (byte) 0);
            dest.writeByte(this.effect_in_vpn_select_forbidden ? (byte) 1 : (byte) 0);

            dest.writeByte(this.effect_in_filter_notice ? (byte) 1 : (byte) 0);
            dest.writeByte(this.effect_in_filter_notice_follow_forbidden ? (byte) 1 : (byte) 0);
            dest.writeByte(this.effect_in_filter_notice_only_display ? (byte) 1 : (byte) 0);
            dest.writeByte(this.effect_in_filter_notice_select_forbidden ? (byte) 1 : (byte) 0);

            dest.writeByte(this.individual ? (byte) 1 : (byte) 0);
            dest.writeString(this.start);
            dest.writeString(this.end);
            dest.writeByte(this.holiday ? (byte) 1 : (byte) 0);
            dest.writeByte(this.workday ? (byte) 1 : (byte) 0);
            dest.writeByte(this.fromEnd ? (byte) 1 : (byte) 0);
            dest.writeTypedList(this.weekDay);
            dest.writeLong(this.allowPauseMinutes);
            dest.writeLong(this.openCondition);
        }

        /**
         * Reads in the order writeToParcel wrote. Fields that are not in the parcel, such as the
         * two whitelist-forbidden-connect flags, stay at their declared defaults.
         */
        public AdvancedBlackSetting(Parcel in) {
            this.packageName = in.readString();
            this.packageNameList = in.createStringArrayList();
            this.whiteList = in.readByte() != 0;
            this.whiteListRecoverTime = in.readByte() != 0;
            this.forbiden = in.readByte() != 0;
            this.secondsInARow = in.readLong();
            this.secondsRestInARow = in.readLong();
            this.allDayUsageMin = in.readLong();
            this.allDayUsageMinIncludeNonWhite = in.readLong();
            this.thisMonitorUsageMin = in.readLong();
            this.todayStartTimes = in.readLong();
            this.thisMonitorStartTimes = in.readLong();
            this.doNotCostMonitorTime = in.readByte() != 0;

            this.effect_in_vpn = in.readByte() != 0;
            this.effect_in_vpn_follow_forbidden = in.readByte() != 0;
            this.effect_in_vpn_only_display = in.readByte() != 0;
            this.effect_in_vpn_select_forbidden = in.readByte() != 0;


            this.effect_in_filter_notice = in.readByte() != 0;
            this.effect_in_filter_notice_follow_forbidden = in.readByte() != 0;
            this.effect_in_filter_notice_only_display = in.readByte() != 0;
            this.effect_in_filter_notice_select_forbidden = in.readByte() != 0;


            this.individual = in.readByte() != 0;
            this.start = in.readString();
            this.end = in.readString();
            this.holiday = in.readByte() != 0;
            this.workday = in.readByte() != 0;
            this.fromEnd = in.readByte() != 0;
            // weekDay is rebuilt with WeekDay.CREATOR, matching writeTypedList on the writing
            // side.
            this.weekDay = in.createTypedArrayList(WeekDay.CREATOR);
            this.allowPauseMinutes = in.readLong();
            this.openCondition = in.readLong();
        }

        /**
         * Creator that Parcelable needs; it hands each parcel to the reading constructor.
         */
        public static final Parcelable.Creator<AdvancedBlackSetting> CREATOR = new Parcelable.Creator<AdvancedBlackSetting>() {
            @Override
            public AdvancedBlackSetting createFromParcel(Parcel source) {
                return new AdvancedBlackSetting(source);
            }

            @Override
            public AdvancedBlackSetting[] newArray(int size) {
                return new AdvancedBlackSetting[size];
            }
        };
    }
}
