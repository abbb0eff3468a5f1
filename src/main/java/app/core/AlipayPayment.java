/*
 * Runs an Alipay purchase from start to finish. It checks that Alipay is enabled and installed,
 * asks the app server for an order, passes the order string to the Alipay SDK, and then asks the
 * server whether the order was paid. The blocking OkHttp calls and the SDK call run inside RxJava
 * sources on the io scheduler, and results are handed to callbacks on the main thread. The static
 * inProgress flag lets only one flow run at a time: it is set before the order request and cleared
 * in doFinally. Order-creation failures are turned into AlipayException, whose localized message
 * onPaymentError passes on to the caller.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;

import cn.leancloud.AVUser;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.user.deal.DealQrPaymentDialog;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.CouponSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.PaymentBundel;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import core.PackageUtil;
import g.CurrentUser;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class AlipayPayment {
    /**
     * Rechecked inside createOrder on the io thread, so a config change between the tap and the
     * request still stops the order.
     */
    public static boolean isAlipayAvailable() {
        return AppConfig.alipayEnabled && !AppConfig.alipayBlocked;
    }

    public static boolean isDealQrEnabled() {
        return false;
    }

    public static boolean isAlipayInstalled(Context context) {
        return Build.VERSION.SDK_INT >= 21 && PackageUtil.isAppInstalled(context, "com.eg.android.AlipayGphone");
    }

    /**
     * The server URL resource is joined directly to "payment/alipay/apps/", so it must end with a
     * slash. For example, appId "a1" and function "status" give that URL followed by
     * payment/alipay/apps/a1/status.
     */
    public static String buildApiUrl(String appId, String function) {
        return GetAwayApplication.getInstance().getString(R.string.app_server_url) + "payment/alipay/apps/" + appId + "/" + function;
    }

    /**
     * Builds on the shared client but turns off OkHttp's silent retry on connection failure, so
     * each order or status POST goes out at most once per call.
     */
    public static OkHttpClient createHttpClient() {
        return HttpClients.getClient().newBuilder()
                .retryOnConnectionFailure(false)
                .build();
    }

    /**
     * The checks run in a fixed order: availability, then install state, then the single-flight
     * flag. Every exit before the flag reports through paymentCallback and leaves inProgress
     * untouched.
     */
    public static void startAlipayPayment(
            BaseActivity activity,
            PaymentBundel.BundelBean.PaymentType paymentType,
            VipManager.DealConfig dealConfig,
            CouponSaver couponSaver,
            boolean attachAccount,
            VipManager.PaymentCallback paymentCallback,
            PurchaseCallback purchaseCallback
    ) {
        if (!isAlipayAvailable()) {
            paymentCallback.onError(new IOException(activity.getString(R.string.alipay_order_unavailable)));
            return;
        }
        if (!isAlipayInstalled(activity)) {
            // The QR path reports start and success2 at once and leaves confirmation to the
            // dialog, which calls purchaseCallback.onPaid.
            if (isDealQrEnabled()) {
                paymentCallback.onStart();
                paymentCallback.onSuccess2();
                DealQrPaymentDialog.showAlipayQr(
                        activity,
                        activity,
                        paymentType,
                        dealConfig,
                        couponSaver,
                        attachAccount,
                        purchaseCallback::onPaid
                );
            } else {
                paymentCallback.onError(new AlipayException(activity.getString(R.string.alipay_app_required)));
            }
            return;
        }
        // A second tap while a flow is running returns silently, with no callback. Only the
        // doFinally below clears the flag, so every path after this point must run through that
        // chain.
        if (!inProgress.compareAndSet(false, true)) return;
        paymentCallback.onStart();
        // The final observeOn puts onPaymentResult and onPaymentError on the main thread,
        // whichever scheduler emitted last.
        createOrderAsync(activity, paymentType, dealConfig, couponSaver, attachAccount, false)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(order -> startPayment(activity, paymentCallback, dealConfig, order))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(AlipayPayment::resetInProgress)
                .subscribe(
                        status -> onPaymentResult(purchaseCallback, status),
                        throwable -> onPaymentError(paymentCallback, activity, throwable)
                );
    }

    public static ApiService<PaymentStatus> startPayment(
            BaseActivity activity,
            VipManager.PaymentCallback paymentCallback,
            VipManager.DealConfig dealConfig,
            AlipayOrder order
    ) {
        // The empty source completes without a status, so neither the result nor the error
        // callback fires. doFinally still clears inProgress.
        if (activity.isFinishing() || activity.isDestroyed()) return Observable.empty();
        if (AlipayOrder.isSandbox(order)) {
            return Observable.error(new AlipayException(activity.getString(R.string.alipay_order_unavailable)));
        }
        // Installation is checked again after the order request returns, just before the SDK
        // opens.
        if (!PackageUtil.isAppInstalled(activity, AlipayOrder.isSandbox(order) ?
                "com.eg.android.AlipayGphoneRC" : "com.eg.android.AlipayGphone")) {
            return Observable.error(new AlipayException(activity.getString(R.string.alipay_app_required)));
        }
        paymentCallback.onSuccess2();
        BaseActivity.setPaymentRunning(true);
        // registerAccess is true only for a deal whose alreadyBroken flag is set. In that case
        // createPaySource sends the unlock broadcast before paying.
        return createPaySource(activity, order, dealConfig != null && dealConfig.alreadyBroken)
                .flatMap(status -> mapResultStatus(order, status));
    }

    /**
     * Wraps the blocking PayTask.payV2 call. createPaySource calls it on the io scheduler.
     */
    @RequiresApi(api = 21)
    public static final class AlipaySdkPayer {
        public static String pay(BaseActivity activity, AlipayOrder order) {
            // The SDK environment is global. The finally block resets it to ONLINE even if payV2
            // throws, so a sandbox setting can't leak into later payments.
            EnvUtils.setEnv(AlipayOrder.isSandbox(order) ? EnvUtils.EnvEnum.SANDBOX
                    : EnvUtils.EnvEnum.ONLINE);
            try {
                String resultStatus = (String) new PayTask(activity).payV2(AlipayOrder.getOrderInfo(order), true)
                        .get("resultStatus");
                // A missing resultStatus becomes "". mapResultStatus then treats it like any code
                // other than "6001" and goes on to query the server.
                return resultStatus == null ? "" : resultStatus;
            } finally {
                EnvUtils.setEnv(EnvUtils.EnvEnum.ONLINE);
            }
        }
    }

    /**
     * fromCallable is cold, so for deal orders the HTTP request is sent only after
     * VipManager.syncSettings emits. Its value is ignored, and its errors pass through
     * toOrderError.
     */
    public static Observable<AlipayOrder> createOrderAsync(
            Context activity,
            PaymentBundel.BundelBean.PaymentType paymentType,
            VipManager.DealConfig dealConfig,
            CouponSaver couponSaver,
            boolean attachAccount,
            boolean qrMode
    ) {
        if (qrMode && !isDealQrEnabled()) {
            return Observable.error(new AlipayException(activity.getString(R.string.alipay_order_unavailable)));
        }
        Observable<AlipayOrder> order = Observable
                .fromCallable(() -> createOrder(attachAccount, activity, paymentType, dealConfig, qrMode, couponSaver))
                .subscribeOn(Schedulers.io());
        if (dealConfig == null) {
            return order;
        }
        return VipManager.syncSettings()
                .flatMap(ignored -> chainOrderSource(order, ignored))
                .onErrorResumeNext(throwable -> toOrderError(activity, throwable));
    }

    /**
     * This call blocks. When attachAccount is false, userId is "" and no session header is sent,
     * so checkPaid later skips its account check for this order.
     */
    public static AlipayOrder createOrder(
            boolean attachAccount,
            Context context,
            PaymentBundel.BundelBean.PaymentType paymentType,
            VipManager.DealConfig dealConfig,
            boolean qrMode,
            CouponSaver couponSaver
    ) throws Exception {
        CurrentUser user = attachAccount ? CurrentUser.loadCurrentUser() : null;
        String userId = user == null ? "" : user.getObjectId();
        // An account-bound order needs a logged-in user with a session token, because that token
        // is sent as x-parse-session-token.
        if (!isAlipayAvailable() || (attachAccount && (user == null || user.getSessionToken() == null))) {
            throw new AlipayException(context.getString(R.string.alipay_order_unavailable));
        }
        String appId = VipManager.getAppType();
        // The saver name comes from the payment bean if it has one, otherwise "DealPaymentSaver"
        // for deal orders, otherwise "WePayPayment".
        String saver = paymentType.bean != null && paymentType.bean.getSaverName() != null ? paymentType.bean.getSaverName()
                : dealConfig != null ? "DealPaymentSaver" : "WePayPayment";
        FormBody.Builder body = new FormBody.Builder()
                .add("saverName", saver)
                .add("mode", qrMode ? "qr" : "app")
                .add("userId", userId)
                .add("body_type", paymentType.type)
                .add("body", paymentType.formatOrderTitle(context.getString(com.qq.e.R.string.app_name)))
                .add("total_fee", String.valueOf(paymentType.totalFee))
                .add("channel", ChannelNames.getChannel(context))
                .add("deal_config", dealConfig == null ? "0" : "1")
                .add("coupon", couponSaver == null ? "" : couponSaver.getObjectId());
        // The refund percent of 1 is sent only for non-QR deal orders. Unless the response is
        // receipt_only, it must echo 1 or the order is rejected below.
        boolean requestedRefundFee = dealConfig != null && !qrMode;
        if (requestedRefundFee) {
            body.add("alipay_deal_refund_fee_percent", String.valueOf(1));
        }
        if (dealConfig != null) {
            body.add("deal_config_complete_date", dealConfig.completeDate)
                    .add("deal_config_fee", String.valueOf(dealConfig.dealFee))
                    .add("already_break_deal", dealConfig.alreadyBroken ? "1" : "0")
                    .add("deal_free_refund_days", String.valueOf(dealConfig.freeRefundDays))
                    .add("effect_days", String.valueOf(dealConfig.effectDays))
                    .add("dealDescJson", dealConfig.dealDescJson == null ? "" : dealConfig.dealDescJson);
        }
        Request.Builder request = new Request.Builder()
                .url(buildApiUrl(appId, "order"))
                .post(body.build());
        if (user != null) request.header("x-parse-session-token", user.getSessionToken());
        // This start time is passed with the trade number to ExperimentSyncManager.recordOrder.
        long clientElapsedStartMs = TimeUtil.now();
        try (Response response = createHttpClient().newCall(request.build()).execute()) {
            AppLog.info("AlipayPayment", "create_order http=" + response.code());
            // HTTP 409 maps to the price-changed message. Any other failure status, or a missing
            // body, maps to the generic unavailable message.
            if (!response.isSuccessful() || response.body() == null) {
                throw new AlipayException(context.getString(response.code() == 409 ?
                        R.string.alipay_price_changed : R.string.alipay_order_unavailable));
            }
            JSONObject json = new JSONObject(response.body().string());
            if (requestedRefundFee && !json.optBoolean("receipt_only")
                    && json.optInt("alipay_deal_refund_fee_percent") != 1) {
                throw new AlipayException(context.getString(R.string.alipay_order_unavailable));
            }
            AlipayOrder order = new AlipayOrder(
                    json,
                    appId,
                    userId,
                    qrMode,
                    paymentType.totalFee
            );
            if (shouldRecordOrder(json, false)) {
                ExperimentSyncManager.recordOrder(order.outTradeNo, clientElapsedStartMs, userId);
            }
            return order;
        } catch (AlipayException e) {
            throw e;
        } catch (Exception e) {
            throw new AlipayException(context.getString(R.string.alipay_order_unavailable));
        }
    }

    public static ApiService<AlipayOrder> toOrderError(Context context, Throwable throwable) throws Exception {
        return Observable.error(throwable instanceof AlipayException
                ? throwable
                : new AlipayException(context.getString(R.string.alipay_order_unavailable)));
    }

    public static ApiService<AlipayOrder> chainOrderSource(Observable<AlipayOrder> order, Boolean ignored) throws Exception {
        return order;
    }

    /**
     * Every status except "6001" is confirmed by querying the server, so an SDK success code alone
     * never marks the purchase paid.
     */
    public static ApiService<PaymentStatus> mapResultStatus(AlipayOrder order, String status) throws Exception {
        // Result status "6001" is treated as a cancelled payment
        return "6001".equals(status)
                ? Observable.just(PaymentStatus.CANCELLED)
                : waitForPayment(order);
    }

    /**
     * PENDING means the delayed query still found the order unpaid. The user sees a toast and
     * neither callback runs.
     */
    public static void onPaymentResult(PurchaseCallback callback, PaymentStatus status) throws Exception {
        if (status == PaymentStatus.PAID) callback.onPaid();
        else if (status == PaymentStatus.CANCELLED) callback.onCancelled();
        else ToastUtil.show(R.string.alipay_payment_pending);
    }

    public static void onPaymentError(
            VipManager.PaymentCallback callback,
            BaseActivity activity,
            Throwable throwable
    ) throws Exception {
        AppLog.error("AlipayPayment", "payment_failed error=" + throwable.getClass().getSimpleName());
        // Other errors are reported with the payment-pending message instead of their raw text.
        callback.onError(new IOException(throwable instanceof AlipayException ? throwable.getMessage()
                : activity.getString(R.string.alipay_payment_pending)));
    }

    public static void resetInProgress() throws Exception {
        inProgress.set(false);
    }

    /**
     * This makes at most two queries. The first asks the server to check the provider. If it
     * reports unpaid, or fails with a non-Alipay error, one more query runs after 2 seconds, and
     * its answer is final. For example, a first query that throws alipay_query_failed becomes
     * false, the second returns false, and the result is PENDING.
     */
    public static Observable<PaymentStatus> waitForPayment(AlipayOrder order) {
        return queryStatusAsync(order, true)
                .onErrorResumeNext(throwable -> handleQueryError(throwable))
                .flatMap(paid -> pollPayment(order, paid));
    }

    /**
     * An AlipayException stops polling. Any other query error counts as unpaid, so the delayed
     * query still runs.
     */
    public static ApiService<Boolean> handleQueryError(Throwable throwable) throws Exception {
        return throwable instanceof AlipayException ? Observable.error(throwable) : Observable.just(false);
    }

    public static ApiService<PaymentStatus> pollPayment(AlipayOrder order, Boolean paid) throws Exception {
        return paid ? Observable.just(PaymentStatus.PAID)
                : Observable.timer(2, TimeUnit.SECONDS)
                .flatMap(tick -> queryPaymentAfterDelay(order, tick));
    }

    public static ApiService<PaymentStatus> queryPaymentAfterDelay(AlipayOrder order, Long tick) throws Exception {
        return queryStatusAsync(order, false).map(paid -> toPaymentStatus(paid));
    }

    public static PaymentStatus toPaymentStatus(Boolean paid) throws Exception {
        return paid.booleanValue() ? PaymentStatus.PAID : PaymentStatus.PENDING;
    }

    public static Observable<Boolean> queryStatusAsync(AlipayOrder order, boolean useProviderQuery) {
        return Observable.fromCallable(() -> checkPaid(order, useProviderQuery))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Boolean checkPaid(AlipayOrder order, boolean useProviderQuery) throws Exception {
        Request.Builder request = new Request.Builder()
                .url(buildApiUrl(AlipayOrder.getAppId(order), "status"))
                .post(new FormBody.Builder()
                        .add("out_trade_no", order.outTradeNo)
                        .add("check_provider", useProviderQuery ? "1" : "0")
                        .build());
        // An order created for an account may only be queried by that same account
        if (!AlipayOrder.getUserId(order).isEmpty()) {
            // Querying fails with alipay_account_changed if the logged-in user has changed or lost
            // their token. On the first attempt, handleQueryError treats that as unpaid.
            CurrentUser user = CurrentUser.loadCurrentUser();
            if (user == null || !AlipayOrder.getUserId(order).equals(user.getObjectId())
                    || user.getSessionToken() == null) {
                throw new IOException("alipay_account_changed");
            }
            request.header("x-parse-session-token", user.getSessionToken());
        }
        try (Response response = createHttpClient().newCall(request.build()).execute()) {
            AppLog.info("AlipayPayment", "verify_payment http=" + response.code());
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("alipay_query_failed");
            }
            JSONObject result = new JSONObject(response.body().string());
            // The response must echo the same trade number and carry paid as a JSON boolean. A
            // string "true" or a missing field fails.
            if (!order.outTradeNo.equals(result.optString("out_trade_no"))
                    || !(result.opt("paid") instanceof Boolean)) {
                throw new IOException("alipay_query_invalid");
            }
            // A set payment_received flag becomes an AlipayException, so the receipt-only message
            // reaches the user and no delayed query runs.
            if (result.optBoolean("payment_received")) {
                throw new AlipayException(GetAwayApplication.getInstance().getString(R.string.alipay_receipt_only_paid));
            }
            return result.getBoolean("paid");
        }
    }

    public static Request.Builder addSessionHeader(Request.Builder request, String userId) {
        if (!isValidAliUserId(userId)) return request;
        AVUser user = CurrentUser.loadCurrentUser();
        if (user != null && user.getSessionToken() != null) {
            request.header("x-parse-session-token", user.getSessionToken());
        }
        return request;
    }

    public static boolean isValidAliUserId(String userId) {
        // Matches only "ali_" followed by exactly 28 lowercase hex digits, 32 characters in all.
        // AlipayOrder also uses it to check out_trade_no.
        return userId != null && userId.matches("ali_[0-9a-f]{28}");
    }

    public static Observable<String> createPaySource(
            BaseActivity activity,
            AlipayOrder order,
            boolean registerAccess
    ) {
        Observable<String> payment = Observable.fromCallable(() -> paySdk(activity, order))
                .subscribeOn(Schedulers.io());
        // Ordinary and sandbox orders pay directly, with no broadcast.
        if (!registerAccess || AlipayOrder.isSandbox(order)) return payment;

        // Payment starts only after the unlock broadcast has been delivered to all receivers
        Intent intent = new Intent("main_tag_alipay_unlock_payment_access")
                .setPackage(activity.getPackageName())
                .putExtra("unlock_access_id", order.outTradeNo);
        // The SDK source is subscribed only once the ordered broadcast's final receiver emits.
        // doFinally sends the finished notice whether payment completed, failed or was disposed.
        return Observable.<Boolean>create(emitter -> sendUnlockBroadcast(activity, intent, emitter))
                .flatMap(ready -> chainPaymentSource(payment, ready))
                .doFinally(() -> notifyUnlockFinished(activity, intent));
    }

    public static ApiService<String> chainPaymentSource(Observable<String> payment, Boolean ignored) throws Exception {
        return payment;
    }

    public static void sendUnlockBroadcast(
            BaseActivity activity,
            Intent intent,
            ErrorAwareObserver<Boolean> emitter
    ) throws Exception {
        // The final result receiver runs after all other receivers, on the main thread because no
        // scheduler is given. The disposed check avoids emitting into a cancelled chain.
        activity.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent data) {
                if (emitter.isDisposed()) return;
                emitter.onNext(Boolean.TRUE);
                emitter.onComplete();
            }
        }, null, 0, null, null);
    }

    /**
     * Fields absent from the response count as false through optBoolean.
     */
    public static boolean shouldRecordOrder(JSONObject order, boolean sandbox) {
        return !sandbox && !order.optBoolean("sandbox") && !order.optBoolean("receipt_only");
    }

    public static void notifyUnlockFinished(BaseActivity activity, Intent intent) throws Exception {
        // The copied intent keeps the action, the package and unlock_access_id, so receivers can
        // match the finish to the same trade number.
        activity.sendBroadcast(new Intent(intent).putExtra("unlock_access_finished", true));
    }

    public static String paySdk(BaseActivity activity, AlipayOrder order) throws Exception {
        return AlipaySdkPayer.pay(activity, order);
    }

    /**
     * Set with compareAndSet in startAlipayPayment and cleared only by resetInProgress.
     */
    public static final AtomicBoolean inProgress = new AtomicBoolean();

    /**
     * The constructor rejects any response that fails its checks, so any AlipayOrder that exists
     * holds validated fields.
     */
    public static final class AlipayOrder {
        public final String outTradeNo;
        public final String orderInfo;
        public final int totalFee;
        public final String codeUrl;
        public final int validForSeconds;
        public final boolean sandbox;
        public final String appId;
        public final String userId;

        public static boolean isSandbox(AlipayOrder order) {
            return order.sandbox;
        }

        public static String getOrderInfo(AlipayOrder order) {
            return order.orderInfo;
        }

        public static String getAppId(AlipayOrder order) {
            return order.appId;
        }

        public static String getUserId(AlipayOrder order) {
            return order.userId;
        }

        /**
         * out_trade_no and total_fee are required, and getString and getInt throw if they are
         * missing. maxTotalFee is the local price: 800 or 1200 passes against 1200, but 1500
         * throws.
         */
        public AlipayOrder(JSONObject result, String appId, String userId, boolean qrMode, int maxTotalFee) throws Exception {
            this.appId = appId;
            this.userId = userId;
            outTradeNo = result.getString("out_trade_no");
            totalFee = result.getInt("total_fee");
            codeUrl = result.optString("codeUrl");
            orderInfo = result.optString("orderInfo");
            sandbox = result.optBoolean("sandbox");
            validForSeconds = result.optInt("validForSeconds");
            // QR orders need a qr.alipay.com https URL of 1 to 1000 allowed characters and a
            // lifetime of 1 to 7200 seconds. App orders need an orderInfo of 1 to 8192 characters.
            if (!isValidAliUserId(outTradeNo)
                    || totalFee <= 0
                    || totalFee > maxTotalFee
                    || qrMode && (!codeUrl.matches("https://qr\\.alipay\\.com/[A-Za-z0-9_?%&=./-]{1,1000}")
                    || validForSeconds <= 0 || validForSeconds > 7200)
                    || !qrMode && (orderInfo.isEmpty() || orderInfo.length() > 8192)) {
                throw new IOException("invalid_alipay_order_response");
            }
        }
    }

    public enum PaymentStatus {
        PAID,
        CANCELLED,
        PENDING
    }

    /**
     * The message is localized text meant for the user. The flow uses this type to tell such
     * messages apart from internal errors.
     */
    public static final class AlipayException extends IOException {
        public AlipayException(String message) {
            super(message);
        }
    }
}
