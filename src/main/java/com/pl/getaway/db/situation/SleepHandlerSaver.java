/*
 * Wraps one SleepSituationHandler for cloud sync, storing it as JSON under the key
 * "SleepSituationHandler" next to a local "id". On upload, prePareToSaveToCloud writes the id, the
 * JSON, the current user and an ACL, and then the handler's objectId. On download,
 * parseAndSaveFromCloud rebuilds the handler and saves it locally. bindCloudDataToLocalId instead
 * reuses the local id of an existing handler with the same objectId. The origin field holds a
 * clone from cloneOriginSaver, which OriginChangeChecker uses for change detection.
 */
package com.pl.getaway.db.situation;

import android.text.TextUtils;

import androidx.annotation.Keep;

import cn.leancloud.AVACL;
import cn.leancloud.annotation.AVClassName;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.situation.sleep.SleepSituationHandler;

import app.core.AppConfig;
import app.core.AppDataRefresher;
import app.core.CloudObjectSaver;
import app.core.CloudSyncable;
import g.CurrentUser;
import app.core.OriginChangeChecker;
import app.core.SleepSituationManager;

import java.util.List;

@AVClassName("SleepHandlerSaver")
@Keep
public class SleepHandlerSaver extends CloudObjectSaver implements CloudSyncable<SleepSituationHandler> {
    public SleepHandlerSaver() {
    }

    /**
     * Assigns the fields directly without put, so the cloud data map stays empty until a setter or
     * prePareToSaveToCloud runs.
     */
    public SleepHandlerSaver(Long id, SleepSituationHandler handler) {
        super();
        this.id = id;
        this.handler = handler;
    }

    public String getCloudClassName() {
        return "SleepHandlerSaver";
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        super.put("id", id);
        this.id = id;
    }

    @Override
    public SleepSituationHandler getHandler() {
        return handler;
    }

    @Override
    public void setHandler(SleepSituationHandler handler) {
        // Also copies the handler's objectId onto this saver, so both objects point at the same
        // cloud record.
        super.put("SleepSituationHandler", handler.toJson());
        setObjectId(handler.getObjectId());
        this.handler = handler;
    }

    @Override
    public SleepSituationHandler getOriginSaver() {
        return origin;
    }

    @Override
    public void setObjectId(String objectId) {
        // An empty objectId is not passed to super; the key is dropped from the server data and
        // only the field is cleared.
        if(TextUtils.isEmpty(objectId)) {
            getServerData().remove("objectId");
            this.objectId = objectId;
        } else
            super.setObjectId(objectId);
    }

    @Override
    public void cloneOriginSaver() {
        // origin stays null until this runs, and getOriginSaver returns this snapshot rather than
        // the live handler.
        origin = handler.clone();
    }

    @Override
    public void parseAndSaveFromCloud() {
        id = getLong("id");
        handler = JSON.parseObject(getString("SleepSituationHandler"), SleepSituationHandler.class);
        // When situations are not allowed, a downloaded handler is forced out of use before it
        // reaches the local database.
        if(!AppConfig.allowUsingSituations) {
            handler.setIsUsing(false);
        }
        // The handler receives the cloud objectId and a back-reference to this saver before
        // saveToDb.
        handler.setObjectId(getObjectId());
        handler.setHandlerSaver(this);
        handler.saveToDb();
    }

    @Override
    public void bindCloudDataToLocalId() {
        handler = JSON.parseObject(getString("SleepSituationHandler"), SleepSituationHandler.class);
        // Missing or unparsable JSON falls back to an empty handler, so the objectId matching
        // below still has an object to work with.
        if (handler == null) {
            handler = new SleepSituationHandler();
        }
        handler.setObjectId(getObjectId());
        handler.setHandlerSaver(this);

        // Adopts the local id of the first stored handler whose objectId matches. setId also
        // writes "id" into the cloud data. With no match, id keeps whatever value it had.
        List<SleepSituationHandler> handlerListInDb = SleepSituationManager.getInstance().getHandlersCopy();
        for (SleepSituationHandler handlerInDb : handlerListInDb) {
            if (TextUtils.equals(handlerInDb.getObjectId(), getHandler().getObjectId())) {
                setId(handlerInDb.getHandlerSaver()
                        .getId());
                break;
            }
        }
    }

    @Override
    public void prePareToSaveToCloud() {
        super.put("id", id);
        super.put("SleepSituationHandler", handler.toJson());
        CurrentUser currentUser = CurrentUser.loadCurrentUser();
        // The user fields and the ACL are set only when someone is logged in. The ACL allows
        // public reads and limits writes to that user.
        if (currentUser != null) {
            super.put("user", currentUser);
            super.put("userId", currentUser.getObjectId());
            final AVACL acl = new AVACL();
            acl.setPublicReadAccess(true);
            acl.setWriteAccess(CurrentUser.loadCurrentUser(), true);
            acl.setPublicWriteAccess(false);
            setACL(acl);
        }
        setObjectId(handler.getObjectId());
    }

    @Override
    public void delete() {
        //从数据库删除
        AppDataRefresher.getInstance().getSleepHandlerSaverDao().delete(this);
        prePareToSaveToCloud();
        if (CurrentUser.loadCurrentUser() != null)
            this.deleteEventually();
    }

    @Override
    public boolean hadChangedFromOrigin() {
        return OriginChangeChecker.saveOriginIfChanged(this);
    }

    @Override
    public void saveToCloud() {
        OriginChangeChecker.syncIfChanged(this);
    }

    @Override
    public void prepareDataToUse() {
        OriginChangeChecker.noop(this);
    }

    private Long id;
    private SleepSituationHandler handler;
    private SleepSituationHandler origin;
}
