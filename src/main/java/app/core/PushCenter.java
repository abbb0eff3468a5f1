/*
 * Keeps the cloud installation record and the push channels in step with the device. startPush
 * registers the push channels the device qualifies for, restores the cached OAID and hands over to
 * initPushService. That method either schedules a delayed upload or, in long-connection mode,
 * configures PushService and watches the websocket. Uploads go through requestUpload, which posts
 * uploadInstallation on a dedicated HandlerThread; that pass copies device, user and preference
 * fields onto the current AVInstallation and saves it in the background. Outcomes are published on
 * tokenResultSubject, and static flags (uploadQueued, uploadScheduled, syncPending,
 * lastUploadTime) coordinate callers, retries and connectivity-triggered resends.
 */
package app.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.leancloud.AVException;
import cn.leancloud.AVInstallation;
import cn.leancloud.AVMixPushManager;
import cn.leancloud.AVOPPOPushAdapter;
import cn.leancloud.AVObject;
import cn.leancloud.AVUser;
import cn.leancloud.Messages;
import cn.leancloud.cache.PersistenceUtil;
import cn.leancloud.callback.AVCallback;
import cn.leancloud.core.AVOSCloud;
import cn.leancloud.core.AppConfiguration;
import cn.leancloud.push.PushService;
import cn.leancloud.session.AVConnectionListener;
import cn.leancloud.session.AVConnectionManager;
import cn.leancloud.utils.StringUtil;

import com.avos.avoscloud.LeanCloudUtil;
import com.pl.getaway.component.Activity.getaway.PushAutoRemoveActivity;
import com.pl.getaway.component.Activity.notify.GetAwayPushReceive;
import com.pl.getaway.component.Activity.notify.HuaweiPushReceiver;
import com.pl.getaway.component.Activity.user.deal.DealPaymentActivity;
import com.pl.getaway.component.Activity.user.deal.DealToRefundActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.handler.ConnectivityReceiver;
import com.pl.getaway.network.bean.SettingConfig;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import g.CurrentUser;
import io.reactivex.Notification;

/**
 * Every member is static, so upload state and flags are shared by all callers in the process.
 */
public class PushCenter {
    /**
     * Each save outcome is published here: onNext carries getEffectiveLastUploadTime, onError
     * carries the failure. toSerialized delivers concurrent onNext calls one at a time.
     */
    public static final Subject<Notification<Long>> tokenResultSubject =
            Subjects.<Notification<Long>>create().toSerialized();
    /**
     * Background thread whose looper backs pushTokenHandler, so uploadInstallation runs off the
     * main thread.
     */
    public static HandlerThread pushTokenThread;

    static {
        // Static initializers run in textual order, so the thread is started before
        // pushTokenHandler asks for its looper; getLooper on an unstarted HandlerThread returns
        // null.
        pushTokenThread = new HandlerThread("updatePushTokenThread");
        pushTokenThread.start();
    }

    /**
     * Handler on pushTokenThread that runs queued and scheduled uploads; it is constructed with
     * PushCenter::reportError.
     */
    public static ErrorHandler pushTokenHandler =
            new ErrorHandler(pushTokenThread.getLooper(), PushCenter::reportError);
    /**
     * Wall-clock time of the last save, restored from the same key that onNext writes. A value of
     * 0 means no upload yet. Several paths set it to 0, or to just over a day ago, so that the
     * one-day skip in uploadInstallation does not apply.
     */
    public static long lastUploadTime = PreferenceUtil.getLong("both_tag_last_record_upload_push_token", 0);
    /**
     * Set when a save fails and cleared on success; onConnectivityChanged and checkConnectionState
     * resend only while it is set.
     */
    public static boolean syncPending;
    /**
     * Seeded from the last_oaid preference in startPush and replaced whenever OaidProvider2
     * returns a non-empty value.
     */
    public static String oaid;
    /**
     * Set by resetAndRequestUpload and cleared in onComplete; while it is set and the deal flag is
     * on, save errors are also shown as a toast.
     */
    public static boolean forceUpload;
    public static Disposable connectivitySubscription;
    /**
     * Shared throttle: it is checked before fields are built, acquired before saving, asked for a
     * retry delay on failure, and reset after success.
     */
    public static final RetryBackoff uploadThrottle = new RetryBackoff();
    /**
     * A single instance, so the removeCallbacks calls in onError and onNext cancel an earlier
     * posted retry; a new method reference each time would not match by identity.
     */
    public static final Runnable uploadRunnable = PushCenter::requestUpload;
    /**
     * True while scheduledUploadTask is pending on pushTokenHandler; it stops scheduleUpload from
     * stacking delayed tasks.
     */
    public static final AtomicBoolean uploadScheduled = new AtomicBoolean();
    /**
     * Kept as one instance so requestUpload can remove it from pushTokenHandler by identity.
     */
    public static final Runnable scheduledUploadTask = () -> runScheduledUpload();
    // Set while an upload task is posted to the handler and has not started yet
    public static final AtomicBoolean uploadQueued = new AtomicBoolean();

