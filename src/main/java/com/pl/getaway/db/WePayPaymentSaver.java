/*
 * Keeps payment records as LeanCloud AVObjects that are also stored in a local database table, and
 * merges them with gift records and GooglePayPaymentSaver records into one list sorted by
 * time_end. Each value is held twice: in a plain field and in the AVObject key-value store.
 * Setters and prepareDataToUse write both copies, while getters reread the store and overwrite the
 * field, so rows loaded from the local table must pass through prepareDataToUse before their
 * getters are used. saveSettingFromCloudToLocal posts the current user's id to the app server,
 * turns the returned JSON array into instances, and replaces the whole local table with them. The
 * static query methods then read that table and filter it by user and by refund status.
 */
package com.pl.getaway.db;

import android.text.TextUtils;

import androidx.annotation.Keep;

import cn.leancloud.AVObject;
import cn.leancloud.annotation.AVClassName;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pl.getaway.component.GetAwayApplication;

import app.core.AppDataRefresher;
import app.core.CollectionUtils;
import app.core.DaoSession;
import app.core.VipManager;
import app.core.HttpClients;
import g.CurrentUser;
import app.core.Observable;
import app.core.RefetchCallback;
import app.core.RxSchedulers;
import app.core.PreferenceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 微信支付数据
 */

@AVClassName("WePayPayment")
@Keep
public class WePayPaymentSaver extends AbsAvObjectSaver{
    /**
     * Keys under which each value is put into and read from the AVObject store; the getters and
     * setters below must use the same constant for a value to round-trip.
     */
    private static final String APPID = "appid";
    private static final String BANK_TYPE = "bank_type";
    private static final String BODY = "body";
    public static final String BODY_TYPE = "body_type";
    private static final String CASH_FEE = "cash_fee";
    public static final String DEBUG_USERID = "";
    private static final String MCH_ID = "mch_id";
    private static final String NONCE_STR = "nonce_str";
    private static final String OBJECTID = "objectid";
    private static final String OPENID = "openid";
    public static final String OUT_TRADE_NO = "out_trade_no";
    private static final String PREPAYID = "prepayid";
    private static final String PREPAY_TIMESTAMP = "prepay_timestamp";
    private static final String REFUNDING_STATUS = "refundingStatus";
    private static final String SPBILL_CREATE_IP = "spbill_create_ip";
    private static final String TIME_END = "time_end";
    public static final String TOTAL_FEE = "total_fee";
    private static final String TRADE_TYPE = "trade_type";
    private static final String TRANSACTION_ID = "transaction_id";
    private static final String USERID = "userId";
    public static final String WE_PAY_PAYMENT_SAVER = "WePayPayment";
    private static final String _ID = "_id";

    private Long _id;//本地数据库id
    /**
     * Every value field from here down is a cached copy of the store entry under the matching key
     * constant, kept so the local DAO and toString have plain values to work with.
     */
    private String objectId;
    private String userId;
    private String appid;
    private String mch_id;
    private String body;
    private String body_type;
    private String out_trade_no;
    private int total_fee;
    private String spbill_create_ip;
    private String prepayid;
    private String nonce_str;
    private String prepay_timestamp;
    private int cash_fee;
    private String openid;
    private String trade_type;
    private String bank_type;
    private String transaction_id;
    private String time_end;
    private int refundingStatus;//退款状态，0 为未退款
    /**
     * Public and mutable; it starts as this class's own saver name.
     */
    public String sourceSaverName = WE_PAY_PAYMENT_SAVER;

