/*
 * Keeps a user-owned LeanCloud object in sync with local settings, with subclasses supplying how
 * local data is gathered and applied and where the object's id is stored on the user record.
 * Uploads attach the user, set an ACL, reuse the stored id, retry once with a cleared id on error
 * codes 1 or 403, and write a changed id back to the user. Downloads hold a ParentSyncManager
 * lease while they fetch by stored id or query by user, then apply the result locally.
 */
package app.core;

import android.text.TextUtils;

import cn.leancloud.AVACL;
import cn.leancloud.AVException;
import cn.leancloud.AVObject;
import cn.leancloud.AVQuery;
import cn.leancloud.callback.FindCallback;
import cn.leancloud.callback.GetCallback;

import com.avos.avoscloud.LeanCloudUtil;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

import java.io.IOException;
import java.util.List;
import g.CurrentUser;

public abstract class UserBoundObject extends AVObject {

    /**
     * Copies local state into this object's fields; saveSettingFromLocalToCloud calls it before
     * uploading.
     */
    public abstract void loadAllLocalData();

    /**
     * Stores this object's id on the user record; called after a save yields a different id and
     * before a retry.
     */
    public abstract void setIdToUser(CurrentUser user);

    /**
     * Returns the id the user record holds for this object; an empty value means none is known
     * yet.
     */
    public abstract String getSaverIdFromUser(CurrentUser user);

    /**
     * Writes this object's fetched fields into local storage; called after a successful fetch or
     * query.
     */
    public abstract void applyAllDataToLocal();

    /**
     * Default true: when the user holds no id, download queries by user; a subclass returning
     * false fetches by the empty id instead.
     */
    public boolean queryWhenLocalIdIsEmpty() {
        return true;
    }

    public void saveInBackground(RefetchCallback callback) {
        // Returns without invoking the callback when the debug-user flag is set.
        if (LeanCloudUtil.USE_DEBUG_USER)
            return;
        final boolean only_me_write = AppConfig.publicWriteMode;
        if (only_me_write) {
            // When AppConfig.publicWriteMode is on and this class is marked to skip, success is
            // reported without uploading.
            if (AppConfig.shouldSkipUpload(this.getClass())) {
                callback.onSuccess();
                return;
            }
        }
        final CurrentUser user = CurrentUser.loadCurrentUser();
        if (user == null) {
            callback.onError(new Exception(this.getClass().getSimpleName() + GetAwayApplication.getInstance().getString(R.string.ad_interstitial_user_null)));
            return;
        }
        put("user", user);
        put("userId", user.getObjectId());
        // Anyone may read; only the owning user may write.
        AVACL acl = new AVACL();
        acl.setPublicReadAccess(true);
        acl.setWriteAccess(user, true);
        acl.setPublicWriteAccess(false);
        setACL(acl);
        // An empty stored id goes through the setObjectId override below, clearing any previous
        // id.
        setObjectId(getSaverIdFromUser(user));
        // One-element array because the anonymous callback needs a mutable flag captured from this
        // method.
        final boolean[] retried = {false};
        LeanCloudHelper.saveObjectDirect(this, only_me_write, new LeanCloudSaveCallback() {
            @Override
            public void onSaveDone(AVException e) {
                if (e == null) {
                    // A first save or a retry can produce an id that differs from the stored one,
                    // so the new id is recorded and the user is saved.
                    if (!TextUtils.equals(getSaverIdFromUser(user), UserBoundObject.this.getObjectId())) {
                        setIdToUser(user);
                        user.saveEventually();
                    }
                    callback.onSuccess();
                } else if ((e.getCode() == 1 || e.getCode() == 403)) {
                    // retry once as a new object
                    if (!retried[0]) {
                        // Clears the id and passes this same callback to saveObject, so onSaveDone
                        // runs again for the second attempt.
                        setObjectId("");
                        setIdToUser(user);
                        // Set before resaving so a second 1 or 403 failure is reported instead of
                        // retrying again.
                        retried[0] = true;
                        LeanCloudHelper.saveObject(UserBoundObject.this, this);
                    } else {
                        callback.onError(new RuntimeException(UserBoundObject.this.getClass().getSimpleName() + " saveInBackground error :" + e.getCode(), e));
                    }
                } else {
                    callback.onError(new RuntimeException(UserBoundObject.this.getClass().getSimpleName() + " saveInBackground error :" + e.getCode(), e));
                }
            }
        });
    }

    /**
     * Same upload as saveInBackground but with no caller callback. Analytics flags the object
     * before saving and marks it after success; errors other than a first 1 or 403 are dropped.
     */
    public void saveInBackgroundNew() {
        if (LeanCloudUtil.USE_DEBUG_USER)
            return;
        final boolean only_me_write = AppConfig.publicWriteMode;
        if (only_me_write) {
            if (AppConfig.shouldSkipUpload(this.getClass())) {
                return;
            }
        }
        final CurrentUser user = CurrentUser.loadCurrentUser();
        if (user == null) {
            return;
        }
        put("user", user);
        put("userId", user.getObjectId());
        AVACL acl = new AVACL();
        acl.setPublicReadAccess(true);
        acl.setWriteAccess(user, true);
        acl.setPublicWriteAccess(false);
        setACL(acl);
        setObjectId(getSaverIdFromUser(user));
        Analytics.setSettingUploadFlag(this);
        LeanCloudHelper.saveObjectDirect(this, only_me_write, new LeanCloudSaveCallback() {

            // Kept as a field of the callback instance because the retry reuses this very
            // instance.
            public boolean retried = false;

            @Override
            public void onSaveDone(AVException e) {
                if (e == null) {
                    if (!TextUtils.equals(getSaverIdFromUser(user), UserBoundObject.this.getObjectId())) {
                        setIdToUser(user);
                        user.saveEventually();
                    }
                    Analytics.markSettingUploadPending(UserBoundObject.this);
                } else if ((e.getCode() == 1 || e.getCode() == 403) && !retried) {
                    setObjectId("");
                    setIdToUser(user);
                    retried = true;
                    LeanCloudHelper.saveObject(UserBoundObject.this, this);
                }
            }
        });
    }