    /**
     * Clears the scheduled flag before delegating, so a scheduleUpload call made during the pass
     * can post again.
     */
    public static void runScheduledUpload() {
        uploadScheduled.set(false);
        requestUpload();
    }

    public static void reportError(Throwable e) {
        GetAwayApplication.getInstance().reportError(e);
    }

    /**
     * Runs on pushTokenThread. uploadQueued is cleared first, so a requestUpload that arrives
     * during this pass queues another pass instead of being dropped.
     */
    public static void uploadInstallation() {
        uploadQueued.set(false);
        RetryBackoff throttle = getUploadThrottle();
        // Uses the monotonic clock, so wall-clock changes do not affect throttling; a refusal
        // returns before anything on the installation is touched.
        if (!throttle.canAttempt(SystemClock.elapsedRealtime())) {
            return;
        }
        // In long-connection mode, zeroing the time means the one-day skip below never triggers.
        if (AppConfig.longConnection) {
            lastUploadTime = 0;
        }
        boolean shouldForceTest = PreferenceUtil.getBoolean("both_tag_make_deal_enable", false);
        // 7*24*3600*1000 is 604,800,000 ms, seven days, which still fits in an int.
        boolean lastUploadOutOfDate = TimeUtil.now() - lastUploadTime > 7 * 24 * 3600 * 1000;
        // The check-deal prompt appears only when the deal flag is on and no upload has been
        // recorded for seven days.
        if (shouldForceTest && lastUploadOutOfDate) {
            AVInstallation currentInstallation = AVInstallation.getCurrentInstallation();
            // It additionally needs a cached installation whose updatedAt passes
            // TimeWindowUtil.isWithinWindow against the same seven-day span.
            if (currentInstallation != null &&
                    TimeWindowUtil.isWithinWindow(currentInstallation.getUpdatedAt(), TimeUtil.now(), 7 * 24 * 3600 * 1000)) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("getawaygoto_set_check_deal");
                intentFilter.addAction("getawayfloat_show_advance_list_dismiss");
                // One-shot receiver: the go-to-check action opens DealPaymentActivity, and either
                // action unregisters the receiver so a later prompt registers a fresh one.
                BroadcastReceiver goToCheckReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if ("getawaygoto_set_check_deal".equals(intent.getAction())) {
                            Context context1 = GetAwayApplication.getInstance();
                            context1.startActivity(DealPaymentActivity.createIntent(context1, true, false));
                        }
                        LocalBroadcastManager.getInstance(GetAwayApplication.getInstance()).unregisterReceiver(this);
                    }
                };
                // Registered before the dialog is shown, so the go-to-check action string passed
                // to ActionDialog already has a listener.
                LocalBroadcastManager.getInstance(GetAwayApplication.getInstance()).registerReceiver(goToCheckReceiver, intentFilter);
                DealToRefundActivity.showRefundNotification(GetAwayApplication.getInstance().getString(R.string.please_check_deal_status_msg), false);
                ActionDialog.show(GetAwayApplication.getInstance(), GetAwayApplication.getInstance().getString(R.string.please_check_deal_status_title), GetAwayApplication.getInstance().getString(R.string.please_check_deal_status_msg), GetAwayApplication.getInstance().getString(R.string.go_to_check), "", "", "getawaygoto_set_check_deal", "", "", null);
            }
        }
        // Each putXIfChanged call writes a field only when it differs from the cached value and
        // returns whether it did. Because |= does not short-circuit, every field is still written
        // even after one has changed.
        AVInstallation currentInstallation = AVInstallation.getCurrentInstallation();
        boolean needSend = false;
        needSend |= putStringIfChanged(currentInstallation, "build_type", "getaway");
        needSend |= putStringIfChanged(currentInstallation, "manufacturer", Build.MANUFACTURER);
        needSend |= putStringIfChanged(currentInstallation, "brand", Build.BRAND);
        needSend |= putStringIfChanged(currentInstallation, "fingerprint", Build.FINGERPRINT);
        needSend |= putStringIfChanged(currentInstallation, "modelString", Build.MODEL);
        // Device identifiers are compared and written only outside the PrivacyGuard new-user
        // window; inside it, those fields keep whatever the cached installation holds.
        if (!PrivacyGuard.isInNewUserWindow()) {
            needSend |= putStringIfChanged(currentInstallation, "imei", ImeiProvider.getImei());
            needSend |= putStringIfChanged(currentInstallation, "imei1", ImeiProvider.getImei1());
            needSend |= putStringIfChanged(currentInstallation, "imei2", ImeiProvider.getImei2());
            needSend |= putStringIfChanged(currentInstallation, "androidId", ImeiProvider.getAndroidId());
            needSend |= putStringIfChanged(currentInstallation, "meid", ImeiProvider.getMeid());
            needSend |= putStringIfChanged(currentInstallation, "meid1", ImeiProvider.getMeid1());
            needSend |= putStringIfChanged(currentInstallation, "meid2", ImeiProvider.getMeid2());
            needSend |= putStringIfChanged(currentInstallation, "ssn", ImeiProvider.getSerialNumber());
            needSend |= putStringIfChanged(currentInstallation, "imsi", ImeiProvider.getDeviceId());
        }
        // Reads the OAID only while none is cached and persists a non-empty result so startPush
        // can restore it. An empty read leaves oaid empty, and it is compared as such below.
        if (TextUtils.isEmpty(oaid)) {
            String readOaid = OaidProvider2.getOaid();
            if (!TextUtils.isEmpty(readOaid)) {
                oaid = readOaid;
                PreferenceUtil.putString("last_oaid", readOaid);
            }
        }
        needSend |= putStringIfChanged(currentInstallation, "oaid", oaid);
        CurrentUser currentUser = CurrentUser.loadCurrentUser();
        // When signed out, putUserIfChanged reports a change on every pass, so needSend is true
        // and the one-day skip never applies.
        needSend |= putUserIfChanged(currentInstallation, "user", currentUser);
        needSend |= putIntIfChanged(currentInstallation, "version_code", 600100100);
        // Plain-string copy of the user's objectId, or null when signed out; scheduleUpload
        // compares this field to detect an identity change.
        needSend |= putStringIfChanged(currentInstallation, "userId", currentUser == null ? null : currentUser.getObjectId());
        // Each preference flag defaults to true when it has never been set.
        needSend |= putBooleanIfChanged(currentInstallation, "monitor_tag_push_to_use_pomo", PreferenceUtil.getBoolean("monitor_tag_push_to_use_pomo", true));
        needSend |= putBooleanIfChanged(currentInstallation, "monitor_tag_push_to_use_punish_morning", PreferenceUtil.getBoolean("monitor_tag_push_to_use_punish_morning", true));
        needSend |= putBooleanIfChanged(currentInstallation, "monitor_tag_push_to_use_punish_noon", PreferenceUtil.getBoolean("monitor_tag_push_to_use_punish_noon", true));
        needSend |= putBooleanIfChanged(currentInstallation, "monitor_tag_push_to_use_sleep", PreferenceUtil.getBoolean("monitor_tag_push_to_use_sleep", true));
        needSend |= putBooleanIfChanged(currentInstallation, "use_dayly_report", PreferenceUtil.getBoolean("use_dayly_report", true));
        needSend |= putBooleanIfChanged(currentInstallation, "monitor_tag_push_to_use_weekly", PreferenceUtil.getBoolean("monitor_tag_push_to_use_weekly", true));
        needSend |= putBooleanIfChanged(currentInstallation, "auto_check_permission", PreferenceUtil.getBoolean("auto_check_permission", true));
        needSend |= putStringIfChanged(currentInstallation, "downloadChannel", ChannelNames.getChannel(GetAwayApplication.getInstance()));

        // Skips when no field changed and the last save is under a day old (86,400,000 ms).
        // Example: a save 3 hours ago with unchanged fields returns here, while at 25 hours the
        // pass continues and saves anyway.
        if (!needSend && TimeUtil.now() - lastUploadTime < 1000 * 60 * 60 * 24) {
            // 任何属性没修改过且刚更新过，不必继续
            return;
        }

        // Placed after the skip, so passes that return early never call tryAcquire.
        if (!throttle.tryAcquire(SystemClock.elapsedRealtime())) {
            return;
        }

        // The time is recorded before the result arrives; onError rewinds it if the save fails.
        lastUploadTime = TimeUtil.now();
        // With the deal flag on and nothing changed, update_millis gets the new time, so the
        // unchanged record still carries a new value.
        if (!needSend && PreferenceUtil.getBoolean("both_tag_make_deal_enable", false)) {
            currentInstallation.put("update_millis", lastUploadTime);
        }
        currentInstallation.saveInBackground()
                .subscribe(RxSchedulers.observerOf(new ReactiveObserver<AVObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        long nowMillis = SystemClock.elapsedRealtime();
                        int errorCode = (e instanceof AVException ? ((AVException) e).getCode() : 1);
                        // The retry delay comes from the throttle, given the cloud error code or 1
                        // for any other throwable. The earlier retry is removed before posting, so
                        // only the latest one stays queued.
                        long delay = getUploadThrottle().computeDelay(nowMillis, errorCode);
                        HandlerUtil.removeCallbacks(getUploadRunnable());
                        HandlerUtil.postDelayed(getUploadRunnable(), delay);
                        // Rewinds the time to one day and one minute ago, so the next pass is not
                        // stopped by the one-day skip. Example: at time T it becomes T −
                        // 86,460,000.
                        lastUploadTime = TimeUtil.now() - 1000 * 60 * 60 * 24 - 60 * 1000;
                        syncPending = true;
                        // Waiters from getPushTokenWithTimeout receive the failure.
                        getTokenResultSubject().onNext(Notification.createOnError(e));
                        if (e instanceof AVException) {
                            if (PreferenceUtil.getBoolean("both_tag_make_deal_enable", false) && isForceUpload()) {
                                ToastUtil.showError(R.string.push_center_save_cloud_sync_time_error, e);
                            }
                            // On a 404 the cached installation file is deleted and a new pass is
                            // requested right away. The return skips the failure log, and a
                            // missing file directory ends the handling without a retry request
                            // beyond the one posted above.
                            if (((AVException) e).getCode() == 404) {
                                //删除本地安装缓存，重试。
                                String absolutePath = AppConfiguration.getImportantFileDir();
                                if (StringUtil.isEmpty(absolutePath)) {
                                    return;
                                }
                                // The file name is the simplified app id followed by
                                // "installation", inside the important-file directory.
                                File installationFile = new File(absolutePath, AVOSCloud.getSimplifiedAppId() + "installation");
                                PersistenceUtil.sharedInstance().deleteFile(installationFile);
                                PushCenter.setLastUploadTime(TimeUtil.now() - 1000 * 60 * 60 * 24 - 60 * 1000);
                                PushCenter.requestUpload();
                                return;
                            }
                        }
                        AppLog.debug("AVInstallation", GetAwayApplication.getInstance().getString(R.string.push_center_save_installation_failed, e.getMessage()));
                        if (e.getMessage() != null) {
                            e.getMessage().contains("A unique field was given a value that is already taken");
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Success and failure are exclusive in Rx, so after an error the force
                        // flag stays set for the retry.
                        setForceUpload(false);
                    }

                    @Override
                    public void onNext(AVObject cloudInstallation) {
                        // On success the throttle is reset, any pending retry is cancelled, the
                        // time is recorded and persisted, syncPending is cleared and the result is
                        // published.
                        getUploadThrottle().reset();
                        HandlerUtil.removeCallbacks(getUploadRunnable());
                        String objectId = AVInstallation.getCurrentInstallation().getInstallationId();
                        AppLog.debug("AVInstallation", GetAwayApplication.getInstance().getString(R.string.push_center_save_installation_success, objectId));
                        setLastUploadTime(TimeUtil.now());
                        // Same key that the static initializer, getEffectiveLastUploadTime and
                        // reportPushClick read.
                        PreferenceUtil.putLong("both_tag_last_record_upload_push_token", getLastUploadTime());
                        syncPending = false;
                        getTokenResultSubject().onNext(Notification.createOnNext(getEffectiveLastUploadTime()));
                    }
                }));
    }

    /**
     * Zeroes lastUploadTime and requests an upload, then completes with the next outcome on
     * tokenResultSubject. If none arrives within 30 seconds, for example because requestUpload
     * returned early when push is disabled or the app is not ready, it fails with a
     * TimeoutException.
     */
    public static Single<Long> getPushTokenWithTimeout(boolean forceUpload) {
        Single<Long> result = Single.create(emitter ->
                emitPushToken(forceUpload, emitter)
        );
        return result.timeout(30, TimeUnit.SECONDS);
    }

    /**
     * Subscribes to the subject before triggering the upload, so a fast result cannot be published
     * in between and missed. Disposing the emitter disposes that subscription, and a
     * RuntimeException from the trigger fails the emitter directly.
     */
    public static void emitPushToken(boolean forceUpload, Emitter<Long> emitter) throws Exception {
        Disposable disposable = tokenResultSubject.take(1).subscribe(
                n -> dispatchTokenResult(emitter, n),
                error -> emitter.onError(error));
        emitter.setDisposable(disposable);
        try {
            resetAndRequestUpload(forceUpload);
        } catch (RuntimeException e) {
            emitter.onError(e);
        }
    }

    /**
     * Turns a published Notification into success with its value or failure with its error.
     */
    public static void dispatchTokenResult(Emitter<Long> emitter, Notification<Long> notification) throws Exception {
        if (notification.isOnNext()) {
            emitter.onSuccess(notification.getValue());
        } else {
            emitter.onError(notification.getError());
        }
    }

    public static RetryBackoff getUploadThrottle() {
        return uploadThrottle;
    }

    public static Runnable getUploadRunnable() {
        return uploadRunnable;
    }

    public static long getLastUploadTime() {
        return lastUploadTime;
    }

    /**
     * Returns the value just stored, not the previous one.
     */
    public static long setLastUploadTime(long now) {
        lastUploadTime = now;
        return lastUploadTime;
    }

    public static Subject<Notification<Long>> getTokenResultSubject() {
        return tokenResultSubject;
    }

    public static boolean isForceUpload() {
        return forceUpload;
    }

    public static boolean setForceUpload(boolean forceUpload) {
        PushCenter.forceUpload = forceUpload;
        return PushCenter.forceUpload;
    }

    /**
     * Compares the cached int, and writes and reports a change only when it differs.
     */
    public static boolean putIntIfChanged(AVInstallation currentInstallation, String key, int value) {
        boolean updated = false;
        if (currentInstallation.getInt(key) != value) {
            updated = true;
            currentInstallation.put(key, value);
        }
        return updated;
    }

    /**
     * The stored value is compared by objectId only when it is an AVUser and a user is signed in.
     * Any other case, such as no stored user, a non-user value or being signed out, writes
     * currentUser and reports a change.
     */
    public static boolean putUserIfChanged(AVInstallation currentInstallation, String key, CurrentUser currentUser) {
        boolean userUpdated = false;
        Object localUser = currentInstallation.get(key);
        if (localUser instanceof AVUser && currentUser != null) {
            if (!TextUtils.equals(((AVUser) localUser).getObjectId(), currentUser.getObjectId())) {
                userUpdated = true;
                currentInstallation.put(key, currentUser);
            }
        } else {
            userUpdated = true;
            currentInstallation.put(key, currentUser);
        }

        return userUpdated;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null value against an absent field is not a
     * change.
     */
    public static boolean putStringIfChanged(AVInstallation currentInstallation, String key, String value) {
        boolean updated = false;
        if (!TextUtils.equals(currentInstallation.getString(key), value)) {
            updated = true;
            currentInstallation.put(key, value);
        }
        return updated;
    }

    /**
     * Same write-on-difference rule as the int and string variants.
     */
    public static boolean putBooleanIfChanged(AVInstallation currentInstallation, String key, boolean value) {
        boolean needSend = false;
        if (currentInstallation.getBoolean(key) != value) {
            needSend = true;
            currentInstallation.put(key, value);
        }
        return needSend;
    }

    /**
     * Set on the first eligible call, so connectHuaweiPush tries at most once per process.
     */
    public static boolean hmsConnected;

    public static void connectHuaweiPush(Activity activity) {
        if (AppConfig.pushDisabled) {
            return;
        }
        // hmsConnected is set before the device-type check below, so those devices also stop
        // calling again.
        if (!AppState.isHuawei || hmsConnected) {
            return;
        }
        hmsConnected = true;
        // Uses the same device rule as the registerHuaweiPush call in startPush, skipping devices
        // that have the Honor flag without the Magic OS flag.
        if (AppState.isHonor && !AppState.isHonorMagicOs) {
            return;
        }
        AVMixPushManager.connectHMS(activity);
    }

    public static Looper getPushTokenLooper() {
        return pushTokenThread.getLooper();
    }

    /**
     * Returns the stored time unchanged when it is 0 or less, or when no installation is cached.
     * Otherwise it combines the stored time with the installation's updatedAt through
     * TimeWindowUtil.elapsedSince.
     */
    public static long getEffectiveLastUploadTime() {
        long stored = PreferenceUtil.getLong("both_tag_last_record_upload_push_token", 0);
        if (stored <= 0) {
            return stored;
        }
        AVInstallation installation = AVInstallation.getCurrentInstallation();
        if (installation == null) {
            return stored;
        }

        return TimeWindowUtil.elapsedSince(stored, installation.getUpdatedAt());
    }

    /**
     * Reports how long ago the last upload was stored as a non-fatal error. With no stored value
     * the default is now, so the distance is 0. Example: a time stored 90 minutes ago gives dis =
     * 5,400,000 and a label built from 90 minutes.
     */
    public static void reportPushClick() {
        long nowInMills = TimeUtil.now();
        long lastUpdateInMills = PreferenceUtil.getLong("both_tag_last_record_upload_push_token", nowInMills);
        long dis = nowInMills - lastUpdateInMills;
        String s = TimeUtil.formatMinuteLabel((int) (dis / 60000));
        GetAwayApplication.getInstance().reportError(new RuntimeException("handlePushClick with distance =" + dis + ", dis = " + s));
    }

    /**
     * Cancels any delayed scheduled task, so a direct request replaces it, then posts one
     * uploadInstallation. Calls made before that task starts fold into it through uploadQueued.
     */
    public static void requestUpload() {
        if (pushTokenHandler != null) {
            pushTokenHandler.removeCallbacks(scheduledUploadTask);
        }
        uploadScheduled.set(false);
        if (!GetAwayApplication.appReady) {
            return;
        }
        if (AppConfig.pushDisabled) {
            return;
        }
        if (LeanCloudUtil.USE_DEBUG_USER) {
            return;
        }
        // Only the caller that flips the flag from false to true posts; the others return.
        if (!uploadQueued.compareAndSet(false, true)) {
            return;
        }
        // No delay in long-connection mode; otherwise requests within 5 seconds share one pass.
        int delay = (AppConfig.longConnection ? 0 : 5000);
        // postDelayed returns false when the looper is quitting; resetting the flag keeps later
        // requests from being blocked forever.
        if (!pushTokenHandler.postDelayed(PushCenter::uploadInstallation, delay)) {
            uploadQueued.set(false);
        }
    }

    /**
     * Picks an immediate or delayed upload. identityChanged is true when nothing was uploaded yet,
     * when there is no installation or objectId, or when its userId differs from the current user.
     * DelayUtils.resolveDelay combines that with the mode and the configured maximum delay.
     */
    public static void scheduleUpload() {
        if (pushTokenHandler == null) {
            return;
        }
        if (!GetAwayApplication.appReady) {
            return;
        }
        if (AppConfig.pushDisabled) {
            return;
        }
        if (LeanCloudUtil.USE_DEBUG_USER) {
            return;
        }

        AVObject currentInstallation = AVInstallation.getCurrentInstallation();
        CurrentUser currentUser = CurrentUser.loadCurrentUser();
        boolean identityChanged = lastUploadTime == 0
                || currentInstallation == null
                || TextUtils.isEmpty(currentInstallation.getObjectId())
                || !TextUtils.equals(currentInstallation.getString("userId"), currentUser == null ? null : currentUser.getObjectId());
        long configuredDelay = SettingConfig.parseSettingConfig()
                .getBackgroundUpload()
                .getInstallationRoutineMaxDelayMillis();
        long delay = DelayUtils.resolveDelay(AppConfig.longConnection, identityChanged,
                configuredDelay);

        // A zero delay goes straight to requestUpload and bypasses the scheduled flag.
        if (delay == 0) {
            requestUpload();
            return;
        }
        // Only one delayed task is kept; a later call keeps the existing, earlier deadline.
        if (!uploadScheduled.compareAndSet(false, true)) {
            return;
        }
        // Resets the flag when posting fails, so a later scheduleUpload can try again.
        if (!pushTokenHandler.postDelayed(scheduledUploadTask, delay)) {
            uploadScheduled.set(false);
        }
    }

    /**
     * Zeroing the time removes the one-day skip, so the pass saves if the throttle allows.
     */
    public static void resetAndRequestUpload(boolean forceUpload) {
        lastUploadTime = 0;
        setForceUpload(forceUpload);
        requestUpload();
    }

    /**
     * Registers each push channel the device qualifies for. registerOppoPush is called on every
     * device, and registerMeizuPush needs API 17 or higher.
     */
    public static void startPush() {
        AppLog.log("PushCenter startPush");
        if (AppConfig.pushDisabled) {
            return;
        }
        if (AppState.isHuawei) {
            if (!AppState.isHonor || AppState.isHonorMagicOs) {
                registerHuaweiPush();
            }
        }
        if (AppState.isXiaomi) {
            registerXiaomiPush();
        }

        if (AVMixPushManager.isSupportVIVOPush(GetAwayApplication.getInstance())) {
            registerVivoPush();
        }
        registerOppoPush();
        if (AppState.isMeizu && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            registerMeizuPush();
        }
        // The stored OAID is loaded first, so oaid keeps the last known value when the fresh read
        // is empty.
        oaid = PreferenceUtil.getString("last_oaid", "");
        String readOaid = OaidProvider2.getOaid();
        if (!TextUtils.isEmpty(readOaid)) {
            oaid = readOaid;
            PreferenceUtil.putString("last_oaid", readOaid);
        }
        // Called last, so an upload it triggers already sees the restored oaid.
        initPushService();
    }

    public static void registerHuaweiPush() {
        AVMixPushManager.registerHMSPush(GetAwayApplication.getInstance(), "", HuaweiPushReceiver.class);
    }

    public static void registerXiaomiPush() {
        AVMixPushManager.registerXiaomiPush(GetAwayApplication.getInstance(),
                GetAwayApplication.getInstance().getString(R.string.xiaomi_push_app_id),
                GetAwayApplication.getInstance().getString(R.string.xiaomi_push_app_key),
                "",
                GetAwayPushReceive.class);
    }

    public static void registerVivoPush() {
        AVMixPushManager.registerVIVOPush(GetAwayApplication.getInstance(),
                "");
        // Only logs whether enabling succeeded; the outcome does not change anything here.
        AVMixPushManager.turnOnVIVOPush(new AVCallback<Boolean>() {
            @Override
            public void internalDone0(Boolean aBoolean, AVException e) {
                if (null != e) {
                    System.out.println("failed to turn on vivo push. cause:");
                    e.printStackTrace();
                } else {
                    System.out.println("succeed to turn on vivo push.");
                }
            }
        });

    }

    public static void registerOppoPush() {
        AVMixPushManager.registerOppoPush(GetAwayApplication.getInstance(),
                GetAwayApplication.getInstance().getString(R.string.oppo_push_app_key),
                GetAwayApplication.getInstance().getString(R.string.oppo_push_app_secret),
                "",
                new AVOPPOPushAdapter());

    }

    public static void registerMeizuPush() {
        AVMixPushManager.registerFlymePush(GetAwayApplication.getInstance(),
                GetAwayApplication.getInstance().getString(R.string.meizu_push_id),
                GetAwayApplication.getInstance().getString(R.string.meizu_push_key),
                "",
                GetAwayPushReceive.class);
    }

    /**
     * Connectivity is watched in both modes. Without a long connection, this only schedules an
     * upload. With one, it configures PushService, requests an upload, listens to the websocket
     * and starts the periodic status report.
     */
    public static void initPushService() {
        subscribeConnectivity();
        if (!AppConfig.longConnection) {
            scheduleUpload();
            return;
        }
        PushService.setDefaultChannelId(GetAwayApplication.getInstance(), "getaway_other");
        PushService.setDefaultPushCallback(GetAwayApplication.getInstance(), PushAutoRemoveActivity.class);
        PushService.setAutoWakeUp(true);
        requestUpload();
        if (AppConfig.longConnection) {
            AVConnectionManager.getInstance().subscribeDefaultConnectionListener("1008610080", new AVConnectionListener() {
                @Override
                public void onWebSocketClose() {
                    // Each close reports the client offline and restarts the connection on the
                    // HandlerUtil thread.
                    reportOnlineStatus(false);
                    AppLog.log("AVConnectionManager onWebSocketClose");
                    HandlerUtil.post(() -> restartConnection());
                }

                @Override
                public void onWebSocketOpen() {
                    reportOnlineStatus(true);
                }

                @Override
                public void onError(Integer integer, Messages.ErrorCommand errorCommand) {
                }

                @Override
                public void onMessageArriving(String path, Integer timer, Messages.GenericCommand genericCommand) {
                }

                // Cancels a pending restore, stops PushService, resets the connection and restores
                // the default push callback one second later.
                private void restartConnection() {
                    HandlerUtil.removeCallbacks(restorePushCallback);
                    Intent intent = new Intent(GetAwayApplication.getInstance(), PushService.class);
                    GetAwayApplication.getInstance().stopService(intent);
                    AVConnectionManager.getInstance().resetConnection();
                    HandlerUtil.postDelayed(restorePushCallback, 1000);
                }
            });

            scheduleConnectionReport();
        }

    }

    /**
     * Re-registers the default push callback; it does nothing if long connection is off when it
     * runs.
     */
    public static Runnable restorePushCallback = new Runnable() {
        @Override
        public void run() {
            if (!AppConfig.longConnection) {
                return;
            }
            PushService.setDefaultPushCallback(GetAwayApplication.getInstance(), PushAutoRemoveActivity.class);
        }
    };

    /**
     * Posts the status task once, 60 seconds later; the cycle continues only because
     * reportOnlineStatus posts it again.
     */
    public static void scheduleConnectionReport() {
        HandlerUtil.postDelayed(reportConnectionStatusTask, 60 * 1000);
    }

    /**
     * Failures are logged, so a connection-manager exception does not escape the handler.
     */
    public static Runnable reportConnectionStatusTask = new Runnable() {
        @Override
        public void run() {
            try {
                AVConnectionManager connectionManager = AVConnectionManager.getInstance();
                boolean isConnected = connectionManager.isConnectionEstablished();
                reportOnlineStatus(isConnected);
            } catch (Exception e) {
                AppLog.debug("PushCenter", GetAwayApplication.getInstance().getString(R.string.push_center_report_connection_status_failed, e.getMessage()));
            }
        }
    };

    // 上报用户在线状态到 Parent 服务器
    public static void reportOnlineStatus(boolean online) {
        // In parent mode a sync replaces the report, and the status task is not posted again, so
        // the 60-second cycle stops.
        if (!AppConfig.longConnection || !GetAwayApplication.getInstance().isReady()) {
            return;
        }
        if (ParentSyncManager.isParentModeEnabled()) {
            ParentSyncManager.triggerSync();
            return;
        }

        // Removes the pending task before posting again, so only one status report stays queued.
        HandlerUtil.removeCallbacks(reportConnectionStatusTask);
        scheduleConnectionReport();

        // The request runs on the io scheduler. The Callable returns "" on every path and logs
        // every Exception, so the empty observer does not receive those failures.
        Observable.fromCallable(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        try {
                            CurrentUser currentUser = CurrentUser.loadCurrentUser();
                            if (currentUser == null) {
                                AppLog.debug("PushCenter", GetAwayApplication.getInstance().getString(R.string.push_center_current_user_empty));
                                return "";
                            }

                            String userId = currentUser.getObjectId();
                            if (TextUtils.isEmpty(userId)) {
                                AppLog.debug("PushCenter", GetAwayApplication.getInstance().getString(R.string.push_center_user_id_empty));
                                return "";
                            }

                            Identity session = ParentSyncManager.currentSessionOrNull();
                            // Sends only when a parent session exists and its parentIdentity
                            // equals this user's objectId.
                            if (session == null || !session.parentIdentity.equals(userId)) {
                                return "";
                            }

                            OkHttpClient client = HttpClients.getClient();

                            // addEncoded sends names and values exactly as given, without
                            // URL-encoding them.
                            FormBody.Builder requestBody = new FormBody.Builder()
                                    .addEncoded("child_id", userId)
                                    .addEncoded("app_type", VipManager.getAppType())
                                    .addEncoded("online", String.valueOf(online))
                                    .addEncoded("device_entitlement_revision", String.valueOf(PrefsStore.getLong("deviceEntitlementRevision", 0)))
                                    .addEncoded("pause", String.valueOf(PrefsStore.getBoolean("parent_control_pause", false)));

                            Request request = ParentSyncManager.addAuthHeaders(new Request.Builder(), session)
                                    .url("https://service.example" + "/device/child/online")
                                    .post(requestBody.build())
                                    .build();

                            // try-with-resources closes the response body on both outcomes.
                            try (Response response = client.newCall(request).execute()) {
                                if (response.isSuccessful()) {
                                    AppLog.debug("PushCenter", GetAwayApplication.getInstance().getString(R.string.push_center_report_connection_status_success, online));
                                } else {
                                    AppLog.debug("PushCenter", GetAwayApplication.getInstance().getString(R.string.push_center_report_connection_status_response_failed, response.code()));
                                }
                            }
                        } catch (IOException e) {
                            AppLog.debug("PushCenter", GetAwayApplication.getInstance().getString(R.string.push_center_report_connection_status_network_error, e.getMessage()));
                        } catch (Exception e) {
                            AppLog.debug("PushCenter", GetAwayApplication.getInstance().getString(R.string.push_center_report_connection_status_exception, e.getMessage()));
                        }
                        return "";
                    }
                })
                .subscribeOn(RxSchedulers.io())
                .subscribe(RxSchedulers.emptyObserver());
    }

    /**
     * Synchronized, so concurrent callers end up with one live subscription; a disposed one is
     * replaced.
     */
    public static synchronized void subscribeConnectivity() {
        Disposable disposable = connectivitySubscription;
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        // Each connectivity event is mapped to a fresh isNetworkConnected reading and passed
        // through RetryBackoff.awaitTrue before onConnectivityChanged runs.
        connectivitySubscription = RetryBackoff.awaitTrue(ConnectivityReceiver.getConnectedObservable().map(
                        PushCenter::checkConnectivity))
                .subscribe(PushCenter::onConnectivityChanged,
                        PushCenter::reportConnectivityError);
    }

    /**
     * Ignores the event value and reads the current state instead.
     */
    public static Boolean checkConnectivity(Boolean ignored) throws Exception {
        return ConnectivityReceiver.isNetworkConnected();
    }

    public static void reportConnectivityError(Throwable throwable) throws Exception {
        GetAwayApplication.getInstance().reportError(throwable);
    }

    /**
     * Ignores the value passed in; it resends only while a failed save is still pending.
     */
    public static void onConnectivityChanged(Boolean isConnected) throws Exception {
        if (syncPending) {
            requestUpload();
        }
    }

    /**
     * With a long connection, a dropped link re-posts the push-callback restore right away,
     * replacing any pending one. Otherwise, unless push is disabled, a pending failed save is
     * retried only when smsValid is true.
     */
    public static void checkConnectionState(boolean smsValid) {
        if (AppConfig.longConnection) {
            AVConnectionManager connectionManager = AVConnectionManager.getInstance();
            boolean isConnected = connectionManager.isConnectionEstablished();
            if (!isConnected) {
                HandlerUtil.removeCallbacks(restorePushCallback);
                HandlerUtil.post(restorePushCallback);
            }
        } else {
            if (AppConfig.pushDisabled) {
                return;
            }
            if (smsValid && syncPending) {
                requestUpload();
            }
        }
    }
}