    /**
     * Sets only the plain fields, not the AVObject store, so getters called right after this
     * constructor would read empty store entries and overwrite these fields; call prepareDataToUse
     * first.
     */
    public WePayPaymentSaver(Long _id, String objectId, String userId, String appid, String mch_id,
                             String body, String body_type, String out_trade_no, int total_fee, String spbill_create_ip,
                             String prepayid, String nonce_str, String prepay_timestamp, int cash_fee, String openid, String trade_type,
                             String bank_type, String transaction_id, String time_end,int refundingStatus) {
        this._id = _id;
        this.objectId = objectId;
        this.userId = userId;
        this.appid = appid;
        this.mch_id = mch_id;
        this.body = body;
        this.body_type = body_type;
        this.out_trade_no = out_trade_no;
        this.total_fee = total_fee;
        this.spbill_create_ip = spbill_create_ip;
        this.prepayid = prepayid;
        this.nonce_str = nonce_str;
        this.prepay_timestamp = prepay_timestamp;
        this.cash_fee = cash_fee;
        this.openid = openid;
        this.trade_type = trade_type;
        this.bank_type = bank_type;
        this.transaction_id = transaction_id;
        this.time_end = time_end;
        this.refundingStatus = refundingStatus;
    }

    /**
     * Empty instance, used both as a carrier for the cloud fetch and as the target of
     * resetServerData when parsing server rows.
     */
    public WePayPaymentSaver() {
    }

    // 删除本地所有相关数据
    public static void deleteAll(){
        deleteAllInLocal();
    }

    // 删除本地所有相关数据
    public static void deleteAllInLocal(){
        // Clears the local table for every user, not only the one logged in.
        AppDataRefresher.getDaoSession().getWePayPaymentSaverDao()
                .deleteAll();
    }

    @Override
    public void deleteFromLocal(){
        AppDataRefresher.getDaoSession().getWePayPaymentSaverDao().delete(this);
    }

    /**
     * Returns an empty list when nobody is logged in. Otherwise it loads every local row and keeps
     * a row if its userId is empty or equals the current user's objectId; for example, with user
     * u1, rows owned by u1, "" and u2 leave the first two.
     */
    public static List<WePayPaymentSaver> getAllPayment() {
        CurrentUser leanCloudUser = CurrentUser.loadCurrentUser();
        if (leanCloudUser == null){
            return new ArrayList<>();
        }
        String userID = leanCloudUser.getObjectId();
        List<WePayPaymentSaver> paymentList = AppDataRefresher.getDaoSession().getWePayPaymentSaverDao().loadAll();
        if (!CollectionUtils.isEmpty(paymentList)){
            for (Iterator<WePayPaymentSaver> iterator = paymentList.iterator(); iterator.hasNext();) {
                WePayPaymentSaver checkPayment = iterator.next();
                // Must run before getUserId: that getter reads the store, which is still empty for
                // a row freshly loaded from the DAO, and would otherwise replace the loaded userId
                // with the store's value.
                checkPayment.prepareDataToUse();
                if (!TextUtils.isEmpty(checkPayment.getUserId())){
                    if (!TextUtils.equals(checkPayment.getUserId(), userID)){
                        iterator.remove();
                    }
                }
            }
        }

        return paymentList;
    }

    public static List<WePayPaymentSaver> getAllPaymentAndCheckRefundingStatus() {
        // Builds on getAllPayment, so the user filter is applied first and the refund filter
        // second.
        List<WePayPaymentSaver> paymentList = getAllPayment();
        if (paymentList == null){
            return new ArrayList<>();
        }
        for (Iterator<WePayPaymentSaver> iterator = paymentList.iterator(); iterator.hasNext();) {
            WePayPaymentSaver checkPayment = iterator.next();
            // Any refunding status other than 0 drops the record, so a list of statuses 0, 1 and 2
            // keeps only the first.
            if (checkPayment.getRefundingStatus() != 0){
                iterator.remove();
            }
        }
        return paymentList;
    }

