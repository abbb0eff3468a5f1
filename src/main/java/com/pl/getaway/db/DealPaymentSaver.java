/*
 * Keeps a user's deal payment records: it downloads them from the app server, stores them in a
 * local table through the app's DAO, and reads them back as reactive streams. Each record holds
 * its values twice, once in plain fields and once in the inherited key-value store. Setters write
 * both copies, while getters re-read the store and overwrite the field; numbers and flags are
 * stored as decimal strings. When asked to refetch, getDeals first calls
 * saveSettingFromCloudToLocal, and only that call's success callback triggers the local read, so
 * fresh rows replace the table before they are read. Loaded rows pass through prepareDataToUse,
 * which copies the field values into the store before any getter is used.
 */
package com.pl.getaway.db;

import android.text.TextUtils;

import androidx.annotation.Keep;

import cn.leancloud.AVException;
import cn.leancloud.annotation.AVClassName;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.deal.DealDesc;
import com.pl.getaway.getaway.R;

import app.core.ChecksumUtil;
import app.core.HttpClients;
import app.core.TimeUtil;
import app.core.VipManager;
import app.core.AppDataRefresher;
import app.core.CollectionUtils;
import app.core.RxSchedulers;
import g.CurrentUser;
import app.core.PreferenceUtil;
import app.core.RefetchCallback;
import app.core.Supplier;

import app.core.ErrorAwareObserver;
import java.util.Objects;
import app.core.Observable;
import app.core.EmitterSource;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@AVClassName(DealPaymentSaver.DEAL_PAYMENT_SAVER)
@Keep
public class DealPaymentSaver extends AbsAvObjectSaver {
    public static final String DEAL_PAYMENT_SAVER = "DealPaymentSaver";
    public static final String DEBUG_USERID = "";
    /**
     * Codes for refundingStatus; setRefundingStatus stores them as decimal strings, so
     * STATUS_REFUND_FAILED is kept as "3".
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_REFUNDING = 1;
    public static final int STATUS_REFUNDED = 2;
    public static final int STATUS_REFUND_FAILED = 3;
    /**
     * Keys under which each field is kept in the store through put and getString; USER_ID and
     * USERID are the same string, so setUserId and getUserId use one key.
     */
    private final static String PREPAYID = "prepayid";
    private final static String CASH_FEE = "cash_fee";
    private final static String OPENID = "openid";
    private final static String NONCE_STR = "nonce_str";
    private final static String MCH_ID = "mch_id";
    private final static String TOTAL_FEE = "total_fee";
    private final static String OUT_TRADE_NO = "out_trade_no";
    private final static String BODY = "body";
    private final static String BODY_TYPE = "body_type";
    private final static String APPID = "appid";
    private final static String TRADE_TYPE = "trade_type";
    private final static String PREPAY_TIMESTAMP = "prepay_timestamp";
    private final static String SPBILL_CREATE_IP = "spbill_create_ip";
    private final static String BANK_TYPE = "bank_type";
    private final static String USER_ID = "userId";
    private final static String TRANSACTION_ID = "transaction_id";
    private final static String OBJECTID = "objectid";
    private final static String USERID = "userId";
    private final static String _ID = "_id";
    private final static String TIME_END = "time_end";
    private final static String COMPLETE_DATE = "deal_config_complete_date";
    private final static String ALREADY_COMPLETE = "already_complete";
    private final static String ALREADY_BREAK_DEAL = "already_break_deal";
    private final static String BREAK_DEAL_DATE = "break_deal_date";
    private final static String REFUNDING_STATUS = "refundingStatus";
    private final static String DEAL_FREE_REFUND_DAYS = "deal_free_refund_days";
    private final static String DEAL_CONFIG_FEE = "deal_config_fee";
    private final static String EFFECT_DAYS = "effect_days";
    private final static String DEAL_DESC_JSON = "dealDescJson";
    /**
     * Local table primary key; it is never put into the store, so only getId, setId and the DAO
     * use it.
     */
    private Long _id;
    /**
     * Cached copies of the store values; each getter overwrites its field with the store value,
     * and the setters and prepareDataToUse push field values back into the store.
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
    private String complete_date;
    private boolean already_complete;
    private boolean already_break_deal;
    private String break_deal_date;
    private int refundingStatus;//退订状态
    private int deal_free_refund_days;// 无条件撤销时间天数
    private int deal_config_fee;// 当前有效的配置费用
    private int effect_days; // 当前有效的配置时间天数
    private String dealDescJson;

    /**
     * Empty record, used for rows built from server JSON and as the receiver for instance save
     * methods in getDeals.
     */
    public DealPaymentSaver() {
    }

