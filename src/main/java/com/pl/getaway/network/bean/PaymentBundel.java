/*
 * Loads and holds the payment catalogue from JSON: named groups of purchasable items with their
 * fees, plus promotional descriptions for new and old users. getPaymentBundelSync tries three
 * sources in turn: the cached or downloaded file, then the same cache after deleting it with no
 * URL, then the packaged asset. It reports each source through a shared static once per type per
 * day. After a parse that yields a non-empty bundel, adjustOriginFeeAfterBuyAndGpSKU uses stored
 * purchase time, coupon expiry, cloud config and today's weekday to decide whether to drop
 * auto-deadline descriptions and switch monthly and daily items to totalFeeAfterBuy.
 * Desc.generateMsg builds a banner title that carries a deadline date.
 */
package com.pl.getaway.network.bean;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.WeekDay;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.Analytics2;
import app.core.BillingManager;
import app.core.CollectionUtils;
import g.CurrentUser;
import app.core.FeatureFlags;
import app.core.FileCache;
import app.core.CloseUtils;
import app.core.PreferenceUtil;
import app.core.TimeUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Keep
public class PaymentBundel {
    /**
     * Local cache name differs by build flag, while the packaged asset path below is the same for
     * every build.
     */
    public static final String PAYMENT_BUNDEL_FILE_NAME = FeatureFlags.googleBuild ? "google_payment_bundel.json" : "payment_bundel.json";
    /**
     * The fixed dated file is chosen only when useFixedPaymentFile is set and googleBuild is not;
     * otherwise the name comes from prefixKey.
     */
    public static final String PAYMENT_FILE_NAME = FeatureFlags.useFixedPaymentFile && !FeatureFlags.googleBuild ? "payment_bundel_2023_12_10.json" : FeatureFlags.prefixKey("payment_bundel.json");
    /**
     * Evaluated once when the class loads, so the application instance and its string resource
     * must already be available before any member of this class is touched.
     */
    public static final String PAYMENT_BUNDLE_URL = GetAwayApplication.getInstance().getString(R.string.file_host_url) + PAYMENT_FILE_NAME;
    public static final String PAYMENT_BUNDEL_ASSET_PATH = "payment_bundel.json";
    /**
     * These four values are what reportEvent sends, naming which source supplied the JSON or that
     * parsing gave nothing usable.
     */
    public static final String TYPE_FILE_CACHE = "file_cache";
    public static final String TYPE_FILE_CLEARED_CACHE = "file_cleared_cache";
    public static final String TYPE_JSON_PARSER_TO_NULL = "json_parser_to_null";
    public static final String TYPE_ASSETS = "assets";
    // 需要显示真实总价的星期
    private List<WeekDay> weekdaysToShowOriginFeeAfterBuy;

    // 老用户
    private Desc desc_old;
    // 新用户
    private Desc desc_new;
    private boolean pay_diff_for_forever;
    // 开始星期几，用以计算自动截止日期
    private WeekDay autoDeadLineStartWeekDay;

    /**
     * Groups are found by groupTitle; only "monthly_member" and "daily_member" are looked up by
     * the methods below.
     */
    private List<BundelBean> bundel;

    // 美元与人民币的汇率
    private double exchangeRateForGp = 6.9;

    // 强制显示总价
    private boolean forceShowTotalFeeAfterBuy;

    public boolean isForceShowTotalFeeAfterBuy() {
        return forceShowTotalFeeAfterBuy;
    }

    public void setForceShowTotalFeeAfterBuy(boolean forceShowTotalFeeAfterBuy) {
        this.forceShowTotalFeeAfterBuy = forceShowTotalFeeAfterBuy;
    }

    public double getExchangeRateForGp() {
        return exchangeRateForGp;
    }

    public void setExchangeRateForGp(double exchangeRateForGp) {
        this.exchangeRateForGp = exchangeRateForGp;
    }

    public List<BundelBean> getBundel() {
        return bundel;
    }

    public void setBundel(List<BundelBean> bundel) {
        this.bundel = bundel;
    }