    public void saveSettingFromCloudToLocal(RefetchCallback callback) {
        final CurrentUser user = CurrentUser.loadCurrentUser();
        if (user == null) {
            callback.onError(new Exception(this.getClass().getSimpleName() + GetAwayApplication.getInstance().getString(R.string.ad_interstitial_user_null)));
            return;
        }
        final ParentSyncManager.Lease lease;
        try {
            // An IOException while opening the lease is reported and nothing is fetched.
            lease = ParentSyncManager.openConfiguration(this.getClass(), user.getObjectId(), user.getSessionToken());
        } catch (IOException e) {
            callback.onError(e);
            return;
        }
        try {
            // Fetches by the stored id when one exists or when the subclass disables querying;
            // otherwise finds the user's object by query.
            if (!TextUtils.isEmpty(getSaverIdFromUser(user)) || !queryWhenLocalIdIsEmpty()) {
                setObjectId(getSaverIdFromUser(user));
                LeanCloudHelper.fetchObject(this, new GetCallback<AVObject>() {
                    @Override
                    public void done(AVObject object, AVException e) {
                        try {
                            // A null lease is allowed, because try-with-resources skips closing
                            // null. In every case the lease is closed when this block exits.
                            try (lease) {
                                // When checkOrRequest returns false, it was handed the callback,
                                // so this method returns without reporting anything itself.
                                if (lease != null && !lease.checkOrRequest(callback)) {
                                    return;
                                }
                                if (e == null) {
                                    if (user == null) {
                                        callback.onError(new Exception(UserBoundObject.this.getClass().getSimpleName() + GetAwayApplication.getInstance().getString(R.string.ad_interstitial_user_null)));
                                        return;
                                    }
                                    applyAllDataToLocal();
                                    if (lease != null) {
                                        // The lease is aborted before the callback runs, on
                                        // success and on error alike.
                                        lease.abort();
                                    }
                                    callback.onSuccess();
                                } else {
                                    if (lease != null) {
                                        lease.abort();
                                    }
                                    callback.onError(new RuntimeException(UserBoundObject.this.getClass().getSimpleName() + " saveSettingFromCloudToLocal error :" + e.getCode(), e));
                                }
                            }
                        } catch (Exception exception) {
                            callback.onError(exception);
                        }
                    }
                });
            } else {
                AVQuery query = AVQuery.getQuery(this.getClass());
                query.whereEqualTo("user", user);
                LeanCloudHelper.findAllInBackground(query, new FindCallback() {
                    @Override
                    public void done(List list, AVException e) {
                        try (lease) {
                            if (lease != null && !lease.checkOrRequest(callback))
                                return;
                            if (e == null) {
                                // An empty result applies nothing and still reports success.
                                if (!CollectionUtils.isEmpty(list)) {
                                    // Only the first match is used. Its id is stored on the user,
                                    // and that object's data, not this one's, is applied locally.
                                    UserBoundObject o = (UserBoundObject) list.get(0);
                                    o.setIdToUser(user);
                                    user.saveEventually();
                                    o.applyAllDataToLocal();
                                }
                                if (lease != null) {
                                    lease.abort();
                                }
                                callback.onSuccess();
                            } else {
                                if (lease != null) {
                                    lease.abort();
                                }
                                callback.onError(new RuntimeException(UserBoundObject.this.getClass().getSimpleName() + " saveSettingFromCloudToLocal error :" + e.getCode(), e));
                            }
                        } catch (Exception exception) {
                            callback.onError(exception);
                        }
                    }
                });
            }
        } catch (RuntimeException e) {
            // A RuntimeException thrown while starting the request closes the lease here, because
            // no completion callback will close it.
            if (lease != null) {
                try {
                    lease.close();
                } catch (IOException ex) {
                    // ignore cleanup error
                }
            }
            callback.onError(e);
        }
    }

    public void saveSettingFromLocalToCloud(RefetchCallback callback) {
        if (LeanCloudUtil.USE_DEBUG_USER)
            return;
        // Unlike saveInBackground, this skip check runs whatever the write mode.
        if (AppConfig.shouldSkipUpload(this.getClass())) {
            callback.onSuccess();
            return;
        }
        loadAllLocalData();
        saveInBackground(callback);
    }

    // 用于json这种要整体覆盖的情况
    public void setTotallyOverWriteAndPrepareToUseForJson() {
        // Sets the inherited totallyOverwrite flag on the underlying AVObject.
        super.totallyOverwrite = true;
    }

    @Override
    public void setObjectId(String objectId) {
        // A null or empty id removes objectId from the server data and sets the field directly,
        // bypassing the parent setter; a non-empty id goes through the parent setter.
        if (TextUtils.isEmpty(objectId)) {
            getServerData().remove("objectId");
            super.objectId = objectId;
        } else super.setObjectId(objectId);
    }
}