    /**
     * Sets only the cached fields and never calls put, so the store stays empty until
     * prepareDataToUse copies them over; getters called before that read the store, not these
     * fields.
     */
    public DealPaymentSaver(Long id, String objectId, String userId, String appid, String mch_id, String body, String body_type, String out_trade_no, int total_fee, String spbill_create_ip, String prepayid, String nonce_str, String prepay_timestamp, int cash_fee, String openid, String trade_type, String bank_type, String transaction_id, String time_end, String complete_date, boolean already_complete, boolean already_break_deal, String break_deal_date, int refundingStatus, int deal_free_refund_days, int deal_config_fee, int effect_days, String dealDescJson) {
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
        this.complete_date = complete_date;
        this.already_complete = already_complete;
        this.already_break_deal = already_break_deal;
        this.break_deal_date = break_deal_date;
        this.refundingStatus = refundingStatus;
        this.deal_free_refund_days = deal_free_refund_days;
        this.deal_config_fee = deal_config_fee;
        this.effect_days = effect_days;
        this.dealDescJson = dealDescJson;
    }

    /**
     * Same as getDeals(refetch, true), so the stream is composed with the app's standard
     * schedulers.
     */
    public static Observable<List<DealPaymentSaver>> getDeals(boolean refetch) {
        return getDeals(refetch, true);
    }

    /**
     * 所有的交易记录
     */
    public static Observable<List<DealPaymentSaver>> getDeals(boolean refetch, boolean rxSchedule) {
        // The work runs per subscription: each one reloads the current user and, when refetch is
        // set, contacts the server again.
        Observable<List<DealPaymentSaver>> observable = Observable.create(new EmitterSource<List<DealPaymentSaver>>() {
            @Override
            public void subscribe(ErrorAwareObserver<List<DealPaymentSaver>> e) throws Exception {
                // Without a signed-in user, an empty list is emitted and the emitter is left
                // without onComplete; hasBreakDealIn10Min waits only for this first item.
                CurrentUser user = CurrentUser.loadCurrentUser();
                if (user == null) {
                    e.onNext(Collections.emptyList());
                    return;
                }
                // Reads the whole local table, then syncs each row's store from its fields so
                // getters return the loaded values; the loop is skipped when loadAll returns
                // nothing.
                Runnable asyncProccess = new Runnable() {
                    @Override
                    public void run() {
                        List<DealPaymentSaver> data = AppDataRefresher.getInstance().getDealPaymentSaverDao().loadAll();
                        if (!CollectionUtils.isEmpty(data)) {
                            for (DealPaymentSaver datum : data) {
                                // Runs before prepareDataToUse, whose setters then write every
                                // field into the store.
                                datum.setTotallyOverWriteAndPrepareToUseForJson();
                                datum.prepareDataToUse();
                            }
                        }
                        e.onNext(data);
                        e.onComplete();
                    }
                };
                // The local read waits for the download callback, so refreshed rows have already
                // replaced the table; a download failure goes straight to onError and no local
                // rows are emitted.
                if (refetch) {
                    new DealPaymentSaver().saveSettingFromCloudToLocal(new RefetchCallback() {
                        @Override
                        public void onSuccess() {
                            asyncProccess.run();
                        }

                        @Override
                        public void onError(Exception exceptionToCheck) {
                            e.onError(exceptionToCheck);
                        }
                    });
                } else {
                    asyncProccess.run();
                }
            }
        });
        // hasBreakDealIn10Min passes false here and blocks on the first item.
        if (rxSchedule) {
            return observable.compose(RxSchedulers.applySchedulers());
        }
        return observable;
    }

    /**
     * Empties the local table; saveDataToLocal calls it before writing when asked to replace.
     */
    public static void deleteAll() {
        AppDataRefresher.getInstance().getDealPaymentSaverDao().deleteAll();
    }

