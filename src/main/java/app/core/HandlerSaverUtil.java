/*
 * Converts situation handlers to and from saver objects and moves savers between the local
 * database, which has one DAO per saver type, and the cloud store. A handler and its saver point
 * at each other; conversions reuse an existing saver or create one and link both ways. Local loads
 * seed each type once from default handlers. Uploading a type deletes all of the user's cloud
 * objects of that type, then batch-saves, retrying once with cleared ids. Downloads replace a
 * local table with the user's cloud rows, and single saves of synced types run inside a
 * ParentSyncManager transaction.
 */
package app.core;

import cn.leancloud.AVException;
import cn.leancloud.AVObject;
import cn.leancloud.AVQuery;
import cn.leancloud.callback.DeleteCallback;
import cn.leancloud.callback.FindCallback;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.situation.AppMonitorHandlerSaver;
import com.pl.getaway.db.situation.PomoHandlerSaver;
import com.pl.getaway.db.situation.PunishHandlerSaver;
import com.pl.getaway.db.situation.SleepHandlerSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.BaseSituationHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import g.CurrentUser;

public class HandlerSaverUtil {

    /**
     * Preference keys marking that each type's defaults were seeded; once a key is set, an empty
     * table is returned as it is instead of being seeded again.
     */
    public final static String MAIN_TAG_INIT_APP_MONITOR = "main_tag_init_app_monitor";
    public final static String MAIN_TAG_INIT_POMO = "main_tag_init_pomo";
    public final static String MAIN_TAG_INIT_PUNISH = "main_tag_init_punish";
    public final static String MAIN_TAG_INIT_SLEEP = "main_tag_init_sleep";

    /**
     * Factory for CloudSyncable -> SituationHandlers.
     */
    public static List<? extends SituationHandler> toHandlers(List<? extends CloudSyncable> savers) {
        // Null input gives an empty list. Otherwise each saver's handler is linked back to that
        // saver, so a later toHandlerSavers call reuses it rather than creating a new one.
        List<SituationHandler> handlers;
        if (savers == null) {
            handlers = new ArrayList<>(1);
            return handlers;
        } else {
            handlers = new ArrayList<>(savers.size());
            for (int i = 0; i < savers.size(); i++) {
                SituationHandler handler = savers.get(i).getHandler();
                handler.setHandlerSaver(savers.get(i));
                handlers.add(handler);
            }
            return handlers;
        }
    }

    /**
     * Factory for SituationHandlers -> CloudSyncables.
     */
    public static List<CloudSyncable> toHandlerSavers(List<? extends SituationHandler> handlers) {
        // Unlike toHandlers, null input returns null. A handler without a saver gets one from
        // newHandlerSaver, linked in both directions, so repeated calls yield the same saver
        // objects in the same order.
        List<CloudSyncable> savers;
        if (handlers == null) {
            return null;
        } else {
            savers = new ArrayList<>(handlers.size());
            for (int i = 0; i < handlers.size(); i++) {
                SituationHandler handler = handlers.get(i);
                CloudSyncable saver = handler.getHandlerSaver();
                if (saver == null) {
                    saver = HandlerSaverFactory.createHandlerSaver(handler);
                    saver.setHandler(handler);
                    handler.setHandlerSaver(saver);
                }
                savers.add(saver);
            }
            return savers;
        }
    }

    /**
     * if exist then update, else insert
     */
    private static void insertSaver(CloudSyncable saver){
        // Chooses the DAO by runtime type and writes the id returned by insertOrReplace back, so
        // the next call replaces the same row. A saver of any other type is not stored.
        if(saver instanceof PomoHandlerSaver){
            EntityDao<PomoHandlerSaver, Long> dao = AppDataRefresher.getInstance().getPomoHandlerSaverDao();
            long id = dao.insertOrReplace((PomoHandlerSaver) saver);
            ((PomoHandlerSaver) saver).setId(id);
        }else if(saver instanceof PunishHandlerSaver){
            EntityDao<PunishHandlerSaver, Long> dao = AppDataRefresher.getInstance().getPunishHandlerSaverDao();
            long id = dao.insertOrReplace((PunishHandlerSaver) saver);
            ((PunishHandlerSaver) saver).setId(id);
        }else if(saver instanceof SleepHandlerSaver){
            EntityDao<SleepHandlerSaver, Long> dao = AppDataRefresher.getInstance().getSleepHandlerSaverDao();
            long id = dao.insertOrReplace((SleepHandlerSaver) saver);
            ((SleepHandlerSaver) saver).setId(id);
        }else if(saver instanceof AppMonitorHandlerSaver){
            EntityDao<AppMonitorHandlerSaver, Long> dao = AppDataRefresher.getInstance().getAppMonitorHandlerSaverDao();
            long id = dao.insertOrReplace((AppMonitorHandlerSaver) saver);
            ((AppMonitorHandlerSaver) saver).setId(id);
        }
    }

