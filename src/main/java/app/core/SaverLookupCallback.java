/*
 * Handles the cloud lookup for a user who has no linked point record id yet. An existing record is
 * linked to the user and then either applied to local storage or, when a bootstrap marker shows a
 * new record was being set up, accepted only if it still holds zero points. With no record found,
 * a zero-point record is created and the sync continues through SaveResultCallback.
 */
package app.core;

import cn.leancloud.AVException;
import cn.leancloud.callback.FindCallback;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.List;
import g.CurrentUser;

public class SaverLookupCallback extends FindCallback<PointsSaver> {

    public final PointsSaver pointsSaver;
    public final CurrentUser user;
    public final RefetchCallback callback;

    public SaverLookupCallback(PointsSaver pointsSaver, CurrentUser user, RefetchCallback callback) {

        this.pointsSaver = pointsSaver;
        this.user = user;
        this.callback = callback;
    }

    @Override
    public void done(List<PointsSaver> avObjects, AVException avException) {
        if (avException == null) {
            if (!CollectionUtils.isEmpty(avObjects)) {
                PointsSaver tmpPointSaver = avObjects.get(0);
                // The id is set first because applyAllDataToLocal writes only when the record's id
                // equals the user's linked id.
                tmpPointSaver.setIdToUser(user);
                user.saveEventually();
                if ((boolean) PreferenceUtil.getObject(local -> isPointsMatching(
                        user, local))) {
                    // A non-zero cloud balance means the record changed since it was created, so
                    // the upload is refused and local changes stay in place.
                    if (tmpPointSaver.getPoint() == 0 && tmpPointSaver.getLockedPoint() == 0) {
                        PointsSaver.saveLocalToCloud(pointsSaver, user, callback);
                    } else {
                        callback.onError(new IOException("Initial point account changed; offline changes retained"));
                    }
                } else {
                    tmpPointSaver.applyAllDataToLocal();
                    callback.onSuccess();
                }
            } else {
                // 云端没有记录时，以零积分新建记录
                pointsSaver.loadAllLocalData();
                pointsSaver.setPoint(0);
                pointsSaver.setLockedPoint(0);
                // The bootstrap marker is set before saving, so a later lookup that finds this new
                // record takes the zero-balance check above.
                PreferenceUtil.getObject(local -> clearPoints(user, local));
                pointsSaver.saveInBackground(new SaveResultCallback(this));
            }
        } else {
            callback.onError(avException);
        }
    }

    public static Boolean isPointsMatching(
            CurrentUser user, JSONObject local) {
        return JsonSyncHandler.hasBootstrap(local, user.getObjectId());
    }

    public static Object clearPoints(
            CurrentUser user, JSONObject local) {
        JsonSyncHandler.markBootstrap(local, user.getObjectId());
        return null;
    }
}
