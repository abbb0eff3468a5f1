/*
 * Base class for records kept both in a local database and as LeanCloud objects. Subclasses supply
 * the local side (saveToLocal, deleteFromLocal, getAllLocalDataToUpload, saveDataToLocal) and
 * prepareDataToUse, while this class drives the cloud side. A save runs prepareDataToUse,
 * normalises the objectId, writes locally, then uploads with the current user stamped in and an
 * ACL of public read and owner-only write. A successful upload writes locally again so the
 * assigned objectId is stored. Cloud-to-local sync queries the user's rows of this class into
 * saveDataToLocal; local-to-cloud sync hands the user's cloud rows to CloudQueryCallback, which
 * may delete them before re-uploading local rows.
 */
package com.pl.getaway.db;

import android.text.TextUtils;

import androidx.annotation.Keep;

import cn.leancloud.AVACL;
import cn.leancloud.AVException;
import cn.leancloud.AVObject;
import cn.leancloud.AVQuery;
import cn.leancloud.callback.DeleteCallback;
import cn.leancloud.callback.FindCallback;
import cn.leancloud.callback.SaveCallback;

import com.avos.avoscloud.LeanCloudUtil;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

import app.core.AppConfig;
import app.core.AppLog;
import app.core.CloudEntity;
import app.core.CloudObject;
import app.core.CloudSaver;
import app.core.Analytics;
import app.core.LeanCloudHelper;
import app.core.LeanCloudSaveCallback;
import g.CurrentUser;
import app.core.ParentSyncManager;
import app.core.RefetchCallback;
import app.core.RxSchedulers;

import java.io.IOException;
import java.util.List;

@Keep
public abstract class AbsAvObjectSaver extends AVObject implements CloudObject {

    public abstract Long getId();

    public abstract void setId(Long id);

    @Override
    public String getObjectId() {
        return super.getObjectId();
    }

    /**
     * A null or empty id clears both the "objectId" server-data entry and the field directly,
     * bypassing super.setObjectId. UploadAfterDeleteCallback and RetryUploadCallback pass ""
     * through this path before re-uploading.
     */
    @Override
    public void setObjectId(String objectId) {
        if (TextUtils.isEmpty(objectId)) {
            getServerData().remove("objectId");
            this.objectId = objectId;
            return;
        }
        super.setObjectId(objectId);
    }

    public abstract boolean deleteAllInCloudIfNotEmpty();

    public abstract void deleteFromLocal();

    public abstract <T> List<T> getAllLocalDataToUpload();

    @Override
    public abstract void prepareDataToUse();

    public abstract void saveToLocal();

    public static <T extends AbsAvObjectSaver & CloudEntity> void saveAllToDbAndCloud(List<T> objects) {
        CloudSaver.saveListIfNotDebug(objects);
    }

    /**
     * Scans the local upload list for the first entry whose objectId equals this one and copies
     * its local id; if nothing matches, the id is left unchanged. TextUtils.equals also matches
     * when both objectIds are null.
     */
    public void bindCloudDataToLocalId() {
        for (AbsAvObjectSaver cloudEntity : this.<AbsAvObjectSaver>getAllLocalDataToUpload()) {
            if (TextUtils.equals(cloudEntity.getObjectId(), getObjectId())) {
                setId(cloudEntity.getId());
                break;
            }
        }
    }

    public void deleteFromDbAndCloud() {
        deleteFromDbAndCloud(null);
    }

    /**
     * After the debug-user check, the local row is deleted even when no user is logged in; in that
     * case the callback is not called. Skipped classes report success to the callback without
     * contacting the cloud.
     */
    public void deleteFromDbAndCloud(DeleteCallback callback) {
        if (LeanCloudUtil.USE_DEBUG_USER) return;
        deleteFromLocal();
        if (AppConfig.isSkipped(getClass())) {
            if (callback != null) callback.done(null);
            return;
        }
        CurrentUser user = CurrentUser.loadCurrentUser();
        if (user == null) return;
        prepareDataToUse();
        // Re-applies the current id so that an empty one takes the override's clearing path before
        // the delete request is built.
        setObjectId(getObjectId());
        LeanCloudHelper.deleteObject(this, callback);
    }