    /**
     * 获取所有的支付记录、赠送记录和 Google Play 支付记录，按 time_end 排序
     */
    public static List<WePayPaymentSaver> getAllPaymentWithPresents(boolean checkRefundingStatus) {
        List<WePayPaymentSaver> weChatPayments;
        if (checkRefundingStatus) {
            weChatPayments = getAllPaymentAndCheckRefundingStatus();
        } else {
            weChatPayments = getAllPayment();
        }
        // Gift records and GooglePayPaymentSaver records are appended without the user or refund
        // filters used on the local rows.
        List<WePayPaymentSaver> presentPayments = PresentsSaver.getAllAndConvertToWePayments();
        if (weChatPayments == null) {
            weChatPayments = new ArrayList<>(presentPayments.size());
        }
        weChatPayments.addAll(presentPayments);

        List<WePayPaymentSaver> googlePayments = GooglePayPaymentSaver.getAllAndConvertToWePayments();
        weChatPayments.addAll(googlePayments);
        // Records with a null time_end sort first; all others compare as plain strings, which
        // matches time order only when the strings share one fixed-width digit format, e.g. "0930"
        // sorts before "1015".
        Collections.sort(weChatPayments, new Comparator<WePayPaymentSaver>() {
            @Override
            public int compare(WePayPaymentSaver o1, WePayPaymentSaver o2) {
                String t1 = o1.getTime_end();
                String t2 = o2.getTime_end();
                if (t1 == null) {
                    return t2 == null ? 0 : -1;
                }
                if (t2 == null) {
                    return 1;
                }
                return t1.compareTo(t2);
            }
        });
        return weChatPayments;
    }

    // 是否存在未退款的 yearly_200 支付记录
    public static boolean had200YearPayment() {
        // Refunded records are excluded before the body_type check, so a yearly_200 payment whose
        // refundingStatus is non-zero does not count.
        List<WePayPaymentSaver> all = getAllPaymentAndCheckRefundingStatus();
        for (WePayPaymentSaver payment : all) {
            if (payment.is200YearPayment()) {
                return true;
            }
        }
        return false;
    }

    // 是否存在支付记录
    public static boolean hadPayment() {
        // Counts every local row, whatever its user or refund status, so it can be true while
        // getAllPayment returns an empty list for the current user.
        long count = AppDataRefresher.getDaoSession().getWePayPaymentSaverDao().count();
        return count > 0;
    }

    // 从云端重新拉取所有支付记录
    public static void refetchAllPayment(RefetchCallback callback) {
        // The throwaway instance is needed only because the fetch is an instance method; its own
        // values are never used.
        WePayPaymentSaver wePayPaymentSaver = new WePayPaymentSaver();
        wePayPaymentSaver.saveSettingFromCloudToLocal(callback);
    }

    // 没有需要上传的本地数据
    @Override
    public List<WePayPaymentSaver> getAllLocalDataToUpload() {
        // Payment rows come only from the server, so the upload step always gets an empty list.
        return new ArrayList<>();
    }

    @Override
    public boolean deleteAllInCloudIfNotEmpty() {
        // Returning false leaves the cloud copies untouched.
        return false;
    }

    public String getAppid() {
        appid = getString(APPID);
        return appid;
    }

    public String getBank_type() {
        bank_type = getString(BANK_TYPE);
        return bank_type;
    }

    public String getBody() {
        body = getString(BODY);
        return body;
    }

    public String getBody_type() {
        body_type = getString(BODY_TYPE);
        return body_type;
    }

    public int getCash_fee() {
        // The stored value must be a decimal integer string; a null or non-numeric entry makes
        // Integer.parseInt throw NumberFormatException.
        cash_fee = Integer.parseInt(getString(CASH_FEE));
        return cash_fee;
    }

    @Override
    public Long getId() {
        return get_id();
    }

    public Long get_id() {
        return _id;
    }

    public String getMch_id() {
        mch_id = getString(MCH_ID);
        return mch_id;
    }

    public String getNonce_str() {
        nonce_str = getString(NONCE_STR);
        return nonce_str;
    }

    @Override
    public String getObjectId() {
        // The AVObject's id wins when it is non-empty; otherwise the cached field is returned,
        // which is the only source for rows loaded from the local table.
        String superObjectId = super.getObjectId();
        if (!TextUtils.isEmpty(superObjectId)) {
            objectId = superObjectId;
        }
        return objectId;
    }

    public String getOpenid() {
        openid = getString(OPENID);
        return openid;
    }

    public String getOut_trade_no() {
        out_trade_no = getString(OUT_TRADE_NO);
        return out_trade_no;
    }

    public String getPrepay_timestamp() {
        prepay_timestamp = getString(PREPAY_TIMESTAMP);
        return prepay_timestamp;
    }

