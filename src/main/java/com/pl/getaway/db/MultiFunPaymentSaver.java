/*
 * Keeps one user's payment records as a single type that lives in two places: a local table
 * reached through the DAO that AppDataRefresher hands out, and the string key-value store
 * inherited from BaseSaver, written with put and read with getString. Each setter writes both the
 * field and the store. Each getter reads the store and overwrites the field. So records loaded
 * from the table must go through prepareDataToUse before any getter, or the getters return what
 * the store holds rather than what was loaded. The static methods load all rows, keep those of the
 * current user, can drop rows with a non-zero refunding status, and can convert what is left to
 * WePayPaymentSaver objects.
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

/**
 * Cloud class name and the saver name returned by getSaverName are the same text,
 * MULTI_FUN_PAYMENT_SAVER.
 */
@AVClassName("MultiFunPaymentSaver")
@Keep
public class MultiFunPaymentSaver extends BaseSaver<MultiFunPaymentSaver> {
    public static final String DEBUG_USERID = "";
    /**
     * Returned as this saver's name, and also stamped on every converted WePayPaymentSaver as its
     * sourceSaverName.
     */
    public static final String MULTI_FUN_PAYMENT_SAVER = "MultiFunPaymentSaver";
    private static final String APPID = "appid";
    private static final String MCH_ID = "mch_id";
    private static final String BODY = "body";
    public static final String BODY_TYPE = "body_type";
    public static final String OUT_TRADE_NO = "out_trade_no";
    public static final String TOTAL_FEE = "total_fee";
    private static final String SPBILL_CREATE_IP = "spbill_create_ip";
    private static final String PREPAYID = "prepayid";
    private static final String NONCE_STR = "nonce_str";
    private static final String PREPAY_TIMESTAMP = "prepay_timestamp";
    private static final String CASH_FEE = "cash_fee";
    private static final String OPENID = "openid";
    private static final String TRADE_TYPE = "trade_type";
    private static final String BANK_TYPE = "bank_type";
    private static final String TIME_END = "time_end";
    private static final String TRANSACTION_ID = "transaction_id";
    /**
     * Store key read by getUserId, which getAllPayment uses to filter records by owner.
     */
    private static final String USERID = "userId";
    private static final String OBJECTID = "objectid";
    private static final String _ID = "_id";
    /**
     * Store key for the refunding status; the value is kept as text and parsed back into an int by
     * getRefundingStatus.
     */
    private static final String REFUNDING_STATUS = "refundingStatus";

    /**
     * Local table key, written and read through set_id/get_id and through the setId/getId
     * overrides; prepareDataToUse does not copy it into the store.
     */
    private Long _id;

    /// 云端码
    private String objectId;


    ///  user id为本人的记录才显示出来
    private String userId;


    /**
     * These plain fields are what the constructor and the local table fill; each one matches the
     * store key of the same name declared above.
     */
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

    /**
     * Zero means the record survives getAllPaymentAndCheckRefundingStatus; any other value removes
     * it there.
     */
    private int refundingStatus;

