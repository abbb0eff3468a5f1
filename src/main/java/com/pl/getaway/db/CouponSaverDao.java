package com.pl.getaway.db;

import app.core.DaoConfig;
import app.core.DaoProperty;
import app.core.DaoSession;
import app.core.DatabaseAccess;
import app.core.EntityDao;

/**
 * DAO for table "COUPON_SAVER": one row per CouponSaver, its columns mapped from the entity fields.
 */
public class CouponSaverDao extends EntityDao<CouponSaver, Long> {

    public static final String TABLENAME = "COUPON_SAVER";

    /**
     * Properties of entity CouponSaver.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static DaoProperty _id = new DaoProperty(0, Long.class, "_id", true, "_id");
        public final static DaoProperty ObjectId = new DaoProperty(1, String.class, "objectId", false, "OBJECT_ID");
        public final static DaoProperty CreateTime = new DaoProperty(2, long.class, "createTime", false, "CREATE_TIME");
        public final static DaoProperty UsedTime = new DaoProperty(3, long.class, "usedTime", false, "USED_TIME");
        public final static DaoProperty LastTime = new DaoProperty(4, long.class, "lastTime", false, "LAST_TIME");
        public final static DaoProperty Name = new DaoProperty(5, String.class, "name", false, "NAME");
        public final static DaoProperty CreateUser = new DaoProperty(6, String.class, "createUser", false, "CREATE_USER");
        public final static DaoProperty OwnerUser = new DaoProperty(7, String.class, "ownerUser", false, "OWNER_USER");
        public final static DaoProperty ConsumeUser = new DaoProperty(8, String.class, "consumeUser", false, "CONSUME_USER");
        public final static DaoProperty DiscountType = new DaoProperty(9, String.class, "discountType", false, "DISCOUNT_TYPE");
        public final static DaoProperty Discount = new DaoProperty(10, int.class, "discount", false, "DISCOUNT");
        public final static DaoProperty PaymentBundles = new DaoProperty(11, String.class, "paymentBundles", false, "PAYMENT_BUNDLES");
        public final static DaoProperty CanGiveAway = new DaoProperty(12, boolean.class, "canGiveAway", false, "CAN_GIVE_AWAY");
        public final static DaoProperty IsFromMember = new DaoProperty(13, boolean.class, "isFromMember", false, "IS_FROM_MEMBER");
        public final static DaoProperty Code = new DaoProperty(14, String.class, "code", false, "CODE");
        public final static DaoProperty Body_type = new DaoProperty(15, String.class, "body_type", false, "BODY_TYPE");
        public final static DaoProperty Out_trade_no = new DaoProperty(16, String.class, "out_trade_no", false, "OUT_TRADE_NO");
        public final static DaoProperty Total_fee = new DaoProperty(17, String.class, "total_fee", false, "TOTAL_FEE");
        public final static DaoProperty ForTotalFeeAfterBuy = new DaoProperty(18, boolean.class, "forTotalFeeAfterBuy", false, "FOR_TOTAL_FEE_AFTER_BUY");
    }

    public CouponSaverDao(DaoConfig config) {
        super(config);
    }

    public CouponSaverDao(DaoConfig config, DaoSession daoSession) {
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
