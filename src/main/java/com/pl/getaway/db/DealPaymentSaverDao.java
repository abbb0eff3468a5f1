package com.pl.getaway.db;

import app.core.DaoConfig;
import org.greenrobot.greendao.Property;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
import app.core.EntityDao;

/**
 * DAO for table "DEAL_PAYMENT_SAVER": one row per DealPaymentSaver, its columns mapped from the entity fields.
 */
public class DealPaymentSaverDao extends EntityDao<DealPaymentSaver, Long> {

    public static final String TABLENAME = "DEAL_PAYMENT_SAVER";

    /**
     * Properties of entity DealPaymentSaver.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property ObjectId = new Property(1, String.class, "objectId", false, "OBJECT_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property Appid = new Property(3, String.class, "appid", false, "APPID");
        public final static Property Mch_id = new Property(4, String.class, "mch_id", false, "MCH_ID");
        public final static Property Body = new Property(5, String.class, "body", false, "BODY");
        public final static Property Body_type = new Property(6, String.class, "body_type", false, "BODY_TYPE");
        public final static Property Out_trade_no = new Property(7, String.class, "out_trade_no", false, "OUT_TRADE_NO");
        public final static Property Total_fee = new Property(8, int.class, "total_fee", false, "TOTAL_FEE");
        public final static Property Spbill_create_ip = new Property(9, String.class, "spbill_create_ip", false, "SPBILL_CREATE_IP");
        public final static Property Prepayid = new Property(10, String.class, "prepayid", false, "PREPAYID");
        public final static Property Nonce_str = new Property(11, String.class, "nonce_str", false, "NONCE_STR");
        public final static Property Prepay_timestamp = new Property(12, String.class, "prepay_timestamp", false, "PREPAY_TIMESTAMP");
        public final static Property Cash_fee = new Property(13, int.class, "cash_fee", false, "CASH_FEE");
        public final static Property Openid = new Property(14, String.class, "openid", false, "OPENID");
        public final static Property Trade_type = new Property(15, String.class, "trade_type", false, "TRADE_TYPE");
        public final static Property Bank_type = new Property(16, String.class, "bank_type", false, "BANK_TYPE");
        public final static Property Transaction_id = new Property(17, String.class, "transaction_id", false, "TRANSACTION_ID");
        public final static Property Time_end = new Property(18, String.class, "time_end", false, "TIME_END");
        public final static Property Complete_date = new Property(19, String.class, "complete_date", false, "COMPLETE_DATE");
        public final static Property Already_complete = new Property(20, boolean.class, "already_complete", false, "ALREADY_COMPLETE");
        public final static Property Already_break_deal = new Property(21, boolean.class, "already_break_deal", false, "ALREADY_BREAK_DEAL");
        public final static Property Break_deal_date = new Property(22, String.class, "break_deal_date", false, "BREAK_DEAL_DATE");
        public final static Property RefundingStatus = new Property(23, int.class, "refundingStatus", false, "REFUNDING_STATUS");
        public final static Property Deal_free_refund_days = new Property(24, int.class, "deal_free_refund_days", false, "DEAL_FREE_REFUND_DAYS");
        public final static Property Deal_config_fee = new Property(25, int.class, "deal_config_fee", false, "DEAL_CONFIG_FEE");
        public final static Property Effect_days = new Property(26, int.class, "effect_days", false, "EFFECT_DAYS");
        public final static Property DealDescJson = new Property(27, String.class, "dealDescJson", false, "DEAL_DESC_JSON");
    }

    public DealPaymentSaverDao(DaoConfig config) {
        super(config);
    }

    public DealPaymentSaverDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
}