    public boolean isPay_diff_for_forever() {
        return pay_diff_for_forever;
    }

    public void setPay_diff_for_forever(boolean pay_diff_for_forever) {
        this.pay_diff_for_forever = pay_diff_for_forever;
    }

    public Desc getDesc_new() {
        return desc_new;
    }

    public void setDesc_new(Desc desc_new) {
        this.desc_new = desc_new;
    }

    public Desc getDesc_old() {
        return desc_old;
    }

    public void setDesc_old(Desc desc_old) {
        this.desc_old = desc_old;
    }

    public WeekDay getAutoDeadLineStartWeekDay() {
        return autoDeadLineStartWeekDay;
    }

    public void setAutoDeadLineStartWeekDay(WeekDay autoDeadLineStartWeekDay) {
        this.autoDeadLineStartWeekDay = autoDeadLineStartWeekDay;
    }

    public List<WeekDay> getWeekdaysToShowOriginFeeAfterBuy() {
        return weekdaysToShowOriginFeeAfterBuy;
    }

    public void setWeekdaysToShowOriginFeeAfterBuy(List<WeekDay> weekdaysToShowOriginFeeAfterBuy) {
        this.weekdaysToShowOriginFeeAfterBuy = weekdaysToShowOriginFeeAfterBuy;
    }

    /**
     * One titled group of payment items as read from the JSON "bundel" array.
     */
    @Keep
    public static class BundelBean {
        private String groupTitle;
        private List<PaymentType> data;

        public String getGroupTitle() {
            return groupTitle;
        }

        public void setGroupTitle(String groupTitle) {
            this.groupTitle = groupTitle;
        }

        public List<PaymentType> getData() {
            return data;
        }

        public void setData(List<PaymentType> data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "BundelBean{" +
                    "groupTitle='" + groupTitle + '\'' +
                    ", data=" + data +
                    '}';
        }

        @Keep
        public static class PaymentType {
            public ProductsBundle.BundleBean bean;
            public String type;
            public String code;
            public String body;
            /**
             * Price shown for purchase; adjustOriginFeeAfterBuyAndGpSKU may overwrite it in place
             * with totalFeeAfterBuy.
             */
            public int totalFee;
            /**
             * Excluded from JSON in both directions and not copied by the copy constructor, so it
             * is only ever set by code.
             */
            @JSONField(deserialize = false, serialize = false)
            public int weChatPrice;
            public int totalFeeAfterBuy;
            public int originFee;
            public int timeCount;
            public int totalPoints;
            public boolean isHide;
            public boolean isAuto;

            public boolean isGP;

            /**
             * Typed as Object and excluded from JSON, so these stay null unless code assigns them
             * after parsing.
             */
            @JSONField(deserialize = false, serialize = false)
            public Object productDetails;

            @JSONField(deserialize = false, serialize = false)
            public Object subscriptionOfferDetails;

            /**
             * Concatenates without a space between group title and body; with appName "App", a
             * null bean and body "30d" the result is "App 30d".
             */
            public String formatOrderTitle(String appName) {
                return appName + " " + (bean == null ? "" : bean.getGroupTitle()) + body;
            }

            public String getBody() {
                return body;
            }