    /**
     * Sets the fields only and writes nothing to the store; callers such as
     * getAllAndConvertToWePayments call prepareDataToUse afterwards.
     */
    public MultiFunPaymentSaver(Long id, String objectId, String userId, String appid, String mch_id, String body,
                                String body_type, String out_trade_no, int total_fee, String spbill_create_ip, String prepayid,
                                String nonce_str, String prepay_timestamp, int cash_fee, String openid, String trade_type,
                                String bank_type, String transaction_id, String time_end, int refundingStatus) {
        this._id = id;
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

    public MultiFunPaymentSaver() {
    }

    @Override
    public String getSaverName() {
        return MULTI_FUN_PAYMENT_SAVER;
    }

    @Override
    public MultiFunPaymentSaver createNewInstance() {
        return new MultiFunPaymentSaver();
    }

    /**
     * Pushes every field except _id and objectId through its setter, so the store matches the
     * fields. Without this step a getter on a freshly loaded record would overwrite its field from
     * a store that was never filled.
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
        setRefundingStatus(refundingStatus);
    }

    /**
     * Always answers false.
     */
    @Override
    public boolean deleteAllInCloudIfNotEmpty() {
        return false;
    }

    /**
     * Returns a new empty list on every call, so nothing is handed back from here for upload.
     */
    @Override
    public List<MultiFunPaymentSaver> getAllLocalDataToUpload() {
        return new ArrayList<>();
    }

    /**
     * Deletes this object's row through the DAO.
     */
    @Override
    public void deleteFromLocal() {

        AppDataRefresher.getInstance()
                .getMultiFunPaymentSaverDao()
                .delete(this);

    }

    /**
     * Clears the whole local table for every user, not only for the current one.
     */
    public static void deleteAll() {
        AppDataRefresher.getInstance()
                .getMultiFunPaymentSaverDao()
                .deleteAll();
    }

    /**
     * Same DAO call as deleteAll: it empties the entire local table.
     */
    public static void deleteAllInLocal() {
        AppDataRefresher.getInstance()
                .getMultiFunPaymentSaverDao()
                .deleteAll();
    }

    /**
     * With deleteAllLocalData set, the table is cleared first, even when fetchData is empty. So
     * passing true with an empty list leaves no rows at all.
     */
    @Override
    public <T> void saveDataToLocal(List<T> fetchData, boolean deleteAllLocalData) {
        if (deleteAllLocalData)
            AppDataRefresher.getInstance()
                    .getMultiFunPaymentSaverDao()
                    .deleteAll();

        if (!CollectionUtils.isEmpty(fetchData)) {
            List<MultiFunPaymentSaver> all = new ArrayList<>(fetchData.size());
            for (T data : fetchData) {
                // Each element is cast to this type; any other element type throws
                // ClassCastException before anything is saved.
                all.add((MultiFunPaymentSaver) data);
            }
            // Writes the whole batch in one saveInTx call rather than one call per row.
            AppDataRefresher.getInstance()
                    .getMultiFunPaymentSaverDao()
                    .saveInTx(all);
        }
    }

    /**
     * Insert-or-replace decides by the row key, so a record with an existing _id overwrites that
     * row.
     */
    @Override
    public void saveToLocal() {
        AppDataRefresher.getInstance()
                .getMultiFunPaymentSaverDao()
                .insertOrReplace(this);
    }

    /**
     * Example: with checkRefundingStatus true and the user's rows having statuses 0, 2 and 0, two
     * WePayPaymentSaver objects come back. Each is filled from the fields, synced into its own
     * store, and tagged with this saver's name.
     */
    public static List<WePayPaymentSaver> getAllAndConvertToWePayments(boolean checkRefundingStatus) {

        List<MultiFunPaymentSaver> listAll;
        if (checkRefundingStatus)
            listAll = getAllPaymentAndCheckRefundingStatus();
        else
            listAll = getAllPayment();
        List<WePayPaymentSaver> result = new ArrayList<>(listAll.size());
        for (MultiFunPaymentSaver wps : listAll) {
            // Reads the fields directly, except for the refunding status, which goes through its
            // getter. This is consistent only because getAllPayment has already run
            // prepareDataToUse on each row.
            WePayPaymentSaver wePayPaymentSaver = new WePayPaymentSaver(wps._id, wps.objectId, wps.userId, wps.appid, wps.mch_id, wps.body, wps.body_type,
                    wps.out_trade_no, wps.total_fee, wps.spbill_create_ip, wps.prepayid, wps.nonce_str, wps.prepay_timestamp,
                    wps.cash_fee, wps.openid, wps.trade_type, wps.bank_type, wps.transaction_id, wps.time_end, wps.getRefundingStatus());
            // 把字段的值同步到云端对象的数据中
            wePayPaymentSaver.prepareDataToUse();
            wePayPaymentSaver.sourceSaverName = MULTI_FUN_PAYMENT_SAVER;
            result.add(wePayPaymentSaver);
        }
        return result;
    }

    /**
     * Loads every local row, syncs each into its store, then removes the rows that belong to
     * someone else. Example: with current user u1 and rows whose userId is u1, empty and u2, the
     * u1 row and the empty row are kept and the u2 row is dropped.
     */
    public static List<MultiFunPaymentSaver> getAllPayment() {
        // 读取当前的user id (cache)
        CurrentUser currentUser = CurrentUser.loadCurrentUser();
        if (null == currentUser) {
            // No cached user means an empty list, and the table is not read at all.
            return new ArrayList<MultiFunPaymentSaver>();
        }
        String currentUserObjectId = currentUser.getObjectId();

        // 载入本地缓存的支付记录
        List<MultiFunPaymentSaver> all = AppDataRefresher.getInstance()
                .getMultiFunPaymentSaverDao()
                .loadAll();
        if (!CollectionUtils.isEmpty(all)) {
            Iterator<MultiFunPaymentSaver> iter = all.iterator();
            while (iter.hasNext()) {
                // 读取原始数据到使用变量中
                MultiFunPaymentSaver next = iter.next();
                // Must run before getUserId, because that getter reads the store and not the field
                // that the table filled.
                next.prepareDataToUse();
                // userId为空的记录保留
                if (!TextUtils.isEmpty(next.getUserId())) {
                    // 当前userId不是本人就过滤
                    if (!TextUtils.equals(next.getUserId(), currentUserObjectId)) {
                        // Only rows that carry a different, non-empty userId are removed; the
                        // iterator's remove keeps the loop valid while the list shrinks.
                        iter.remove();
                    }
                }
            }
        }
        return all;
    }

    /**
     * Filters the already user-filtered list in place. Example: statuses 0, 1 and 0 leave two
     * records.
     */
    public static List<MultiFunPaymentSaver> getAllPaymentAndCheckRefundingStatus() {
        List<MultiFunPaymentSaver> all = getAllPayment();
        if (all == null)
            return new ArrayList<>();
        Iterator<MultiFunPaymentSaver> iterator = all.iterator();
        while (iterator.hasNext()) {
            MultiFunPaymentSaver next = iterator.next();
            if (next.getRefundingStatus() != 0) {
                iterator.remove();
            }

        }
        return all;
    }

    /**
     * Starts the inherited cloud-to-local sync on a fresh empty instance and passes resultCallback
     * through to report the outcome.
     */
    public static void refetchAllPayment(RefetchCallback resultCallback){
        new MultiFunPaymentSaver().saveSettingFromCloudToLocal(resultCallback);
    }

    /**
     * Looks the row up by its local key; if no row exists, nothing happens and no error is raised.
     */
    public static void updateRefundingStatusById(long id, int refundingStatus) {
        MultiFunPaymentSaver rawPaySaver = null;

        rawPaySaver = AppDataRefresher.getInstance()
                .getMultiFunPaymentSaverDao()
                .load(id);

        if (rawPaySaver != null) {
            // Fills the store from the loaded fields first, so the loaded fields and the store
            // agree before the status changes and the row is written back.
            rawPaySaver.prepareDataToUse();
            rawPaySaver.setRefundingStatus(refundingStatus);
            // Writes back through insert-or-replace. The row keeps its _id, so the existing row is
            // overwritten.
            rawPaySaver.saveToLocal();
        }
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    /**
     * A non-empty id from the base class wins and is cached into the field. Otherwise the field is
     * returned, which may hold the id loaded from the local table.
     */
    @Override
    public String getObjectId() {
        String otherObjectId = super.getObjectId();
        if (!TextUtils.isEmpty(otherObjectId)) {
            objectId = otherObjectId;
        }
        return objectId;
    }

    /**
     * Sets both the field and the base class, so getObjectId returns the same id either way.
     */
    @Override
    public void setObjectId(String objectId) {
        this.objectId = objectId;
        super.setObjectId(objectId);
    }

    /**
     * Same pattern as all the getters here: read the store, overwrite the field, return it.
     */
    public String getUserId() {
        userId = getString(USERID);
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        put(USERID, userId);
    }

    public String getAppid() {
        appid = getString(APPID);
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
        put(APPID, appid);
    }

    public String getMch_id() {
        mch_id = getString(MCH_ID);
        return mch_id;
    }

    public void setMch_id(String mch_id) {
        this.mch_id = mch_id;
        put(MCH_ID, mch_id);
    }

    public String getBody() {
        body = getString(BODY);
        return body;
    }

    public void setBody(String body) {
        this.body = body;
        put(BODY, body);
    }

    public String getBody_type() {
        body_type = getString(BODY_TYPE);
        return body_type;
    }

    public void setBody_type(String body_type) {
        this.body_type = body_type;
        put(BODY_TYPE, body_type);
    }

    public String getOut_trade_no() {
        out_trade_no = getString(OUT_TRADE_NO);
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
        put(OUT_TRADE_NO, out_trade_no);
    }

    /**
     * Integer.parseInt throws NumberFormatException when the stored text is not a decimal integer.
     */
    public int getTotal_fee() {
        total_fee = Integer.parseInt(getString(TOTAL_FEE));
        return total_fee;
    }

    public void setTotal_fee(int total_fee) {
        this.total_fee = total_fee;
        // The store holds the fee as text, for example 100 becomes "100", which getTotal_fee
        // parses back.
        put(TOTAL_FEE, "" + total_fee);
    }

    public String getSpbill_create_ip() {
        spbill_create_ip = getString(SPBILL_CREATE_IP);
        return spbill_create_ip;
    }

    public void setSpbill_create_ip(String spbill_create_ip) {
        this.spbill_create_ip = spbill_create_ip;
        put(SPBILL_CREATE_IP, spbill_create_ip);
    }

    public String getPrepayid() {
        prepayid = getString(PREPAYID);
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
        put(PREPAYID, prepayid);
    }

    public String getNonce_str() {
        nonce_str = getString(NONCE_STR);
        return nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
        put(NONCE_STR, nonce_str);
    }

    public String getPrepay_timestamp() {
        prepay_timestamp = getString(PREPAY_TIMESTAMP);
        return prepay_timestamp;
    }

    public void setPrepay_timestamp(String prepay_timestamp) {
        this.prepay_timestamp = prepay_timestamp;
        put(PREPAY_TIMESTAMP, prepay_timestamp);
    }

    /**
     * Parsed the same way as the total fee, with the same exception if the stored text is not a
     * number.
     */
    public int getCash_fee() {
        cash_fee = Integer.parseInt(getString(CASH_FEE));
        return cash_fee;
    }

    public void setCash_fee(int cash_fee) {
        this.cash_fee = cash_fee;
        put(CASH_FEE, "" + cash_fee);
    }

    public String getOpenid() {
        openid = getString(OPENID);
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
        put(OPENID, openid);
    }

    public String getTrade_type() {
        trade_type = getString(TRADE_TYPE);
        return trade_type;
    }

    public void setTrade_type(String trade_type) {
        this.trade_type = trade_type;
        put(TRADE_TYPE, trade_type);
    }

    public String getBank_type() {
        bank_type = getString(BANK_TYPE);
        return bank_type;
    }

    public void setBank_type(String bank_type) {
        this.bank_type = bank_type;
        put(BANK_TYPE, bank_type);
    }

    public String getTransaction_id() {
        transaction_id = getString(TRANSACTION_ID);
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
        put(TRANSACTION_ID, transaction_id);
    }

    public String getTime_end() {
        time_end = getString(TIME_END);
        return time_end;
    }

    public void setTime_end(String time_end) {
        this.time_end = time_end;
        put(TIME_END, time_end);
    }

    public int getRefundingStatus() {
        // Parsed with DealPaymentSaver.parseInt rather than Integer.parseInt.
        refundingStatus = DealPaymentSaver.parseInt(getString(REFUNDING_STATUS));
        return refundingStatus;
    }

    public void setRefundingStatus(int refundingStatus) {
        this.refundingStatus = refundingStatus;
        put(REFUNDING_STATUS, refundingStatus + "");
    }


    @Override
    public String toString() {
        return "MultiFunPaymentSaver{" +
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
     * The getId/setId overrides from BaseSaver map onto the local table key _id.
     */
    @Override
    public Long getId() {
        return get_id();
    }

    @Override
    public void setId(Long id) {
        set_id(id);
    }
}