    public String getPrepayid() {
        prepayid = getString(PREPAYID);
        return prepayid;
    }

    public int getRefundingStatus() {
        // Unlike the fee getters, this goes through DealPaymentSaver.parseInt rather than
        // Integer.parseInt.
        refundingStatus = DealPaymentSaver.parseInt(getString(REFUNDING_STATUS));
        return refundingStatus;
    }

    public String getSpbill_create_ip() {
        spbill_create_ip = getString(SPBILL_CREATE_IP);
        return spbill_create_ip;
    }

    public String getTime_end() {
        time_end = getString(TIME_END);
        return time_end;
    }

    public int getTotal_fee() {
        // Same rule as getCash_fee: the stored text must parse as an int, or NumberFormatException
        // is thrown.
        total_fee = Integer.parseInt(getString(TOTAL_FEE));
        return total_fee;
    }

    public String getTrade_type() {
        trade_type = getString(TRADE_TYPE);
        return trade_type;
    }

    public String getTransaction_id() {
        transaction_id = getString(TRANSACTION_ID);
        return transaction_id;
    }

    public String getUserId() {
        userId = getString(USERID);
        return userId;
    }

    public boolean is200YearPayment() {
        // The literal comparison is exact, so case or spacing differences in body_type make this
        // false.
        if ("yearly_200".equals(getBody_type())) {
            return true;
        }
        return false;
    }

    @Override
    public void prepareDataToUse() {
        // Copies every cached field into the AVObject store so that the store-reading getters
        // return what the DAO loaded. objectId and _id are not copied because their accessors read
        // the fields directly.
        setAppid(appid);
        setBank_type(bank_type);
        setBody(body);
        setBody_type(body_type);
        setCash_fee(cash_fee);
        setMch_id(mch_id);
        setNonce_str(nonce_str);
        setOpenid(openid);
        setOut_trade_no(out_trade_no);
        setPrepay_timestamp(prepay_timestamp);
        setPrepayid(prepayid);
        setSpbill_create_ip(spbill_create_ip);
        setTotal_fee(total_fee);
        setTrade_type(trade_type);
        setTransaction_id(transaction_id);
        setUserId(userId);
        setTime_end(time_end);
        setRefundingStatus(refundingStatus);
    }

