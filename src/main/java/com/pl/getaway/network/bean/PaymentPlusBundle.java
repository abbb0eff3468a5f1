/*
 * Loads a payment bundle configuration from JSON and answers lookups into it. getPaymentBundelSync
 * tries three sources in turn: the file cache, a refetch after deleting the cache, and the copy
 * shipped in the app assets. It accepts the first result whose Bundles report content and tracks
 * each source through reportEvent. The bundle holds SVIP and VIP as plain lists, and SINGLE_FUNC
 * and OTHER_PLATFORM as lists of maps from a key to a list, which getAllBundleLists, getBundleList
 * and getBundleKeys flatten or search. The static reportEvent state is shared by every call in the
 * process.
 */
package com.pl.getaway.network.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.util.WeekDay;

import app.core.AppConfig;
import app.core.CloseUtils;
import app.core.Analytics2;
import app.core.FileCache;
import app.core.TimeUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Keep
public class PaymentPlusBundle {
    public static final String TYPE_ASSETS = "assets";
    public static final String TYPE_JSON_PARSER_TO_NULL = "json_parser_to_null";
    public static final String TYPE_FILE_CACHE = "file_cache";
    public static final String TYPE_FILE_CLEARED_CACHE = "file_cleared_cache";
    public static final String PAYMENT_PLUS_FILE_NAME = "payment_plus_bundel.json";
    /**
     * Built once, when the class is initialized, from the file host string resource and the
     * encoded file name, so the application instance must already exist when this class is first
     * loaded.
     */
    public static final String PAYMENT_PLUS_BUNDLE_URL = GetAwayApplication.getInstance().getString(com.pl.getaway.getaway.R.string.file_host_url) + AppConfig.encode(PAYMENT_PLUS_FILE_NAME);
    private WeekDay autoDeadLineStartWeekDay;
    private Bundles bundles;
    private PaymentBundel.Desc desc_new;
    private PaymentBundel.Desc desc_old;
    private boolean pay_diff_for_forever;
    private List<WeekDay> weekdaysToShowOriginFeeAfterBuy;
    private boolean forceShowTotalFeeAfterBuy;

    /**
     * Last reported source and the time it was reported; together they suppress repeated events
     * for one day.
     */
    public static String lastReportCache = null;
    public static long lastReportMillis = 0;
    /**
     * Tracks the source only if it differs from the previous one or at least 86400000 ms (one day)
     * have passed. For example, file_cache at 10:00 and again at 11:00 is tracked once, while
     * file_cache followed by json_parser_to_null is tracked twice.
     */
    public static void reportEvent(String cache){
        long nowInMills = TimeUtil.now();
        if(!TextUtils.equals(lastReportCache, cache) || nowInMills - lastReportMillis >= 86400000L){
            lastReportCache = cache;
            lastReportMillis = nowInMills;
            Analytics2.trackEvent("value_payment_bundel_json_from", cache);
        }
    }
    /**
     * Uses a 50-day expiry: 50 × 86400000 = 4320000000 ms, which is above the int range, hence the
     * long literal.
     */
    public static PaymentPlusBundle getPaymentBundelSync(){
        return getPaymentBundelSync(50 * 86400000L);
    }