    /**
     * On a fresh install the table is empty and the flag is false: the flag is set, the default
     * handlers are converted and saved, and the method calls itself once. That second call sees
     * the flag set, so it returns even if no defaults were saved. Every returned saver gets
     * cloneOriginSaver() first.
     */
    public static List<? extends CloudSyncable> loadAppMonitorSavers() {
        List<AppMonitorHandlerSaver> savers = AppDataRefresher.getInstance().getAppMonitorHandlerSaverDao().loadAll();
        if(CollectionUtils.isEmpty(savers) && !PreferenceUtil.getBoolean(MAIN_TAG_INIT_APP_MONITOR, false)){
            // Setting the flag before the recursive call is what ends the recursion.
            PreferenceUtil.putBoolean(MAIN_TAG_INIT_APP_MONITOR, true);

            List<SituationHandler> handlers = new ArrayList<>();
            handlers.addAll(SituationUtil.loadMonitorHandlers("app_monitor_situation"));
            List newSavers = toHandlerSavers(handlers);
            // if not empty, then save in db
            if(!CollectionUtils.isEmpty(newSavers)) {
                AppDataRefresher.getInstance().getAppMonitorHandlerSaverDao().saveInTx(newSavers);
            }

            // reload
            return loadAppMonitorSavers();
        }else{
            for (CloudSyncable cloudSyncable : savers) {
                cloudSyncable.cloneOriginSaver();
            }
            return savers;
        }
    }

    /**
     * Same seed-once flow as loadAppMonitorSavers, using the pomodoro defaults and
     * MAIN_TAG_INIT_POMO.
     */
    public static List<? extends CloudSyncable> loadPomoSavers() {
        List<PomoHandlerSaver> savers = AppDataRefresher.getInstance().getPomoHandlerSaverDao().loadAll();
        if (CollectionUtils.isEmpty(savers) && !PreferenceUtil.getBoolean(MAIN_TAG_INIT_POMO, false)) {
            PreferenceUtil.putBoolean(MAIN_TAG_INIT_POMO, true);

            List<SituationHandler> handlers = new ArrayList<>();
            handlers.addAll(SituationUtil.loadPomodoroHandlers("pomodoro_situation"));
            List newSavers = toHandlerSavers(handlers);
            // if not empty, then save in db
            if (!CollectionUtils.isEmpty(newSavers)) {
                AppDataRefresher.getInstance().getPomoHandlerSaverDao().saveInTx(newSavers);
            }

            // reload
            return loadPomoSavers();
        } else {
            for (CloudSyncable cloudSyncable : savers) {
                cloudSyncable.cloneOriginSaver();
            }
            return savers;
        }
    }

    /**
     * Same seed-once flow, for punish savers and MAIN_TAG_INIT_PUNISH.
     */
    public static List<? extends CloudSyncable> loadPunishSavers() {
        List<PunishHandlerSaver> savers = AppDataRefresher.getInstance().getPunishHandlerSaverDao().loadAll();
        if (CollectionUtils.isEmpty(savers) && !PreferenceUtil.getBoolean(MAIN_TAG_INIT_PUNISH, false)) {
            PreferenceUtil.putBoolean(MAIN_TAG_INIT_PUNISH, true);

            List<SituationHandler> handlers = new ArrayList<>();
            handlers.addAll(SituationUtil.loadPunishHandlers("punish_situation"));
            List newSavers = toHandlerSavers(handlers);
            // if not empty, then save in db
            if (!CollectionUtils.isEmpty(newSavers)) {
                AppDataRefresher.getInstance().getPunishHandlerSaverDao().saveInTx(newSavers);
            }

            // reload
            return loadPunishSavers();
        } else {
            for (CloudSyncable cloudSyncable : savers) {
                cloudSyncable.cloneOriginSaver();
            }
            return savers;
        }
    }

