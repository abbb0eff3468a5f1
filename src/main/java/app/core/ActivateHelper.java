/*
 * Reports four one-time events, open, active, register and login, to a server endpoint through
 * OkHttp. Each on* method stores the event time in preferences before the first attempt, and a
 * successful response sets that event's reported flag, so checkAndRetry can resend any event with
 * a stored time but no flag. One static ActivateReporter per event posts device identifiers,
 * channel and event time. Failures retry every 2 seconds from a counter of 3, then wait once for
 * connectivity and restart in network-observer mode before giving up. Reporters with waitForOaid
 * defer sending while OAID and IMEI are both empty.
 */
package app.core;

import android.text.TextUtils;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.handler.ConnectivityReceiver;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import io.reactivex.functions.Consumer;

public class ActivateHelper {
    /**
     * Event-time keys hold the epoch-millis time of the event's first occurrence, with 0 meaning
     * it has not happened. Reported keys become true only after a 2xx response, and
     * KEY_ACTIVE_FIRST_INSTALL keeps the flag passed to onActive.
     */
    private static final String KEY_OPEN_EVENT_TIME = "activate_helper_open_event_time";
    private static final String KEY_REGISTER_EVENT_TIME = "activate_helper_register_event_time";
    private static final String KEY_LOGIN_EVENT_TIME = "activate_helper_login_event_time";
    private static final String KEY_ACTIVE_EVENT_TIME = "activate_helper_active_event_time";
    private static final String KEY_HAS_REPORTED_OPEN = "activate_helper_has_reported_open";
    private static final String KEY_HAS_REPORTED_REGISTER = "activate_helper_has_reported_register";
    private static final String KEY_HAS_REPORTED_LOGIN = "activate_helper_has_reported_login";
    private static final String KEY_HAS_REPORTED_ACTIVE = "activate_helper_has_reported_active";
    private static final String KEY_ACTIVE_FIRST_INSTALL = "activate_helper_active_first_install";

    /**
     * One lazily created reporter per event, shared by the on* methods and checkAndRetry so later
     * calls reuse the same object and its pending network subscription.
     */
    public static ActivateReporter openReporter;
    public static ActivateReporter loginReporter;
    public static ActivateReporter registerReporter;
    public static ActivateReporter activeReporter;

    /**
     * Carries one event's payload and its retry state; disposable holds the connectivity
     * subscription from waitForNetwork and is non-null while that wait is pending.
     */
    public static class ActivateReporter {
        public Disposable disposable;
        public String eventTime;
        public String eventName;
        /**
         * reportedKey names the preference flag set on success; an empty key means success is
         * logged but nothing is persisted.
         */
        public String reportedKey;
        public boolean firstInstall;
        /**
         * With waitForOaid true and both identifiers empty, sendReport requests an OAID and
         * returns instead of posting; with it false the post goes out with blank identifiers.
         */
        public boolean waitForOaid;

        public ActivateReporter(String eventName, String reportedKey, boolean firstInstall, boolean waitForOaid, String eventTime) {
            this.eventName = eventName;
            this.reportedKey = reportedKey;
            this.firstInstall = firstInstall;
            this.waitForOaid = waitForOaid;
            this.eventTime = eventTime;
        }

        /**
         * Static pass-throughs used from the anonymous callbacks with ActivateReporter.this; each
         * only forwards to the instance method and adds no logic.
         */
        public static void retryReport(ActivateReporter reporter, int retryLeft, boolean isNetworkObserverMode) {
            reporter.sendReport(retryLeft, isNetworkObserverMode);
        }

        public static void scheduleRetry(ActivateReporter reporter, int retryLeft, boolean isNetworkObserverMode) {
            reporter.scheduleRetryDelayed(retryLeft, isNetworkObserverMode);
        }

        public static String getReportedKey(ActivateReporter reporter) {
            return reporter.reportedKey;
        }

        public static String getEventName(ActivateReporter reporter) {
            return reporter.eventName;
        }

        public static void markReported(ActivateReporter reporter) {
            reporter.disposeRetry();
        }

        // 只放行网络已连接的事件
        public static boolean isConnected(Boolean connected) throws Exception {
            return connected;
        }

        public final void disposeRetry() {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
                disposable = null;
            }
        }