            public void setBody(String body) {
                this.body = body;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            /**
             * 原价
             */
            public int getOriginFee() {
                return originFee;
            }

            public void setOriginFee(int originFee) {
                this.originFee = originFee;
            }

            public int getTimeCount() {
                return timeCount;
            }

            public void setTimeCount(int timeCount) {
                this.timeCount = timeCount;
            }

            public int getTotalFee() {
                return totalFee;
            }

            public void setTotalFee(int totalFee) {
                this.totalFee = totalFee;
            }

            public int getTotalFeeAfterBuy() {
                return totalFeeAfterBuy;
            }

            public void setTotalFeeAfterBuy(int totalFeeAfterBuy) {
                this.totalFeeAfterBuy = totalFeeAfterBuy;
            }

            public int getTotalPoints() {
                return totalPoints;
            }

            public void setTotalPoints(int totalPoints) {
                this.totalPoints = totalPoints;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public boolean isHide() {
                return isHide;
            }

            public void setHide(boolean hide) {
                isHide = hide;
            }

            /**
             * Excluded from JSON and not copied by the copy constructor, so a copy starts with
             * this null.
             */
            @JSONField(deserialize = false, serialize = false)
            public PaymentType originalPriceForGp;

            /**
             * Shallow copy: bean is shared with the source, while weChatPrice, isAuto,
             * productDetails, subscriptionOfferDetails and originalPriceForGp keep their defaults;
             * a null argument throws.
             */
            public PaymentType(PaymentType paymentType) {
                this.bean = paymentType.bean;
                this.type = paymentType.type;
                this.code = paymentType.code;
                this.body = paymentType.body;
                this.totalFee = paymentType.totalFee;
                this.totalFeeAfterBuy = paymentType.totalFeeAfterBuy;
                this.originFee = paymentType.originFee;
                this.timeCount = paymentType.timeCount;
                this.totalPoints = paymentType.totalPoints;
                this.isHide = paymentType.isHide;
                this.isGP = paymentType.isGP;
            }

            /**
             * No-argument constructor used alongside the copy constructor when the JSON parser
             * creates instances.
             */
            public PaymentType() {
            }

            @Override
            public String toString() {
                // Leaves out bean, isGP, isAuto and the JSON-excluded fields.
                return "PaymentType{" +
                        "type='" + type + '\'' +
                        ", code='" + code + '\'' +
                        ", body='" + body + '\'' +
                        ", totalFee=" + totalFee +
                        ", totalFeeAfterBuy=" + totalFeeAfterBuy +
                        ", originFee=" + originFee +
                        ", timeCount=" + timeCount +
                        ", totalPoints=" + totalPoints +
                        ", isHide=" + isHide +
                        '}';
            }
        }
    }

    @Override
    public String toString() {
        return "PaymentBundel{" +
                "bundel=" + bundel +
                '}';
    }

    /**
     * Static and shared by every caller: the last reported source type and when it was sent.
     */
    public static String lastReportCache;
    public static long lastReportMillis;

    public static String getLastReportCache() {
        return lastReportCache;
    }

    public static void reportEvent(String type) {
        long now = TimeUtil.now();
        // Sends when the type differs from the last one or a day (86,400,000 ms) has passed; e.g.
        // FILE_CACHE at t, again at t+1h is skipped, then ASSETS at t+2h is sent and restarts the
        // timer.
        if (!TextUtils.equals(lastReportCache, type) || now - lastReportMillis >= 24 * 60 * 60 * 1000) {
            lastReportCache = type;
            lastReportMillis = now;
            Analytics2.trackEvent("value_payment_bundel_json_from", type);
        }
    }

    public static PaymentBundel getPaymentBundelSync() {
        // Default maximum age is 50 days; the trailing L makes the product a long, since
        // 4,320,000,000 exceeds the int range.
        return getPaymentBundelSync(50 * 24 * 60 * 60 * 1000L);
    }

    public static PaymentBundel getPaymentBundelSync(boolean checkNewUser) {
        return getPaymentBundelSync(50 * 24 * 60 * 60 * 1000L, checkNewUser);
    }

    public static PaymentBundel getPaymentBundelSync(long maxAge) {
        // New-user checking is on unless a caller turns it off.
        return getPaymentBundelSync(maxAge, true);
    }

