/*
 * Decides whether the user's active deposit deals have been broken, and sends a confirmed break to
 * the server. loadDealDescs fills deals and dealDescs, keyed by objectId. rawCheck picks the deals
 * to check and computes the 1-day and 3-day BackgroundRecord and the per-day usage summaries only
 * when some deal needs them. checkSaverDeal tests one deal's rules in a fixed order and passes the
 * first violation to a BreakResultCallback. computeBackgroundRecord turns stored AppUsageRecord
 * entries and UsageStatsManager events into unstable, shutdown or freeze intervals. Separately,
 * the permission checks keep counters with 180 s deadlines and call breakDealWithDelay with type
 * 4.
 */
package com.pl.getaway.component.Activity.user.deal;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.Activity.punish.PunishActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.BreakDealHistorySaver;
import com.pl.getaway.db.DealPaymentSaver;
import com.pl.getaway.db.deal.DealDesc;
import com.pl.getaway.db.setting.UsageWhiteListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.MonitorHandler;
import com.pl.getaway.util.TimeRangeUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.AlipayPayment;
import app.core.AppLog;
import core.AppStartSignal;
import app.core.AppInfoUtil;
import app.core.StringSubject;
import app.core.Callback2;
import app.core.ChecksumUtil;
import app.core.CollectionUtils;
import app.core.VipManager;
import app.core.AppState;
import app.core.Disposable;
import app.core.HandlerUtil;
import app.core.HttpClients;
import app.core.BackgroundRunner;
import g.CurrentUser;
import app.core.ReceiverRegistrar;
import app.core.RunningTaskUtil;
import app.core.Observable;
import app.core.RxSchedulers;
import app.core.PreferenceUtil;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.Triple;
import core.UsageDetail;
import app.core.AppUsageRecord;
import app.core.UsageSummary;
import app.core.UsageQuery;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class DealBreakChecker {
    /**
     * One thread for all break submissions from retryDealBreak, so posts to the server run one at
     * a time and off the calling thread.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Listens for two actions. The plain check action runs a full check with break type 5. The
     * break action passes its extras on to DealDialogHelper.breakDealIfPaid.
     */
    public static class DealCheckBroadcastReceiver extends BroadcastReceiver {
        public static void register() {
            IntentFilter filter = new IntentFilter();
            filter.addAction("getawaycom.pl.getaway.component.deal.check");
            filter.addAction("getawaycom.pl.getaway.component.deal.check.break");
            ReceiverRegistrar.registerReceiverDefault(new DealCheckBroadcastReceiver(), filter, 4);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "getawaycom.pl.getaway.component.deal.check")) {
                // Each broadcast builds a new DealBreakChecker, so deals, counters and the
                // breaking flag start fresh for that check.
                new DealBreakChecker().checkAndBreak(false, false, 5, "");
            } else if (TextUtils.equals(action, "getawaycom.pl.getaway.component.deal.check.break")) {
                // Both booleans default to false and the ResultReceiver is null when the sender
                // left the extra out.
                boolean checkWithoutSaverObject = intent.getBooleanExtra("getawaycom.pl.getaway.component.deal.check.break.without.saver", false);
                boolean fromFreeMode = intent.getBooleanExtra("getawaycom.pl.getaway.component.deal.check.break.from.free.mode", false);
                ResultReceiver resultReceiver = (ResultReceiver) intent.getParcelableExtra("getawaycom.pl.getaway.component.deal.check.break.result.receiver");
                DealDialogHelper.breakDealIfPaid(checkWithoutSaverObject, fromFreeMode, resultReceiver);
            }
        }
    }

    /**
     * Starts true and is set false as soon as countUsageEvents or computeBackgroundRecord reads
     * any usage event.
     */
    public boolean noUsageEvents = true;

    /**
     * True while a failed break submission is waiting for connectivity. BreakResultCallback reads
     * and writes it through isBreaking and setBreaking.
     */
    public boolean breaking = false;
    /**
     * The single connectivity subscription opened by BreakResultCallback.waitForNetwork;
     * DisposableCallback stores it here.
     */
    public Disposable disposable;
    /**
     * Replaced as a whole by loadDealDescs. dealDescs is cleared and refilled at the same time, so
     * both describe the same load.
     */
    public List<DealPaymentSaver> deals = new ArrayList<>();
    public HashMap<String, DealDesc> dealDescs = new HashMap<>();
    // 检测权限的定时器间隔
    public long checkIntervalMillis = 180000L;
    // 下一次检测后台权限
    public long nextBackgroundCheckMillis = 0L;
    // 下一次检测悬浮窗权限和使用情况权限
    public long nextCheckMillis = 0L;
    // 后台权限解决的deadline
    public long backgroundDeadlineMillis = 0L;
    // 后台权限风险计数器
    public int backgroundCounter = 0;
    // 悬浮窗权限解决的deadline
    public long floatDeadlineMillis = 0L;
    // 使用情况权限解决的deadline
    public long usageDeadlineMillis = 0L;
    // 悬浮窗权限风险计数器
    public int floatCounter = 0;
    // 使用情况权限风险计数器
    public int usageCounter = 0;

    /**
     * Packages for which isInWhitelist returns true. While one of them is in the foreground, both
     * permission checks return without counting.
     */
    public static Set<String> bankPackages = new HashSet<>();

    static {
        bankPackages.add("com.eg.android.AlipayGphone");
        bankPackages.add("com.unionpay");
        bankPackages.add("com.galaxy.stock");
        bankPackages.add("com.hexin.plat.android");
        bankPackages.add("com.eastmoney.android.berlin");
        bankPackages.add("com.guosen.android");
        bankPackages.add("com.android.dazhihui");
        bankPackages.add("com.hundsun.winner.pazq");
        bankPackages.add("com.chinamworld.bocmbci");
        bankPackages.add("com.android.bankabc");
        bankPackages.add("com.chinamworld.main");
        bankPackages.add("com.bankcomm.Bankcomm");
        bankPackages.add("com.icbc");
        bankPackages.add("cmb.pb");
        bankPackages.add("com.yitong.mbank.psbc");
        bankPackages.add("com.cib.cibmb");
        bankPackages.add("cn.com.spdb.mobilebank.per");
        bankPackages.add("com.ecitic.bank.mobile");
        bankPackages.add("cn.com.cmbc.newmbank");
        bankPackages.add("com.cebbank.mobile.cemb");
        bankPackages.add("com.cgbchina.xpt");
        bankPackages.add("com.pingan.paces.ccms");
        bankPackages.add("com.hfbank.mobile");
        bankPackages.add("com.csii.zybk.ui");
        bankPackages.add("com.LanHaiBank.mobile");
        bankPackages.add("com.nbbank");
        bankPackages.add("com.csii.hkb");
        bankPackages.add("com.iss.taianbank");
        bankPackages.add("com.czb.mobilehub");
        bankPackages.add("com.csii.hy");
        bankPackages.add("com.hxb.mobile.client");
        bankPackages.add("com.onebank.mbs");
        bankPackages.add("com.cmbchina.ccd.pluto.cmbActivity");
    }

    /**
     * Set true by publishRecords. While false, or when forced, requestRecords schedules a new
     * computation.
     */
    public static boolean resultPublished = false;
    /**
     * Holds the latest 1-, 3- and 7-day records. A forced refresh first pushes an all-null Triple,
     * so getStabilityLevel returns -1 until the new result arrives.
     */
    public static StringSubject<Triple<BackgroundRecord, BackgroundRecord, BackgroundRecord>> recordSubject = StringSubject.create();

    /**
     * Set by computeRecords and cleared by publishRecords. resultIdle is true only when nothing is
     * published and nothing is running.
     */
    public static boolean isComputing;

    /**
     * Written by computeRecords on the io scheduler and read by publishRecords once that work has
     * finished.
     */
    public static BackgroundRecord recordDay1;
    public static BackgroundRecord recordDay3;
    public static BackgroundRecord recordDay7;

    /**
     * 86400000 ms is one day and 259200000 ms is three days. freezeMode is false, so no freeze
     * intervals are detected.
     */
    public BackgroundRecord getRecord1Day() {
        return getBackgroundRecord(86400000L, false);
    }

    public BackgroundRecord getRecord3Day() {
        return getBackgroundRecord(259200000L, false);
    }

    /**
     * Returns the smallest non-negative accessPermissionUnstableMillis across deals that have a
     * description, or -1 when there are no deals or none qualify. Example: values 5, -1 and 3 give
     * 3, because -1 marks the rule as off and is skipped.
     */
    public long getMinAccessPermissionMillis() {
        loadDealDescs(false);
        if (CollectionUtils.isEmpty(deals)) return -1L;
        long minUnstable = -1L;
        for (DealPaymentSaver deal : deals) {
            DealDesc desc = dealDescs.get(deal.getObjectId());
            if (desc == null) continue;
            // -1 is used both as "nothing found yet" and as the returned "no limit" result. The
            // same pattern is used in the two methods below for their fields.
            if (desc.accessPermissionUnstableMillis >= 0L && (minUnstable == -1L || desc.accessPermissionUnstableMillis < minUnstable)) {
                minUnstable = desc.accessPermissionUnstableMillis;
            }
        }
        return minUnstable;
    }

    public long getMinBackgroundStableMillis() {
        loadDealDescs(false);
        if (CollectionUtils.isEmpty(deals)) return -1L;
        long minUnstable = -1L;
        for (DealPaymentSaver deal : deals) {
            DealDesc desc = dealDescs.get(deal.getObjectId());
            if (desc == null) continue;
            if (desc.backgroundStableMillis >= 0L && (minUnstable == -1L || desc.backgroundStableMillis < minUnstable)) {
                minUnstable = desc.backgroundStableMillis;
            }
        }
        return minUnstable;
    }

    public long getMinBackgroundUnstableMillis() {
        loadDealDescs(false);
        if (CollectionUtils.isEmpty(deals)) return -1L;
        long minUnstable = -1L;
        for (DealPaymentSaver deal : deals) {
            DealDesc desc = dealDescs.get(deal.getObjectId());
            if (desc == null) continue;
            if (desc.backgroundUnstableMillis >= 0L && (minUnstable == -1L || desc.backgroundUnstableMillis < minUnstable)) {
                minUnstable = desc.backgroundUnstableMillis;
            }
        }
        return minUnstable;
    }

    /**
     * 统计一段时间内的应用切换次数和事件次数
     *
     * @return first: 切换次数（开始时处于亮屏状态再加1），second: 事件次数
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final Pair<Integer, Integer> countUsageEvents(long startTime, long endTime, boolean onlyClose) {
        // Returns a pair: first is switches counted on closeCount, plus 1 if the screen was on at
        // startTime; second is all resume, interactive and keyguard-hidden events. The first loop
        // reads events from 2 hours before startTime up to the first event after startTime, only
        // to learn the screen state.
        UsageEvents.Event e = new UsageEvents.Event();
        UsageStatsManager usageStatsManager = (UsageStatsManager) SystemServiceHook.getSystemServiceSafely(GetAwayApplication.getInstance(), Context.USAGE_STATS_SERVICE);
        // 向前多查2小时，用来确定开始时的亮灭屏状态
        UsageEvents usageEvents = usageStatsManager.queryEvents(startTime - 7200000L, endTime);
        // openCount feeds the returned second value, which counts every resume and every unlock,
        // whitelisted or not.
        int openCount = 0;
        boolean screenOff = false;
        // Types 15 and 16 are the platform's SCREEN_INTERACTIVE and SCREEN_NON_INTERACTIVE event
        // types.
        while (usageEvents.hasNextEvent() && usageEvents.getNextEvent(e)) {
            noUsageEvents = false;
            // The loop stops on the first event past startTime. e still holds that event, so the
            // do-while below starts counting from it.
            if (e.getTimeStamp() > startTime) {
                break;
            }
            int type = e.getEventType();
            if (type == 15) {
                // 亮屏
                screenOff = false;
            } else if (type == 16) {
                // 灭屏
                screenOff = true;
            }
        }
        // Switches into whitelisted apps or this app do not count on closeCount.
        Set<String> whitePkgs = new HashSet<>();
        Set<String> temp = AppInfoUtil.getAllWhitelistPackages(GetAwayApplication.getInstance());
        if (temp != null) {
            whitePkgs.addAll(temp);
        }
        whitePkgs.add(GetAwayApplication.getInstance().getPackageName());
        // Starting from "" makes the first non-whitelisted resume always count as a switch.
        String lastPkg = "";
        String lastClass = "";
        int closeCount = 0;
        do {
            int type = e.getEventType();
            // Example with onlyClose = false, screen on at start, and non-whitelisted resumes A,
            // A, B plus one keyguard-hidden event: closeCount is 1 + 1 + 1 = 3 and the result is
            // (4, 4).
            if (RunningTaskUtil.isResumeEventType(type)) {
                openCount++;
                String pkg = e.getPackageName();
                String className = e.getClassName();
                // With onlyClose, moving to a different activity of the same package counts too,
                // not only a package change.
                if (onlyClose) {
                    // 统计切换应用或者打开不同Activity的操作
                    if (!whitePkgs.contains(pkg) && (!TextUtils.equals(lastPkg, pkg) || !TextUtils.equals(className, lastClass))) {
                        closeCount++;
                        lastPkg = pkg;
                        lastClass = className;
                    }
                } else if (!whitePkgs.contains(pkg) && !TextUtils.equals(lastPkg, pkg)) {
                    closeCount++;
                    lastPkg = pkg;
                }
            } else if (type != 15 && type != 18) {
                // 27：开机事件
                if (type == 27 && endTime - e.getTimeStamp() < 60000L) {
                    // Type 27 is DEVICE_STARTUP. If the device started within 60 s of endTime and
                    // the range is under 2 minutes, the pair (0, 0) is returned so that a fresh
                    // boot leaves no evidence.
                    if (Math.abs(endTime - startTime) < 120000L) {
                        return Pair.create(0, 0);
                    }
                    // For longer ranges, a boot near the end subtracts 5, so the result can become
                    // negative.
                    closeCount -= 5;
                }
            } else {
                // 亮屏或解锁
                openCount++;
                closeCount++;
            }
        } while (usageEvents.hasNextEvent() && usageEvents.getNextEvent(e));
        // The screen-on bonus accounts for a session already under way at startTime.
        return Pair.create(closeCount + (screenOff ? 0 : 1), openCount);
    }

    /**
     * Null means the foreground app is unknown and is never treated as whitelisted.
     */
    public final boolean isInWhitelist(ComponentName runningTask) {
        if (runningTask == null) {
            return false;
        }
        String packageName = runningTask.getPackageName();
        String className = runningTask.getClassName();
        // A single exact package and class pair is allowed even though its package is not in
        // bankPackages.
        if (TextUtils.equals(packageName, "com.tencent.mm") && TextUtils.equals(className, "com.tencent.mm.framework.app.UIPageFragmentActivity")) {
            return true;
        }
        return bankPackages.contains(packageName);
    }

    /**
     * Loads descriptions first. A deal whose description failed to load counts as limit-modify, so
     * a missing description is handled by the strictest rule.
     */
    public boolean hasLimitModify() {
        loadDealDescs(false);
        if (CollectionUtils.isEmpty(deals)) return false;
        for (DealPaymentSaver deal : deals) {
            DealDesc desc = dealDescs.get(deal.getObjectId());
            if (desc == null) {
                // 没有交易详情时按限制修改处理
                return true;
            }
            if (desc.limitModify) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does not reload, so it reflects the last loadDealDescs. It needs a value strictly above 0,
     * while the other checks treat 0 as an active rule.
     */
    public boolean hasAccessPermissionUnstable() {
        if (CollectionUtils.isEmpty(deals)) return false;
        for (DealPaymentSaver deal : deals) {
            DealDesc desc = dealDescs.get(deal.getObjectId());
            // Deals without a description are skipped here, unlike in hasLimitModify.
            if (desc != null && desc.accessPermissionUnstableMillis > 0L) {
                return true;
            }
        }
        return false;
    }

    /**
     * 开始检测后台权限是否开启
     */
    public void scheduleBackgroundCheck(long timeStamp) {
        // Does nothing unless some deal has checkPermission and a non-negative
        // backgroundStartPermissionUnstableMillis.
        if (CollectionUtils.isEmpty(deals)) {
            return;
        }
        boolean needCheck = false;
        for (DealPaymentSaver deal : deals) {
            DealDesc desc = dealDescs.get(deal.getObjectId());
            if (desc != null && desc.checkPermission && desc.backgroundStartPermissionUnstableMillis >= 0L) {
                needCheck = true;
                break;
            }
        }
        // Throttles to one scheduled run per 3 s window. Example: calls at 1000, 2500 and 4000 ms
        // schedule at 1000 (next = 4000), skip 2500, and schedule again at 4000.
        if (needCheck && timeStamp >= nextBackgroundCheckMillis) {
            nextBackgroundCheckMillis = timeStamp + 3000L;
            HandlerUtil.postDelayed(backgroundCheckTask, 3000L);
        }
    }

    /**
     * 开始检测悬浮窗权限和使用情况权限是否开启
     */
    public void scheduleFloatCheck(long timeStamp) {
        // Same pattern as scheduleBackgroundCheck, but the task is posted at once and the window
        // is checkIntervalMillis: 3 minutes normally, 1 minute while a deadline is pending.
        if (CollectionUtils.isEmpty(deals)) {
            return;
        }
        boolean needCheck = false;
        for (DealPaymentSaver deal : deals) {
            DealDesc desc = dealDescs.get(deal.getObjectId());
            if (desc != null && desc.checkPermission) {
                needCheck = true;
                break;
            }
        }
        if (needCheck && timeStamp >= nextCheckMillis) {
            nextCheckMillis = timeStamp + checkIntervalMillis;
            HandlerUtil.post(permissionCheckTask);
        }
    }

    /**
     * Held in fields so that removeCallbacks in stopBackgroundCheck gets the same Runnable
     * instance that postDelayed received.
     */
    public Runnable backgroundCheckTask = this::checkBackgroundStart;
    public Runnable permissionCheckTask = this::checkFloatAndUsagePermission;

    /**
     * 停止后台权限检测
     */
    public void stopBackgroundCheck() {
        // Cancels a pending run and counts as a passing check, lowering the counter by one and
        // clearing the deadline once it drops below zero.
        HandlerUtil.removeCallbacks(backgroundCheckTask);
        if (--backgroundCounter < 0) {
            backgroundCounter = 0;
            backgroundDeadlineMillis = 0L;
        }
    }

    /**
     * Runs 3 s after scheduleBackgroundCheck. It returns early unless deal mode is on, monitoring
     * is active and the foreground app is not whitelisted.
     */
    private void checkBackgroundStart() {
        if (!PreferenceUtil.getBoolean("both_tag_make_deal_enable", false)) {
            // 没有开启交易模式，不需要执行下面的逻辑
            return;
        }
        if (!MonitorHandler.getInstance().isMonitoring()) {
            return;
        }
        ComponentName cn = MonitorHandler.getInstance().getTopComponent();
        if (isInWhitelist(cn)) {
            return;
        }
        // Counts a failure only when another app, not PunishActivity, is in the foreground and
        // AppState.needsOverlayPermission reports true.
        if (cn != null && !TextUtils.equals(cn.getPackageName(), GetAwayApplication.getInstance().getPackageName())
                && !TextUtils.equals(cn.getClassName(), PunishActivity.class.getName())
                && AppState.needsOverlayPermission(GetAwayApplication.getInstance())) {
            // 计数器累加
            backgroundCounter++;
            long nowMillis = TimeUtil.currentMillis();
            // Example: the 4th failure at time t sets the deadline to t + 180000. A failure at t +
            // 181000 finds the deadline passed and breaks every deal with the background rule on,
            // using type 4.
            if (backgroundCounter >= 4) {
                if (backgroundDeadlineMillis != 0L && nowMillis > backgroundDeadlineMillis) {
                    ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.deal_break_checker_deducted), 1);
                    if (!CollectionUtils.isEmpty(deals)) {
                        for (DealPaymentSaver deal : deals) {
                            DealDesc desc = dealDescs.get(deal.getObjectId());
                            if (desc != null && desc.checkPermission && desc.backgroundStartPermissionUnstableMillis >= 0L) {
                                breakDealWithDelay(true, false, deal.getObjectId(), 4, GetAwayApplication.getInstance().getString(R.string.deal_break_checker_background_start_permission_closed));
                            }
                        }
                    }
                } else if (backgroundDeadlineMillis == 0L) {
                    // 180s之内，可以尝试用户手动处理
                    backgroundDeadlineMillis = 180000L + nowMillis;
                }
                // The toast on each failure from the 4th on shows the seconds left, (deadline -
                // now) / 1000.
                PreferenceUtil.putBoolean("guide_to_permission_background", Boolean.TRUE);
                ToastUtil.show(String.format(GetAwayApplication.getInstance().getString(R.string.deal_break_checker_set_permissions_or_lock_else_deduct_deposit), GetAwayApplication.getInstance().getString(R.string.deal_break_checker_background_start_permission_closed_desc), TimeUtil.formatShortDuration((int) ((backgroundDeadlineMillis - nowMillis) / 1000L))), 0);
            }
        } else if (--backgroundCounter < 0) {
            // From a counter of 5, six passing checks are needed before it goes below 0 and the
            // deadline clears.
            backgroundCounter = 0;
            backgroundDeadlineMillis = 0L;
        }
    }

    /**
     * Runs two independent checks, float and usage. Each has its own counter and deadline but
     * shares checkIntervalMillis. It returns early under the same conditions as
     * checkBackgroundStart.
     */
    private void checkFloatAndUsagePermission() {
        if (!PreferenceUtil.getBoolean("both_tag_make_deal_enable", false)) {
            // 没有开启交易模式，不需要执行下面的逻辑
            return;
        }
        if (!MonitorHandler.getInstance().isMonitoring()) {
            return;
        }
        if (isInWhitelist(MonitorHandler.getInstance().getTopComponent())) {
            return;
        }
        // 悬浮窗权限
        boolean needCheck = false;
        if (!CollectionUtils.isEmpty(deals)) {
            for (DealPaymentSaver deal : deals) {
                DealDesc desc = dealDescs.get(deal.getObjectId());
                if (desc == null) {
                    continue;
                }
                if (desc.floatPermissionUnstableMillis >= 0L) {
                    needCheck = true;
                    break;
                }
            }
        }
        // The float check uses AppState.needsOverlayPermission as its failure signal.
        if (needCheck && AppState.needsOverlayPermission(GetAwayApplication.getInstance())) {
            // A failure counts only if some deal has floatPermissionUnstableMillis at 0 or above
            // and the overlay check reports true.
            floatCounter++;
            long nowMillis = TimeUtil.currentMillis();
            // Breaks come through breakDealWithDelay with force = true, so a deal is checked
            // without the random delay.
            if (floatCounter >= 4) {
                if (floatDeadlineMillis != 0L && nowMillis > floatDeadlineMillis) {
                    ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.deal_break_checker_deducted), 1);
                    if (!CollectionUtils.isEmpty(deals)) {
                        for (DealPaymentSaver deal : deals) {
                            DealDesc desc = dealDescs.get(deal.getObjectId());
                            if (desc != null && desc.floatPermissionUnstableMillis >= 0L) {
                                breakDealWithDelay(true, false, deal.getObjectId(), 4, GetAwayApplication.getInstance().getString(R.string.deal_break_checker_float_permission_closed));
                            }
                        }
                    }
                } else if (floatDeadlineMillis == 0L) {
                    // The deadline is set only the first time the counter reaches 4 with no
                    // deadline. Rechecks then come every minute, so the toast countdown refreshes
                    // before the 180 s run out.
                    checkIntervalMillis = 60000L;
                    nextCheckMillis = nowMillis + 60000L;
                    floatDeadlineMillis = nowMillis + 180000L;
                }
                ToastUtil.show(String.format(GetAwayApplication.getInstance().getString(R.string.deal_break_checker_set_permissions_else_deduct_deposit_restart_phone), GetAwayApplication.getInstance().getString(R.string.deal_break_checker_float_permission_closed_desc), TimeUtil.formatShortDuration((int) ((floatDeadlineMillis - nowMillis) / 1000L))), 0);
            }
        } else if (--floatCounter < 0) {
            // Only the float path puts the interval back to 180000. The usage path below leaves
            // checkIntervalMillis as it is.
            floatCounter = 0;
            floatDeadlineMillis = 0L;
            checkIntervalMillis = 180000L;
        }
        // 使用情况权限
        needCheck = false;
        if (!CollectionUtils.isEmpty(deals)) {
            for (DealPaymentSaver deal : deals) {
                DealDesc desc = dealDescs.get(deal.getObjectId());
                if (desc == null) {
                    continue;
                }
                if (desc.usagePermissionUnstableMillis >= 0L) {
                    needCheck = true;
                    break;
                }
            }
        }
        // The usage counter follows the same counting, deadline and break steps as the float
        // counter, driven by this condition.
        if (needCheck && RunningTaskUtil.getInstance().hasUsageAccess()) {
            usageCounter++;
            long nowMillis = TimeUtil.currentMillis();
            if (usageCounter >= 4) {
                if (usageDeadlineMillis != 0L && nowMillis > usageDeadlineMillis) {
                    ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.deal_break_checker_deducted), 1);
                    if (!CollectionUtils.isEmpty(deals)) {
                        for (DealPaymentSaver deal : deals) {
                            DealDesc desc = dealDescs.get(deal.getObjectId());
                            if (desc != null && desc.usagePermissionUnstableMillis >= 0L) {
                                breakDealWithDelay(true, false, deal.getObjectId(), 4, GetAwayApplication.getInstance().getString(R.string.deal_break_checker_usage_permission_closed));
                            }
                        }
                    }
                } else if (usageDeadlineMillis == 0L) {
                    // Shares checkIntervalMillis and nextCheckMillis with the float check, so
                    // either pending deadline speeds up both.
                    checkIntervalMillis = 60000L;
                    nextCheckMillis = nowMillis + 60000L;
                    usageDeadlineMillis = nowMillis + 180000L;
                }
                ToastUtil.show(String.format(GetAwayApplication.getInstance().getString(R.string.deal_break_checker_set_permissions_else_deduct_deposit_restart_phone), GetAwayApplication.getInstance().getString(R.string.deal_break_checker_usage_permission_closed_desc), TimeUtil.formatShortDuration((int) ((usageDeadlineMillis - nowMillis) / 1000L))), 0);
            }
        } else if (--usageCounter < 0) {
            // Clears only the usage deadline. A shortened checkIntervalMillis is left until the
            // float path resets it.
            usageCounter = 0;
            usageDeadlineMillis = 0L;
        }
    }

    /**
     * 根据最近1天和3天的后台不稳定时长给出稳定等级，-1表示还没有计算结果
     */
    public static int getStabilityLevel() {
        // Returns -1 while there is no result or the placeholder all-null Triple is in place.
        // Otherwise it returns 0 to 3, from the 1-day and 3-day unstable totals.
        Triple<BackgroundRecord, BackgroundRecord, BackgroundRecord> records = recordSubject.getValue();
        if (records != null && records.first != null && records.second != null) {
            long unstableMillis1Day = records.first.unstableMillis;
            long unstableMillis3Days = records.second.unstableMillis;
            // Installs of under 3 days are judged on the 1-day total alone, since 3 days of
            // history do not exist yet.
            boolean fewDays = TimeRangeUtil.daysSinceFirstInstall() < 3L;
            if (TimeRangeUtil.daysSinceFirstInstall() <= 1L) {
                return 0;
            }
            // Example at 2 days since install: 15 minutes unstable in the last day gives 2, and 35
            // minutes gives 3.
            if (fewDays) {
                if (unstableMillis1Day > 600000L) {
                    if (unstableMillis1Day > 1800000L) {
                        return 3;
                    }
                    return 2;
                }
            } else {
                // Example at 5 days: 1-day 15 minutes and 3-day 20 minutes give 2, because 15
                // minutes exceeds the 10-minute bound while both 30/60-minute bounds hold.
                if (unstableMillis1Day > 1800000L || unstableMillis3Days > 3600000L) {
                    return 3;
                }
                if (unstableMillis1Day > 600000L || unstableMillis3Days > 1800000L) {
                    return 2;
                }
            }
            return 1;
        }
        return -1;
    }

    /**
     * 后台计算交易质量
     */
    public static Observable<Triple<BackgroundRecord, BackgroundRecord, BackgroundRecord>> requestRecords(boolean forceRefresh) {
        // Skips work once a result is published, unless forced. The caller gets the subject either
        // way and receives the current value and later ones.
        if (!resultPublished || forceRefresh) {
            // Pushes the placeholder only when an older result exists, so subscribers see the
            // refresh begin.
            if (forceRefresh && recordSubject.getValue() != null) {
                recordSubject.onNext(Triple.of(null, null, null));
            }
            // Unforced runs wait 30 to 39 seconds. A forced run starts at once.
            long delaySeconds = !forceRefresh ? new Random().nextInt(10) + 30 : 0L;
            // Cleared before the computation so resultIdle and later calls do not treat the old
            // result as current.
            resultPublished = false;
            // computeRecords runs on the io scheduler, and publishRecords then pushes recordDay1,
            // recordDay3 and recordDay7 as one Triple.
            Observable.interval(delaySeconds, TimeUnit.SECONDS)
                    .take(1L)
                    .map(aLong -> computeRecords(aLong))
                    .compose(RxSchedulers.ioTransformer())
                    .subscribe(RxSchedulers.observer(s -> publishRecords(s)));
        }
        return recordSubject;
    }

    public BackgroundRecord getRecordForDuration(long duration) {
        // Freeze detection is turned on when deal mode is off or the newly-made flag is set.
        return getBackgroundRecord(duration, !PreferenceUtil.getBoolean("both_tag_make_deal_enable", false) || PreferenceUtil.getBoolean("both_tag_newly_make_deal", false));
    }

    public BackgroundRecord getBackgroundRecord(long duration, boolean freezeMode) {
        // The window ends now and covers the given duration before it.
        long now = TimeUtil.now();
        return computeBackgroundRecord(now - duration, now, freezeMode);
    }

    public final BackgroundRecord computeBackgroundRecord(long beginTime, long endTime, boolean freezeMode) {
        // Works in three stages: count app switches from the platform's usage events, measure
        // running time and break intervals from stored AppUsageRecord entries, then classify gaps
        // and long records as unstable, shutdown or freeze.
        long duration = endTime - beginTime;
        int openCount;
        int usageCount;
        // Both counts stay 0 below API 21, so neither shortcut further down can fire on those
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageEvents.Event e = new UsageEvents.Event();
            UsageStatsManager usageStatsManager = (UsageStatsManager) SystemServiceHook.getSystemServiceSafely(GetAwayApplication.getInstance(), Context.USAGE_STATS_SERVICE);
            UsageEvents usageEvents = usageStatsManager.queryEvents(endTime - duration, endTime);
            Set<String> whitePkgs = new HashSet<>();
            Set<String> temp = AppInfoUtil.getAllWhitelistPackages(GetAwayApplication.getInstance());
            if (temp != null) {
                whitePkgs.addAll(temp);
            }
            whitePkgs.add(GetAwayApplication.getInstance().getPackageName());
            usageCount = 0;
            String lastPkg = null;
            openCount = 0;
            // Example with non-whitelisted resumes A, A, B, A: usageCount is 2 distinct apps and
            // openCount is 3 package changes.
            while (usageEvents.hasNextEvent() && usageEvents.getNextEvent(e)) {
                noUsageEvents = false;
                // Adding each counted package to whitePkgs is what keeps usageCount to distinct
                // apps.
                if (RunningTaskUtil.isResumeEventType(e.getEventType())) {
                    String pkg = e.getPackageName();
                    // 统计打开过的不同应用数
                    if (!whitePkgs.contains(e.getPackageName())) {
                        usageCount++;
                        whitePkgs.add(pkg);
                    }
                    // 统计应用切换次数
                    if (!TextUtils.equals(pkg, lastPkg)) {
                        openCount++;
                        lastPkg = pkg;
                    }
                }
            }
        } else {
            usageCount = 0;
            openCount = 0;
        }
        // rangeStart equals beginTime, because duration is endTime - beginTime.
        long rangeStart = endTime - duration;
        // 多取一天的数据，用来衔接开始时间之前的记录
        long queryStart = rangeStart - 86400000L;
        List<AppUsageRecord> appUsages = AppUsageRecord.queryUsage(queryStart, endTime);
        List<AppUsageRecord> usages = AppUsageRecord.queryUsage(queryStart, endTime);
        // If the earliest record still starts at or after beginTime, the state at beginTime is
        // unknown. The query then widens one day at a time, up to 30 days back, until a record
        // begins before the window.
        if (!CollectionUtils.isEmpty(usages)) {
            long startTime = usages.get(0).getStartTime();
            int fixDayCount = 1;
            // Example: fixDayCount grows from 1. At 29 the body runs once more with 30, querying
            // 30 days back, and then the loop stops.
            while (startTime >= beginTime && usages.get(0).getId() > 0L && fixDayCount < 30) {
                fixDayCount++;
                usages = AppUsageRecord.queryUsage(rangeStart - fixDayCount * 86400000L, endTime);
                startTime = usages.get(0).getStartTime();
            }
        }
        // Size is fixed before the loop. Each item is cloned, so changing end times does not alter
        // the queried list.
        int preSize = usages.size();
        List<BackgroundRecord.Interval> bookBreakRecords = new ArrayList<>();
        long runningMillis = 0L;
        AppUsageRecord preItem = null;
        int inRangeCount = 0;
        // Adds up runningMillis, the time covered by records clipped to [beginTime, endTime]. It
        // also collects bookBreakRecords, the intervals where stored records show the process was
        // not running.
        for (int i = 0; i < preSize; i++) {
            // 复制一份，因为可能要修改信息
            AppUsageRecord item = usages.get(i).clone();
            String type = item.getState();
            // Ordinary records are stretched to the start of the next one. The process_start,
            // process_stop, power_off and boot_up records, and the records just before them, keep
            // their own end time.
            if (i < preSize - 1) {
                int next = i + 1;
                if (!TextUtils.equals(usages.get(next).getState(), "process_start")
                        && !TextUtils.equals(usages.get(next).getState(), "process_stop")
                        && !TextUtils.equals(usages.get(next).getState(), "power_off")
                        && !TextUtils.equals(usages.get(next).getState(), "boot_up")
                        && !TextUtils.equals(type, "process_start")
                        && !TextUtils.equals(type, "process_stop")
                        && !TextUtils.equals(type, "power_off")
                        && !TextUtils.equals(type, "boot_up")) {
                    // 普通记录一直延续到下一条记录开始
                    item.setEndTime(usages.get(next).getStartTime());
                    item.setDuringTime(item.getEndTime() - item.getStartTime());
                }
            }

            // The clone's times are used, so a stretched end time is included in the sums below.
            long openTime = item.getStartTime();
            long closeTime = item.getEndTime();
            boolean inRange;
            // Records starting inside the window add their duration, or the part up to endTime if
            // they run past it.
            if (openTime >= beginTime) {
                int newCount = inRangeCount + 1;
                // If the first record in range is the very first record, or follows a gap of over
                // 1 s, the time from beginTime to its start is booked as unstable.
                if (inRangeCount == 0 && (i == 0 || preItem != null && preItem.getEndTime() < openTime - 1000L)) {
                    bookBreakRecords.add(new BackgroundRecord.Interval(beginTime, openTime, BackgroundRecord.Reason.unstable));
                }
                // Example: a record opening 10 minutes before endTime and closing after it adds
                // only those 10 minutes.
                if (closeTime < endTime) {
                    if (item.getDuringTime() > 0L) {
                        runningMillis += item.getDuringTime();
                    }
                } else {
                    long remain = endTime - openTime;
                    if (remain > 0L) {
                        runningMillis += remain;
                    }
                }
                inRangeCount = newCount;
                inRange = true;
            } else {
                // Records opening before beginTime add only the part after beginTime. Example:
                // opened 30 minutes before, lasting 50 minutes, closing inside the window, adds 20
                // minutes.
                if (openTime < beginTime) {
                    if (closeTime <= endTime) {
                        long delta = item.getDuringTime() - (beginTime - openTime);
                        if (delta > 0L) {
                            runningMillis += delta;
                        }
                    } else if (duration > 0L) {
                        runningMillis += duration;
                    }
                }
                inRange = false;
            }
            // A lifecycle record in range after a process_stop, or after a gap, books a break
            // interval. It is a shutdown interval starting at the stop record's start, or an
            // unstable interval starting at the previous record's end.
            if (inRange && (TextUtils.equals(type, "boot_up")
                    || TextUtils.equals(type, "process_start")
                    || TextUtils.equals(type, "process_stop")) && preItem != null
                    && (TextUtils.equals(preItem.getState(), "process_stop") || openTime > preItem.getEndTime())) {
                if (TextUtils.equals(preItem.getState(), "process_stop")) {
                    bookBreakRecords.add(new BackgroundRecord.Interval(preItem.getStartTime(), openTime, BackgroundRecord.Reason.shutdown));
                } else {
                    bookBreakRecords.add(new BackgroundRecord.Interval(preItem.getEndTime(), openTime, BackgroundRecord.Reason.unstable));
                }
            }
            preItem = item;
        }

        // If the last record is an ordinary one, the process is taken as still running from its
        // end up to endTime.
        if (preItem != null && !TextUtils.equals(preItem.getState(), "process_stop")
                && !TextUtils.equals(preItem.getState(), "process_start")
                && !TextUtils.equals(preItem.getState(), "boot_up")) {
            long timeRemain = endTime - preItem.getEndTime();
            if (timeRemain > 0L) {
                runningMillis += timeRemain;
            }
        }

        // These records lie inside the window only and drive both shortcuts and the classification
        // below.
        List<AppUsageRecord> rangeUsages = AppUsageRecord.queryUsage(rangeStart, endTime);
        // Both shortcuts report the whole window as one unstable interval when many manual app
        // switches sit beside few or no stored records.
        if (CollectionUtils.isEmpty(rangeUsages) && (openCount > 20 && usageCount > 5)) {
            // 没有记录却手工打开了较多应用
            return new BackgroundRecord(duration,
                    CollectionUtils.asList(new BackgroundRecord.Interval[]{new BackgroundRecord.Interval(rangeStart, endTime, BackgroundRecord.Reason.unstable)}),
                    runningMillis,
                    CollectionUtils.asList(new BackgroundRecord.Interval[]{new BackgroundRecord.Interval(rangeStart, endTime, BackgroundRecord.Reason.unstable)}));
        }
        // Example: 12 stored records with 90 app switches takes this branch, because 12 < 30 and
        // 90 > 80.
        if (CollectionUtils.size(rangeUsages) < 30 && (openCount > 80 || usageCount > 25)) {
            // 记录很少、手工打开应用较多
            return new BackgroundRecord(duration,
                    CollectionUtils.asList(new BackgroundRecord.Interval[]{new BackgroundRecord.Interval(rangeStart, endTime, BackgroundRecord.Reason.unstable)}),
                    runningMillis,
                    CollectionUtils.asList(new BackgroundRecord.Interval[]{new BackgroundRecord.Interval(rangeStart, endTime, BackgroundRecord.Reason.unstable)}));
        }
        // Below API 21 the method returns after this block, giving duration - runningMillis and no
        // interval list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int usageSize = rangeUsages.size();
            List<BackgroundRecord.Interval> openRecords = new ArrayList<>();
            // Usage from these default whitelist packages is ignored when measuring activity
            // during gaps and long records.
            HashSet<String> setPackages = new HashSet<>(UsageWhiteListSaver.getDefaultUsageWhiteListWithoutSetting());
            // Total length of flagged intervals. It is returned next to runningMillis and read as
            // unstableMillis by checkSaverDeal.
            long closeTimeMills = 0L;
            AppUsageRecord lastUsage = null;
            for (int i = 0; i < usageSize; i++) {
                AppUsageRecord curUsage = rangeUsages.get(i);
                String type = curUsage.getState();
                if (!TextUtils.equals(type, "boot_up") && !TextUtils.equals(type, "process_start")
                        && !TextUtils.equals(type, "process_stop")) {
                    // In freeze mode, an ordinary record of 10 minutes or more is flagged when app
                    // usage recorded inside it passes the bound for its length tier. Longer
                    // records need more activity.
                    if (freezeMode) {
                        // 长时间的单条记录期间仍有较多使用，判定为冻结
                        long openAspect = curUsage.getDuringTime();
                        if (openAspect >= 600000L) {
                            long itemOpenTime = curUsage.getStartTime();
                            long itemCloseTime = curUsage.getEndTime();
                            // Summarises the usage logged in appUsages between the record's start
                            // and end, with the whitelist packages filtered out.
                            UsageDetail detail = UsageDetail.summarize(AppUsageRecord.splitUsageByFilter(itemOpenTime, itemCloseTime, appUsages, null, setPackages));
                            // Example: a 2-hour record is in the 1-hour tier. It is flagged as
                            // freeze if usage goes 8 minutes past its own length, or reaches 10
                            // apps or 15 events.
                            if (openAspect >= 21600000L) {
                                if (detail.durationMillis - openAspect >= 600000L || detail.appCount >= 20 || detail.eventCount >= 30) {
                                    closeTimeMills += openAspect;
                                    openRecords.add(new BackgroundRecord.Interval(itemOpenTime, itemCloseTime, BackgroundRecord.Reason.freeze));
                                }
                            } else if (openAspect >= 10800000L) {
                                if (detail.durationMillis - openAspect >= 600000L || detail.appCount >= 15 || detail.eventCount >= 20) {
                                    closeTimeMills += openAspect;
                                    openRecords.add(new BackgroundRecord.Interval(itemOpenTime, itemCloseTime, BackgroundRecord.Reason.freeze));
                                }
                            } else if (openAspect >= 3600000L) {
                                if (detail.durationMillis - openAspect >= 480000L || detail.appCount >= 10 || detail.eventCount >= 15) {
                                    closeTimeMills += openAspect;
                                    openRecords.add(new BackgroundRecord.Interval(itemOpenTime, itemCloseTime, BackgroundRecord.Reason.freeze));
                                }
                            } else if (openAspect >= 1800000L) {
                                if (detail.durationMillis - openAspect >= 240000L || detail.appCount >= 5 || detail.eventCount >= 10) {
                                    closeTimeMills += openAspect;
                                    openRecords.add(new BackgroundRecord.Interval(itemOpenTime, itemCloseTime, BackgroundRecord.Reason.freeze));
                                }
                            } else if (openAspect >= 600000L && (detail.durationMillis - openAspect >= 180000L || detail.appCount >= 5 || detail.eventCount >= 5)) {
                                closeTimeMills += openAspect;
                                openRecords.add(new BackgroundRecord.Interval(itemOpenTime, itemCloseTime, BackgroundRecord.Reason.freeze));
                            }
                        }
                    }
                } else if (lastUsage != null) {
                    // 进程重启或开机：检查与上一条记录之间的空档
                    long gapStart = lastUsage.getEndTime();
                    // A lifecycle record after another record marks a possible outage, from the
                    // previous record's end to this record's start.
                    boolean isShutdown;
                    // After a process_stop, the gap is measured from the stop's own start and may
                    // be reported as shutdown.
                    if (TextUtils.equals(lastUsage.getState(), "process_stop")) {
                        gapStart = lastUsage.getStartTime();
                        isShutdown = true;
                    } else {
                        isShutdown = false;
                    }
                    // Example: previous end 10:00 and this start 10:45 give a 45-minute gap, which
                    // uses the 30-minute tier below.
                    long gapEnd = curUsage.getStartTime();
                    long gap = gapEnd - gapStart;
                    // Gaps of a minute or more are flagged as unstable when real usage during them
                    // passes the bound for their tier.
                    if (gap >= 60000L) {
                        UsageDetail detail = UsageDetail.summarize(AppUsageRecord.splitUsageByFilter(gapStart, gapEnd, appUsages, null, setPackages));
                        // Example: in the 45-minute gap above, 4 minutes of usage, 15 apps or 30
                        // events is enough to flag it.
                        if (gap >= 21600000L) {
                            if (detail.durationMillis >= 600000L || detail.appCount >= 40 || detail.eventCount >= 60) {
                                closeTimeMills += gap;
                                openRecords.add(new BackgroundRecord.Interval(gapStart, gapEnd, BackgroundRecord.Reason.unstable));
                            }
                        } else if (gap >= 10800000L) {
                            if (detail.durationMillis >= 600000L || detail.appCount >= 30 || detail.eventCount >= 50) {
                                closeTimeMills += gap;
                                openRecords.add(new BackgroundRecord.Interval(gapStart, gapEnd, BackgroundRecord.Reason.unstable));
                            }
                        } else if (gap >= 3600000L) {
                            if (detail.durationMillis >= 480000L || detail.appCount >= 20 || detail.eventCount >= 40) {
                                closeTimeMills += gap;
                                openRecords.add(new BackgroundRecord.Interval(gapStart, gapEnd, BackgroundRecord.Reason.unstable));
                            }
                        } else if (gap >= 1800000L) {
                            if (detail.durationMillis >= 240000L || detail.appCount >= 15 || detail.eventCount >= 30) {
                                closeTimeMills += gap;
                                openRecords.add(new BackgroundRecord.Interval(gapStart, gapEnd, BackgroundRecord.Reason.unstable));
                            }
                        } else if (gap >= 600000L) {
                            if (detail.durationMillis >= 180000L || detail.appCount >= 12 || detail.eventCount >= 25) {
                                closeTimeMills += gap;
                                openRecords.add(new BackgroundRecord.Interval(gapStart, gapEnd, BackgroundRecord.Reason.unstable));
                            }
                        } else if (gap >= 300000L) {
                            if (detail.durationMillis >= 120000L || detail.appCount >= 10 || detail.eventCount >= 20) {
                                closeTimeMills += gap;
                                openRecords.add(new BackgroundRecord.Interval(gapStart, gapEnd, BackgroundRecord.Reason.unstable));
                            }
                        } else if (gap >= 180000L) {
                            if (detail.durationMillis >= 60000L || detail.appCount >= 5 || detail.eventCount >= 10) {
                                closeTimeMills += gap;
                                openRecords.add(new BackgroundRecord.Interval(gapStart, gapEnd, BackgroundRecord.Reason.unstable));
                            }
                        } else if (gap >= 60000L && (detail.durationMillis >= 20000L || detail.appCount >= 3 || detail.eventCount >= 5)) {
                            closeTimeMills += gap;
                            openRecords.add(new BackgroundRecord.Interval(gapStart, gapEnd, BackgroundRecord.Reason.unstable));
                        }
                    } else {
                        // Counts are taken with onlyClose = true, so activity changes within an
                        // app count as switches too.
                        Pair<Integer, Integer> recentPair = countUsageEvents(gapEnd - Math.min(gap, 600000L), gapEnd, true);
                        int recentSwitchCount = recentPair.first;
                        int recentEventCount = recentPair.second;
                        Pair<Integer, Integer> usagePair = countUsageEvents(gapStart, gapEnd, true);
                        int switchCount = usagePair.first;
                        int eventCount = usagePair.second;
                        double switchRate = 0.0;
                        double eventRate = 0.0;
                        // With gap under 60 s, as in this branch, none of these tiers matches and
                        // both rates stay 0.0.
                        if (gap > 86400000L) {
                            switchRate = (double) (switchCount * 8) * 10.0 * 60000.0 / 5.0 / 8.64E7;
                            eventRate = (double) (eventCount * 8) * 10.0 * 60000.0 / 5.0 / 8.64E7;
                        } else if (gap > 43200000L) {
                            switchRate = (double) (switchCount * 8) * 10.0 * 60000.0 / 5.0 / (double) gap;
                            eventRate = (double) (eventCount * 8) * 10.0 * 60000.0 / 5.0 / (double) gap;
                        } else if (gap > 21600000L) {
                            switchRate = (double) (switchCount * 4) * 15.0 * 60000.0 / 5.0 / (double) gap;
                            eventRate = (double) (eventCount * 4) * 15.0 * 60000.0 / 5.0 / (double) gap;
                        } else if (gap > 10800000L) {
                            switchRate = (double) (switchCount * 2) * 15.0 * 60000.0 / 5.0 / (double) gap;
                            eventRate = (double) (eventCount * 2) * 15.0 * 60000.0 / 5.0 / (double) gap;
                        } else if (gap > 3600000L) {
                            switchRate = (double) switchCount * 15.0 * 60000.0 / 5.0 / (double) gap;
                            eventRate = (double) eventCount * 15.0 * 60000.0 / 5.0 / (double) gap;
                        } else if (gap > 1800000L) {
                            switchRate = (double) switchCount * 10.0 * 60000.0 / 5.0 / (double) gap;
                            eventRate = (double) eventCount * 10.0 * 60000.0 / 5.0 / (double) gap;
                        } else if (gap > 600000L) {
                            switchRate = (double) switchCount * 10.0 * 60000.0 / 10.0 / (double) gap;
                            eventRate = (double) eventCount * 10.0 * 60000.0 / 10.0 / (double) gap;
                        } else if (gap > 60000L) {
                            switchRate = (double) switchCount * 1.0 * 60000.0 / 4.0 / (double) gap;
                            eventRate = (double) eventCount * 1.0 * 60000.0 / 4.0 / (double) gap;
                        }
                        // A zero-length gap, such as a lifecycle record starting exactly at the
                        // previous end, is never flagged.
                        if (gap > 0L) {
                            // Up to 8 switches and 20 events means the phone was quiet. The gap is
                            // then flagged only if recorded usage covers half of it, or has 3 apps
                            // or 2 events.
                            if (switchCount <= 8 && eventCount <= 20 && !(switchRate > 0.5) && !(eventRate > 1.0)) {
                                UsageDetail detail = UsageDetail.summarize(AppUsageRecord.splitUsageByFilter(gapStart, gapEnd, appUsages, null, setPackages));
                                if (detail.durationMillis >= gap / 2L || detail.appCount >= 3 || detail.eventCount >= 2) {
                                    closeTimeMills += gap;
                                    openRecords.add(new BackgroundRecord.Interval(gapStart, gapEnd, BackgroundRecord.Reason.unstable));
                                }
                            } else {
                                // Busier short gaps are flagged straight away, as shutdown when
                                // they follow a process_stop.
                                closeTimeMills += gap;
                                openRecords.add(new BackgroundRecord.Interval(gapStart, gapEnd,
                                        isShutdown ? BackgroundRecord.Reason.shutdown : BackgroundRecord.Reason.unstable));
                            }
                        }
                    }
                }
                lastUsage = curUsage;
            }
            if (AppLog.isDebug() && duration == 86400000L) {
                AppLog.log("adadada", "===========================================");
            }
            // 与进程记录中相同的区间沿用其原因
            for (BackgroundRecord.Interval allRecord : openRecords) {
                // Intervals matching a bookBreakRecords entry exactly take that entry's reason, so
                // a shutdown found in the first pass is not shown as unstable.
                for (BackgroundRecord.Interval record : bookBreakRecords) {
                    if (allRecord.startMillis == record.startMillis && allRecord.endMillis == record.endMillis) {
                        allRecord.reason = record.reason;
                    }
                }
            }
            // closeTimeMills counts only the flagged intervals, so the same span is never counted
            // twice.
            return new BackgroundRecord(closeTimeMills, openRecords, runningMillis, bookBreakRecords);
        }
        return new BackgroundRecord(duration - runningMillis, null, runningMillis, bookBreakRecords);
    }

    /**
     * Returns one entry per day from startDay up to but not including endDay. Each summary has the
     * unstable intervals of one shared BackgroundRecord added to it.
     */
    public static List<Pair<CalendarDay, UsageSummary>> getDailyUsageRecords(CalendarDay startDay, CalendarDay endDay) {
        List<Pair<CalendarDay, UsageSummary>> records = new ArrayList<>();
        long startMillis = startDay.getDate().getTime();
        // The end is capped at now, so a range ending today measures only up to the current
        // moment.
        long endMillis = Math.min(endDay.getDate().getTime(), TimeUtil.now());
        // An empty or reversed range skips the record, and the summaries come back without
        // unstable time added.
        BackgroundRecord record = startMillis < endMillis ? new DealBreakChecker().computeBackgroundRecord(startMillis, endMillis, false) : null;
        // rawCheck calls this with (today - 4, today), which yields four entries and leaves today
        // out.
        for (CalendarDay day = startDay; day.isBefore(endDay); day = TimeUtil.nextDay(day)) {
            long dayStartMillis = day.getDate().getTime();
            long dayEndMillis = dayStartMillis + 86400000L;
            UsageSummary summary = UsageQuery.computeUsageSummary(dayStartMillis, dayEndMillis);
            accumulateUsage(summary, record, dayStartMillis, dayEndMillis);
            records.add(Pair.create(day, summary));
        }
        return records;
    }

    /**
     * Adds each unstable interval's overlap with [startTime, endTime] to foregroundDuration, and
     * counts one launch per overlapping interval.
     */
    public static void accumulateUsage(UsageSummary summary, BackgroundRecord backgroundRecord, long startTime, long endTime) {
        if (backgroundRecord == null || CollectionUtils.isEmpty(backgroundRecord.unstableRecords)) {
            return;
        }
        for (BackgroundRecord.Interval breakIntervalRecord : backgroundRecord.unstableRecords) {
            // Example: an interval from 23:00 to 01:00 adds 1 hour to each of the two days it
            // spans.
            long breakStart = Math.max(startTime, breakIntervalRecord.startMillis);
            long breakEnd = Math.min(endTime, breakIntervalRecord.endMillis);
            if (breakEnd > breakStart) {
                summary.foregroundDuration += breakEnd - breakStart;
                summary.launchCount += 1L;
            }
        }
    }

    private void checkDealDelayed(boolean newDeal, boolean checkWithoutSaverObject, String objectId, int breakType, final String breakReason) {
        // 添加随机值，防止客户端在一段时间内同时提交
        long delay = newDeal ? 0L : new Random().nextInt(20) + 30;
        // A non-forced check runs after 30 to 49 s. checkDealWithRepeat then checks again after
        // twice that delay. Example: a delay of 35 s checks at 35 s and again at 105 s.
        BackgroundRunner.postDelayed(() -> checkDealWithRepeat(newDeal, checkWithoutSaverObject, objectId, breakType, breakReason, delay), delay * 1000L);
    }

    /**
     * Runs the check now and schedules one more. A forced call has delay 0, so both checks happen
     * at once.
     */
    private void checkDealWithRepeat(boolean newDeal, boolean withoutSaverObject, String objectId, int breakType, String breakReason, long delay) {
        rawCheck(newDeal, withoutSaverObject, objectId, false, breakType, breakReason);
        // The second check uses the same arguments. A violation seen in both runs reaches
        // BreakResultCallback twice.
        BackgroundRunner.postDelayed(() -> checkDeal(newDeal, withoutSaverObject, objectId, breakType, breakReason), 2L * delay * 1000L);
    }

    private void checkDeal(boolean newDeal, boolean withoutSaverObject, String objectId, int breakType, String breakReason) {
        rawCheck(newDeal, withoutSaverObject, objectId, false, breakType, breakReason);
    }

    /**
     * newDeal = true makes checkSaverDeal send the saved type and reason straight away without
     * checking rules. isRetry = true skips the 3/6 delay.
     */
    private void checkDealForRetry(boolean withoutSaverObject, String objectId, int breakType, String breakReason) {
        rawCheck(true, withoutSaverObject, objectId, true, breakType, breakReason);
    }

    /**
     * Used 10 minutes after a limit-modify check found a recent break. It runs a full check again
     * with type 5.
     */
    private void recheckDeal() {
        checkAndBreak(false, false, 5, "");
    }

    /**
     * Runs on the io scheduler from requestRecords. A fresh checker is used, so the 1-, 3- and
     * 7-day records are computed from stored data and not from any live instance's state.
     */
    public static String computeRecords(Long aLong) throws Exception {
        isComputing = true;
        DealBreakChecker dealBreakView = new DealBreakChecker();
        recordDay1 = dealBreakView.getRecordForDuration(86400000L);
        recordDay3 = dealBreakView.getRecordForDuration(259200000L);
        recordDay7 = dealBreakView.getRecordForDuration(604800000L);
        return "";
    }

    /**
     * Sets the flags before pushing, so subscribers reacting to the Triple already see the result
     * as published.
     */
    public static void publishRecords(String s) {
        resultPublished = true;
        isComputing = false;
        recordSubject.onNext(Triple.of(recordDay1, recordDay3, recordDay7));
    }

    public static void runCallback(Callback2 callback3, String s) {
        callback3.call();
    }

    /**
     * True only before the first run starts. Once a result is published, it stays false.
     */
    public static boolean resultIdle() {
        return !resultPublished && !isComputing;
    }

    /**
     * Synchronized with rawCheck, so deals and dealDescs are not swapped while a check on this
     * instance reads them.
     */
    public synchronized void loadDealDescs(boolean forced) {
        // With no logged-in user, the previous deals and descriptions are kept, since the method
        // returns before clearing.
        if (CurrentUser.getCurrentUser() == null) {
            // 未登录不继续耗时操作
            return;
        }
        deals = queryActiveDeals(forced);
        dealDescs.clear();
        if (CollectionUtils.isEmpty(deals)) {
            return;
        }
        // Having any active deal turns deal mode on in preferences. The rawCheck gate and the
        // permission checks test that flag.
        Boolean enable = Boolean.TRUE;
        PreferenceUtil.putBoolean("both_tag_make_deal_enable", enable);
        PreferenceUtil.putBoolean("both_tag_newly_make_deal", enable);
        for (DealPaymentSaver deal : deals) {
            String dealDescJson = deal.getDealDescJson();
            if (!TextUtils.isEmpty(dealDescJson)) {
                DealDesc desc = null;
                // A parse failure is caught, and the deal is then left without a description.
                try {
                    desc = JSON.parseObject(dealDescJson, DealDesc.class);
                } catch (Exception e) {
                }
                // A deal with no description is skipped by most checks, but hasLimitModify treats
                // it as limit-modify.
                if (desc != null) {
                    dealDescs.put(deal.getObjectId(), desc);
                } else {
                    ToastUtil.showText(GetAwayApplication.getInstance().getString(R.string.deal_break_checker_data_error));
                }
            } else {
                // 没有交易详情时，构造一个严格的交易要求
                DealDesc desc = new DealDesc();
                // An empty description becomes a strict default: 10 minutes of unstable time
                // allowed per day, the stable-time rule off, and limit-modify on.
                desc.backgroundUnstableMillis = 600000L;
                desc.backgroundStableMillis = -1L;
                desc.limitModify = true;
                dealDescs.put(deal.getObjectId(), desc);
            }
        }
    }

    public static List<DealPaymentSaver> queryActiveDeals(boolean forced) {
        List<DealPaymentSaver> activeDeals;
        // A forced load that throws falls back to the cached, non-forced load.
        try {
            activeDeals = (List<DealPaymentSaver>) DealPaymentSaver.getDeals(forced, false).blockingFirst();
        } catch (Exception e) {
            e.printStackTrace();
            activeDeals = (List<DealPaymentSaver>) DealPaymentSaver.getDeals(false, false).blockingFirst();
        }
        if (activeDeals == null) return new ArrayList<>();
        List<DealPaymentSaver> ret = new ArrayList<>();
        for (DealPaymentSaver deal : activeDeals) {
            // Broken or completed deals are dropped whatever their dates.
            if (!deal.getAlready_break_deal() && !deal.getAlready_complete()) {
                int effectDays = deal.getEffect_days();
                Calendar deadline = Calendar.getInstance();
                // The end date is pay time plus effect_days calendar days. The deal is kept only
                // while daysBetweenStrings from today to that date is positive.
                deadline.setTimeInMillis(deal.getRealPayTimeStamp());
                deadline.add(Calendar.DAY_OF_MONTH, effectDays);
                String deadlineString = TimeUtil.formatDate(deadline.getTimeInMillis());
                if (TimeUtil.daysBetweenStrings(TimeUtil.getTodayString(), deadlineString) > 0L) {
                    ret.add(deal);
                }
            }
        }
        return ret;
    }

    public static List<DealPaymentSaver> getActiveDeals(boolean forced) {
        return queryActiveDeals(forced);
    }

    /**
     * Static accessors for BreakResultCallback, which changes this checker's state through them.
     */
    public static boolean isBreaking(DealBreakChecker checker) {
        return checker.breaking;
    }

    public static boolean setBreaking(DealBreakChecker checker, boolean breaking) {
        checker.breaking = breaking;
        return breaking;
    }

    public static Disposable getDisposable(DealBreakChecker checker) {
        return checker.disposable;
    }

    public static Disposable setDisposable(DealBreakChecker checker, Disposable disposable) {
        checker.disposable = disposable;
        return disposable;
    }

    public static List getDeals(DealBreakChecker checker) {
        return checker.deals;
    }

    public static void clearRetryPrefsFor(DealBreakChecker checker, String saveObjectId) {
        checker.clearRetryPrefs(saveObjectId);
    }

    public static void runRawCheck(DealBreakChecker checker, boolean newDeal, boolean checkWithoutSaverObject, String saveObjectId,
                                   boolean isRetry, int breakType, String breakReason) {
        checker.rawCheck(newDeal, checkWithoutSaverObject, saveObjectId, isRetry, breakType, breakReason);
    }

    /**
     * Returns false when no reverse-setting start is stored. Otherwise the result depends on three
     * compareTimes checks against 01:00, the stored end, and 06:00.
     */
    public static boolean isInReverseSettingWindow() {
        String start = PreferenceUtil.getString("both_tag_reverse_setting_start", "");
        String end = PreferenceUtil.getString("both_tag_reverse_setting_end", "");
        if (TextUtils.isEmpty(start)) {
            return false;
        }
        if (TimeRangeUtil.compareTimes(start, "01:00") > 0) {
            return false;
        }
        if (TimeRangeUtil.compareTimes(start, end) <= 0) {
            // 不是跨夜的反向设置
            return false;
        }
        if (TimeRangeUtil.compareTimes("06:00", end) > 0) {
            return false;
        }
        return true;
    }

    /**
     * The stored value is compared as a count of minutes: 360 or more passes.
     */
    public static boolean hasDelaySetting() {
        return PreferenceUtil.getInt("both_tag_delay_setting_min", 0) >= 360L;
    }

    /**
     * When either setting passes, checkSaverDeal skips the limit-modify violation.
     */
    public static boolean isDelayOrReverseSetting() {
        if (hasDelaySetting()) {
            return true;
        }
        if (isInReverseSettingWindow()) {
            return true;
        }
        return false;
    }

    /**
     * With force = false and no objectId, every active deal is checked after the random delay.
     */
    public void checkAndBreak(boolean force, boolean fromFreeMode, int breakType, String breakReason) {
        breakDealWithDelay(force, fromFreeMode, null, breakType, breakReason);
    }

    /**
     * The force argument becomes checkDealDelayed's newDeal flag. With true it skips the delay,
     * the deal-mode gate and the rule checks.
     */
    public void breakDealWithDelay(boolean force, boolean checkWithoutSaverObject, String saveObjectId, int breakType, String breakReason) {
        Callback2 callback3 = new Callback2() {
            @Override
            public void call() {
                checkDealDelayed(force, checkWithoutSaverObject, saveObjectId, breakType, breakReason);
            }
        };
        // During app startup, breaks saved by retryDealBreak are sent again first. The normal
        // check waits until AppStartSignal.ready emits once.
        if (GetAwayApplication.getInstance().isStartingUp()) {
            loadDealDescs(false);
            // 之前没有提交成功的交易，继续重试
            if (!CollectionUtils.isEmpty(deals)) {
                for (DealPaymentSaver deal : deals) {
                    String objectId = deal.getObjectId();
                    // The retry is triggered by the saved type key. A missing reason is sent as
                    // "".
                    if (PreferenceUtil.contains("monitor_tag_retry_deal_break_type" + objectId)) {
                        int retryBreakType = PreferenceUtil.getInt("monitor_tag_retry_deal_break_type" + objectId, 5);
                        String retryBreakReason = PreferenceUtil.getString("monitor_tag_retry_deal_break_reason" + objectId, "");
                        // Each deal with a saved break is sent again on the background runner,
                        // independently of the delayed check below.
                        BackgroundRunner.post(() -> checkDealForRetry(checkWithoutSaverObject, objectId, retryBreakType, retryBreakReason));
                    }
                }
            }
            // take(1) makes the deferred check run exactly once, when startup has finished.
            AppStartSignal.ready.take(1L)
                    .subscribe(RxSchedulers.observer(s -> runCallback(callback3, s)));
        } else {
            callback3.call();
        }
    }

    /**
     * Synchronized on this instance, like loadDealDescs, so overlapping delayed checks on one
     * checker run one after another.
     */
    public final synchronized void rawCheck(boolean newDeal, boolean checkWithoutSaverObject, String saveObjectId,
                                            boolean isRetry, int breakType, String breakReason) {
        AppLog.debug("DealBreakChecker", "rawRealCheck start =======================================================");
        // Unless this is a new deal, nothing is checked while deal mode is off.
        if (!newDeal && !PreferenceUtil.getBoolean("both_tag_make_deal_enable", false)) {
            // 新交易不需要判断是否已开启交易
            return;
        }
        // A new deal forces a server reload so the just-paid deal is present.
        loadDealDescs(newDeal);
        if (CollectionUtils.isEmpty(deals)) {
            return;
        }
        List<DealPaymentSaver> currentDeals = new ArrayList<>();
        // With an objectId, only that deal is checked. An id not found among active deals ends the
        // check.
        if (!TextUtils.isEmpty(saveObjectId)) {
            // 找到需要的保存对象
            for (DealPaymentSaver deal : deals) {
                if (TextUtils.equals(deal.getObjectId(), saveObjectId)) {
                    currentDeals.add(deal);
                    break;
                }
            }
        } else {
            // 检测所有对象
            currentDeals.addAll(deals);
        }
        if (currentDeals.isEmpty()) {
            return;
        }
        boolean needBackgroundUnopenedCheck = false;
        boolean needBackgroundOpenedCheck = false;
        boolean needPermissionCheck = false;
        long minStart = Long.MAX_VALUE;
        // Flags are raised only when some deal needs that kind of check. The costly records and
        // summaries below are then built once and shared by every deal.
        for (DealPaymentSaver deal : currentDeals) {
            DealDesc desc = dealDescs.get(deal.getObjectId());
            if (desc == null) {
                continue;
            }
            long start = deal.getRealPayTimeStamp();
            long during = TimeUtil.now() - start;
            // The 24-hour unstable check starts one day after payment, or at once for
            // startFromSetMillis deals.
            if (desc.backgroundUnstableMillis >= 0L && (during >= 86400000L || desc.startFromSetMillis && during >= 0L)) {
                needBackgroundUnopenedCheck = true;
            }
            // The 3-day stable check starts three days after payment, or at once here for
            // startFromSetMillis deals. checkSaverDeal applies its own stricter 2-day start for
            // those deals.
            if (desc.backgroundStableMillis >= 0L && (during >= 259200000L || desc.startFromSetMillis && during >= 0L)) {
                needBackgroundOpenedCheck = true;
            }
            if (desc.checkPermission && desc.accessPermissionUnstableMillis >= 0L) {
                if (start < minStart) {
                    minStart = start;
                }
                needPermissionCheck = true;
            }
        }
        List<Pair<CalendarDay, UsageSummary>> dailyUsageRecords = null;
        // A null record makes checkSaverDeal skip that rule for every deal.
        BackgroundRecord record1DayCondition = needBackgroundUnopenedCheck ? getRecord1Day() : null;
        BackgroundRecord record3DaysCondition = needBackgroundOpenedCheck ? getRecord3Day() : null;
        if (needPermissionCheck) {
            CalendarDay today = CalendarDay.from(new Date(TimeUtil.now()));
            dailyUsageRecords = getDailyUsageRecords(TimeUtil.addDays(today, -4), today);
        }
        // Device uptime and recent activity are only checked when a background rule is active.
        // Otherwise the value is false.
        boolean manualCloseLastTime = !needBackgroundUnopenedCheck && !needBackgroundOpenedCheck ? false : hasEnoughEvidence();
        for (DealPaymentSaver deal : currentDeals) {
            checkSaverDeal(deal, newDeal, checkWithoutSaverObject, isRetry, breakType, breakReason, record1DayCondition, record3DaysCondition, dailyUsageRecords, manualCloseLastTime);
        }
        AppLog.debug("DealBreakChecker", "rawRealCheck end =======================================================");
    }

    /**
     * 检测交易是否存在违约情况
     */
    public final void checkSaverDeal(DealPaymentSaver currentDeal, boolean newDeal, boolean checkWithoutSaverObject, boolean isRetry,
                                     int breakType0, String breakReason0, BackgroundRecord record1DayCondition,
                                     BackgroundRecord record3DaysCondition, List<Pair<CalendarDay, UsageSummary>> dailyUsageRecords,
                                     boolean checkIsManualCloseLastTime) {
        // Checks rules in a fixed order and reports only the first violation: new-deal
        // pass-through, 24-hour unstable time, 3-day stable time, daily accessibility time,
        // limit-modify, and usage limits. A deal with no description is not checked.
        DealDesc currentDealDesc = dealDescs.get(currentDeal.getObjectId());
        if (currentDealDesc == null) {
            return;
        }
        // One-element arrays shared with the callback, which writes the submitted type and reason
        // into them for a possible replay.
        int[] breakType = new int[]{breakType0};
        String[] breakReason = new String[]{breakReason0};
        long startMillis = currentDeal.getRealPayTimeStamp();
        if (AppLog.isDebug()) {
            AppLog.debug("DealBreakChecker", "check deal=" + currentDeal.getObjectId());
            AppLog.debug("DealBreakChecker", "now=" + TimeUtil.now());
            AppLog.debug("DealBreakChecker", "start=" + startMillis);
        }

        BreakResultCallback callback = new BreakResultCallback(
                this, isRetry, newDeal, checkWithoutSaverObject, currentDeal, breakType0, breakReason0, breakType, breakReason
        );
        // New deals and retries go straight to the callback with the given type, so saved breaks
        // are sent without checking rules again.
        if (newDeal) {
            breakType[0] = breakType0;
            breakReason[0] = breakReason0;
            callback.onValue(breakType0, breakReason0);
            return;
        }
        // Uses the same start rule as rawCheck's unstable flag.
        boolean needUnstable = currentDealDesc.backgroundUnstableMillis >= 0L && (TimeUtil.now() - startMillis >= 86400000L || currentDealDesc.startFromSetMillis && TimeUtil.now() - startMillis >= 0L);
        // 172800000 ms is two days: startFromSetMillis deals get the stable check after two days,
        // the others after three.
        boolean needStable = currentDealDesc.backgroundStableMillis >= 0L && (TimeUtil.now() - startMillis >= 259200000L || currentDealDesc.startFromSetMillis && TimeUtil.now() - startMillis >= 172800000L);
        if (needUnstable && record1DayCondition != null) {
            // 判断24小时内后台不稳定的时长
            long unopenedTime = record1DayCondition.unstableMillis;
            if (AppLog.isDebug()) {
                AppLog.debug("DealBreakChecker", "currentDealDesc.backgroundUnstableMillis=" + currentDealDesc.backgroundUnstableMillis);
                AppLog.debug("DealBreakChecker", "checkIsManualCloseLastTime=" + checkIsManualCloseLastTime);
                AppLog.debug("DealBreakChecker", "closeTime=" + unopenedTime);
            }
            // With enough evidence, any time over the limit breaks the deal. Otherwise the
            // allowance is min(1.5 × limit, limit + 2 min). Example: a 10-minute limit allows 12
            // minutes without evidence, because 12 < 15.
            if (checkIsManualCloseLastTime && unopenedTime > currentDealDesc.backgroundUnstableMillis ||
                    !checkIsManualCloseLastTime && unopenedTime > Math.min(currentDealDesc.backgroundUnstableMillis * 1.5, currentDealDesc.backgroundUnstableMillis + 120000L)) {
                StringBuilder sb = new StringBuilder(GetAwayApplication.getInstance().getString(R.string.deal_break_checker_detail));
                // The reason text lists every unstable interval with its length, its reason label,
                // and the close and restart times.
                for (BackgroundRecord.Interval record : record1DayCondition.unstableRecords) {
                    sb.append(GetAwayApplication.getInstance().getString(R.string.deal_break_checker_duration_prefix));
                    sb.append(TimeUtil.formatDuration(record.endMillis - record.startMillis));
                    sb.append(GetAwayApplication.getInstance().getString(R.string.deal_break_checker_reason_prefix));
                    sb.append(record.reason.label).append("\n");
                    sb.append(GetAwayApplication.getInstance().getString(R.string.deal_break_checker_close)).append(TimeUtil.formatDate(record.startMillis)).append(" ").append(TimeUtil.formatTime(record.startMillis));
                    sb.append("\n");
                    sb.append(GetAwayApplication.getInstance().getString(R.string.deal_break_checker_start)).append(TimeUtil.formatDate(record.endMillis)).append(" ").append(TimeUtil.formatTime(record.endMillis));
                }
                // Type 3 on a first pass makes BreakResultCallback check again after 30 to 59 s
                // before sending.
                callback.onValue(3, GetAwayApplication.getInstance().getString(R.string.deal_break_checker_unstable_runtime_24h) + TimeUtil.formatDuration(unopenedTime) + GetAwayApplication.getInstance().getString(R.string.deal_break_checker_exceeds) + TimeUtil.formatDuration(currentDealDesc.backgroundUnstableMillis) + "\n\n" + sb.toString());
                return;
            }
        }
        if (needStable && record3DaysCondition != null) {
            // 判断3天的平均运行时长
            long openTimeMillis = record3DaysCondition.stableMillis / 3L;
            if (AppLog.isDebug()) {
                AppLog.debug("DealBreakChecker", "currentDealDesc.backgroundStableMillis=" + currentDealDesc.backgroundStableMillis);
                AppLog.debug("DealBreakChecker", "checkIsManualCloseLastTime=" + checkIsManualCloseLastTime);
                AppLog.debug("DealBreakChecker", "openTime=" + openTimeMillis);
            }
            // Without evidence, the daily shortfall may exceed the allowed one by up to the same
            // 1.5× / +2 min rule. Example: requiring 20 h gives an allowed shortfall of min(6 h, 4
            // h 2 min), so an average under 19 h 58 min breaks the deal.
            if (checkIsManualCloseLastTime && openTimeMillis < currentDealDesc.backgroundStableMillis ||
                    !checkIsManualCloseLastTime && 86400000L - openTimeMillis > Math.min((86400000L - currentDealDesc.backgroundStableMillis) * 1.5, 86400000L - currentDealDesc.backgroundStableMillis + 120000L)) {
                StringBuilder sb = new StringBuilder(GetAwayApplication.getInstance().getString(R.string.deal_break_checker_detail));
                for (BackgroundRecord.Interval record : record3DaysCondition.stableRecords) {
                    sb.append(GetAwayApplication.getInstance().getString(R.string.deal_break_checker_duration_with_dot_prefix));
                    sb.append(TimeUtil.formatDuration(record.endMillis - record.startMillis));
                    sb.append(GetAwayApplication.getInstance().getString(R.string.deal_break_checker_reason_prefix));
                    sb.append(record.reason.label).append("\n");
                    sb.append(GetAwayApplication.getInstance().getString(R.string.deal_break_checker_close)).append(TimeUtil.formatDate(record.startMillis)).append(" ").append(TimeUtil.formatTime(record.startMillis));
                    sb.append("\n");
                    sb.append(GetAwayApplication.getInstance().getString(R.string.deal_break_checker_start)).append(TimeUtil.formatDate(record.endMillis)).append(" ").append(TimeUtil.formatTime(record.endMillis));
                }
                // Reported as type 3, so it is also delayed and checked again before it is sent.
                callback.onValue(3, GetAwayApplication.getInstance().getString(R.string.deal_break_checker_unstable_runtime_3d) + TimeUtil.formatDuration(openTimeMillis) + GetAwayApplication.getInstance().getString(R.string.deal_break_checker_insufficient) + TimeUtil.formatDuration(currentDealDesc.backgroundStableMillis) + "\n\n" + sb.toString());
                return;
            }
        }

        // Compares each recent day's foregroundDuration, with unstable intervals added by
        // getDailyUsageRecords, to the accessibility limit.
        if (currentDealDesc.checkPermission && currentDealDesc.accessPermissionUnstableMillis >= 0L && dailyUsageRecords != null) {
            // 判断最近几天辅助服务不稳定的时长
            CalendarDay today = CalendarDay.from(new Date(TimeUtil.now()));
            long checkDayStartMillis;
            CalendarDay checkStartDay;
            // startFromSetMillis deals are counted from the pay day. The others are counted from
            // the day after payment.
            if (currentDealDesc.startFromSetMillis) {
                checkDayStartMillis = startMillis;
                checkStartDay = CalendarDay.from(new Date(startMillis));
            } else {
                checkDayStartMillis = startMillis;
                // 第二天开始
                checkStartDay = CalendarDay.from(new Date(startMillis + 86400000L));
            }

            // Nothing is checked until today is past the first counted day, so today's partial
            // total is never judged.
            if (today.isAfter(checkStartDay)) {
                long deadDealTime = 345600000L;
                if (currentDealDesc.startFromSetMillis) {
                    deadDealTime = 259200000L;
                }
                // Once more than 4 days have passed since payment (3 for startFromSetMillis), only
                // days from today - 3 onward are checked.
                if (TimeUtil.now() - checkDayStartMillis > deadDealTime) {
                    // 只判断最近的三天
                    checkStartDay = TimeUtil.addDays(today, -3);
                }
                // dailyUsageRecords covers today - 4 to yesterday, so at most those four days are
                // checked.
                for (Pair<CalendarDay, UsageSummary> dailyUsageRecord : dailyUsageRecords) {
                    if (dailyUsageRecord.first.isBefore(checkStartDay)) {
                        continue;
                    }
                    long closeAccessTime = dailyUsageRecord.second.foregroundDuration;
                    if (AppLog.isDebug()) {
                        AppLog.debug("DealBreakChecker", "closeAccessTime=" + closeAccessTime);
                        AppLog.debug("DealBreakChecker", "accessPermissionUnstableMillis=" + currentDealDesc.accessPermissionUnstableMillis);
                    }
                    // The first day over the limit is reported as type 4, which is sent without
                    // the extra delay.
                    if (closeAccessTime > currentDealDesc.accessPermissionUnstableMillis) {
                        callback.onValue(4, TimeUtil.formatDay(dailyUsageRecord.first) + GetAwayApplication.getInstance().getString(R.string.deal_break_checker_unstable_assist_service_time) + TimeUtil.formatDuration(closeAccessTime) + GetAwayApplication.getInstance().getString(R.string.deal_break_checker_exceeds) + TimeUtil.formatDuration(currentDealDesc.accessPermissionUnstableMillis));
                        return;
                    }
                }
            }
        }

        AppLog.debug("DealBreakChecker", "currentDealDesc.limitModify=" + currentDealDesc.limitModify);
        // A limit-modify deal breaks unless a 6-hour appointment or a qualifying reverse window is
        // set.
        if (currentDealDesc.limitModify && !isDelayOrReverseSetting()) {
            // After a recent break, the check runs again in 10 minutes instead of reporting
            // another one at once.
            if (DealPaymentSaver.hasBreakDealIn10Min()) {
                // 10分钟后再复查
                HandlerUtil.postDelayed(() -> recheckDeal(), 600000L);
                return;
            }
            // The reason text shows the current reverse window and appointment minutes, or a
            // not-set message for each.
            String start = PreferenceUtil.getString("both_tag_reverse_setting_start", "");
            String end = PreferenceUtil.getString("both_tag_reverse_setting_end", "");
            String settingString = (TextUtils.isEmpty(start) ? "\n" + GetAwayApplication.getInstance().getString(R.string.deal_break_delay_setting_not_set) : "\n" + GetAwayApplication.getInstance().getString(R.string.deal_break_delay_setting, start, end)) + "\n";
            int delaySettingMin = PreferenceUtil.getInt("both_tag_delay_setting_min", 0);
            settingString = delaySettingMin == 0 ? settingString + GetAwayApplication.getInstance().getString(R.string.deal_break_appointment_not_set) : settingString + GetAwayApplication.getInstance().getString(R.string.deal_break_appointment_setting, TimeUtil.formatMinuteLabel(delaySettingMin));
            // Reported as type 2, which is sent without the extra delay.
            callback.onValue(2, GetAwayApplication.getInstance().getString(R.string.deal_break_checker_delay_setting_not_qualified, settingString));
            return;
        }

        List<DealDesc.UsageLimit> usageLimits = currentDealDesc.usageLimits;
        if (AppLog.isDebug()) {
            AppLog.debug("DealBreakChecker", "usageLimits =" + usageLimits);
        }
        if (!CollectionUtils.isEmpty(usageLimits)) {
            UsageLimitChecker calculator = new UsageLimitChecker();
            CalendarDay today = TimeUtil.today();
            // Daily limits are checked from yesterday to today.
            CalendarDay checkStartDay = TimeUtil.previousDay(today);
            // Weekly limits are checked over the seven days before the current moment.
            CalendarDay checkWeekStartDay = CalendarDay.from(new Date(TimeUtil.currentMillis() - 604800000L));
            for (DealDesc.UsageLimit limit : usageLimits) {
                if (TextUtils.equals(limit.limitCycle, "cycle_everyday") || TextUtils.equals(limit.limitCycle, "cycle_every_workday") || TextUtils.equals(limit.limitCycle, "cycle_every_holiday")) {
                    // Daily limits start one day after payment for startFromSetMillis deals, and
                    // two days after for the others.
                    if (TimeUtil.now() - startMillis >= (currentDealDesc.startFromSetMillis ? 86400000L : 172800000L)) {
                        UsageLimitChecker.UsageLimitCheckResult isBreak = calculator.checkUsageLimit(limit, calculator.getUsageRecords(limit, checkStartDay, today));
                        if (AppLog.isDebug()) {
                            AppLog.debug("DealBreakChecker", "limit =" + limit);
                            AppLog.debug("DealBreakChecker", "isBreak =" + isBreak);
                        }
                        if (isBreak.isBreak) {
                            callback.onValue(6, GetAwayApplication.getInstance().getString(R.string.deal_break_checker_usage_not_met_24h) + isBreak.breakDesc + (TextUtils.equals(limit.limitTo, "limit_to_up") ? GetAwayApplication.getInstance().getString(R.string.deal_break_checker_exceed) : GetAwayApplication.getInstance().getString(R.string.deal_break_checker_insufficient_simple)) + TimeUtil.formatDuration(limit.limitTimeMillis));
                            return;
                        }
                    }
                } else if (TextUtils.equals(limit.limitCycle, "cycle_everyday_per_week") || TextUtils.equals(limit.limitCycle, "cycle_every_workday_per_week") || TextUtils.equals(limit.limitCycle, "cycle_every_holiday_per_week")) {
                    // Weekly limits start at once for startFromSetMillis deals, and after eight
                    // days (691200000 ms) for the others.
                    if (TimeUtil.now() - startMillis >= (currentDealDesc.startFromSetMillis ? 0L : 691200000L)) {
                        // 按最近7天统计
                        UsageLimitChecker.UsageLimitCheckResult isBreak = calculator.checkUsageLimit(limit, calculator.getUsageRecords(limit, checkWeekStartDay, today));
                        if (AppLog.isDebug()) {
                            AppLog.debug("DealBreakChecker", "limit =" + limit);
                            AppLog.debug("DealBreakChecker", "isBreak =" + isBreak);
                        }
                        if (isBreak.isBreak) {
                            callback.onValue(6, GetAwayApplication.getInstance().getString(R.string.deal_break_checker_usage_not_met) + isBreak.breakDesc + (TextUtils.equals(limit.limitTo, "limit_to_up") ? GetAwayApplication.getInstance().getString(R.string.deal_break_checker_exceed) : GetAwayApplication.getInstance().getString(R.string.deal_break_checker_insufficient_simple)) + TimeUtil.formatDuration(limit.limitTimeMillis));
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断设备已正常运行了一段时间，记录足以作为证据
     */
    public boolean hasEnoughEvidence() {
        // Adds up points that the device has run for a while. elapsedRealtime includes deep sleep,
        // while uptimeMillis does not.
        long startBootMillis = SystemClock.elapsedRealtime();
        long uptimeMillis = SystemClock.uptimeMillis();

        int evidenceCount = 0;
        // Example: 10 minutes awake since boot gives both points, so the result is true whatever
        // the switch count.
        if (uptimeMillis >= 120000L) {
            evidenceCount++;
        }
        if (startBootMillis >= 180000L) {
            evidenceCount++;
        }

        long now = TimeUtil.now();
        long fromMillis = now - 600000L;
        // Looks at stored records from the last 10 minutes to find when recording last stopped.
        List<AppUsageRecord> usages = AppUsageRecord.queryUsage(fromMillis, now);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Switches are counted from the end of the last stored record, or from 10 minutes ago
            // if there is none.
            long openMillis = !CollectionUtils.isEmpty(usages) ? usages.get(usages.size() - 1).getEndTime() : fromMillis;
            int switchCount = countUsageEvents(openMillis, now, true).first;
            // More than 2 switches add their full count, so one busy stretch is enough evidence on
            // its own.
            if (switchCount > 2) {
                evidenceCount += switchCount;
            }
        } else {
            // Below API 21 a point is given, then taken back if the last stored record ended under
            // 30 s ago.
            evidenceCount++;
            if (!CollectionUtils.isEmpty(usages) && now - usages.get(usages.size() - 1).getEndTime() < 30000L) {
                evidenceCount--;
            }
        }
        // Two or more points mean the records are trusted, and checkSaverDeal applies the exact
        // limits without extra allowance.
        return evidenceCount >= 2;
    }

    /**
     * Removes both keys that retryDealBreak writes for this deal.
     */
    public final void clearRetryPrefs(String saveObjectId) {
        PreferenceUtil.remove("monitor_tag_retry_deal_break_type" + saveObjectId);
        PreferenceUtil.remove("monitor_tag_retry_deal_break_reason" + saveObjectId);
    }

    /**
     * The keys are written when the method is called, before anyone subscribes. A failure or a
     * killed process is then sent again at the next startup through breakDealWithDelay.
     */
    public Observable<Boolean> retryDealBreak(final DealPaymentSaver deal,
                                                final int breakType, final String breakReason) {
        // 先记录下来，提交失败时下次启动继续重试
        PreferenceUtil.putInt("monitor_tag_retry_deal_break_type" + deal.getObjectId(), breakType);
        PreferenceUtil.putString("monitor_tag_retry_deal_break_reason" + deal.getObjectId(), breakReason);
        // fromCallable defers the network call until subscription and runs it on the single
        // executor.
        return Observable.fromCallable(() -> postBreakDeal(deal, breakType, breakReason))
                .subscribeOn(Schedulers.from(executor));
    }

    /**
     * Returns TRUE on success, or when the server gives one of the known already-handled messages.
     * Any other failure throws, so the caller's error path runs.
     */
    public static Boolean postBreakDeal(DealPaymentSaver saver, int inBreak, String reason) throws Exception {
        // The break history is saved locally and to the cloud before the server call, so it is
        // saved even if the post fails.
        BreakDealHistorySaver.newBreakDealHistorySaver(saver.getObjectId(), inBreak, TimeUtil.currentMillis(), reason).saveToDbAndCloud();
        Call call = HttpClients.getClient().newCall(AlipayPayment.addSessionHeader(new Request.Builder(), saver.getOut_trade_no())
                .url(GetAwayApplication.getInstance().getString(R.string.app_server_url) + "deal_break.php")
                .post(new FormBody.Builder()
                        .addEncoded("out_trade_no", saver.getOut_trade_no())
                        .addEncoded("app_type", VipManager.getAppType())
                        .addEncoded("checksum", ChecksumUtil.hash(ChecksumUtil.hash(saver.getOut_trade_no()) + "CHECKSUM_SALT"))
                        .build())
                .build());
        // try-with-resources closes the response on every path. The IOException is rethrown
        // unchanged.
        try (Response response = call.execute()) {
            String result = response.body().string();
            // 只取响应中的JSON部分
            Pattern pattern = Pattern.compile("\\{.*\\}");
            // The greedy match keeps the text from the first { to the last }, removing anything
            // around the JSON object.
            Matcher matcher = pattern.matcher(result);
            if (matcher.find()) {
                result = result.substring(matcher.start(), matcher.end());
            }
            if (AppLog.isDebug()) {
                AppLog.debug("DealBreakChecker", "raw_break_deal result = " + result);
            }
            JSONObject resultJson = new JSONObject(result);
            // A non-zero code whose message has any of the four known phrases still returns TRUE.
            // An empty message or any other message throws.
            if (resultJson.getInt("code") != 0) {
                String msg = resultJson.getString("msg");
                // 这几种错误视为已处理
                if (TextUtils.isEmpty(msg)
                        || !msg.contains("query out_trade_no failed")
                        && !msg.contains("can not break deal")
                        && !msg.contains("refundingStatus=")
                        && !msg.contains("already break deal")) {
                    throw new Exception(GetAwayApplication.getInstance().getString(R.string.deal_break_checker_error_occurred) + msg);
                }
            }
            return Boolean.TRUE;
        } catch (IOException e) {
            throw e;
        }
    }

    /**
     * Thin wrapper that passes both arguments to SystemServiceHook.getSystemService.
     */
    public static Object getSystemServiceCompat(GetAwayApplication context, String serviceName) {
        return SystemServiceHook.getSystemService(context, serviceName);
    }
}
