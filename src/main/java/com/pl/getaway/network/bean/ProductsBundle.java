package com.pl.getaway.network.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.core.util.Pair;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import app.core.FileCache;

/**
 * The products of the points market and the product purchases, downloaded as JSON (groups of
 * products, each with its payment options); a product's option becomes a payment option of the
 * payment flow through {@link BundleBean.PaymentType#convertToPaymentBundelType()}.
 */
@Keep
public class ProductsBundle {
    public static final String FILE_NAME = "products_bundle.json";
    public static final String URL = com.pl.getaway.component.GetAwayApplication.getInstance().getString(com.pl.getaway.getaway.R.string.file_host_url) + FILE_NAME;
    private static final long DEFAULT_MAX_AGE = 24 * 60 * 60 * 1000L;

    public List<BundleBean> bundle;

    /** The bundle, read from the copy kept up to a day; null when it cannot be had. */
    public static ProductsBundle getProductBundleSync() {
        return getProductBundleSync(DEFAULT_MAX_AGE);
    }

    /** The bundle, from a kept copy no older than maxAge (0: downloaded again); null when it cannot be had. */
    public static ProductsBundle getProductBundleSync(long maxAge) {
        try {
            String json = (String) FileCache.getInstance().fetchCached(FILE_NAME, URL, FILE_NAME, maxAge, maxAge <= 0, true).blockingFirst();
            return JSON.parseObject(json, ProductsBundle.class);
        } catch (Throwable e) {
            return null;
        }
    }

    public List<BundleBean> getBundle() {
        return bundle;
    }

    /**
     * The product whose payment option has this type, with that option's description; an empty
     * product and null when none has it.
     */
    public Pair<BundleBean, String> getPaymentTypeDesc(String type) {
        if (bundle != null) {
            for (BundleBean bean : bundle) {
                if (bean == null || bean.paymentType == null) continue;
                for (BundleBean.PaymentType paymentType : bean.paymentType) {
                    if (paymentType != null && TextUtils.equals(type, paymentType.type)) {
                        return Pair.create(bean, paymentType.body);
                    }
                }
            }
        }
        return Pair.create(new BundleBean(), null);
    }

    /** One product. */
    @Keep
    public static class BundleBean {
        public String typeCode;
        public String groupTitle;
        public String desc;
        public String bigImageUrl;
        public String successBuyHint;
        /** The payment saver class that records a purchase of it. */
        public String saverName;
        public List<PaymentType> paymentType = new ArrayList<>();

        public String getTypeCode() {
            return typeCode;
        }

        public String getGroupTitle() {
            return groupTitle;
        }

        public void setGroupTitle(String groupTitle) {
            this.groupTitle = groupTitle;
        }

        public String getDesc() {
            return desc;
        }

        public String getBigImageUrl() {
            return bigImageUrl;
        }

        public String getSuccessBuyHint() {
            return successBuyHint;
        }

        public String getSaverName() {
            return saverName;
        }

        public void setSaverName(String saverName) {
            this.saverName = saverName;
        }

        public List<PaymentType> getPaymentType() {
            return paymentType;
        }

        /** One way to buy the product: its price (fen), points and time it lasts. */
        @Keep
        public static class PaymentType {
            public String type;
            public String code;
            public String body;
            public int totalFee;
            public int timeCount;
            public int totalPoints;
            /** The product it belongs to (set when bought). */
            public BundleBean bean;

            public String getType() {
                return type;
            }

            public String getBody() {
                return body;
            }

            public int getTotalFee() {
                return totalFee;
            }

            public int getTimeCount() {
                return timeCount;
            }

            public int getTotalPoints() {
                return totalPoints;
            }

            /** The same option as a payment option of the payment flow, tied to its product. */
            public PaymentBundel.BundelBean.PaymentType convertToPaymentBundelType() {
                PaymentBundel.BundelBean.PaymentType result = new PaymentBundel.BundelBean.PaymentType();
                result.type = type;
                result.code = code;
                result.body = body;
                result.totalFee = totalFee;
                result.totalFeeAfterBuy = totalFee;
                result.originFee = totalFee;
                result.timeCount = timeCount;
                result.totalPoints = totalPoints;
                result.bean = bean;
                return result;
            }
        }
    }
}
