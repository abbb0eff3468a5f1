/*
 * Handles the result of one deal check: it either waits and checks again, or sends a deal break to
 * the server. On a first pass, break types 3 and 6 only schedule one more check through
 * DealBreakChecker.runRawCheck in retry mode. Any other outcome is saved into the shared
 * one-element arrays, shown to the user and sent through DealBreakChecker.retryDealBreak. If
 * sending fails and the deal is still active after a reload, the checker's breaking flag is set
 * and a connectivity subscription is opened. Once connected, that subscription replays onValue
 * with the saved type and reason. The checker's disposable field holds that single subscription;
 * DisposableCallback fills it in, and it is disposed on success or when breaking is found cleared.
 */
package com.pl.getaway.component.Activity.user.deal;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.DealPaymentSaver;
import com.pl.getaway.eventbus.Events;
import com.pl.getaway.getaway.R;
import com.pl.getaway.handler.ConnectivityReceiver;

import de.greenrobot.event.EventBus;
import app.core.IndexedValueListener;
import app.core.Observable;
import app.core.RxSchedulers;
import app.core.ToastUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Built by DealBreakChecker.checkSaverDeal once per checked deal, so each instance belongs to one
 * deal and one checker.
 */
public class BreakResultCallback implements IndexedValueListener<Integer, String> {
    public final DealBreakChecker checker;
    public final boolean isRetry;
    public final boolean newDeal;
    public final boolean checkWithoutSaverObject;
    public final DealPaymentSaver currentDeal;
    public final int breakType0;
    public final String breakReason0;
    /**
     * One-element arrays shared with checkSaverDeal. onValue writes the last submitted type and
     * reason into index 0, and onConnectivityResult reads them back for a replay.
     */
    public final int[] breakType;
    public final String[] breakReason;

    public BreakResultCallback(DealBreakChecker checker, boolean isRetry, boolean newDeal, boolean checkWithoutSaverObject, DealPaymentSaver currentDeal, int breakType0, String breakReason0, int[] breakType, String[] breakReason) {
        this.checker = checker;
        this.isRetry = isRetry;
        this.newDeal = newDeal;
        this.checkWithoutSaverObject = checkWithoutSaverObject;
        this.currentDeal = currentDeal;
        this.breakType0 = breakType0;
        this.breakReason0 = breakReason0;
        this.breakType = breakType;
        this.breakReason = breakReason;
    }

    /**
     * Passes isRetry = true, so the callback of the rerun check sends a violation at once instead
     * of delaying again. The original breakType0/breakReason0 are passed, not the type found on
     * this pass. Returns "" only so the call can sit inside map.
     */
    private String rerunCheck(boolean newDeal, boolean checkWithoutSaverObject, DealPaymentSaver saver, int breakType, String breakReason, Long aLong) throws Exception {
        DealBreakChecker.runRawCheck(checker, newDeal, checkWithoutSaverObject, saver.getObjectId(), true, breakType, breakReason);
        return "";
    }

    private void onRetrySuccess(DealPaymentSaver saver, Boolean aBoolean) throws Exception {
        // Removes the type and reason that retryDealBreak saved, so the next startup does not send
        // this break again.
        DealBreakChecker.clearRetryPrefsFor(checker, saver.getObjectId());
        // 刷新交易状态
        DealPaymentSaver.getDeals(true).subscribe(RxSchedulers.emptyObserver());
        // Ends any wait for connectivity left by an earlier failure, so a later reconnect does not
        // replay a break that has already been sent.
        if (DealBreakChecker.getDisposable(checker) != null && !DealBreakChecker.getDisposable(checker).isDisposed()) {
            DealBreakChecker.getDisposable(checker).dispose();
        }
        DealBreakChecker.setBreaking(checker, false);
    }

    /**
     * The reloaded list is not read. Deal state is re-read through loadDealDescs(false), then
     * checker.deals is searched for the same objectId. queryActiveDeals drops broken, completed
     * and expired deals, so finding the deal means it still needs breaking.
     */
    private void onDealsReloaded(DealPaymentSaver saver, List dealPaymentSavers) {
        checker.loadDealDescs(false);
        Iterator iterator = DealBreakChecker.getDeals(checker).iterator();
        boolean hasAfterQuery;
        while (true) {
            if (!iterator.hasNext()) {
                hasAfterQuery = false;
                break;
            }
            if (((DealPaymentSaver) iterator.next()).getObjectId().equals(saver.getObjectId())) {
                hasAfterQuery = true;
                break;
            }
        }
        if (hasAfterQuery) {
            // 交易仍未结束，等待网络恢复后重新提交
            waitForNetwork();
        } else {
            DealBreakChecker.setBreaking(checker, false);
        }
    }

    /**
     * A failed reload is treated like a deal still pending, so the break is retried once the
     * network returns.
     */
    private void onReloadError(Throwable throwable) {
        waitForNetwork();
    }

