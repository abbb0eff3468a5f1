/*
 * Base class for cloud objects that takes over how the LeanCloud SDK's offline queue,
 * ArchivedRequests, is kept and resent. When the class loads, the static block prunes queued saves
 * and deletes by object type, resends queued event logs, and swaps the SDK's retry timer for this
 * class's own. All of this goes through reflection on the private fields "timer", "saveObjects"
 * and "deleteObjects" and the methods "getArchivedFile" and "sendArchivedRequest". saveEventually
 * and deleteEventually try a direct network call when connected. On success, or on an error judged
 * not worth retrying, they delete the archived files and prune the queue again; otherwise they
 * queue the object for the timer to send.
 */
package com.pl.getaway.db.leancloud;

import android.text.TextUtils;
import android.util.Pair;

import cn.leancloud.AVException;
import cn.leancloud.AVFile;
import cn.leancloud.AVLogger;
import cn.leancloud.AVObject;
import cn.leancloud.AVUser;
import cn.leancloud.ArchivedRequests;
import cn.leancloud.cache.PersistenceUtil;
import cn.leancloud.core.AppConfiguration;
import cn.leancloud.network.NetworkingDetector;
import cn.leancloud.types.AVNull;
import cn.leancloud.utils.StringUtil;

import com.avos.avoscloud.LeanCloudUtil;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.BreakDealHistorySaver;
import com.pl.getaway.db.setting.SettingsSaver;