    /**
     * True when any local row has body type "make_deal"; it queries the table directly, without
     * the user check or refetch that getDeals does.
     */
    public static boolean hadMakeDealBefore() {
        List<DealPaymentSaver> dealPaymentSavers = AppDataRefresher
                .getInstance()
                .getDealPaymentSaverDao()
                .queryBuilder()
                .where(DealPaymentSaverDao.Properties.Body_type.eq("make_deal"))
                .list();
        return !CollectionUtils.isEmpty(dealPaymentSavers);
    }

    /**
     * Scans local rows only, with no refetch, for a "deal_break_direct" payment whose real pay
     * time lies within 10 minutes of now. Example: with now at 1 000 000 000 ms and a pay time of
     * 999 500 000 ms, the gap is 500 000 ms, below 600 000, so it returns true.
     */
    public static boolean hasBreakDealIn10Min() {
        long currentTimeMillis = TimeUtil.now();
        List<DealPaymentSaver> data = DealPaymentSaver.getDeals(false, false).blockingFirst();
        if (data == null)
            return false;
        for (DealPaymentSaver dealPaymentSaver : data) {
            if (TextUtils.equals("deal_break_direct", dealPaymentSaver.getBody_type())) {
                // Math.abs counts pay times up to 10 minutes after now as well as before. A row
                // with a non-numeric prepay_timestamp or an unparsable time_end throws out of this
                // method.
                if (Math.abs(currentTimeMillis - dealPaymentSaver.getRealPayTimeStamp()) < 10 * 60 * 1000) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Treats null or "" as 0; any other non-numeric text throws NumberFormatException, which most
     * getters let propagate, and only getDeal_free_refund_days and getEffect_days catch it.
     */
    public static int parseInt(String str) {
        if (TextUtils.isEmpty(str))
            return 0;
        return Integer.parseInt(str);
    }

    /**
     * Nothing is uploaded: this list is always empty and deleteAllInCloudIfNotEmpty returns false,
     * so records only flow from the server into the local table.
     */
    @Override
    public List<DealPaymentSaver> getAllLocalDataToUpload() {
        return new ArrayList<>();
    }

    @Override
    public boolean deleteAllInCloudIfNotEmpty() {
        return false;
    }

    /**
     * Writes every cached field into the store through its setter, so that after the fields were
     * set directly, as by the long constructor, the getters see the same values. Ints become
     * decimal strings here and booleans become "1" or "0".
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
        setComplete_date(complete_date);
        setAlready_complete(already_complete);
        setAlready_break_deal(already_break_deal);
        setBreak_deal_date(break_deal_date);
        setRefundingStatus(refundingStatus);
        setDeal_free_refund_days(deal_free_refund_days);
        setDeal_config_fee(deal_config_fee);
        setEffect_days(effect_days);
        setDealDescJson(dealDescJson);
    }

    /**
     * With validataLocal true the table is wiped first, even when data is empty, so an empty
     * download leaves no local rows. Each element is cast to DealPaymentSaver, so another type
     * fails with ClassCastException before any row is inserted; the rows are written in one
     * transaction through saveInTx.
     */
    @Override
    public <T> void saveDataToLocal(List<T> data, boolean validataLocal) {
        if (validataLocal) {
            deleteAll();
        }
        if (CollectionUtils.isEmpty(data))
            return;
        List<DealPaymentSaver> saverLocals = new ArrayList<>(data.size());
        for (T datum : data) {
            DealPaymentSaver temp = (DealPaymentSaver) datum;
            saverLocals.add(temp);
        }
        AppDataRefresher.getInstance().getDealPaymentSaverDao().saveInTx(saverLocals);
    }

    /**
     * Maps the saver base's generic id onto the local _id key.
     */
    @Override
    public Long getId() {
        return get_id();
    }

    @Override
    public void setId(Long id) {
        set_id(id);
    }

    /**
     * Inserts the row, or overwrites an existing one with the same _id.
     */
    @Override
    public void saveToLocal() {
        AppDataRefresher.getInstance().getDealPaymentSaverDao().insertOrReplace(this);
    }

    @Override
    public void deleteFromLocal() {
        AppDataRefresher.getInstance().getDealPaymentSaverDao().delete(this);
    }

    /**
     * Booleans are stored as "1" or "0"; intToBoolean treats only 1 as true, so 2 or -1 read back
     * as false.
     */
    private int booleanToInt(boolean b) {
        return b ? 1 : 0;
    }

    private boolean intToBoolean(int i) {
        return i == 1;
    }

    /**
     * Downloads the current user's payment records from the app server, replaces the local table
     * with them, then reports through customCallback. The network call and parsing run inside an
     * Observable on the standard schedulers, and onSuccess fires only after the rows are saved.
     * Without a signed-in user it fails at once with a localized message and makes no request.
     */
    @Override
    public void saveSettingFromCloudToLocal(final RefetchCallback customCallback) {

        final CurrentUser user = CurrentUser.loadCurrentUser();
        if (user == null) {
            customCallback.onError(new Exception(GetAwayApplication.getInstance().getString(R.string.deal_payment_saver_user_empty)));
            return;
        }
        String userId = user.getObjectId();
        final String finalUserId = userId;
        final DealPaymentSaver saver = this;
        Observable.fromCallable(new Supplier<String>() {
            @Override
            public String call() {
                OkHttpClient httpClient = HttpClients.getClient();
                FormBody.Builder builder = new FormBody.Builder()
                        .addEncoded("userId", finalUserId);
                // The checksum covers the user id followed by the literal suffix, so changing
                // either changes the value sent.
                builder.addEncoded("checksum", ChecksumUtil.checksum(finalUserId + "CHECKSUM_SALT"));
                builder.addEncoded("app_type", VipManager.getAppType());
                Request r = new Request.Builder().url(GetAwayApplication.getInstance().getString(R.string.app_server_url) + "deal_payment_new.php")
                        .post(builder.build())
                        .build();
                Call call = httpClient.newCall(r);
                String execute = "";
                // try-with-resources closes the response on every path, including the throws
                // below.
                try (Response response = call.execute()) {
                    // Only HTTP 200 and 401 are read further; a 401 body is parsed just to detect
                    // code 209, and otherwise the request fails.
                    if (response.code() != 200 && response.code() != 401)
                        throw new IllegalStateException("response code != 200, code=" + response.code());
                    if (response.code() == 200 || response.code() == 401) {
                        String s = response.body().string();
                        org.json.JSONObject jsonObject = new org.json.JSONObject(s);
                        int code = jsonObject.optInt("code", -1);
                        // Code 209 raises an AVException carrying that code; like every error here
                        // it reaches the outer catch and is wrapped in a RuntimeException, so
                        // callers receive it as the cause.
                        if (code == 209) {
                            throw new AVException(code, "Deposit payment history session expired");
                        } else if (response.code() != 200) {
                            throw new IllegalStateException("response code != 200, code=" + response.code());
                        }

                        // Application codes other than 0 and 1 are reported and yield the empty
                        // string instead of failing.
                        if (code != 0 && code != 1) {
                            GetAwayApplication.getInstance().reportException(new RuntimeException("deal_payment_new error ,code != 0,result=" + s
                                    + ",user=" + finalUserId));
                            return execute;
                        }

                        // The record list is taken from msg, where the greedy pattern runs from a
                        // '[' to the last ']' on that line. Example: msg "ok [{...},{...}] end"
                        // yields "[{...},{...}]"; with no brackets the whole msg is used.
                        String string = jsonObject.getString("msg");
                        Pattern p = Pattern.compile("\\[.*\\]");//正则匹配规则
                        Matcher m = p.matcher(string);//使用正则匹配源字符串
                        if (m.find())
                            execute = string.substring(m.start(), m.end());
                        else
                            execute = string;
                    }
                } catch (Throwable e) {
                    // Every failure, including the two IllegalStateExceptions and the AVException,
                    // leaves as a RuntimeException and reaches the error handler below.
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
                return execute;
            }
        }).map(result -> {
            // Anything that does not parse to a JSON array becomes an empty list; inside an array,
            // elements that are not objects are skipped.
            Object parse = JSON.parseArray(result);
            if (parse instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) parse;
                List<DealPaymentSaver> data = new LinkedList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    Object o1 = jsonArray.get(i);
                    if (o1 instanceof JSONObject) {
                        // Each object's entries are copied into a plain map and handed to
                        // resetServerData on a fresh record.
                        Map<String, Object> formatData = new HashMap<>();
                        JSONObject jo = (JSONObject) o1;
                        Set<String> keys = jo.keySet();
                        for (String key : keys) {
                            formatData.put(key, jo.get(key));
                        }
                        DealPaymentSaver tempDeals = new DealPaymentSaver();
                        tempDeals.resetServerData(formatData);
                        data.add(tempDeals);
                    }
                }
                return data;
            } else {
                return Collections.emptyList();
            }
        })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(RxSchedulers.createObserver(data -> {
                    // Saving replaces the table because validataLocal is true, and the refund
                    // refresh preference flag is cleared before onSuccess.
                    if (data != null) {
                        saver.saveDataToLocal(data, true);
                        PreferenceUtil.putBoolean("main_tag_need_to_refresh_deal_because_of_refund", Boolean.FALSE);
                        customCallback.onSuccess();
                    }
                }, throwable -> customCallback.onError(new Exception(throwable.getMessage(), throwable))));
    }

    /**
     * Each getter re-reads the store and overwrites its cached field, so values set only through
     * the field or constructor are not seen until prepareDataToUse runs.
     */
    public String getPrepayid() {
        return prepayid = getString(PREPAYID);
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
        put(PREPAYID, prepayid);
    }

    /**
     * Stored as a decimal string and parsed back with parseInt, so an empty value reads as 0.
     */
    public int getCash_fee() {
        return cash_fee = parseInt(getString(CASH_FEE));
    }

    public void setCash_fee(int cash_fee) {
        this.cash_fee = cash_fee;
        put(CASH_FEE, cash_fee + "");
    }

    public String getOpenid() {
        return openid = getString(OPENID);
    }

    public void setOpenid(String openid) {
        this.openid = openid;
        put(OPENID, openid);
    }

    public String getNonce_str() {
        return nonce_str = getString(NONCE_STR);
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
        put(NONCE_STR, nonce_str);
    }

    public String getMch_id() {
        return mch_id = getString(MCH_ID);
    }

    public void setMch_id(String mch_id) {
        this.mch_id = mch_id;
        put(MCH_ID, mch_id);
    }

    public int getTotal_fee() {
        return total_fee = parseInt(getString(TOTAL_FEE));
    }

    public void setTotal_fee(int total_fee) {
        this.total_fee = total_fee;
        put(TOTAL_FEE, total_fee + "");
    }

    public String getOut_trade_no() {
        return out_trade_no = getString(OUT_TRADE_NO);
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
        put(OUT_TRADE_NO, out_trade_no);
    }

    public String getBody() {
        return body = getString(BODY);
    }

    public void setBody(String body) {
        this.body = body;
        put(BODY, body);
    }

    public String getBody_type() {
        return body_type = getString(BODY_TYPE);
    }

    public void setBody_type(String body_type) // 类型
    {
        this.body_type = body_type;
        put(BODY_TYPE, body_type);
    }

    public String getAppid() {
        return appid = getString(APPID);
    }

    public void setAppid(String appid) {
        this.appid = appid;
        put(APPID, appid);
    }

    public String getTrade_type() {
        return trade_type = getString(TRADE_TYPE);
    }

    public void setTrade_type(String trade_type) {
        this.trade_type = trade_type;
        put(TRADE_TYPE, trade_type);
    }

    public String getPrepay_timestamp() {
        return prepay_timestamp = getString(PREPAY_TIMESTAMP);
    }

    public void setPrepay_timestamp(String prepay_timestamp) {
        this.prepay_timestamp = prepay_timestamp;
        put(PREPAY_TIMESTAMP, prepay_timestamp);
    }

    public String getSpbill_create_ip() {
        return spbill_create_ip = getString(SPBILL_CREATE_IP);
    }

    public void setSpbill_create_ip(String spbill_create_ip) {
        this.spbill_create_ip = spbill_create_ip;
        put(SPBILL_CREATE_IP, spbill_create_ip);
    }

    public String getUserId() {
        return userId = getString(USER_ID);
    }

    /**
     * Writes under USERID, which equals USER_ID, so getUserId reads the same key.
     */
    public void setUserId(String userId) {
        this.userId = userId;
        put(USERID, userId);
    }

    public String getBank_type() {
        return bank_type = getString(BANK_TYPE);
    }

    public void setBank_type(String bank_type) {
        this.bank_type = bank_type;
        put(BANK_TYPE, bank_type);
    }

    public String getTransaction_id() {
        return transaction_id = getString(TRANSACTION_ID);
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
        put(TRANSACTION_ID, transaction_id);
    }

    /**
     * Prefers a non-empty id from the base object and caches it; otherwise it falls back to the
     * locally kept objectId.
     */
    @Override
    public String getObjectId() {
        String tempId = super.getObjectId();
        if (!TextUtils.isEmpty(tempId))
            objectId = tempId;
        return objectId;
    }

    /**
     * Keeps the local copy and the base object's id in step.
     */
    @Override
    public void setObjectId(String objectId) {
        this.objectId = objectId;
        super.setObjectId(objectId);
    }

    /**
     * _id is a plain field, not kept in the store.
     */
    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getTime_end() {
        return time_end = getString(TIME_END);
    }

    public void setTime_end(String time_end) {
        this.time_end = time_end;
        put(TIME_END, time_end);
    }

    /**
     * Prints the cached fields without refreshing them from the store, and leaves out _id, the fee
     * and day settings and dealDescJson.
     */
    @Override
    public String toString() {
        return "DealPaymentSaver{" +
                "objectId='" + objectId + '\'' +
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
                ", complete_date='" + complete_date + '\'' +
                ", already_complete=" + already_complete +
                ", already_break_deal=" + already_break_deal +
                ", break_deal_date='" + break_deal_date + '\'' +
                ", refundingStatus=" + refundingStatus +
                '}';
    }

    public String getComplete_date() {
        return complete_date = getString(COMPLETE_DATE);
    }

    public void setComplete_date(String complete_date) {
        this.complete_date = complete_date;
        put(COMPLETE_DATE, complete_date);
    }

    /**
     * Includes the base hash and every cached field, read directly rather than through the
     * getters.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), _id, objectId, userId, appid, mch_id, body, body_type, out_trade_no, total_fee, spbill_create_ip, prepayid, nonce_str, prepay_timestamp, cash_fee, openid, trade_type, bank_type, transaction_id, time_end, complete_date, already_complete, already_break_deal, break_deal_date, refundingStatus, deal_free_refund_days, deal_config_fee, effect_days, dealDescJson);
    }

    /**
     * Requires the same class and base equality, then compares cached fields, so the result
     * depends on whether getters or setters have synced them from the store.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        DealPaymentSaver that = (DealPaymentSaver) o;
        return total_fee == that.total_fee &&
                cash_fee == that.cash_fee &&
                already_complete == that.already_complete &&
                already_break_deal == that.already_break_deal &&
                refundingStatus == that.refundingStatus &&
                deal_free_refund_days == that.deal_free_refund_days &&
                deal_config_fee == that.deal_config_fee &&
                effect_days == that.effect_days &&
                Objects.equals(objectId, that.objectId) &&
                Objects.equals(userId, that.userId) &&
                Objects.equals(appid, that.appid) &&
                Objects.equals(mch_id, that.mch_id) &&
                Objects.equals(body, that.body) &&
                Objects.equals(body_type, that.body_type) &&
                Objects.equals(out_trade_no, that.out_trade_no) &&
                Objects.equals(spbill_create_ip, that.spbill_create_ip) &&
                Objects.equals(prepayid, that.prepayid) &&
                Objects.equals(nonce_str, that.nonce_str) &&
                Objects.equals(prepay_timestamp, that.prepay_timestamp) &&
                Objects.equals(openid, that.openid) &&
                Objects.equals(trade_type, that.trade_type) &&
                Objects.equals(bank_type, that.bank_type) &&
                Objects.equals(transaction_id, that.transaction_id) &&
                Objects.equals(time_end, that.time_end) &&
                Objects.equals(complete_date, that.complete_date) &&
                Objects.equals(break_deal_date, that.break_deal_date) &&
                Objects.equals(dealDescJson, that.dealDescJson);
    }

    /**
     * Reads "1" as true; an empty or missing value reads as 0 and so as false.
     */
    public boolean getAlready_complete() {
        return already_complete = intToBoolean(parseInt(getString(ALREADY_COMPLETE)));
    }

    public void setAlready_complete(boolean already_complete) {
        this.already_complete = already_complete;
        put(ALREADY_COMPLETE, booleanToInt(already_complete) + "");
    }

    public boolean getAlready_break_deal() {
        return already_break_deal = intToBoolean(parseInt(getString(ALREADY_BREAK_DEAL)));
    }

    public void setAlready_break_deal(boolean already_break_deal) {
        this.already_break_deal = already_break_deal;
        put(ALREADY_BREAK_DEAL, booleanToInt(already_break_deal) + "");
    }

    public String getBreak_deal_date() {
        return break_deal_date = getString(BREAK_DEAL_DATE);
    }

    public void setBreak_deal_date(String break_deal_date) {
        this.break_deal_date = break_deal_date;
        put(BREAK_DEAL_DATE, break_deal_date);
    }

    /**
     * Returns the stored STATUS_ code; a missing value reads as STATUS_NONE.
     */
    public int getRefundingStatus() {
        return refundingStatus = parseInt(getString(REFUNDING_STATUS));
    }

    public void setRefundingStatus(int refundingStatus) {
        this.refundingStatus = refundingStatus;
        put(REFUNDING_STATUS, refundingStatus + "");
    }

    /**
     * A non-numeric stored value is ignored and the previous cached value is returned instead of
     * throwing; getEffect_days does the same.
     */
    public int getDeal_free_refund_days() {
        try {
            deal_free_refund_days = parseInt(getString(DEAL_FREE_REFUND_DAYS));
        } catch (NumberFormatException e) {
        }
        return deal_free_refund_days;
    }

    public void setDeal_free_refund_days(int deal_free_refund_days) {
        this.deal_free_refund_days = deal_free_refund_days;
        put(DEAL_FREE_REFUND_DAYS, deal_free_refund_days + "");
    }

    public int getDeal_config_fee() {
        return deal_config_fee = parseInt(getString(DEAL_CONFIG_FEE));
    }

    public void setDeal_config_fee(int deal_config_fee) {
        this.deal_config_fee = deal_config_fee;
        put(DEAL_CONFIG_FEE, deal_config_fee + "");
    }

    public int getEffect_days() {
        try {
            effect_days = parseInt(getString(EFFECT_DAYS));
        } catch (NumberFormatException e) {
        }
        return effect_days;
    }

    public void setEffect_days(int effect_days) {
        this.effect_days = effect_days;
        put(EFFECT_DAYS, effect_days + "");
    }

    public String getDealDescJson() {
        return dealDescJson = getString(DEAL_DESC_JSON);
    }

    public void setDealDescJson(String dealDescJson) {
        this.dealDescJson = dealDescJson;
        put(DEAL_DESC_JSON, dealDescJson);
    }

    /**
     * Serializes the DealDesc with fastjson and stores the JSON text under the same key as the
     * String overload.
     */
    public void setDealDescJson(DealDesc dealDesc) {
        this.dealDescJson = JSON.toJSONString(dealDesc);
        put(DEAL_DESC_JSON, this.dealDescJson);
    }

    /**
     * Uses the parsed DealDesc's forbidden_refund_days, truncated to int, unless it is 0 or -1,
     * and falls back to getEffect_days; empty or unparsable JSON also falls back. Example:
     * forbidden_refund_days 7 returns 7, while -1 with effect_days 30 returns 30.
     */
    public int getForbiddenRefundDay() {
        String desJson = getDealDescJson();
        if (!TextUtils.isEmpty(desJson)) {
            DealDesc dealDesc = null;
            try {
                dealDesc = JSON.parseObject(desJson, DealDesc.class);
            } catch (Exception e) {
            }
            if (dealDesc != null && dealDesc.forbidden_refund_days != 0 && dealDesc.forbidden_refund_days != -1)
                return (int) dealDesc.forbidden_refund_days;
        }
        return getEffect_days();
    }

    /**
     * Returns the later of two times in milliseconds: prepay_timestamp read as seconds and scaled
     * by 1000, and time_end read as yyyyMMddHHmmss. Example: prepay_timestamp "1000" gives 1 000
     * 000 ms, and if time_end parses to a later instant, that value wins.
     */
    public long getRealPayTimeStamp() {
        // A null or non-numeric prepay_timestamp throws NumberFormatException here.
        long prepay_timestamp = Long.parseLong(getPrepay_timestamp());
        long timeStamp = prepay_timestamp * 1000L;
        String payTimeStamp = getTime_end();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // time_end is read as GMT+8 clock time, whatever the device's time zone.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        Date parse = null;
        try {
            parse = sdf.parse(payTimeStamp);
        } catch (ParseException e) {
            // An unparsable time_end is rethrown unchecked, so callers such as hasBreakDealIn10Min
            // fail rather than skip the row.
            throw new RuntimeException(e);
        }
        long payTime = 0;
        if (parse != null) {
            payTime = parse.getTime();

        }
        return Math.max(timeStamp, payTime);
    }

}
