/*
 * Represents one white-noise item, kept both as a cloud key/value object and as a local row
 * reached through WhiteNoiseDataDao. Each getter reads its value from the object's store and
 * caches it in a plain field, and each setter writes both, so the two stay in step.
 * prepareDataToUse pushes the fields back into the store after a local load. Cloud lists are
 * fetched with the form POST built in createRequest, filtered in beforeSaveDataToLocal, and
 * written locally by saveDataToLocal, while the upload hooks only report success.
 */
package com.pl.getaway.db;

import android.text.TextUtils;

import androidx.annotation.Keep;

import cn.leancloud.AVFile;
import cn.leancloud.annotation.AVClassName;
import cn.leancloud.callback.SaveCallback;

import com.pl.getaway.handler.TimeSyncHandler;
import com.pl.getaway.network.bean.SettingConfig;

import app.core.AppDataRefresher;
import app.core.ChecksumUtil;
import app.core.CollectionUtils;
import app.core.WhiteNoiseDownloadManager;
import app.core.ObjectUtils;
import app.core.RefetchCallback;
import app.core.BaseSaver;
import app.core.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

@AVClassName("WhiteNoiseData")
@Keep
public class WhiteNoiseData extends BaseSaver<WhiteNoiseData> {

    public static final String WHITE_NOISE_DATA = "WhiteNoiseData";
    /**
     * NAME, IS_FREE, FILE_OBJECT and SIZE are the store keys read and written by the accessors
     * below.
     */
    public static final String NAME = "name";
    public static final String IS_FREE = "is_free";
    public static final String FILE_OBJECT = "fileObject";
    public static final String SIZE = "size";
    public static final String CREATE_ID = "createId";

    /**
     * Used by createNewInstance; leaves every field at its default value.
     */
    public WhiteNoiseData(){

    }
    @Override
    public List<WhiteNoiseData> getAllLocalDataToUpload() {
        // Loads every local row with no ordering and without calling prepareDataToUse.
        return AppDataRefresher.getInstance().getWhiteNoiseDataDao().loadAll();
    }

    /**
     * Cached copies of the stored values. id is the local row key and is only ever kept in this
     * field, never put into the store.
     */
    private Long id;
    private boolean isFree;
    private long size;
    private String name;
    private String objectId;
    private AVFile fileObject;

    /**
     * Sets only the plain fields; the key/value store receives these values only once
     * prepareDataToUse runs.
     */
    public WhiteNoiseData(Long id, boolean isFree, long size, String name, String objectId, AVFile fileObject) {
        this.id = id;
        this.isFree = isFree;
        this.size = size;
        this.name = name;
        this.objectId = objectId;
        this.fileObject = fileObject;
    }

    public static List<WhiteNoiseData> getAllWhiteNoiseDatas(){
        // Sorted by size ascending, so the smallest item comes first. Each row is then prepared so
        // that the store-based getters return its values.
        List<WhiteNoiseData> datas = AppDataRefresher.getInstance().getWhiteNoiseDataDao().queryBuilder().orderAsc(WhiteNoiseDataDao.Properties.Size).list();
        if (datas != null){
            for (WhiteNoiseData data : datas){
                data.prepareDataToUse();
            }
        }
        return datas;
    }

    public static WhiteNoiseData getWhiteNoiseData(long id){
        // Returns null when no row has this id.
        WhiteNoiseData data = AppDataRefresher.getInstance().getWhiteNoiseDataDao().load(id);
        if (data != null){
            data.prepareDataToUse();
        }
        return data;
    }

    public static WhiteNoiseData getWhiteNoiseDataWithObjectId(String objectId){
        // unique() returns null when no row matches, so objectId is expected to identify at most
        // one local row.
        WhiteNoiseData data = AppDataRefresher.getInstance().getWhiteNoiseDataDao().queryBuilder().where(WhiteNoiseDataDao.Properties.ObjectId.eq(objectId)).unique();
        if (data != null){
            data.prepareDataToUse();
        }
        return data;
    }

    /**
     * 开启过滤时，丢弃没有下载记录且创建于2018-05-28的数据，以及没有文件的数据
     */
    @Override
    public List<WhiteNoiseData> beforeSaveDataToLocal(List<WhiteNoiseData> objs) {
        SettingConfig config = SettingConfig.parseSettingConfig();
        List<WhiteNoiseData> result=new ArrayList<>(objs.size());
        // Filtering runs only when the setting config enables it. Otherwise the input list is
        // returned unchanged, including any null entries.
        if (config.isFilterTinySleep()){
            for (WhiteNoiseData obj : objs){
                if (obj == null)
                    continue;
                String wpID = obj.getObjectId();
                // The creation-date check applies only to items not already stored locally, so a
                // known item created on that day is kept.
                if (getWhiteNoiseDataWithObjectId(wpID) == null){
                    Date createdAt = obj.getCreatedAt();
                    if (createdAt != null) {
                        String timeStr = TimeUtil.formatDate(createdAt.getTime());
                        if (TextUtils.equals("2018-05-28", timeStr))
                            continue;
                    }
                }
                AVFile avFile = obj.getFileObject();
                // Items with no attached file are dropped whether or not they are already known
                // locally.
                if (avFile == null){
                    continue;
                }
                String avFileObjectId = avFile.getObjectId();
                // When the file has no object id, the id is taken from the "id" entry of the
                // file's server data, but only when that entry is a String; the instanceof test
                // also rules out null.
                if (TextUtils.isEmpty(avFileObjectId)){
                    Object o = obj.getFileObject().getServerData().get("id");
                    if (o != null && o instanceof String ){
                        avFile.setObjectId((String) o);
                    }
                }
                result.add(obj);
            }
            objs = result;
        }
        return objs;
    }