    /**
     * Returns null only when all three stages fail; each failure is reported with the JSON text
     * seen so far.
     */
    public static PaymentBundel getPaymentBundelSync(long maxAge, boolean checkNewUser) {
        String json = null;
        try {
            // blockingFirst holds the calling thread until the cache emits its first value.
            json = (String) FileCache.getInstance().fetchCached(PAYMENT_BUNDEL_FILE_NAME, PAYMENT_BUNDLE_URL, PAYMENT_BUNDEL_ASSET_PATH, maxAge, true, false).blockingFirst();
            // Reported before parsing, so a parse failure produces this event followed by
            // TYPE_JSON_PARSER_TO_NULL.
            reportEvent(TYPE_FILE_CACHE);
            PaymentBundel paymentBundel = JSON.parseObject(json, PaymentBundel.class);
            // A null result or an empty or missing bundel list counts as failure, the same as an
            // exception.
            if (paymentBundel != null && !CollectionUtils.isEmpty(paymentBundel.bundel)) {
                paymentBundel.adjustOriginFeeAfterBuyAndGpSKU(maxAge, checkNewUser);
                return paymentBundel;
            }
            reportEvent(TYPE_JSON_PARSER_TO_NULL);
            // An empty exception moves control into the catch so the next stage runs.
            throw new Exception();
        } catch (Throwable file_cache) {
            // json may still be null here when the fetch itself threw.
            GetAwayApplication.getInstance().reportError(new IllegalStateException("getPaymentBundelSync error ,json=" + json, file_cache));
        }

        // 删除缓存
        try {
            // Deleting first and passing no URL so this stage does not return the same cached text
            // that just failed.
            FileCache.getInstance().deleteCache(PAYMENT_BUNDEL_FILE_NAME);
            json = (String) FileCache.getInstance().fetchCached(PAYMENT_BUNDEL_FILE_NAME, null, PAYMENT_BUNDEL_ASSET_PATH, maxAge, true, false).blockingFirst();
            reportEvent(TYPE_FILE_CLEARED_CACHE);
            PaymentBundel paymentBundel = JSON.parseObject(json, PaymentBundel.class);
            if (paymentBundel != null && !CollectionUtils.isEmpty(paymentBundel.bundel)) {
                paymentBundel.adjustOriginFeeAfterBuyAndGpSKU(maxAge, checkNewUser);
                return paymentBundel;
            }
            reportEvent(TYPE_JSON_PARSER_TO_NULL);
            throw new Exception();
        } catch (Throwable file_cleared_cache) {
            GetAwayApplication.getInstance().reportError(new IllegalStateException("getPaymentBundelSync error ,json=" + json, file_cleared_cache));
        }

        // 使用assets
        try (InputStream open = GetAwayApplication.getInstance().getAssets().open(PAYMENT_BUNDEL_ASSET_PATH)) {
            // Clears the cache again so the next call does not reuse a file that already failed.
            FileCache.getInstance().deleteCache(PAYMENT_BUNDEL_FILE_NAME);
            json = CloseUtils.readString(open);
            reportEvent(TYPE_ASSETS);
            PaymentBundel paymentBundel = JSON.parseObject(json, PaymentBundel.class);
            if (paymentBundel != null && !CollectionUtils.isEmpty(paymentBundel.bundel)) {
                paymentBundel.adjustOriginFeeAfterBuyAndGpSKU(maxAge, checkNewUser);
                return paymentBundel;
            }
            reportEvent(TYPE_JSON_PARSER_TO_NULL);
            // Unlike the earlier stages, an unusable asset returns null directly instead of
            // throwing.
            return null;
        } catch (Throwable assets) {
            GetAwayApplication.getInstance().reportError(new IllegalStateException("getPaymentBundelSync error ,json=" + json, assets));
        }
        return null;
    }

