/*
 * Keeps the user's point balance and point settings in a cloud-backed record and pushes changes to
 * a server upload endpoint. The static save* helpers write into one shared pending instance and
 * queue a delayed upload on the main looper; a getInstance call that finds a pending instance
 * cancels the queued upload, so changes made within 500 ms merge into one. uploadPendingChanges
 * detaches that instance and either tries an automatic deposit refund with points first or uploads
 * directly through scheduleUpload and doUploadPoints. Local point state and upload bookkeeping are
 * read and changed through JsonSyncHandler inside PreferenceUtil.getObject, under the
 * PointsManager class lock, and the upload and initial-sync paths re-check that the logged-in user
 * and linked record id are unchanged before touching that state.
 */
package app.core;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.leancloud.AVQuery;
import cn.leancloud.AVUser;
import cn.leancloud.annotation.AVClassName;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.LeanCloudUtil;
import com.pl.getaway.component.Activity.user.deal.DealDialogHelper;
import com.pl.getaway.component.Activity.user.deal.DealPaymentActivity;
import com.pl.getaway.component.Activity.user.deal.DealToRefundActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.DealPaymentSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.handler.TimeSyncHandler;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import g.CurrentUser;

@AVClassName("PointSaver")
public class PointsSaver extends UserBoundObject {
    /**
     * The pending instance the setters write into; it is non-null from the first save* call until
     * uploadPendingChanges detaches it, and it is read and swapped only while holding lock.
     */
    public static volatile PointsSaver instance = null;
    public static final Object lock = new Object();

    /**
     * Each save* helper follows one pattern: getInstance (which cancels any queued upload), set
     * one field, then saveInBackgroundNew to queue again, so helpers called back to back end in a
     * single upload that carries every field they set.
     */
    public static void savePoints(final int point) {
        PointsSaver pointsSaver = getInstance();
        pointsSaver.setPoint(point);
        pointsSaver.saveInBackgroundNew();
    }

    public static void saveLockedPoints(final int lockedPoint) {
        PointsSaver pointsSaver = getInstance();
        pointsSaver.setLockedPoint(lockedPoint);
        pointsSaver.saveInBackgroundNew();
    }

    public static void saveMaxUnlockedPoints(final int maxUnlockedPoints) {
        PointsSaver pointsSaver = getInstance();
        pointsSaver.setMaxUnlockedPoints(maxUnlockedPoints);
        pointsSaver.saveInBackgroundNew();
    }

    /**
     * The sign-in time only moves forward: with 1000 stored and 900 passed, neither the record nor
     * the preference changes, but the reward is still set and saved.
     */
    public static void saveSigninReward(final int signinReward, long lastSigninTime) {
        PointsSaver pointsSaver = getInstance();
        pointsSaver.setSigninReward(signinReward);
        if (PreferenceUtil.getLong("last_signin_millis", 0L) < lastSigninTime) {
            pointsSaver.setLastSigninMillis(lastSigninTime);
            PreferenceUtil.putLong("last_signin_millis", lastSigninTime);
        }
        pointsSaver.saveInBackgroundNew();
    }

    public static void saveSkipCost(int skipPointCost) {
        PointsSaver pointsSaver = getInstance();
        pointsSaver.setSkipCost(skipPointCost);
        pointsSaver.saveInBackgroundNew();
    }

    /**
     * Returns the pending instance, creating it if none exists; when one already exists, the
     * queued delayed upload is removed so the caller's change can be queued again with a fresh 500
     * ms delay.
     */
    public static PointsSaver getInstance() {
        synchronized (lock) {
            if (instance != null) {
                handler.removeCallbacksAndMessages(null);
            } else {
                instance = new PointsSaver();
            }
            return instance;
        }
    }

