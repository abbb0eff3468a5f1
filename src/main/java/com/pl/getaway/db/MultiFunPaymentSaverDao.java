package com.pl.getaway.db;

import app.core.DaoConfig;
import app.core.DaoProperty;
import app.core.DaoSession;
import app.core.DatabaseAccess;
import app.core.EntityDao;

/**
 * DAO for table "MULTI_FUN_PAYMENT_SAVER": one row per MultiFunPaymentSaver, its columns mapped from the entity fields.
 */
public class MultiFunPaymentSaverDao extends EntityDao<MultiFunPaymentSaver, Long> {

    public static final String TABLENAME = "MULTI_FUN_PAYMENT_SAVER";

    /**
     * Properties of entity MultiFunPaymentSaver.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static DaoProperty _id = new DaoProperty(0, Long.class, "_id", true, "_id");
        public final static DaoProperty ObjectId = new DaoProperty(1, String.class, "objectId", false, "OBJECT_ID");
        public final static DaoProperty UserId = new DaoProperty(2, String.class, "userId", false, "USER_ID");
        public final static DaoProperty Appid = new DaoProperty(3, String.class, "appid", false, "APPID");
        public final static DaoProperty Mch_id = new DaoProperty(4, String.class, "mch_id", false, "MCH_ID");
        public final static DaoProperty Body = new DaoProperty(5, String.class, "body", false, "BODY");
        public final static DaoProperty Body_type = new DaoProperty(6, String.class, "body_type", false, "BODY_TYPE");
        public final static DaoProperty Out_trade_no = new DaoProperty(7, String.class, "out_trade_no", false, "OUT_TRADE_NO");
        public final static DaoProperty Total_fee = new DaoProperty(8, int.class, "total_fee", false, "TOTAL_FEE");
        public final static DaoProperty Spbill_create_ip = new DaoProperty(9, String.class, "spbill_create_ip", false, "SPBILL_CREATE_IP");
        public final static DaoProperty Prepayid = new DaoProperty(10, String.class, "prepayid", false, "PREPAYID");
        public final static DaoProperty Nonce_str = new DaoProperty(11, String.class, "nonce_str", false, "NONCE_STR");
        public final static DaoProperty Prepay_timestamp = new DaoProperty(12, String.class, "prepay_timestamp", false, "PREPAY_TIMESTAMP");
        public final static DaoProperty Cash_fee = new DaoProperty(13, int.class, "cash_fee", false, "CASH_FEE");
        public final static DaoProperty Openid = new DaoProperty(14, String.class, "openid", false, "OPENID");
        public final static DaoProperty Trade_type = new DaoProperty(15, String.class, "trade_type", false, "TRADE_TYPE");
        public final static DaoProperty Bank_type = new DaoProperty(16, String.class, "bank_type", false, "BANK_TYPE");
        public final static DaoProperty Transaction_id = new DaoProperty(17, String.class, "transaction_id", false, "TRANSACTION_ID");
        public final static DaoProperty Time_end = new DaoProperty(18, String.class, "time_end", false, "TIME_END");
        public final static DaoProperty RefundingStatus = new DaoProperty(19, int.class, "refundingStatus", false, "REFUNDING_STATUS");
    }

    public MultiFunPaymentSaverDao(DaoConfig config) {
        super(config);
    }

    public MultiFunPaymentSaverDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(DatabaseAccess db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME, Properties.class);
    }

    /** Drops the underlying database table. */
    public static void dropTable(DatabaseAccess db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
}
