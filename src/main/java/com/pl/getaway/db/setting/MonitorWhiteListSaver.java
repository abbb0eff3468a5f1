/*
 * Keeps monitor white lists, each a JSON array of strings identified by a createId, both in a
 * local database table and in cloud object fields. Each value lives twice: in the plain fields the
 * database fills through the constructor, and in the object's key-value store written by put.
 * prepareDataToUse copies the fields into the store, and the getters read the store back into the
 * fields. The static helpers load lists, deduplicate them and pick one by createId. They also
 * convert entries from an older shared-preferences format and save batches locally before starting
 * a cloud upload.
 */
package com.pl.getaway.db.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import cn.leancloud.annotation.AVClassName;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.AbsAvObjectSaver;
import com.pl.getaway.db.MonitorWhiteListSaverDao;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.StrickCompareResult;

import app.core.AppDataRefresher;
import app.core.CollectionUtils;
import app.core.AppLog;
import app.core.ConfigurableSaver;
import app.core.Analytics;
import app.core.RefetchCallback;

import java.util.ArrayList;
import java.util.List;

@Keep
@AVClassName(MonitorWhiteListSaver.MONITOR_WHITE_LIST_SAVER)
@Deprecated
public class MonitorWhiteListSaver extends AbsAvObjectSaver implements ConfigurableSaver {
    public static final String MONITOR_WHITE_LIST_SAVER = "NewMonitorWhiteListSaver";
    public static final String MONITOR_WHITE_LIST = "monitor_white_list";
    public static final String CREATE_ID = "createId";

    /**
     * Local database key; it is kept only in this field and never put into the object store.
     */
    private Long id;
    private Long createId;
    private String monitorWhiteList;
    private String objectId;
    private String name;

    /**
     * Used when rows are read from the database; these values reach the object store only after
     * prepareDataToUse.
     */
    public MonitorWhiteListSaver(Long id, Long createId, String monitorWhiteList, String objectId, String name) {
        this.id = id;
        this.createId = createId;
        this.monitorWhiteList = monitorWhiteList;
        this.objectId = objectId;
        this.name = name;
    }

    public MonitorWhiteListSaver() {
    }

    /**
     * Picks the next createId: 1 while no list uses 1, otherwise one above the highest. For
     * example, ids {2,5} give 1, {1,3} give 4, and no lists give 1.
     */
    public static long generateProperCreateId() {
        boolean isHaveCreateId_1 = false;
        long max = 1;
        for (MonitorWhiteListSaver item : getAllMonitorWhiteListSavers()) {
            if (item.getCreateId() == 1)
                isHaveCreateId_1 = true;
            if (max < item.getCreateId())
                max = item.getCreateId();
        }
        if (!isHaveCreateId_1)
            return 1;
        else
            return max + 1;
    }

    public static List<MonitorWhiteListSaver> getAllMonitorWhiteListSavers() {
        // Each loaded row is prepared so that its getters, which read the object store, return the
        // database values.
        List<MonitorWhiteListSaver> datas = AppDataRefresher.getInstance().getMonitorWhiteListSaverDao().loadAll();
        if (datas != null) {
            for (MonitorWhiteListSaver data : datas) {
                data.prepareDataToUse();
            }
        }
        return datas;
    }

    @Nullable
    private static MonitorWhiteListSaver getMonitorWhiteListSaverById(long id) {
        // Duplicate createIds are collapsed: with three matches, the first is returned and the
        // other two are deleted in one transaction.
        List<MonitorWhiteListSaver> dataList = AppDataRefresher.getInstance().getMonitorWhiteListSaverDao().queryBuilder().where(MonitorWhiteListSaverDao.Properties.CreateId.eq(id)).list();
        if (dataList != null) {
            if (dataList.size() > 1) {
                MonitorWhiteListSaver saver = dataList.get(0);
                dataList.remove(saver);
                AppDataRefresher.getInstance().getMonitorWhiteListSaverDao().deleteInTx(dataList);
                return saver;
            } else if (dataList.size() == 1) {
                return dataList.get(0);
            }
        }
        return null;
    }