import io.reactivex.disposables.Disposable;
import org.joor.Reflect;
import app.core.CloudObjectSaver;
import app.core.CollectionUtils;
import g.CurrentUser;
import io.reactivex.Observer;
import app.core.Analytics;
import app.core.FeatureFlags;
import app.core.ErrorUtil;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class LeanCloudEntity extends AVObject {
    static {
        // Pruning runs before the timer swap, so the new timer's first run, ten seconds later,
        // already sees the pruned maps. Save pruning resends queued CloudSaverSubclass entries
        // directly.
        removeInvalidSaveRequests(true);
        removeInvalidDeleteRequests(true);
        removeArchivedRequestsTask();
    }

    /**
     * Cache for internalId(), filled on its first call.
     */
    private String internalId;

    /**
     * Removes both the archived request file and the command cache file named by the object's
     * uuid, so the SDK has nothing left on disk to reload for this object.
     */
    public static void deleteArchivedRequest(AVObject avObject, boolean isDeleteRequest) {
        File file = getArchivedFile(avObject, isDeleteRequest);
        PersistenceUtil.sharedInstance().forceDeleteFile(file);
        String objectId = avObject.getUuid();
        File cacheFile = new File(AppConfiguration.getCommandCacheDir(), objectId);
        PersistenceUtil.sharedInstance().forceDeleteFile(cacheFile);
    }

    /**
     * On any Throwable it reports the error and returns null.
     */
    private static File getArchivedFile(AVObject object, boolean isDeleteRequest) {
        File file = null;
        try {
            file = Reflect.on(ArchivedRequests.getInstance()).call("getArchivedFile", object, isDeleteRequest).get();
        } catch (Throwable throwable) {
            GetAwayApplication.getInstance().reportError(new RuntimeException("EventLog getArchivedFile error ", throwable));
        }
        return file;
    }

    /**
     * Cancels the SDK's own timer so that only the timer from startNewTime resends archived
     * requests.
     */
    private static void removeArchivedRequestsTask() {
        // 替换 ArchivedRequests 内部的定时器
        Timer timer = Reflect.on(ArchivedRequests.getInstance()).field("timer").get();
        // 去掉原始定时器
        timer.cancel();
        startNewTime();
    }

    /**
     * Every entry of the delete queue is removed from the map. CloudObjectSaver entries are
     * re-issued with deleteEventually only when ignoreUserInfo is true. AVFile entries have their
     * delete-request file removed, and all other entries their save-request file. Keys are
     * collected first and removed after the loop, so the map is not changed while its key set is
     * being iterated. Errors are reported and not rethrown.
     */
    private static void removeInvalidDeleteRequests(boolean ignoreUserInfo) {
        try {
            Map<String, AVObject> deleteObjects = Reflect.on(ArchivedRequests.getInstance()).field("deleteObjects").get();
            Set<String> toRemoveKeys = new HashSet<>();
            for (String key : deleteObjects.keySet()) {
                AVObject object = deleteObjects.get(key);
                if (object instanceof CloudObjectSaver) {
                    if (ignoreUserInfo) {
                        object.deleteEventually();
                    }
                    toRemoveKeys.add(key);
                } else if (object instanceof AVFile) {
                    deleteArchivedRequest(object, true);
                    toRemoveKeys.add(key);
                } else {
                    deleteArchivedRequest(object, false);
                    toRemoveKeys.add(key);
                }
            }
            if (!CollectionUtils.isEmpty(toRemoveKeys))
                for (String toRemoveKey : toRemoveKeys) {
                    deleteObjects.remove(toRemoveKey);
                }
        } catch (Throwable throwable) {
            GetAwayApplication.getInstance().reportError(new RuntimeException("EventLog removeInvalidDeleteRequests error " + throwable.getMessage(), throwable));
        }
    }

    /**
     * After this pass only AVUser entries can stay queued, and only when nobody is logged in or
     * the queued user is the current one. Every other type is dropped and its archived file
     * deleted. CloudSaverSubclass entries are resent directly first when resendLocal is true. A
     * SettingsSaver is dropped in both branches; only the else branch also sets the settings
     * upload flag. Errors are reported and not rethrown, so class loading goes on.
     */
    private static void removeInvalidSaveRequests(boolean resendLocal) {
        try {
            Map<String, AVObject> saveObjects = Reflect.on(ArchivedRequests.getInstance()).field("saveObjects").get();
            Set<String> toRemoveKeys = new HashSet<>();
            for (String key : saveObjects.keySet()) {
                AVObject object = saveObjects.get(key);
                if (object instanceof CloudSaverSubclass) {
                    if (resendLocal) {
                        ((CloudSaverSubclass) object).saveEventually();
                    }
                    toRemoveKeys.add(key);
                } else if (object instanceof AVUser) {
                    CurrentUser currentUser = CurrentUser.loadCurrentUser();
                    if (currentUser != null && !TextUtils.equals(object.getObjectId(), currentUser.getObjectId())) {
                        deleteArchivedRequest(object, false);
                        toRemoveKeys.add(key);
                    }
                } else if (object instanceof SettingsSaver) {
                    CurrentUser currentUser = CurrentUser.loadCurrentUser();
                    AVUser settingUser = (AVUser) ((SettingsSaver) object).get("user");
                    if (currentUser != null && settingUser != null && !TextUtils.equals(settingUser.getObjectId(), currentUser.getObjectId())) {
                        deleteArchivedRequest(object, false);
                        toRemoveKeys.add(key);
                    } else {
                        deleteArchivedRequest(object, false);
                        toRemoveKeys.add(key);
                        Analytics.setSettingUploadFlag((SettingsSaver) object);
                    }
                } else if (object instanceof BreakDealHistorySaver) {
                    deleteArchivedRequest(object, false);
                    toRemoveKeys.add(key);
                } else {
                    deleteArchivedRequest(object, false);
                    toRemoveKeys.add(key);
                }
            }
            if (!CollectionUtils.isEmpty(toRemoveKeys))
                for (String toRemoveKey : toRemoveKeys) {
                    saveObjects.remove(toRemoveKey);
                }
        } catch (Throwable throwable) {
            GetAwayApplication.getInstance().reportError(new RuntimeException("EventLog removeInvalidSaveRequests error " + throwable.getMessage(), throwable));
        }
    }


    /**
     * The replacement retry timer. Null when stopped.
     */
    public static Timer timer;

    /**
     * Stops any previous timer first, so repeated calls leave only one running. The daemon flag
     * keeps the timer thread from holding the process open. The two queue maps are fetched once
     * here and read by every run of the task.
     */
    public static void startNewTime() {
        stopNewTime();
        Map<String, AVObject> saveObjects = Reflect.on(ArchivedRequests.getInstance()).field("saveObjects").get();
        Map<String, AVObject> deleteObjects = Reflect.on(ArchivedRequests.getInstance()).field("deleteObjects").get();
        timer = new Timer(true);
        TimerTask task = new TimerTask() {
            public void run() {
                logger.i("begin to run startNewTime for archived request.");
                NetworkingDetector networkingDetector = AppConfiguration.getGlobalNetworkingDetector();
                // A run sends nothing without a networking detector that reports a connection, or
                // when both queues are empty. The false and true flags tell sendArchivedRequest
                // whether the map holds saves or deletes.
                if (networkingDetector != null && networkingDetector.isConnected()) {
                    if (!saveObjects.isEmpty() || !deleteObjects.isEmpty()) {
                        if (saveObjects.size() > 0) {
                            Reflect.on(ArchivedRequests.getInstance()).call("sendArchivedRequest", saveObjects, false);
                        }
                        if (deleteObjects.size() > 0) {
                            Reflect.on(ArchivedRequests.getInstance()).call("sendArchivedRequest", deleteObjects, true);
                        }
                        logger.i("end to run startNewTime for archived request.");
                        return;
                    }
                    logger.i("ignore startNewTime bcz request queue is empty.");
                    return;
                }
                logger.i("ignore startNewTime bcz networking is unavailable.");
            }
        };
        // 延迟 10 秒启动，之后每 60 秒执行一次
        timer.schedule(task, 10000, 60000);
    }

    /**
     * Does nothing when no timer is running, so it can be called more than once.
     */
    public static void stopNewTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            logger.i("stopNewTime for archived request.");

        }
    }

    /**
     * Hands this object to the SDK queue, where the timer from startNewTime picks it up later.
     */
    public void add2ArchivedRequest(boolean isDeleteRequest) {
        ArchivedRequests archivedRequests = ArchivedRequests.getInstance();
        if (isDeleteRequest) archivedRequests.deleteEventually(this);
        else archivedRequests.saveEventually(this);
    }

    @Override
    public void deleteEventually() {
        if (LeanCloudUtil.USE_DEBUG_USER) return; // 使用调试用户时不删除
        if (FeatureFlags.shouldSkipClass(this.getClass())) return;

        if (StringUtil.isEmpty(getObjectId())) {
            logger.w("objectId is empty, you couldn't delete a persistent object.");
            return;
        }
        NetworkingDetector networkingDetector = AppConfiguration.getGlobalNetworkingDetector();
        if (networkingDetector != null && networkingDetector.isConnected()) {
            deleteInBackground().subscribe(new Observer<AVNull>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(AVNull o) {
                    // On success it clears any queued copy of this delete. It then prunes with
                    // ignoreUserInfo false, so queued CloudObjectSaver deletes are dropped rather
                    // than re-sent.
                    AVLogger avLogger = LeanCloudEntity.logger;
                    avLogger.d("succeed to delete directly.");
                    // 删除成功时，触发对 archive 请求执行一遍过滤
                    deleteArchivedRequest(LeanCloudEntity.this, true);
                    removeInvalidDeleteRequests(false);
                }

                @Override
                public void onError(Throwable throwable) {
                    // 日志对象只读，无法删除
                    if (throwable.getMessage() != null && throwable.getMessage().contains("Log object is readonly.")) {
                        // 直接删除归档请求，这样就不会重试
                        deleteArchivedRequest(LeanCloudEntity.this,true);
                        // The readonly error is matched by message text. The delete is dropped so
                        // it is never retried.
                        removeInvalidDeleteRequests(false);
                        return;
                    }

                    // The delete is queued again only when its "userId" is the logged-in user's
                    // and the error is not an AVException below 499. Example: code 403 is dropped,
                    // while 503, or an error with no AVException cause, is requeued. Objects of
                    // another user, or with nobody logged in, are dropped.
                    CurrentUser currentUser = CurrentUser.loadCurrentUser();
                    if (currentUser != null && TextUtils.equals(getString("userId"), currentUser.getObjectId())) {
                        Pair<Boolean, AVException> pair = ErrorUtil.findCause(throwable, AVException.class);
                        if (pair != null && pair.first && pair.second.getCode() < 499) {
                            // code < 499 的错误直接删除，不再重试
                            deleteArchivedRequest(LeanCloudEntity.this,true);
                            removeInvalidDeleteRequests(false);
                            return;
                        }
                        add2ArchivedRequest(true);
                    } else {
                        deleteArchivedRequest(LeanCloudEntity.this,true);
                        removeInvalidDeleteRequests(false);
                    }
                }

                @Override
                public void onComplete() {
                }
            });
        } else {
            add2ArchivedRequest(true);
        }
    }

    @Override
    public String internalId() {
        if (!TextUtils.isEmpty(internalId)) {
            return internalId;
        } else {
            String objectId;
            if (StringUtil.isEmpty(getObjectId())) {
                objectId = getUuid();
            } else {
                objectId = getObjectId();
            }
            internalId = objectId;
            return internalId;
        }
    }

    @Override
    public void saveEventually() {
        if (LeanCloudUtil.USE_DEBUG_USER) return; // 使用调试用户时不保存
        if (FeatureFlags.shouldSkipClass(this.getClass())) return;

        if (operations.isEmpty()) {
            return;
        }
        if (hasCircleReference(new HashMap<>())) {
            GetAwayApplication.getInstance().reportError(new AVException(100001, "EventLog saveEventually Found a circular dependency when saving."));
            return;
        }

        // When connected it saves directly. With no detector, or offline, it queues the save.
        NetworkingDetector networkingDetector = AppConfiguration.getGlobalNetworkingDetector();
        if (networkingDetector != null && networkingDetector.isConnected()) {
            this.saveInBackground().subscribe(new Observer<AVObject>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(AVObject internalId) {
                    AVLogger avLogger = LeanCloudEntity.logger;
                    avLogger.d("succeed to save directly");
                    // 保存成功时，触发对 archive 请求执行一遍过滤
                    deleteArchivedRequest(LeanCloudEntity.this, false);
                    // Pruning with resendLocal false drops queued CloudSaverSubclass saves instead
                    // of resending them.
                    removeInvalidSaveRequests(false);
                }

                @Override
                public void onError(Throwable throwable) {
                    // 日志对象只读，无法保存
                    if (throwable.getMessage() != null && throwable.getMessage().contains("Log object is readonly.")) {
                        // 遇到无法保存的 LeanCloudEntity，直接删除，这样就不会重试
                        deleteArchivedRequest(LeanCloudEntity.this,false);
                        removeInvalidSaveRequests(false);
                        return;
                    }
                    // Same retry rule as deleteEventually: only the logged-in user's own object
                    // with a retryable error (no AVException below 499) is queued again; anything
                    // else is dropped.
                    CurrentUser currentUser = CurrentUser.loadCurrentUser();
                    if (currentUser != null && TextUtils.equals(getString("userId"), currentUser.getObjectId())) {
                        Pair<Boolean, AVException> pair = ErrorUtil.findCause(throwable, AVException.class);
                        if (pair != null && pair.first && pair.second.getCode() < 499) {
                            // code < 499 的错误直接删除，不再重试
                            deleteArchivedRequest(LeanCloudEntity.this,false);
                            removeInvalidSaveRequests(false);
                            return;
                        }
                        add2ArchivedRequest(false);
                    } else {
                        deleteArchivedRequest(LeanCloudEntity.this,false);
                        removeInvalidSaveRequests(false);
                    }
                }

                @Override
                public void onComplete() {
                }
            });
        } else {
            add2ArchivedRequest(false);
        }
    }
}