    /**
     * Decides needAdjust from purchase window, coupon expiry or new-user status, then continues
     * only if forced-and-needed or today is a listed weekday. It drops descriptions that are
     * auto-deadline with no fixed deadline, and sets totalFee to totalFeeAfterBuy on monthly and
     * daily items in place. getPaymentBundelSync calls it only after confirming bundel is
     * non-empty.
     */
    public void adjustOriginFeeAfterBuyAndGpSKU(long maxAge, boolean checkNewUser) {
        // Billing data is filled only for googleBuild with maxAge exactly 0.
        if (FeatureFlags.googleBuild && maxAge == 0) {
            BillingManager.getInstance().fillPaymentBundle(this);
        }
        boolean needAdjust = false;
        boolean descRemoved = false;
        WeekDay weekDay = TimeUtil.getWeekDay(TimeUtil.today());
        // 当前时间
        long now = TimeUtil.now();
        // 最近一次支付的时间
        long lastBuyMillis = PreferenceUtil.getLong("main_tag_last_buy_monthly_member_millis", 0L);
        // Computes the deadline date of the week holding the last purchase and of the week seven
        // days (604,800,000 ms) later. needAdjust is true while now lies after one day past the
        // first and before one day past the second. With no stored purchase the value is 0, the
        // dates fall in 1970 and the window has passed.
        String lastBuyWeekDayStartDate = getAutoDeadLineDateString(CalendarDay.from(new Date(lastBuyMillis)), autoDeadLineStartWeekDay);
        String nextBuyWeekDayStartDate = getAutoDeadLineDateString(CalendarDay.from(new Date(lastBuyMillis + 604800000L)), autoDeadLineStartWeekDay);
        // 是否处于购买后的优惠时间段内
        needAdjust = (now > (TimeUtil.parseDateMillis(lastBuyWeekDayStartDate) + 86400000L)) && (now < (TimeUtil.parseDateMillis(nextBuyWeekDayStartDate) + 86400000L));
        // Coupon counts for one day beyond its stored expiry; the default 0 never matches a
        // current time.
        long expireMillis = PreferenceUtil.getLong("main_tag_sign_up_coupon_expire_millis", 0L);
        // 优惠券在期限内
        if (now < expireMillis + 86400000L)
            needAdjust = true;
        // New-user route is checked only if nothing else set needAdjust. It needs a config with
        // createCouponForNewUser, no logged-in user and the first-install flag.
        if (!needAdjust && checkNewUser) {
            CloudConfig config = CloudConfig.get(maxAge);
            if (config != null) {
                CloudConfig.CouponConfig couponConfig = config.couponConfig;
                if (couponConfig != null && couponConfig.createCouponForNewUser) {
                    CurrentUser currentUser = CurrentUser.loadCurrentUser();
                    if (currentUser == null) {
                        if (PreferenceUtil.getBoolean("main_tag_is_this_raw_first_install", false))
                            needAdjust = true;
                    }
                }
            }
        }
        // Continues when forced-and-needed or when today is in the weekday list; a null list with
        // no force ends here.
        if (!(forceShowTotalFeeAfterBuy && needAdjust)
                && (weekdaysToShowOriginFeeAfterBuy == null || !weekdaysToShowOriginFeeAfterBuy.contains(weekDay)))
            return;
        // 自动截止且没有截止日期的描述不再显示
        Desc desc_new = getDesc_new();
        // Such descriptions are removed from this bundle so they are no longer shown, and
        // descRemoved records it.
        if (desc_new != null && desc_new.isAutoDeadLine() && TextUtils.isEmpty(desc_new.deadline)) {
            descRemoved = true;
            this.desc_new = null;
        }
        Desc desc_old = getDesc_old();
        if (desc_old != null && desc_old.isAutoDeadLine() && TextUtils.isEmpty(desc_old.deadline)) {
            descRemoved = true;
            this.desc_old = null;
        }
        // On the weekday route without force, prices change only if a description was removed. For
        // example, a listed weekday with desc_new auto and an empty deadline swaps prices, but
        // with no removal it returns.
        if (!forceShowTotalFeeAfterBuy || !needAdjust)
            needAdjust = descRemoved;
        if (!needAdjust)
            return;
        // Items are changed in place, so later getMonthly or getDayly results already show the
        // after-buy fee.
        List<BundelBean.PaymentType> paymentTypes = getMonthlyAndDayly();
        for (BundelBean.PaymentType paymentType : paymentTypes) {
            paymentType.totalFee = paymentType.totalFeeAfterBuy;
        }
    }

