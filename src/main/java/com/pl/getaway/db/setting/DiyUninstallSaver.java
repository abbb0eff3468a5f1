/*
 * Represents one user-defined rule that is kept both in a local greenDAO table and in the
 * key-value store of its cloud base object. The DAO fills and writes the plain fields. Each getter
 * reads the store and overwrites its field, and each setter writes both. So prepareDataToUse must
 * copy the fields into the store after a DAO load and before any getter is trusted, which
 * getAllDiyUninstallSaver, getDiyUninstallSaver and clone do. Every local save or delete ends in
 * sendSyncUninstallBroadcast, which republishes a reduced snapshot to preferences and fires two
 * broadcasts.
 */
package com.pl.getaway.db.setting;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import cn.leancloud.annotation.AVClassName;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.db.AbsAvObjectSaver;
import com.pl.getaway.db.DiyUninstallSaverDao;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.StringUtil;

import app.core.AppDataRefresher;
import app.core.AppInfoUtil;
import app.core.CloudEntity;
import app.core.CollectionUtils;
import app.core.PinyinManager;
import app.core.PreferenceUtil;
import app.core.ServerConfig;
import app.core.TaskScheduler;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Keep
@AVClassName(DiyUninstallSaver.DIY_UNINSTALL_SAVER)
public class DiyUninstallSaver extends AbsAvObjectSaver implements Cloneable, CloudEntity {
    public static final String DIY_UNINSTALL_SAVER = "DiyUninstallSaver";
    /**
     * These are the store keys: every getter reads and every setter writes through one of them.
     */
    public static final String PACKAGE_NAME = "packageName";
    public static final String REAL_CLASS_NAME = "realClassName";
    public static final String CONTENT_JSON = "contentJson";
    public static final String NAME = "name";
    public static final String DEVICE_INFO = "deviceInfo";
    public static final String IS_USE = "isUse";
    public static final String IS_USE_IN_PUNISH = "isUseInPunish";
    public static final String IS_USE_IN_MONITOR = "isUseInMonitor";
    public static final String INCLUDE_REST = "includeRest";
    public static final String NOT_IN_PAUSE_PUNISH = "notInPausePunish";
    public static final String PUNISH_TYPE = "punishType";
    public static final String APP_EFFECT_SCOPE = "appEffectScope";
    /**
     * getPunishType falls back to PUNISH_TYPE_BACK_ONLY, not to this value, when the key is
     * absent.
     */
    public static final int PUNISH_TYPE_SMART = -1;
    public static final int PUNISH_TYPE_BACK_ONLY = 0;
    /**
     * setAppEffectScope accepts these scope values and stores INCLUDE for any other input. It
     * stores ALL only together with packageName set to FLAG_OF_UNINSTALL_TEXT.
     */
    public static final int APP_EFFECT_SCOPE_INCLUDE = 0;
    public static final int APP_EFFECT_SCOPE_EXCLUDE = 1;
    public static final int APP_EFFECT_SCOPE_ALL = 2;

    /**
     * Brand, device and display build strings joined with hyphens. prepareDataToUse stamps this
     * onto any record whose deviceInfo is empty.
     */
    public static final String RAW_DEVICE_INFO;
    /**
     * Sentinel package name: getAppEffectScope returns ALL for it whatever scope value is stored,
     * as long as there is no target page.
     */
    public static final String FLAG_OF_UNINSTALL_TEXT = "___uninstall_text___";

