package com.pl.getaway.db;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.core.AppDataRefresher;
import app.core.AppLog;
import app.core.Dispatcher;
import cn.leancloud.AVQuery;
import cn.leancloud.AVUser;

/**
 * Another user's name and avatar as kept locally (table SIMPLE_USER), for the owners of coupons and
 * shared settings; users not kept yet are fetched from the cloud.
 */
@Keep
public class SimpleUser {
    private Long id;
    private String objectId;
    private String username;
    private String nickName;
    private String avatarUrl;

    public SimpleUser() {
    }

    /** The kept user with this object id, or null. */
    public static SimpleUser querySingleUser(String objectId) {
        if (TextUtils.isEmpty(objectId)) {
            return null;
        }
        List<SimpleUser> users = dao().queryBuilder().where(SimpleUserDao.Properties.ObjectId.eq(objectId)).list();
        return users == null || users.isEmpty() ? null : users.get(0);
    }

    /**
     * Fetches from the cloud the users not kept yet and keeps them; off the main thread this waits for
     * the answer, on it the fetch runs in the background.
     */
    public static void queryUser(List<String> objectIds) {
        if (objectIds == null || objectIds.isEmpty()) {
            return;
        }
        Set<String> missing = new LinkedHashSet<>();
        for (String objectId : objectIds) {
            if (!TextUtils.isEmpty(objectId) && querySingleUser(objectId) == null) {
                missing.add(objectId);
            }
        }
        if (missing.isEmpty()) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Dispatcher.execute(() -> fetch(missing));
        } else {
            fetch(missing);
        }
    }

    private static void fetch(Set<String> objectIds) {
        try {
            AVQuery<AVUser> query = AVUser.getQuery();
            query.whereContainedIn("objectId", new ArrayList<>(objectIds));
            query.limit(Math.max(objectIds.size(), 1));
            List<AVUser> users = query.find();
            if (users == null) {
                return;
            }
            for (AVUser user : users) {
                SimpleUser simpleUser = new SimpleUser();
                simpleUser.objectId = user.getObjectId();
                simpleUser.username = user.getUsername();
                simpleUser.nickName = user.getString("nickName");
                simpleUser.avatarUrl = user.getString("avatarUrl");
                SimpleUser kept = querySingleUser(simpleUser.objectId);
                if (kept != null) {
                    simpleUser.id = kept.id;
                }
                dao().insertOrReplace(simpleUser);
            }
        } catch (Exception e) {
            AppLog.error("SimpleUser", "queryUser", e);
        }
    }

    private static SimpleUserDao dao() {
        return AppDataRefresher.getDaoSession().getSimpleUserDao();
    }

    /** The nickname, else the user name, else the object id. */
    public String getProperDisplayName() {
        if (!TextUtils.isEmpty(nickName)) return nickName;
        if (!TextUtils.isEmpty(username)) return username;
        return objectId;
    }
}
