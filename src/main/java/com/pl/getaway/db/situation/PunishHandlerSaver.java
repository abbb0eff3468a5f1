/*
 * Wraps one PunishSituationHandler for LeanCloud sync as PunishHandlerSaver objects. The handler
 * JSON lives under the key PunishSituationHandler beside "id", and the objectId always follows the
 * handler's. Cloud copies are either converted to the newer punish-time flags and written to the
 * local DB by parseAndSaveFromCloud, or bound by bindCloudDataToLocalId to the local id of the
 * PunishHandlerManager handler sharing their objectId. origin holds a clone taken by
 * cloneOriginSaver for OriginChangeChecker.
 */
package com.pl.getaway.db.situation;

import android.text.TextUtils;

import androidx.annotation.Keep;

import cn.leancloud.AVACL;
import cn.leancloud.annotation.AVClassName;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.situation.punish.PunishSituationHandler;

import app.core.FeatureFlags;
import app.core.AppDataRefresher;
import app.core.CloudObjectSaver;
import app.core.CloudSyncable;
import g.CurrentUser;
import app.core.OriginChangeChecker;
import app.core.PunishHandlerManager;

@Keep
@AVClassName("PunishHandlerSaver")
public class PunishHandlerSaver extends CloudObjectSaver implements CloudSyncable<PunishSituationHandler> {
    private PunishSituationHandler handler;
    private PunishSituationHandler origin;
    private Long id;

    public PunishHandlerSaver(Long id, PunishSituationHandler handler) {
        this.id = id;
        this.handler = handler;
    }

    public PunishHandlerSaver() {
    }

    /**
     * 转换成新的格式
     *
     * @return 是否进行了转换
     */
    public static boolean convertToNewFormat(PunishSituationHandler situationHandler) {
        // Runs only when neither total nor interval punish time is on. With max punish time on,
        // total punish time is enabled and getInterval is copied into totalInterval; for example,
        // an interval of 30 gives totalInterval 30. Otherwise interval punish time is enabled.
        // Handlers that already use total or interval time are left unchanged.
        if (!situationHandler.isUseTotalPunishTime() && !situationHandler.isUseIntervalPunishTime()) {
            if (situationHandler.isUseMaxPunishTime()) {
                situationHandler.setUseTotalPunishTime(true);
                situationHandler.setTotalInterval(situationHandler.getInterval());
            } else if (!situationHandler.isUseMaxPunishTime())
                situationHandler.setUseIntervalPunishTime(true);
            return true;
        }
        return false;
    }

    public void setId(Long id) {
        put("id", id);
        this.id = id;
    }

    @Override
    public void setObjectId(String objectId) {
        // An empty id removes the objectId key from the server data and sets the field directly.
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
    public PunishSituationHandler getHandler() {
        return handler;
    }

    @Override
    public PunishSituationHandler getOriginSaver() {
        return origin;
    }

    @Override
    public void setHandler(PunishSituationHandler handler) {
        // handler must be non-null; its JSON and objectId are read at once.
        put("PunishSituationHandler", handler.toJson());
        setObjectId(handler.getObjectId());
        this.handler = handler;
    }

    @Override
    public void parseAndSaveFromCloud() {
        id = getLong("id");
        // The stored JSON must parse to a handler. It is converted to the new flags before it is
        // saved, and outside debug builds it is stored with isUsing off.
        handler = JSON.parseObject(getString("PunishSituationHandler"), PunishSituationHandler.class);
        convertToNewFormat(handler);
        handler.setObjectId(getObjectId());
        handler.setHandlerSaver(this);
        if (!FeatureFlags.debugBuild)
            handler.setIsUsing(false);
        handler.saveToDb();
    }

    @Override
    public void bindCloudDataToLocalId() {
        // Missing JSON gives an empty handler. The loop walks the manager's copy of its handlers
        // and takes the id of the first one with an equal objectId, where two nulls count as
        // equal; with no match, id is kept.
        handler = JSON.parseObject(getString("PunishSituationHandler"), PunishSituationHandler.class);
        if (handler == null)
            handler = new PunishSituationHandler();
        handler.setObjectId(getObjectId());
        handler.setHandlerSaver(this);
        for (PunishSituationHandler punishSituationHandler : PunishHandlerManager.getInstance().getHandlersCopy()) {
            if (!TextUtils.equals(punishSituationHandler.getObjectId(), getHandler().getObjectId()))
                continue;
            setId(punishSituationHandler.getHandlerSaver().getId());
            break;
        }
    }

    @Override
    public void delete() {
        // The local row is removed first. The cloud fields are then refreshed so the deferred
        // cloud delete addresses the handler's objectId, and that delete is queued only for a
        // logged-in user.
        AppDataRefresher.getInstance().getPunishHandlerSaverDao().delete(this);
        prePareToSaveToCloud();
        if (CurrentUser.loadCurrentUser() != null) {
            deleteEventually();
        }
    }

    @Override
    public void prePareToSaveToCloud() {
        put("id", id);
        put("PunishSituationHandler", handler.toJson());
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
            // Public write stays off, so writes are limited to the current user.
            acl.setPublicWriteAccess(false);
            setACL(acl);
        }
        // Runs last; an empty handler objectId removes the key from the data.
        setObjectId(handler.getObjectId());
    }

    public String getCloudClassName() {
        return "PunishHandlerSaver";
    }

    @Override
    public boolean hadChangedFromOrigin() {
        return OriginChangeChecker.saveOriginIfChanged(this);
    }

    @Override
    public void cloneOriginSaver() {
        // The snapshot is a clone of the handler, exposed through getOriginSaver.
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