    static {
        String device_info = "";
        // Any Throwable here leaves the empty string, so the final field is assigned exactly once.
        try {
            device_info = Build.BRAND + "-" + Build.DEVICE + "-" + Build.DISPLAY;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        RAW_DEVICE_INFO = device_info;
    }

    public String key;

    /**
     * Local DAO primary key only; getId and setId never touch the key-value store.
     */
    private Long id;
    private String packageName;

    /**
     * 应用真实目标页面
     */
    private String realClassName;

    /**
     * Expected to hold a JSON array of strings, which convertToList lowercases and parses.
     */
    private String contentJson;

    private String name;

    private String deviceInfo;

   /**
     * 是否启用
     */
    private boolean isUse;

    /**
     * 专注模式下是否使用
     */
    private boolean isUseInPunish;

    /**
     * 监督模式下是否使用
     */
    private boolean isUseInMonitor;

    private boolean includeRest;

    /**
     * 不需要在暂停模式下惩罚
     */
    private boolean notInPausePunish;

    private int punishType;

    private int appEffectScope;

    /**
     * Cached cloud id, so a record rebuilt by the DAO constructor still has one when the base
     * object holds none.
     */
    private String objectId;


    /**
     * Runs prepareDataToUse on every loaded row so the getters see the stored values. A null
     * result from the DAO is returned as null.
     */
    public static List<DiyUninstallSaver> getAllDiyUninstallSaver() {
        List<DiyUninstallSaver> blackAppSaverList = AppDataRefresher.getInstance().getDiyUninstallSaverDao().loadAll();
        if (blackAppSaverList != null) {
            for (DiyUninstallSaver blackAppSaver : blackAppSaverList) {
                blackAppSaver.prepareDataToUse();
            }
        }
        return blackAppSaverList;
    }

    /**
     * Matches on objectId when it is non-empty, otherwise on the local id. When several rows
     * match, the first is kept and returned and the rest are deleted in one transaction, so three
     * matches leave one row. No match returns null.
     */
    public static DiyUninstallSaver getDiyUninstallSaver(String objectId, Long id) {
        WhereCondition whereCondition;
        if (TextUtils.isEmpty(objectId)) {
            whereCondition = DiyUninstallSaverDao.Properties.Id.eq(id);
        } else {
            whereCondition = DiyUninstallSaverDao.Properties.ObjectId.eq(objectId);
        }
        List<DiyUninstallSaver> savers = AppDataRefresher.getInstance().getDiyUninstallSaverDao().queryBuilder().where(whereCondition).list();
        DiyUninstallSaver targetSaver = null;
        if (savers != null) {
            if (savers.size() > 1) {
                targetSaver = savers.get(0);
                // The kept record is taken out of the list first so that deleteInTx does not
                // delete it too.
                savers.remove(0);
                AppDataRefresher.getInstance().getDiyUninstallSaverDao().deleteInTx(savers);
            } else if (savers.size() == 1) {
                targetSaver = savers.get(0);
            }
            if (targetSaver != null) {
                targetSaver.prepareDataToUse();
            }
        }
        return targetSaver;
    }

    /**
     * Writes the saved rules to preferences for readers of DiyUninstallSaverSimple, then the two
     * broadcasts fire. Failures are only printed.
     */
    public static void sendSyncUninstallBroadcast() {
        try {
            List<DiyUninstallSaverSimple> savers = new ArrayList<>();
            for (DiyUninstallSaver saver : getAllDiyUninstallSaver()) {
                // The snapshot carries only id, package, target page, content, name, device info
                // and the enabled flag. The punish flags, punish type and scope are left out.
                DiyUninstallSaverSimple simple = new DiyUninstallSaverSimple();
                simple.setId(saver.getId());
                simple.setPackageName(saver.getPackageName());
                simple.setRealClassName(saver.getRealClassName());
                simple.setContentJson(saver.getContentJson());
                simple.setName(saver.getName());
                simple.setDeviceInfo(saver.getDeviceInfo());
                simple.setIsUse(saver.getIsUse());
                savers.add(simple);
            }
            // DiyUninstallSaverSimple.getAllDiyUninstallSaverSimple parses this same key.
            PreferenceUtil.putString("getawayjson_diy_uninstall_list_broadcast", JSON.toJSONString(savers));
            TaskScheduler.sendBroadcast(ServerConfig.DIY_UNINSTALL_CHANGED_BROADCAST);
            TaskScheduler.sendBroadcast("getawayrefresh_punish_setting_broadcast");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public DiyUninstallSaver() {
        this.punishType = PUNISH_TYPE_BACK_ONLY;
        this.appEffectScope = APP_EFFECT_SCOPE_INCLUDE;
    }

    /**
     * Sets the fields only; the key-value store stays empty until prepareDataToUse copies them
     * across.
     */
    public DiyUninstallSaver(Long id, String packageName, String realClassName, String contentJson, String name, String deviceInfo, boolean isUse, boolean isUseInPunish, boolean isUseInMonitor, boolean includeRest, boolean notInPausePunish, String objectId, int punishType, int appEffectScope) {
        this.id = id;
        this.packageName = packageName;
        this.realClassName = realClassName;
        this.contentJson = contentJson;
        this.name = name;
        this.deviceInfo = deviceInfo;
        this.isUse = isUse;
        this.isUseInPunish = isUseInPunish;
        this.isUseInMonitor = isUseInMonitor;
        this.includeRest = includeRest;
        this.notInPausePunish = notInPausePunish;
        this.objectId = objectId;
        this.punishType = punishType;
        this.appEffectScope = appEffectScope;
    }

    /**
     * Lowercases the whole JSON text before parsing, so a stored array of Foo and BAR yields foo
     * and bar. Null content, a parse error or a null parse result all give an empty list, never
     * null.
     */
    public List<String> convertToList() {
        String lowerString = getContentJson() == null ? null : getContentJson().toLowerCase();
        List<String> arrayList = null;
        try {
            arrayList = JSON.parseArray(lowerString, String.class);
        } catch (Throwable e) {}
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        return arrayList;
    }

    /**
     * Uses the base object's id when it is non-empty and caches it. Otherwise it returns the
     * cached field, which the DAO constructor or setObjectId may have filled.
     */
    @Override
    public String getObjectId() {
        String objectId = super.getObjectId();
        if (!TextUtils.isEmpty(objectId)) {
            this.objectId = objectId;
        }
        return this.objectId;
    }

    @Override
    public void setObjectId(String objectId) {
        this.objectId = objectId;
        super.setObjectId(objectId);
    }

    /**
     * Reading through the store also overwrites the field, so after any getter the field matches
     * the store.
     */
    public String getPackageName() {
        return this.packageName = getString(PACKAGE_NAME);
    }

    public void setPackageName(String packageName) {
        this.put(PACKAGE_NAME, packageName);
        this.packageName = packageName;
    }

    public String getContentJson() {
        return this.contentJson = getString(CONTENT_JSON);
    }

    public void setContentJson(String contentJson) {
        this.put(CONTENT_JSON, contentJson);
        this.contentJson = contentJson;
    }

    public String getName() {
        return this.name = getString(NAME);
    }

    public void setName(String name) {
        this.put(NAME, name);
        this.name = name;
    }

    public String getDeviceInfo() {
        return this.deviceInfo = getString(DEVICE_INFO);
    }

    public void setDeviceInfo(String deviceInfo) {
        this.put(DEVICE_INFO, deviceInfo);
        this.deviceInfo = deviceInfo;
    }

    public boolean getIsUse() {
        return this.isUse = getBoolean(IS_USE);
    }

    public void setIsUse(boolean isUse) {
        this.put(IS_USE, isUse);
        this.isUse = isUse;
    }

    public boolean getIsUseInPunish() {
        return this.isUseInPunish = getBoolean(IS_USE_IN_PUNISH);
    }

    public void setIsUseInPunish(boolean isUseInPunish) {
        this.put(IS_USE_IN_PUNISH, isUseInPunish);
        this.isUseInPunish = isUseInPunish;
    }

    public boolean getIsUseInMonitor() {
        return this.isUseInMonitor = getBoolean(IS_USE_IN_MONITOR);
    }

    public void setIsUseInMonitor(boolean isUseInMonitor) {
        this.put(IS_USE_IN_MONITOR, isUseInMonitor);
        this.isUseInMonitor = isUseInMonitor;
    }

    public boolean getIncludeRest() {
        return this.includeRest = getBoolean(INCLUDE_REST);
    }

    public void setIncludeRest(boolean includeRest) {
        this.put(INCLUDE_REST, includeRest);
        this.includeRest = includeRest;
    }

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * An empty list returns at once, with no delete and no broadcast. With deleteOld the whole
     * table is cleared before the new rows are saved. Every element must be a DiyUninstallSaver,
     * or the cast throws.
     */
    @Override
    public <T> void saveDataToLocal(List<T> dataList, boolean deleteOld) {
        if (CollectionUtils.isEmpty(dataList)) return;
        if (deleteOld) {
            AppDataRefresher.getInstance().getDiyUninstallSaverDao().deleteAll();
        }
        final List<DiyUninstallSaver> savers = new ArrayList<>(dataList.size());
        for (T data : dataList) {
            savers.add((DiyUninstallSaver) data);
        }
        AppDataRefresher.getInstance().getDiyUninstallSaverDao().saveInTx(savers);
        sendSyncUninstallBroadcast();
    }

    @Override
    public void saveToLocal() {
        // insertOrReplace overwrites any row with the same primary key id; the snapshot is then
        // republished.
        AppDataRefresher.getInstance().getDiyUninstallSaverDao().insertOrReplace(this);
        sendSyncUninstallBroadcast();
    }

    @Override
    public void deleteFromLocal() {
        AppDataRefresher.getInstance().getDiyUninstallSaverDao().delete(this);
        sendSyncUninstallBroadcast();
    }

    @Override
    public List<DiyUninstallSaver> getAllLocalDataToUpload() {
        return AppDataRefresher.getInstance().getDiyUninstallSaverDao().loadAll();
    }

    @Override
    public boolean deleteAllInCloudIfNotEmpty() {
        return true;
    }

    public void saveUsageForThreeMin() {
    }

    @Override
    public void prepareDataToUse() {
        if (TextUtils.isEmpty(this.deviceInfo)) {
            this.setDeviceInfo(RAW_DEVICE_INFO);
        }
        this.setRealClassName(this.realClassName);
        this.setName(this.name);
        this.setContentJson(this.contentJson);
        this.setPackageName(this.packageName);
        this.setIsUse(this.isUse);
        this.setIsUseInPunish(this.isUseInPunish);
        this.setIsUseInMonitor(this.isUseInMonitor);
        this.setNotInPausePunish(this.notInPausePunish);
        this.setIncludeRest(this.includeRest);
        this.setPunishType(this.punishType);
        this.setAppEffectScope(this.appEffectScope);
    }

    public String getRealClassName() {
        return this.realClassName = getString(REAL_CLASS_NAME);
    }

    public void setRealClassName(String realClassName) {
        this.put(REAL_CLASS_NAME, realClassName);
        this.realClassName = realClassName;
    }

    public boolean getNotInPausePunish() {
        return this.notInPausePunish = getBoolean(NOT_IN_PAUSE_PUNISH);
    }

    public void setNotInPausePunish(boolean notInPausePunish) {
        this.put(NOT_IN_PAUSE_PUNISH, notInPausePunish);
        this.notInPausePunish = notInPausePunish;
    }

    public int getPunishType() {
        // A store without the key, such as on a record never passed through prepareDataToUse,
        // reads as 0.
        if (!this.has(PUNISH_TYPE)) {
            this.punishType = PUNISH_TYPE_BACK_ONLY;
        } else {
            this.punishType = getInt(PUNISH_TYPE);
        }
        return this.punishType;
    }

    public void setPunishType(int punishType) {
        this.put(PUNISH_TYPE, punishType);
        this.punishType = punishType;
    }

    /**
     * Resolves the scope in this order: a non-empty realClassName forces INCLUDE, then the
     * sentinel package forces ALL. Otherwise the stored value is used, and anything other than
     * INCLUDE or EXCLUDE becomes INCLUDE. For example, a stored 2 with package com.example.app
     * reads as 0.
     */
    public int getAppEffectScope() {
        if (!TextUtils.isEmpty(getRealClassName())) {
            this.appEffectScope = APP_EFFECT_SCOPE_INCLUDE;
            return this.appEffectScope;
        }
        if (TextUtils.equals(FLAG_OF_UNINSTALL_TEXT, getPackageName())) {
            this.appEffectScope = APP_EFFECT_SCOPE_ALL;
            return this.appEffectScope;
        }
        if (this.has(APP_EFFECT_SCOPE)) {
            this.appEffectScope = getInt(APP_EFFECT_SCOPE);
        }
        if (this.appEffectScope != APP_EFFECT_SCOPE_INCLUDE && this.appEffectScope != APP_EFFECT_SCOPE_EXCLUDE) {
            this.appEffectScope = APP_EFFECT_SCOPE_INCLUDE;
        }
        return this.appEffectScope;
    }

    /**
     * True exactly when there is no target page and the package is FLAG_OF_UNINSTALL_TEXT, because
     * getAppEffectScope yields ALL only in that case.
     */
    public boolean isAllAppEffectScope() {
        return TextUtils.isEmpty(getRealClassName())
                && getAppEffectScope() == APP_EFFECT_SCOPE_ALL;
    }

    /**
     * True only for a rule with no target page, a non-sentinel package and a resolved value of
     * EXCLUDE.
     */
    public boolean isExcludeAppEffectScope() {
        return TextUtils.isEmpty(getRealClassName())
                && getAppEffectScope() == APP_EFFECT_SCOPE_EXCLUDE;
    }

    /**
     * No realClassName check is needed, because getAppEffectScope already returns INCLUDE for any
     * rule with a target page.
     */
    public boolean isIncludeAppEffectScope() {
        return getAppEffectScope() == APP_EFFECT_SCOPE_INCLUDE;
    }

    /**
     * Gives the same result as shouldUseGlobalTextFilter for every input. It is false whenever a
     * target page is set; otherwise it is true for all-scope, exclude-scope or category-prefixed
     * packages.
     */
    public boolean requiresFilterText() {
        return TextUtils.isEmpty(getRealClassName())
                && (isAllAppEffectScope()
                || isExcludeAppEffectScope()
                || AppCategoryHelper.isCategoryPrefixed(getPackageName()));
    }

    public boolean shouldUseGlobalTextFilter() {
        if (!TextUtils.isEmpty(getRealClassName())) return false;
        return isAllAppEffectScope()
                || isExcludeAppEffectScope()
                || AppCategoryHelper.isCategoryPrefixed(getPackageName());
    }

    /**
     * All-scope rules get a fixed label, category-prefixed packages get a label built from the
     * bare category name, and any other package shows its app label. This method and
     * getAppEffectTargetSortName call each other only across the prefixed and unprefixed cases, so
     * the recursion stops after one hop.
     */
    public String getAppEffectTargetName(Context context) {
        if (isAllAppEffectScope()) {
            return context.getString(R.string.page_uninstall_edit_app_effect_scope_all);
        }
        if (AppCategoryHelper.isCategoryPrefixed(getPackageName())) {
            return context.getString(R.string.page_uninstall_edit_app_effect_scope_category_value, getAppEffectTargetSortName(context));
        }
        return AppInfoUtil.getAppLabel(context, getPackageName());
    }

    public String getAppEffectTargetSortName(Context context) {
        if (!AppCategoryHelper.isCategoryPrefixed(getPackageName())) {
            return getAppEffectTargetName(context);
        }
        // Removes every occurrence of each of the four category prefixes, leaving the bare
        // category name.
        return getPackageName()
                .replace(AppCategoryHelper.prefix, "")
                .replace(AppCategoryHelper.prefixEn, "")
                .replace(AppCategoryHelper.prefixCn, "")
                .replace(AppCategoryHelper.prefixTw, "");
    }

    public String getAppEffectScopeDescription(Context context) {
        // A rule with a target page shows just the target name, because its scope always resolves
        // to INCLUDE. Other rules wrap the target name in the include or exclude template.
        if (!TextUtils.isEmpty(getRealClassName())) {
            return getAppEffectTargetName(context);
        }
        if (isAllAppEffectScope()) {
            return context.getString(R.string.page_uninstall_edit_app_effect_scope_all);
        }
        int resId = isExcludeAppEffectScope()
                ? R.string.page_uninstall_edit_app_effect_scope_exclude_value
                : R.string.page_uninstall_edit_app_effect_scope_include_value;
        return context.getString(resId, getAppEffectTargetName(context));
    }

    /**
     * Exclude rules are grouped under their full description, which differs from the plain app
     * label that include rules of the same package use.
     */
    public String getListGroupName(Context context) {
        if (isAllAppEffectScope()) {
            return context.getString(R.string.page_uninstall_edit_app_effect_scope_all);
        }
        if (isExcludeAppEffectScope()) {
            return getAppEffectScopeDescription(context);
        }
        return getAppEffectTargetName(context);
    }

    /**
     * The key is A for all-scope, otherwise E: or I: followed by the package. For example,
     * com.example.app gives I:com.example.app or E:com.example.app, so one app's two scopes never
     * share a group.
     */
    public String getListGroupKey() {
        if (isAllAppEffectScope()) {
            return "A";
        }
        return (isExcludeAppEffectScope() ? "E:" : "I:") + getPackageName();
    }

    /**
     * Reads the fields, not the store. A non-empty realClassName forces INCLUDE. A request for
     * ALL, or a package already equal to the sentinel, rewrites the package to the sentinel and
     * stores ALL. EXCLUDE is kept, and any other value stores INCLUDE. For example,
     * setAppEffectScope(2) on com.example.app turns the package into the sentinel, and a later
     * setAppEffectScope(0) still stores ALL.
     */
    public void setAppEffectScope(int appEffectScope) {
        int safeAppEffectScope = APP_EFFECT_SCOPE_INCLUDE;
        if (!TextUtils.isEmpty(this.realClassName)) {
            safeAppEffectScope = APP_EFFECT_SCOPE_INCLUDE;
        } else if (appEffectScope == APP_EFFECT_SCOPE_ALL
                || TextUtils.equals(FLAG_OF_UNINSTALL_TEXT, this.packageName)) {
            if (!TextUtils.equals(FLAG_OF_UNINSTALL_TEXT, this.packageName)) {
                this.setPackageName(FLAG_OF_UNINSTALL_TEXT);
            }
            safeAppEffectScope = APP_EFFECT_SCOPE_ALL;
        } else if (appEffectScope == APP_EFFECT_SCOPE_EXCLUDE) {
            safeAppEffectScope = APP_EFFECT_SCOPE_EXCLUDE;
        }
        this.put(APP_EFFECT_SCOPE, safeAppEffectScope);
        this.appEffectScope = safeAppEffectScope;
    }

    /**
     * Builds a fresh object rather than calling super.clone. id is not copied, so the copy starts
     * with the default for it.
     */
    @NonNull
    @Override
    public DiyUninstallSaver clone() {
        DiyUninstallSaver diyUninstallSaver = new DiyUninstallSaver();
        diyUninstallSaver.packageName = packageName;
        diyUninstallSaver.realClassName = realClassName;
        diyUninstallSaver.contentJson = contentJson;
        diyUninstallSaver.name = name;
        diyUninstallSaver.deviceInfo = deviceInfo;
        diyUninstallSaver.isUse = isUse;
        diyUninstallSaver.isUseInPunish = isUseInPunish;
        diyUninstallSaver.isUseInMonitor = isUseInMonitor;
        diyUninstallSaver.includeRest = includeRest;
        diyUninstallSaver.notInPausePunish = notInPausePunish;
        diyUninstallSaver.objectId = objectId;
        diyUninstallSaver.punishType = punishType;
        diyUninstallSaver.appEffectScope = appEffectScope;

        // Without this call the copy's store would be empty, and its getters would not return the
        // copied values.
        diyUninstallSaver.prepareDataToUse();

        return diyUninstallSaver;
    }

    /**
     * The sort order is: all-scope rules first, then target name by pinyin ignoring case, then
     * include before exclude on equal names, then rule name by pinyin, then target page, then
     * longer content first. Any Throwable from the comparator is reported instead of thrown.
     */
    public static void sort(List<DiyUninstallSaver> diyUninstallSavers) {
        try {
            Collections.sort(diyUninstallSavers, new Comparator<DiyUninstallSaver>() {
                @Override
                public int compare(DiyUninstallSaver o1, DiyUninstallSaver o2) {
                    boolean o1AllScope = o1.isAllAppEffectScope();
                    boolean o2AllScope = o2.isAllAppEffectScope();
                    if (o1AllScope != o2AllScope) {
                        return o1.isAllAppEffectScope() ? -1 : 1;
                    }
                    String o1ExtendsName = PinyinManager.getInstance().getPinyin(o1.getAppEffectTargetName(GetAwayApplication.getInstance()));
                    String o2ExtendsName = PinyinManager.getInstance().getPinyin(o2.getAppEffectTargetName(GetAwayApplication.getInstance()));
                    int result = o1ExtendsName.compareToIgnoreCase(o2ExtendsName);
                    // 同名时的巨坑
                    if (result == 0 && o1.isExcludeAppEffectScope() != o2.isExcludeAppEffectScope()) {
                        // On equal target names an exclude rule sorts after the include rule.
                        result = o1.isExcludeAppEffectScope() ? 1 : -1;
                    }

                    String o1ListName = o1.getName();
                    String o2ListName = o2.getName();
                    if (TextUtils.isEmpty(o1ListName)) {
                        o1ListName = "";
                    }
                    if (TextUtils.isEmpty(o2ListName)) {
                        o2ListName = "";
                    }
                    int name1 = PinyinManager.getInstance().getPinyin(o1ListName).compareToIgnoreCase(PinyinManager.getInstance().getPinyin(o2ListName));

                    String realClass1 = o1.getRealClassName();
                    String realClass2 = o2.getRealClassName();

                    if (TextUtils.isEmpty(realClass1)) {
                        // An empty target page compares as the literal aaaaaaaaa, so null never
                        // reaches compareToIgnoreCase.
                        realClass1 = "aaaaaaaaa";
                    }

                    if (TextUtils.isEmpty(realClass2)) {
                        realClass2 = "aaaaaaaaa";
                    }


                    int realClassResult = realClass1.compareToIgnoreCase(realClass2);

                    // 内容较长的排在前面
                    int lengthResult = StringUtil.lengthOf(o2.getContentJson()) - StringUtil.lengthOf(o1.getContentJson());

                    if (result != 0)
                        return result;
                    else if (name1 != 0)
                        return name1;
                    else if (realClassResult != 0)
                        return realClassResult;
                    else if (lengthResult != 0)
                        return lengthResult;
                    else
                        return 0;
                }
            });
        } catch (Throwable t) {
            GetAwayApplication.getInstance().reportException(new RuntimeException("DiyUninstallSaver sort error,savers=" + diyUninstallSavers, t));
        }
    }
}
