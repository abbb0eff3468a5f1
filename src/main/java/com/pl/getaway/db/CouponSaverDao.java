package com.pl.getaway.db;

import app.core.DaoConfig;
import org.greenrobot.greendao.Property;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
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
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property ObjectId = new Property(1, String.class, "objectId", false, "OBJECT_ID");
        public final static Property CreateTime = new Property(2, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UsedTime = new Property(3, long.class, "usedTime", false, "USED_TIME");
        public final static Property LastTime = new Property(4, long.class, "lastTime", false, "LAST_TIME");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
        public final static Property CreateUser = new Property(6, String.class, "createUser", false, "CREATE_USER");
        public final static Property OwnerUser = new Property(7, String.class, "ownerUser", false, "OWNER_USER");
        public final static Property ConsumeUser = new Property(8, String.class, "consumeUser", false, "CONSUME_USER");
        public final static Property DiscountType = new Property(9, String.class, "discountType", false, "DISCOUNT_TYPE");
        public final static Property Discount = new Property(10, int.class, "discount", false, "DISCOUNT");
        public final static Property PaymentBundles = new Property(11, String.class, "paymentBundles", false, "PAYMENT_BUNDLES");
        public final static Property CanGiveAway = new Property(12, boolean.class, "canGiveAway", false, "CAN_GIVE_AWAY");
        public final static Property IsFromMember = new Property(13, boolean.class, "isFromMember", false, "IS_FROM_MEMBER");
        public final static Property Code = new Property(14, String.class, "code", false, "CODE");
        public final static Property Body_type = new Property(15, String.class, "body_type", false, "BODY_TYPE");
        public final static Property Out_trade_no = new Property(16, String.class, "out_trade_no", false, "OUT_TRADE_NO");
        public final static Property Total_fee = new Property(17, String.class, "total_fee", false, "TOTAL_FEE");
        public final static Property ForTotalFeeAfterBuy = new Property(18, boolean.class, "forTotalFeeAfterBuy", false, "FOR_TOTAL_FEE_AFTER_BUY");
    }

    public CouponSaverDao(DaoConfig config) {
        super(config);
    }

    public CouponSaverDao(DaoConfig config, DaoSession daoSession) {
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