        public final void scheduleRetryDelayed(final int retryLeft, final boolean isNetworkObserverMode) {
            HandlerUtil.postDelayed(() -> {
                // 检查是否需要继续重试
                retryOrGiveUp(retryLeft, isNetworkObserverMode);
            }, 2 * 1000L);
        }

        /**
         * Worked example from report(): posts run with retryLeft 3, 2, 1 and 0, two seconds apart,
         * and the failure at 0 calls waitForNetwork. The network restart runs 3 to 0 again in
         * observer mode, and a failure at 0 there gives up, so eight posts at most, not counting
         * OAID waits.
         */
        private void retryOrGiveUp(int retryLeft, boolean isNetworkObserverMode) {
            // 检查是否需要继续重试
            if (retryLeft > 0) {
                sendReport(retryLeft - 1, isNetworkObserverMode); // 减少一次重试
            } else {
                // 如果已经不是网络观察者模式，开启网络监听
                if (!isNetworkObserverMode) {
                    waitForNetwork();
                } else {
                    if (AppLog.isFileLogEnabled()) {
                        AppLog.error("ActivateHelper report failed, giving up after network retries.");
                    }
                    // Giving up leaves the reported flag false, so the next checkAndRetry call
                    // starts this event over.
                    disposeRetry();
                }
            }
        }

