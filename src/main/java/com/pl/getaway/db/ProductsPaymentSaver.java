package com.pl.getaway.db;

import androidx.annotation.Keep;

import cn.leancloud.annotation.AVClassName;

import app.core.AppDataRefresher;
import app.core.EntityDao;
import app.core.RefetchCallback;

import java.util.List;

/**
 * A product the user bought in the points market, as the payment server recorded it: what
 * (body, body_type), the order, the money and points paid and when. Read from the server, kept
 * locally.
 */
@Keep
@AVClassName("ProductsPaymentSaver")
public class ProductsPaymentSaver extends ServerRecordSaver<ProductsPaymentSaver> {
    public static final String PRODUCTS_PAYMENT_SAVER = "ProductsPaymentSaver";

    public ProductsPaymentSaver() {
    }

    @Override
    protected EntityDao<ProductsPaymentSaver, Long> dao() {
        return AppDataRefresher.getDaoSession().getProductsPaymentSaverDao();
    }

    @Override
    public ProductsPaymentSaver createNewInstance() {
        return new ProductsPaymentSaver();
    }

    @Override
    public String getSaverName() {
        return PRODUCTS_PAYMENT_SAVER;
    }

    /** The current user's product payments kept on the device. */
    public static List<ProductsPaymentSaver> getAllPayment() {
        return loadForCurrentUser(AppDataRefresher.getDaoSession().getProductsPaymentSaverDao());
    }

    public static void refetchAllPayment(RefetchCallback callback) {
        new ProductsPaymentSaver().saveSettingFromCloudToLocal(callback);
    }

    public String getBody() {
        return getString("body");
    }

    public String getBody_type() {
        return getString("body_type");
    }

    public String getOut_trade_no() {
        return getString("out_trade_no");
    }

    public int getTotal_fee() {
        return getInt("total_fee");
    }

    public int getTotal_point() {
        return getInt("total_point");
    }

    public String getPrepay_timestamp() {
        return getString("prepay_timestamp");
    }

    public String getTime_end() {
        return getString("time_end");
    }
}
