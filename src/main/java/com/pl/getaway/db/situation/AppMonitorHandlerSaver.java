/*
 * Wraps one AppMonitorItem for LeanCloud sync under the class name AppMonitorHandlerSaver. The
 * item is stored as JSON under the key AppMonitorSituationHandler next to "id", and the cloud
 * objectId is always taken from the item. parseAndSaveFromCloud rebuilds the item from cloud data
 * and writes it to the local DB. bindCloudDataToLocalId instead attaches the cloud copy to the
 * local id of the manager's item that has the same objectId. origin holds a clone made by
 * cloneOriginSaver for OriginChangeChecker.
 */
package com.pl.getaway.db.situation;

import android.text.TextUtils;

import androidx.annotation.Keep;

import cn.leancloud.AVACL;
import cn.leancloud.annotation.AVClassName;

import com.alibaba.fastjson.JSON;

import app.core.MonitorManager;
import app.core.FeatureFlags;
import app.core.AppDataRefresher;
import app.core.AppMonitorItem;
import app.core.CloudObjectSaver;
import app.core.CloudSyncable;
import g.CurrentUser;
import app.core.OriginChangeChecker;

@Keep
@AVClassName("AppMonitorHandlerSaver")
public class AppMonitorHandlerSaver extends CloudObjectSaver implements CloudSyncable<AppMonitorItem> {
    private AppMonitorItem handler;
    private AppMonitorItem origin;
    private Long id;

    public AppMonitorHandlerSaver(Long id, AppMonitorItem handler) {
        this.id = id;
        this.handler = handler;
    }

    public AppMonitorHandlerSaver() {
    }

    public void setId(Long id) {
        put("id", id);
        this.id = id;
    }

    @Override
    public void setObjectId(String objectId) {
        // An empty id removes the objectId entry from the server data instead of passing through
        // super.
        if (TextUtils.isEmpty(objectId)) {
            // 置空
            getServerData().remove("objectId");
            this.objectId = objectId;
        } else
            super.setObjectId(objectId);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public AppMonitorItem getHandler() {
        return handler;
    }

    @Override
    public AppMonitorItem getOriginSaver() {
        return origin;
    }

    @Override
    public void setHandler(AppMonitorItem handler) {
        // handler must be non-null, since its JSON and objectId are read right away.
        put("AppMonitorSituationHandler", handler.toJson());
        setObjectId(handler.getObjectId());
        this.handler = handler;
    }

    @Override
    public void parseAndSaveFromCloud() {
        // The handler JSON must parse to an object, because it is used immediately. Outside debug
        // builds a downloaded item is stored with isUsing off.
        id = getLong("id");
        handler = JSON.parseObject(getString("AppMonitorSituationHandler"), AppMonitorItem.class);
        handler.setObjectId(getObjectId());
        handler.setHandlerSaver(this);
        if (!FeatureFlags.debugBuild)
            handler.setIsUsing(false);
        handler.saveToDb();
    }

    @Override
    public void bindCloudDataToLocalId() {
        // Missing JSON yields an empty item. The loop copies the id of the first local item whose
        // objectId matches; TextUtils.equals also matches two null ids. With no match, id stays
        // unchanged.
        handler = JSON.parseObject(getString("AppMonitorSituationHandler"), AppMonitorItem.class);
        if (handler == null)
            handler = new AppMonitorItem();
        handler.setObjectId(getObjectId());
        handler.setHandlerSaver(this);
        for (AppMonitorItem appMonitorItem : MonitorManager.getInstance().getHandlers()) {
            if (!TextUtils.equals(appMonitorItem.getObjectId(), getHandler().getObjectId()))
                continue;
            setId(appMonitorItem.getHandlerSaver().getId());
            break;
        }
    }

    @Override
    public void delete() {
        // The local row goes first. The cloud fields are then refreshed so deleteEventually
        // targets the item's objectId, and the cloud delete runs only when a user is logged in.
        AppDataRefresher.getInstance().getAppMonitorHandlerSaverDao().delete(this);
        prePareToSaveToCloud();
        if (CurrentUser.loadCurrentUser() != null) {
            deleteEventually();
        }
    }

    @Override
    public void prePareToSaveToCloud() {
        put("id", id);
        put("AppMonitorSituationHandler", handler.toJson());
        CurrentUser updater = CurrentUser.loadCurrentUser();
        if (updater != null) {
            put("user", updater);
            put("userId", updater.getObjectId());
            // 设置访问权限
            AVACL acl = new AVACL();
            // 设置公用可读状态
            acl.setPublicReadAccess(true);
            // 设置写入权限
            acl.setWriteAccess(CurrentUser.loadCurrentUser(), true);
            // Public write stays off, so only the current user may write.
            acl.setPublicWriteAccess(false);
            setACL(acl);
        }
        // Set last so the saved object carries the item's id; an empty id clears the entry.
        setObjectId(handler.getObjectId());
    }

    public String getCloudClassName() {
        return "AppMonitorHandlerSaver";
    }

    @Override
    public boolean hadChangedFromOrigin() {
        return OriginChangeChecker.saveOriginIfChanged(this);
    }

    @Override
    public void cloneOriginSaver() {
        // Only the handler is cloned; the snapshot is exposed through getOriginSaver.
        origin = handler.clone();
    }

    @Override
    public void prepareDataToUse() {
        OriginChangeChecker.noop(this);
    }

    @Override
    public void saveToCloud() {
        OriginChangeChecker.syncIfChanged(this);
    }
}
