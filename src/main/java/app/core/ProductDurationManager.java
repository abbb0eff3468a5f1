/*
 * Works out whether a product type currently has an active paid period by merging stored payments
 * into continuous date ranges and checking the server date against them. One shared instance holds
 * the latest result: refreshEffect recomputes it under the instance lock, and getMonthlyDuration
 * calls it before returning currentMonthlyDuration. When the computed effect type changes, an
 * event naming the type code is posted and the new value is saved to preferences.
 */
package app.core;

import android.text.TextUtils;

import com.pl.getaway.db.ProductsPaymentSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.handler.TimeSyncHandler;
import com.pl.getaway.network.bean.MonthlyDuration;
import com.pl.getaway.network.bean.ProductsBundle;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProductDurationManager {
    public long currentDateMillis;
    public MonthlyDuration currentMonthlyDuration;

    public String lastEffectType;
    public String effectType;

    public ProductDurationManager() {
        currentDateMillis = toStartOfDay(TimeSyncHandler.getServerTimeMillis());
    }

    /**
     * Holder whose static field creates the one shared instance when the holder class is first
     * loaded, which runs the constructor's server-time lookup.
     */
    public static class SingletonHolder {
        public static ProductDurationManager INSTANCE = new ProductDurationManager();

        public static ProductDurationManager getInstance() {
            return INSTANCE;
        }
    }

    public static ProductDurationManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Calendar adds months before days in the default time zone; when the target month is shorter,
     * the day is clamped, so 31 January plus one month lands on the last day of February.
     */
    public static long addDuration(long start, int month, int day) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(start);
        c1.add(Calendar.MONTH, month);
        c1.add(Calendar.DATE, day);
        return c1.getTimeInMillis();
    }

    public ProductsBundle.BundleBean.PaymentType findPaymentType(String type, ProductsBundle.BundleBean bundleBean) {
        if (bundleBean == null || bundleBean.getPaymentType() == null) {
            return null;
        }
        for (ProductsBundle.BundleBean.PaymentType paymentType : bundleBean.getPaymentType()) {
            if (TextUtils.equals(paymentType.getType(), type)) {
                return paymentType;
            }
        }
        return null;
    }

    /**
     * Round-trips the time through TimeUtil's date formatting and parsing; refreshEffect compares
     * only these day values.
     */
    public static long toStartOfDay(long time) {
        return TimeUtil.parseDateMillis(TimeUtil.formatDate(time));
    }

    public final synchronized void refreshEffect(String typeCode) {
        currentDateMillis = toStartOfDay(TimeSyncHandler.getServerTimeMillis());
        AppDataRefresher.refresh();
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("refreshEffectSync", typeCode + "  before currentDateMillis=" + currentDateMillis);
        }
        List<ProductsPaymentSaver> productsPayments = ProductsPaymentSaver.getAllPayment();
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("refreshEffectSync", productsPayments + "");
        }
        List<MonthlyDuration> monthlyDurations = new ArrayList<>();
        ProductsBundle productsBundle = ProductsBundle.getProductBundleSync();
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("refreshEffectSync", "productsBundle = " + productsBundle);
        }
        // Without a bundle the method returns after the toast, leaving currentMonthlyDuration and
        // effectType as the previous refresh set them.
        if (productsBundle == null || productsBundle.getBundle() == null) {
            ToastUtil.show(R.string.products_effect_counter_parsing_error);
            return;
        }
        ProductsBundle.BundleBean bundleBean = null;
        // The loop does not stop at the first match, so with duplicate type codes the last
        // matching bundle is used.
        for (ProductsBundle.BundleBean bundle : productsBundle.getBundle()) {
            if (TextUtils.equals(bundle.getTypeCode(), typeCode)) {
                bundleBean = bundle;
            }
        }
        List<ProductsBundle.BundleBean.PaymentType> paymentTypeList = bundleBean.getPaymentType();
        if (!CollectionUtils.isEmpty(productsPayments)) {
            // Sort by end time, earliest first
            Collections.sort(productsPayments, new Comparator<ProductsPaymentSaver>() {
                public int compare(ProductsPaymentSaver o1, ProductsPaymentSaver o2) {
                    return o1.getTime_end().compareTo(o2.getTime_end());
                }
            });
            MonthlyDuration monthlyDuration = null;
            // Each prepay timestamp is in seconds, so it is scaled to milliseconds and reduced to
            // its day. A payment starting on or before the open period's end extends that end by
            // its timeCount days; otherwise it opens a new period. Example: a prepay on day D with
            // 30 days gives [D, D+30). A second on D+10 with 30 days makes it [D, D+60). A third
            // on D+70 starts a new period.
            for (ProductsPaymentSaver productsPaymentSaver : productsPayments) {
                // A body type with no matching entry yields null, which passes the contains check
                // only if the list holds a null element.
                ProductsBundle.BundleBean.PaymentType paymentType = findPaymentType(productsPaymentSaver.getBody_type(), bundleBean);
                if (paymentTypeList.contains(paymentType)) {
                    if (monthlyDuration == null) {
                        monthlyDuration = new MonthlyDuration();
                        monthlyDuration.start = toStartOfDay(Long.parseLong(productsPaymentSaver.getPrepay_timestamp()) * 1000);
                        monthlyDuration.end = addDuration(monthlyDuration.start, 0, paymentType.timeCount);
                        monthlyDurations.add(monthlyDuration);
                    } else if (monthlyDuration.end >= toStartOfDay(Long.parseLong(productsPaymentSaver.getPrepay_timestamp()) * 1000)){
                        monthlyDuration.end = addDuration(monthlyDuration.end, 0, paymentType.timeCount);
                    } else {
                        monthlyDuration = new MonthlyDuration();
                        monthlyDuration.start = toStartOfDay(Long.parseLong(productsPaymentSaver.getPrepay_timestamp()) * 1000);
                        monthlyDuration.end = addDuration(monthlyDuration.start, 0, paymentType.timeCount);
                        monthlyDurations.add(monthlyDuration);
                    }
                }
            }
        }
        currentMonthlyDuration = null;
        effectType = "none";
        // Periods are half-open, so the end day itself is no longer active; if several periods
        // contain today, the last one in the list wins.
        for (MonthlyDuration monthlyDuration2 : monthlyDurations) {
            if (currentDateMillis >= monthlyDuration2.start && currentDateMillis < monthlyDuration2.end) {
                currentMonthlyDuration = monthlyDuration2;
                effectType = "monthly";
            }
        }
        // lastEffectType starts null, so the first refresh always posts and saves. The field is
        // shared across all type codes, while the preference key is per type code.
        if (!TextUtils.equals(lastEffectType, effectType)) {
            lastEffectType = effectType;
            EventBus.getDefault().post(new StringHolder(typeCode));
            PreferenceUtil.putString("both_tag_last_checked_product_effect_type_" + typeCode, effectType);
        }
        if (AppLog.isFileLogEnabled()) {
            AppLog.debug("refreshEffectSync", "refresh result = " + effectType + ",currentMonthlyDuration = " + currentMonthlyDuration);
        }
    }

    /**
     * Recomputes on every call, including the server-time lookup and payment reads, then reads the
     * field outside the lock.
     */
    public MonthlyDuration getMonthlyDuration(String typeCode) {
        refreshEffect(typeCode);
        return currentMonthlyDuration;
    }
}