    /**
     * Main-looper handler used for the delayed upload; getInstance clears every callback and
     * message on it, so anything else posted here would be cleared as well.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs on the main looper 500 ms after the last queued save and sends whatever the detached
     * instance has accumulated.
     */
    private void uploadPendingChanges() {
        final PointsSaver pendingSaver;
        synchronized (lock) {
            // Another run already took the instance, so there is nothing left to send.
            if (instance == null)
                return;
            pendingSaver = instance;
            // Clearing the shared slot before uploading means setters called during the upload
            // build a new instance and queue their own upload instead of changing the one being
            // sent.
            instance = null;
        }
        final CurrentUser leanCloudUser = CurrentUser.loadCurrentUser();
        if (leanCloudUser != null && !TextUtils.isEmpty(getSaverIdFromUser(leanCloudUser))) {
            // With auto-refund switched on, the privilege granted and a logged-in user, deals are
            // fetched first (refreshed from the server when an earlier refund flagged it) and
            // refundOrUpload chooses between refunding with points and a plain upload.
            if (PreferenceUtil.getBoolean("main_tag_auto_refund_deal_when_enough_point", false) && VipManager.getInstance().canUsePrivilege(com.pl.getaway.component.Activity.vip.VipDialogHelper.VipFunction.other_auto_refund_deal) && AVUser.currentUser() != null) {
                DealPaymentSaver.getDeals(PreferenceUtil.getBoolean("main_tag_need_to_refresh_deal_because_of_refund", false)).map(deals -> selectRefundDeal(deals))
                        .compose(RxSchedulers.querySchedulers())
                        .subscribe(RxSchedulers.nextObserver(deal -> refundOrUpload(pendingSaver, leanCloudUser, deal)));
            } else {
                scheduleUpload(pendingSaver, leanCloudUser, true)
                        .compose(RxSchedulers.ioSchedulers())
                        .subscribe(RxSchedulers.emptyObserver());
            }
        } else {
            // Without a current user or a linked record id, the full local-to-cloud path runs
            // instead, which links or creates the record; its outcome is ignored.
            if (AppLog.isFileLogEnabled())
                AppLog.error("raw_upload_point", "user==null");
            saveSettingFromLocalToCloud(new RefetchCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    private String uploadAsync(PointsSaver pointsSaverCopy, CurrentUser leanCloudUserCopy, boolean uploadSigninData) throws Exception {
        return PreferenceUtil.getCallable(() -> doUploadPointsAsync(pointsSaverCopy, leanCloudUserCopy, uploadSigninData));
    }

    /**
     * Shared client for the point upload: 10 s to connect, 40 s to read or write, and redirects
     * are not followed, so a 3xx reply counts as a failed upload.
     */
    public static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(40, TimeUnit.SECONDS)
            .writeTimeout(40, TimeUnit.SECONDS)
            .followRedirects(false)
            .followSslRedirects(false)
            .build();

    private String doUploadPointsAsync(PointsSaver pointsSaverCopy, CurrentUser leanCloudUserCopy, boolean uploadSigninData) throws Exception {
        return doUploadPoints(pointsSaverCopy, leanCloudUserCopy, uploadSigninData);
    }

    /**
     * Sends one upload operation and applies the server's answer to local state; any failure is
     * thrown as an exception, which reaches the Single built by scheduleUpload.
     */
    public final String doUploadPoints(
            PointsSaver pointsSaverCopy,
            CurrentUser leanCloudUserCopy,
            boolean uploadSigninData) throws Exception {
        String userObjectId = leanCloudUserCopy.getObjectId();
        String pointObjectId = getSaverIdFromUser(leanCloudUserCopy);
        com.alibaba.fastjson.JSONObject snapshot = new com.alibaba.fastjson.JSONObject();
        Set<String> uploadFields = new HashSet<>();
        // Only settings keys that the record holds from the server or has pending local changes
        // for are sent; a field never set is left out rather than sent as zero.
        uploadFields.addAll(pointsSaverCopy.getServerData().keySet());
        uploadFields.addAll(pointsSaverCopy.operations.keySet());
        // Point balances are not in this list; the values actually sent are those of the operation
        // that buildOperation builds from this snapshot and the local state.
        for (String key : new String[]{"max_unlocked_points", "signin_reward", "last_signin_millis", "skip_cost"}) {
            if (uploadFields.contains(key)
                    && (!"last_signin_millis".equals(key) || uploadSigninData)) {
                // last_signin_millis is a long timestamp; the other three are ints widened to
                // long, so every snapshot value is a long.
                snapshot.put(key, "last_signin_millis".equals(key)
                        ? pointsSaverCopy.getLong(key) : (long) pointsSaverCopy.getInt(key));
            }
        }
        com.alibaba.fastjson.JSONObject operation;
        // The operation is built under the PointsManager lock so it cannot interleave with other
        // point-state changes; it supplies operation_id, optionally previous_operation_id, and the
        // values to send.
        synchronized (PointsManager.class) {
            operation = PreferenceUtil.getObject(local -> buildOperation(
                    userObjectId, pointObjectId, snapshot, local));
        }
        okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder()
                .add("user", userObjectId)
                .add("pointId", pointObjectId)
                .add("operation_id", operation.getString("operation_id"))
                .add("app_type", VipManager.getAppType());
        if (operation.containsKey("previous_operation_id"))
            builder.add("previous_operation_id", operation.getString("previous_operation_id"));
        com.alibaba.fastjson.JSONObject values = operation.getJSONObject("values");
        // The checksum covers the sent values: the sum starts from this fixed constant and adds
        // each value (values 50 and 5 add 55 to it), then the decimal string of the total is
        // hashed.
        long sum = 10086;
        for (String key : values.keySet()) {
            long value = values.getLongValue(key);
            sum += value;
            builder.add(key, Long.toString(value));
        }
        builder.add("checksum", ChecksumUtil.hash(Long.toString(sum)));
        String sessionToken = leanCloudUserCopy.getSessionToken();
        if (TextUtils.isEmpty(sessionToken)) {
            // Never drain a pending operation without a valid owner token.
            throw new IOException("Point upload requires a valid login; original operation retained");
        }
        Request request = new Request.Builder()
                .url(GetAwayApplication.getInstance().getString(R.string.app_server_url) + "uploadPoint.php")
                .header("X-Parse-Session-Token", sessionToken)
                .header("User-Agent", HttpClients.getInstance().getUserAgent())
                .post(builder.build()).build();
        try (Response response = httpClient.newCall(request).execute()) {
            // A non-2xx status or missing body ends the attempt here; try-with-resources still
            // closes the response.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("Point upload failed: HTTP " + response.code());
            }
            com.alibaba.fastjson.JSONObject result = com.alibaba.fastjson.JSON.parseObject(response.body().string());
            // The owner is checked again after the network call because the user can log out or
            // switch while the request is in flight, and the result must not be applied to another
            // account's local state.
            synchronized (PointsManager.class) {
                CurrentUser current = CurrentUser.loadCurrentUser();
                if (current == null || !userObjectId.equals(current.getObjectId())
                        || !pointObjectId.equals(getSaverIdFromUser(current)))
                    throw new IOException("Point owner changed; original operation retained");
                // applyUploadResult decides whether the server accepted this operation and updates
                // local state; a false result throws, keeping the pending increments for a later
                // attempt.
                if (!(boolean) PreferenceUtil.getObject(local
                        -> isUploadAcknowledged(operation, result, local)))
                    throw new IOException("Point upload not acknowledged (code="
                            + result.getIntValue("code") + "); pending increments retained");
            }
        }
        // Written only after acknowledgement; uploadIfDue measures its 12-hour gap from this time.
        PreferenceUtil.putLong("both_tag_last_upload_point_saver_millis", TimeUtil.now());
        EventBus.getDefault().post(new EmptyHolder());
        // If the local state still belongs to the same owner, the current balance from
        // PointsManager is queued for another save through the usual 500 ms merge.
        if ((boolean) PreferenceUtil.getObject(local -> isOwnerMatching(
                userObjectId, pointObjectId, local))) {
            PointsSaver current = PointsSaver.getInstance();
            current.setPoint(PointsManager.getPoints());
            current.saveInBackgroundNew();
        }
        return "";
    }

    /**
     * This and the next two static helpers are the bodies passed to PreferenceUtil.getObject; each
     * hands the local JSON to JsonSyncHandler, and callers cast the returned Object.
     */
    public static Boolean isOwnerMatching(String userObjectId, String pointObjectId,
                                          com.alibaba.fastjson.JSONObject local) {
        return JsonSyncHandler.hasPointState(local, userObjectId, pointObjectId);
    }

    public static com.alibaba.fastjson.JSONObject buildOperation(String userObjectId,
                                                                 String pointObjectId,
                                                                 com.alibaba.fastjson.JSONObject values,
                                                                 com.alibaba.fastjson.JSONObject local) {
        return JsonSyncHandler.beginUpload(local, userObjectId, pointObjectId, values);
    }

    public static Boolean isUploadAcknowledged(com.alibaba.fastjson.JSONObject operation,
                                               com.alibaba.fastjson.JSONObject result,
                                               com.alibaba.fastjson.JSONObject local) {
        return JsonSyncHandler.applyUploadResult(local, operation, result);
    }

    /**
     * 积分足够时直接用积分退还押金，否则把当前积分上传到云端
     *
     * @param deal 最近一个可以退还的押金
     */
    private void refundOrUpload(PointsSaver pointsSaverCopy, CurrentUser leanCloudUserCopy, DealPaymentSaver deal) {
        // 自动退还押金
        boolean canRefundDeal = deal != null && !TextUtils.equals(deal.getAppid(), "fake_DealPaymentSaver");
        // The placeholder returned by selectLatestBreakDeal, recognised by its appid, means no
        // deal qualified, so control falls through to the plain upload.
        if (canRefundDeal) {
            // 需要退还的积分数目
            int refund_points = computeRefundPoints(deal);
            int points = PointsManager.getPoints();
            int uncostLockedPoints = PointsManager.getLockedPoints();
            // 如果积分数目足够，就直接退还押金
            boolean shouldRefundDeal = points + uncostLockedPoints >= refund_points;
            if (shouldRefundDeal) {
                // Locked points are spent first, capped at the refund: refund 6 with 10 locked
                // uses 6 locked and 0 normal; with 4 locked uses 4 locked and 2 normal; with -3
                // locked uses 0 locked and 6 normal.
                if (uncostLockedPoints >= refund_points) {
                    uncostLockedPoints = refund_points;
                } else if (uncostLockedPoints <= 0) {
                    uncostLockedPoints = 0;
                }
                // On failure the error is reported, a notification shown, and the deal list
                // flagged so the next getDeals call refreshes it.
                DealPaymentActivity.refundWithPoints(deal, PointsSaver.this, refund_points - uncostLockedPoints, uncostLockedPoints, () -> notifyRefundDone(), new ResultCallback3<Throwable>() {
                    @Override
                    public void onResult(Throwable e) {
                        GetAwayApplication.getInstance().reportException(new RuntimeException("refund error, " + e.getMessage(), e));
                        DealToRefundActivity.showRefundNotification(GetAwayApplication.getInstance().getString(R.string.point_saver_auto_redeem_error), false);
                        PreferenceUtil.putBoolean("main_tag_need_to_refresh_deal_because_of_refund", true);
                    }
                });
                // The refund branch ends here without calling scheduleUpload.
                return;
            }
        }
        scheduleUpload(pointsSaverCopy, leanCloudUserCopy, true)
                .compose(RxSchedulers.ioSchedulers())
                .subscribe(RxSchedulers.emptyObserver());
    }

    /**
     * Shows the success toast and flags the deal list so the next getDeals call passes true and
     * reloads it.
     */
    public static void notifyRefundDone() {
        ToastUtil.show(R.string.point_saver_auto_redeem_deposit);
        PreferenceUtil.putBoolean("main_tag_need_to_refresh_deal_because_of_refund", true);
    }

    public static DealPaymentSaver selectRefundDeal(List<DealPaymentSaver> deals) throws Exception {
        return selectLatestBreakDeal(deals);
    }

    /**
     * Builds the upload as a deferred Single: nothing runs until it is subscribed, on whatever
     * scheduler the caller composes. In debug-user mode or when this saver is disabled it succeeds
     * at once with an empty string and sends nothing.
     */
    public final Single<String> scheduleUpload(
            final PointsSaver pointsSaverCopy,
            final CurrentUser leanCloudUserCopy,
            final boolean uploadSigninData) {
        if (LeanCloudUtil.USE_DEBUG_USER || AppConfig.isSaverDisabled(this.getClass())) {
            return Single.just("");
        }
        return Single.fromCallable(() -> uploadAsync(pointsSaverCopy, leanCloudUserCopy, uploadSigninData));
    }

    @Override
    public String getSaverIdFromUser(CurrentUser leanCloudUser) {
        return leanCloudUser.getPointSaverId();
    }

    @Override
    public void setIdToUser(CurrentUser leanCloudUser) {
        leanCloudUser.setPointSaverId(getObjectId());
    }

    @Override
    public void loadAllLocalData() {
        int point = PreferenceUtil.getInt("both_tag_points", 0);
        // A stored zero leaves point unset, so an existing value on the object is not overwritten
        // with zero.
        if (point != 0)
            setPoint(point);
        setLockedPoint(PreferenceUtil.getInt("main_tag_locked_points", 0));
        setSkipCost(PreferenceUtil.getInt("monitor_tag_skippointcost", 50));
        setSigninReward(PreferenceUtil.getInt("main_tag_signin_reward", 5));
        setLastSigninMillis(PreferenceUtil.getLong("last_signin_millis", 0L));
        // -1 matches the default getMaxUnlockedPoints returns when the key is absent.
        setMaxUnlockedPoints(PreferenceUtil.getInt("main_tag_max_unlocked_points", -1));
    }

    @Override
    public void applyAllDataToLocal() {
        CurrentUser leanCloudUser = CurrentUser.loadCurrentUser();
        // 存储到本地
        if (leanCloudUser != null && getObjectId().equals(getSaverIdFromUser(leanCloudUser))) {
            PreferenceUtil.getObject(local -> putPointFields(leanCloudUser, local));
            PreferenceUtil.putInt("monitor_tag_skippointcost", getSkipCost());
            PreferenceUtil.putInt("main_tag_signin_reward", getSigninReward());
            PreferenceUtil.putLong("last_signin_millis", getLastSigninMillis());
            PreferenceUtil.putInt("main_tag_max_unlocked_points", getMaxUnlockedPoints());
        }
    }

    /**
     * Switches the local point state to this user and record, passing this object's balances.
     */
    private Object putPointFields(CurrentUser user, com.alibaba.fastjson.JSONObject local) {
        JsonSyncHandler.switchAccount(local, user.getObjectId(), getObjectId(),
                getPoint(), getLockedPoint());
        // Balances are copied into both the current and the last-cloud keys only when there is no
        // saved state for this user and record and no bootstrap marker for the user; otherwise the
        // existing local values stay.
        if (!JsonSyncHandler.hasPointState(local, user.getObjectId(), getObjectId())
                && !JsonSyncHandler.hasBootstrap(local, user.getObjectId())) {
            local.put("both_tag_points", getPoint());
            local.put("last_cloud_point", getPoint());
            local.put("main_tag_locked_points", getLockedPoint());
            local.put("last_cloud_lock_point", getLockedPoint());
        }
        // Returns null only because getObject expects a value.
        return null;
    }

    /**
     * 积分足够退还最近一笔可退押金时，把当前积分上传到云端
     */
    public static void uploadIfDue() {
        boolean shouldAutoRefundDealWatchingComplete = PreferenceUtil.getBoolean("main_tag_auto_refund_deal_when_enough_point", false);
        boolean canAutoRefundDeal = shouldAutoRefundDealWatchingComplete
                && VipManager.getInstance().canUsePrivilege(com.pl.getaway.component.Activity.vip.VipDialogHelper.VipFunction.other_auto_refund_deal)
                && AVUser.currentUser() != null;
        if (canAutoRefundDeal) {
            // 间隔 12 小时
            boolean canAutoUpload = TimeUtil.now() - PreferenceUtil.getLong("both_tag_last_upload_point_saver_millis", 0L) >= 12 * 60 * 60 * 1000;
            if (canAutoUpload) {
                DealPaymentSaver.getDeals(PreferenceUtil.getBoolean("main_tag_need_to_refresh_deal_because_of_refund", false)).map(deals -> selectRefundDealForUpload(deals))
                        .compose(RxSchedulers.querySchedulers())
                        .subscribe(RxSchedulers.nextObserver((DealPaymentSaver deal) -> uploadIfEnough(deal)));
            }
        }
    }

    public static DealPaymentSaver selectRefundDealForUpload(List<DealPaymentSaver> deals) throws Exception {
        return selectLatestBreakDeal(deals);
    }

    // 自动把点数上传到云端
    public static void uploadIfEnough(DealPaymentSaver mostNeedToRefund) {
        boolean canRefundDeal = mostNeedToRefund != null && !TextUtils.equals(mostNeedToRefund.getAppid(), "fake_DealPaymentSaver");
        if (canRefundDeal) {
            // 需要退还的积分数目
            int refund_points = computeRefundPoints(mostNeedToRefund);
            // 如果积分数目足够，就上传当前积分
            boolean shouldRefundDeal = PointsManager.getPoints() + PointsManager.getLockedPoints() >= refund_points;
            if (shouldRefundDeal) {
                // Unlike refundOrUpload this only queues a save; the refund happens when
                // uploadPendingChanges runs with the same auto-refund conditions and fetches the
                // deals again.
                PointsSaver.getInstance().saveInBackgroundNew();
            }
        }
    }

    @Override
    public void saveInBackgroundNew() {
        if (LeanCloudUtil.USE_DEBUG_USER)
            return;
        if (AppConfig.isSaverDisabled(this.getClass())) {
            return;
        }
        // Outside the main process, a getType call on the provider URI only signals the main
        // process; its result is ignored and nothing is queued here.
        if (!GetAwayApplication.getInstance().isMainProcess()) {
            // 非主进程：通知主进程把积分保存到云端
            GetAwayApplication.getInstance().getContentResolver().getType(Uri.parse(BuildConfig.Get_AUTHOR + "/current_member_type/value_save_point_to_cloud"));
            return;
        }
        //延迟保存，多条合并
        handler.postDelayed(() -> uploadPendingChanges(), 500);
    }

    @Override
    public void saveSettingFromLocalToCloud(RefetchCallback refetchCallback) {
        if (LeanCloudUtil.USE_DEBUG_USER)
            return;
        if (AppConfig.isSaverDisabled(this.getClass())) {
            refetchCallback.onSuccess();
            return;
        }
        CurrentUser leanCloudUser = CurrentUser.loadCurrentUser();
        if (leanCloudUser == null) {
            refetchCallback.onError(new Exception(GetAwayApplication.getInstance().getString(R.string.point_saver_user_null)));
            return;
        }

        // if user has bind the pointSaver, then do update
        if (!TextUtils.isEmpty(getSaverIdFromUser(leanCloudUser))) {
            loadAllLocalData();
            // A bootstrap marker means a new zero-point record was created for this user, so the
            // initial sync runs, resetting local account state before uploading.
            if ((boolean) PreferenceUtil.getObject(local -> hasPendingChanges(leanCloudUser, local))) {
                saveOwnerAndNotify(leanCloudUser, refetchCallback);
            } else {
                // false keeps the sign-in time out of this routine upload.
                scheduleUpload(this, leanCloudUser, false)
                        .compose(RxSchedulers.ioSchedulers())
                        .subscribe(RxSchedulers.resultObserver(
                                result -> notifySaveSuccess(refetchCallback, result),
                                error -> notifySaveError(refetchCallback, error)
                        ));
            }
        } else {
            //  bind the pointSaver from cloud
            final AVQuery<PointsSaver> query = AVQuery.getQuery(PointsSaver.class);
            query.whereEqualTo("user", leanCloudUser);
            LeanCloudHelper.findAllInBackground(query, new SaverLookupCallback(
                    this, leanCloudUser, refetchCallback));
        }
    }

    /**
     * True when JsonSyncHandler holds a bootstrap marker for this user id; SaverLookupCallback
     * sets it when it creates a zero-point record.
     */
    public static Boolean hasPendingChanges(
            CurrentUser user, com.alibaba.fastjson.JSONObject local) {
        return JsonSyncHandler.hasBootstrap(local, user.getObjectId());
    }

    public static void notifySaveSuccess(RefetchCallback callback, String result) {
        callback.onSuccess();
    }

    public static void notifySaveError(RefetchCallback callback, Throwable error) {
        callback.onError(new Exception("points save error", error));
    }

    /**
     * Static entry used by the lookup callbacks to continue with the initial sync.
     */
    public static void saveLocalToCloud(PointsSaver pointsSaver, CurrentUser user, RefetchCallback callback) {
        pointsSaver.saveOwnerAndNotify(user, callback);
    }

    /**
     * Checks under the PointsManager lock that the user is still the current one, resets the local
     * account state to zero balances and a fresh cloud state, then uploads including the sign-in
     * time. Any thrown exception, including the owner check, reaches onError, and upload failures
     * are wrapped by notifyInitialSyncError.
     */
    public final void saveOwnerAndNotify(CurrentUser leanCloudUser, RefetchCallback refetchCallback) {
        try {
            synchronized (PointsManager.class) {
                CurrentUser current = CurrentUser.loadCurrentUser();
                if (current == null || !leanCloudUser.getObjectId().equals(current.getObjectId())) {
                    throw new IOException("Point owner changed");
                }
                PreferenceUtil.getObject(local -> resetLocalAccount(leanCloudUser, local));
            }
            scheduleUpload(this, leanCloudUser, true)
                    .compose(RxSchedulers.ioSchedulers())
                    .subscribe(RxSchedulers.resultObserver(
                            result -> notifyInitialSyncSuccess(refetchCallback, result),
                            error -> notifyInitialSyncError(refetchCallback, error)
                    ));
        } catch (Exception e) {
            refetchCallback.onError(e);
        }
    }

    private Object resetLocalAccount(CurrentUser user, com.alibaba.fastjson.JSONObject local) {
        JsonSyncHandler.switchAccount(local, user.getObjectId(), getSaverIdFromUser(user), 0, 0);
        JsonSyncHandler.resetCloudState(local);
        return null;
    }

    public static void notifyInitialSyncSuccess(RefetchCallback callback, String result) {
        callback.onSuccess();
    }

    public static void notifyInitialSyncError(RefetchCallback callback, Throwable error) {
        callback.onError(new Exception("Initial point synchronization failed", error));
    }

    /**
     * Setters only stage a value on the record; nothing is sent until saveInBackgroundNew or a
     * background save runs.
     */
    public void setLastSigninMillis(long lastSigninMillis) {
        put("last_signin_millis", lastSigninMillis);
    }

    public void setLockedPoint(int lockedPoint) {
        put("locked_point", lockedPoint);
    }

    public void setMaxUnlockedPoints(int maxUnlocked) {
        put("max_unlocked_points", maxUnlocked);
    }

    public void setPoint(int point) {
        put("point", point);
    }

    public void setSigninReward(int signinReward) {
        put("signin_reward", signinReward);
    }

    public void setSkipCost(int skipPointCost) {
        put("skip_cost", skipPointCost);
    }

    public long getLastSigninMillis() {
        return getLong("last_signin_millis");
    }

    public int getLockedPoint() {
        return getInt("locked_point");
    }

    /**
     * -1 stands for an absent key, matching the local default.
     */
    public int getMaxUnlockedPoints() {
        return has("max_unlocked_points") ? getInt("max_unlocked_points") : -1;
    }

    public int getPoint() {
        return getInt("point");
    }

    public int getSigninReward() {
        return getInt("signin_reward");
    }

    public int getSkipCost() {
        return getInt("skip_cost");
    }

    /**
     * Points needed to refund a deal: the fee times 0.2, truncated and at least 1, e.g. a fee of
     * 30 gives 6 and a fee of 4 gives 0.8, which becomes 1. It returns 0 when the deal is not
     * broken and either complete or past its effect-day end date by server time.
     */
    public static int computeRefundPoints(DealPaymentSaver deal) {
        int pointsFromCash = (int) (deal.getTotal_fee() * 0.2f);
        int refund_points = pointsFromCash > 0 ? pointsFromCash : 1;
        int consumptionDays = deal.getEffect_days();
        Calendar desirePayCalendar = Calendar.getInstance();
        desirePayCalendar.setTimeInMillis(deal.getRealPayTimeStamp());
        desirePayCalendar.add(Calendar.DATE, consumptionDays);
        // 未违约且已完成，或未违约且已到达成功日期时，不需要积分
        boolean noPointsNeeded = !deal.getAlready_break_deal() && deal.getAlready_complete()
                || !deal.getAlready_break_deal() && consumptionDays > 0
                && TimeUtil.daysBetweenStrings(TimeUtil.formatDate(TimeSyncHandler.getServerTimeMillis()), TimeUtil.formatDate(desirePayCalendar.getTimeInMillis())) <= 0L;
        return noPointsNeeded ? 0 : refund_points;
    }

    @NonNull
    public static DealPaymentSaver selectLatestBreakDeal(List<DealPaymentSaver> deals) {
        DealPaymentSaver mostNeedToRefund = new DealPaymentSaver();
        mostNeedToRefund.setAppid("fake_DealPaymentSaver");

        if (CollectionUtils.isEmpty(deals))
            return mostNeedToRefund;
        Iterator<DealPaymentSaver> iterator = deals.iterator();
        while (iterator.hasNext()) {
            DealPaymentSaver deal = iterator.next();
            // Deals that are not broken, or are complete, or have a refund in progress enter this
            // branch; of those, only unbroken, incomplete deals with no refund in progress go on
            // to the date check.
            if (!deal.getAlready_break_deal() || deal.getAlready_complete() || deal.getRefundingStatus() != 0) {
                if (deal.getAlready_break_deal() || deal.getAlready_complete() || deal.getRefundingStatus() != 0) {
                    continue;
                }
                int effectDays = deal.getEffect_days();
                Calendar successCalendar = Calendar.getInstance();
                successCalendar.setTimeInMillis(deal.getRealPayTimeStamp());
                successCalendar.add(Calendar.DATE, effectDays);
                // Such a deal qualifies only when it has positive effect days and its success date
                // (pay time plus effect days) has been reached by server time.
                if (!deal.getAlready_complete() && (effectDays <= 0
                        || TimeUtil.daysBetweenStrings(TimeUtil.formatDate(TimeSyncHandler.getServerTimeMillis()), TimeUtil.formatDate(successCalendar.getTimeInMillis())) > 0L))
                    continue;
            } else {
                String break_deal_date = deal.getBreak_deal_date();
                // The break date is read as eight digits, year, month and day, and rewritten with
                // dashes for the date helpers.
                String desirePayTime = break_deal_date.substring(0, 4) + "-" + break_deal_date.substring(4, 6) + "-" + break_deal_date.substring(6, 8);
                // Skipped when the complete date lies before today's server date.
                if (TimeUtil.daysBetweenStrings(TimeUtil.formatDate(TimeSyncHandler.getServerTimeMillis()), deal.getComplete_date()) < 0L)
                    continue;
                int forbiddenRefundDay = deal.getForbiddenRefundDay();
                // A negative value excludes the deal; a positive one delays eligibility by that
                // many days after the break date.
                if (forbiddenRefundDay < 0)
                    continue;
                if (forbiddenRefundDay > 0) {
                    String availableDay = DealDialogHelper.addDaysToDate(desirePayTime, forbiddenRefundDay);
                    long daysTillAvailable = TimeUtil.daysBetweenStrings(TimeUtil.formatDate(TimeSyncHandler.getServerTimeMillis()), availableDay);
                    // 还不到时间...
                    if (daysTillAvailable > 0L)
                        continue;
                }
                int canFreeRefundDays = deal.getDeal_free_refund_days();
                // The refund window closes 100 days plus the free-refund days after the break
                // date, e.g. 5 free days give 105 days, or 9,072,000,000 ms.
                long refundEndTimeStamp = TimeUtil.parseDateMillis(desirePayTime) + ((100L + canFreeRefundDays) * 86400000L);
                // 已超过可退还期限
                if (TimeUtil.now() >= refundEndTimeStamp)
                    continue;
            }
            // Among qualifying deals, the candidate is replaced when its break date is null or
            // compares greater than the new deal's, so the earliest break date string wins.
            if (mostNeedToRefund == null) {
                mostNeedToRefund = deal;
            } else if (mostNeedToRefund.getBreak_deal_date() == null || (deal.getBreak_deal_date() != null && mostNeedToRefund.getBreak_deal_date().compareTo(deal.getBreak_deal_date()) > 0)) {
                mostNeedToRefund = deal;
            }
        }
        return mostNeedToRefund;
    }

    /**
     * Applies the server's point values to local state after confirming the local account still
     * matches this user and record; a mismatch throws IllegalStateException.
     */
    public static Object applyServerPointsLocked(CurrentUser leanCloudUser, String pointSaverId,
                                                 com.alibaba.fastjson.JSONObject cloudData,
                                                 boolean applyPoints, boolean applyLockedPoints,
                                                 int points, int lockedPoints,
                                                 com.alibaba.fastjson.JSONObject local) {
        if (!JsonSyncHandler.isActiveAccount(local, leanCloudUser.getObjectId(), pointSaverId)) {
            throw new IllegalStateException("Point account changed");
        }
        JsonSyncHandler.applyPointAck(local, cloudData, applyPoints, applyLockedPoints, points, lockedPoints);
        return null;
    }

    /**
     * Re-checks the current user and linked record under the PointsManager lock, then converts the
     * org.json data to fastjson via its string form before applying it.
     */
    public static void applyServerPoints(CurrentUser leanCloudUser, String pointSaverId,
                                         org.json.JSONObject cloudData,
                                         boolean applyPoints, boolean applyLockedPoints,
                                         int points, int lockedPoints) throws Exception {
        synchronized (PointsManager.class) {
            CurrentUser current = CurrentUser.loadCurrentUser();
            if (current == null || !leanCloudUser.getObjectId().equals(current.getObjectId())
                    || !pointSaverId.equals(current.getPointSaverId())) {
                throw new IOException("Point owner changed");
            }
            com.alibaba.fastjson.JSONObject parsed = JSON.parseObject(cloudData.toString());
            PreferenceUtil.getObject(local -> applyServerPointsLocked(leanCloudUser, pointSaverId, parsed,
                    applyPoints, applyLockedPoints, points, lockedPoints, local));
        }
    }

    /**
     * Uploads the locally stored data synchronously through a throwaway instance, leaving the
     * shared pending instance untouched; blockingGet rethrows any upload error. If point or
     * locked-point increments are still non-zero afterwards, it throws so the caller retries
     * later.
     */
    public static void syncNow(final CurrentUser currentUser) throws Exception {
        PointsSaver tmpPointsSaver = new PointsSaver();
        tmpPointsSaver.loadAllLocalData();
        tmpPointsSaver.scheduleUpload(tmpPointsSaver, currentUser, true).blockingGet();
        if (PreferenceUtil.getInt("point_increment", 0) != 0
                || PreferenceUtil.getInt("lock_point_increment", 0) != 0)
            throw new IOException("Point changes are still syncing; retry after synchronization");
    }
}