    @Override
    public Request createRequest() {
        FormBody.Builder builder = new FormBody.Builder().addEncoded("objectName", getSaverName());
        // The checksum input is the server-synced time formatted to the hour, then the saver name,
        // then a fixed suffix. Because the input changes every hour, the same request built an
        // hour later carries a different checksum. Server time is used rather than the device
        // clock.
        String toEncode = TimeUtil.newFormat("yyyyMMddHH").format(new Date(TimeSyncHandler.getServerTimeMillis())) + getSaverName() + "CHECKSUM_SALT";
        builder.addEncoded("checksum", ChecksumUtil.checksum(toEncode));
        return new Request.Builder()
                .url(com.pl.getaway.component.GetAwayApplication.getInstance().getString(com.pl.getaway.getaway.R.string.app_server_url) + "queryObjectSaversOfGlobal.php")
                .post(builder.build())
                .build();
    }

    @Override
    public boolean needLogin() {
        // The list is global data, so fetching it does not require a signed-in user.
        return false;
    }

    @Override
    public void saveInBackgroundNew() {

    }

    @Override
    public void saveToDbAndCloud() {
        innerSaveToDbAndCloud(false);
    }

    @Override
    public void deleteFromLocal() {
        AppDataRefresher.getInstance().getWhiteNoiseDataDao().delete(this);
    }

    /**
     * Compares the cached fields rather than the store and adds super.equals; objectId is not
     * compared here. hashCode below hashes the same fields, which keeps the equals/hashCode
     * contract.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        WhiteNoiseData that = (WhiteNoiseData) o;
        return isFree == that.isFree &&
                size == that.size &&
                ObjectUtils.equal(id, that.id) &&
                ObjectUtils.equal(name, that.name) &&
                ObjectUtils.equal(fileObject, that.fileObject);
    }

    @Override
    public WhiteNoiseData createNewInstance() {
        return new WhiteNoiseData();
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(super.hashCode(), id, isFree, size, name, fileObject);
    }

    public AVFile getFileObject() {
        // Reads from the store and overwrites the cached field, so a value held only in the field,
        // as set by the all-fields constructor, is replaced by whatever the store holds.
        // getIsFree, getSize and getName follow the same pattern.
        return fileObject = (AVFile) this.get(FILE_OBJECT);
    }

    public void setFileObject(AVFile fileObject) {
        this.put(FILE_OBJECT, fileObject);
        this.fileObject = fileObject;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public boolean getIsFree() {
        return isFree = this.getBoolean(IS_FREE);
    }

    public void setIsFree(boolean isFree) {
        this.put(IS_FREE, isFree);
        this.isFree = isFree;
    }

    public long getSize() {
        return size = this.getLong(SIZE);
    }

    public void setSize(long size) {
        this.put(SIZE, size);
        this.size = size;
    }

    public String getName() {
        return name = this.getString(NAME);
    }

    public  void setName(String name) {
        this.put(NAME, name);
        this.name = name;
    }

    @Override
    public String getObjectId() {
        // Prefers the store's id and caches it when it is non-empty; otherwise returns the field,
        // so an id held only in the field is still returned.
        String oId = super.getObjectId();
        if (!TextUtils.isEmpty(oId) ){
            objectId = oId;
        }
        return objectId;
    }

    @Override
    public void setObjectId(String objectId) {
        this.objectId = objectId;
        super.setObjectId(objectId);
    }

    @Override
    public void prepareDataToUse() {
        // Copies each field into the store through its setter, reading the fields directly.
        // Calling the getters instead would overwrite the fields from a store that is still empty.
        setId(id);
        setIsFree(isFree);
        setName(name);
        setSize(size);
        setFileObject(fileObject);
    }

    @Override
    public void saveToLocal() {
        // Replaces any row with the same key, otherwise inserts a new one.
        AppDataRefresher.getInstance().getWhiteNoiseDataDao().insertOrReplace(this);
    }

    @Override
    public void saveInBackground(SaveCallback saveCallback) {
        // Reports success to the callback at once with a null error, without saving anything.
        saveCallback.done(null);
    }

    @Override
    public String getSaverName() {
        return WHITE_NOISE_DATA;
    }

    @Override
    public void saveSettingFromLocalToCloud(RefetchCallback refetchCallback) {
        // Reports success without uploading anything.
        refetchCallback.onSuccess();
    }

    @Override
    public <T> void saveDataToLocal(List<T> cloudDatas, boolean cleanOldData){
        // Empty or null input changes nothing even when cleanOldData is true, so local rows are
        // kept when the cloud returns nothing. Each element is cast to WhiteNoiseData, and
        // saveInTx writes the whole list in one transaction.
        if(!CollectionUtils.isEmpty(cloudDatas)) {
            if (cleanOldData) {
                AppDataRefresher.getInstance().getWhiteNoiseDataDao().deleteAll();
            }
            List<WhiteNoiseData> list = new ArrayList<>( cloudDatas.size());
            for (T d : cloudDatas) {
                list.add((WhiteNoiseData) d);
            }
            AppDataRefresher.getInstance().getWhiteNoiseDataDao().saveInTx(list);
        }
    }

    /**
     * Primitive overload beside setId(Long); a call with a primitive long argument selects this
     * one.
     */
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public boolean deleteAllInCloudIfNotEmpty() {
        return true;
    }
}
