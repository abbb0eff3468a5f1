/*
 * Base for cloud objects that mirror one category of local settings, with one object per user
 * whose ID is stored on the user record. Both save paths attach the current user, set an ACL of
 * public read and owner-only write, and target the ID returned by getUserSaverId. On success they
 * rebind the user if the object's ID differs, and on error codes 1 or 403 they retry once with a
 * cleared ID. saveInBackground reports to SaverTracker and upload to a ResultCallback; download
 * fetches by the user's ID and calls saveToSettings, while loadAndUpload calls loadFromSettings
 * first.
 */
package com.pl.getaway.db.setting;

import android.text.TextUtils;

import com.avos.avoscloud.AVACL;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.pl.getaway.db.ResultCallback;
import com.pl.getaway.db.SaverTracker;
import com.pl.getaway.db.leancloud.GetawayUser;

public abstract class AbsSaver extends AVObject {
    /**
     * 后台保存数据到云。
     * 确保用户已经登陆
     */
    @Override
    public void saveInBackground() {
        // Without a logged-in user the method returns without saving and without notifying
        // SaverTracker.
        final GetawayUser user = GetawayUser.getCurrentUser();
        if(user != null) {
            put("user", user);

            //    *权限设置
            AVACL avacl = new AVACL();
            // 设置公开读权限
            avacl.setPublicReadAccess(true);
            // 设置当前用户写权限
            avacl.setWriteAccess(GetawayUser.getCurrentUser(), true);
            // 禁止公开写权限
            avacl.setPublicWriteAccess(false);
            this.setACL(avacl);
            // The ID read from the user decides which cloud object this write targets.
            this.setObjectId(getUserSaverId(user));
            SaverTracker.onSaveStarted(this);
            // The callback object carries its own retried flag and is passed again to the retry,
            // so the flag survives into the second done call and limits retries to one.
            super.saveInBackground(new SaveCallback() {
                // 是否已经重试过
                boolean retried = false;
                @Override
                public final void done(AVException avException) {
                    if (avException == null) {
                        // 保存的ID与用户记录的不同时，重新绑定到用户
                        if (!TextUtils.equals(getUserSaverId(user), getObjectId())) {
                            // A differing ID, for example after the retry below, is written to the
                            // user record, which is saved eventually so later saves and downloads
                            // find this object.
                            bindToUser(user);
                            user.saveEventually();
                        }
                        SaverTracker.onSaveSucceeded(AbsSaver.this);
                    } else {
                        // Only codes 1 and 403 retry; other errors, and a second such error, end
                        // here with no SaverTracker call.
                        if ((avException.getCode() == 1
                                || avException.getCode() == 403)
                                && !retried) {
                            // 清空对象ID
                            setObjectId("");
                            // bindToUser runs after the ID is cleared, so the user briefly holds
                            // the cleared ID; once the retry succeeds, the mismatch check above
                            // stores the new one.
                            bindToUser(user);
                            retried = true;
                            // 重新保存数据
                            saveInBackground(this);
                        }
                    }
                }
            });
        }
    }
    protected abstract void bindToUser(GetawayUser user);
    protected abstract String getUserSaverId(GetawayUser user);
    /**
     * 和上面方法相似，不同的是结果通过回调通知
     * @param resultCallback
     */
    public final void upload(final ResultCallback resultCallback) {
        final GetawayUser user = GetawayUser.getCurrentUser();
        // Unlike saveInBackground, a missing user is reported through the callback instead of
        // being skipped silently.
        if(user == null){
            resultCallback.onFailure(new Exception("用户为空"));
            return ;
        }
        put("user", user);

        //    *权限设置
        AVACL avacl = new AVACL();
        // 设置公开读权限
        avacl.setPublicReadAccess(true);
        // 设置当前用户写权限
        avacl.setWriteAccess(GetawayUser.getCurrentUser(), true);
        // 禁止公开写权限
        avacl.setPublicWriteAccess(false);
        this.setACL(avacl);
        this.setObjectId(getUserSaverId(user));
        // A one-element array lets the anonymous callback flip the flag; the same callback
        // instance is handed to the retry, so it sees the flag.
        final boolean[] retried = {false};
        super.saveInBackground(new SaveCallback() {
            @Override
            public final void done(AVException avException) {
                if (avException == null) {
                    // 保存的ID与用户记录的不同时，重新绑定到用户
                    if (!TextUtils.equals(getUserSaverId(user), getObjectId())) {
                        bindToUser(user);
                        user.saveEventually();
                    }
                    resultCallback.onSuccess();
                } else {
                    if (avException.getCode() == 1
                            || avException.getCode() == 403
                            ) {
                        // 重新保存数据
                        if(!retried[0]) {
                            // 清空对象ID
                            setObjectId("");
                            // 给用户重新绑定
                            bindToUser(user);
                            retried[0] = true;
                            // The retry reports back into this same done method, where retried[0]
                            // sends a repeated 1 or 403 error to onFailure.
                            saveInBackground(this);
                        }
                        else {
                            resultCallback.onFailure(avException);
                        }
                    }else {
                        // Other error codes are reported as a new generic exception, so the
                        // original AVException is not passed on.
                        resultCallback.onFailure(new Exception("上传失败"));
                    }
                }
            }
        });

    }

    public final void loadAndUpload(ResultCallback resultCallback){
        // Fills the object's keys from local preferences first, so upload sends the current local
        // values.
        loadFromSettings();
        upload(resultCallback);
    }

    public final void download(final ResultCallback resultCallback){
        GetawayUser user = GetawayUser.getCurrentUser();
        if(user == null){
            resultCallback.onFailure(new Exception("用户为空"));
            return ;
        }
        // The fetch targets the user's stored saver ID.
        this.setObjectId(getUserSaverId(user));
        fetchInBackground(new GetCallback<AVObject>() {
            @Override
            public void done(AVObject avObject, AVException e) {
                if(e == null) {
                    // Local preferences are overwritten only when the fetch succeeds; on error
                    // they are left as they were.
                    saveToSettings();
                    resultCallback.onSuccess();
                }else {
                    resultCallback.onFailure(e);
                }
            }
        });
    }

    protected abstract void saveToSettings();
    protected abstract void loadFromSettings();
}