    /**
     * Same seed-once flow, for sleep savers and MAIN_TAG_INIT_SLEEP.
     */
    public static List<? extends CloudSyncable> loadSleepSavers() {
        List<SleepHandlerSaver> savers = AppDataRefresher.getInstance().getSleepHandlerSaverDao().loadAll();
        if (CollectionUtils.isEmpty(savers) && !PreferenceUtil.getBoolean(MAIN_TAG_INIT_SLEEP, false)) {
            PreferenceUtil.putBoolean(MAIN_TAG_INIT_SLEEP, true);

            List<SituationHandler> handlers = new ArrayList<>();
            handlers.addAll(SituationUtil.loadSleepHandlers("sleep_situation"));
            List newSavers = toHandlerSavers(handlers);
            // if not empty, then save in db
            if (!CollectionUtils.isEmpty(newSavers)) {
                AppDataRefresher.getInstance().getSleepHandlerSaverDao().saveInTx(newSavers);
            }

            // reload
            return loadSleepSavers();
        } else {
            for (CloudSyncable cloudSyncable : savers) {
                cloudSyncable.cloneOriginSaver();
            }
            return savers;
        }
    }

    /**
     * Reports through callback and returns at once for a parent-managed type or when no user is
     * signed in. Otherwise every cloud object of this type owned by the user is deleted before
     * anything is saved.
     */
    public static void saveAllToCloud(final Class<? extends AVObject> type, final List<? extends CloudSyncable> handlers, final RefetchCallback callback) {
        if (ParentSyncManager.isParentManagedType(type)) {
            callback.onError(new IllegalStateException("parent_config_read_only"));
            return;
        }
        if (CurrentUser.loadCurrentUser() == null) {
            callback.onError(new Exception(GetAwayApplication.getInstance().getString(R.string.handler_saver_util_user_empty)));
            return;
        }

        if (CollectionUtils.isEmpty(handlers)) {
            // 空的，删重下
            AVQuery query = AVQuery.getQuery(type).whereEqualTo("user", CurrentUser.loadCurrentUser());
            // An empty list only deletes, so the cloud ends up with none of this type, and
            // callback hears the delete result.
            LeanCloudHelper.deleteAllByQuery(query, new DeleteCallback() {
                @Override
                public void done(AVException e) {
                    if (e != null)
                        callback.onError(new RuntimeException(type.getSimpleName() + " saveAllToCloud error :" + e.getCode(), e));
                    else
                        callback.onSuccess();
                }
            });
        } else {
            final List<AVObject> finalSavers = new ArrayList<>(handlers.size());
            for (CloudSyncable peer : handlers) {
                // Each saver is prepared for upload and then used as an AVObject, so every saver
                // passed in must be one.
                peer.prePareToSaveToCloud();
                AVObject cloudHandlerMap = (AVObject) peer;
                // Blank ids make the batch save create new objects, because the old ones are
                // deleted first.
                peer.setObjectId("");
                finalSavers.add(cloudHandlerMap);
            }
            // Only the first saver is passed to Analytics; the list is non-empty on this path.
            Analytics.setHandlerUploadFlag(handlers.get(0));
            AVQuery query = AVQuery.getQuery(type).whereEqualTo("user", CurrentUser.loadCurrentUser());
            // Delete and save are chained: SaveAllToCloudCallback starts the batch save only after
            // the delete succeeds.
            LeanCloudHelper.deleteAllByQuery(query, new SaveAllToCloudCallback(finalSavers, handlers, callback, type));
        }
    }

    /**
     * Wraps callback so MonitorManager reloads its handlers from the refreshed table before the
     * caller hears of success; errors are wrapped with this method's name.
     */
    public static void saveAppMonitorFromCloudToLocal(final RefetchCallback callback) {
        final Class<? extends AVObject> type = AppMonitorHandlerSaver.class;
        RefetchCallback success = new RefetchCallback() {
            @Override
            public void onSuccess() {
                MonitorManager.getInstance().initHandlers();
                callback.onSuccess();
            }

            @Override
            public void onError(Exception e) {
                callback.onError(new RuntimeException("saveAppMonitorFromCloudToLocal error", e));
            }
        };
        HandlerSaverUtil.saveFromCloudToLocal(type, success);
    }