    /**
     * Reports success to the caller without uploading anything, then flags this object as pending
     * upload.
     */
    public void fakeSaveCall(RefetchCallback refetchCallback) {
        refetchCallback.onSuccess();
        Analytics.markObjectUploadPending(this);
    }

    public void innerSaveToDbAndCloud(boolean inCloudDbOrNot) {
        if (LeanCloudUtil.USE_DEBUG_USER) return;
        // CloudEntity objects saved to the cloud are handed entirely to CloudSaver; the local
        // write below does not run for them.
        if (inCloudDbOrNot && this instanceof CloudEntity) {
            CloudSaver.saveIfNotDebug(this);
            return;
        }
        prepareDataToUse();
        setObjectId(getObjectId());
        saveToLocal();
        if (AppConfig.isSkipped(getClass())) {
            return;
        }
        if(inCloudDbOrNot)
            Analytics.setObjectUploadFlag(this);
        savePreparedToCloud(inCloudDbOrNot);
    }

    /**
     * Errors are ignored. On success the server has assigned an objectId, so the id is re-applied
     * and the row is saved locally again to store it.
     */
    private void savePreparedToCloud(boolean markAsClafInCloud) {
        saveInBackground(new LeanCloudSaveCallback() {
            @Override
            public void onSaveDone(AVException e) {
                if(e == null) {
                    setObjectId(getObjectId());
                    saveToLocal();
                    if(markAsClafInCloud){
                        Analytics.markObjectUploadPending(AbsAvObjectSaver.this);
                    }
                }
            }
        });
    }

    /**
     * 不在本地新建此数据
     */
    public void superSaveInBg() {
        // Uploads through AVObject's own saveInBackground, with no user or ACL stamping and no
        // local write; the result is discarded by an empty observer.
        if (LeanCloudUtil.USE_DEBUG_USER) return;
        if (AppConfig.isSkipped(getClass())) {
            return;
        }
        super.saveInBackground().subscribe(RxSchedulers.emptyObserver());
    }

    /**
     * Under restrictWrites, only classes allowed for the cloud upload, and they go as public
     * saves. With no logged-in user, only a LeanCloudSaveCallback is told anything (via
     * onSuccessHook).
     */
    public void saveInBackground(SaveCallback saveCallback) {
        if (LeanCloudUtil.USE_DEBUG_USER) return;
        boolean isSaveAsPublic = false;
        if (AppConfig.restrictWrites) {
            if (!AppConfig.isAllowedForCloud(getClass())) return;
            isSaveAsPublic = true;
        }
        CurrentUser user = CurrentUser.loadCurrentUser();
        if (user == null) {
            if (saveCallback instanceof LeanCloudSaveCallback) {
                ((LeanCloudSaveCallback) saveCallback).onSuccessHook();
            }
            return;
        }
        // Owner pointer and id are stored on every uploaded row; the cloud queries in this package
        // filter on "user".
        put("user", user);
        put("userId", user.getObjectId());
        AVACL avacl = new AVACL();
        avacl.setPublicReadAccess(true);
        avacl.setWriteAccess(CurrentUser.loadCurrentUser(), true);
        avacl.setPublicWriteAccess(false);
        setACL(avacl);
        LeanCloudHelper.saveObjectDirect(this, isSaveAsPublic, saveCallback);
    }

    /**
     * 不在本地新建此数据
     */
    public void saveInBackgroundNew() {
        if (LeanCloudUtil.USE_DEBUG_USER) return;
        boolean isSaveAsPublic = false;
        if (AppConfig.restrictWrites) {
            if (!AppConfig.isAllowedForCloud(getClass())) return;
            isSaveAsPublic = true;
        }
        CurrentUser user = CurrentUser.loadCurrentUser();
        if (user == null) {
            return;
        }
        put("user", user);
        put("userId", user.getObjectId());
        AVACL avacl = new AVACL();
        avacl.setPublicReadAccess(true);
        avacl.setWriteAccess(CurrentUser.loadCurrentUser(), true);
        avacl.setPublicWriteAccess(false);
        setACL(avacl);
        LeanCloudHelper.saveObjectDirect(this, isSaveAsPublic, new LeanCloudSaveCallback() {
            @Override
            public void onSaveDone(AVException e) {

            }

            @Override
            public void internalDone0(Object o, AVException e) {

            }
        });
    }

