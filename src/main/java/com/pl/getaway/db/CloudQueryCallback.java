/*
 * First step of local-to-cloud sync. It receives the user's existing cloud rows and decides
 * whether they are deleted before UploadAfterDeleteCallback uploads the local rows. The
 * one-element delete array, shared with that callback, tells the next step whether uploaded rows
 * must get blank objectIds.
 */
package com.pl.getaway.db;

import android.text.TextUtils;

import cn.leancloud.AVException;
import cn.leancloud.AVObject;
import cn.leancloud.callback.FindCallback;

import app.core.CollectionUtils;
import app.core.LeanCloudHelper;
import app.core.RefetchCallback;

import java.util.List;

class CloudQueryCallback extends FindCallback<AVObject> {
    final AbsAvObjectSaver saver;
    final RefetchCallback refetchCallback;

    CloudQueryCallback(AbsAvObjectSaver saver, RefetchCallback refetchCallback) {
        this.saver = saver;
        this.refetchCallback = refetchCallback;
    }

    @Override
    public void done(List<AVObject> list, AVException e) {
        UploadAfterDeleteCallback uploadAfterDeleteCallback = new UploadAfterDeleteCallback(this, new boolean[1]);
        // A failed query is not reported; the upload goes ahead with delete[0] still at its
        // default of false, so existing objectIds are kept.
        if (e != null) {
            uploadAfterDeleteCallback.done(null);
            return;
        }
        for (AVObject object : list) {
            if (!TextUtils.isEmpty(object.getObjectId())){
                object.setObjectId(object.getObjectId());
            }
        }
        // Nothing to delete, or the subclass declines deletion: rows are uploaded over their
        // existing cloud ids.
        if (CollectionUtils.isEmpty(list) || !saver.deleteAllInCloudIfNotEmpty()) {
            uploadAfterDeleteCallback.delete[0] = false;
            uploadAfterDeleteCallback.done(null);
            return;
        }
        // Set before deletion starts, so the upload step blanks the objectIds of the rows it
        // creates.
        uploadAfterDeleteCallback.delete[0] = true;
        LeanCloudHelper.deleteAllInBatches(list, uploadAfterDeleteCallback);
    }
}
