/*
 * Persists named white-noise lists, one per createId, in a local DAO table and as LeanCloud
 * objects of class WhiteNoiseListSaver. Each setter puts its value into the cloud object's data
 * and also caches it in a field. getName, getCreateId and getWhiteNoiseList read the data back and
 * overwrite that field, so a DAO-built instance must run prepareDataToUse before its getters are
 * used. Lists holding local white noise stay local-only: saveToDbAndCloud strips their objectId
 * and deletes the cloud copy, and syncs through saveDataToLocal never overwrite them. Defaults
 * come from the white_noise.json asset the first time the table is found empty.
 */
package com.pl.getaway.db.setting;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import cn.leancloud.AVException;
import cn.leancloud.annotation.AVClassName;
import cn.leancloud.callback.DeleteCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.AbsAvObjectSaver;
import com.pl.getaway.db.WhiteNoiseListSaverDao;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.StrickCompareResult;
import com.pl.getaway.util.LanguageUtils;

import app.core.AppDataRefresher;
import app.core.CollectionUtils;
import app.core.ConfigurableSaver;
import app.core.Analytics;
import app.core.EntityDao;
import app.core.LeanCloudHelper;
import app.core.PreferenceUtil;
import app.core.WhiteNoiseFileUtil;
import app.core.WhiteNoiseJsonConverter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Keep
@AVClassName(WhiteNoiseListSaver.WHITE_NOISE_LIST_SAVER)
public class WhiteNoiseListSaver extends AbsAvObjectSaver implements ConfigurableSaver {
    public static final String WHITE_NOISE_LIST_SAVER = "WhiteNoiseListSaver";
    public static final String WHITE_NOISE_LIST = "white_noise_list";
    public static final String CREATE_ID = "createId";
    public static final String NAME = "name";
    /**
     * Cached copies of the values put into the cloud data. id is the local DAO key and is never
     * put into that data.
     */
    private Long id, createId;
    private WhiteNoiseList whiteNoiseList;
    private String objectId, name;

    /**
     * Fills only the cached fields, not the cloud data, so prepareDataToUse must run before the
     * getters.
     */
    public WhiteNoiseListSaver(Long id, Long createId, WhiteNoiseList whiteNoiseList, String objectId, String name) {
        this.id = id;
        this.createId = createId;
        this.whiteNoiseList = whiteNoiseList;
        this.objectId = objectId;
        this.name = name;
    }

    /**
     * Returns the stored lists in ascending createId order, each one prepared. An empty table
     * yields the defaults only once, guarded by the both_tag_init_white_noise preference; after
     * that, an empty table returns an empty list and deleted defaults are not recreated.
     */
    public static List<WhiteNoiseListSaver> getAllWhiteNoiseListSavers() {
        List<WhiteNoiseListSaver> list = AppDataRefresher.getInstance().getWhiteNoiseListSaverDao().queryBuilder().orderAsc(WhiteNoiseListSaverDao.Properties.CreateId).list();
        List<WhiteNoiseListSaver> resetList = new ArrayList<>();
        if (CollectionUtils.isEmpty(list)) {
            if (!PreferenceUtil.getBoolean("both_tag_init_white_noise", false)) {
                resetList.addAll(loadDefaultWhiteNoiseList());
                PreferenceUtil.putBoolean("both_tag_init_white_noise", Boolean.TRUE);
            }
        } else {
            for (WhiteNoiseListSaver saver : list) {
                saver.prepareDataToUse();
                resetList.add(saver);
            }
        }
        return resetList;
    }

