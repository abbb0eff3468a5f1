/*
 * Represents one payment record that lives both as a local database row, through the DAO from
 * AppDataRefresher, and as a keyed cloud object, through the put and getString calls inherited
 * from BaseSaver. Each payment field has a plain Java copy and a keyed copy. Setters write both
 * copies, getters re-read the keyed copy into the field, and prepareDataToUse pushes all plain
 * copies into the keyed store after a row is loaded. getAllPayment loads rows and filters them to
 * the signed-in user, and getAllAndConvertToWePayments turns those rows into WePayPaymentSaver
 * objects. refetchAllPayment hands cloud refetching to the base class, while saveDataToLocal
 * writes a batch of records into the local table.
 */
package com.pl.getaway.db;

import android.text.TextUtils;

import androidx.annotation.Keep;

import cn.leancloud.annotation.AVClassName;

import app.core.AppDataRefresher;
import app.core.BaseSaver;
import app.core.CollectionUtils;
import g.CurrentUser;
import app.core.RefetchCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Keep
@AVClassName("GooglePayPaymentSaver")
public class GooglePayPaymentSaver extends BaseSaver<GooglePayPaymentSaver> {
    public static final String DEBUG_USERID = "";
    public static final String GOOGLE_PAY_PAYMENT_SAVER = "GooglePayPaymentSaver";

    /**
     * Key names used with put and getString. Each setter writes under one of these keys and the
     * matching getter reads it back, so changing a value stops records stored under the old key
     * from being read.
     */
    private static final String APPID = "appid";

    private static final String BANK_TYPE = "bank_type";
    private static final String BODY = "body";
    public static final String BODY_TYPE = "body_type";
    private static final String CASH_FEE = "cash_fee";
    private static final String MCH_ID = "mch_id";
    private static final String NONCE_STR = "nonce_str";

    private static final String OPENID = "openid";
    public static final String OUT_TRADE_NO = "out_trade_no";

    private static final String PREPAYID = "prepayid";
    private static final String PREPAY_TIMESTAMP = "prepay_timestamp";
    private static final String SPBILL_CREATE_IP = "spbill_create_ip";
    private static final String TIME_END = "time_end";
    public static final String TOTAL_FEE = "total_fee";
    private static final String TRADE_TYPE = "trade_type";
    private static final String TRANSACTION_ID = "transaction_id";

    private static final String USERID = "userId";

    private static final String OBJECTID = "objectid";

    private static final String _ID = "_id";


    /**
     * Local row key. It is held only in this field and never written to the keyed store, unlike
     * the payment fields below.
     */
    private Long _id;
    /**
     * Cloud object id cached locally. getObjectId prefers the base class value whenever that value
     * is non-empty.
     */
    private String objectId;
    private String userId;
    private String appid;                      //应用ID
    private String mch_id;                      //商户号
    private String body;               //商品描述
    private String body_type;
    private String out_trade_no;    //订单号
    /**
     * total_fee and cash_fee are ints here but are stored as decimal strings in the keyed store.
     */
    private int total_fee;                  //标价金额
    private String spbill_create_ip;   //终端IP
    private String prepayid;
    private String nonce_str;               //随机字符串
    private String prepay_timestamp;
    private int cash_fee;                   //现金支付金额
    private String openid;                  //用户标识
    private String trade_type;              //交易类型
    private String bank_type;               //付款银行
    private String transaction_id;
    private String time_end;                //支付完成时间

    public GooglePayPaymentSaver(Long _id, String objectId, String userId,
                                 String appid,
                                 String mch_id,
                                 String body,
                                 String body_type,
                                 String out_trade_no,
                                 int total_fee,
                                 String spbill_create_ip,
                                 String prepayid,
                                 String nonce_str,
                                 String prepay_timestamp,
                                 int cash_fee,
                                 String openid,
                                 String trade_type,
                                 String bank_type,
                                 String transaction_id,
                                 String time_end) {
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
    }

    public GooglePayPaymentSaver() {
    }

