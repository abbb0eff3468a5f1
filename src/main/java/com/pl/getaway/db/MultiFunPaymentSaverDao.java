package com.pl.getaway.db;

import app.core.DaoConfig;
import org.greenrobot.greendao.Property;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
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
        public final static Property RefundingStatus = new Property(19, int.class, "refundingStatus", false, "REFUNDING_STATUS");
    }

    public MultiFunPaymentSaverDao(DaoConfig config) {
        super(config);
    }

    public MultiFunPaymentSaverDao(DaoConfig config, DaoSession daoSession) {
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