    /**
     * Builds one saver per element of the asset array from its createId, name and whiteNoiseList
     * JSON string, and sends each one through saveToDbAndCloud as it is built. A missing or empty
     * asset, or an empty array, gives an empty list.
     */
    public static List<WhiteNoiseListSaver> loadDefaultWhiteNoiseList() {
        List<WhiteNoiseListSaver> list = new ArrayList<>();
        String whiteNoiseJson = LanguageUtils.readAssetString(GetAwayApplication.getInstance(), "white_noise.json");
        if (!TextUtils.isEmpty(whiteNoiseJson)) {
            JSONArray whiteNoiseArray = JSON.parseArray(whiteNoiseJson);
            if (whiteNoiseArray != null && whiteNoiseArray.size() > 0) {
                for (int i = 0; i < whiteNoiseArray.size(); ++i) {
                    JSONObject jsonObject = whiteNoiseArray.getJSONObject(i);
                    WhiteNoiseListSaver whiteNoiseListSaver = new WhiteNoiseListSaver();
                    whiteNoiseListSaver.setCreateId(jsonObject.getLong("createId"));
                    whiteNoiseListSaver.setName(jsonObject.getString("name"));
                    whiteNoiseListSaver.setWhiteNoiseList(new WhiteNoiseJsonConverter().fromJson(jsonObject.getString("whiteNoiseList")));
                    list.add(whiteNoiseListSaver);
                    whiteNoiseListSaver.saveToDbAndCloud();
                }
            }
        }
        return list;
    }

    /**
     * Returns 1 when no list uses createId 1 yet, and otherwise one past the largest createId. For
     * ids {1, 3} it returns 4; for {2, 5} it returns 1; with no lists it also returns 1. The scan
     * can create the defaults on a first call.
     */
    public static long generateProperCreateId() {
        boolean containsOne = false;
        long maxId = 1;
        for (WhiteNoiseListSaver saver : getAllWhiteNoiseListSavers()) {
            if (saver.getCreateId() == 1) {
                containsOne = true;
            }
            if (maxId < saver.getCreateId()) {
                maxId = saver.getCreateId();
            }
        }
        return containsOne ? maxId + 1 : 1;
    }

    @Nullable
    private static WhiteNoiseListSaver getWhiteNoiseListSaverById(long id) {
        List<WhiteNoiseListSaver> list = AppDataRefresher.getInstance().getWhiteNoiseListSaverDao().queryBuilder()
                .where(WhiteNoiseListSaverDao.Properties.CreateId.eq(id)).list();
        if (list != null) {
            if (list.size() > 1) {
                WhiteNoiseListSaver saver = list.get(0);
                list.remove(saver);
                AppDataRefresher.getInstance().getWhiteNoiseListSaverDao().deleteInTx(list);
                return saver;
            } else if (list.size() == 1) {
                WhiteNoiseListSaver saver = list.get(0);
                return saver;
            }
        }
        return null;
    }

    /**
     * -1 gives a blank saver that is neither saved nor prepared. Any other unknown id falls back
     * to createId 1, and then to a new unsaved saver with createId 1, so this never returns null.
     */
    public static WhiteNoiseListSaver loadWhiteNoiseList(long createId) {
        if (createId == -1)
            return new WhiteNoiseListSaver();
        WhiteNoiseListSaver whiteNoiseList = getWhiteNoiseListSaverById(createId);
        if (whiteNoiseList == null) {
            whiteNoiseList = getWhiteNoiseListSaverById(1L);
            if (whiteNoiseList == null) {
                whiteNoiseList = new WhiteNoiseListSaver();
                whiteNoiseList.setCreateId(1L);
            }
        }
        whiteNoiseList.prepareDataToUse();
        return whiteNoiseList;
    }

    public WhiteNoiseListSaver() {

    }

