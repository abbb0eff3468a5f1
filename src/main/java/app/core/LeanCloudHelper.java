/*
 * Wraps LeanCloud SDK calls so that results reach the classic callback interfaces instead of Rx
 * streams. The calls cover saving, deleting, fetching, querying, SMS codes and captchas. Each
 * method subscribes to the SDK's Rx result, sends success to done with a null error, and sends
 * failure to done with an AVException wrapping the cause. Single-object saves and all deletes
 * return without calling back when the debug user flag is set or cloud sync is disabled. Lists
 * over 100 items are split into batches that run with blocking calls on a background scheduler,
 * and the callback fires once at the end or at the first error.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.leancloud.AVException;
import cn.leancloud.AVFile;
import cn.leancloud.AVObject;
import cn.leancloud.AVQuery;
import cn.leancloud.callback.AVCallback;
import cn.leancloud.callback.CountCallback;
import cn.leancloud.callback.DeleteCallback;
import cn.leancloud.callback.FindCallback;
import cn.leancloud.callback.GetCallback;
import cn.leancloud.callback.GetFileCallback;
import cn.leancloud.callback.RequestMobileCodeCallback;
import cn.leancloud.callback.SaveCallback;
import cn.leancloud.convertor.ObserverBuilder;
import cn.leancloud.sms.AVCaptcha;
import cn.leancloud.sms.AVCaptchaDigest;
import cn.leancloud.sms.AVCaptchaOption;
import cn.leancloud.sms.AVCaptchaValidateResult;
import cn.leancloud.sms.AVSMS;
import cn.leancloud.sms.AVSMSOption;
import cn.leancloud.types.AVNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.LeanCloudUtil;
import com.pl.getaway.db.setting.DiyUninstallSaver;
import com.pl.getaway.network.bean.BackgroundUploadConfig;
import com.pl.getaway.network.bean.SettingConfig;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.functions.Consumer;

public class LeanCloudHelper
{
    /**
     * A no-op callback for saves whose outcome the caller ignores. It is assigned in the static
     * block, and both of its done entry points ignore their arguments.
     */
    public static final SaveCallback EMPTY_SAVE_CALLBACK;

    /**
     * Goes through saveObjectDirect with force false, so nothing is saved while cloud sync is
     * disabled.
     */
    public static <T extends AVObject> void saveObject(T object) {
        saveObject(object, LeanCloudHelper.EMPTY_SAVE_CALLBACK);
    }

    @Deprecated
    public static <T extends AVObject> void saveObjectDirect(final T object, final boolean force, @NonNull final SaveCallback<T> saveCallback) {
        // When the method returns here or at the sync check, the callback is never called, so a
        // caller waiting on it receives nothing. force lifts only the sync check, not this debug
        // user check.
        if (LeanCloudUtil.USE_DEBUG_USER) {
            return;
        }
        if (AppConfig.cloudSyncDisabled && !force) {
            return;
        }
        // On success the callback gets done(null); the saved object itself is not passed on.
        object.saveInBackground().subscribe(savedObject -> notifySaveSuccess(saveCallback, savedObject), error -> notifySaveFailureRethrowing(saveCallback, error));
    }

    public static void requestSmsCode(final String s, final AVSMSOption avsmsOption, @NonNull final RequestMobileCodeCallback requestMobileCodeCallback) {
        AVSMS.requestSMSCodeInBackground(s, avsmsOption).subscribe(RxSchedulers.observer(new ReactiveObserver<AVNull>() {

            @Override
            public void onNext(@NonNull final AVNull avNull) {
                // A null exception means the code was sent. onComplete does nothing, so the
                // callback fires only from onNext or onError.
                requestMobileCodeCallback.done(null);
            }

            @Override
            public void onSubscribe(@NonNull final Disposable disposable) {
            }

            @Override
            public void onError(@NonNull final Throwable t) {
                // Any other throwable type is wrapped in an AVException.
                requestMobileCodeCallback.done(t instanceof AVException ? (AVException) t : new AVException(t));
            }

            @Override
            public void onComplete() {
            }

        }));
    }

    /**
     * Counts the matches first and fetches the first match only if the count is positive.
     */
    public static <T extends AVObject> void findFirstObject(final AVQuery<T> avQuery, @NonNull final GetCallback<T> getCallback) {
        avQuery.countInBackground().subscribe(ObserverBuilder.buildSingleObserver(new CountCallback() {

            @Override
            public void done(final int n, final AVException ex) {
                // A count of 0 also takes this branch. An empty result therefore reaches the
                // callback as a null object with an AVException, not as null with no error.
                if (ex != null || n <= 0) {
                    getCallback.done(null, new AVException(ex));
                } else {
                    avQuery.getFirstInBackground().subscribe(new Consumer<T>() {
                        @Override
                        public void accept(T avObject) throws Exception {
                            getCallback.done(avObject, null);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) throws Exception {
                            getCallback.done(null, new AVException(error));
                        }
                    });
                }
            }
        }));
    }

    public static <T extends AVObject> void fetchObject(final T avObject, @NonNull final GetCallback<T> getCallback) {
        avObject.fetchInBackground().subscribe(new Consumer<AVObject>() {
            @Override
            public void accept(AVObject fetchedObject) throws Exception {
                // The fetched object is cast unchecked back to T for the callback.
                getCallback.done((T) fetchedObject, null);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Exception {
                getCallback.done(null, new AVException(error));
            }
        });
    }

     /**
      * Deletes every object matching the query in one request. It is skipped without a callback
      * for the debug user or when sync is disabled.
      */
     public static void deleteAllByQuery(final AVQuery avQuery, @NonNull final DeleteCallback deleteCallback) {
        if (LeanCloudUtil.USE_DEBUG_USER) {
            return;
        }
        if (AppConfig.cloudSyncDisabled) {
            return;
        }
        avQuery.deleteAllInBackground().subscribe(new Consumer<AVNull>() {
            @Override
            public void accept(AVNull avNull) throws Exception {
                deleteCallback.done(null);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Exception {
                deleteCallback.done(new AVException(error));
            }
        });
    }

    public static <T extends AVObject> void deleteAllInBatches(final List<T> list, @NonNull final DeleteCallback deleteCallback) {
        if (LeanCloudUtil.USE_DEBUG_USER) {
            return;
        }
        if (AppConfig.cloudSyncDisabled) {
            return;
        }
        // For example, 250 items are deleted in background batches of 100, 100 and 50, while 100
        // items or fewer go in a single request.
        if (CollectionUtils.size(list) > 100) {
            // deleteInBatches calls done(null) itself, so its emitted result only goes to the
            // empty log method. A failure from any batch reaches the callback through
            // notifyDeleteObjectFailure.
            Observable.fromCallable(() -> deleteInBatches(list, deleteCallback)).compose(RxSchedulers.applySchedulers()).subscribe(RxSchedulers.observer(result -> logDeleteSuccess(result), error -> notifyDeleteObjectFailure(deleteCallback, error)));
        } else {
            AVObject.deleteAllInBackground(list).subscribe(new Consumer<AVNull>() {
                @Override
                public void accept(AVNull avNull) throws Exception {
                    deleteCallback.done(null);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable error) throws Exception {
                    deleteCallback.done(new AVException(error));
                }
            });
        }
    }

    /**
     * deleteCallback may be null here; both notify helpers check for null before calling it.
     */
    public static <T extends AVObject> void deleteObject(final T t, @Nullable final DeleteCallback deleteCallback) {
        if (LeanCloudUtil.USE_DEBUG_USER) {
            return;
        }
        if (AppConfig.cloudSyncDisabled) {
            return;
        }
        // Unlike the other helpers, the success path goes through a null-checked helper, because
        // this callback is nullable.
        t.deleteInBackground().subscribe(avNull -> notifyDeleteObjectSuccess(deleteCallback, avNull), error -> notifyDeleteObjectFailureExplicitly(deleteCallback, error));
    }

    public static void getFileByObjectId(final String s, @NonNull final GetFileCallback getFileCallback) {
        // Looks up the stored file by its object id and passes it on, or passes null with a
        // wrapped error.
        AVFile.withObjectIdInBackground(s).subscribe(new Consumer<AVFile>() {
            @Override
            public void accept(AVFile file) throws Exception {
                getFileCallback.done(file, null);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Exception {
                getFileCallback.done(null, new AVException(error));
            }
        });
    }

    /**
     * Not forced, so nothing is saved while cloud sync is disabled. Like saveObjectDirect, it also
     * skips the save for the debug user.
     */
    public static <T extends AVObject> void saveObject(final T t, @NonNull final SaveCallback<T> saveCallback) {
        saveObjectDirect(t, false, saveCallback);
    }

    public static <T extends AVObject>void saveAllInBatches(final List<T> list, @NonNull final SaveCallback saveCallback) {
        // the configured batch upload applies only when every item is a DiyUninstallSaver
        boolean b = CollectionUtils.size(list) > 0;
        if (b) {
            for (final AVObject avObject : list) {
                if (!(avObject instanceof DiyUninstallSaver)) {
                    b = false;
                    break;
                }
            }
        }
        // Lists of up to 100 items with mixed or other types are saved in one request. Larger
        // lists, and any non-empty list made only of DiyUninstallSaver items, go to
        // saveInBatchesWithConfig. For example, 30 DiyUninstallSaver items take the batch path,
        // but 30 mixed items do not. This method checks neither the debug user nor the sync flag.
        if (!b&& CollectionUtils.size(list) <= 100) {
            // notifySaveResult scans the reply for the first item that carries an error.
            AVObject.saveAllInBackground(list).subscribe(jsonArray-> notifySaveResult(saveCallback, jsonArray), error-> notifySaveFailureExplicitly(saveCallback, error));
        } else {
            // b is copied into b2 because a lambda can only capture effectively final locals.
            final boolean b2 = b;
            // The batch helper calls the callback itself, so success only reaches the empty log
            // method, and thrown failures go to notifySaveFailure.
            Observable.fromCallable(() -> saveInBatchesWithConfig(b2, list, saveCallback)).compose(RxSchedulers.applySchedulers()).subscribe(RxSchedulers.observer(result -> logSaveSuccess(result), error -> notifySaveFailure(saveCallback, error)));
        }
    }

     public static void verifyCaptcha(final String s, final AVCaptchaDigest avCaptchaDigest, @NonNull final AVCallback<String> avCallback) {
        AVCaptcha.verifyCaptchaCodeInBackground(s, avCaptchaDigest).subscribe(RxSchedulers.observer(new ReactiveObserver<AVCaptchaValidateResult>() {

            @Override
            public void onSubscribe(@NonNull final Disposable disposable) {
            }

            @Override
            public void onNext(@NonNull final AVCaptchaValidateResult avCaptchaValidateResult) {
                // On success the callback receives the validation token through internalDone.
                avCallback.internalDone(avCaptchaValidateResult.getToken(), null);
            }

            @Override
            public void onError(@NonNull Throwable ex) {
                // Exceptions that are not AVException are wrapped, so the callback always sees an
                // AVException.
                avCallback.internalDone(null, ex instanceof AVException ? (AVException) ex : new AVException(ex));
            }

            @Override
            public void onComplete() {
            }
        }));
    }

      public static void requestCaptcha(final AVCaptchaOption avCaptchaOption, @NonNull final AVCallback<AVCaptchaDigest> avCallback) {
        AVCaptcha.requestCaptchaInBackground(avCaptchaOption).subscribe(RxSchedulers.observer(new ReactiveObserver<AVCaptchaDigest>() {

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(@NonNull final AVCaptchaDigest avCaptchaDigest) {
                // The digest is handed to the callback; it is needed later by verifyCaptcha.
                avCallback.internalDone(avCaptchaDigest, null);
            }

            @Override
            public void onError(@NonNull final Throwable t) {
                avCallback.internalDone(null, t instanceof AVException ? (AVException) t : new AVException(t));
            }

            @Override
            public void onSubscribe(@NonNull final Disposable disposable) {
            }
        }));
    }

     /**
      * Blocks the calling thread. It counts with a clone of the query, then reads pages of 100
      * using a fresh clone for each page, so skip and limit never change the caller's query. If
      * the first clone fails, it falls back to one find limited to 1000 results.
      */
     public static <T extends AVObject> List<T> findAllInBatches(final AVQuery<T> query) {
        AVQuery<T> countQuery;
        try {
            countQuery = query.clone();
        }
        catch (CloneNotSupportedException ex) {
            return query.limit(1000).find();
        }
        final int intValue = countQuery.count();
        // The list is sized to the count and is raw-typed; it is returned as List<T>.
        final ArrayList list = new ArrayList(intValue);
        // The loop runs while i*100 <= count. A count of 250 fetches at skips 0, 100 and 200. A
        // count of 200 also tries skip 200, which only adds an empty page, and a count of 0 still
        // runs one page.
        for (int i = 0; i * 100 <= intValue; ++i) {
            try {
                final AVQuery pageQuery = query.clone();
                list.addAll(pageQuery.skip(i * 100).limit(100).find());
            }
            catch (CloneNotSupportedException ex2) {
                // a page whose query cannot be cloned is skipped
            }
        }
        return list;
    }

    /**
     * The asynchronous form of findAllInBatches. It counts on a clone of the query, then pages
     * through clones of the original query in steps of 100 on the IO scheduler and passes the
     * whole list to the callback.
     */
    public static <T extends AVObject> void findAllInBackground(final AVQuery<T> query, @NonNull final FindCallback<T> findCallback) {
        final AVQuery<T> countQuery;
        try {
            countQuery = query.clone();
        }
        catch (CloneNotSupportedException ex) {
            // Without a clone, only a single findInBackground runs, and its result is handed
            // straight to the callback.
            query.findInBackground().subscribe(ObserverBuilder.buildSingleObserver(findCallback));
            return;
        }
        countQuery.countInBackground().subscribe(ObserverBuilder.buildSingleObserver(new CountCallback() {

            @Override
            public void done(final int count, final AVException ex) {
                if (ex != null) {
                    findCallback.done(null, new AVException(ex));
                } else if (count == 0) {
                    findCallback.done(new ArrayList<>(), ex);
                } else {
                    final List list = new ArrayList<>(count);
                    Observable.fromCallable(() -> {
                        for (int i = 0; i * 100 <= count; ++i) {
                            try {
                                // Each page clones the original query, so the skip and limit
                                // values do not pile up across pages.
                                list.addAll(query.clone().skip(i * 100).limit(100).find());
                            }
                            catch (CloneNotSupportedException ex2) {
                                // a page whose query cannot be cloned is skipped
                            }
                        }
                        return list;
                    }).compose(RxSchedulers.ioScheduler()).subscribe(RxSchedulers.observer(found -> findCallback.done((List<T>) found, null), error -> findCallback.done(null, new AVException(error))));
                }
            }
        }));
    }

    /**
     * This is the success sink for the batched save path. The batch helper has already called the
     * callback, so nothing is left to do here.
     */
    public static void logSaveSuccess(final String s) {
    }

    /**
     * This is the success sink for the batched delete path; deleteInBatches has already called
     * done(null).
     */
    public static void logDeleteSuccess(final String s) {
    }

    
    public static void notifySaveFailureExplicitly(final SaveCallback saveCallback, final Throwable t)
    throws Exception {
        saveCallback.done(new AVException(t));
    }

    public static void notifyDeleteObjectFailure(final DeleteCallback deleteCallback, final Throwable t) {
        deleteCallback.done(new AVException(t));
    }

    /**
     * Deletes 100 items at a time and blocks on each request in turn. done(null) is called only
     * after every batch succeeds. A failure throws out of the loop to the subscriber's error path,
     * and batches already deleted stay deleted.
     */
    public static String deleteInBatches(final List list, final DeleteCallback deleteCallback)
    throws Exception {
        for (int i = 0; i < list.size(); i += 100) {
            final int end = Math.min(i + 100, list.size());
            // Each sublist is copied into its own list before it is sent.
            final List batch = new ArrayList(100);
            batch.addAll(list.subList(i, end));
            AVObject.deleteAllInBackground(batch).blockingFirst();
        }
        deleteCallback.done(null);
        // The empty string is the value emitted through fromCallable; logDeleteSuccess ignores it.
        return "";
    }

    public static void notifyDeleteObjectSuccess(final DeleteCallback deleteCallback, final AVNull avNull)
    throws Exception {
        if (deleteCallback != null) {
            deleteCallback.done(null);
        }
    }

    public static void notifyDeleteObjectFailureExplicitly(final DeleteCallback deleteCallback, final Throwable t)
    throws Exception {
        if (deleteCallback != null) {
            deleteCallback.done(new AVException(t));
        }
    }

    public static void notifySaveFailure(final SaveCallback saveCallback, final Throwable t) {
        saveCallback.done(new AVException(t));
    }

    public static void notifySaveResult(final SaveCallback saveCallback, final JSONArray jsonArray)
    throws Exception {
        // Each element of the reply is checked for an "error" object. The first one found ends the
        // scan with that code and message. A null or empty reply counts as success.
        if (jsonArray != null) {
            int i = 0;

            if (jsonArray.size() != 0) {
                while (i < jsonArray.size()) {
                    final JSONObject jsonObject = jsonArray.getJSONObject(i);
                    final JSONObject object = jsonObject.getJSONObject("error");
                    if (object != null) {
                        saveCallback.done(new AVException(object.getInteger("code"), object.getString("error")));
                        return;
                    }
                    ++i;
                }
            }
        }
        saveCallback.done(null);
    }

    public static void notifySaveFailureRethrowing(final SaveCallback saveCallback, final Throwable t)
    throws Exception {
        saveCallback.done(new AVException(t));
    }

    public static void notifySaveSuccess(final SaveCallback saveCallback, final AVObject object)
    throws Exception {
        saveCallback.done(null);
    }

    /**
     * Batch size and pause come from remote config only when b is true; otherwise 100 items with
     * no pause. The config getter keeps a configured size within 1..100.
     */
    public static String saveInBatchesWithConfig(final boolean b, final List list, final SaveCallback saveCallback)
    throws Exception {
        // Runs on a background thread and blocks on each batch, so the sleep and blockingFirst do
        // not hold up the caller's thread.
        BackgroundUploadConfig backgroundUploadConfig;
        if (b) {
            backgroundUploadConfig = SettingConfig.parseSettingConfig().getBackgroundUpload();
        }
        else {
            backgroundUploadConfig = null;
        }
        int diyUninstallBatchSize;
        if (backgroundUploadConfig == null) {
            diyUninstallBatchSize = 100;
        }
        else {
            diyUninstallBatchSize = backgroundUploadConfig.getDiyUninstallBatchSize();
        }
        long diyUninstallBatchIntervalMillis;
        if (backgroundUploadConfig == null) {
            diyUninstallBatchIntervalMillis = 0L;
        }
        else {
            diyUninstallBatchIntervalMillis = backgroundUploadConfig.getDiyUninstallBatchIntervalMillis();
        }
        // The thread sleeps between batches but not before the first. For example, 250 items with
        // size 100 and a 500 ms interval send 100, wait, send 100, wait, then send 50.
        for (int i = 0; i < list.size(); i += diyUninstallBatchSize) {
            if (i > 0 && diyUninstallBatchIntervalMillis > 0L) {


                Thread.sleep(diyUninstallBatchIntervalMillis);

            }
            int j;
            final int n = j = i + diyUninstallBatchSize;
            // The end index is clamped to the list size, so the last batch can be shorter.
            if (n > list.size()) {
                j = list.size();
            }
            final ArrayList list2 = new ArrayList(diyUninstallBatchSize);
            int k = i;
            list2.addAll(list.subList(k, j));
            // A network failure thrown here leaves this method. It reaches the callback through
            // the subscriber's error path, and no further batches are sent.
            final JSONArray jsonArray = (JSONArray) AVObject.saveAllInBackground(list2).blockingFirst();
            // A null or empty reply counts as success for this batch.
            if (jsonArray == null || jsonArray.size() == 0) {
                continue;
            }
            // Stops at the first item error in this batch and reports it. Later batches are left
            // unsent, and earlier batches stay saved.
            for (k = 0; k < jsonArray.size(); ++k) {
                final JSONObject jsonObject = jsonArray.getJSONObject(k);
                final JSONObject object = jsonObject.getJSONObject("error");
                if (object != null) {
                    saveCallback.done(new AVException(object.getInteger("code"), object.getString("error")));
                    return  "";
                }
            }
        }
        saveCallback.done(null);
        return  "";
    }

    static  {
        // internalDone0 is overridden as well as done, so neither entry point reacts.
        EMPTY_SAVE_CALLBACK = new SaveCallback() {
            @Override
            public void done(AVException e) {
            }

            @Override
            public void internalDone0(Object o, AVException e) {
            }
        };
    }
}