        /**
         * Starts a fresh chain: one post plus up to three delayed retries, outside
         * network-observer mode.
         */
        public void report() {
            sendReport(3, false);
        }
        public final void sendReport(final int retryLeft, final boolean isNetworkObserverMode) {
            AppLog.error("ActivateHelper report ，event=" + eventName + "，firstInstall=" + firstInstall + "，eventTime=" + eventTime + "，retryLeft" + retryLeft + "，isNetworkObserverMode" + isNetworkObserverMode);
            // Identifiers are read again on every attempt, so a retry picks up an OAID that
            // arrived after an earlier failure.
            String oaid = OaidProvider2.getOaid();
            String imei = ImeiProvider.getImei();
            String channel = ChannelNames.getChannel(GetAwayApplication.getInstance());
            // isFirstInstall becomes "1" or "0" for the form; missing identifiers are sent as
            // blank strings and event_time as the stored millis in decimal.
            String isFirstInstall = firstInstall ? "1" : "0";
            if (TextUtils.isEmpty(oaid) && TextUtils.isEmpty(imei)) {
                if (waitForOaid) {
                    AppLog.error("ActivateHelper report waitOaid event=" + eventName);
                    // 等待获取 OAID 后再上报
                    OaidProvider2.requestOaid(new OaidProvider2.OaidCallback() {
                        @Override
                        public void onGetOaid(String oaid) {
                            // The delivered value is ignored; sendReport reads the provider again
                            // with the same counter and mode, and waits again if both identifiers
                            // are still empty.
                            retryReport(ActivateReporter.this, retryLeft, isNetworkObserverMode);
                        }
                    });
                    // Neither a post nor a retry is scheduled on this path; progress depends only
                    // on the OAID callback.
                    return;
                }
            }

            // 构建表单数据
            FormBody requestBody = new FormBody.Builder()
                    .add("oaid", TextUtils.isEmpty(oaid) ? "" :  oaid)
                    .add("imei", TextUtils.isEmpty(imei) ? "" :  imei)
                    .add("channel", channel)
                    .add("event", eventName)
                    .add("event_time", eventTime)
                    .add("app_type", "getaway")
                    .add("is_debug", "0")
                    .add("is_first_install", isFirstInstall)
                    .build();
            AppLog.error("ActivateHelper report event=" + eventName + " retryLeft=" + retryLeft + " isNetworkObserverMode=" + isNetworkObserverMode);
            // 创建请求
            Request request = new Request.Builder()
                    .url(GetAwayApplication.getInstance().getString(com.pl.getaway.getaway.R.string.app_server_url) + "report/activate.php")
                    .post(requestBody)
                    .build();

            // 发送请求
            HttpClients.getClient().newCall(request).enqueue(new Callback() {
                // enqueue runs these callbacks on an OkHttp worker thread, so the retry scheduling
                // and the preference write below happen off the caller's thread.
                @Override
                public void onFailure(Call call, IOException e) {
                    if (AppLog.isFileLogEnabled()) {
                        AppLog.error("ActivateHelper report failed: " + e.getMessage());
                    }
                    scheduleRetry(ActivateReporter.this, retryLeft, isNetworkObserverMode); // 即使上报失败，也安排下一次重试
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null) {
                        // Only a 2xx status counts as delivered; any other code takes the same
                        // delayed-retry path as an I/O failure.
                        if (response.isSuccessful()) {
                            // 上报成功，保存标志
                            if (!TextUtils.isEmpty(getReportedKey(ActivateReporter.this)))
                                PreferenceUtil.putBoolean(getReportedKey(ActivateReporter.this), true);
                            AppLog.error("ActivateHelper report success event=" + getEventName(ActivateReporter.this));
                            markReported(ActivateReporter.this);
                        } else {
                            // 即使上报失败，也安排下一次重试
                            scheduleRetry(ActivateReporter.this, retryLeft, isNetworkObserverMode);
                        }
                        // The body is never read, so closing the response here releases the
                        // connection; it runs for both success and error codes.
                        response.close();
                    } else {
                        // 即使上报失败，也安排下一次重试
                        scheduleRetry(ActivateReporter.this, retryLeft, isNetworkObserverMode);

                    }
                    AppLog.error("ActivateHelper onResponse");

                }
            });
        }

        /**
         * While a live subscription exists a further request just ends here, so each reporter has
         * at most one pending network-triggered restart.
         */
        public final void waitForNetwork() {
            // 订阅网络变化事件
            if (disposable != null && !disposable.isDisposed()) {
                // 已经有正在等待的网络监听器，不需要重新开启
                return;
            }

            // The filter drops disconnected values and take(1) ends the stream after the first
            // connected one, so the restart below runs at most once per subscription.
            disposable = ConnectivityReceiver.getConnectedObservable()
                    .filter(avBoolean -> isConnected(avBoolean))
                    .take(1)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            markReported(ActivateReporter.this); // 释放之前的订阅
                            // Restarts with a full counter of 3 in observer mode, where running
                            // out gives up instead of waiting again.
                            retryReport(ActivateReporter.this, 3, true); // 继续重试上报
                        }
                    });
        }
    }

    /**
     * Resumes each event that has a stored time but no reported flag, in the order open, active,
     * register, login; events never triggered or already reported are skipped. Each report() call
     * starts a new chain even if an earlier one for the same reporter is still retrying.
     */
    public static void checkAndRetry() {
        AppLog.error("ActivateHelper checkAndRetry");
        if (!PreferenceUtil.getBoolean(KEY_HAS_REPORTED_OPEN, false)) {
            long opentime = PreferenceUtil.getLong(KEY_OPEN_EVENT_TIME, 0);
            if (opentime != 0) {
                if (openReporter == null) {
                    // Reporters rebuilt here take firstInstall from the value saved by onActive,
                    // whereas onOpen, onRegister and onLogin build theirs with false.
                    openReporter = new ActivateReporter("open", KEY_HAS_REPORTED_OPEN,
                            PreferenceUtil.getBoolean(KEY_ACTIVE_FIRST_INSTALL, false),
                            false, String.valueOf(opentime));
                }
                // Open is the only event sent without waiting for OAID, both here and in onOpen.
                openReporter.report();
            }
        }

        if (!PreferenceUtil.getBoolean(KEY_HAS_REPORTED_ACTIVE, false)) {
            long activeTime = PreferenceUtil.getLong(KEY_ACTIVE_EVENT_TIME, 0);
            if (activeTime != 0) {
                boolean firstInstall = PreferenceUtil.getBoolean(KEY_ACTIVE_FIRST_INSTALL, false);
                if (activeReporter == null) {
                    activeReporter = new ActivateReporter("active", KEY_HAS_REPORTED_ACTIVE, firstInstall, true, String.valueOf(activeTime));
                }
                activeReporter.report();
            }
        }

        if (!PreferenceUtil.getBoolean(KEY_HAS_REPORTED_REGISTER, false)) {
            long registerTime = PreferenceUtil.getLong(KEY_REGISTER_EVENT_TIME, 0);
            if (registerTime != 0) {
                if (registerReporter == null) {
                    registerReporter = new ActivateReporter("register", KEY_HAS_REPORTED_REGISTER,
                            PreferenceUtil.getBoolean(KEY_ACTIVE_FIRST_INSTALL, false),
                            true, String.valueOf(registerTime));
                }
                registerReporter.report();
            }
        }

        if (!PreferenceUtil.getBoolean(KEY_HAS_REPORTED_LOGIN, false)) {
            long loginEventTime = PreferenceUtil.getLong(KEY_LOGIN_EVENT_TIME, 0);
            if (loginEventTime != 0) {
                if (loginReporter == null) {
                    loginReporter = new ActivateReporter("login", KEY_HAS_REPORTED_LOGIN,
                            PreferenceUtil.getBoolean(KEY_ACTIVE_FIRST_INSTALL, false),
                            true, String.valueOf(loginEventTime));
                }
                loginReporter.report();
            }
        }
    }

    /**
     * Makes the first attempt only when no time is stored yet and the event is not reported;
     * otherwise it does nothing and leaves later attempts to checkAndRetry. Saving the time before
     * posting lets checkAndRetry resume the event if this attempt never succeeds.
     */
    public static void onRegister() {
        AppLog.error("ActivateHelper onRegister");
        if (PreferenceUtil.getBoolean(KEY_HAS_REPORTED_REGISTER, false)) {
            AppLog.error("ActivateHelper onRegister already reported");
            return;
        }

        if (PreferenceUtil.getLong(KEY_REGISTER_EVENT_TIME, 0) == 0) {
            AppLog.error("ActivateHelper onRegister start");
            long eventTime = System.currentTimeMillis();
            PreferenceUtil.putLong(KEY_REGISTER_EVENT_TIME, eventTime);
            if (registerReporter == null) {
                registerReporter = new ActivateReporter("register", KEY_HAS_REPORTED_REGISTER, false, true, String.valueOf(eventTime));
            }
            registerReporter.report();
        }
    }

    /**
     * Same once-only pattern as onRegister, with a reporter that posts even when no identifier is
     * available.
     */
    public static void onOpen() {
        AppLog.error("ActivateHelper onOpen");
        if (PreferenceUtil.getBoolean(KEY_HAS_REPORTED_OPEN, false)) {
            AppLog.error("ActivateHelper onOpen already reported");
            return;
        }

        if (PreferenceUtil.getLong(KEY_OPEN_EVENT_TIME, 0) == 0) {
            AppLog.error("ActivateHelper onOpen start");
            long eventTime = System.currentTimeMillis();
            PreferenceUtil.putLong(KEY_OPEN_EVENT_TIME, eventTime);
            if (openReporter == null) {
                openReporter = new ActivateReporter("open", KEY_HAS_REPORTED_OPEN, false, false, String.valueOf(eventTime));
            }
            openReporter.report();
        }
    }

    /**
     * Besides the time it stores isFirstInstall, which checkAndRetry later applies to every
     * reporter it rebuilds, not only this one.
     */
    public static void onActive(boolean isFirstInstall) {
        AppLog.error("ActivateHelper onActive");
        if (PreferenceUtil.getBoolean(KEY_HAS_REPORTED_ACTIVE, false)) {
            AppLog.error("ActivateHelper onActive already reported");
            return;
        }

        if (PreferenceUtil.getLong(KEY_ACTIVE_EVENT_TIME, 0) == 0) {
            AppLog.error("ActivateHelper onActive start");
            long activeTime = System.currentTimeMillis();
            PreferenceUtil.putLong(KEY_ACTIVE_EVENT_TIME, activeTime);
            PreferenceUtil.putBoolean(KEY_ACTIVE_FIRST_INSTALL, isFirstInstall);
            if (activeReporter == null) {
                activeReporter = new ActivateReporter("active", KEY_HAS_REPORTED_ACTIVE, isFirstInstall, true, String.valueOf(activeTime));
            }
            activeReporter.report();
        }
    }

    /**
     * Same once-only pattern as onRegister; its reporter waits for OAID when neither identifier is
     * available.
     */
    public static void onLogin() {
        AppLog.error("ActivateHelper onLogin");
        if (PreferenceUtil.getBoolean(KEY_HAS_REPORTED_LOGIN, false)) {
            AppLog.error("ActivateHelper onLogin already reported");
            return;
        }

        if (PreferenceUtil.getLong(KEY_LOGIN_EVENT_TIME, 0) == 0) {
            AppLog.error("ActivateHelper onLogin start");
            long loginTime = System.currentTimeMillis();
            PreferenceUtil.putLong(KEY_LOGIN_EVENT_TIME, loginTime);
            if (loginReporter == null) {
                loginReporter = new ActivateReporter("login", KEY_HAS_REPORTED_LOGIN, false, true, String.valueOf(loginTime));
            }
            loginReporter.report();
        }
    }

}
