package com.pl.getaway.db;

import app.core.DaoConfig;
import org.greenrobot.greendao.Property;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
import app.core.EntityDao;

/**
 * DAO for table "COUPON_CODE_SAVER": one row per CouponCodeSaver, its columns mapped from the entity fields.
 */
public class CouponCodeSaverDao extends EntityDao<CouponCodeSaver, Long> {

    public static final String TABLENAME = "COUPON_CODE_SAVER";

    /**
     * Properties of entity CouponCodeSaver.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ObjectId = new Property(1, String.class, "objectId", false, "OBJECT_ID");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property CreateUser = new Property(4, String.class, "createUser", false, "CREATE_USER");
        public final static Property LastTime = new Property(5, long.class, "lastTime", false, "LAST_TIME");
        public final static Property MaxExchangeCount = new Property(6, long.class, "maxExchangeCount", false, "MAX_EXCHANGE_COUNT");
        public final static Property MaxExchangeCountForOne = new Property(7, long.class, "maxExchangeCountForOne", false, "MAX_EXCHANGE_COUNT_FOR_ONE");
        public final static Property CurrentExchangeCount = new Property(8, long.class, "currentExchangeCount", false, "CURRENT_EXCHANGE_COUNT");
        public final static Property ExchangeValidDuration = new Property(9, long.class, "exchangeValidDuration", false, "EXCHANGE_VALID_DURATION");
        public final static Property DiscountType = new Property(10, String.class, "discountType", false, "DISCOUNT_TYPE");
        public final static Property Discount = new Property(11, int.class, "discount", false, "DISCOUNT");
        public final static Property PaymentBundles = new Property(12, String.class, "paymentBundles", false, "PAYMENT_BUNDLES");
        public final static Property CanGiveAway = new Property(13, boolean.class, "canGiveAway", false, "CAN_GIVE_AWAY");
        public final static Property OnlyForForeverMember = new Property(14, boolean.class, "onlyForForeverMember", false, "ONLY_FOR_FOREVER_MEMBER");
    }

    public CouponCodeSaverDao(DaoConfig config) {
        super(config);
    }

    public CouponCodeSaverDao(DaoConfig config, DaoSession daoSession) {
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
