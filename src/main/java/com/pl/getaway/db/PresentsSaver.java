package com.pl.getaway.db;

import androidx.annotation.Keep;

import cn.leancloud.annotation.AVClassName;

import app.core.AppDataRefresher;
import app.core.EntityDao;
import app.core.RefetchCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A membership the server gave the user as a present. It carries the fields of the payment it
 * stands for (body_type, prepay_timestamp, time_end...), so that it counts like one. Read from the
 * server, kept locally; only what the server recorded is ever counted.
 */
@Keep
@AVClassName("PresentsSaver")
public class PresentsSaver extends ServerRecordSaver<PresentsSaver> {
    public static final String PRESENTS_SAVER = "PresentsSaver";

    public PresentsSaver() {
    }

    @Override
    protected EntityDao<PresentsSaver, Long> dao() {
        return staticDao();
    }

    private static EntityDao<PresentsSaver, Long> staticDao() {
        return AppDataRefresher.getDaoSession().getPresentsSaverDao();
    }

    @Override
    public PresentsSaver createNewInstance() {
        return new PresentsSaver();
    }

    @Override
    public String getSaverName() {
        return PRESENTS_SAVER;
    }

    public static void refetchAll(RefetchCallback callback) {
        new PresentsSaver().saveSettingFromCloudToLocal(callback);
    }

    /** Forgets the presents kept on the device (on logout). */
    public static void deleteAll() {
        staticDao().deleteAll();
    }

    /** The current user's presents as the payments they stand for. */
    public static List<WePayPaymentSaver> getAllAndConvertToWePayments() {
        List<PresentsSaver> presents = loadForCurrentUser(staticDao());
        List<WePayPaymentSaver> payments = new ArrayList<>(presents.size());
        for (PresentsSaver present : presents) {
            WePayPaymentSaver payment = new WePayPaymentSaver(present.getId(), present.getObjectId(), present.getString("userId"),
                    present.getString("appid"),
                    present.getString("mch_id"),
                    present.getString("body"),
                    present.getString("body_type"),
                    present.getString("out_trade_no"),
                    present.getInt("total_fee"),
                    present.getString("spbill_create_ip"),
                    present.getString("prepayid"),
                    present.getString("nonce_str"),
                    present.getString("prepay_timestamp"),
                    present.getInt("cash_fee"),
                    present.getString("openid"),
                    present.getString("trade_type"),
                    present.getString("bank_type"),
                    present.getString("transaction_id"),
                    present.getString("time_end"),
                    0);
            payment.sourceSaverName = PRESENTS_SAVER;
            payment.prepareDataToUse();
            payments.add(payment);
        }
        return payments;
    }
}
