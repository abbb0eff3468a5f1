package com.pl.getaway.db;

import android.text.TextUtils;

import androidx.annotation.Keep;

import cn.leancloud.annotation.AVClassName;

import com.pl.getaway.network.bean.CloudConfig;

import app.core.AppDataRefresher;
import app.core.EntityDao;
import app.core.RefetchCallback;

/**
 * The user's request for a present of a campaign (its reason is the campaign's title), with the
 * screenshots sent for it and the server's review: status 0 waiting, -1 to be changed, 1 granted,
 * with its explanation. Read from the server, kept locally.
 */
@Keep
@AVClassName("PresentsToGetSaver")
public class PresentsToGetSaver extends ServerRecordSaver<PresentsToGetSaver> {
    public static final String PRESENTS_TO_GET_SAVER = "PresentsToGetSaver";

    public PresentsToGetSaver() {
    }

    @Override
    protected EntityDao<PresentsToGetSaver, Long> dao() {
        return staticDao();
    }

    private static EntityDao<PresentsToGetSaver, Long> staticDao() {
        return AppDataRefresher.getDaoSession().getPresentsToGetSaverDao();
    }

    @Override
    public PresentsToGetSaver createNewInstance() {
        return new PresentsToGetSaver();
    }

    @Override
    public String getSaverName() {
        return PRESENTS_TO_GET_SAVER;
    }

    public static void refetchAll(RefetchCallback callback) {
        new PresentsToGetSaver().saveSettingFromCloudToLocal(callback);
    }

    public static void deleteAll() {
        staticDao().deleteAll();
    }

    /** The current user's request for this campaign, or null. */
    public static PresentsToGetSaver getSaver(CloudConfig.PresentConfig config) {
        if (config == null) {
            return null;
        }
        for (PresentsToGetSaver saver : loadForCurrentUser(staticDao())) {
            if (TextUtils.equals(saver.getString("reason"), config.activityTitle)) {
                return saver;
            }
        }
        return null;
    }

    public int getStatus() {
        return getInt("status");
    }

    public String getStatus_desc() {
        return getString("status_desc");
    }

    public String getReason_url_json() {
        return getString("reason_url_json");
    }

    public String getAttach_url_json() {
        return getString("attach_url_json");
    }
}