    public static MonitorWhiteListSaver loadMonitorWhiteList(long selectId) {
        // -1 means no selection and yields an empty list with no createId.
        if (selectId == -1)
            return new MonitorWhiteListSaver();

        MonitorWhiteListSaver data = getMonitorWhiteListSaverById(selectId);
        // Fallback order is the requested id, then list 1, then a fresh unsaved list with createId
        // 1.
        if (data == null) {
            data = getMonitorWhiteListSaverById(1);
            if (data == null) {
                data = new MonitorWhiteListSaver();
                data.setCreateId(1L);
            }
        }
        data.prepareDataToUse();
        return data;
    }

    @Deprecated
    public static MonitorWhiteListSaver loadOldLocalData() {
        Context context = GetAwayApplication.getInstance();
        SharedPreferences sharedPreferences = context.getSharedPreferences("GetAway_sp_both", Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("both_tag_monitor_white_list_open", false)) {
            MonitorWhiteListSaver saver = new MonitorWhiteListSaver();
            saver.setCreateId(1L);
            AppLog.debug("convertFromOldFile", "MonitorWhiteListSaver start");
            // Entries are read from indexed keys 0 to count-1; a missing entry becomes an empty
            // string.
            int count = sharedPreferences.getInt("both_tag_monitor_white_list_count", 0);
            List<String> lists = new ArrayList<>(count);
            for (int i = 0; i < count; ++i) {
                lists.add(sharedPreferences.getString("both_tag_monitor_white_list_" + i, ""));
            }
            String json = JSON.toJSONString(lists);
            AppLog.debug("convertFromOldFile", "MonitorWhiteListSaver json=" + json);
            saver.setMonitorWhiteList(json);
            return saver;
        }
        return null;
    }

    public static void saveMonitorWhiteListsToDbAndCloud(List<MonitorWhiteListSaver> savers) {
        // Null or empty input does nothing.
        if (CollectionUtils.isEmpty(savers))
            return;
        // Prepared first so that the object store matches the fields before saving.
        for (MonitorWhiteListSaver saver : savers)
            saver.prepareDataToUse();
        AppLog.debug("convertFromOldFile", "MonitorWhiteListSaver saveMonitorWhiteListsToDbAndCloud=" + savers);
        AppDataRefresher.getInstance().getMonitorWhiteListSaverDao().saveInTx(savers);
        List data = AppDataRefresher.getInstance().getMonitorWhiteListSaverDao().loadAll();
        AppLog.debug("convertFromOldFile", "MonitorWhiteListSaver loadAll size=" + data.size() + " ,data=" + data);
        // A separate empty saver performs the cloud upload. The callback sets the upload flag on
        // error and marks the upload pending on success.
        final MonitorWhiteListSaver saver = new MonitorWhiteListSaver();
        Analytics.setObjectUploadFlag(saver);
        saver.saveSettingFromLocalToCloud(new RefetchCallback() {
            @Override
            public void onError(Exception e) {
                Analytics.setObjectUploadFlag(saver);
                AppLog.debug("convertFromOldFile", "saveMonitorWhiteListsToDbAndCloud onError+" + e);
            }

            @Override
            public void onSuccess() {
                Analytics.markObjectUploadPending(saver);
                AppLog.debug("convertFromOldFile", "saveMonitorWhiteListsToDbAndCloud onSuccess");
            }
        });
    }

    @Override
    public boolean deleteAllInCloudIfNotEmpty() {
        return true;
    }

    /**
     * Comparison is unsupported: every call throws.
     */
    public StrickCompareResult compareStrick(ConfigurableSaver configurableSaver, boolean aliveCompare, boolean needRuntimeCompare) {
        throw new RuntimeException("not support compare in " + getClass().getSimpleName());
    }