    /**
     * Parent-managed types are refreshed through ParentSyncManager instead of a query. For the
     * others, a lease is opened before the query is sent, and its IOException is reported through
     * onError.
     */
    public void saveSettingFromCloudToLocal(RefetchCallback refetchCallback) {
        if (ParentSyncManager.isParentManagedType(getClass())) {
            ParentSyncManager.requestParentSync(refetchCallback);
            return;
        }
        CurrentUser user = CurrentUser.loadCurrentUser();
        if (user == null) {
            refetchCallback.onError(new Exception(getClass().getSimpleName() + GetAwayApplication.getInstance().getString(R.string.ad_interstitial_user_null)));
            return;
        }
        final Class<? extends AbsAvObjectSaver> saverClass = getClass();
        final ParentSyncManager.Lease lease;
        try {
            lease = ParentSyncManager.openConfiguration(saverClass, user.getObjectId(), user.getSessionToken());
        } catch (IOException e) {
            refetchCallback.onError(e);
            return;
        }
        try {
            AVQuery query = AVQuery.getQuery(saverClass);

            query.whereEqualTo("user", user);
            // One page holds 1000 rows; findAllInBackground gets the remaining pages.
            query.limit(1000);
            query.orderByDescending("updatedAt");
            LeanCloudHelper.findAllInBackground(query, new FindCallback<AbsAvObjectSaver>() {
                @Override
                public void done(List<AbsAvObjectSaver> list, AVException e) {
                    // try-with-resources closes the lease after the callback on every path. If
                    // checkOrRequest returns false, this method returns without calling
                    // refetchCallback itself. Exceptions from saveDataToLocal or from closing the
                    // lease go to onError.
                    try (ParentSyncManager.Lease openLease = lease) {
                        if (lease != null && !lease.checkOrRequest(refetchCallback)) {
                            return;
                        }
                        if (e == null) {
                            // Sync mode true tells the subclass the list is the full cloud copy
                            // for this user.
                            AbsAvObjectSaver.this.saveDataToLocal(list, true);
                            if (lease != null) {
                                lease.abort();
                            }
                            refetchCallback.onSuccess();
                        } else {
                            if (lease != null) {
                                lease.abort();
                            }
                            refetchCallback.onError(new RuntimeException(AbsAvObjectSaver.this.getClass().getSimpleName()
                                    + " saveSettingFromCloudToLocal error", e));
                        }
                    } catch (Exception ex) {
                        refetchCallback.onError(ex);
                    }
                }
            });
        } catch (RuntimeException ex) {
            if (lease != null) {
                try {
                    lease.close();
                } catch (IOException ignored) {
                }
            }
            refetchCallback.onError(ex);
        }
    }

    public abstract <T> void saveDataToLocal(List<T> list, boolean isSyncMode);

    /**
     * Parent-managed types are read-only and fail at once. Otherwise it fetches every cloud row of
     * this class for the user and passes them to CloudQueryCallback, which chains the delete, the
     * upload and the single retry.
     */
    public void saveSettingFromLocalToCloud(RefetchCallback refetchCallback) {
        if (ParentSyncManager.isParentManagedType(getClass())) {
            refetchCallback.onError(new IllegalStateException("parent_config_read_only"));
            return;
        }
        if (LeanCloudUtil.USE_DEBUG_USER) return;
        if (AppConfig.isSkipped(getClass())) {
            refetchCallback.onSuccess();
            return;
        }
        CurrentUser user = CurrentUser.loadCurrentUser();
        if (user == null) {
            refetchCallback.onError(new Exception(getClass().getSimpleName() + GetAwayApplication.getInstance().getString(R.string.ad_interstitial_user_null)));
            return;
        }
        AppLog.error("saveSettingFromLocalToCloud", this + " onSuccess");
        AVQuery avQuery = AVQuery.getQuery(getClass());
        avQuery.whereEqualTo("user", user);
        LeanCloudHelper.findAllInBackground(avQuery, new CloudQueryCallback(this, refetchCallback));
    }

    public void saveToDbAndCloud() {
        innerSaveToDbAndCloud(true);
    }

    public void setTotallyOverWriteAndPrepareToUseForJson() {
        totallyOverwrite = true;
    }
}
