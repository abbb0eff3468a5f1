/*
 * Computes the app's membership state from local payment records and payment bundle catalogs, from
 * Google Play billing, or from a stored parent-member end time, and keeps it in one process-wide
 * instance. The refresh entry points all lead to the synchronized doRefreshMembers. It picks a
 * source by configuration and fills membershipType, currentDuration, vipDuration,
 * privilegeDurations and ownedPrivileges. It then compares them with a snapshot taken beforehand,
 * posts MemberChangedEvent on change, writes everything to preferences and finally sets ready.
 * Readers use the live fields once ready is true; otherwise they start a refresh and answer from
 * the preference cache meanwhile. The shared logBuffer collects short trace markers and is
 * attached to currentDuration when it is read.
 */
package app.core;

import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.avos.avoscloud.LeanCloudUtil;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.vip.MemberCenterFragment;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.GetAwayService;
import com.pl.getaway.db.ClickRecord;
import com.pl.getaway.db.GooglePayPaymentSaver;
import com.pl.getaway.db.MultiFunPaymentSaver;
import com.pl.getaway.db.WePayPaymentSaver;
import com.pl.getaway.db.setting.parent.StudentDataSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.getaway.wxapi.WXPayEntryActivity;
import com.pl.getaway.handler.TimeSyncHandler;
import com.pl.getaway.network.bean.MonthlyDuration;
import com.pl.getaway.network.bean.PaymentBundel;
import com.pl.getaway.network.bean.PaymentPlusBundle;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.Observable;
import common.MemberChangedEvent;
import de.greenrobot.event.EventBus;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.schedulers.IoScheduler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class MembershipManager {

    /**
     * Preference key for the last membership type string; doRefreshMembers writes it when the type
     * changes, and getMembershipType, restoreGoogleMembership and hasPrivilegeFromCache read it,
     * defaulting to "none".
     */
    public static final String TAG = "both_tag_last_checked_membership_type";
    /**
     * Preference key holding the day stamp of the last valid Google purchase; needsGoogleDayCheck
     * compares it with today to force one recheck per new day.
     */
    public static final String TAG2 = "both_tag_last_google_member_type_day";
    /**
     * Preference key for the JSON of currentDuration, saved with its log blanked and read back by
     * getCachedMonthlyDuration.
     */
    public static final String TAG3 = "both_tag_last_checked_monthly_duration";
    /**
     * Preference key for the JSON of vipDuration; saveCaches removes it when vipDuration is null,
     * so a missing entry means no active vip period.
     */
    public static final String TAG4 = "both_tag_last_checked_vip_monthly_duration";
    /**
     * Preference key for the JSON map of bundle key to privilege period, read back by
     * getCachedPrivilegeDurations.
     */
    public static final String TAG5 = "both_tag_last_checked_privilege_durations";
    /**
     * Preference key for a JSON array of VipFunction enum names, the cached form of
     * ownedPrivileges.
     */
    public static final String TAG6 = "both_tag_last_checked_owned_single_privileges";

    /**
     * Default type, used when no period covers the current day and no ad-based time was earned.
     */
    private static final String TYPE_NONE = "none";
    /**
     * Type set when a purchased, granted, billing or parent period covers the current day.
     */
    private static final String TYPE_MONTHLY = "monthly";
    /**
     * Type earned from ad clicks; computeCarryOverDuration and the monthly ad quota branch set it,
     * but only when the type was "none" or already this value.
     */
    private static final String TYPE_CLICK_AD = "click_ad";

    /**
     * Holds the single instance, created when the holder class is first loaded; that construction
     * reads both the server clock and the device clock.
     */
    public static class InstanceHolder {
        public static MembershipManager instance = new MembershipManager();

        public static MembershipManager get() {
            return instance;
        }
    }

    public static MembershipManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Called through HandlerUtil.post from refreshMembersCore whenever LeanCloudUtil.inited is
     * still false.
     */
    public static void initLeanCloud() {
        LeanCloudUtil.init(GetAwayApplication.getInstance());
    }

    /**
     * True when the order id fails the Alipay user id check and the stored WeChat app id differs
     * from the expected one; expectedAppId must not be null because equals is called on it.
     */
    public static boolean needsReload(String orderId, String wechatAppId, String expectedAppId) {
        return !AlipayPayment.isValidAliUserId(orderId)
                && !expectedAppId.equals(wechatAppId);
    }

    /**
     * Trace of the current refresh; refreshMembersScheduled empties it at the start, every step
     * appends short markers such as "r0;" or "t1:monthly;", and getCurrentDurationWithLog copies
     * it into currentDuration.log.
     */
    public final StringBuffer logBuffer = new StringBuffer();


    /**
     * Set when the about-to-expire toast is shown; doRefreshMembers clears it whenever the type is
     * not "monthly", so the toast appears at most once per monthly stretch while the process
     * lives.
     */
    public boolean expiryNoticeShown;
    /**
     * Guards the one-time WeChat payment reload check in refreshMembers; it is never cleared in
     * this class.
     */
    public boolean initialRefreshDone;


    //某一天（精确到天/号）的时间戳，用来比较和当前日期的大小
    public long currentDateMillis;
    // 客户端显示的当前日期（可能与服务器时间不同）
    public long todayMillis;
    // 月度限额检查标志
    public boolean notMonthCapped = true;

    //是否已初始化完毕
    public volatile boolean ready = false;
    /**
     * One of the three type constants; written on the refresh thread and read from any thread,
     * hence volatile.
     */
    public volatile String membershipType;
    //上次检查会员类型
    public volatile String lastCheckedType;
    /**
     * Main membership period; its e field carries a status marker ("default_duration", "set_null",
     * "null_in_payment_impl", "normal") and its log field the trace.
     */
    public volatile MonthlyDuration currentDuration;
    //所有多功能支付记录
    public List<MultiFunPaymentSaver> allPayments = new ArrayList<>();
    //在扩展周期就是当前持有的vip周期
    public volatile MonthlyDuration vipDuration;

    // 各增强功能的独立订阅时长: key=bundle key, value=该功能的直接周期
    public Map<String, MonthlyDuration> privilegeDurations = new ConcurrentHashMap<>();
    // 当前持有的单功能特权集合
    public Set<VipDialogHelper.VipFunction> ownedPrivileges = new HashSet<>();

    /**
     * Set by hasPrivilege while not ready; doRefreshMembers turns it into forceNotify so a
     * MemberChangedEvent is posted even when nothing changed, then clears it.
     */
    public volatile boolean pendingRefresh;

    /**
     * Both date fields are truncated to day starts: currentDateMillis from server time and
     * todayMillis from the device clock, which may differ by a day.
     */
    public MembershipManager() {
        currentDuration = new MonthlyDuration();
        currentDuration.e = "default_duration";
        currentDateMillis = toDayStamp(TimeSyncHandler.getServerTimeMillis());
        todayMillis = toDayStamp(TimeUtil.now());
    }

    /**
     * Set the first time reflection finds zero idle io workers; nothing in this class resets it.
     */
    public static boolean rxPoolDrained;

    /**
     * No-op consumer for the empty string that refreshMembersBlocking returns.
     */
    public static void ignoreResult(Object value) {

    }

    /**
     * Lets pickIdleLooper fetch a looper inside its own try block, so exceptions thrown by a
     * getter are caught and logged instead of escaping.
     */
    public interface LooperProvider {
        Looper getLooper();
    }

    /**
     * These getters return loopers owned by other components; findAvailableLooper tries them in
     * turn as fallback threads when the RxJava io pool has no idle worker.
     */
    public static Looper getPushLooper() {
        return PushCenter.getPushTokenLooper();
    }

    public static Looper getTimeLooper() {
        return TimeSyncHandler.getSyncLooper();
    }

    public static Looper getServiceLooper() {
        return GetAwayService.getForegroundLooper();
    }

    public static Looper getUsageLooper() {
        return AppUsageRecord.getUsageLooper();
    }

    public static Looper getUrlLooper() {
        return UrlCounter.getLooper();
    }

    /**
     * Skips only when a finished result exists and no force was asked: ready=true, force=false
     * skips; ready=false runs whatever force is.
     */
    public static boolean shouldSkipRefresh(boolean ready, boolean force) {
        return ready && !force;
    }

    /**
     * Wraps refreshMembersCore as a value-returning call so Observable.fromCallable can run it;
     * the empty string carries no meaning.
     */
    private String refreshMembersBlocking(boolean prepareBilling, boolean force) throws Exception {
        refreshMembersCore(prepareBilling, force);
        return "";
    }

    /**
     * Errors from the scheduled refresh land here: they are added to the trace and reported, and
     * ready stays false, so the next reader starts another refresh.
     */
    private void onRefreshError(Throwable throwable) {
        logBuffer.append("err=" + throwable);
        GetAwayApplication.getInstance().reportError(new RuntimeException("refreshMembersAsync error", throwable));
    }

    public boolean isDisabled() {
        return false;
    }


    /**
     * Its one caller passes the result as the month count to addMonthsAndDays, so a permanent
     * purchase yields 2400 months.
     */
    public static int foreverDurationDays(boolean permanent) {
        return permanent ? 2400 : 0;
    }

    /**
     * A permanent purchase starts at epoch 0, so the period covers every current date.
     */
    public static long foreverStartMillis(boolean permanent, long startMillis) {
        return permanent ? 0 : startMillis;
    }

    /**
     * Uses the default time zone; months are added before days and Calendar clamps the day of
     * month, e.g. Jan 31 plus 1 month gives Feb 28 (or 29), and plus 1 day then gives Mar 1.
     */
    public static long addMonthsAndDays(long startMillis, int addMonth, int addDay) {
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(startMillis);
        endCalendar.add(Calendar.MONTH, addMonth);
        endCalendar.add(Calendar.DAY_OF_MONTH, addDay);
        return endCalendar.getTimeInMillis();
    }

    /**
     * Builds an ad-earned period from this month's click records by walking days 1..today with a
     * balance of banked days. Each day spends one day, each day inside a present-member period
     * adds one back, and each day's record adds clickCount/neededTimes plus extraDays. A negative
     * balance resets the streak start to that day. Example with neededTimes=5, no present period,
     * today the 4th, one record of 12 clicks on the 3rd: days 1-3 reset the start, the 3rd ends at
     * 2, the 4th leaves 1, so the period runs from the 3rd to today plus 1 day.
     */
    public final void computeCarryOverDuration() {
        // Reset each run; only the month-end cap below clears it.
        notMonthCapped = true;
        MonthlyDuration carryDuration = new MonthlyDuration();
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTimeInMillis(todayMillis);
        // The query window runs from the first of this month to the first of next month plus one
        // day, e.g. Mar 1 to Apr 2.
        todayCalendar.set(Calendar.DATE, 1);
        carryDuration.start = toDayStamp(todayCalendar.getTimeInMillis());
        carryDuration.end = addMonthsAndDays(carryDuration.start, 1, 1);
        // The loop matches at most one record per day and moves recordIndex only on a match, so
        // records are expected in ascending day order with one record per day.
        List<ClickRecord> clickRecords = ClickRecord.queryBetween(carryDuration.start, carryDuration.end);
        boolean clickPresent = false;
        //赠送会员存在时，在其周期基础上顺延
        if (currentDuration != null && currentDuration.isPresentMember) {
            // A present-member period is extended instead of replaced, and its days are credited
            // back in the loop below.
            carryDuration.isPresentMember = currentDuration.isPresentMember;
            clickPresent = true;
        }
        // Restores todayMillis because the calendar was moved to the first of the month above; the
        // loop bound and the non-present end both read it.
        todayCalendar.setTimeInMillis(todayMillis);
        if (!CollectionUtils.isEmpty(clickRecords)) {
            long startStamp = carryDuration.start;
            int neededTimes = ShareStats.getNeededClickCount();
            int leftDay = 0;
            int recordIndex = 0;
            // i is the day of the month; day i starts (i-1) fixed 86,400,000 ms steps after the
            // month start.
            for (int i = 1; i <= todayCalendar.get(Calendar.DATE); i++) {
                if (clickPresent) {
                    // A day inside the present period adds one, cancelling the decrement below, so
                    // present days do not spend banked days.
                    if ((carryDuration.start + (long) (86400) * 1000L * (i - 1))
                            >= currentDuration.start
                            && (carryDuration.start + (long) 86400 * 1000L * (i - 1))
                            < currentDuration.end) {
                        leftDay++;
                    }
                }

                // Each elapsed day spends one banked day; going negative means the streak broke,
                // so the start moves to day i and the balance restarts at zero.
                leftDay--;
                if (leftDay < 0) {
                    startStamp = carryDuration.start + (long) (i - 1) * (86400) * 1000L;
                    leftDay = 0;
                }
                if (recordIndex < clickRecords.size()) {
                    ClickRecord clickRecord = clickRecords.get(recordIndex);
                    if (TimeUtil.getDayStartMillis(clickRecord.getTimestamp())
                            == carryDuration.start + (long) (i - 1) * (86400) * 1000L) {
                        // Integer division: 12 clicks with 5 needed gives 2 days, plus any extra
                        // days stored on the record.
                        leftDay += clickRecord.getClickCount() / neededTimes + clickRecord.getExtraDays();
                        recordIndex++;
                    }
                }
            }
            // A positive balance after today means banked days remain beyond today.
            if (leftDay > 0) {
                // Days past next month's first allowed as the cap: 1 normally, 8 when a present
                // period is being extended, matching the ad-quota branch in refreshMembers.
                int carryDember = 1;
                if (clickPresent) {
                    // With a present period, the leftover days are appended to its end and its
                    // start is kept.
                    carryDuration.start = currentDuration.start;
                    carryDuration.end = currentDuration.end + (long) leftDay * (86400) * 1000L;
                    carryDember = 8;
                } else {
                    // Without one, the period runs from the start of the last unbroken streak to
                    // today plus the leftover days.
                    carryDuration.start = startStamp;
                    carryDuration.end = todayCalendar.getTimeInMillis()
                            + (long) leftDay * (86400) * 1000L;
                }
                todayCalendar.setTimeInMillis(todayMillis);
                todayCalendar.set(Calendar.DATE, 1);
                //不能超过本月结束
                long monthEnd = addMonthsAndDays(toDayStamp(todayCalendar.getTimeInMillis()),
                        1, carryDember);
                if (monthEnd < carryDuration.end) {
                    carryDuration.end = monthEnd;
                    notMonthCapped = false;
                }
                // membershipType must not be null here; a "monthly" type from a present period
                // stays "monthly", only "none" and "click_ad" become "click_ad".
                if (membershipType.equals(TYPE_NONE) || membershipType.equals(TYPE_CLICK_AD)) {
                    membershipType = TYPE_CLICK_AD;
                }
                currentDuration = carryDuration;
            }
        }
    }

    public boolean isNotMonthCapped() {
        return notMonthCapped;
    }

    /**
     * Payment-record path: classifies multi-function payments, merges svip ones into the WeChat
     * list, stacks payments into periods and picks the one covering the server day, then adds
     * ad-based time. Returns true only when the payment bundle is missing, which doRefreshMembers
     * treats as unfinished and leaves ready false; otherwise returns false.
     */
    public final boolean refreshMembers() {
        logBuffer.append("s;");
        // Recomputed every refresh so a run after midnight sees the new day.
        currentDateMillis = toDayStamp(TimeSyncHandler.getServerTimeMillis());
        todayMillis = toDayStamp(TimeUtil.now());
        AppDataRefresher.refresh();

        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("refreshMembers", "before currentDateMillis=" + currentDateMillis);
        }

        allPayments = MultiFunPaymentSaver.getAllPaymentAndCheckRefundingStatus();
        List<WePayPaymentSaver> wePayPaymentSaverList = WePayPaymentSaver.getAllPaymentWithPresents(true);
        PaymentPlusBundle paymentPlusBundle = PaymentPlusBundle.getPaymentBundelSync();

        // 根据 bundle 把 allPayments 分为 svip、vip 和单功能特权
        privilegeDurations.clear();
        ownedPrivileges.clear();
        vipDuration = null;
        List<MultiFunPaymentSaver> svip2payments = new ArrayList<>();
        List<MultiFunPaymentSaver> vipPayments = new ArrayList<>();
        // Without a plus bundle or any multi-function payment, the svip, vip and privilege lists
        // stay empty.
        if (paymentPlusBundle != null && paymentPlusBundle.getBundles() != null && !CollectionUtils.isEmpty(allPayments)) {
            // 建立 body_type → bundleKey 映射
            Map<String, String> bundleTypeMap = new HashMap<>();
            // Maps each payment type to its bundle key; a type listed under several keys keeps the
            // last key visited.
            for (String key : paymentPlusBundle.getBundleKeys()) {
                List<PaymentBundel.BundelBean> beanList = paymentPlusBundle.getBundleList(key);
                if (beanList == null) continue;
                for (PaymentBundel.BundelBean bean : beanList) {
                    if (bean == null || bean.getData() == null) continue;
                    for (PaymentBundel.BundelBean.PaymentType pt : bean.getData()) {
                        if (pt != null && !TextUtils.isEmpty(pt.getType())) {
                            bundleTypeMap.put(pt.getType(), key);
                        }
                    }
                }
            }

            // 按 bundleKey 分组 payments
            Map<String, List<MultiFunPaymentSaver>> grouped = new HashMap<>();
            // Payments go to svip, vip, or a single-function group when the key is in
            // privilegeByKey; other payments are not grouped. A group's privilege is added to
            // ownedPrivileges for every such payment, independent of its period.
            for (MultiFunPaymentSaver payment : allPayments) {
                String bundleKey = bundleTypeMap.get(payment.getBody_type());
                VipDialogHelper.VipFunction func = privilegeByKey.get(bundleKey);
                if ("svip".equalsIgnoreCase(bundleKey)) {
                    svip2payments.add(payment);
                } else if ("vip".equalsIgnoreCase(bundleKey)) {
                    vipPayments.add(payment);
                } else if (!TextUtils.isEmpty(bundleKey) && func != null) {
                    ownedPrivileges.add(func);
                    if (!grouped.containsKey(bundleKey)) grouped.put(bundleKey, new ArrayList<>());
                    grouped.get(bundleKey).add(payment);
                }
            }

            // 为每个 privilege bundleKey 计算独立的 MonthlyDuration
            for (Map.Entry<String, List<MultiFunPaymentSaver>> entry : grouped.entrySet()) {
                // Groups with no period covering today get no entry, so privilegeDurations holds
                // only current periods.
                MonthlyDuration d = findCurrentDuration(entry.getValue(), paymentPlusBundle);
                if (d != null) {
                    privilegeDurations.put(entry.getKey(), d);
                }
            }
        }

        // 用 VIP 付款计算 vipDuration
        if (!CollectionUtils.isEmpty(vipPayments)) {
            vipDuration = findCurrentDuration(vipPayments, paymentPlusBundle);
        }

        // 把 svip 付款转换为 WePayPaymentSaver 合并
        if (!CollectionUtils.isEmpty(svip2payments)) {
            // svip payments become WePayPaymentSaver records with body type, prepay time, fee and
            // end time copied, so they go through the same period stacking as WeChat payments.
            for (MultiFunPaymentSaver svip2Payment : svip2payments) {
                WePayPaymentSaver wePayPaymentSaver2 = new WePayPaymentSaver();
                wePayPaymentSaver2.setBody_type(svip2Payment.getBody_type());
                wePayPaymentSaver2.setPrepay_timestamp(svip2Payment.getPrepay_timestamp());
                wePayPaymentSaver2.setTotal_fee(svip2Payment.getTotal_fee());
                wePayPaymentSaver2.setTime_end(svip2Payment.getTime_end());
                wePayPaymentSaverList.add(wePayPaymentSaver2);
            }
        }
        logBuffer.append("w:").append(CollectionUtils.size(wePayPaymentSaverList)).append(";");

        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("refreshMembers", "" + wePayPaymentSaverList);
        }
        //1初始化状态，仅仅执行一次
        if (!initialRefreshDone) {
            initialRefreshDone = true;
            logBuffer.append("s1;");
            if (!CollectionUtils.isEmpty(wePayPaymentSaverList)) {
                if (AppLog.isFileLogEnabled()) {
                    AppLog.debug("refreshMembers", "wePayPaymentSaverList.get(0)=" + wePayPaymentSaverList.get(0));
                }
                WePayPaymentSaver payRecord = wePayPaymentSaverList.get(0);
                if (needsReload(payRecord.getOut_trade_no(), payRecord.getAppid(), WXPayEntryActivity.appId)) {
                    if (AppLog.isFileLogEnabled()) {
                        AppLog.debug("refreshMembers", "reload wepayment");
                    }

                    // Emptying the list means this run computes no WeChat periods; both callbacks
                    // ask VipManager for another member info refresh once the refetch ends.
                    wePayPaymentSaverList.clear();
                    WePayPaymentSaver.refetchAllPayment(new RefetchCallback() {
                        @Override
                        public void onSuccess() {
                            if (AppLog.isFileLogEnabled()) {
                                AppLog.debug("refreshMembers", "onSuccess");
                            }
                            VipManager.getInstance().refreshMemberInfoOnce(true);
                        }

                        @Override
                        public void onError(Exception error) {
                            if (AppLog.isFileLogEnabled()) {
                                AppLog.debug("refreshMembers", "onError" + error);
                            }
                            VipManager.getInstance().refreshMemberInfoOnce(true);
                        }
                    });

                }
            }
        }
        List<MonthlyDuration> monthlyDurationList = new ArrayList<>();
        PaymentBundel paymentBundel = PaymentBundel.getPaymentBundelSync(false);
        logBuffer.append("b:").append(paymentBundel == null ? "null" : "ok").append(";");

        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("refreshMembers", "paymentBundel = " + paymentBundel);
        }
        // Missing bundle: shows an error toast, tracks the event, marks currentDuration and
        // returns true, so the caller leaves ready false and the next reader retries.
        if (paymentBundel == null) {
            ToastUtil.show(R.string.payment_util_impl_member_parse_error);
            Analytics2.trackEvent("value_payment_bundel_json_from", "null_in_payment_impl");
            if (currentDuration == null) {
                currentDuration = new MonthlyDuration();
            }
            currentDuration.e = "null_in_payment_impl";
            currentDuration.log = logBuffer.toString();
            return true;
        }
        List<PaymentBundel.BundelBean.PaymentType> monthlyList = paymentBundel.getMonthly();
        List<PaymentBundel.BundelBean.PaymentType> daylyList = paymentBundel.getDayly();
        if (!CollectionUtils.isEmpty(wePayPaymentSaverList)) {
            // Sorts by time_end ascending with nulls first; the comparison is on strings, so it is
            // chronological only when the strings share one fixed-width format.
            Collections.sort(wePayPaymentSaverList, new Comparator<WePayPaymentSaver>() {
                @Override
                public int compare(WePayPaymentSaver o1, WePayPaymentSaver o2) {
                    String time1 = o1.getTime_end();
                    String time2 = o2.getTime_end();

                    // 如果都为 null，认为相等
                    if (time1 == null && time2 == null) {
                        return 0;
                    }
                    // 如果 time1 为 null，认为它小于 time2
                    if (time1 == null) {
                        return -1;
                    }
                    // 如果 time2 为 null，认为 time1 大于它
                    if (time2 == null) {
                        return 1;
                    }

                    return time1.compareTo(time2);
                }
            });
            for (WePayPaymentSaver wePayPaymentSaver : wePayPaymentSaverList) {
                logBuffer.append("s2,");
                boolean isValid = false;
                boolean isMonthly = false;
                // Looks up the type in the main bundle first and falls back to the plus bundle.
                PaymentBundel.BundelBean.PaymentType thisPaymentType = findPaymentType(wePayPaymentSaver.getBody_type(), paymentBundel);
                boolean isInPlus = false;
                if (thisPaymentType == null) {
                    thisPaymentType = findPaymentTypeInPlus(wePayPaymentSaver.getBody_type(), paymentPlusBundle);
                    isInPlus = true;
                }
                if (thisPaymentType != null) {
                    if (isInPlus) {
                        isValid = true;
                        // Plus bundle types count in months when the name contains monthly,
                        // quarterly, year or forever, and in days otherwise.
                        if (thisPaymentType.getType().contains("monthly") || thisPaymentType.getType().contains("quarterly")
                                || thisPaymentType.getType().contains("year") || thisPaymentType.getType().contains("forever")
                        ) {
                            isMonthly = true;
                        } else {
                            isMonthly = false;
                        }
                    } else {
                        // Main bundle types count in months when listed as monthly and in days
                        // when listed as daily; types in neither list are skipped.
                        if (monthlyList != null && monthlyList.contains(thisPaymentType)) {
                            isValid = true;
                            isMonthly = true;
                        } else if (daylyList != null && daylyList.contains(thisPaymentType)) {
                            isValid = true;
                            isMonthly = false;
                        }
                    }
                }
                if (isValid) {
                    // A lifetime payment replaces all periods with one running from 0 to 2400
                    // months later and stops the loop, so later records are not read.
                    if (thisPaymentType.getType().equals("yearly_200")) {
                        monthlyDurationList.clear();
                        // 终身会员，起始时间为0，结束时间为其后 2400 个月
                        MonthlyDuration bean = new MonthlyDuration();
                        bean.start = 0;
                        bean.end = addMonthsAndDays(0, 2400, 0);
                        monthlyDurationList.add(bean);
                        break;
                    }
                    // The first period starts at the prepay day; prepay_timestamp is in seconds,
                    // and Long.parseLong throws on a null or non-numeric value.
                    if (monthlyDurationList.isEmpty()) {
                        MonthlyDuration durationBean = new MonthlyDuration();
                        long durationStart = toDayStamp(Long.parseLong(wePayPaymentSaver.getPrepay_timestamp()) * 1000L);
                        durationBean.start = durationStart;
                        durationBean.end = isMonthly
                                ? addMonthsAndDays(durationStart, thisPaymentType.timeCount, 0)
                                : addMonthsAndDays(durationStart, 0, thisPaymentType.timeCount);
                        monthlyDurationList.add(durationBean);
                        //免费记录视为赠送会员
                        durationBean.isPresentMember = wePayPaymentSaver.getTotal_fee() == 0;
                    } else {
                        MonthlyDuration durationBean = monthlyDurationList.get(monthlyDurationList.size() - 1);
                        //上一时间段在这次付款前已结束，创建一个新的时间段
                        if (durationBean.end < toDayStamp(Long.parseLong(wePayPaymentSaver.getPrepay_timestamp()) * 1000L)) {
                            durationBean = new MonthlyDuration();
                            long durationStart = toDayStamp(Long.parseLong(wePayPaymentSaver.getPrepay_timestamp()) * 1000L);
                            durationBean.start = durationStart;
                            durationBean.end = isMonthly
                                    ? addMonthsAndDays(durationStart, thisPaymentType.timeCount, 0)
                                    : addMonthsAndDays(durationStart, 0, thisPaymentType.timeCount);
                            monthlyDurationList.add(durationBean);
                            //免费记录视为赠送会员
                            durationBean.isPresentMember = wePayPaymentSaver.getTotal_fee() == 0;
                        } else {
                            durationBean.end = isMonthly
                                    ? addMonthsAndDays(durationBean.end, thisPaymentType.timeCount, 0)
                                    : addMonthsAndDays(durationBean.end, 0, thisPaymentType.timeCount);
                            // A merged period counts as present only while every payment in it was
                            // free.
                            durationBean.isPresentMember = durationBean.isPresentMember && wePayPaymentSaver.getTotal_fee() == 0;
                        }
                    }
                }
            }
        }
        logBuffer.append("d:").append(monthlyDurationList.size()).append(";");
        // Starts from "none" with marker "set_null"; these remain when no period covers the server
        // day.
        currentDuration = new MonthlyDuration();
        currentDuration.e = "set_null";
        membershipType = TYPE_NONE;
        boolean hasPresentMember = false;
        // The loop does not break, so the last covering period in list order wins.
        for (MonthlyDuration monthlyDuration : monthlyDurationList) {
            //月卡结束日期在当前日期之后，则说明正常会员
            if (currentDateMillis >= monthlyDuration.start
                    && currentDateMillis < monthlyDuration.end) {
                currentDuration = monthlyDuration;
                if (currentDuration.isPresentMember) {
                    // Both branches set "monthly"; a present period is tracked in hasPresentMember
                    // so the ad-based branch below still runs.
                    membershipType = TYPE_MONTHLY;
                    hasPresentMember = true;
                } else {
                    membershipType = TYPE_MONTHLY;
                }
                // Warns once when the period ends within three days and an activity is in front.
                if (!expiryNoticeShown && monthlyDuration.end - currentDateMillis < 3 * (long) 86400 * 1000L
                        && BaseActivity.getTopActivity() != null) {
                    expiryNoticeShown = true;
                    ToastUtil.show(R.string.payment_util_impl_vip_about_to_expire);
                }
            }
        }
        logBuffer.append("t1:").append(membershipType).append(";");
        // Members with no purchased time, or only free time, may gain ad-based time.
        if (membershipType.equals(TYPE_NONE)
                || membershipType.equals(TYPE_CLICK_AD) || hasPresentMember) {
            // With the monthly ad quota used, the ad period runs from the first of this month to
            // next month's first plus 1 day, or plus 8 days when a present period is current; it
            // replaces currentDuration only if it ends later.
            if (ShareStats.isMonthlyAdQuotaUsed()) {
                notMonthCapped = false;
                if (membershipType.equals(TYPE_NONE)
                        || membershipType.equals(TYPE_CLICK_AD)) {
                    membershipType = TYPE_CLICK_AD;
                }
                MonthlyDuration clickMonthlyDuration = new MonthlyDuration();
                Calendar todayCalendar = Calendar.getInstance();
                todayCalendar.setTimeInMillis(todayMillis);
                todayCalendar.set(Calendar.DATE, 1);
                // todayMillis is already a day start, so setting the date to 1 yields midnight of
                // the first.
                clickMonthlyDuration.start = todayCalendar.getTimeInMillis();
                //赠送会员存在时，结束时间延后更多天
                if (currentDuration != null && currentDuration.isPresentMember) {
                    clickMonthlyDuration.end = addMonthsAndDays(clickMonthlyDuration.start, 1, 8);
                } else {
                    clickMonthlyDuration.end = addMonthsAndDays(clickMonthlyDuration.start, 1, 1);
                }
                //存在结束日期更大的会员购买的会员状态时，不必覆盖会员状态
                if (currentDuration == null
                        || (currentDuration.end < clickMonthlyDuration.end)) {
                    currentDuration = clickMonthlyDuration;
                }
            } else {
                // Otherwise ad time comes from this month's click records.
                computeCarryOverDuration();
            }
            if (currentDuration == null) {
                currentDuration = new MonthlyDuration();
                currentDuration.type = TYPE_NONE;
            }
        }

        logBuffer.append("t2:").append(membershipType).append(";");

        // Stores diagnostic counts (monthly types, daily types, payment records) and the last
        // report cache on the result and marks it "normal".
        if (currentDuration != null) {
            currentDuration.m = CollectionUtils.size(paymentBundel.getMonthly());
            currentDuration.d = CollectionUtils.size(paymentBundel.getDayly());
            currentDuration.t = PaymentBundel.getLastReportCache();
            currentDuration.s = CollectionUtils.size(wePayPaymentSaverList);
            currentDuration.e = "normal";
        }
        return false;
    }

    // 内部 key → VipFunction 的静态映射
    public static Map<String, VipDialogHelper.VipFunction> privilegeByKey = new HashMap<>();

    static {
        privilegeByKey.put("double_app", VipDialogHelper.VipFunction.setting_double_app_setting);
        privilegeByKey.put("open_condition", VipDialogHelper.VipFunction.setting_open_condition);
        privilegeByKey.put("page_uninstall", VipDialogHelper.VipFunction.setting_page_uninstall);
        privilegeByKey.put("filter_notice", VipDialogHelper.VipFunction.setting_filter_notice_setting);
        privilegeByKey.put("block_vpn", VipDialogHelper.VipFunction.setting_vpn_setting);
    }

    /**
     * Its second argument reaches doRefreshMembers as force, so the refresh runs even when a
     * result is ready.
     */
    public void refreshMembersNow() {
        refreshMembersScheduled(false, true);
    }

    /**
     * Clears ready and the trace, then counts idle RxJava io workers by reflection. With idle
     * workers, or when reflection fails, the work runs on the io scheduler. With none, it runs on
     * the first idle looper of another component, or on the calling thread when none is idle. Its
     * second argument ends up as force in doRefreshMembers.
     */
    public final void refreshMembersScheduled(boolean googlePlayMembership, boolean allowPushThread) {
        ready = false;
        logBuffer.setLength(0);
        logBuffer.append("A;").append(Thread.currentThread().getName()).append(";");

        // Starts at 1 so a reflection failure takes the normal io path.
        long idleWorkerCount = 1L;
        String ioPoolState;
        try {
            // 不再使用，仅读取 IoScheduler 的静态字段
            Object ioSchedulerField = IoScheduler.KEEP_ALIVE_TIME_DEFAULT;
            // Reads RxJava internals: the default IoScheduler held by Schedulers$IoHolder, its
            // pool reference, and the pool's allWorkers and expiringWorkerQueue; any lookup
            // failure falls into the catch below.
            Class<?> ioHolderClass = Class.forName("io.reactivex.schedulers.Schedulers$IoHolder");
            Field defaultField = ioHolderClass.getDeclaredField("DEFAULT");
            defaultField.setAccessible(true);
            Object defaultScheduler = defaultField.get(null);
            Field poolField = IoScheduler.class.getDeclaredField("pool");
            poolField.setAccessible(true);
            Object ioPool = ((AtomicReference<?>) poolField.get(defaultScheduler)).get();
            Class<?> cachedWorkerPoolClass = Class.forName("io.reactivex.internal.schedulers.IoScheduler$CachedWorkerPool");
            Field allWorkersField = cachedWorkerPoolClass.getDeclaredField("allWorkers");
            allWorkersField.setAccessible(true);
            CompositeDisposable allWorkers = (CompositeDisposable) allWorkersField.get(ioPool);
            Field expiringWorkerQueueField = cachedWorkerPoolClass.getDeclaredField("expiringWorkerQueue");
            expiringWorkerQueueField.setAccessible(true);
            ConcurrentLinkedQueue<?> expiringWorkers =
                    (ConcurrentLinkedQueue<?>) expiringWorkerQueueField.get(ioPool);
            long allWorkersSize = allWorkers.size();
            // Workers in the expiring queue are released and waiting for reuse, so their count is
            // taken as the idle count.
            idleWorkerCount = expiringWorkers.size();
            ioPoolState = "rx_pool:all=" + allWorkersSize
                    + ",idle=" + idleWorkerCount
                    + ",active=" + (allWorkersSize - idleWorkerCount)
                    + ",sys_all=" + Thread.activeCount();
            if (idleWorkerCount == 0 && !rxPoolDrained) {
                rxPoolDrained = true;
            }
        } catch (Throwable e) {
            ioPoolState = "rx_reflect_err:" + e.getClass().getSimpleName();
        }
        logBuffer.append(ioPoolState).append(";");

        // Nothing runs until one of the subscribe calls below.
        Observable<String> task =
                Observable.fromCallable(() -> refreshMembersBlocking(googlePlayMembership, allowPushThread));

        if (idleWorkerCount == 0) {
            Looper backgroundLooper = findAvailableLooper();
            if (backgroundLooper == null) {
                logBuffer.append("q_pick=current;");
                // No idle looper found: the refresh runs synchronously on the calling thread
                // before this method returns.
                refreshMembersOnCurrentThread(googlePlayMembership, allowPushThread);
                logBuffer.append("AE;");
                return;
            }
            // Both the work and the result delivery run on the chosen looper's thread.
            task.subscribeOn(AndroidSchedulers.from(backgroundLooper))
                    .observeOn(AndroidSchedulers.from(backgroundLooper))
                    .subscribe(RxSchedulers.consumer(value -> ignoreResult(value), error -> onRefreshError(error)));
        } else {
            // 正常路径：io.reactivex 池有空闲线程
            task.compose(RxSchedulers.ioTransformer())
                    .subscribe(RxSchedulers.consumer(value -> ignoreResult(value), error -> onRefreshError(error)));
        }
        // Marks return from scheduling; in the asynchronous cases the refresh may still be
        // running.
        logBuffer.append("AE;");
    }

    /**
     * Synchronous variant; errors are logged and reported instead of thrown, and ready stays false
     * after a failure.
     */
    public final void refreshMembersOnCurrentThread(boolean prepareBilling, boolean force) {
        ready = false;
        logBuffer.append("B;").append(Thread.currentThread().getName()).append(";");
        try {
            refreshMembersCore(prepareBilling, force);
        } catch (Throwable error) {
            logBuffer.append("err=").append(error);
            GetAwayApplication.getInstance().reportError(new RuntimeException("refreshMembersForRead error", error));
        }
    }

    /**
     * Synchronized, so one refresh body runs at a time; a waiting caller then skips unless forced,
     * because ready was set by the run before it.
     */
    public final synchronized void doRefreshMembers(boolean force) {
        logBuffer.append("r;");
        logMembershipState("ge");
        if (shouldSkipRefresh(ready, force)) {
            if (AppConfig.googlePlayEnabled) {
                logBuffer.append("grl;");
            }
            return;
        }
        ready = false;
        // Deep copies are needed because privilegeDurations is the same map object that is cleared
        // and refilled, and its durations are replaced.
        MonthlyDuration previousDuration = copyDuration(currentDuration);
        MonthlyDuration previousVipDuration = copyDuration(vipDuration);
        Map<String, MonthlyDuration> previousPrivilegeDurations = copyDurationMap(privilegeDurations);
        boolean forceNotify = pendingRefresh;
        logBuffer.append("r0;");
        // Parent mode: the period runs from today to the stored parent end, and the type is
        // "monthly" while that end lies after today.
        if (AppConfig.parentMemberEnabled) {
            MonthlyDuration parentDuration = new MonthlyDuration();
            parentDuration.start = TimeUtil.today().getDate().getTime();
            parentDuration.end = StudentDataSaver.getParentMemberLastMillis();
            currentDuration = parentDuration;
            if (parentDuration.end > parentDuration.start) {
                membershipType = TYPE_MONTHLY;
            } else {
                membershipType = TYPE_NONE;
            }
        } else if (AppConfig.googlePlayEnabled) {
            logMembershipState("gb");
            // Google mode has three cases: a valid purchase builds the period from billing, a
            // failed query retries and restores the cached state, and anything else falls back to
            // the payment-record path.
            BillingManager billingManager = BillingManager.getInstance();
            boolean permanentValid = billingManager.isPermanentValid();
            boolean subscriptionValid = billingManager.isSubscriptionValid();
            boolean validPurchase = billingManager.hasAnyValidPurchase();
            boolean queryFailed = billingManager.needsRetry();
            logBuffer.append("gh=").append(validPurchase)
                    .append(",gsub=").append(subscriptionValid)
                    .append(",gperm=").append(permanentValid)
                    .append(",gqu=").append(queryFailed)
                    .append(";");
            if (validPurchase) {
                MonthlyDuration billingDuration = new MonthlyDuration();
                // Permanent purchase: from epoch 0 to 2400 months later.
                if (permanentValid) {
                    billingDuration.start = foreverStartMillis(true, TimeUtil.today().getDate().getTime());
                    billingDuration.end = addMonthsAndDays(billingDuration.start,
                            foreverDurationDays(true), 0);
                    logBuffer.append("gforever;");
                } else {
                    billingDuration.start = TimeUtil.today().getDate().getTime();
                    long billingEndMillis = billingManager.getExpiryMillis();
                    logBuffer.append("gex=").append(billingEndMillis).append(";");
                    // With no expiry time known, two days from today are granted.
                    if (billingEndMillis > 0) {
                        billingDuration.end = billingEndMillis;
                    } else {
                        billingDuration.end = addMonthsAndDays(billingDuration.start, 0, 2);
                        logBuffer.append("gef;");
                    }
                }
                billingDuration.isGp = true;
                currentDuration = billingDuration;
                membershipType = TYPE_MONTHLY;
                logDuration("gfg", currentDuration);
                // Records today so needsGoogleDayCheck asks for one recheck on a later day.
                PreferenceUtil.putLong(TAG2, toDayStamp(TimeUtil.now()));
                logMembershipState("gas");
            } else if (queryFailed) {
                logMembershipState("gqu");
                billingManager.retryFailedQuery("query_unavailable", logBuffer);
                // Without a cached non-"none", unexpired type, it returns with ready false so the
                // next reader retries.
                boolean restored = restoreGoogleMembership("gqc");
                logBuffer.append("gcr=").append(restored).append(";");
                if (!restored) {
                    ready = false;
                    return;
                }
            } else {
                //其它没有有效票据的情况
                logMembershipState("gng");
                // True here means the payment bundle was missing; ready stays false.
                boolean needsWeChatCheck = refreshMembers();
                logBuffer.append("gfr=").append(needsWeChatCheck).append(";");
                logDuration("gfd", currentDuration);
                logMembershipState("gaf");
                if (needsWeChatCheck) {
                    ready = false;
                    return;
                }
            }
        } else {
            logBuffer.append("r01;");
            if (refreshMembers()) {
                ready = false;
                return;
            }
        }
        //1 这里必须保证state和type同步
        logBuffer.append("r1;");
        // Clearing the notice flag outside "monthly" lets the next monthly period warn again.
        if (!TextUtils.equals(membershipType, TYPE_MONTHLY)) {
            expiryNoticeShown = false;
        }
        // Keeps the stored period's type equal to membershipType, which isSameDuration and the
        // cache rely on.
        if (currentDuration != null) {
            currentDuration.type = membershipType;
        }

        // A change in type, main period, vip period or privilege periods, or a pending read from
        // hasPrivilege, triggers a MemberChangedEvent.
        boolean typeChanged = !TextUtils.equals(lastCheckedType, membershipType);
        boolean periodChanged = !isSameDuration(previousDuration, currentDuration);
        boolean globalPeriodChanged = !isSameDuration(previousVipDuration, vipDuration);
        boolean singleFunctionPeriodChanged = !isSameDurationMap(previousPrivilegeDurations, privilegeDurations);
        boolean outPeriodChanged = forceNotify;
        boolean shouldNotify = typeChanged || periodChanged
                || globalPeriodChanged || singleFunctionPeriodChanged
                || outPeriodChanged;
        if (AppConfig.googlePlayEnabled) {
            logBuffer.append("gre{tc=").append(typeChanged)
                    .append(",mc=").append(periodChanged)
                    .append(",vc=").append(globalPeriodChanged)
                    .append(",pc=").append(singleFunctionPeriodChanged)
                    .append(",cn=").append(outPeriodChanged)
                    .append(",n=").append(shouldNotify)
                    .append("};");
        }
        // On a type change after an earlier check, VipManager also refreshes member info; the
        // first check of a process only records the type. In both cases the type is stored, an
        // event is posted and analytics is sent.
        if (typeChanged) {
            if (!TextUtils.isEmpty(lastCheckedType)) {
                lastCheckedType = membershipType;
                VipManager.getInstance().refreshMemberInfoOnce(true);
            } else {
                lastCheckedType = membershipType;
            }
            PreferenceUtil.putString(TAG, membershipType);
            EventBus.getDefault().post(new MemberChangedEvent());
            if (TextUtils.equals(membershipType, TYPE_MONTHLY)) {
                Analytics2.onEvent("click_member_type_monthly");
            } else if (TextUtils.equals(membershipType, TYPE_CLICK_AD)) {
                Analytics2.onEvent("click_member_type_ad");
            } else {
                Analytics2.onEvent("click_member_type_none");
            }
        } else if (shouldNotify) {
            EventBus.getDefault().post(new MemberChangedEvent());
        }
        logBuffer.append("r2;");
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("refreshMembers", "refresh result = " + membershipType + ",currentMonthlyDuration = " + currentDuration);
        }
        logBuffer.append("r3;");
        logMembershipState("gf");
        // The cache is written and the pending flag cleared before ready turns true, so readers
        // that see ready find all fields filled.
        saveCaches();
        pendingRefresh = false;
        ready = true;
    }

    /**
     * LeanCloud init is only posted, not awaited, so the refresh continues before it runs; billing
     * is connected first only when asked for and Google mode is on.
     */
    public final void refreshMembersCore(boolean prepareBilling, boolean force) {
        logBuffer.append("1,thread=").append(Thread.currentThread().getName()).append(";");
        if (!LeanCloudUtil.inited) {
            HandlerUtil.post(() -> initLeanCloud());
        }
        logBuffer.append("2,");
        if (prepareBilling && AppConfig.googlePlayEnabled) {
            BillingManager.getInstance().ensureConnected("prepare_clean", logBuffer);
        }
        logBuffer.append("3;");
        doRefreshMembers(force);
    }

    /**
     * Writes only in Google mode.
     */
    public final void logDuration(String tag, MonthlyDuration duration) {
        if (!AppConfig.googlePlayEnabled) {
            return;
        }
        if (duration == null) {
            logBuffer.append(tag).append("{d=null};");
            return;
        }
        logBuffer.append(tag).append("{t=").append(duration.type)
                .append(",s=").append(duration.start)
                .append(",e=").append(duration.end)
                .append(",gp=").append(duration.isGp)
                .append(",pm=").append(duration.isPresentMember)
                .append(",er=").append(duration.e)
                .append("};");
    }

    public final void logGooglePayments(String tag) {
        try {
            List<GooglePayPaymentSaver> gpPayments = GooglePayPaymentSaver.getAllPayment();
            logBuffer.append(tag).append("{c=").append(CollectionUtils.size(gpPayments)).append("};");
        } catch (Throwable e) {
            logBuffer.append(tag).append("{err=").append(e.getClass().getSimpleName()).append("};");
        }
    }

    /**
     * Restores the cached type and period after a failed billing query. The cache counts as
     * expired when its end is positive and not after today: an end equal to today's stamp is
     * expired, while an end of 0 or a missing period is not. Restores only a non-"none" type that
     * has not expired.
     */
    public final boolean restoreGoogleMembership(String tag) {
        String cachedType = PreferenceUtil.getString(TAG, TYPE_NONE);
        MonthlyDuration cachedDuration = getCachedMonthlyDuration();
        long currentDayStamp = toDayStamp(TimeUtil.now());
        boolean cachedExpired = cachedDuration != null
                && cachedDuration.end > 0
                && cachedDuration.end <= currentDayStamp;
        boolean restored = !TextUtils.equals(TYPE_NONE, cachedType) && !cachedExpired;
        if (restored) {
            membershipType = cachedType;
            if (cachedDuration == null) {
                cachedDuration = new MonthlyDuration();
                cachedDuration.e = "gp_query_failed_cache_no_duration";
            }
            cachedDuration.type = cachedType;
            cachedDuration.isGp = true;
            currentDuration = cachedDuration;
        }
        logBuffer.append(tag)
                .append("{t=").append(cachedType)
                .append(",s=").append(cachedDuration == null ? -1L : cachedDuration.start)
                .append(",e=").append(cachedDuration == null ? -1L : cachedDuration.end)
                .append(",ex=").append(cachedExpired)
                .append(",r=").append(restored)
                .append("};");
        return restored;
    }

    /**
     * Traces only in Google mode; dc is the same stored-day check as needsGoogleDayCheck, and
     * errors are caught so tracing cannot break a refresh.
     */
    public final void logMembershipState(String tag) {
        if (!AppConfig.googlePlayEnabled) {
            return;
        }
        try {
            long currentDayStamp = toDayStamp(TimeUtil.now());
            long googleCheckedDay = PreferenceUtil.getLong(TAG2, 0L);
            logBuffer.append(tag)
                    .append("{hl=").append(ready)
                    .append(",ct=").append(membershipType)
                    .append(",lt=").append(lastCheckedType)
                    .append(",gp=").append(currentDuration != null && currentDuration.isGp)
                    .append(",ds=").append(currentDuration == null ? "null" : (Object) currentDuration.start)
                    .append(",de=").append(currentDuration == null ? "null" : (Object) currentDuration.end)
                    .append(",lgd=").append(googleCheckedDay)
                    .append(",td=").append(currentDayStamp)
                    .append(",dc=").append(googleCheckedDay > 0 && googleCheckedDay != currentDayStamp)
                    .append("};");
            BillingManager.getInstance().appendDebugState(logBuffer, tag + "l");
            logGooglePayments(tag + "p");
        } catch (Throwable e) {
            logBuffer.append(tag).append("{err=").append(e.getClass().getSimpleName()).append("};");
        }
    }

    /**
     * True only in Google mode, for a period from billing or restore, when a stored check day
     * exists and is not today; readers then force a refresh.
     */
    public final boolean needsGoogleDayCheck() {
        if (!AppConfig.googlePlayEnabled) {
            return false;
        }
        if (currentDuration != null && currentDuration.isGp) {
            long lastGoogleMemberTypeDay = PreferenceUtil.getLong(TAG2, 0L);
            if (lastGoogleMemberTypeDay <= 0) {
                return false;
            }
            return lastGoogleMemberTypeDay != toDayStamp(TimeUtil.now());
        }
        return false;
    }

    /**
     * Compares type, end, present flag and billing flag; start and diagnostic fields are ignored,
     * so a change of start alone posts no event.
     */
    public final boolean isSameDuration(MonthlyDuration old, MonthlyDuration now) {
        if (old == now) {
            return true;
        }
        if (old == null || now == null) {
            return false;
        }
        return TextUtils.equals(old.type, now.type)
                && old.end == now.end
                && old.isPresentMember == now.isPresentMember
                && old.isGp == now.isGp;
    }

    /**
     * Equal when both maps hold the same keys with durations equal under isSameDuration; two null
     * maps count as equal only if they are the same reference.
     */
    public final boolean isSameDurationMap(Map<String, MonthlyDuration> before, Map<String, MonthlyDuration> after) {
        if (before == after) {
            return true;
        }
        if (before == null || after == null || before.size() != after.size()) {
            return false;
        }
        for (Map.Entry<String, MonthlyDuration> beforeEntry : before.entrySet()) {
            if (!after.containsKey(beforeEntry.getKey())) {
                return false;
            }
            if (!isSameDuration(beforeEntry.getValue(), after.get(beforeEntry.getKey()))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies every field, so snapshots and cache writes do not share objects with the live period.
     */
    public final MonthlyDuration copyDuration(MonthlyDuration duration) {
        if (duration == null) {
            return null;
        }
        MonthlyDuration copy = new MonthlyDuration();
        copy.type = duration.type;
        copy.start = duration.start;
        copy.end = duration.end;
        copy.isPresentMember = duration.isPresentMember;
        copy.isGp = duration.isGp;
        copy.s = duration.s;
        copy.m = duration.m;
        copy.d = duration.d;
        copy.t = duration.t;
        copy.e = duration.e;
        copy.st = duration.st;
        copy.log = duration.log;
        return copy;
    }

    /**
     * The source must not be null; each value is deep-copied.
     */
    public final Map<String, MonthlyDuration> copyDurationMap(Map<String, MonthlyDuration> source) {
        Map<String, MonthlyDuration> copy = new HashMap<>();
        for (Map.Entry<String, MonthlyDuration> entry : source.entrySet()) {
            copy.put(entry.getKey(), copyDuration(entry.getValue()));
        }
        return copy;
    }

    /**
     * 把当前会员状态写入本地缓存。
     */
    public final void saveCaches() {
        if (currentDuration == null) {
            PreferenceUtil.remove(TAG3);
        } else {
            // The copy has its trace blanked before serializing, so the persisted JSON does not
            // carry the log; vipDuration is written as it is.
            MonthlyDuration cachedDuration = copyDuration(currentDuration);
            cachedDuration.log = "";
            PreferenceUtil.putString(TAG3, JSON.toJSONString(cachedDuration));
        }
        if (vipDuration == null) {
            PreferenceUtil.remove(TAG4);
        } else {
            PreferenceUtil.putString(TAG4, JSON.toJSONString(vipDuration));
        }
        PreferenceUtil.putString(TAG5, JSON.toJSONString(privilegeDurations));
        List<String> ownedNames = new ArrayList<>();
        for (VipDialogHelper.VipFunction func : ownedPrivileges) {
            ownedNames.add(func.name());
        }
        PreferenceUtil.putString(TAG6, JSON.toJSONString(ownedNames));
    }


    /**
     * 找到包含当前日期的周期
     *
     * @param bodyTypeList 付款记录
     * @return 周期
     */
    public MonthlyDuration findCurrentDuration(List<MultiFunPaymentSaver> bodyTypeList, PaymentPlusBundle bundle) {
        // Uses currentDateMillis from the latest refresh; the last covering period wins, and
        // present periods are typed "click_ad", others "monthly".
        MonthlyDuration result = null;
        String resultType = TYPE_NONE;
        List<MonthlyDuration> durationsList = buildDurations(bodyTypeList, bundle);
        for (MonthlyDuration c : durationsList) {
            if (currentDateMillis >= c.start
                    && currentDateMillis < c.end) {
                result = c;
                resultType = c.isPresentMember ? TYPE_CLICK_AD : TYPE_MONTHLY;
            }
        }
        if (result != null) {
            result.type = resultType;
        }
        return result;
    }

    /**
     * 根据付款记录构建连续的周期段
     */
    public List<MonthlyDuration> buildDurations(List<MultiFunPaymentSaver> bodyTypeList, PaymentPlusBundle bundle) {
        // Sorts the caller's list in place by time_end, nulls first.
        if (CollectionUtils.isEmpty(bodyTypeList)) {
            return new ArrayList<>();
        }
        Collections.sort(bodyTypeList, new Comparator<MultiFunPaymentSaver>() {
            @Override
            public int compare(MultiFunPaymentSaver o1, MultiFunPaymentSaver o2) {
                if (o1.getTime_end() == null) return -1;
                if (o2.getTime_end() == null) return 1;
                return o1.getTime_end().compareTo(o2.getTime_end());
            }
        });
        List<MonthlyDuration> result = new ArrayList<>();
        MonthlyDuration current = null;
        for (MultiFunPaymentSaver payment : bodyTypeList) {
            PaymentBundel.BundelBean.PaymentType pt = findPaymentTypeInPlus(payment.getBody_type(), bundle);
            if (pt == null) continue;

            // yearly_200 与 refreshMembers 保持一致：从 0 到 +200 年的终身会员
            if (pt.getType().contains("yearly_200")) {
                result.clear();
                MonthlyDuration lifetime = new MonthlyDuration();
                lifetime.start = 0;
                lifetime.end = addMonthsAndDays(0, 2400, 0);
                result.add(lifetime);
                break;
            }

            // Types containing monthly, year or forever count in months; all others count in days.
            boolean monthly = pt.getType().contains("monthly") || pt.getType().contains("year")
                    || pt.getType().contains("forever");
            if (current == null) {
                current = new MonthlyDuration();
                long ps = toDayStamp(Long.parseLong(payment.getPrepay_timestamp()) * 1000L);
                current.start = ps;
                current.end = monthly
                        ? addMonthsAndDays(ps, pt.timeCount, 0)
                        : addMonthsAndDays(ps, 0, pt.timeCount);
                result.add(current);
            } else if (current.end >= toDayStamp(Long.parseLong(payment.getPrepay_timestamp()) * 1000L)) {
                current.end = monthly
                        ? addMonthsAndDays(current.end, pt.timeCount, 0)
                        : addMonthsAndDays(current.end, 0, pt.timeCount);
            } else {
                current = new MonthlyDuration();
                long ps = toDayStamp(Long.parseLong(payment.getPrepay_timestamp()) * 1000L);
                current.start = ps;
                current.end = monthly
                        ? addMonthsAndDays(ps, pt.timeCount, 0)
                        : addMonthsAndDays(ps, 0, pt.timeCount);
                result.add(current);
            }
        }
        return result;
    }

    /**
     * Tries the push, time, service, usage and url loopers in that order and returns the first
     * whose queue is idle, or null.
     */
    public final Looper findAvailableLooper() {
        Looper pushLooper = pickIdleLooper("push", () -> getPushLooper());
        if (pushLooper != null) {
            return pushLooper;
        }
        Looper timeLooper = pickIdleLooper("time", () -> getTimeLooper());
        if (timeLooper != null) {
            return timeLooper;
        }
        Looper serviceLooper = pickIdleLooper("service", () -> getServiceLooper());
        if (serviceLooper != null) {
            return serviceLooper;
        }
        Looper usageLooper = pickIdleLooper("usage", () -> getUsageLooper());
        if (usageLooper != null) {
            return usageLooper;
        }
        return pickIdleLooper("url", () -> getUrlLooper());
    }

    /**
     * 只返回消息队列空闲的 looper。
     */
    public final Looper pickIdleLooper(String name, LooperProvider provider) {
        try {
            Looper looper = provider.getLooper();
            if (looper == null) {
                logBuffer.append("q_").append(name).append("=null;");
                return null;
            }
            boolean idle = looper.getQueue().isIdle();
            logBuffer.append("q_").append(name).append("=").append(idle).append(";");
            if (idle) {
                logBuffer.append("q_pick=").append(name).append(";");
                return looper;
            }
        } catch (Throwable e) {
            logBuffer.append("q_").append(name).append("_err=").append(e.getClass().getSimpleName()).append(";");
        }
        return null;
    }

    /**
     * 返回会员周期、vip 周期和单功能特权的有效状态，逗号分隔。
     */
    public String getDebugState() {
        if (!ready) {
            refreshMembersWithFlag(false);
        }
        long now = toDayStamp(TimeSyncHandler.getServerTimeMillis());
        MonthlyDuration dur = getCurrentDurationWithLog();

        boolean vipExpired = true;
        long vipEnd = -1;
        if (dur != null) {
            vipEnd = dur.end;
            vipExpired = now < dur.start || now >= vipEnd;
        }

        boolean ownedExpired = true;
        long ownedEnd = -1;
        if (vipDuration != null) {
            ownedEnd = vipDuration.end;
            ownedExpired = now < vipDuration.start || now >= vipDuration.end;
        }

        boolean privilegeActive = false;
        long privilegeEnd = -1;
        for (MonthlyDuration pd : privilegeDurations.values()) {
            if (pd == null) continue;
            if (now >= pd.start && now < pd.end) {
                privilegeActive = true;
                if (privilegeEnd < 0 || pd.end < privilegeEnd) privilegeEnd = pd.end;
            }
        }

        return vipExpired + "," + vipEnd
                + "," + ownedExpired + "," + ownedEnd
                + "," + privilegeActive + "," + privilegeEnd;
    }

    /**
     * 获取会员类型。若已初始化则返回缓存结果，否则触发刷新并返回本地缓存。
     */
    public String getMembershipType() {
        boolean shouldRefresh = needsGoogleDayCheck();
        if (ready && !shouldRefresh) {
            return membershipType;
        }
        refreshMembersWithFlag(shouldRefresh);
        return PreferenceUtil.getString(TAG, TYPE_NONE);
    }

    /**
     * 需要时触发刷新，返回当前周期（含日志）。
     */
    public MonthlyDuration getCurrentDurationWithLog() {
        // The trace is prefixed with the current date and time zone and stored on the live period,
        // so every call replaces the previous log.
        boolean shouldRefresh = needsGoogleDayCheck();
        if (!ready || shouldRefresh) {
            refreshMembersWithFlag(shouldRefresh);
        }
        try {
            String log = logBuffer.toString();
            long nowMillis = TimeUtil.now();
            currentDuration.log = "[S" + TimeUtil.formatDate(nowMillis) + " " + TimeUtil.formatInZone(nowMillis) + "]" + log;
        } catch (Exception e) {
            currentDuration.log = "log err";
        }
        return currentDuration;
    }

    /**
     * 获取 vip 周期，未初始化时返回本地缓存。
     */
    public MonthlyDuration getVipDurationOrCached() {
        // While not ready, it returns the cached vip period; the refresh started here may finish
        // later.
        if (!ready) {
            refreshMembersWithFlag(false);
            return getCachedVipDuration();
        }
        return vipDuration;
    }

    /**
     * 获取指定增强功能的独立订阅周期。
     *
     * @param bundleKey 功能 key（如 double_app）
     * @return 该功能的周期 bean，无订阅则返回 null
     */
    public MonthlyDuration getPrivilegeDuration(String bundleKey) {
        // While not ready, it answers from the cached privilege map, which is empty when nothing
        // was saved.
        if (!ready) {
            refreshMembersWithFlag(false);
            return getCachedPrivilegeDurations().get(bundleKey);
        }
        return privilegeDurations.get(bundleKey);
    }

    /**
     * 判断指定功能是否可用。
     *
     * @param vipFunctionName 功能枚举名
     * @return true=可用；false=不可用
     */
    public boolean hasPrivilege(String vipFunctionName) {
        // Checks three tiers: full-list functions need any non-"none" type, advanced functions
        // need a vip period, and single functions need an owned privilege; unknown names return
        // false. Setting pendingRefresh makes the refresh post an event even when nothing changed.
        if (TextUtils.isEmpty(vipFunctionName)) return false;
        if (!ready) {
            pendingRefresh = true;
            refreshMembersWithFlag(false);
            return hasPrivilegeFromCache(vipFunctionName);
        }
        VipDialogHelper.VipFunction func;
        try {
            func = VipDialogHelper.VipFunction.valueOf(vipFunctionName);
        } catch (IllegalArgumentException e) {
            return false;
        }
        if (MemberCenterFragment.fullPrivilegeList().contains(func)
                && !TextUtils.equals(TYPE_NONE, membershipType)) {
            return true;
        }
        if (MemberCenterFragment.advancedPrivileges().contains(func) && vipDuration != null) {
            return true;
        }
        return MemberCenterFragment.singleFunctionPrivileges().contains(func) && ownedPrivileges.contains(func);
    }

    /**
     * Same tiers as hasPrivilege, read from the preference cache: the cached type, a cached vip
     * period and the cached owned names.
     */
    public final boolean hasPrivilegeFromCache(String vipFunctionName) {
        VipDialogHelper.VipFunction func;
        try {
            func = VipDialogHelper.VipFunction.valueOf(vipFunctionName);
        } catch (IllegalArgumentException e) {
            return false;
        }
        if (MemberCenterFragment.fullPrivilegeList().contains(func)
                && !TextUtils.equals(TYPE_NONE, PreferenceUtil.getString(TAG, TYPE_NONE))) {
            return true;
        }
        if (MemberCenterFragment.advancedPrivileges().contains(func) && getCachedVipDuration() != null) {
            return true;
        }
        return MemberCenterFragment.singleFunctionPrivileges().contains(func)
                && getCachedOwnedPrivileges().contains(func.name());
    }

    /**
     * getMembershipType may start a refresh of its own; with a "none" type, active vip or
     * privilege periods still count, checked against the server day.
     */
    public boolean isMember() {
        if (!ready) {
            refreshMembersWithFlag(false);
        }
        // 会员类型不是 none 时直接返回 true
        if (!TextUtils.equals(TYPE_NONE, getMembershipType())) {
            return true;
        }
        // 否则检查 vip 周期和单功能特权是否处于有效期
        long now = toDayStamp(TimeSyncHandler.getServerTimeMillis());
        if (vipDuration != null && now >= vipDuration.start && now < vipDuration.end) {
            return true;
        }
        for (MonthlyDuration md : privilegeDurations.values()) {
            if (md != null && now >= md.start && now < md.end) {
                return true;
            }
        }
        return false;
    }

    public void refreshMembersWithFlag(boolean isGoogle) {
        refreshMembersScheduled(isGoogle, false);
    }

    /** forceSync 时在当前线程同步刷新，否则异步刷新。 */
    public void refreshMembersForRead(boolean allowPush, boolean forceSync) {
        if (forceSync) {
            // The synchronous path clears the trace itself and passes force=true, so the refresh
            // runs even when ready.
            logBuffer.setLength(0);
            refreshMembersOnCurrentThread(allowPush, true);
        } else {
            refreshMembersWithFlag(allowPush);
        }
    }

    /**
     * Formats the time as a date string and parses it back, dropping the time of day, e.g. 15:30
     * on a day gives 00:00 of that day as TimeUtil formats it.
     */
    public static long toDayStamp(long timeStamp) {
        return TimeUtil.parseDateMillis(TimeUtil.formatDate(timeStamp));
    }

    /**
     * Returns the first type with an equal name across the bundels in order, or null when the
     * bundle, its list or a match is missing.
     */
    public PaymentBundel.BundelBean.PaymentType findPaymentType(String type, PaymentBundel paymentBundel) {
        if (paymentBundel == null || paymentBundel.getBundel() == null) {
            return null;
        }
        for (PaymentBundel.BundelBean bundelBean : paymentBundel.getBundel()) {
            if (bundelBean == null || CollectionUtils.isEmpty(bundelBean.getData())) {
                continue;
            }
            for (PaymentBundel.BundelBean.PaymentType paymentType : bundelBean.getData()) {
                if (TextUtils.equals(paymentType.getType(), type)) {
                    return paymentType;
                }
            }
        }
        return null;
    }

    /**
     * Like findPaymentType, but searches each key's list in the plus bundle; the first match in
     * key order wins.
     */
    public PaymentBundel.BundelBean.PaymentType findPaymentTypeInPlus(String type, PaymentPlusBundle paymentPlusBundle) {
        if (paymentPlusBundle == null || paymentPlusBundle.getBundles() == null) {
            return null;
        }
        for (String key : paymentPlusBundle.getBundleKeys()) {
            List<PaymentBundel.BundelBean> bundelBeanList = paymentPlusBundle.getBundleList(key);
            if (CollectionUtils.isEmpty(bundelBeanList)) continue;
            for (PaymentBundel.BundelBean bundelBean : bundelBeanList) {
                if (bundelBean == null || CollectionUtils.isEmpty(bundelBean.getData())) continue;
                for (PaymentBundel.BundelBean.PaymentType paymentType : bundelBean.getData()) {
                    if (TextUtils.equals(paymentType.getType(), type)) {
                        return paymentType;
                    }
                }
            }
        }
        return null;
    }

    public final MonthlyDuration getCachedMonthlyDuration() {
        // Returns null for a missing entry or JSON that fails to parse.
        String durations = PreferenceUtil.getString(TAG3, "");
        if (TextUtils.isEmpty(durations)) {
            return null;
        }
        try {
            return JSON.parseObject(durations, MonthlyDuration.class);
        } catch (Exception ignored) {
            return null;
        }
    }

    public final MonthlyDuration getCachedVipDuration() {
        String durations = PreferenceUtil.getString(TAG4, "");
        if (TextUtils.isEmpty(durations)) {
            return null;
        }
        try {
            return JSON.parseObject(durations, MonthlyDuration.class);
        } catch (Exception ignored) {
            return null;
        }
    }

    public final Map<String, MonthlyDuration> getCachedPrivilegeDurations() {
        // Returns an empty map, never null, when the entry is missing or fails to parse.
        String durations = PreferenceUtil.getString(TAG5, "");
        if (TextUtils.isEmpty(durations)) {
            return new HashMap<>();
        }
        try {
            Map<String, MonthlyDuration> map = JSON.parseObject(durations,
                    new TypeReference<HashMap<String, MonthlyDuration>>() {
                    });
            if (map != null) {
                return map;
            }
        } catch (Exception ignored) {
        }
        return new HashMap<>();
    }

    public final Set<String> getCachedOwnedPrivileges() {
        // Returns the cached enum names as a set, or an empty set when missing or unparsable.
        String ownedJson = PreferenceUtil.getString(TAG6, "");
        if (TextUtils.isEmpty(ownedJson)) {
            return new HashSet<>();
        }
        try {
            List<String> names = JSON.parseArray(ownedJson, String.class);
            if (names != null) return new HashSet<>(names);
        } catch (Exception ignored) {
        }
        return new HashSet<>();
    }

}
