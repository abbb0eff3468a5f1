package com.pl.getaway.db;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.core.BaseSaver;
import app.core.CollectionUtils;
import app.core.EntityDao;
import g.CurrentUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A record that only the app's server writes (a payment, a present, a request for one): fetched
 * through BaseSaver, kept locally as the JSON of its fields so it can be read offline, and never
 * uploaded. The getters of a subclass read the record's fields by their server names.
 */
public abstract class ServerRecordSaver<T extends ServerRecordSaver<T>> extends BaseSaver<T> {

    private Long id;
    private String objectId;
    private String data;

    /** The DAO of the subclass's table. */
    protected abstract EntityDao<T, Long> dao();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getObjectId() {
        String fromCloud = super.getObjectId();
        if (!TextUtils.isEmpty(fromCloud)) {
            objectId = fromCloud;
        }
        return objectId;
    }

    @Override
    public void setObjectId(String objectId) {
        this.objectId = objectId;
        super.setObjectId(objectId);
    }

    /** Puts the stored fields back into the object after a local load. */
    @Override
    public void prepareDataToUse() {
        JSONObject fields = TextUtils.isEmpty(data) ? null : JSON.parseObject(data);
        if (fields != null) {
            resetServerData(fields);
            if (!TextUtils.isEmpty(objectId)) {
                super.setObjectId(objectId);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void saveToLocal() {
        data = JSON.toJSONString(getServerData());
        getObjectId();
        dao().insertOrReplace((T) this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void deleteFromLocal() {
        dao().delete((T) this);
    }

    /** Nothing of these goes up from the device. */
    @Override
    public List<T> getAllLocalDataToUpload() {
        return new ArrayList<>();
    }

    @Override
    public boolean deleteAllInCloudIfNotEmpty() {
        return false;
    }

    @Override
    public void saveSettingFromLocalToCloud(app.core.RefetchCallback refetchCallback) {
        refetchCallback.onSuccess();
    }

    /** The server's answer replaces the local records. */
    @SuppressWarnings("unchecked")
    @Override
    public <E> void saveDataToLocal(List<E> list, boolean cleanOldData) {
        if (cleanOldData) {
            dao().deleteAll();
        }
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        for (E item : list) {
            T record = (T) item;
            record.setId(null);
            record.saveToLocal();
        }
    }

    /** The local records of the current user (those naming no user are kept for anyone). */
    protected static <S extends ServerRecordSaver<S>> List<S> loadForCurrentUser(EntityDao<S, Long> dao) {
        CurrentUser user = CurrentUser.loadCurrentUser();
        if (user == null) {
            return new ArrayList<>();
        }
        List<S> records = dao.loadAll();
        Iterator<S> iterator = records.iterator();
        while (iterator.hasNext()) {
            S record = iterator.next();
            record.prepareDataToUse();
            String userId = record.getString("userId");
            if (!TextUtils.isEmpty(userId) && !TextUtils.equals(userId, user.getObjectId())) {
                iterator.remove();
            }
        }
        return records;
    }
}