    /**
     * Makes three attempts, in order: the cached or fetched file, a refetch after deleting the
     * cache, then the bundled asset. Each attempt accepts the bundle only if it parsed to a
     * non-null object whose bundles report content. Errors along the way are reported rather than
     * thrown, and null is returned when all three attempts fail.
     */
    public static PaymentPlusBundle getPaymentBundelSync(long expireInMilliseconds){
        String jsonStr = null;
        //fileCache
        try {
            // blockingFirst waits on the calling thread for the first emitted value and rethrows
            // any error from the stream, which sends control to the fallback.
            jsonStr = FileCache.getInstance().fetchCached(PAYMENT_PLUS_FILE_NAME, PAYMENT_PLUS_BUNDLE_URL, PAYMENT_PLUS_FILE_NAME, expireInMilliseconds, true, false).blockingFirst();
            // Tracked before parsing, so a bad file produces this event followed by
            // json_parser_to_null.
            reportEvent(TYPE_FILE_CACHE);
            PaymentPlusBundle bundle = JSON.parseObject(jsonStr, PaymentPlusBundle.class);
            if(bundle != null && bundle.bundles != null && bundle.bundles.hasContent()){
                return bundle;
            }
            reportEvent(TYPE_JSON_PARSER_TO_NULL);
            // Sends an empty or unusable result down the same fallback path as a fetch failure.
            throw new Exception();
        } catch (Throwable e) {
            GetAwayApplication.getInstance().reportError(new IllegalStateException("getPaymentBundelSync error ,json="+jsonStr, e));
            //再尝试一次
            try {
                FileCache.getInstance().deleteCache(PAYMENT_PLUS_FILE_NAME);
                // Second attempt after the cached file is removed, this time passing no URL.
                jsonStr = FileCache.getInstance().fetchCached(PAYMENT_PLUS_FILE_NAME, null, PAYMENT_PLUS_FILE_NAME, expireInMilliseconds, true, false).blockingFirst();
                reportEvent(TYPE_FILE_CLEARED_CACHE);
                PaymentPlusBundle bundle = JSON.parseObject(jsonStr, PaymentPlusBundle.class);
                if(bundle != null && bundle.bundles != null && bundle.bundles.hasContent()){
                    return bundle;
                }
                reportEvent(TYPE_JSON_PARSER_TO_NULL);
                throw new Exception();
            } catch (Throwable e1) {
                GetAwayApplication.getInstance().reportError(new IllegalStateException("getPaymentBundelSync error ,json="+jsonStr, e1));
                //再尝试一次
                try(InputStream is = GetAwayApplication.getInstance().getAssets().open(PAYMENT_PLUS_FILE_NAME)){
                    // Removes the cached file before falling back to the bundled copy.
                    FileCache.getInstance().deleteCache(PAYMENT_PLUS_FILE_NAME);
                    jsonStr = CloseUtils.readToString(is);
                    reportEvent(TYPE_ASSETS);
                    PaymentPlusBundle bundle = JSON.parseObject(jsonStr, PaymentPlusBundle.class);
                    if(bundle != null && bundle.bundles != null && bundle.bundles.hasContent()){
                        return bundle;
                    }
                    reportEvent(TYPE_JSON_PARSER_TO_NULL);
                } catch (Throwable e2) {
                    GetAwayApplication.getInstance().reportError(new IllegalStateException("getPaymentBundelSync error ,json="+jsonStr, e2));
                    return null;
                }
            }
            // Reached when the asset parses but has no content; the asset branch does not throw,
            // so its catch block is skipped and null is returned here.
            return null;
        }
    }

    /**
     * Concatenates every list found in the map values, following each map's iteration order and
     * skipping null lists. A null listMap gives an empty list, and the elements of listMap must
     * not be null. The result is a new list, so changes to it do not reach the bundle.
     */
    private List<PaymentBundel.BundelBean> flatten(List<Map<String, List<PaymentBundel.BundelBean>>> listMap){
        List<PaymentBundel.BundelBean> listResult = new ArrayList<>();
        if(listMap != null){
            for(Map<String, List<PaymentBundel.BundelBean>> map : listMap){
                for(List<PaymentBundel.BundelBean> list : map.values()){
                    if(list != null)
                        listResult.addAll(list);
                }
            }
        }
        return listResult;
    }

    /**
     * Returns up to four lists in a fixed order: SVIP, VIP, flattened SINGLE_FUNC, flattened
     * OTHER_PLATFORM. Missing groups are left out, so a position does not identify a group; groups
     * that are present but empty are still added.
     */
    public List<List<PaymentBundel.BundelBean>> getAllBundleLists(){
        List<List<PaymentBundel.BundelBean>> allList = new ArrayList<>();
        if(bundles == null){
            return allList;
        }
        if(bundles.SVIP != null)
            allList.add(bundles.SVIP);
        if(bundles.VIP != null)
            allList.add(bundles.VIP);
        if(bundles.SINGLE_FUNC != null)
            allList.add(flatten(bundles.SINGLE_FUNC));
        if(bundles.OTHER_PLATFORM != null)
            allList.add(flatten(bundles.OTHER_PLATFORM));
        return allList;
    }

    /**
     * Group names are checked first. SVIP and VIP return the stored lists themselves, while
     * SINGLE_FUNC and OTHER_PLATFORM return a new flattened list, so an inner key equal to a group
     * name is never reached. Any other key is searched in the SINGLE_FUNC maps, then the
     * OTHER_PLATFORM maps, and the first map containing it wins even if its value is null. Returns
     * null when bundles is null or the key is not found.
     */
    public List<PaymentBundel.BundelBean> getBundleList(String bundleKey){
        if(bundles == null){
            return null;
        }
        if("SVIP".equals(bundleKey)){
            return bundles.SVIP;
        }
        if("VIP".equals(bundleKey)){
            return bundles.VIP;
        }
        if("SINGLE_FUNC".equals(bundleKey)){
            return flatten(bundles.SINGLE_FUNC);
        }
        if("OTHER_PLATFORM".equals(bundleKey)){
            return flatten(bundles.OTHER_PLATFORM);
        }
        if(bundles.SINGLE_FUNC != null) {
            for (Map<String, List<PaymentBundel.BundelBean>> map : bundles.SINGLE_FUNC) {
                if (map.containsKey(bundleKey)) {
                    return map.get(bundleKey);
                }
            }
        }
        if(bundles.OTHER_PLATFORM != null){
            for(Map<String, List<PaymentBundel.BundelBean>> map : bundles.OTHER_PLATFORM){
                if(map.containsKey(bundleKey)){
                    return map.get(bundleKey);
                }
            }
        }
        return null;
    }