    @Override
    public <T> void saveDataToLocal(List<T> paymentSavers, final boolean deleteLocalData) {
        final List<WePayPaymentSaver> saveLocalList = new ArrayList<>();
        if (! CollectionUtils.isEmpty(paymentSavers)){
            // Unchecked cast: every element must be a WePayPaymentSaver, or the loop throws
            // ClassCastException on the first other element.
            List<WePayPaymentSaver> paymentList = (List<WePayPaymentSaver>)paymentSavers;
            for (WePayPaymentSaver saver:
                    paymentList) {
                saveLocalList.add(saver);
            }
        }


        final DaoSession daoSession = AppDataRefresher.getDaoSession();
        final WePayPaymentSaverDao paymentDao = daoSession.getWePayPaymentSaverDao();
        // The delete and the save share one transaction, so they are committed together.
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                if (deleteLocalData) {
                    paymentDao.deleteAll();
                }
                if (!saveLocalList.isEmpty()) {
                    // Rows are written exactly as given, so callers replacing the table must pass
                    // the full set, as saveSettingFromCloudToLocal does with deleteLocalData true.
                    paymentDao.saveInTx(saveLocalList);
                }
            }
        });
    }

    @Override
    public void saveSettingFromCloudToLocal(final RefetchCallback callback) {
        final CurrentUser currentUser = CurrentUser.loadCurrentUser();
        // With no user, the error is reported synchronously on the calling thread and no request
        // is made.
        if (currentUser == null) {
            callback.onError(new Exception(GetAwayApplication.getInstance().getString(com.pl.getaway.getaway.R.string.we_pay_payment_saver_user_is_null)));
            return;
        }
        Observable.fromCallable(() -> {
            OkHttpClient httpClient = HttpClients.getClient();
            // The form sends the user's objectId, the saver name and the app type; addEncoded
            // passes these values without URL-encoding them.
            FormBody.Builder builder = new FormBody.Builder()
                    .addEncoded("userId", currentUser.getObjectId())
                    .addEncoded("saverName", "WePayPayment")
                    .addEncoded("app_type", VipManager.getAppType());
            Call call = httpClient.newCall(new Request.Builder().url(GetAwayApplication.getInstance().getString(com.pl.getaway.getaway.R.string.app_server_url) + "member_payment.php").post(builder.build()).build());
            try (Response response = call.execute()) {
                String body;
                if (response.isSuccessful() && response.body() != null) {
                    body = response.body().string();
                    // 只保留响应中的 JSON 数组部分
                    Matcher matcher = Pattern.compile("\\[.*\\]").matcher(body);
                    if (matcher.find()) {
                        body = body.substring(matcher.start(), matcher.end());
                    }
                    return body;
                }
                // Any non-2xx status or missing body becomes an IOException that names the status
                // code, for example member_payment_http_500. The catch then rethrows it unchecked
                // so that the stream reports it to the error callback.
                throw new IOException("member_payment_http_" + response.code());
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }).map(s -> {
            // Array elements that are not JSON objects are skipped silently. Each object's keys
            // are copied as they are into the store through resetServerData, so server field names
            // must match the key constants above.
            Object result = JSON.parseArray(s);
            if (result instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) result;
                List<AVObject> avObjects = new LinkedList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    Object o = jsonArray.get(i);
                    if (o instanceof JSONObject) {
                        HashMap<String, Object> map = new HashMap<>();
                        JSONObject jsonObject = (JSONObject) o;
                        Set<String> keys = jsonObject.keySet();
                        for (String key : keys) {
                            map.put(key, jsonObject.get(key));
                        }
                        WePayPaymentSaver avObject = new WePayPaymentSaver();
                        avObject.resetServerData(map);
                        avObjects.add(avObject);
                    }
                }
                return avObjects;
            }
            return Collections.<AVObject>emptyList();
        }).map(avObjects -> {
            long newestPayTime = 0;
            for (AVObject object :
                    avObjects) {
                if (object instanceof WePayPaymentSaver) {
                    WePayPaymentSaver wePayPaymentSaver = (WePayPaymentSaver) object;
                    String bodyType = wePayPaymentSaver.getBody_type();
                    // Records with a null body_type, or one containing "dayly", are left out of
                    // the newest-purchase time but are still saved locally below.
                    if (bodyType == null || bodyType.contains("dayly")) {
                        continue;
                    }
                    try {
                        // prepay_timestamp is read as seconds and scaled to milliseconds, e.g.
                        // "1000" gives 1000000. Unparsable or null values are skipped, and if no
                        // record qualifies the result stays 0.
                        newestPayTime = Math.max(newestPayTime, Long.parseLong(wePayPaymentSaver.getPrepay_timestamp()) * 1000);
                    } catch (NumberFormatException e) {
                    }
                }
            }
            // 请求期间切换了账号则不保存
            CurrentUser accountUser = CurrentUser.loadCurrentUser();
            // Compares the user captured before the request with the user logged in now; a logout
            // or account switch aborts the save, so one user's records never overwrite another's.
            if (accountUser == null || !TextUtils.equals(currentUser.getObjectId(), accountUser.getObjectId())) {
                throw new IOException("member_payment_account_changed");
            }
            // deleteLocalData is true, so the local table is replaced outright and rows missing
            // from the server response are dropped.
            saveDataToLocal(avObjects, true);
            // Written even when newestPayTime is 0, which then overwrites any earlier value with
            // 0.
            PreferenceUtil.putLong("main_tag_last_buy_monthly_member_millis", newestPayTime);
            return true;
        })
                .subscribeOn(RxSchedulers.getIoScheduler())
                .subscribe(RxSchedulers.createObserver(aBoolean -> callback.onSuccess(),
                        throwable -> callback.onError(new Exception(throwable.getMessage())))
                );
    }

    @Override
    public void saveToLocal() {
        // Matches on _id: a null _id inserts a new row, while an existing _id replaces that row.
        AppDataRefresher.getDaoSession().getWePayPaymentSaverDao().insertOrReplace(this);
    }

    public void setAppid(String appid) {
        this.appid = appid;
        put(APPID, appid);
    }

    public void setBank_type(String bank_type) {
        this.bank_type = bank_type;
        put(BANK_TYPE, bank_type);
    }

    public void setBody(String body) {
        this.body = body;
        put(BODY, body);
    }

    public void setBody_type(String body_type) {
        this.body_type = body_type;
        put(BODY_TYPE, body_type);
    }

    public void setCash_fee(int cash_fee) {
        this.cash_fee = cash_fee;
        // Numbers are stored as strings, which is why the int getters parse them back.
        put(CASH_FEE, cash_fee + "");
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    @Override
    public void setId(Long id) {
        // Updates only the local-table key; the AVObject's objectId is untouched.
        this.set_id(id);
    }

    public void setMch_id(String mch_id) {
        this.mch_id = mch_id;
        put(MCH_ID, mch_id);
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
        put(NONCE_STR, nonce_str);
    }

    @Override
    public void setObjectId(String objectId) {
        this.objectId = objectId;
        // Keeps the cached field in step so that getObjectId still has a value when the AVObject
        // copy is empty.
        super.setObjectId(objectId);
    }

    public void setOpenid(String openid) {
        this.openid = openid;
        put(OPENID, openid);
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
        put(OUT_TRADE_NO, out_trade_no);
    }

    public void setPrepay_timestamp(String prepay_timestamp) {
        this.prepay_timestamp = prepay_timestamp;
        put(PREPAY_TIMESTAMP, prepay_timestamp);
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
        put(PREPAYID, prepayid);
    }

    public void setRefundingStatus(int refundingStatus) {
        this.refundingStatus = refundingStatus;
        // Written as a decimal string, e.g. 1 becomes "1", which getRefundingStatus parses back.
        put(REFUNDING_STATUS, refundingStatus + "");
    }

    public void setSpbill_create_ip(String spbill_create_ip) {
        this.spbill_create_ip = spbill_create_ip;
        put(SPBILL_CREATE_IP, spbill_create_ip);
    }

    public void setTime_end(String time_end) {
        this.time_end = time_end;
        put(TIME_END, time_end);
    }

    public void setTotal_fee(int total_fee) {
        this.total_fee = total_fee;
        put(TOTAL_FEE, total_fee + "");
    }

    public void setTrade_type(String trade_type) {
        this.trade_type = trade_type;
        put(TRADE_TYPE, trade_type);
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
        put(TRANSACTION_ID, transaction_id);
    }

    public void setUserId(String userId) {
        this.userId = userId;
        put(USERID, userId);
    }

    @Override
    public String toString() {
        // Prints the cached fields, which can differ from the store until a getter or
        // prepareDataToUse brings them back in step.
        return "WePayPaymentSaver{" +
                "_id=" + _id +
                ", objectId='" + objectId + '\'' +
                ", userId='" + userId + '\'' +
                ", appid='" + appid + '\'' +
                ", mch_id='" + mch_id + '\'' +
                ", body='" + body + '\'' +
                ", body_type='" + body_type + '\'' +
                ", out_trade_no='" + out_trade_no + '\'' +
                ", total_fee=" + total_fee +
                ", spbill_create_ip='" + spbill_create_ip + '\'' +
                ", prepayid='" + prepayid + '\'' +
                ", nonce_str='" + nonce_str + '\'' +
                ", prepay_timestamp='" + prepay_timestamp + '\'' +
                ", cash_fee=" + cash_fee +
                ", openid='" + openid + '\'' +
                ", trade_type='" + trade_type + '\'' +
                ", bank_type='" + bank_type + '\'' +
                ", transaction_id='" + transaction_id + '\'' +
                ", time_end='" + time_end + '\'' +
                '}';
    }

    public void updateRefundingStatus(int refundingStatus) {
        // The setter runs first so the new status is in both the field and the store before
        // saveToLocal writes the row by _id.
        setRefundingStatus(refundingStatus);
        saveToLocal();
    }
}
