package app.core;

import cn.leancloud.AVException;
import cn.leancloud.callback.FindCallback;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.List;

/**
 * Binds the user to an existing cloud point record, or creates one with zero points when none is
 * found.
 */
public class SaverLookupCallback extends FindCallback<PointsSaver> {

    public final PointsSaver pointsSaver;
    public final LeanCloudUser user;
    public final RefetchCallback callback;

    public SaverLookupCallback(PointsSaver pointsSaver, LeanCloudUser user, RefetchCallback callback) {

        this.pointsSaver = pointsSaver;
        this.user = user;
        this.callback = callback;
    }

    @Override
    public void done(List<PointsSaver> avObjects, AVException avException) {
        if (avException == null) {
            if (!CollectionUtils2.isEmpty(avObjects)) {
                PointsSaver tmpPointSaver = avObjects.get(0);
                tmpPointSaver.setIdToUser(user);
                user.saveEventually();
                // With a bootstrap marker, only an all-zero cloud record may take local offline
                // changes. Otherwise cloud data would be overwritten.
                if ((boolean) SpStore.getObject(local -> isPointsMatching(
                        user, local))) {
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
                SpStore.getObject(local -> clearPoints(user, local));
                pointsSaver.saveInBackground(new SaveResultCallback(this));
            }
        } else {
            callback.onError(avException);
        }
    }

    public static Boolean isPointsMatching(
            LeanCloudUser user, JSONObject local) {
        return PointLedger.hasBootstrap(local, user.getObjectId());
    }

    public static Object clearPoints(
            LeanCloudUser user, JSONObject local) {
        PointLedger.markBootstrap(local, user.getObjectId());
        return null;
    }
}