    public void setCreateId(Long createId) {
        put(CREATE_ID, createId);
        this.createId = createId;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getName() {
        // Replaces the cached name with the value in the cloud data, so that data must be filled
        // first by setName or prepareDataToUse.
        name = getString(NAME);
        return name;
    }

    @Override
    public void setName(String name) {
        put(NAME, name);
        this.name = name;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getObjectId() {
        // A non-empty cloud objectId wins and refreshes the cache. Otherwise the cached value is
        // returned, which covers DAO-restored rows and ids cleared with an empty string.
        String objectId = super.getObjectId();
        if (!TextUtils.isEmpty(objectId))
            this.objectId = objectId;
        return this.objectId;
    }

    @Override
    public void setObjectId(String objectId) {
        this.objectId = objectId;
        super.setObjectId(objectId);
    }

    @Override
    public boolean deleteAllInCloudIfNotEmpty() {
        return true;
    }

    @Override
    public Long getCreateId() {
        createId = getLong(CREATE_ID);
        return createId;
    }

    public WhiteNoiseList getWhiteNoiseList() {
        // The cached list is replaced only when the data holds a non-empty JSON string.
        String whiteNoiseListString = getString(WHITE_NOISE_LIST);
        if (!TextUtils.isEmpty(whiteNoiseListString)) {
            whiteNoiseList = new WhiteNoiseJsonConverter().fromJson(whiteNoiseListString);
        }
        return whiteNoiseList;
    }

    public void setWhiteNoiseList(WhiteNoiseList whiteNoiseList) {
        put(WHITE_NOISE_LIST, new WhiteNoiseJsonConverter().toJson(whiteNoiseList));
        this.whiteNoiseList = whiteNoiseList;
    }

    /**
     * Runs after a non-clearing sync. Local-only rows that still carry a cloud objectId are
     * rewritten with an empty one, and all other rows are left untouched.
     */
    private void clearStaleCloudIdsFromLocalOnlySavers() {
        EntityDao dao = AppDataRefresher.getInstance().getWhiteNoiseListSaverDao();
        for (WhiteNoiseListSaver saver : (List<WhiteNoiseListSaver>) dao.loadAll()) {
            saver.prepareDataToUse();
            if (!saver.containsLocalWhiteNoise() || TextUtils.isEmpty(saver.getObjectId())) {
                continue;
            }

            saver.setObjectId("");
            dao.insertOrReplace(saver);
        }
    }

    /**
     * Handles a full replacement sync. Local-only rows are kept and their createIds and objectIds
     * are recorded; every other local row counts as stale and is deleted. Cloud savers that
     * WhiteNoiseFileUtil reports as covered by those keys are dropped, and the rest are saved.
     */
    private void mergeCloudDataPreservingLocalOnly(List<WhiteNoiseListSaver> cloudSavers) {
        WhiteNoiseListSaverDao dao = AppDataRefresher.getInstance().getWhiteNoiseListSaverDao();
        List<WhiteNoiseListSaver> localSavers = dao.loadAll();
        List<WhiteNoiseListSaver> staleCloudInheritedSavers = new ArrayList<>();
        Set<Long> localCreateIds = new HashSet<>();
        Set<String> localObjectIds = new HashSet<>();

        for (WhiteNoiseListSaver saver : localSavers) {
            saver.prepareDataToUse();
            if (saver.containsLocalWhiteNoise()) {
                localCreateIds.add(saver.getCreateId());
                if (!TextUtils.isEmpty(saver.getObjectId())) {
                    localObjectIds.add(saver.getObjectId());
                }
                continue;
            }
            staleCloudInheritedSavers.add(saver);
        }

        List<WhiteNoiseListSaver> cloudSaversToSave = new ArrayList<>();
        for (WhiteNoiseListSaver saver : cloudSavers) {
            if (!WhiteNoiseFileUtil.isCoveredByLocalOnly(
                    saver.getCreateId(), saver.getObjectId(), localCreateIds, localObjectIds
            )) {
                cloudSaversToSave.add(saver);
            }
        }

        // The delete and the save share one runInTx call so the table is never left with only half
        // of the swap.
        AppDataRefresher.getInstance().runInTx(new Runnable() {
            @Override
            public void run() {
                if (!staleCloudInheritedSavers.isEmpty()) {
                    dao.deleteInTx(staleCloudInheritedSavers);
                }
                if (!cloudSaversToSave.isEmpty()) {
                    dao.saveInTx(cloudSaversToSave);
                }
            }
        });
    }

    public boolean containsLocalWhiteNoise() {
        return WhiteNoiseFileUtil.containsLocalWhiteNoise(getWhiteNoiseList());
    }

    @Override
    public void deleteFromLocal() {
        AppDataRefresher.getInstance().getWhiteNoiseListSaverDao().delete(this);
    }

    @Override
    public <T> void saveDataToLocal(List<T> list, boolean clearAll) {
        List<WhiteNoiseListSaver> cloudInheriSaverList = new ArrayList<>();
        if (list != null) {
            for (Object o : list) {
                WhiteNoiseListSaver saver = (WhiteNoiseListSaver) o;
                // Only savers with a cached field set are prepared. Cloud-fetched savers hold
                // their values in the data with empty caches, and preparing them would put nulls
                // over that data.
                if (saver.createId != null || saver.name != null || saver.whiteNoiseList != null)
                    saver.prepareDataToUse();
                if (!saver.containsLocalWhiteNoise()) {
                    cloudInheriSaverList.add(saver);
                }
            }
        }
        if (clearAll) {
            mergeCloudDataPreservingLocalOnly(cloudInheriSaverList);
        } else {
            if (!cloudInheriSaverList.isEmpty())
                AppDataRefresher.getInstance().getWhiteNoiseListSaverDao().saveInTx(cloudInheriSaverList);
            clearStaleCloudIdsFromLocalOnlySavers();
        }
    }

    @Override
    public void saveToDbAndCloud() {
        // Lists without local white noise take the base path. Local-only lists are stored with an
        // empty objectId, and any cloud copy under their old id is deleted.
        if (!containsLocalWhiteNoise()) {
            super.saveToDbAndCloud();
            return;
        }
        prepareDataToUse();
        String currentObjectId = getObjectId();
        if (!TextUtils.isEmpty(currentObjectId)) {
            setObjectId("");
        }
        saveToLocal();
        if (TextUtils.isEmpty(currentObjectId))
            return;
        Analytics.setObjectUploadFlag(this);
        // A bare saver holding only the old objectId is enough to address the cloud object.
        final WhiteNoiseListSaver cloudWhiteNoiseListToDelete = new WhiteNoiseListSaver();
        cloudWhiteNoiseListToDelete.setObjectId(currentObjectId);
        LeanCloudHelper.deleteObject(cloudWhiteNoiseListToDelete, new DeleteCallback() {
            @Override
            public void done(AVException e) {
                if (e != null) {
                    return;
                }
                Analytics.markObjectUploadPending(WhiteNoiseListSaver.this);
            }
        });
    }

    @Override
    public void saveToLocal() {
        AppDataRefresher.getInstance().getWhiteNoiseListSaverDao().insertOrReplace(this);
    }

    @Override
    public StrickCompareResult compareStrick(ConfigurableSaver configurableSaver, boolean maybeHasChanged, boolean compareTime) {
        throw new RuntimeException("not support compare in " + getClass().getSimpleName());
    }

    @Nullable
    @Override
    public List<String> convertToList() {
        return null;
    }

    @Nullable
    @Override
    public List<MonitorBlackListSaver.AdvancedBlackSetting> convertToAdvancedSetting() {
        return null;
    }

    @Override
    public String getTypeName() {
        return GetAwayApplication.getInstance().getString(R.string.title_white_noise_list);
    }

    @Override
    public List<WhiteNoiseListSaver> getAllLocalDataToUpload() {
        // Each row is prepared first so its list can be read from the data; only rows that
        // isUploadable accepts are returned.
        List<WhiteNoiseListSaver> allWhiteNoiseListSavers = AppDataRefresher.getInstance().getWhiteNoiseListSaverDao().loadAll();
        List<WhiteNoiseListSaver> resultList = new ArrayList<>();
        for (WhiteNoiseListSaver whiteNoiseListSaver : allWhiteNoiseListSavers) {
            whiteNoiseListSaver.prepareDataToUse();
            if (WhiteNoiseFileUtil.isUploadable(whiteNoiseListSaver.getWhiteNoiseList())) {
                resultList.add(whiteNoiseListSaver);
            }
        }
        return resultList;
    }

    @Override
    public void prepareDataToUse() {
        // Re-puts the cached fields into the data; a null cache overwrites whatever the data held.
        setCreateId(createId);
        setName(name);
        setWhiteNoiseList(whiteNoiseList);
    }
}