    @Override
    public List<String> convertToList() {
        // A null parse, such as for an absent list, yields a new empty list.
        final List<String> list = JSON.parseArray(getMonitorWhiteList(), String.class);
        return list == null ? new ArrayList<String>() : list;
    }

    @Override
    public List<MonitorBlackListSaver.AdvancedBlackSetting> convertToAdvancedSetting() {
        // White lists have no advanced settings, so the result is null.
        return null;
    }

    @Override
    public void deleteFromLocal() {
        AppDataRefresher.getInstance().getMonitorWhiteListSaverDao().delete(this);
    }

    @Override
    public List<MonitorWhiteListSaver> getAllLocalDataToUpload() {
        return AppDataRefresher.getInstance().getMonitorWhiteListSaverDao().loadAll();
    }

    @Override
    public Long getCreateId() {
        // Reads createId from the object store and caches it in the field.
        return createId = getLong(CREATE_ID);
    }

    @Override
    public Long getId() {
        return id;
    }

    public String getMonitorWhiteList() {
        return monitorWhiteList = getString(MONITOR_WHITE_LIST);
    }

    @Override
    public String getName() {
        return name = getString("name");
    }

    @Override
    public String getObjectId() {
        // Prefers the cloud id when it is non-empty; otherwise returns the field, which may hold
        // an id loaded from the database.
        final String fromAvo = super.getObjectId();
        if (!TextUtils.isEmpty(fromAvo))
            objectId = fromAvo;
        return objectId;
    }

    @Override
    public String getTypeName() {
        // The display name comes from a string resource.
        return GetAwayApplication.getInstance().getString(R.string.title_monitor_white_list);
    }

    @Override
    public void prepareDataToUse() {
        // Pushes each field into the object store; without this after a database load, the
        // getters, which reread the store, would not return the loaded values.
        setCreateId(createId);
        setName(name);
        setMonitorWhiteList(monitorWhiteList);
    }

    @Override
    public <T> void saveDataToLocal(List<T> value, boolean needReset) {
        // With a null or empty list nothing happens, not even the reset delete.
        if (!CollectionUtils.isEmpty(value)) {
            // needReset clears the whole table before saving.
            if (needReset)
                AppDataRefresher.getInstance().getMonitorWhiteListSaverDao().deleteAll();
            List<MonitorWhiteListSaver> savers = new ArrayList<>(value.size());
            for (T appLevelData : value) {
                // Every element must be a MonitorWhiteListSaver; any other type throws
                // ClassCastException.
                savers.add((MonitorWhiteListSaver) appLevelData);
            }
            AppDataRefresher.getInstance().getMonitorWhiteListSaverDao().saveInTx(savers);
            // Broadcasts a refresh only after the batch is saved.
            GetAwayApplication.getInstance().sendBroadcast(new Intent("getawayrefresh_monitor_white_list_broadcast"));
        }
    }

    @Override
    public void saveToLocal() {
        // Inserts a new row, or overwrites the row that has this object's key.
        AppDataRefresher.getInstance().getMonitorWhiteListSaverDao().insertOrReplace(this);
    }

    public void setCreateId(Long createId) {
        put(CREATE_ID, createId);
        this.createId = createId;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public void setMonitorWhiteList(String monitorWhiteList) {
        put(MONITOR_WHITE_LIST, monitorWhiteList);
        this.monitorWhiteList = monitorWhiteList;
    }

    @Override
    public void setName(String name) {
        put("name", name);
        this.name = name;
    }

    @Override
    public void setObjectId(String objectId) {
        // Kept in both the field and the superclass so that getObjectId finds it either way.
        this.objectId = objectId;
        super.setObjectId(objectId);
    }

    public void setMonitorWhiteList(List<String> monitorWhiteList) {
        // Serializes the list to a JSON array before storing it in both places.
        String json = JSON.toJSONString(monitorWhiteList);
        put(MONITOR_WHITE_LIST, json);
        this.monitorWhiteList = json;
    }
}
