package com.pl.getaway.component.Activity.user.deal;

import android.content.Context;
import android.os.SystemClock;

import com.pl.getaway.db.DealPaymentSaver;

import java.util.function.Function;

import app.core.RxSchedulers;

/**
 * Follows the state of a payment the user made for a break: reads the deals again from the cloud
 * and, once they are in, reports how long that took (in ms) to the caller.
 */
public final class FloatRefundStateView {

    private FloatRefundStateView() {
    }

    public static void start(Context context, Function<Long, Void> onRefreshed) {
        long start = SystemClock.elapsedRealtime();
        DealPaymentSaver.getDeals(true).subscribe(RxSchedulers.observer(
                deals -> onRefreshed.apply(SystemClock.elapsedRealtime() - start),
                error -> onRefreshed.apply(SystemClock.elapsedRealtime() - start)));
    }
}