    /**
     * Collects SVIP and VIP when those lists exist, plus every key of every inner map. The names
     * SINGLE_FUNC and OTHER_PLATFORM themselves are not added, although getBundleList accepts
     * them, and a key found in several maps appears once.
     */
    public Set<String> getBundleKeys(){
        Set<String> keys = new HashSet<>();
        if(bundles == null){
            return keys;
        }
        if(bundles.SVIP != null)
            keys.add("SVIP");
        if(bundles.VIP != null)
            keys.add("VIP");
        if(bundles.SINGLE_FUNC != null) {
            for (Map<String, List<PaymentBundel.BundelBean>> map : bundles.SINGLE_FUNC) {
                Set<String> tmpKeys = map.keySet();
                keys.addAll(tmpKeys);
            }
        }
        if(bundles.OTHER_PLATFORM != null){
            for(Map<String, List<PaymentBundel.BundelBean>> map : bundles.OTHER_PLATFORM){
                Set<String> tmpKeys = map.keySet();
                keys.addAll(tmpKeys);
            }
        }

        return keys;
    }

    public Bundles getBundles() {
        return bundles;
    }

    public PaymentBundel.Desc getDesc_new() {
        return desc_new;
    }

    public PaymentBundel.Desc getDesc_old() {
        return desc_old;
    }

    public WeekDay getAutoDeadLineStartWeekDay() {
        return autoDeadLineStartWeekDay;
    }

    public boolean isPay_diff_for_forever() {
        return pay_diff_for_forever;
    }

    public List<WeekDay> getWeekdaysToShowOriginFeeAfterBuy() {
        return weekdaysToShowOriginFeeAfterBuy;
    }

    public void setBundles(Bundles bundles) {
        this.bundles = bundles;
    }

    public void setDesc_new(PaymentBundel.Desc desc_new) {
        this.desc_new = desc_new;
    }

    public void setDesc_old(PaymentBundel.Desc desc_old) {
        this.desc_old = desc_old;
    }

    public void setAutoDeadLineStartWeekDay(WeekDay autoDeadLineStartWeekDay) {
        this.autoDeadLineStartWeekDay = autoDeadLineStartWeekDay;
    }

    public void setPay_diff_for_forever(boolean pay_diff_for_forever) {
        this.pay_diff_for_forever = pay_diff_for_forever;
    }

    public void setWeekdaysToShowOriginFeeAfterBuy(List<WeekDay> weekdaysToShowOriginFeeAfterBuy) {
        this.weekdaysToShowOriginFeeAfterBuy = weekdaysToShowOriginFeeAfterBuy;
    }

    public boolean isForceShowTotalFeeAfterBuy() {
        return forceShowTotalFeeAfterBuy;
    }

    public void setForceShowTotalFeeAfterBuy(boolean forceShowTotalFeeAfterBuy) {
        this.forceShowTotalFeeAfterBuy = forceShowTotalFeeAfterBuy;
    }

    @Keep
    public static class Bundles{
        public List<PaymentBundel.BundelBean> SVIP;
        public List<PaymentBundel.BundelBean> VIP;
        /**
         * Each element maps keys to their lists; the keys of all elements are exposed by
         * getBundleKeys and searched by getBundleList.
         */
        public List<Map<String, List<PaymentBundel.BundelBean>>> SINGLE_FUNC;
        public List<Map<String, List<PaymentBundel.BundelBean>>> OTHER_PLATFORM;
        /**
         * True if any of the four groups is non-null and non-empty. For the map groups only the
         * outer list is checked, so SINGLE_FUNC holding one map with only empty lists still counts
         * as content.
         */
        public boolean hasContent(){
            return (SVIP != null && !SVIP.isEmpty()) || (VIP != null && !VIP.isEmpty()) || (SINGLE_FUNC != null && !SINGLE_FUNC.isEmpty()) || (OTHER_PLATFORM != null && !OTHER_PLATFORM.isEmpty());
        }
    }

}