    /**
     * Uploads the current in-memory handler list, replacing all of the user's app-monitor savers
     * in the cloud.
     */
    public static void uploadAppMonitorToCloud(RefetchCallback callback) {
        HandlerSaverUtil.saveAllToCloud(AppMonitorHandlerSaver.class, HandlerSaverUtil.toHandlerSavers(MonitorManager.getInstance().getHandlerList()), callback);
    }

    /**
     * Parent-managed types are handed to requestParentSync. For other types, a lease is opened for
     * the signed-in user and the user's rows of this type are fetched. The result callback closes
     * the lease, or this method closes it if starting the query throws.
     */
    private static void saveFromCloudToLocal(final Class type, final RefetchCallback callback) {
        if (ParentSyncManager.isParentManagedType(type)) {
            ParentSyncManager.requestParentSync(callback);
            return;
        }
        // 先判断登录是否成功
        // 登录成功
        CurrentUser user = CurrentUser.loadCurrentUser();
        if (user != null) {
            final ParentSyncManager.Lease lease;
            try {
                // If the lease cannot be opened, the IOException is reported and nothing is
                // fetched.
                lease = ParentSyncManager.openConfiguration(type, user.getObjectId(),
                        user.getSessionToken());
            } catch (IOException failure) {
                callback.onError(failure);
                return;
            }
            try {
                AVQuery query = AVQuery.getQuery(type);
                query.whereEqualTo("user", user);
                LeanCloudHelper.findAllInBackground(query, new FindCallback<AVObject>() {
                    @Override
                    public void done(List<AVObject> list, AVException e) {
                        // try-with-resources closes the lease once this result is handled, on
                        // every path.
                        try (ParentSyncManager.Lease activeLease = lease) {
                            // When checkOrRequest returns false, the local table is left untouched
                            // and this method does not call callback itself.
                            if (activeLease != null && !activeLease.checkOrRequest(callback)) return;
                            if (e == null) {
                                // The table is cleared even when the cloud list is empty, so an
                                // empty cloud set empties the local one. Types other than these
                                // four clear nothing, but their rows are still parsed.
                                if (type == PomoHandlerSaver.class){
                                    AppDataRefresher.getInstance().getPomoHandlerSaverDao().deleteAll();
                                }else if(type == PunishHandlerSaver.class){
                                    AppDataRefresher.getInstance().getPunishHandlerSaverDao().deleteAll();
                                }else if(type == SleepHandlerSaver.class){
                                    AppDataRefresher.getInstance().getSleepHandlerSaverDao().deleteAll();
                                }else if(type == AppMonitorHandlerSaver.class){
                                    AppDataRefresher.getInstance().getAppMonitorHandlerSaverDao().deleteAll();
                                }
                                // Each cloud object stores itself locally through
                                // parseAndSaveFromCloud.
                                if (list != null)
                                    for (AVObject handler : list) {
                                        ((CloudSyncable) handler).parseAndSaveFromCloud();
                                    }
                                // abort() runs before the try-with-resources close on both result
                                // paths.
                                if (lease != null) lease.abort();
                                callback.onSuccess();
                            } else {
                                if (lease != null) lease.abort();
                                callback.onError(new RuntimeException(type.getSimpleName() + " saveFromCloudToLocal error :" + e.getCode(), e));
                            }
                        } catch (Exception exception) {
                            // Exceptions from clearing, parsing or closing the lease are passed to
                            // callback.
                            callback.onError(exception);
                        }
                    }
                });
            }catch (RuntimeException failure) {
                // Starting the query failed, so the result callback will never run to close the
                // lease; it is closed here and the failure reported.
                if (lease != null) {
                    try {
                        lease.close();
                    } catch (IOException ignored) {
                    }
                }
                callback.onError(failure);
            }
        } else {
            // fail
            callback.onError(new Exception(GetAwayApplication.getInstance().getString(R.string.handler_saver_util_login_error)));
        }
    }

