/*
 * Wraps one billing client that connects to the store's billing service, loads details for
 * MONTHLY_GP and PRODUCT_YEARLY_200, queries and acknowledges their purchases, prices payment
 * bundles and reports entitlement. Connects come from two places: callers go through
 * ensureConnected with a short backoff, and app-state, connectivity and handler events go through
 * scheduleRetryIfNeeded, which waits out retryAfterTime after a recorded failure. A successful
 * connect clears failure state, loads details and queries purchases. Purchase results set the
 * active purchases together with the day of the query, so validity lapses when the day changes.
 * Waiting callers are queued under productDetailsLock and pendingLock and answered once.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.InAppMessageResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.common.api.internal.BackgroundDetector;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.handler.ConnectivityReceiver;
import com.pl.getaway.network.bean.PaymentBundel;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import core.AppContextHolder;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingManager {
    /**
     * Delay used when a retryable failure ends a connect or an operation; 60*60*1000 = 3,600,000
     * ms, the same as RETRY_AFTER_MS, so the handler post and retryAfterTime agree.
     */
    private static final long ONE_HOUR_MS = 60 * 60 * 1000L;
    private static final String TAG = "GPSKULoader";
    /**
     * Retry logs go under the same tag as the other billing logs, so one log filter shows both.
     */
    private static final String TAG_BILLING_RETRY = "GPSKULoader";
    /**
     * Backoff delays for active connect attempts, indexed by attempt number: attempt 0 runs at
     * once, attempt 1 after 1 s and attempt 2 after 3 s. The length also caps active attempts,
     * because handleConnectError schedules attempt retry+1 only while retry+1 < 3.
     */
    public static final long[] RETRY_DELAYS_MS = new long[]{0L, 1000L, 3000L};
    /**
     * Sentinel meaning no billing response has been seen yet; isRetryableCode accepts it, so a
     * manager that has never queried still allows retries.
     */
    private static final int NO_RESPONSE_CODE = Integer.MIN_VALUE;
    /**
     * The only response codes isRetryableCode accepts besides the sentinel; any other non-OK code
     * resets failure state instead of scheduling a retry.
     */
    private static final int RESPONSE_SERVICE_DISCONNECTED = -1;
    private static final int RESPONSE_SERVICE_ERROR = 2;
    private static final int RESPONSE_ERROR = 6;
    /**
     * Every purchase filter, detail query and validity check in this class is limited to these two
     * product ids; purchases of other products are skipped by isRelevantPurchase and
     * findActivePurchase.
     */
    private static final String MONTHLY_GP = "monthly_gp";
    private static final String PRODUCT_YEARLY_200 = "com.pl.getaway.vip.yearly_200";
    /**
     * Log modes: active marks caller-driven connects with backoff, weak marks event-driven
     * retries, and operation marks failures of purchase queries, launches and acknowledgements.
     */
    private static final String MODE_ACTIVE = "active";
    private static final String MODE_WEAK = "weak";
    private static final String MODE_OPERATION = "operation";
    /**
     * Request tags name what started a connect or retry; abbreviateRequest turns each one into a
     * short code for logs and for lastFailureCode.
     */
    private static final String REQUEST_QUERY_UNAVAILABLE = "query_unavailable";
    private static final String REQUEST_QUERY_PURCHASE = "query_purchase";
    private static final String REQUEST_LAUNCH_BILLING = "launch_billing";
    private static final String REQUEST_PREPARE_CLEAN = "prepare_clean";
    private static final String REQUEST_FILL_BUNDLE = "fill_bundle";
    private static final String REQUEST_PURCHASE_DIALOG = "purchase_dialog";
    private static final String REQUEST_VIP_REFRESH = "vip_refresh";
    private static final String REQUEST_VIP_PLUS_REFRESH = "vip_plus_refresh";
    private static final String REQUEST_MEMBER_PAYMENT_ENTER = "member_payment_enter";
    private static final String REQUEST_SERVICE_DISCONNECTED = "service_disconnected";
    /**
     * Also used as request tags, for work triggered by app-state and connectivity events.
     */
    private static final String STATE_FOREGROUND = "foreground";
    private static final String STATE_BACKGROUND = "background";
    private static final String STATE_CONNECTIVITY = "connectivity";
    /**
     * Action names written to the retry logs and state buffers; abbreviateAction shortens them.
     */
    private static final String ACTION_UNSUPPORTED = "unsupported";
    private static final String ACTION_CHANGED = "changed";
    private static final String ACTION_DURING = "during";
    private static final String ACTION_READY = "ready";
    private static final String ACTION_FAIL = "fail";
    private static final String ACTION_ON = "on";
    private static final String ACTION_OFF = "off";
    private static final String ACTION_CONNECT = "connect";
    private static final String ACTION_CONNECTED = "connected";
    private static final String ACTION_RECORD_FAILURE = "record_failure";
    private static final String ACTION_KEEP_FAILURE = "keep_failure";
    private static final String ACTION_NOT_RETRYABLE = "not_retryable";
    private static final String ACTION_SCHEDULE = "schedule";
    private static final String ACTION_READY_QUERY = "ready_query";
    private static final String ACTION_SKIP_BACKGROUND = "skip_process";
    private static final String ACTION_SKIP_VALID = "skip_no_failure";
    private static final String ACTION_CREATED = "created";
    /**
     * Short forms used in the compact log strings; a name with no short form is logged unchanged.
     */
    private static final String RETRY_MODE_ACTIVE = "a";
    private static final String RETRY_MODE_WEAK = "w";
    private static final String RETRY_MODE_OPERATION = "o";
    private static final String RETRY_REQUEST_QUERY_UNAVAILABLE = "qu";
    private static final String RETRY_REQUEST_QUERY_PURCHASE = "qp";
    private static final String RETRY_REQUEST_LAUNCH_BILLING = "lb";
    private static final String RETRY_REQUEST_PREPARE_CLEAN = "pc";
    private static final String RETRY_REQUEST_FILL_BUNDLE = "fb";
    private static final String RETRY_REQUEST_PURCHASE_DIALOG = "pd";
    private static final String RETRY_REQUEST_VIP_REFRESH = "vr";
    private static final String RETRY_REQUEST_VIP_PLUS_REFRESH = "vpr";
    private static final String RETRY_REQUEST_MEMBER_PAYMENT_ENTER = "mpe";
    private static final String RETRY_REQUEST_SERVICE_DISCONNECTED = "sd";
    private static final String RETRY_REQUEST_FOREGROUND = "fg";
    private static final String RETRY_REQUEST_BACKGROUND = "bg";
    private static final String RETRY_REQUEST_CONNECTIVITY = "net";
    private static final String RETRY_REQUEST_CONSTRUCTOR = "ctor";
    private static final String RETRY_ACTION_UNSUPPORTED = "u";
    private static final String RETRY_ACTION_CHANGED = "chg";
    private static final String RETRY_ACTION_DURING = "d";
    private static final String RETRY_ACTION_READY = "r";
    private static final String RETRY_ACTION_FAIL = "f";
    private static final String RETRY_ACTION_CONNECTED = "ok";
    private static final String RETRY_ACTION_RECORD_FAILURE = "rf";
    private static final String RETRY_ACTION_KEEP_FAILURE = "kf";
    private static final String RETRY_ACTION_NOT_RETRYABLE = "nr";
    private static final String RETRY_ACTION_SCHEDULE = "s";
    private static final String RETRY_ACTION_READY_QUERY = "rq";
    private static final String RETRY_ACTION_SKIP_BACKGROUND = "sp";
    private static final String RETRY_ACTION_SKIP_VALID = "snf";
    private static final String RETRY_ACTION_CREATED = "crt";
    private static final String RETRY_ACTION_ON = "on";
    private static final String RETRY_ACTION_OFF = "off";
    /**
     * Wait after a recorded failure before a weak retry may connect again; recordFailure adds it
     * to the failure time to get retryAfterTime.
     */
    private static final long RETRY_AFTER_MS = 60 * 60 * 1000L;
    /**
     * Every scheduled weak retry posts retryRunnable on this main-looper handler, so
     * removeCallbacks(retryRunnable) in cancelScheduledRetry drops whichever one is pending.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single shared instance, so posting it again after removeCallbacks replaces the pending
     * retry instead of adding a second one.
     */
    public final Runnable retryRunnable = this::runScheduledRetry;
    /**
     * Mirrors the last flag from BackgroundDetector; it is only read when building log and debug
     * strings.
     */
    public volatile boolean appInBackground = false;
    /**
     * True from just before startConnection until the listener reports setup finished or
     * disconnected, or startConnection throws; while it is set, new connect requests only log
     * ACTION_DURING.
     */
    public volatile boolean connecting = false;
    /**
     * Counts weak retry attempts since the last reset; ensureConnected and resetFailureState set
     * it back to 0.
     */
    public volatile int retryCount = 0;
    /**
     * Earliest time a weak retry may act, 0 when no failure is recorded; while now is before it,
     * scheduleRetryIfNeeded only reposts itself for the remaining gap.
     */
    public volatile long retryAfterTime = 0L;
    /**
     * Stays null below API 21, where the constructor returns early, so methods check it before
     * use.
     */
    public BillingClient billingClient;
    /**
     * Details for the two products, rebuilt by onProductDetailsResult; null until the first load
     * finishes.
     */
    public List<ProductDetails> productDetailsList;
    /**
     * Day of the last load in which both detail queries succeeded; a partial load sets it to null,
     * so refreshProductsIfStale and isProductDetailsLoadedToday treat the details as stale.
     */
    public CalendarDay productDetailsDay;
    /**
     * Guarded by productDetailsLock; stops a second loadProductDetails from starting while one
     * runs, and completeProductDetailsLoad clears it.
     */
    public boolean productDetailsInFlight = false;
    public final Object productDetailsLock = new Object();
    /**
     * Callers of ensureProductDetailsForPurchase that are waiting on the current load;
     * completeProductDetailsLoad drains and notifies them once per load.
     */
    public final List<ProductDetailsListener> productDetailsListeners = new ArrayList<>();
    public final Object pendingLock = new Object();
    /**
     * Acknowledgements in progress, keyed by purchase token and guarded by pendingLock. An entry
     * lives from acknowledgePurchase until completePendingAcknowledge removes it, so a second
     * request for the same token only joins its listener list.
     */
    public final Map<String, PendingAcknowledgement> pendingAcknowledgements = new HashMap<>();
    /**
     * Newest acknowledged, purchased MONTHLY_GP purchase from the last successful subscription
     * query, or null; launchBillingFlow also takes the old token from it when replacing a
     * subscription.
     */
    public Purchase activeSubscription;
    /**
     * Same as activeSubscription, for PRODUCT_YEARLY_200 from the last successful one-time query.
     */
    public Purchase activeInappPurchase;
    /**
     * Days on which the subscription and one-time queries last succeeded; isPurchaseValidOn
     * accepts a purchase only when its day equals today.
     */
    public CalendarDay subsQueryDay;
    public CalendarDay inappQueryDay;
    /**
     * Code of the last purchase query: the subscription code if that query failed, otherwise the
     * one-time code. isRetryAllowed, retryFailedQuery and needsRetry read it.
     */
    public volatile int lastQueryCode = NO_RESPONSE_CODE;
    public volatile String lastQueryMessage;
    public volatile long lastPurchaseQueryTime = 0L;
    public volatile long lastFailureTime = 0L;
    /**
     * Counts from the last purchase query, shown by appendDebugState; -1 means no query has
     * finished. lastQueryPurchaseCount counts every returned purchase, the others only relevant
     * ones.
     */
    public volatile int lastQueryPurchaseCount = -1;
    public volatile int keyPurchaseCount = -1;
    public volatile int newPurchaseCount = -1;
    public volatile int ackPurchaseCount = -1;
    public volatile int unackPurchaseCount = -1;
    public volatile int purchasedAckCount = -1;
    public volatile int entitledCount = -1;
    /**
     * Details of the last recorded failure, for debug output; lastFailureCode holds the
     * abbreviated request tag.
     */
    public volatile int lastFailureResponseCode = NO_RESPONSE_CODE;
    public volatile String lastFailureCode;
    /**
     * Carries the background flag from onAppStateChanged; it is combined with the connectivity
     * subject, so each app-state change re-emits the current connectivity value.
     */
    public StringSubject<Boolean> networkStateSubject = StringSubject.withDefault(Boolean.FALSE);
    /**
     * Set by launchBillingFlow and taken once by the purchases-updated listener, which clears it
     * before handling the result, so one flow answers one callback.
     */
    public PurchaseCallback pendingPurchaseCallback;

    /**
     * Builds the client with pending purchases enabled for one-time products, sends connectivity
     * and app-state events to the retry logic, and registers with BackgroundDetector.
     */
    public BillingManager() {
        // Below API 21 the constructor stops here: there is no client, no event subscription and
        // no BackgroundDetector listener.
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }

        // Receives purchase updates from the library; it is the only place that consumes
        // pendingPurchaseCallback.
        billingClient = BillingClient.newBuilder(AppContextHolder.context)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                        AppLog.debug(TAG, "onPurchasesUpdated, billingResult=" + billingResult + ", purchases=" + describePurchaseList(purchases));
                        // Updates that arrive with no pending callback are only logged here.
                        if (pendingPurchaseCallback != null) {
                            PurchaseCallback callback = pendingPurchaseCallback;
                            pendingPurchaseCallback = null;
                            // Only an OK result that carries purchases goes on to
                            // handlePurchaseList; cancellation and every other code end the
                            // callback with onFailure.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                    && !CollectionUtils.isEmpty(purchases)) {
                                handlePurchaseList(purchases, callback);
                            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                                callback.onFailure();
                            } else {
                                callback.onFailure();
                            }
                        }
                    }
                })
                .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .build())
                .build();
        // combineLatest emits once both subjects hold a value and again whenever either changes.
        // pickSecond keeps only the connectivity value, so a background or foreground change also
        // reaches onNetworkChanged with the current connectivity.
        Observable.combineLatest(networkStateSubject.asObservable(), ConnectivityReceiver.connectedSubject.asObservable(), BillingManager::pickSecond)
                .subscribe(RxSchedulers.subscriber(this::onNetworkChanged));
        logRetry("init", MODE_WEAK, "constructor", ACTION_CREATED);
        // Event-driven retries run only while isSessionActive is true; at construction no failure
        // is recorded yet, so this call just logs a skip.
        if (isSessionActive()) {
            scheduleRetryIfNeeded("init");
        }
        BackgroundDetector.initialize(GetAwayApplication.getInstance());
        BackgroundDetector.getInstance().addListener(this::onAppStateChanged);
    }

    /**
     * Returns the single instance that is created when BillingManagerHolder is first initialised.
     */
    public static BillingManager getInstance() {
        return BillingManagerHolder.getInstance();
    }

    /**
     * Exact, case-sensitive match of productId in products; null or empty inputs give false
     * instead of throwing.
     */
    public static boolean containsProduct(List<String> products, String productId) {
        if (products == null || products.isEmpty() || productId == null || productId.isEmpty()) {
            return false;
        }
        for (String product : products) {
            if (productId.equals(product)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Below API 21, or when the payment type has no loaded details, this returns the fallback "$";
     * otherwise it returns the currency code from the details, the same value getPriceCurrency
     * gives.
     */
    public static String getPriceSymbol(PaymentBundel.BundelBean.PaymentType paymentType) {
        if (Build.VERSION.SDK_INT < 21) {
            return "$";
        }
        return resolvePriceCurrency(paymentType, "$");
    }

    /**
     * Below API 21, or without details, the result is "USD".
     */
    public static String getPriceCurrency(PaymentBundel.BundelBean.PaymentType paymentType) {
        if (Build.VERSION.SDK_INT < 21) {
            return "USD";
        }
        return resolvePriceCurrency(paymentType, "USD");
    }

    /**
     * One-time products report the currency of their single offer, and subscriptions use the first
     * pricing phase of the offer attached by fillPaymentBundle. A missing or wrongly typed object
     * at any step falls back: a subscription type whose subscriptionOfferDetails is still null
     * returns fallbackCurrency.
     */
    public static String resolvePriceCurrency(PaymentBundel.BundelBean.PaymentType paymentType, String fallbackCurrency) {
        if (paymentType == null) {
            return fallbackCurrency;
        }
        Object productDetailsObj = paymentType.productDetails;
        if (!(productDetailsObj instanceof ProductDetails)) {
            return fallbackCurrency;
        }
        ProductDetails productDetails = (ProductDetails) productDetailsObj;
        if (TextUtils.equals(productDetails.getProductType(), BillingClient.ProductType.INAPP)) {
            ProductDetails.OneTimePurchaseOfferDetails oneTime = productDetails.getOneTimePurchaseOfferDetails();
            return oneTime != null ? oneTime.getPriceCurrencyCode() : fallbackCurrency;
        }

        // Subscriptions read the offer stored on the payment type rather than the details, so the
        // currency follows the offer that fillPaymentBundle picked.
        Object subscriptionObj = paymentType.subscriptionOfferDetails;
        if (!(subscriptionObj instanceof ProductDetails.SubscriptionOfferDetails)) {
            return fallbackCurrency;
        }
        List<ProductDetails.PricingPhase> pricingPhases =
                ((ProductDetails.SubscriptionOfferDetails) subscriptionObj).getPricingPhases().getPricingPhaseList();
        if (CollectionUtils.isEmpty(pricingPhases)) {
            return fallbackCurrency;
        }
        return pricingPhases.get(0).getPriceCurrencyCode();
    }

    /**
     * Opens the store's subscription page for MONTHLY_GP and this package through a VIEW intent;
     * startActivity throws ActivityNotFoundException if no app can handle it.
     */
    public static void openSubscriptionManagement(Activity activity) {
        String url = "https://play.google.com/store/account/subscriptions?sku=monthly_gp&package="
                + activity.getPackageName();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

    /**
     * Combiner for the constructor's combineLatest: the first argument receives the background
     * flag and is ignored, and the second is connectivity and is returned.
     */
    public static Boolean pickSecond(Boolean networkState, Boolean appState) throws Exception {
        return appState;
    }

    /**
     * Details count as loaded only when both queries returned OK and at least one matching product
     * came back; for example, subs OK, inapp OK and 0 usable gives false.
     */
    public static boolean hasUsableProducts(boolean isSubsQueryOk, boolean isInappQueryOk, int usableProductCount) {
        return isSubsQueryOk && isInappQueryOk && usableProductCount > 0;
    }

    /**
     * Without a pending acknowledgement the result is false; for a non-main process it is true
     * unless an acknowledgement is in flight; for the main process it is isMainAcknowledged.
     */
    public static boolean resolveAckOutcome(boolean isMain, boolean hasPendingAcknowledge, boolean isMainAcknowledged, boolean hasPendingInFlightAcknowledge) {
        if (!hasPendingAcknowledge) {
            return false;
        }
        if (!isMain) {
            return !hasPendingInFlightAcknowledge;
        }
        return isMainAcknowledged;
    }

    /**
     * True only in the main process with no acknowledgement already pending; acknowledgePurchase
     * uses it to send at most one request per token.
     */
    public static boolean shouldAcknowledge(boolean isMain, boolean hasPendingAcknowledge) {
        return isMain && !hasPendingAcknowledge;
    }

    /**
     * A permanent purchase outranks a subscription: both true gives 2, subscription only gives 1,
     * neither gives 0.
     */
    public static int tierRank(boolean hasSubscription, boolean hasPermanentVip) {
        if (hasPermanentVip) return 2;
        if (hasSubscription) return 1;
        return 0;
    }

    /**
     * Maps full request tags to log codes; unknown tags and null pass through unchanged.
     */
    public final String abbreviateRequest(String request) {
        if (TextUtils.equals(request, REQUEST_QUERY_UNAVAILABLE)) {
            return RETRY_REQUEST_QUERY_UNAVAILABLE;
        }
        if (TextUtils.equals(request, REQUEST_QUERY_PURCHASE)) {
            return RETRY_REQUEST_QUERY_PURCHASE;
        }
        if (TextUtils.equals(request, REQUEST_LAUNCH_BILLING)) {
            return RETRY_REQUEST_LAUNCH_BILLING;
        }
        if (TextUtils.equals(request, REQUEST_PREPARE_CLEAN)) {
            return RETRY_REQUEST_PREPARE_CLEAN;
        }
        if (TextUtils.equals(request, REQUEST_FILL_BUNDLE)) {
            return RETRY_REQUEST_FILL_BUNDLE;
        }
        if (TextUtils.equals(request, REQUEST_PURCHASE_DIALOG)) {
            return RETRY_REQUEST_PURCHASE_DIALOG;
        }
        if (TextUtils.equals(request, REQUEST_VIP_REFRESH)) {
            return RETRY_REQUEST_VIP_REFRESH;
        }
        if (TextUtils.equals(request, REQUEST_VIP_PLUS_REFRESH)) {
            return RETRY_REQUEST_VIP_PLUS_REFRESH;
        }
        if (TextUtils.equals(request, REQUEST_MEMBER_PAYMENT_ENTER)) {
            return RETRY_REQUEST_MEMBER_PAYMENT_ENTER;
        }
        if (TextUtils.equals(request, REQUEST_SERVICE_DISCONNECTED)) {
            return RETRY_REQUEST_SERVICE_DISCONNECTED;
        }
        if (TextUtils.equals(request, STATE_FOREGROUND)) {
            return RETRY_REQUEST_FOREGROUND;
        }
        if (TextUtils.equals(request, STATE_BACKGROUND)) {
            return RETRY_REQUEST_BACKGROUND;
        }
        if (TextUtils.equals(request, STATE_CONNECTIVITY)) {
            return RETRY_REQUEST_CONNECTIVITY;
        }
        if (TextUtils.equals(request, "constructor")) {
            return RETRY_REQUEST_CONSTRUCTOR;
        }
        return request;
    }

    /**
     * Maps the three modes to one-letter codes; any other value passes through.
     */
    public final String abbreviateMode(String mode) {
        if (TextUtils.equals(mode, MODE_ACTIVE)) {
            return RETRY_MODE_ACTIVE;
        }
        if (TextUtils.equals(mode, MODE_WEAK)) {
            return RETRY_MODE_WEAK;
        }
        if (TextUtils.equals(mode, MODE_OPERATION)) {
            return RETRY_MODE_OPERATION;
        }
        return mode;
    }

    /**
     * Prefixed actions keep their suffix, so "schedule_2" becomes "s2" and "connect_0" becomes
     * "c0". The prefix checks come first because the equality checks below would not match them;
     * null passes the prefix guards and comes back as null.
     */
    public final String abbreviateAction(String action) {
        if (action != null && action.startsWith("schedule_")) {
            return RETRY_ACTION_SCHEDULE + action.substring("schedule_".length());
        }
        if (action != null && action.startsWith("connect_")) {
            return "c" + action.substring("connect_".length());
        }
        if (TextUtils.equals(action, ACTION_UNSUPPORTED)) {
            return RETRY_ACTION_UNSUPPORTED;
        }
        if (TextUtils.equals(action, ACTION_ON)) {
            return RETRY_ACTION_ON;
        }
        if (TextUtils.equals(action, ACTION_OFF)) {
            return RETRY_ACTION_OFF;
        }
        if (TextUtils.equals(action, ACTION_FAIL)) {
            return RETRY_ACTION_FAIL;
        }
        if (TextUtils.equals(action, ACTION_READY)) {
            return RETRY_ACTION_READY;
        }
        if (TextUtils.equals(action, ACTION_DURING)) {
            return RETRY_ACTION_DURING;
        }
        if (TextUtils.equals(action, ACTION_CONNECTED)) {
            return RETRY_ACTION_CONNECTED;
        }
        if (TextUtils.equals(action, ACTION_RECORD_FAILURE)) {
            return RETRY_ACTION_RECORD_FAILURE;
        }
        if (TextUtils.equals(action, ACTION_KEEP_FAILURE)) {
            return RETRY_ACTION_KEEP_FAILURE;
        }
        if (TextUtils.equals(action, ACTION_NOT_RETRYABLE)) {
            return RETRY_ACTION_NOT_RETRYABLE;
        }
        if (TextUtils.equals(action, ACTION_SCHEDULE)) {
            return RETRY_ACTION_SCHEDULE;
        }
        if (TextUtils.equals(action, ACTION_READY_QUERY)) {
            return RETRY_ACTION_READY_QUERY;
        }
        if (TextUtils.equals(action, ACTION_SKIP_BACKGROUND)) {
            return RETRY_ACTION_SKIP_BACKGROUND;
        }
        if (TextUtils.equals(action, ACTION_SKIP_VALID)) {
            return RETRY_ACTION_SKIP_VALID;
        }
        if (TextUtils.equals(action, ACTION_CHANGED)) {
            return RETRY_ACTION_CHANGED;
        }
        if (TextUtils.equals(action, ACTION_CREATED)) {
            return RETRY_ACTION_CREATED;
        }
        return action;
    }

    /**
     * Runs from BackgroundDetector. Pushing the flag into networkStateSubject makes the combined
     * stream call onNetworkChanged as well, so one state change can reach scheduleRetryIfNeeded
     * twice.
     */
    private void onAppStateChanged(boolean backgrounded) {
        appInBackground = backgrounded;
        networkStateSubject.onNext(backgrounded);
        logRetry("app_state", MODE_WEAK, backgrounded ? STATE_BACKGROUND : STATE_FOREGROUND, ACTION_CHANGED);
        if (isSessionActive()) {
            scheduleRetryIfNeeded(backgrounded ? STATE_BACKGROUND : STATE_FOREGROUND);
        }
    }

    /**
     * Runs on every combined emission, whether connectivity went on or off; scheduleRetryIfNeeded
     * decides whether anything happens.
     */
    private void onNetworkChanged(Boolean connected) {
        logRetry(STATE_CONNECTIVITY, MODE_WEAK, STATE_CONNECTIVITY, connected ? ACTION_ON : ACTION_OFF);
        scheduleRetryIfNeeded(STATE_CONNECTIVITY);
    }

    /**
     * Body of retryRunnable, run on the main looper when a scheduled retry delay ends.
     */
    private void runScheduledRetry() {
        scheduleRetryIfNeeded("handler");
    }

    /**
     * Event-driven retry. It does nothing while isSessionActive is false or no failure is
     * recorded, waits out retryAfterTime, then queries if the client is ready or starts a weak
     * connect. For example, a failure at t sets retryAfterTime to t+3,600,000; a connectivity
     * event at t+600,000 posts the runnable for the remaining 3,000,000 ms.
     */
    public final void scheduleRetryIfNeeded(String requestCode) {
        if (!isSessionActive()) {
            logRetry("run", MODE_WEAK, requestCode, ACTION_SKIP_BACKGROUND);
            return;
        }
        if (lastFailureTime <= 0L) {
            logRetry("run", MODE_WEAK, requestCode, ACTION_SKIP_VALID);
            return;
        }

        long now = System.currentTimeMillis();
        if (retryAfterTime - now > 0L) {
            scheduleRetry(retryAfterTime - now, null, requestCode);
            return;
        }

        // Counted before the outcome is known, so retryCount also includes attempts that find a
        // connect already running.
        retryCount++;
        // With a ready client nothing needs connecting: a query that succeeds clears the failure,
        // and one that fails with a retryable code records it again.
        if (billingClient != null && billingClient.isReady()) {
            appendState(null, MODE_WEAK, requestCode, ACTION_READY_QUERY, true);
            refreshProductsIfStale();
            queryPurchasesNow();
            return;
        }

        // A connect already in progress reports through setup success or handleConnectError, so no
        // second one is started.
        if (connecting) {
            appendState(null, MODE_WEAK, requestCode, ACTION_DURING, false);
            return;
        }

        // A weak connect uses active=false, so a failure goes straight to recordFailure and the
        // hour-long wait, without the short backoff.
        connectBilling(requestCode, 0, false, null);
    }

    /**
     * Stamps the failure time and sets retryAfterTime one hour later, which scheduleRetry and
     * scheduleRetryIfNeeded then honour.
     */
    public final void recordFailure(String requestCode, int responseCode, String message, StringBuffer buffer) {
        lastFailureTime = System.currentTimeMillis();
        retryAfterTime = lastFailureTime + RETRY_AFTER_MS;
        lastFailureResponseCode = responseCode;
        lastFailureCode = abbreviateRequest(requestCode);
        appendState(buffer, MODE_WEAK, requestCode, ACTION_RECORD_FAILURE, false);
    }

    public final void cancelScheduledRetry() {
        mainHandler.removeCallbacks(retryRunnable);
    }

    /**
     * Posts retryRunnable after delayMs and replaces any pending post; a negative delay becomes 0.
     * It refuses when isSessionActive is false or no failure is recorded, so callers record the
     * failure first.
     */
    public final void scheduleRetry(long delayMs, StringBuffer buffer, String requestCode) {
        if (!isSessionActive() || lastFailureTime <= 0L) {
            appendState(buffer, MODE_WEAK, requestCode, isSessionActive() ? ACTION_SKIP_VALID : ACTION_SKIP_BACKGROUND, false);
            return;
        }
        mainHandler.removeCallbacks(retryRunnable);
        mainHandler.postDelayed(retryRunnable, Math.max(0L, delayMs));
        appendState(buffer, MODE_WEAK, requestCode, ACTION_SCHEDULE, true);
    }

    /**
     * Clears every failure field and any pending handler retry. It runs on each successful connect
     * or query, and also on non-retryable errors, which stop retries altogether.
     */
    public final void resetFailureState() {
        lastFailureTime = 0L;
        retryAfterTime = 0L;
        lastFailureResponseCode = NO_RESPONSE_CODE;
        lastFailureCode = null;
        retryCount = 0;
        cancelScheduledRetry();
    }

    /**
     * Logs the state and, when a buffer is given, appends a compact record. For example, a
     * query_purchase record_failure in weak mode starts gr{r=qp,m=w,a=rf,...}. Callers pass null
     * when only the log line is wanted.
     */
    public final void appendState(StringBuffer buffer, String mode, String requestCode, String action, boolean retryable) {
        logRetryDetails("state", mode, requestCode, action, NO_RESPONSE_CODE, null, retryable, false);
        if (buffer == null) {
            return;
        }
        buffer.append("gr{");
        buffer.append("r=").append(abbreviateRequest(requestCode));
        buffer.append(",m=").append(abbreviateMode(mode));
        buffer.append(",a=").append(abbreviateAction(action));
        buffer.append(",st=").append(retryable);
        buffer.append(",rd=").append(billingClient != null && billingClient.isReady());
        buffer.append(",dc=").append(connecting);
        buffer.append(",bg=").append(appInBackground);
        buffer.append(",n=").append(ConnectivityReceiver.isNetworkConnected());
        buffer.append(",mp=").append(isSessionActive());
        buffer.append(",lf=").append(lastFailureTime);
        buffer.append(",nw=").append(retryAfterTime);
        buffer.append(",wc=").append(retryCount);
        buffer.append("};");
    }

    /**
     * Same as appendState for failures, appending gf{m=..,r=..,c=..,rt=..}; the log line puts
     * retryable in the rt slot and false in st.
     */
    public final void appendFailure(StringBuffer buffer, String mode, String requestCode, int responseCode, boolean retryable, String message) {
        logRetryDetails("fail", mode, requestCode, "fail", responseCode, message, false, retryable);
        if (buffer == null) {
            return;
        }
        buffer.append("gf{");
        buffer.append("m=").append(abbreviateMode(mode));
        buffer.append(",r=").append(abbreviateRequest(requestCode));
        buffer.append(",c=").append(responseCode);
        buffer.append(",rt=").append(retryable);
        buffer.append("};");
    }

    public final void logRetry(String event, String mode, String requestTag, String action) {
        logRetryDetails(event, mode, requestTag, action, NO_RESPONSE_CODE, null, false, false);
    }

    /**
     * Writes one debug line per event with the abbreviated tags and a snapshot of process,
     * connection, network and failure state; it calls GetAwayApplication.getInstance() every time,
     * so the application must already exist.
     */
    public final void logRetryDetails(String event, String mode, String requestTag, String action, int responseCode, String message, boolean retryable, boolean retryFlag) {
        AppLog.debug(TAG_BILLING_RETRY, "billing_retry{"
                + "e=" + event
                + ",m=" + abbreviateMode(mode)
                + ",r=" + abbreviateRequest(requestTag)
                + ",a=" + abbreviateAction(action)
                + ",st=" + retryable
                + ",rt=" + retryFlag
                + ",c=" + responseCode
                + ",main=" + GetAwayApplication.getInstance().isMainProcess()
                + ",mon=" + isSessionActive()
                + ",ready=" + (billingClient != null && billingClient.isReady())
                + ",dc=" + connecting
                + ",bg=" + appInBackground
                + ",net=" + ConnectivityReceiver.isNetworkConnected()
                + ",lf=" + lastFailureTime
                + ",nw=" + retryAfterTime
                + ",wc=" + retryCount
                + ",msg=" + message
                + "}");
    }

    /**
     * Reloads when there are no details or the last full load was not today; after a partial load
     * productDetailsDay is null, so it reloads on every call until a full load succeeds.
     */
    public final void refreshProductsIfStale() {
        if (CollectionUtils.isEmpty(productDetailsList)
                || !TimeUtil.today().equals(productDetailsDay)) {
            loadProductDetails();
        }
    }

    /**
     * Makes sure details are ready before a purchase dialog. Below API 21, without a client, or
     * outside the main process, the listener fails at once. With details loaded today it succeeds
     * at once; otherwise the listener is queued once and a load or a connect is started, and
     * completeProductDetailsLoad answers it.
     */
    public void ensureProductDetailsForPurchase(ProductDetailsListener listener) {
        if (listener == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < 21
                || billingClient == null
                || !GetAwayApplication.getInstance().isMainProcess()) {
            AppLog.debug(TAG, "ensureProductDetailsForPurchase action=failed,sdk=" + Build.VERSION.SDK_INT
                    + ",client=" + (billingClient != null)
                    + ",main=" + GetAwayApplication.getInstance().isMainProcess());
            listener.onFailure();
            return;
        }

        // The freshness check and the queueing share the lock with completeProductDetailsLoad, so
        // a load that ends in between cannot miss this listener.
        synchronized (productDetailsLock) {
            if (isProductDetailsLoadedToday()) {
                AppLog.debug(TAG, "ensureProductDetailsForPurchase action=ready,count=" + (productDetailsList != null ? productDetailsList.size() : 0));
                listener.onSuccess();
                return;
            }
            if (!productDetailsListeners.contains(listener)) {
                productDetailsListeners.add(listener);
            }
            AppLog.debug(TAG, "ensureProductDetailsForPurchase action=wait,ready=" + billingClient.isReady()
                    + ",inFlight=" + productDetailsInFlight
                    + ",listeners=" + productDetailsListeners.size());
        }

        // Runs outside the lock because loadProductDetails takes the lock itself; if a load is
        // already in flight it returns, and this listener is answered when that load finishes.
        if (billingClient.isReady()) {
            loadProductDetails();
        } else {
            // Once connected, connectBilling loads details and answers the listener; a connect
            // error that stops retrying answers it with failure.
            ensureConnected(REQUEST_PURCHASE_DIALOG, null);
        }
    }

    /**
     * Callback for ensureProductDetailsForPurchase; each queued listener gets one of the two calls
     * when the load it waits on completes.
     */
    public interface ProductDetailsListener {
        void onSuccess();

        void onFailure();
    }

    /**
     * Caller-driven connect. It drops any scheduled weak retry and resets retryCount. Then it
     * queries at once when ready and returns true, only logs if a connect is already running, or
     * starts the backoff sequence at attempt 0. A false result means work was started or is
     * already running, not that it failed.
     */
    public boolean ensureConnected(String requestTag, StringBuffer buffer) {
        if (Build.VERSION.SDK_INT < 21 || billingClient == null) {
            appendState(buffer, MODE_ACTIVE, requestTag, ACTION_UNSUPPORTED, false);
            return false;
        }

        // A pending weak retry is cancelled here because immediate attempts start below.
        cancelScheduledRetry();
        retryCount = 0;

        if (billingClient.isReady()) {
            appendState(buffer, MODE_ACTIVE, requestTag, ACTION_READY, false);
            // A ready client makes the recorded failure obsolete, so the wait and counters are
            // cleared before querying.
            resetFailureState();
            refreshProductsIfStale();
            queryPurchasesNow();
            return true;
        }
        if (connecting) {
            appendState(buffer, MODE_ACTIVE, requestTag, ACTION_DURING, false);
            return false;
        }
        scheduleDelayedConnect(requestTag, 0, buffer);
        return false;
    }

    /**
     * After a failed purchase query, keeps the recorded failure or records a new one, then
     * schedules a weak retry for whatever remains of the wait. When the client is ready and
     * lastQueryCode is not retryable, it clears failure state instead. For example, a failure
     * recorded 20 minutes ago leaves about 40 minutes of delay.
     */
    public void retryFailedQuery(String requestTag, StringBuffer buffer) {
        if (!isRetryAllowed()) {
            appendState(buffer, MODE_WEAK, requestTag, ACTION_NOT_RETRYABLE, false);
            resetFailureState();
            return;
        }
        if (lastFailureTime <= 0L) {
            recordFailure(requestTag, lastQueryCode, lastQueryMessage, buffer);
        } else {
            appendState(buffer, MODE_WEAK, requestTag, ACTION_KEEP_FAILURE, false);
        }
        // Remaining wait, never negative; right after a fresh recordFailure it is about one hour.
        scheduleRetry(Math.max(0L, retryAfterTime - System.currentTimeMillis()), buffer, requestTag);
    }

    /**
     * A retry is worthwhile while the client is missing or not connected, or when isRetryableCode
     * accepts the last query code.
     */
    public final boolean isRetryAllowed() {
        return billingClient == null
                || !billingClient.isReady()
                || isRetryableCode(lastQueryCode);
    }

    public final boolean isRetryableCode(int responseCode) {
        return responseCode == NO_RESPONSE_CODE
                || responseCode == RESPONSE_ERROR
                || responseCode == RESPONSE_SERVICE_DISCONNECTED
                || responseCode == RESPONSE_SERVICE_ERROR;
    }

    /**
     * Posts attempt number retry after its backoff delay: retry 1 waits 1000 ms, and an index past
     * the end is clamped to index 2, which waits 3000 ms. The same buffer is carried along, so one
     * record collects the whole sequence.
     */
    public final void scheduleDelayedConnect(String requestTag, int retry, StringBuffer buffer) {
        long delayMs = RETRY_DELAYS_MS[Math.min(retry, RETRY_DELAYS_MS.length - 1)];
        appendState(buffer, MODE_ACTIVE, requestTag, ACTION_SCHEDULE + "_" + retry, true);
        HandlerUtil.postDelayed(() -> retryConnect(requestTag, retry, buffer), delayMs);
    }

    /**
     * Backoff attempts always run in active mode.
     */
    private void retryConnect(String requestTag, int retry, StringBuffer buffer) {
        connectBilling(requestTag, retry, true, buffer);
    }

    /**
     * Connects unless the client is missing, already ready or already connecting. On setup OK it
     * clears failures, loads product details, queries purchases and shows in-app messages. Any
     * error, disconnect or thrown exception goes to handleConnectError with the attempt number and
     * the mode it started with.
     */
    public final void connectBilling(String requestTag, int retry, boolean active, StringBuffer buffer) {
        if (billingClient == null) {
            appendState(buffer, active ? MODE_ACTIVE : MODE_WEAK, requestTag, "null", false);
            return;
        }
        if (billingClient.isReady()) {
            appendState(buffer, active ? MODE_ACTIVE : MODE_WEAK, requestTag, ACTION_READY, false);
            resetFailureState();
            refreshProductsIfStale();
            queryPurchasesNow();
            return;
        }
        if (connecting) {
            appendState(buffer, active ? MODE_ACTIVE : MODE_WEAK, requestTag, ACTION_DURING, false);
            return;
        }

        // Set before startConnection so that a caller in between sees a connect in progress; every
        // exit from the attempt clears it.
        connecting = true;
        appendState(buffer, active ? MODE_ACTIVE : MODE_WEAK, requestTag, ACTION_CONNECT + "_" + retry, true);
        try {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    connecting = false;
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        appendState(buffer, active ? MODE_ACTIVE : MODE_WEAK, requestTag, ACTION_CONNECTED, true);
                        resetFailureState();
                        // Loads unconditionally here, unlike refreshProductsIfStale, so listeners
                        // queued by ensureProductDetailsForPurchase get an answer after every new
                        // connection.
                        loadProductDetails();
                        queryPurchasesNow();
                        showInAppMessages();
                    } else {
                        handleConnectError(requestTag, retry, active, billingResult.getResponseCode(), billingResult.getDebugMessage(), buffer);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    connecting = false;
                    handleConnectError(requestTag, retry, active, RESPONSE_SERVICE_DISCONNECTED, REQUEST_SERVICE_DISCONNECTED, buffer);
                }
            });
        } catch (Exception e) {
            connecting = false;
            handleConnectError(requestTag, retry, active, RESPONSE_ERROR, e.getClass().getSimpleName(), buffer);
        }
    }

    /**
     * There are three outcomes. A non-retryable code stops retrying and fails the waiting detail
     * listeners. A retryable code in active mode with attempts left schedules the next backoff.
     * Otherwise the failure is recorded, a weak retry is posted an hour later, and waiting
     * listeners fail. For example, active attempt 2 failing with RESPONSE_SERVICE_ERROR gives
     * retry+1 = 3, which is not below 3, so it takes the last branch.
     */
    public final void handleConnectError(String requestTag, int retry, boolean active, int responseCode, String message, StringBuffer buffer) {
        boolean retryable = isRetryableCode(responseCode);
        appendFailure(buffer, active ? MODE_ACTIVE : MODE_WEAK, requestTag, responseCode, retryable, message);
        if (!retryable) {
            resetFailureState();
            completeProductDetailsLoad(false);
        } else if (active && retry + 1 < RETRY_DELAYS_MS.length) {
            scheduleDelayedConnect(requestTag, retry + 1, buffer);
        } else {
            recordFailure(requestTag, responseCode, message, buffer);
            scheduleRetry(ONE_HOUR_MS, buffer, requestTag);
            completeProductDetailsLoad(false);
        }
    }

    /**
     * For failures after a connection exists (purchase query, launch, acknowledge) there is no
     * backoff: a non-retryable code stops retries, and a retryable one is recorded with a one-hour
     * wait.
     */
    public final void recordOperationFailure(String requestTag, int responseCode, String message, StringBuffer buffer) {
        boolean retryable = isRetryableCode(responseCode);
        appendFailure(buffer, MODE_OPERATION, requestTag, responseCode, retryable, message);
        if (!retryable) {
            resetFailureState();
        } else {
            recordFailure(requestTag, responseCode, message, buffer);
            scheduleRetry(ONE_HOUR_MS, buffer, requestTag);
        }
    }

    /**
     * False below API 21 and true while the client is missing or not ready. Otherwise it is true
     * whenever the last purchase query did not return OK, including before any query, when the
     * code is still NO_RESPONSE_CODE.
     */
    public boolean needsRetry() {
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }
        if (billingClient == null || !billingClient.isReady()) {
            return true;
        }
        return lastQueryCode == NO_RESPONSE_CODE
                || lastQueryCode != BillingClient.BillingResponseCode.OK;
    }

    /**
     * Background refresh with no waiting caller; unacknowledged purchases may be acknowledged.
     */
    public void queryPurchasesNow() {
        loadPurchases(null, null, true);
    }

    /**
     * Queries subscriptions, then one-time purchases from inside the first callback, and hands
     * both results to onPurchaseQueryResult. Without a ready client the callback fails at once and
     * nothing is queried; below API 21 the callback is not called at all.
     */
    public final void loadPurchases(PurchaseCallback callback, String productId, boolean canAcknowledge) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        if (billingClient == null || !billingClient.isReady()) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        AppLog.debug(TAG, "loadPurchaseAsync start., main=" + GetAwayApplication.getInstance().isMainProcess());
        queryPurchases(BillingClient.ProductType.SUBS, (subsResult, subsPurchases) -> queryPurchases(BillingClient.ProductType.INAPP, (inappResult, inappPurchases) -> onPurchaseQueryResult(subsResult, subsPurchases, inappResult, inappPurchases, callback, productId, canAcknowledge)));
    }

    /**
     * Needs a non-null billingClient; loadPurchases checks readiness before calling this.
     */
    public final void queryPurchases(String productType, PurchasesResponseListener listener) {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(productType)
                .build();
        billingClient.queryPurchasesAsync(params, listener);
    }

    /**
     * Records the query outcome and updates failure state. It refreshes the active purchase only
     * for each type whose query succeeded, then recounts. Unacknowledged purchases come first: the
     * first one is acknowledged and the method returns, leaving the callback to the
     * acknowledgement. Otherwise member info may be refreshed and the callback is answered from
     * isPurchaseValid(productId).
     */
    public final void onPurchaseQueryResult(BillingResult subsResult, List<Purchase> subsPurchases,
                                       BillingResult inappResult, List<Purchase> inappPurchases,
                                       PurchaseCallback callback, String productId, boolean canAcknowledge) {
        boolean subsOk = subsResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
        boolean inappOk = inappResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
        // For example, subs OK and inapp failing gives lastQueryCode = the inapp code, while a
        // failing subs query gives the subs code whatever inapp returned.
        lastQueryCode = subsOk ? inappResult.getResponseCode() : subsResult.getResponseCode();
        lastQueryMessage = "subs=" + subsResult.getDebugMessage() + ",inapp=" + inappResult.getDebugMessage();
        lastPurchaseQueryTime = System.currentTimeMillis();
        lastQueryPurchaseCount = CollectionUtils.size(subsPurchases) + CollectionUtils.size(inappPurchases);

        if (subsOk && inappOk) {
            resetFailureState();
        } else {
            recordOperationFailure(REQUEST_QUERY_PURCHASE, subsOk ? inappResult.getResponseCode() : subsResult.getResponseCode(),
                    subsOk ? inappResult.getDebugMessage() : subsResult.getDebugMessage(), null);
        }

        // Previous values, kept to detect whether this query changed the active purchases.
        Purchase oldSubscription = activeSubscription;
        Purchase oldInapp = activeInappPurchase;
        List<Purchase> unackPurchases = new ArrayList<>();
        // A failed query leaves the earlier purchase and its query day in place; since the day is
        // not renewed, that purchase stops counting as valid once the day changes.
        if (subsOk) {
            subsQueryDay = TimeUtil.today();
            activeSubscription = findActivePurchase(subsPurchases, MONTHLY_GP, unackPurchases);
        }
        if (inappOk) {
            inappQueryDay = TimeUtil.today();
            activeInappPurchase = findActivePurchase(inappPurchases, PRODUCT_YEARLY_200, unackPurchases);
        }
        updatePurchaseCounts(subsPurchases, inappPurchases);

        AppLog.debug(TAG, "finishPurchaseQuery subsCode=" + subsResult.getResponseCode()
                + ",subsCount=" + CollectionUtils.size(subsPurchases)
                + ",inappCode=" + inappResult.getResponseCode()
                + ",inappCount=" + CollectionUtils.size(inappPurchases)
                + ",unackCount=" + unackPurchases.size()
                + ",validSubscription=" + isSubscriptionValid()
                + ",validPermanent=" + isPermanentValid()
                + ",allowAck=" + canAcknowledge
                + ",main=" + GetAwayApplication.getInstance().isMainProcess());

        // Compared with Objects.equals, so a change to or from null also counts.
        boolean purchaseChanged = !Objects.equals(oldSubscription, activeSubscription)
                || !Objects.equals(oldInapp, activeInappPurchase);
        // Only the first unacknowledged purchase is handled. After it is acknowledged,
        // notifyPendingAcknowledge queries again with canAcknowledge false and this method runs
        // again.
        if (!CollectionUtils.isEmpty(unackPurchases)) {
            if (canAcknowledge && GetAwayApplication.getInstance().isMainProcess()) {
                acknowledgePurchase(unackPurchases.get(0), callback, productId);
            } else {
                // Outside the main process, or on the follow-up query after an acknowledgement,
                // unacknowledged purchases are left alone and the callback fails.
                AppLog.debug(TAG, "skipAcknowledge allowAck=" + canAcknowledge
                        + ", main=" + GetAwayApplication.getInstance().isMainProcess()
                        + ", purchase=" + describePurchase(unackPurchases.get(0)));
                if (callback != null) {
                    callback.onFailure();
                }
            }
            return;
        }
        // Member info is refreshed when an active purchase changed, or whenever both queries
        // succeeded.
        if (purchaseChanged || (subsOk && inappOk)) {
            VipManager.getInstance().refreshMemberInfo();
        }
        if (callback != null) {
            // A null or unknown productId means any valid purchase counts.
            if (isPurchaseValid(productId)) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        }
        AppLog.debug(TAG, "loadPurchaseAsync end., main=" + GetAwayApplication.getInstance().isMainProcess());
    }

    /**
     * Handles the list from a finished billing flow using only the first relevant purchase.
     * Purchased and acknowledged leads to a fresh query; purchased and unacknowledged leads to an
     * acknowledgement; any other state fails. A list with no relevant purchase also fails.
     */
    public final void handlePurchaseList(List<Purchase> purchases, PurchaseCallback callback) {
        if (CollectionUtils.isEmpty(purchases)) {
            callback.onFailure();
            return;
        }
        for (Purchase purchase : purchases) {
            if (!isRelevantPurchase(purchase)) {
                continue;
            }
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                String productId = getPurchaseProductId(purchase);
                if (purchase.isAcknowledged()) {
                    queryPurchasesAndAcknowledge(callback, productId);
                } else {
                    acknowledgePurchase(purchase, callback, productId);
                }
            } else {
                callback.onFailure();
            }
            return;
        }
        callback.onFailure();
    }

    /**
     * Scans for productId purchases in the PURCHASED state. Unacknowledged ones go into
     * unackPurchases and are never returned, and among acknowledged ones the latest purchase time
     * wins. For example, acknowledged purchases at 100 and 200 plus an unacknowledged one at 300
     * return the one at 200 and add the one at 300 to the list.
     */
    public final Purchase findActivePurchase(List<Purchase> purchases, String productId, List<Purchase> unackPurchases) {
        Purchase activePurchase = null;
        if (CollectionUtils.isEmpty(purchases)) {
            return null;
        }
        for (Purchase purchase : purchases) {
            if (!containsProduct(purchase.getProducts(), productId)
                    || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            if (!purchase.isAcknowledged()) {
                unackPurchases.add(purchase);
            } else if (activePurchase == null
                    || purchase.getPurchaseTime() > activePurchase.getPurchaseTime()) {
                activePurchase = purchase;
            }
        }
        return activePurchase;
    }

    /**
     * Relevant means the purchase lists MONTHLY_GP or PRODUCT_YEARLY_200 among its products.
     */
    public final boolean isRelevantPurchase(Purchase purchase) {
        return purchase != null
                && (containsProduct(purchase.getProducts(), MONTHLY_GP)
                || containsProduct(purchase.getProducts(), PRODUCT_YEARLY_200));
    }

    /**
     * Resets every count to 0 and recounts relevant purchases from both lists, including a failed
     * query's list if one came back. purchasedAckCount and entitledCount both count purchased,
     * acknowledged entries, and keyPurchaseCount stays 0.
     */
    public final void updatePurchaseCounts(List<Purchase> subsPurchases, List<Purchase> inappPurchases) {
        keyPurchaseCount = 0;
        newPurchaseCount = 0;
        ackPurchaseCount = 0;
        unackPurchaseCount = 0;
        purchasedAckCount = 0;
        entitledCount = 0;

        List<Purchase> purchases = new ArrayList<>();
        if (!CollectionUtils.isEmpty(subsPurchases)) {
            purchases.addAll(subsPurchases);
        }
        if (!CollectionUtils.isEmpty(inappPurchases)) {
            purchases.addAll(inappPurchases);
        }
        for (Purchase purchase : purchases) {
            if (!isRelevantPurchase(purchase)) {
                continue;
            }
            newPurchaseCount++;
            if (purchase.isAcknowledged()) {
                ackPurchaseCount++;
            } else {
                unackPurchaseCount++;
            }
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && purchase.isAcknowledged()) {
                purchasedAckCount++;
                entitledCount++;
            }
        }
    }

    /**
     * A query that may acknowledge; its callback is answered after the acknowledgement or from
     * isPurchaseValid.
     */
    public final void queryPurchasesAndAcknowledge(PurchaseCallback callback, String productId) {
        loadPurchases(callback, productId, true);
    }

    /**
     * Starts a chained details load unless one is in flight: subscription details first, one-time
     * details from its callback, then onProductDetailsResult. Without a ready client it answers
     * the waiting listeners with failure at once.
     */
    public void loadProductDetails() {
        if (Build.VERSION.SDK_INT < 21 || billingClient == null || !billingClient.isReady()) {
            completeProductDetailsLoad(false);
            return;
        }
        // Check and set happen under one lock, so two callers cannot both start a load.
        synchronized (productDetailsLock) {
            if (productDetailsInFlight) {
                AppLog.debug(TAG, "loadProducts skip in_flight");
                return;
            }
            productDetailsInFlight = true;
        }

        AppLog.debug(TAG, "loadProducts start.");
        try {
            billingClient.queryProductDetailsAsync(buildProductQuery(MONTHLY_GP, BillingClient.ProductType.SUBS), (subsResult, subsDetails) -> queryYearlyProductDetails(subsResult, subsDetails));
        } catch (Exception e) {
            AppLog.debug(TAG, "loadProducts failed=" + e.getClass().getSimpleName());
            completeProductDetailsLoad(false);
        }
        AppLog.debug(TAG, "loadProducts end.");
    }

    /**
     * Second step of the chain; the subscription result is carried along so both can be merged in
     * one place.
     */
    private void queryYearlyProductDetails(BillingResult subsResult, QueryProductDetailsResult subsDetails) {
        billingClient.queryProductDetailsAsync(buildProductQuery(PRODUCT_YEARLY_200, BillingClient.ProductType.INAPP), (inappResult, inappDetails) -> onYearlyDetailsLoaded(subsResult, subsDetails, inappResult, inappDetails));
    }

    private void onYearlyDetailsLoaded(BillingResult subsResult, QueryProductDetailsResult subsDetails,
                                       BillingResult inappResult, QueryProductDetailsResult inappDetails) {
        onProductDetailsResult(subsResult, subsDetails.getProductDetailsList(), inappResult, inappDetails.getProductDetailsList());
    }

    /**
     * Builds the new list from old entries of each failed type plus fresh matching entries of each
     * successful type, then replaces productDetailsList. For example, subs OK with one detail and
     * inapp failing with an old yearly detail cached gives a two-entry list, productDetailsDay
     * null and loadSucceeded false.
     */
    public final void onProductDetailsResult(BillingResult subsResult, List<ProductDetails> subsDetails,
                                        BillingResult inappResult, List<ProductDetails> inappDetails) {
        boolean subsOk = subsResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
        boolean inappOk = inappResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
        List<ProductDetails> newProductDetails = new ArrayList<>();
        if (!CollectionUtils.isEmpty(productDetailsList)) {
            // Keep previous details for any product type whose query failed this time.
            for (ProductDetails existing : productDetailsList) {
                if ((!subsOk && TextUtils.equals(existing.getProductType(), BillingClient.ProductType.SUBS))
                        || (!inappOk && TextUtils.equals(existing.getProductType(), BillingClient.ProductType.INAPP))) {
                    newProductDetails.add(existing);
                }
            }
        }
        if (subsOk) {
            filterProducts(newProductDetails, subsDetails, MONTHLY_GP, BillingClient.ProductType.SUBS);
        }
        if (inappOk) {
            filterProducts(newProductDetails, inappDetails, PRODUCT_YEARLY_200, BillingClient.ProductType.INAPP);
        }
        productDetailsList = newProductDetails;
        // Only a load in which both queries succeeded counts as today's; otherwise the day is
        // cleared so the next stale check reloads.
        productDetailsDay = subsOk && inappOk ? TimeUtil.today() : null;

        boolean loadSucceeded = hasUsableProducts(subsOk, inappOk, CollectionUtils.size(newProductDetails));
        AppLog.debug(TAG, "finishProductDetailsQuery subs=" + subsResult
                + ", inapp=" + inappResult
                + ",subsCount=" + CollectionUtils.size(subsDetails)
                + ",inappCount=" + CollectionUtils.size(inappDetails)
                + ",usableCount=" + CollectionUtils.size(newProductDetails)
                + ",loadSucceeded=" + loadSucceeded
                + ", details=" + newProductDetails);
        completeProductDetailsLoad(loadSucceeded);
    }

    /**
     * Query parameters for one product of the given type.
     */
    public final QueryProductDetailsParams buildProductQuery(String productId, String productType) {
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(productType)
                .build();
        return QueryProductDetailsParams.newBuilder()
                .setProductList(CollectionUtils.asList(new QueryProductDetailsParams.Product[]{product}))
                .build();
    }

    /**
     * Fills prices and billing details into the payment bundle. Default prices are applied first.
     * Without product details it starts a connect and removes the isAuto entries. Otherwise
     * subscription offers are matched to payment types by base plan id and the one-time yearly
     * product to type "yearly_200", and yearly pricing is finalised from both.
     */
    public void fillPaymentBundle(PaymentBundel paymentBundel) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        List<PaymentBundel.BundelBean.PaymentType> extraPrices = paymentBundel.getMonthlyAndDayly();
        for (PaymentBundel.BundelBean.PaymentType product : extraPrices) {
            // Every extra payment type gets its default price first, so types left unmatched below
            // still carry a price.
            PriceBundleUpdater.applyDefaultPrice(product, paymentBundel.getExchangeRateForGp());
        }
        // Without details, entries with isAuto set are removed from every bundle's data list, so
        // only non-auto entries remain until details are loaded.
        if (CollectionUtils.isEmpty(productDetailsList)) {
            ensureConnected(REQUEST_FILL_BUNDLE, null);
            for (PaymentBundel.BundelBean.PaymentType paymentType : extraPrices) {
                if (paymentType.isAuto) {
                    for (PaymentBundel.BundelBean bundelBean : paymentBundel.getBundel()) {
                        bundelBean.getData().remove(paymentType);
                    }
                }
            }
            return;
        }

        PaymentBundel.BundelBean.PaymentType yearlyPaymentType = null;
        PaymentBundel.BundelBean.PaymentType yearlyAutoPaymentType = null;
        long yearlyPriceMicros = 0L;
        String yearlyCurrencyCode = null;
        long yearlyAutoPriceMicros = 0L;
        String yearlyAutoCurrencyCode = null;
        for (ProductDetails productDetails : productDetailsList) {
            List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = productDetails.getSubscriptionOfferDetails();
            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
            if (TextUtils.equals(productDetails.getProductType(), BillingClient.ProductType.SUBS)
                    && !CollectionUtils.isEmpty(subscriptionOfferDetailsList)) {
                // Every offer of a matching base plan is applied in turn, so when a base plan has
                // several offers, the last one in the list is what stays attached and priced.
                for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails : subscriptionOfferDetailsList) {
                    String basePlanId = subscriptionOfferDetails.getBasePlanId();
                    for (PaymentBundel.BundelBean.PaymentType paymentType : extraPrices) {
                        if (TextUtils.equals(basePlanId, paymentType.type)) {
                            List<ProductDetails.PricingPhase> pricingPhaseList = subscriptionOfferDetails.getPricingPhases().getPricingPhaseList();
                            // For the auto yearly base plan only the offer with no offer id is
                            // read; its P1Y phase with a positive price supplies the auto yearly
                            // price passed to applyYearlyPrice.
                            if ("yearly-gp-auto".equals(basePlanId)
                                    && subscriptionOfferDetails.getOfferId() == null
                                    && !CollectionUtils.isEmpty(pricingPhaseList)) {
                                for (ProductDetails.PricingPhase pricingPhase : pricingPhaseList) {
                                    if ("P1Y".equals(pricingPhase.getBillingPeriod()) && pricingPhase.getPriceAmountMicros() > 0L) {
                                        yearlyAutoPriceMicros = pricingPhase.getPriceAmountMicros();
                                        yearlyAutoCurrencyCode = pricingPhase.getPriceCurrencyCode();
                                        yearlyAutoPaymentType = paymentType;
                                    }
                                }
                            }
                            if (!CollectionUtils.isEmpty(pricingPhaseList)) {
                                // The price comes from the first pricing phase, in micros as the
                                // library reports it.
                                applyPriceToBundle(paymentType, pricingPhaseList.get(0).getPriceAmountMicros(), paymentBundel);
                            }
                            paymentType.subscriptionOfferDetails = subscriptionOfferDetails;
                            paymentType.productDetails = productDetails;
                        }
                    }
                }
            } else if (matchesProduct(productDetails, PRODUCT_YEARLY_200, BillingClient.ProductType.INAPP) && oneTimePurchaseOfferDetails != null) {
                for (PaymentBundel.BundelBean.PaymentType paymentType : extraPrices) {
                    if (TextUtils.equals("yearly_200", paymentType.type)) {
                        yearlyPriceMicros = oneTimePurchaseOfferDetails.getPriceAmountMicros();
                        yearlyCurrencyCode = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
                        applyPriceToBundle(paymentType, oneTimePurchaseOfferDetails.getPriceAmountMicros(), paymentBundel);
                        paymentType.subscriptionOfferDetails = null;
                        paymentType.productDetails = productDetails;
                        yearlyPaymentType = paymentType;
                    }
                }
            }
        }
        // Yearly pricing is finalised only when the one-time yearly product was found; if the auto
        // plan was missing, its values are still 0 and null.
        if (yearlyPaymentType != null) {
            PriceBundleUpdater.applyYearlyPrice(yearlyPaymentType, yearlyAutoPaymentType, yearlyPriceMicros, yearlyCurrencyCode, yearlyAutoPriceMicros, yearlyAutoCurrencyCode, paymentBundel.getExchangeRateForGp());
        }
    }

    /**
     * Converts the micros price through the bundle's exchange rate.
     */
    public final void applyPriceToBundle(PaymentBundel.BundelBean.PaymentType paymentType, long puremoney, PaymentBundel paymentBundel) {
        PriceBundleUpdater.applyPrice(paymentType, puremoney, paymentBundel.getExchangeRateForGp());
    }

    /**
     * Asks the library to show transactional in-app messages over the current top activity. It
     * runs from onBillingSetupFinished, so the client exists and is connected.
     */
    public void showInAppMessages() {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        Activity context = com.pl.getaway.component.Activity.BaseActivity.getTopActivity();
        InAppMessageParams params = InAppMessageParams.newBuilder()
                .addInAppMessageCategoryToShow(InAppMessageParams.InAppMessageCategoryId.TRANSACTIONAL)
                .build();
        AppLog.debug(TAG, "showInAppMessages start.");
        InAppMessageResponseListener listener = new InAppMessageResponseListener() {
            public void onInAppMessageResponse(@NonNull InAppMessageResult inAppMessageResult) {
                if (inAppMessageResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    inAppMessageResult.getResponseCode();
                }
            }
        };
        BillingResult result = billingClient.showInAppMessages(context, params, listener);
        AppLog.debug(TAG, "showInAppMessages end.result=" + result);
    }

    /**
     * Estimates the end of the current subscription period as the purchase time plus the billing
     * period of the first pricing phase of the product's first offer. It returns -1 below API 21,
     * and when there is no active subscription, no details, no matching product, or a period it
     * cannot read.
     */
    public long getExpiryMillis() {
        if (Build.VERSION.SDK_INT < 21) {
            return -1L;
        }
        if (activeSubscription == null || CollectionUtils.isEmpty(activeSubscription.getProducts())) {
            return -1L;
        }
        if (CollectionUtils.isEmpty(productDetailsList)) {
            return -1L;
        }

        String productId = activeSubscription.getProducts().get(0);
        String billingPeriod = null;
        for (ProductDetails productDetails : productDetailsList) {
            if (!TextUtils.equals(productId, productDetails.getProductId())) {
                continue;
            }
            List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = productDetails.getSubscriptionOfferDetails();
            if (!CollectionUtils.isEmpty(subscriptionOfferDetailsList)) {
                ProductDetails.PricingPhases pricingPhases = subscriptionOfferDetailsList.get(0).getPricingPhases();
                if (pricingPhases != null && !CollectionUtils.isEmpty(pricingPhases.getPricingPhaseList())) {
                    billingPeriod = pricingPhases.getPricingPhaseList().get(0).getBillingPeriod();
                }
            }
            // Only the first entry with the subscription's product id is examined, even if it has
            // no readable period.
            break;
        }
        if (TextUtils.isEmpty(billingPeriod)) {
            return -1L;
        }

        // Adds an ISO-8601 period such as "P1M" or "P1Y" to the purchase time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(activeSubscription.getPurchaseTime());
        int number = 0;
        boolean parsedPeriod = false;
        for (int i = 0; i < billingPeriod.length(); i++) {
            char c = billingPeriod.charAt(i);
            if (c >= '0' && c <= '9') {
                number = number * 10 + (c - '0');
            } else if (c != 'P' && number != 0) {
                if (c == 'Y') {
                    calendar.add(Calendar.YEAR, number);
                    parsedPeriod = true;
                } else if (c == 'M') {
                    calendar.add(Calendar.MONTH, number);
                    parsedPeriod = true;
                } else if (c == 'W') {
                    calendar.add(Calendar.DAY_OF_MONTH, number * 7);
                    parsedPeriod = true;
                } else if (c == 'D') {
                    calendar.add(Calendar.DAY_OF_MONTH, number);
                    parsedPeriod = true;
                }
                number = 0;
            }
        }
        // With no recognised unit the result is -1 rather than the bare purchase time.
        if (!parsedPeriod) {
            return -1L;
        }
        return calendar.getTimeInMillis();
    }

    /**
     * Valid only for a purchased, acknowledged subscription whose query succeeded today.
     */
    public boolean isSubscriptionValid() {
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }
        return isPurchaseValidOn(activeSubscription, subsQueryDay);
    }

    public boolean isPermanentValid() {
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }
        return isPurchaseValidOn(activeInappPurchase, inappQueryDay);
    }

    /**
     * True when either purchase is valid today.
     */
    public boolean hasAnyValidPurchase() {
        return tierRank(isSubscriptionValid(), isPermanentValid()) != 0;
    }

    /**
     * True when the loaded details include the one-time yearly product.
     */
    public boolean hasYearlyProduct() {
        if (Build.VERSION.SDK_INT < 21 || CollectionUtils.isEmpty(productDetailsList)) {
            return false;
        }
        for (ProductDetails productDetails : productDetailsList) {
            if (matchesProduct(productDetails, PRODUCT_YEARLY_200, BillingClient.ProductType.INAPP)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Because queryDay must be today, validity lapses when the day changes until a successful
     * query that day; a purchase last queried yesterday reads as invalid.
     */
    public final boolean isPurchaseValidOn(Purchase purchase, CalendarDay queryDay) {
        return purchase != null
                && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                && purchase.isAcknowledged()
                && TimeUtil.today().equals(queryDay);
    }

    /**
     * Event-driven retries are limited to the process for which GetAwayApplication reports
     * isMonitorProcess.
     */
    public final boolean isSessionActive() {
        return GetAwayApplication.getInstance().isMonitorProcess();
    }

    /**
     * Maps a product id to its validity check; any other id, including null, accepts either
     * purchase.
     */
    public final boolean isPurchaseValid(String productName) {
        if (TextUtils.equals(productName, PRODUCT_YEARLY_200)) {
            return isPermanentValid();
        }
        if (TextUtils.equals(productName, MONTHLY_GP)) {
            return isSubscriptionValid();
        }
        return hasAnyValidPurchase();
    }

    /**
     * Details count as fresh only when the last full load was today and the list is not empty.
     */
    public final boolean isProductDetailsLoadedToday() {
        return TimeUtil.today().equals(productDetailsDay)
                && !CollectionUtils.isEmpty(productDetailsList);
    }

    /**
     * Appends ",sk=" followed by productId:offerCount entries joined by "|", such as
     * "monthly_gp:2" for a subscription with two offers; one-time products show 0, and nothing is
     * appended without details.
     */
    public final void appendSubscriptionOffers(StringBuffer buffer) {
        if (CollectionUtils.isEmpty(productDetailsList)) {
            return;
        }
        buffer.append(",sk=");
        for (int i = 0; i < productDetailsList.size(); i++) {
            ProductDetails productDetails = productDetailsList.get(i);
            if (i > 0) {
                buffer.append("|");
            }
            buffer.append(productDetails.getProductId());
            buffer.append(":");
            List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = productDetails.getSubscriptionOfferDetails();
            if (CollectionUtils.isEmpty(subscriptionOfferDetailsList)) {
                buffer.append("0");
            } else {
                buffer.append(subscriptionOfferDetailsList.size());
            }
        }
    }

    /**
     * The yearly product is checked first, so a purchase listing both ids reports
     * PRODUCT_YEARLY_200.
     */
    public final String getPurchaseProductId(Purchase purchase) {
        if (purchase != null && containsProduct(purchase.getProducts(), PRODUCT_YEARLY_200)) {
            return PRODUCT_YEARLY_200;
        }
        if (purchase != null && containsProduct(purchase.getProducts(), MONTHLY_GP)) {
            return MONTHLY_GP;
        }
        return null;
    }

    /**
     * Launches the purchase flow for a payment type prepared by fillPaymentBundle. Without a ready
     * client it starts a connect and returns null without calling the callback. The callback is
     * stored for the purchases-updated listener before launching, and cleared on every path that
     * answers it here.
     */
    public BillingResult launchBillingFlow(Activity activity, PaymentBundel.BundelBean.PaymentType paymentType, PurchaseCallback callback) {
        AppLog.debug(TAG, "launchBillingFlow request=" + PaymentTypeFormatter.describe(paymentType));
        if (Build.VERSION.SDK_INT < 21) {
            AppLog.debug(TAG, "launchBillingFlow blocked=sdk");
            return null;
        }
        if (billingClient == null || !billingClient.isReady()) {
            AppLog.debug(TAG, "launchBillingFlow blocked=client_not_ready,client=" + (billingClient != null));
            ensureConnected(REQUEST_LAUNCH_BILLING, null);
            return null;
        }
        pendingPurchaseCallback = callback;
        // Expects the details attached by fillPaymentBundle; a subscription also needs the offer
        // attached there, whose token selects the plan.
        ProductDetails productDetails = (ProductDetails) paymentType.productDetails;
        BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails);
        // Subscriptions need an offer token; one-time products launch from the details alone.
        boolean isSubscription = TextUtils.equals(productDetails.getProductType(), BillingClient.ProductType.SUBS);
        if (isSubscription) {
            Object subscriptionOfferObj = paymentType.subscriptionOfferDetails;
            if (!(subscriptionOfferObj instanceof ProductDetails.SubscriptionOfferDetails)) {
                AppLog.debug(TAG, "launchBillingFlow blocked=missing_subscription_offer");
                pendingPurchaseCallback = null;
                callback.onFailure();
                return null;
            }
            ProductDetails.SubscriptionOfferDetails offerDetails = (ProductDetails.SubscriptionOfferDetails) subscriptionOfferObj;
            productDetailsParamsBuilder.setOfferToken(offerDetails.getOfferToken());
        }
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = CollectionUtils.asList(
                new BillingFlowParams.ProductDetailsParams[]{productDetailsParamsBuilder.build()});
        BillingFlowParams.Builder billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList);
        // An existing active subscription is replaced, passing its token with the
        // CHARGE_FULL_PRICE replacement mode.
        if (isSubscription && activeSubscription != null) {
            billingFlowParams.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(activeSubscription.getPurchaseToken())
                    .setSubscriptionReplacementMode(BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_FULL_PRICE)
                    .build());
        }
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams.build());
        AppLog.debug(TAG, "launchBillingFlow responseCode=" + billingResult.getResponseCode()
                + ",debug=" + billingResult.getDebugMessage()
                + ",subscription=" + isSubscription
                + ",replaceSubscription=" + (isSubscription && activeSubscription != null));
        // Already owned: the callback is answered by a query that may acknowledge. Other errors
        // are recorded as operation failures and fail the callback. OK leaves it waiting for
        // onPurchasesUpdated.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            pendingPurchaseCallback = null;
            queryPurchasesAndAcknowledge(callback, productDetails.getProductId());
        } else if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            pendingPurchaseCallback = null;
            recordOperationFailure(REQUEST_LAUNCH_BILLING, billingResult.getResponseCode(), billingResult.getDebugMessage(), null);
            callback.onFailure();
        }
        return billingResult;
    }

    /**
     * Acknowledges a purchase at most once per token. Outside the main process it returns without
     * calling the callback, and an empty token fails it. A request for a token that is already
     * pending adds its callback to the existing entry instead of sending a second acknowledgement.
     */
    public final void acknowledgePurchase(Purchase purchase, PurchaseCallback callback, String productId) {
        boolean isMain = GetAwayApplication.getInstance().isMainProcess();
        if (!isMain) {
            AppLog.debug(TAG, "skipAcknowledge non_main purchase=" + describePurchase(purchase));
            return;
        }
        String purchaseTokenStr = purchase.getPurchaseToken();
        if (TextUtils.isEmpty(purchaseTokenStr)) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        synchronized (pendingLock) {
            PendingAcknowledgement pendingAcknowledge = pendingAcknowledgements.get(purchaseTokenStr);
            boolean isPending = pendingAcknowledge != null;
            // isMain is true by this point, so this branch runs only when an acknowledgement for
            // the token is already pending.
            if (!shouldAcknowledge(isMain, isPending)) {
                if (pendingAcknowledge != null) {
                    pendingAcknowledge.addListenerIfAbsent(callback);
                }
                AppLog.debug(TAG, "skipAcknowledge in_flight tokenLength=" + purchaseTokenStr.length()
                        + ", listeners=" + (pendingAcknowledge != null ? pendingAcknowledge.listeners.size() : 0));
                return;
            }
            // Registered before the request is sent, so a concurrent request for the same token
            // joins this entry.
            pendingAcknowledgements.put(purchaseTokenStr, new PendingAcknowledgement(productId, callback));
        }

        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseTokenStr)
                .build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> onAcknowledgeResponse(purchase, purchaseTokenStr, billingResult));
    }

    /**
     * Every outcome moves on to notifyPendingAcknowledge; codes other than OK and ITEM_NOT_OWNED
     * are also recorded as operation failures.
     */
    private void onAcknowledgeResponse(Purchase purchase, String purchaseToken, BillingResult billingResult) {
        AppLog.debug(TAG, "onAcknowledgePurchaseResponse billingResult=" + billingResult
                + " purchase=" + describePurchase(purchase));

        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                && billingResult.getResponseCode() != BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
            recordOperationFailure("acknowledge_purchase", billingResult.getResponseCode(), billingResult.getDebugMessage(), null);
            notifyPendingAcknowledge(purchaseToken);
        } else {
            notifyPendingAcknowledge(purchaseToken);
        }
    }

    /**
     * Decides success by querying again with canAcknowledge false, so the follow-up query reports
     * the new state without acknowledging again; the result goes to every listener on the entry.
     * With no entry there is nobody to answer.
     */
    public final void notifyPendingAcknowledge(String purchaseToken) {
        PendingAcknowledgement pendingAcknowledge;
        synchronized (pendingLock) {
            pendingAcknowledge = pendingAcknowledgements.get(purchaseToken);
        }
        if (pendingAcknowledge == null) {
            return;
        }
        loadPurchases(new PurchaseCallback() {
            @Override
            public void onFailure() {
                completePendingAcknowledge(purchaseToken, false);
            }

            @Override
            public void onSuccess() {
                completePendingAcknowledge(purchaseToken, true);
            }
        }, pendingAcknowledge.productId, false);
    }

    /**
     * Removes the entry under the lock and notifies its listeners after leaving it, so callbacks
     * run without holding pendingLock.
     */
    public final void completePendingAcknowledge(String purchaseToken, boolean succeeded) {
        PendingAcknowledgement pendingAcknowledge;
        synchronized (pendingLock) {
            pendingAcknowledge = pendingAcknowledgements.remove(purchaseToken);
        }
        if (pendingAcknowledge == null) {
            return;
        }
        AppLog.debug(TAG, "completePendingAcknowledge succeeded=" + succeeded
                + ", tokenLength=" + purchaseToken.length()
                + ", listeners=" + pendingAcknowledge.listeners.size());
        for (PurchaseCallback listener : pendingAcknowledge.listeners) {
            if (succeeded) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }
    }

    /**
     * Always clears the in-flight flag, then gives the waiting listeners a single result. The list
     * is copied and cleared under the lock and notified outside it, so a listener that calls
     * ensureProductDetailsForPurchase again is queued for the next load.
     */
    public final void completeProductDetailsLoad(boolean succeeded) {
        List<ProductDetailsListener> listeners;
        synchronized (productDetailsLock) {
            productDetailsInFlight = false;
            if (productDetailsListeners.isEmpty()) {
                return;
            }
            listeners = new ArrayList<>(productDetailsListeners);
            productDetailsListeners.clear();
        }
        AppLog.debug(TAG, "completePendingProductDetailsLoad succeeded=" + succeeded + ",listeners=" + listeners.size());
        for (ProductDetailsListener listener : listeners) {
            if (succeeded) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }
    }

    /**
     * Log summary that uses lengths and presence flags instead of tokens, signatures and order
     * ids.
     */
    public final String describePurchaseList(@Nullable List<Purchase> purchases) {
        if (CollectionUtils.isEmpty(purchases)) {
            return "empty";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("size=").append(purchases.size()).append("[");
        for (int i = 0; i < purchases.size(); i++) {
            if (i > 0) {
                sb.append("|");
            }
            sb.append(describePurchase(purchases.get(i)));
        }
        sb.append("]");
        return sb.toString();
    }

    public final String describePurchase(Purchase purchase) {
        if (purchase == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{state=").append(purchase.getPurchaseState());
        sb.append(",ack=").append(purchase.isAcknowledged());
        sb.append(",autoRenew=").append(purchase.isAutoRenewing());
        sb.append(",quantity=").append(purchase.getQuantity());
        sb.append(",time=").append(purchase.getPurchaseTime());
        sb.append(",pkg=").append(purchase.getPackageName());
        sb.append(",hasOrderId=").append(!TextUtils.isEmpty(purchase.getOrderId()));
        sb.append(",hasDeveloperPayload=").append(!TextUtils.isEmpty(purchase.getDeveloperPayload()));
        sb.append(",hasAccountIdentifiers=").append(purchase.getAccountIdentifiers() != null);
        sb.append(",tokenLength=").append(purchase.getPurchaseToken() == null ? 0 : purchase.getPurchaseToken().length());
        sb.append(",signatureLength=").append(purchase.getSignature() == null ? 0 : purchase.getSignature().length());
        sb.append(",products=");
        List<String> products = purchase.getProducts();
        if (CollectionUtils.isEmpty(products)) {
            sb.append("empty");
        } else {
            for (int i = 0; i < products.size(); i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(products.get(i));
            }
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Appends a tagged snapshot of SDK level, process, connection, product, purchase and failure
     * state. Any exception while building it is caught and ends the record with
     * {err=ExceptionName}, so a non-null buffer always gets a closed record.
     */
    public void appendDebugState(StringBuffer buffer, String tag) {
        if (buffer == null) {
            return;
        }
        try {
            buffer.append(tag);
            buffer.append("{sdk=").append(Build.VERSION.SDK_INT);
            buffer.append(",mp=").append(GetAwayApplication.getInstance().isMainProcess());
            buffer.append(",mon=").append(isSessionActive());
            if (Build.VERSION.SDK_INT < 21) {
                buffer.append(",lt_lollipop};");
                return;
            }
            buffer.append(",rd=").append(billingClient != null && billingClient.isReady());
            buffer.append(",dc=").append(connecting);
            buffer.append(",ss=").append(CollectionUtils.size(productDetailsList));
            buffer.append(",sd=").append(productDetailsDay);
            buffer.append(",td=").append(TimeUtil.today());
            buffer.append(",hps=").append(activeSubscription != null);
            buffer.append(",hpp=").append(activeInappPurchase != null);
            buffer.append(",vs=").append(isSubscriptionValid());
            buffer.append(",vp=").append(isPermanentValid());
            buffer.append(",v=").append(hasAnyValidPurchase());
            buffer.append(",ex=").append(getExpiryMillis());
            buffer.append(",qc=").append(lastQueryCode);
            buffer.append(",qa=").append(lastPurchaseQueryTime);
            buffer.append(",qn=").append(lastQueryPurchaseCount);
            buffer.append(",qk=").append(keyPurchaseCount);
            buffer.append(",qnew=").append(newPurchaseCount);
            buffer.append(",qack=").append(ackPurchaseCount);
            buffer.append(",quack=").append(unackPurchaseCount);
            buffer.append(",qpa=").append(purchasedAckCount);
            buffer.append(",qe=").append(entitledCount);
            buffer.append(",qu=").append(needsRetry());
            buffer.append(",bg=").append(appInBackground);
            buffer.append(",n=").append(ConnectivityReceiver.isNetworkConnected());
            buffer.append(",lf=").append(lastFailureTime);
            buffer.append(",nw=").append(retryAfterTime);
            buffer.append(",wc=").append(retryCount);
            buffer.append(",lfc=").append(lastFailureResponseCode);
            // lastFailureCode is already abbreviated, and no abbreviation equals a full tag, so it
            // is printed as stored.
            buffer.append(",lfr=").append(abbreviateRequest(lastFailureCode));
            appendPurchaseDetails(buffer);
            appendSubscriptionOffers(buffer);
            buffer.append("};");
        } catch (Throwable e) {
            buffer.append(tag);
            buffer.append("{err=").append(e.getClass().getSimpleName());
            buffer.append("};");
        }
    }

    /**
     * Adds psa, pss, psr, pst and psp fields for the active subscription, and the pp equivalents
     * for the one-time purchase, when each is present.
     */
    public final void appendPurchaseDetails(StringBuffer buffer) {
        appendPurchaseFields(buffer, "s", activeSubscription);
        appendPurchaseFields(buffer, "p", activeInappPurchase);
    }

    public final void appendPurchaseFields(StringBuffer buffer, String name, Purchase purchase) {
        if (purchase == null) {
            return;
        }
        buffer.append(",p").append(name).append("a=").append(purchase.isAcknowledged());
        buffer.append(",p").append(name).append("s=").append(purchase.getPurchaseState());
        buffer.append(",p").append(name).append("r=").append(purchase.isAutoRenewing());
        buffer.append(",p").append(name).append("t=").append(purchase.getPurchaseTime());
        buffer.append(",p").append(name).append("p=");
        List<String> products = purchase.getProducts();
        if (CollectionUtils.isEmpty(products)) {
            buffer.append("empty");
        } else {
            for (int i = 0; i < products.size(); i++) {
                if (i > 0) {
                    buffer.append("|");
                }
                buffer.append(products.get(i));
            }
        }
    }

    /**
     * Adds to result the candidates that match both id and type; a null or empty candidate list
     * adds nothing.
     */
    public static void filterProducts(List<ProductDetails> result, List<ProductDetails> candidates, String productId, String productType) {
        if (CollectionUtils.isEmpty(candidates)) {
            return;
        }
        for (ProductDetails candidate : candidates) {
            if (matchesProduct(candidate, productId, productType)) {
                result.add(candidate);
            }
        }
    }

    /**
     * Null-safe exact match on product id and type.
     */
    public static boolean matchesProduct(ProductDetails productDetails, String productId, String productType) {
        return productDetails != null
                && TextUtils.equals(productDetails.getProductId(), productId)
                && TextUtils.equals(productDetails.getProductType(), productType);
    }

    /**
     * One in-flight acknowledgement: the product id for the follow-up validity check and the
     * distinct callbacks to notify. It is accessed under pendingLock while it is in the map.
     */
    public static class PendingAcknowledgement {
        public final String productId;
        public final List<PurchaseCallback> listeners = new ArrayList<>();

        public PendingAcknowledgement(String productId, PurchaseCallback callback) {
            this.productId = productId;
            addListenerIfAbsent(callback);
        }

        /**
         * Null callbacks are dropped and a repeated callback is kept once, so each gets one
         * answer.
         */
        public final void addListenerIfAbsent(PurchaseCallback callback) {
            if (callback != null && !listeners.contains(callback)) {
                listeners.add(callback);
            }
        }
    }

    /**
     * Holds the eagerly created singleton, which is built when this holder class is first
     * initialised.
     */
    public static class BillingManagerHolder {
        public static BillingManager INSTANCE = new BillingManager();

        public static BillingManager getInstance() {
            return INSTANCE;
        }
    }
}