    private void onRetryError(DealPaymentSaver saver, Throwable e) throws Exception {
        GetAwayApplication.getInstance().reportException(new RuntimeException("DealBreakChecker realCheck error", e));
        // Reloads deals with forced = true, so onDealsReloaded can see whether the server already
        // ended this deal.
        DealPaymentSaver.getDeals(true).subscribe(RxSchedulers.observerWithError(list -> onDealsReloaded(saver, list), e1 -> onReloadError(e1)));
    }

    public static boolean isConnected(Boolean aBoolean) throws Exception {
        return aBoolean;
    }

    /**
     * Runs on each connected emission. A replay happens only while breaking is still true.
     * Otherwise nothing is waiting, so the subscription is ended.
     */
    private void onConnectivityResult(int[] breakType, String[] breakReason, Boolean aBoolean) {
        if (DealBreakChecker.isBreaking(checker)) {
            // The saved type can only be 3 or 6 if this callback was already in retry mode,
            // because onValue saves values only after passing its delay branch. The replay
            // therefore always goes on to submission.
            onValue(Integer.valueOf(breakType[0]), breakReason[0]);
        } else if (DealBreakChecker.getDisposable(checker) != null && !DealBreakChecker.getDisposable(checker).isDisposed()) {
            DealBreakChecker.getDisposable(checker).dispose();
        }
    }

    /**
     * Entry point for a verdict: a type and a human-readable reason. The same callback is used for
     * first checks, reruns and network replays.
     */
    @Override
    public void onValue(final Integer breakType, String breakReason) {
        // Example: on a first pass with type 3, nextInt(30) + 30 gives a delay of 30 to 59
        // seconds. interval emits once after that delay, take(1) stops it, and the check runs
        // again with isRetry = true.
        if (!isRetry && breakType != null && (breakType.intValue() == 3 || breakType.intValue() == 6)) {
            // 提供30-60s决策延时
            Observable.interval(new Random().nextInt(30) + 30, TimeUnit.SECONDS)
                    .map(aLong -> rerunCheck(newDeal, checkWithoutSaverObject, currentDeal, breakType0, breakReason0, aLong))
                    .take(1L)
                    .subscribe(RxSchedulers.emptyObserver());
            return;
        }
        // breaking is cleared before sending. Only waitForNetwork sets it back, after a failed
        // send where the deal is still active.
        DealBreakChecker.setBreaking(checker, false);
        // Saved so that a replay after reconnect sends the same type and reason.
        this.breakType[0] = breakType;
        this.breakReason[0] = breakReason;
        ToastUtil.showRes(R.string.deal_break_checker_violation_detected);
        Context context = GetAwayApplication.getInstance();
        // Opens DealPaymentActivity in a new task, because it is started from the application
        // context rather than from an activity.
        Intent intent = DealPaymentActivity.getStartIntent(context, true, false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The same number is used as the PendingIntent request code and, in the event below, as
        // the notification id. FLAG_UPDATE_CURRENT makes later calls replace the extras of an
        // existing PendingIntent with that code.
        PendingIntent reStartIntent = DealPendingIntents.createActivityPendingIntent(context, 4443433, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        EventBus.getDefault().post(new Events.UpdateNotification(context.getString(R.string.deal_break_checker_violation_detected), "getaway_account", true, true, false, 4443433, reStartIntent));
        // retryDealBreak saves the type and reason to preferences before the network call, so a
        // crash or failure here is retried at the next startup.
        checker.retryDealBreak(currentDeal, breakType, breakReason).compose(RxSchedulers.mainTransformer()).subscribeWithError(aBoolean -> onRetrySuccess(currentDeal, aBoolean), e -> onRetryError(currentDeal, e));
    }

    /**
     * Sets breaking and makes sure only one connectivity subscription waits per checker, by
     * disposing the previous one first.
     */
    public void waitForNetwork() {
        // Set before subscribing, so a connected emission that arrives at once already sees
        // breaking as true and replays.
        DealBreakChecker.setBreaking(checker, true);
        if (DealBreakChecker.getDisposable(checker) != null && !DealBreakChecker.getDisposable(checker).isDisposed()) {
            DealBreakChecker.getDisposable(checker).dispose();
        }
        // 等待网络恢复后再做一次提交
        ConnectivityReceiver.getConnectedObservable().filter(aBoolean -> isConnected(aBoolean))
                .compose(RxSchedulers.mainTransformer())
                .subscribe(RxSchedulers.observerWithSubscribe(aBoolean -> onConnectivityResult(breakType, breakReason, aBoolean), new DisposableCallback(this)));
    }

    /**
     * Thin wrapper over PendingIntent.getActivity that passes every argument through unchanged.
     */
    public static PendingIntent createActivityIntent(Context context, int requestCode, Intent notificationIntent, int flags) {
        return PendingIntent.getActivity(context, requestCode, notificationIntent, flags);
    }
}