    /**
     * The DAO is chosen from the first element only, and the whole list is cast to that type. Null
     * or empty lists store nothing.
     */
    public static void saveAllToLocal(final List<? extends CloudSyncable> saver){
        if(CollectionUtils.isEmpty(saver)){
            return;
        }
        if(!CollectionUtils.isEmpty(saver)) {
            if(saver.get(0) instanceof PomoHandlerSaver){
                AppDataRefresher.getInstance().getPomoHandlerSaverDao().saveInTx((List<PomoHandlerSaver>)saver);
            }else if(saver.get(0) instanceof PunishHandlerSaver){
                AppDataRefresher.getInstance().getPunishHandlerSaverDao().saveInTx((List<PunishHandlerSaver>)saver);
            }else if(saver.get(0) instanceof SleepHandlerSaver){
                AppDataRefresher.getInstance().getSleepHandlerSaverDao().saveInTx((List<SleepHandlerSaver>)saver);
            }else if(saver.get(0) instanceof AppMonitorHandlerSaver){
                AppDataRefresher.getInstance().getAppMonitorHandlerSaverDao().saveInTx((List<AppMonitorHandlerSaver>)saver);
            }
        }
    }

    /**
     * Same wrapping as saveAppMonitorFromCloudToLocal, reloading PomodoroSituationManager after
     * the pomodoro table is refreshed.
     */
    public static void savePomoFromCloudToLocal(final RefetchCallback callback) {
        final Class<? extends AVObject> type = PomoHandlerSaver.class;
        RefetchCallback success = new RefetchCallback() {
            @Override
            public void onSuccess() {
                PomodoroSituationManager.getInstance().initHandlers();
                callback.onSuccess();
            }

            @Override
            public void onError(Exception e) {
                callback.onError(new RuntimeException("savePomoFromCloudToLocal error", e));
            }
        };
        HandlerSaverUtil.saveFromCloudToLocal(type, success);
    }

    /**
     * Replaces all of the user's pomodoro savers in the cloud with the current handler list.
     */
    public static void uploadPomoToCloud(RefetchCallback callback) {
        HandlerSaverUtil.saveAllToCloud(PomoHandlerSaver.class, HandlerSaverUtil.toHandlerSavers(PomodoroSituationManager.getInstance().getHandlerList()), callback);
    }