    /**
     * 获取自动结束期限
     */
    private static String getAutoDeadLineDateString(CalendarDay currentDay, WeekDay autoDeadLineStartWeekDay) {
        // Start index is ordinal()+1, or 1 when no weekday is set; the last day of the returned
        // list becomes the formatted deadline.
        CalendarDay calendarDay = CalendarDay.from(new Date(currentDay.getDate().getTime()));
        List<CalendarDay> weekDaysFrom = TimeUtil.getWeekDaysFrom(calendarDay, autoDeadLineStartWeekDay == null ? 1 : (autoDeadLineStartWeekDay.ordinal() + 1));
        CalendarDay calendarDay1 = weekDaysFrom.get(weekDaysFrom.size() - 1);
        return TimeUtil.formatDate(calendarDay1.getDate().getTime());
    }

    /**
     * Collects items from every group titled monthly or daily, in bundel order, unlike getMonthly
     * and getDayly which stop at the first match. Null bundel gives null; no match gives an empty
     * list.
     */
    public List<BundelBean.PaymentType> getMonthlyAndDayly() {
        if (bundel == null)
            return null;
        List<BundelBean.PaymentType> paymentTypes = new ArrayList<>();
        for (BundelBean bundelBean : bundel) {
            if (TextUtils.equals(bundelBean.getGroupTitle(), "monthly_member")) {
                paymentTypes.addAll(bundelBean.getData());
            } else if (TextUtils.equals(bundelBean.getGroupTitle(), "daily_member")) {
                paymentTypes.addAll(bundelBean.getData());
            }
        }
        return paymentTypes;
    }

    /**
     * Returns the group's own list, so changes to it change the bundle.
     */
    public List<BundelBean.PaymentType> getMonthly() {
        if (bundel == null)
            return null;
        for (BundelBean bundelBean : bundel) {
            if (TextUtils.equals(bundelBean.getGroupTitle(), "monthly_member")) {
                return bundelBean.getData();
            }
        }
        return null;
    }

    public List<BundelBean.PaymentType> getDayly() {
        if (bundel == null)
            return null;
        for (BundelBean bundelBean : bundel) {
            if (TextUtils.equals(bundelBean.getGroupTitle(), "daily_member")) {
                return bundelBean.getData();
            }
        }
        return null;
    }

    /**
     * Promotional text for new or old users; currentDeadLine is filled by generateMsg rather than
     * read from JSON.
     */
    @Keep
    public static class Desc {
        public String getDeadline() {
            return deadline;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setDeadline(String deadline) {
            this.deadline = deadline;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isAutoDeadLine() {
            return autoDeadLine;
        }

        public void setAutoDeadLine(boolean autoDeadLine) {
            this.autoDeadLine = autoDeadLine;
        }

        /**
         * When set, the deadline shown is computed from the week unless a fixed deadline is given.
         */
        private boolean autoDeadLine;
        // 保存通过生成得到的当前截止日期
        private String currentDeadLine;
        // 截止日期
        private String deadline;
        private String subtitle;
        private String title;
        private String detail;

        public String getCurrentDeadLine() {
            return currentDeadLine;
        }

        public void setCurrentDeadLine(String currentDeadLine) {
            this.currentDeadLine = currentDeadLine;
        }

        // 生成消息
        public String generateMsg(WeekDay autoDeadLineStartWeekDay) {
            // Returns the title unchanged (possibly null) when the description is not auto and has
            // a fixed deadline.
            Context context = GetAwayApplication.getInstance();
            String title = getTitle();
            // Uses the fixed deadline if present, else today's computed week deadline. An empty
            // title becomes the in-action resource text; otherwise three spaces and the
            // discount-until text are appended. The date used is stored in currentDeadLine.
            if (isAutoDeadLine() || TextUtils.isEmpty(getDeadline())) {
                String deadLineDateString = getDeadline();
                if (TextUtils.isEmpty(deadLineDateString))
                    deadLineDateString = getAutoDeadLineDateString(TimeUtil.today(), autoDeadLineStartWeekDay);
                if (TextUtils.isEmpty(title))
                    title = context.getString(R.string.upgrade_to_200_year_member_in_action, deadLineDateString);
                else {
                    title += "   " + context.getString(R.string.member_discount_until, deadLineDateString);
                }
                currentDeadLine = deadLineDateString;
            }
            return title;
        }
    }
}