    /**
     * Returns the current user's records as WePayPaymentSaver objects in the same order. They are
     * built from the raw fields rather than the getters, so no keyed value is parsed, and the
     * final argument is always 0. With no signed-in user the result is an empty list.
     */
    public static List<WePayPaymentSaver> getAllAndConvertToWePayments(){
        List<GooglePayPaymentSaver> googlePayPaymentSavers = getAllPayment();
        List<WePayPaymentSaver> wePayPaymentSavers = new ArrayList<>(googlePayPaymentSavers.size());
        for (GooglePayPaymentSaver googlePayPaymentSaver :googlePayPaymentSavers) {
            WePayPaymentSaver wePayPaymentSaver = new WePayPaymentSaver(googlePayPaymentSaver._id, googlePayPaymentSaver.objectId, googlePayPaymentSaver.userId,
                    googlePayPaymentSaver.appid,
                    googlePayPaymentSaver.mch_id,
                    googlePayPaymentSaver.body,
                    googlePayPaymentSaver.body_type,
                    googlePayPaymentSaver.out_trade_no,
                    googlePayPaymentSaver.total_fee,
                    googlePayPaymentSaver.spbill_create_ip,
                    googlePayPaymentSaver.prepayid,
                    googlePayPaymentSaver.nonce_str,
                    googlePayPaymentSaver.prepay_timestamp,
                    googlePayPaymentSaver.cash_fee,
                    googlePayPaymentSaver.openid,
                    googlePayPaymentSaver.trade_type,
                    googlePayPaymentSaver.bank_type,
                    googlePayPaymentSaver.transaction_id,
                    googlePayPaymentSaver.time_end,
                    0);
            // Fills the new object's keyed store from its fields, as getAllPayment does for loaded
            // rows.
            wePayPaymentSaver.prepareDataToUse();
            wePayPaymentSavers.add(wePayPaymentSaver);
        }

        return wePayPaymentSavers;
    }

    /**
     * Loads every local row, then keeps only rows whose userId is empty or equals the current
     * user's object id. For example, with current user u1, rows owned by u1 and rows with no owner
     * stay, while rows owned by u2 are removed. Returns a new empty list when no user is signed
     * in.
     */
    public static List<GooglePayPaymentSaver> getAllPayment(){
        CurrentUser user = CurrentUser.loadCurrentUser();
        if (user == null)
            return new ArrayList<>();
        String userId = user.getObjectId();
        List<GooglePayPaymentSaver> results = AppDataRefresher.getInstance().getGooglePayPaymentSaverDao().loadAll();
        if (!CollectionUtils.isEmpty(results)) {
            Iterator<GooglePayPaymentSaver> iterator = results.iterator();
            while (iterator.hasNext()) {
                GooglePayPaymentSaver item = iterator.next();
                // This call must come before getUserId. That getter overwrites the field with the
                // keyed value, so the userId loaded from the row has to be pushed into the keyed
                // store first.
                item.prepareDataToUse();
                if (!TextUtils.isEmpty(item.getUserId())) {
                    if (!TextUtils.equals(item.getUserId(), userId)) {
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // while the list is being walked.
                        iterator.remove();
                    }
                }
            }
        }
        return results;
    }

    /**
     * deleteAll and deleteAllInLocal make the same DAO call, which empties the whole local table
     * for every user.
     */
    public static void deleteAll() {
        AppDataRefresher.getInstance().getGooglePayPaymentSaverDao().deleteAll();
    }

    public static void deleteAllInLocal() {
        AppDataRefresher.getInstance().getGooglePayPaymentSaverDao().deleteAll();
    }

    /**
     * The new instance serves only as the receiver for the base class cloud-to-local refetch, and
     * the callback is passed through unchanged.
     */
    public static void refetchAllPayment(RefetchCallback refetchCallback){
        new GooglePayPaymentSaver().saveSettingFromCloudToLocal(refetchCallback);
    }

    @Override
    public void deleteFromLocal() {
        AppDataRefresher.getInstance().getGooglePayPaymentSaverDao().delete(this);
    }

    /**
     * Returns an empty list, so this saver offers no local records for upload.
     */
    @Override
    public List<GooglePayPaymentSaver> getAllLocalDataToUpload() {
        return new ArrayList<>();
    }

    /**
     * Like every payment getter here, it refreshes its field from the keyed store before
     * returning. A value that was set only in the field, without put, is therefore replaced.
     */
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

    /**
     * Parses the stored decimal string. A value written by setCash_fee(250) as "250" comes back as
     * 250. If the key is missing or holds a non-number, Integer.parseInt throws
     * NumberFormatException.
     */
    public int getCash_fee() {
        String cashFee = getString(CASH_FEE);
        cash_fee = Integer.parseInt(cashFee);
        return cash_fee;
    }

