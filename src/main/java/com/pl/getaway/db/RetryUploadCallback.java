/*
 * Final step of local-to-cloud sync, used as the batch-save callback. On success it runs
 * prepareDataToUse on each uploaded object, stores the list through saveDataToLocal in non-sync
 * mode and reports success. On a first failure with code 1 or 403 it blanks every objectId and
 * saves the same list again with itself as callback; any other failure, or a failure after that
 * retry, goes to onError.
 */
package com.pl.getaway.db;

import cn.leancloud.AVException;

import app.core.LeanCloudHelper;
import app.core.LeanCloudSaveCallback;

import java.util.List;

class RetryUploadCallback extends LeanCloudSaveCallback {

    private final UploadAfterDeleteCallback outer;
    private final List list;
    /**
     * 是否已经重试过一次
     */
    private boolean saCallbackRetry = false;

    RetryUploadCallback(UploadAfterDeleteCallback outer, List list) {
        this.outer = outer;
        this.list = list;
    }

    @Override
    public void onSaveDone(AVException e) {
        if (e == null) {
            for (Object o : list) {
                AbsAvObjectSaver saver  = (AbsAvObjectSaver) o;
                saver.prepareDataToUse();
            }
            // outer.outer is the CloudQueryCallback, which holds the saver that started the sync
            // and the caller's callback.
            outer.outer.saver.saveDataToLocal(list, false);
            outer.outer.refetchCallback.onSuccess();
            return;
        }
        // 错误码为 1 或 403 时清空 objectId 后重试一次
        if (!saCallbackRetry) {
            if (e.getCode() != 1 && e.getCode() != 403) {
                outer.outer.refetchCallback.onError(new RuntimeException(outer.outer.saver.getClass().getSimpleName() + " saveSettingFromLocalToCloud error :" + e.getCode(), e));
                return;
            }
            for (Object o : list) {
                AbsAvObjectSaver saver  = (AbsAvObjectSaver) o;
                saver.setObjectId("");
            }
            saCallbackRetry = true;
            LeanCloudHelper.saveAllInBatches(list, this);
        } else {
            outer.outer.refetchCallback.onError(new RuntimeException(outer.outer.saver.getClass().getSimpleName() + " saveSettingFromLocalToCloud error :" + e.getCode(), e));
        }
    }
}
