package com.pl.getaway.db;

import androidx.annotation.Keep;

import cn.leancloud.AVException;
import cn.leancloud.AVQuery;
import cn.leancloud.annotation.AVClassName;

import com.alibaba.fastjson.JSON;

import app.core.AppDataRefresher;
import app.core.CollectionUtils;
import app.core.EntityDao;
import app.core.Observable;

import java.util.Collections;
import java.util.List;

/**
 * A set of settings a user shared: its name and description, which parts it holds (configJson, a
 * GreenDaoSettingsBackAndRestoreHelper.Config), where its zip lies and whose it is. Public cloud
 * objects, found by their objectId; the ones the user made or added are kept locally as history.
 */
@Keep
@AVClassName("ShareSettingsSaver")
public class ShareSettingsSaver extends LocalCloudSaver<ShareSettingsSaver> {
    /** The objectId of the answer when no share has the serial asked for. */
    public static final String ERROR_OBJECT_ID = "error_object_id";

    private String name;
    private String desc;
    private String configJson;
    private String zipUrl;
    private String ownerUserId;
    private long createdAtMillis;

    public ShareSettingsSaver() {
    }

    @Override
    protected EntityDao<ShareSettingsSaver, Long> dao() {
        return staticDao();
    }

    private static ShareSettingsSaverDao staticDao() {
        return AppDataRefresher.getDaoSession().getShareSettingsSaverDao();
    }

    /** The local history, newest first. */
    public static List<ShareSettingsSaver> getAllLocalData() {
        List<ShareSettingsSaver> savers = prepared(staticDao().loadAll());
        sort(savers);
        return savers;
    }

    public static ShareSettingsSaver loadShareSetting(long id) {
        ShareSettingsSaver saver = staticDao().load(id);
        if (saver != null) {
            saver.prepareDataToUse();
        }
        return saver;
    }

    public static ShareSettingsSaver loadLocalWithObjectId(String objectId) {
        List<ShareSettingsSaver> savers = staticDao().queryRaw("WHERE T.\"" + ShareSettingsSaverDao.Properties.ObjectId.columnName + "\"=?", objectId);
        return savers.isEmpty() ? null : prepared(savers).get(0);
    }

    /**
     * Fetches the share of a serial from the cloud and adds it to the local history; a serial of
     * no share gives a saver whose objectId is ERROR_OBJECT_ID.
     */
    public static Observable<ShareSettingsSaver> loadWithObjectId(String objectId) {
        AVQuery<ShareSettingsSaver> query = AVQuery.getQuery(ShareSettingsSaver.class);
        return Observable.fromRx(query.getInBackground(objectId)
                .map(saver -> {
                    saver.readCloudData();
                    ShareSettingsSaver local = loadLocalWithObjectId(saver.getObjectId());
                    saver.setId(local == null ? null : local.getId());
                    saver.saveToLocal();
                    return saver;
                })
                .onErrorResumeNext(throwable -> {
                    if (throwable instanceof AVException && ((AVException) throwable).getCode() == AVException.OBJECT_NOT_FOUND) {
                        ShareSettingsSaver missing = new ShareSettingsSaver();
                        missing.setObjectId(ERROR_OBJECT_ID);
                        return io.reactivex.Observable.just(missing);
                    }
                    return io.reactivex.Observable.error(throwable);
                }));
    }

    /** Newest first. */
    public static void sort(List<ShareSettingsSaver> savers) {
        Collections.sort(savers, (a, b) -> Long.compare(b.createdAtMillis, a.createdAtMillis));
    }

    /** Keeps the given shares as the local history. */
    public static void saveToLocal(List<ShareSettingsSaver> savers) {
        if (CollectionUtils.isEmpty(savers)) {
            return;
        }
        AppDataRefresher.getDaoSession().runInTx(() -> {
            for (ShareSettingsSaver saver : savers) {
                ShareSettingsSaver local = loadLocalWithObjectId(saver.getObjectId());
                saver.setId(local == null ? null : local.getId());
                saver.saveToLocal();
            }
        });
    }

    /** Forgets the local history. */
    public static void deleteAll() {
        staticDao().deleteAll();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getConfigJson() {
        return configJson;
    }

    public void setConfigJson(GreenDaoSettingsBackAndRestoreHelper.Config config) {
        this.configJson = config == null ? null : JSON.toJSONString(config);
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public String getOwnerUserId() {
        return ownerUserId;
    }

    public void setOwnerUserId(String ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    public void setCreatedAtMillis(long createdAtMillis) {
        this.createdAtMillis = createdAtMillis;
    }

    @Override
    public void saveInBackground(cn.leancloud.callback.SaveCallback saveCallback) {
        // A share is uploaded with its fields in the cloud map.
        prepareDataToUse();
        super.saveInBackground(saveCallback);
    }
}