    /**
     * Saves locally first, then replaces the cloud set; the empty callback ignores the cloud
     * outcome.
     */
    public static void saveAndUploadPomo(List<? extends BaseSituationHandler> handlers) {
        List<CloudSyncable> savers = HandlerSaverUtil.toHandlerSavers(handlers);
        HandlerSaverUtil.saveAllToLocal(savers);
        HandlerSaverUtil.saveAllToCloud(PomoHandlerSaver.class, savers, new RefetchCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Same wrapping, reloading PunishHandlerManager after the punish table is refreshed.
     */
    public static void savePunishFromCloudToLocal(final RefetchCallback callback) {
        final Class<? extends AVObject> type = PunishHandlerSaver.class;
        RefetchCallback success = new RefetchCallback() {
            @Override
            public void onSuccess() {
                PunishHandlerManager.getInstance().initHandlers();
                callback.onSuccess();
            }

            @Override
            public void onError(Exception e) {
                callback.onError(new RuntimeException("savePunishFromCloudToLocal error", e));
            }
        };
        HandlerSaverUtil.saveFromCloudToLocal(type, success);
    }

    /**
     * Replaces the user's punish savers in the cloud with the current handler list.
     */
    public static void uploadPunishToCloud(RefetchCallback callback) {
        HandlerSaverUtil.saveAllToCloud(PunishHandlerSaver.class, HandlerSaverUtil.toHandlerSavers(PunishHandlerManager.getInstance().getHandlerList()), callback);
    }

    /**
     * Local save first, then a cloud replace whose result is ignored.
     */
    public static void saveAndUploadPunish(List<? extends BaseSituationHandler> handlers) {
        List<CloudSyncable> savers = HandlerSaverUtil.toHandlerSavers(handlers);
        HandlerSaverUtil.saveAllToLocal(savers);
        HandlerSaverUtil.saveAllToCloud(PunishHandlerSaver.class, savers, new RefetchCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Creates and links a saver when the handler has none, then inserts or replaces it by id.
     */
    public static void saveHandlerLocal(SituationHandler handler) {
        CloudSyncable saver = handler.getHandlerSaver();
        if (saver == null) {
            saver = HandlerSaverFactory.createHandlerSaver(handler);
            saver.setHandler(handler);
            handler.setHandlerSaver(saver);
        }
        insertSaver(saver);
    }

    /**
     * Ensures a saver exists, then saves to the cloud only when a user is signed in; the local
     * table is not touched.
     */
    public static void saveHandlerToCloud(SituationHandler handler) {
        CloudSyncable saver = handler.getHandlerSaver();
        if (saver == null) {
            saver = HandlerSaverFactory.createHandlerSaver(handler);
            saver.setHandler(handler);
            handler.setHandlerSaver(saver);
        }
        if (CurrentUser.loadCurrentUser() != null) {
            saver.saveToCloud();
        }
    }

    /**
     * Local insert-or-replace first, then the cloud save when a user is signed in.
     */
    public static void saveHandlerLocalAndCloud(SituationHandler handler) {
        CloudSyncable saver = handler.getHandlerSaver();
        if (saver == null) {
            saver = HandlerSaverFactory.createHandlerSaver(handler);
            saver.setHandler(handler);
            handler.setHandlerSaver(saver);
        }
        insertSaver(saver);
        if (CurrentUser.loadCurrentUser() != null) {
            saver.saveToCloud();
        }
    }

    /**
     * Same wrapping, reloading SleepSituationManager after the sleep table is refreshed.
     */
    public static void saveSleepFromCloudToLocal(final RefetchCallback callback) {
        final Class<? extends AVObject> type = SleepHandlerSaver.class;
        RefetchCallback success = new RefetchCallback() {
            @Override
            public void onSuccess() {
                SleepSituationManager.getInstance().initHandlers();
                callback.onSuccess();
            }

            @Override
            public void onError(Exception e) {
                callback.onError(new RuntimeException("saveSleepFromCloudToLocal error", e));
            }
        };
        HandlerSaverUtil.saveFromCloudToLocal(type, success);
    }

    /**
     * Replaces the user's sleep savers in the cloud with the current handler list.
     */
    public static void uploadSleepToCloud(RefetchCallback callback) {
        HandlerSaverUtil.saveAllToCloud(SleepHandlerSaver.class, HandlerSaverUtil.toHandlerSavers(SleepSituationManager.getInstance().getHandlerList()), callback);
    }

    /**
     * Local save first, then a cloud replace whose result is ignored.
     */
    public static void saveAndUploadSleep(List<? extends BaseSituationHandler> handlers) {
        final List<CloudSyncable> savers = HandlerSaverUtil.toHandlerSavers(handlers);
        HandlerSaverUtil.saveAllToLocal(savers);
        HandlerSaverUtil.saveAllToCloud(SleepHandlerSaver.class, savers, new RefetchCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }


    /**
     * Does nothing in parent mode. For synced types, the current session identity is captured and
     * a configuration-write transaction is opened; if opening fails, nothing is saved. The
     * transaction is committed on success and closed on failure, and the handler is updated only
     * while the session is still the captured one.
     */
    public static void saveObjectToCloud(final CloudSyncable object) {
        if (ParentSyncManager.isParentModeEnabled()) return;
        boolean persistsSyncedData = ParentSyncManager.isSyncedType(object.getClass());
        // Non-synced types get a null identity and no transaction, so every transaction step below
        // is skipped for them.
        final Identity capturedIdentity = persistsSyncedData
                ? ParentSyncManager.currentSessionOrNull()
                : null;
        final SyncTransaction transaction;
        try {
            transaction = persistsSyncedData
                    ? ParentSyncManager.openSession(capturedIdentity, "configuration-write")
                    : null;
        } catch (IOException failure) {
            return;
        }
        try {
            object.prePareToSaveToCloud();
            Analytics.setHandlerUploadFlag(object);
            LeanCloudHelper.saveObject((AVObject) object, new LeanCloudSaveCallback() {
                // Per-callback flag, so one saveObjectToCloud call retries at most once.
                boolean retried = false;

                @Override
                public void onSaveDone(AVException e) {
                    try {
                        // The session changed during the save: the transaction is still finished,
                        // but the handler and the database are left alone.
                        if (transaction != null
                                && !ParentSyncManager.isSessionCurrent(capturedIdentity)) {
                            if (e == null) transaction.commit();
                            else transaction.close();
                            return;
                        }
                        if (e == null) {
                            // On success the new cloud id goes to the handler, which then saves
                            // itself to the database.
                            object.getHandler().setObjectId(((AVObject) object).getObjectId());
                            object.getHandler().saveToDb();
                            Analytics.markHandlerUploadPending(object);
                            if (transaction != null) transaction.commit();
                        } else {
                            // Codes 1 and 403 get one retry as a new object: the id is blanked and
                            // the same callback is reused. Example: 403, retry, 403 again, then
                            // the transaction is closed.
                            if (e.getCode() == 1
                                    || e.getCode() == 403) {
                                if (!retried) {
                                    object.setObjectId("");
                                    retried = true;
                                    LeanCloudHelper.saveObject(((AVObject) object), this);
                                } else if (transaction != null) {
                                    transaction.close();
                                }
                            } else {
                                if (transaction != null) transaction.close();
                            }
                        }
                    } catch (Exception exception) {
                        // Any exception in this callback closes the transaction; errors from
                        // closing are ignored.
                        try {
                            if (transaction != null) transaction.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            });
        } catch (RuntimeException failure) {
            // The save call itself threw, so no callback will finish the transaction; it is closed
            // here.
            if (transaction != null) {
                try {
                    transaction.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Runs after the delete step of saveAllToCloud. Only a successful delete starts the batch
     * save; a failed delete reports the type name and error code, and nothing is saved.
     */
    private static class SaveAllToCloudCallback extends DeleteCallback {
        private final List<? extends AVObject> objects;
        private final List<? extends CloudSyncable> savers;
        private final RefetchCallback callback;
        private final Class type;

        /**
         * objects and savers hold the same instances, seen as AVObject and as CloudSyncable.
         */
        public SaveAllToCloudCallback(List<? extends AVObject> objects, final List<? extends CloudSyncable> savers, RefetchCallback callback, Class type) {
            this.objects = objects;
            this.savers = savers;
            this.callback = callback;
            this.type = type;
        }

        @Override
        public void done(AVException e) {
            if(e == null) {
                LeanCloudHelper.saveAllInBatches(objects, new SaveAllRetryCallback(this));
            }else{
                callback.onError(new RuntimeException(type.getSimpleName() + " saveAllToCloud error :" + e.getCode(), e));
            }
        }
    }

    /**
     * Finishes saveAllToCloud. On success it copies each new cloud id to its handler, stores all
     * savers locally and reports success. Codes 1 and 403 trigger one batch retry with blanked
     * ids; any other error, or a second failure, goes to callback.onError.
     */
    private static class SaveAllRetryCallback extends LeanCloudSaveCallback {
        private final SaveAllToCloudCallback outer;
        boolean retried = false;

        public SaveAllRetryCallback(final SaveAllToCloudCallback outer) {
            this.outer = outer;
        }

        @Override
        public void onSaveDone(AVException e) {
            if (e == null) {
                AppLog.error("HandlerSaverUtil", "saveAllInBackground success");
                for (CloudSyncable saver : outer.savers) {
                    saver.getHandler().setObjectId(((AVObject) saver).getObjectId());
                }
                HandlerSaverUtil.saveAllToLocal(outer.savers);
                // The list is non-empty here, since an empty upload takes the delete-only path.
                Analytics.markHandlerUploadPending(outer.savers.get(0));
                outer.callback.onSuccess();
            } else {
                if (!retried) {
                    if (e.getCode() == 1
                            || e.getCode() == 403) {
                        for (AVObject object : outer.objects) {
                            object.setObjectId("");
                        }
                        // retried is set before resending, so a second failure takes the error
                        // branch below.
                        retried = true;
                        LeanCloudHelper.saveAllInBatches(outer.objects, this);
                    } else {
                        outer.callback.onError(new RuntimeException(outer.type.getSimpleName() + " saveAllToCloud error :" + e.getCode(), e));
                    }
                } else {
                    // 已经尝试过重新上传了，close
                    outer.callback.onError(new RuntimeException(outer.type.getSimpleName() + " saveAllToCloud error :" + e.getCode(), e));
                }
                // Every failure is logged, including the one that triggers the retry.
                AppLog.error("HandlerSaverUtil", "saveAllInBackground failed:" + e);
            }
        }
    }

    /**
     * Creates a saver by asking the handler for a new one; callers link the two afterwards.
     */
    private static class HandlerSaverFactory {
        public static CloudSyncable createHandlerSaver(SituationHandler handler) {
            return handler.newHandlerSaver();
        }
    }
}
