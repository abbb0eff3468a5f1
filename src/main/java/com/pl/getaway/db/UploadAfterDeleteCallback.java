package com.pl.getaway.db;

import cn.leancloud.AVACL;
import cn.leancloud.AVException;
import cn.leancloud.callback.DeleteCallback;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

import app.core.LeanCloudHelper;
import g.CurrentUser;

import java.util.List;

/**
 * Middle step of local-to-cloud sync, called after the batch delete or directly by
 * CloudQueryCallback. It loads the local rows to upload and gives each one the user, an ACL of
 * public read and owner-only write, prepareDataToUse and an objectId chosen by delete[0]. It then
 * saves them in batches, with RetryUploadCallback handling the result.
 */
class UploadAfterDeleteCallback extends DeleteCallback {
    final CloudQueryCallback outer;
    public final boolean[] delete;

    UploadAfterDeleteCallback(CloudQueryCallback outer, boolean[] delete) {
        this.outer = outer;
        this.delete = delete;
    }

    @Override
    public void done(AVException e) {
        // Delete errors with code 1 or 403 are tolerated and the upload still runs; delete[0]
        // stays true, so ids are still blanked.
        if (e != null) {
            if (e.getCode() != 1 && e.getCode() != 403) {
                outer.refetchCallback.onError(new RuntimeException(outer.saver.getClass().getSimpleName() + " saveSettingFromLocalToCloud error :" + e.getCode(), e));
                return;
            }
        }

        CurrentUser user = CurrentUser.loadCurrentUser();
        if (user == null) {
            outer.refetchCallback.onError(new Exception(outer.saver.getClass().getSimpleName() + GetAwayApplication.getInstance().getString(R.string.ad_interstitial_user_null)));
            return;
        }
        List allLocalDataToUpload = outer.saver.getAllLocalDataToUpload();
        for (AbsAvObjectSaver saver : (List<AbsAvObjectSaver>) allLocalDataToUpload) {
            saver.put("user", user);
            saver.put("userId", user.getObjectId());

            AVACL avacl = new AVACL();
            avacl.setPublicReadAccess(true);
            avacl.setWriteAccess(CurrentUser.loadCurrentUser(), true);
            avacl.setPublicWriteAccess(false);
            saver.setACL(avacl);
            saver.prepareDataToUse();
            // After a deletion the old ids point at removed cloud rows, so they are blanked to
            // make the batch save create new objects; without a deletion the existing id is
            // re-applied.
            if(delete[0]) {
                saver.setObjectId("");
            } else {
                saver.setObjectId(saver.getObjectId());
            }
        }
        LeanCloudHelper.saveAllInBatches(allLocalDataToUpload, new RetryUploadCallback(this, allLocalDataToUpload));
    }
}