    /**
     * Maps the base class id onto the local row key _id.
     */
    @Override
    public Long getId() {
        return get_id();
    }

    public String getMch_id() {
        mch_id = getString(MCH_ID);
        return mch_id;
    }

    public String getNonce_str() {
        nonce_str = getString(NONCE_STR);
        return nonce_str;
    }

    /**
     * Falls back to the cached field when the base class has no object id, for example on a record
     * built by the constructor from a local row. A non-empty base value replaces the cache.
     */
    @Override
    public String getObjectId() {
        String objectId = super.getObjectId();
        if (!TextUtils.isEmpty(objectId))
            this.objectId = objectId;
        return this.objectId;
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

    public String getSpbill_create_ip() {
        spbill_create_ip = getString(SPBILL_CREATE_IP);
        return spbill_create_ip;
    }

    public String getTime_end() {
        time_end = getString(TIME_END);
        return time_end;
    }

    /**
     * Follows the same parsing rule as getCash_fee, turning the decimal string written by
     * setTotal_fee back into an int.
     */
    public int getTotal_fee() {
        String str = getString(TOTAL_FEE);
        total_fee = Integer.parseInt(str);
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

    /**
     * getAllPayment uses this to filter by owner. It returns the keyed value, not the field, so
     * prepareDataToUse has to run first on loaded rows.
     */
    public String getUserId() {
        userId = getString(USERID);
        return userId;
    }

    public Long get_id() {
        return _id;
    }

    /**
     * Pushes each field except _id and objectId into the keyed store through its setter, so the
     * getters return the loaded values afterwards. Call it after the constructor or after a DAO
     * load and before reading through getters.
     */
    @Override
    public void prepareDataToUse() {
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
    }

    /**
     * When clearTable is true, the table is emptied even if datas holds nothing to save. Every
     * element must be a GooglePayPaymentSaver, or the unchecked cast fails with ClassCastException
     * inside the loop. The collected rows are then written in a single saveInTx call.
     */
    @Override
    public <T> void saveDataToLocal(List<T> datas, boolean clearTable){
        if (clearTable)
            AppDataRefresher.getInstance().getGooglePayPaymentSaverDao().deleteAll();
        if (CollectionUtils.isEmpty(datas))
            return;
        List<GooglePayPaymentSaver> googlePayPaymentSavers = new ArrayList<>(datas.size());
        for (GooglePayPaymentSaver item: (List<GooglePayPaymentSaver>)datas){
            googlePayPaymentSavers.add(item);
        }
        AppDataRefresher.getInstance().getGooglePayPaymentSaverDao().saveInTx(googlePayPaymentSavers);
    }
    /**
     * Inserts this record, or replaces the stored row that has the same key.
     */
    @Override
    public void saveToLocal() {
        AppDataRefresher.getInstance().getGooglePayPaymentSaverDao().insertOrReplace(this);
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

    /**
     * Stores the amount as a decimal string, so 250 becomes "250", which getCash_fee parses back.
     */
    public void setCash_fee(int cash_fee) {
        this.cash_fee = cash_fee;
        put(CASH_FEE, cash_fee+"");
    }

    /**
     * Writes only _id. The row key is never put into the keyed store.
     */
    @Override
    public void setId(Long id) {
        set_id(id);
    }

    public void setMch_id(String mch_id) {
        this.mch_id = mch_id;
        put(MCH_ID, mch_id);
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
        put(NONCE_STR, nonce_str);
    }

    /**
     * Keeps the cached field and the base class object id in step, so getObjectId returns this
     * value either way.
     */
    @Override
    public void setObjectId(String objectId) {
        this.objectId = objectId;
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
        put(TOTAL_FEE, total_fee+"");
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

    public void set_id(Long _id) {
        this._id = _id;
    }

    /**
     * Builds the text from the plain fields, not the keyed store, so it prints values without
     * parsing them.
     */
    @Override
    public String toString() {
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

    /**
     * Supplies the base class with a blank instance of this type.
     */
    @Override
    public GooglePayPaymentSaver createNewInstance() {
        return new GooglePayPaymentSaver();
    }

    @Override
    public boolean deleteAllInCloudIfNotEmpty() {
        return false;
    }

    @Override
    public String getSaverName() {
        return GOOGLE_PAY_PAYMENT_SAVER;
    }
}
