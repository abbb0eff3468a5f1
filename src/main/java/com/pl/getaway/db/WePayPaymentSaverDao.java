/*
 * Maps WePayPaymentSaver entities to rows of the WE_PAY_PAYMENT_SAVER SQLite table through the
 * greenDAO-style EntityDao base class. The static createTable and dropTable manage the schema. The
 * Properties class gives each column an ordinal, and that ordinal is the slot used everywhere
 * else: bindValues binds it at position ordinal+1, and readEntity reads it at cursor column
 * offset+ordinal. Writes go through bindValues and reads through readKey and readEntity; after an
 * insert, updateKeyAfterInsert copies the generated row id back into the entity. One converter
 * instance per column serves both directions, so a value turned into a string on write is parsed
 * back by the same converter on read.
 */
package com.pl.getaway.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.core.DaoConfig;
import org.greenrobot.greendao.Property;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
import app.core.EntityDao;
import app.core.IntConverter;
import org.greenrobot.greendao.database.DatabaseStatement;
import app.core.StringConverter;

/**
 * Keyed by the Long _id column, where a null key lets the AUTOINCREMENT primary key assign the row
 * id on insert.
 */
public class WePayPaymentSaverDao extends EntityDao<WePayPaymentSaver, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable; changing one without the
     * others would point queries and schema calls at different tables.
     */
    public static final String TABLENAME = "WE_PAY_PAYMENT_SAVER";

    /**
     * Properties of entity WePayPaymentSaver.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, marked by the true flag. Every ordinal in this class must
         * equal three things: the column's position in createTable, the bind index minus one, and
         * the cursor offset used by readEntity.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * objectId has no converter and is bound and read as a plain string, like _id.
         */
        public final static Property ObjectId = new Property(1, String.class, "objectId", false, "OBJECT_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property Appid = new Property(3, String.class, "appid", false, "APPID");
        public final static Property Mch_id = new Property(4, String.class, "mch_id", false, "MCH_ID");

        public final static Property Body = new Property(5, String.class, "body", false, "BODY");
        public final static Property Body_type = new Property(6, String.class, "body_type", false, "BODY_TYPE");
        public final static Property Out_trade_no = new Property(7, String.class, "out_trade_no", false, "OUT_TRADE_NO");
        /**
         * Declared as String to match the TEXT column, while the entity value passes through an
         * IntConverter in bindValues and readEntity; CASH_FEE and REFUNDING_STATUS follow the same
         * pattern.
         */
        public final static Property Total_fee = new Property(8, String.class, "total_fee", false, "TOTAL_FEE");
        public final static Property Spbill_create_ip = new Property(9, String.class, "spbill_create_ip", false, "SPBILL_CREATE_IP");
        public final static Property Prepayid = new Property(10, String.class, "prepayid", false, "PREPAYID");
        public final static Property Nonce_str = new Property(11, String.class, "nonce_str", false, "NONCE_STR");
        public final static Property Prepay_timestamp = new Property(12, String.class, "prepay_timestamp", false, "PREPAY_TIMESTAMP");
        public final static Property Cash_fee = new Property(13, String.class, "cash_fee", false, "CASH_FEE");
        public final static Property Openid = new Property(14, String.class, "openid", false, "OPENID");
        public final static Property Trade_type = new Property(15, String.class, "trade_type", false, "TRADE_TYPE");
        public final static Property Bank_type = new Property(16, String.class, "bank_type", false, "BANK_TYPE");
        public final static Property Transaction_id = new Property(17, String.class, "transaction_id", false, "TRANSACTION_ID");
        public final static Property Time_end = new Property(18, String.class, "time_end", false, "TIME_END");
        public final static Property RefundingStatus = new Property(19, String.class, "refundingStatus", false, "REFUNDING_STATUS");
    }

    /**
     * One converter per mapped column except _id and objectId. Each converter is used for
     * toDatabaseValue when binding and for toEntityProperty when reading.
     */
    private final StringConverter userIdConverter = new StringConverter();
    private final StringConverter appidConverter = new StringConverter();
    private final StringConverter mch_idConverter = new StringConverter();

    private final StringConverter bodyConverter = new StringConverter();
    private final StringConverter body_typeConverter = new StringConverter();
    private final StringConverter out_trade_noConverter = new StringConverter();
    /**
     * The three IntConverter fields serve the NOT NULL columns TOTAL_FEE, CASH_FEE and
     * REFUNDING_STATUS. These columns are bound and read without any null check, and
     * toDatabaseValue here returns the string passed to bindString.
     */
    private final IntConverter total_feeConverter = new IntConverter();
    private final StringConverter spbill_create_ipConverter = new StringConverter();
    private final StringConverter prepayidConverter = new StringConverter();
    private final StringConverter nonce_strConverter = new StringConverter();
    private final StringConverter prepay_timestampConverter = new StringConverter();
    private final IntConverter cash_feeConverter = new IntConverter();
    private final StringConverter openidConverter = new StringConverter();
    private final StringConverter trade_typeConverter = new StringConverter();
    private final StringConverter bank_typeConverter = new StringConverter();
    private final StringConverter transaction_idConverter = new StringConverter();
    private final StringConverter time_endConverter = new StringConverter();
    private final IntConverter refundingStatusConverter = new IntConverter();

    /**
     * Builds the DAO without a session; the two-argument form below also attaches it to a
     * DaoSession.
     */
    public WePayPaymentSaverDao(DaoConfig config) {
        super(config);
    }

    public WePayPaymentSaverDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it can run
        // against a database that already has the table. With false, a second call fails in SQLite
        // because the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here fixes the positions used by Properties, bindValues and readEntity: _id
        // is column 0 and REFUNDING_STATUS is column 19. The three NOT NULL columns must always
        // receive a value on insert, which is why bindValues binds them unconditionally.
        db.execSQL("CREATE TABLE " + constraint + "\"WE_PAY_PAYMENT_SAVER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"OBJECT_ID\" TEXT," + // 1: objectId
                "\"USER_ID\" TEXT," + // 2: userId
                "\"APPID\" TEXT," + // 3: appid
                "\"MCH_ID\" TEXT," + // 4: mch_id
                "\"BODY\" TEXT," + // 5: body
                "\"BODY_TYPE\" TEXT," + // 6: body_type
                "\"OUT_TRADE_NO\" TEXT," + // 7: out_trade_no
                "\"TOTAL_FEE\" TEXT NOT NULL ," + // 8: total_fee
                "\"SPBILL_CREATE_IP\" TEXT," + // 9: spbill_create_ip
                "\"PREPAYID\" TEXT," + // 10: prepayid
                "\"NONCE_STR\" TEXT," + // 11: nonce_str
                "\"PREPAY_TIMESTAMP\" TEXT," + // 12: prepay_timestamp
                "\"CASH_FEE\" TEXT NOT NULL ," + // 13: cash_fee
                "\"OPENID\" TEXT," + // 14: openid
                "\"TRADE_TYPE\" TEXT," + // 15: trade_type
                "\"BANK_TYPE\" TEXT," + // 16: bank_type
                "\"TRANSACTION_ID\" TEXT," + // 17: transaction_id
                "\"TIME_END\" TEXT," + // 18: time_end
                "\"REFUNDING_STATUS\" TEXT NOT NULL );"); // 19: refundingStatus
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQLite error; with true,
        // nothing happens.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WE_PAY_PAYMENT_SAVER\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared insert or update statement whose placeholders follow column order, so
     * placeholder n holds column n-1. For example, _id goes to 1, out_trade_no to 8 and
     * refundingStatus to 20. Nullable fields are bound only when non-null; the others stay
     * unbound, and SQLite treats an unbound placeholder as NULL.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, WePayPaymentSaver entity) {
        // The statement is reused across entities, so clearing comes first. Otherwise a field that
        // is null in this entity would keep the value bound for the previous one.
        stmt.clearBindings();

        Long id = entity.get_id();
        // A null id leaves placeholder 1 as NULL, which makes the AUTOINCREMENT key choose the
        // next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindString(2, objectId);
        }

        // Every nullable text column from here on is passed through its own converter before
        // binding, in contrast to objectId above.
        String user_id = entity.getUserId();
        if (user_id != null) {
            stmt.bindString(3, userIdConverter.toDatabaseValue(user_id));
        }

        String appid = entity.getAppid();
        if (appid != null) {
            stmt.bindString(4, appidConverter.toDatabaseValue(appid));
        }

        String mch_id = entity.getMch_id();
        if (mch_id != null) {
            stmt.bindString(5, mch_idConverter.toDatabaseValue(mch_id));
        }

        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(6, bodyConverter.toDatabaseValue(body));
        }

        String body_type = entity.getBody_type();
        if (body_type != null) {
            stmt.bindString(7, body_typeConverter.toDatabaseValue(body_type));
        }

        String out_trade_no = entity.getOut_trade_no();
        if (out_trade_no != null) {
            stmt.bindString(8, out_trade_noConverter.toDatabaseValue(out_trade_no));
        }

        // Bound with no null check to match the NOT NULL column; the IntConverter turns the
        // entity's fee into the string bound at placeholder 9, which is column 8.
        stmt.bindString(9, total_feeConverter.toDatabaseValue(entity.getTotal_fee()));

        String spbill_create_ip = entity.getSpbill_create_ip();
        if (spbill_create_ip != null) {
            stmt.bindString(10, spbill_create_ipConverter.toDatabaseValue(spbill_create_ip));
        }

        String prepayid = entity.getPrepayid();
        if (prepayid != null) {
            stmt.bindString(11, prepayidConverter.toDatabaseValue(prepayid));
        }

        String nonce_str = entity.getNonce_str();
        if (nonce_str != null) {
            stmt.bindString(12, nonce_strConverter.toDatabaseValue(nonce_str));
        }

        String prepay_timestamp = entity.getPrepay_timestamp();
        if (prepay_timestamp != null) {
            stmt.bindString(13, prepay_timestampConverter.toDatabaseValue(prepay_timestamp));
        }

        // Same unconditional binding as total_fee; placeholder 14 is column 13, CASH_FEE.
        stmt.bindString(14, cash_feeConverter.toDatabaseValue(entity.getCash_fee()));

        String openid = entity.getOpenid();
        if (openid != null) {
            stmt.bindString(15, openidConverter.toDatabaseValue(openid));
        }

        String trade_type = entity.getTrade_type();
        if (trade_type != null) {
            stmt.bindString(16, trade_typeConverter.toDatabaseValue(trade_type));
        }

        String bank_type = entity.getBank_type();
        if (bank_type != null) {
            stmt.bindString(17, bank_typeConverter.toDatabaseValue(bank_type));
        }

        String transaction_id = entity.getTransaction_id();
        if (transaction_id != null) {
            stmt.bindString(18, transaction_idConverter.toDatabaseValue(transaction_id));
        }

        String time_end = entity.getTime_end();
        if (time_end != null) {
            stmt.bindString(19, time_endConverter.toDatabaseValue(time_end));
        }

        // Last placeholder, 20, for column 19. It is bound unconditionally because
        // REFUNDING_STATUS is NOT NULL.
        stmt.bindString(20, refundingStatusConverter.toDatabaseValue(entity.getRefundingStatus()));
    }

    /**
     * Same bindings as the SQLiteStatement overload, made through the DatabaseStatement wrapper.
     * Both overloads must change together when a column is added or moved, or the two write paths
     * will store different layouts.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, WePayPaymentSaver entity) {
        // Cleared for the same reason as in the other overload, so values from a previous entity
        // cannot leak into this one.
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindString(2, objectId);
        }

        String user_id = entity.getUserId();
        if (user_id != null) {
            stmt.bindString(3, userIdConverter.toDatabaseValue(user_id));
        }

        String appid = entity.getAppid();
        if (appid != null) {
            stmt.bindString(4, appidConverter.toDatabaseValue(appid));
        }

        String mch_id = entity.getMch_id();
        if (mch_id != null) {
            stmt.bindString(5, mch_idConverter.toDatabaseValue(mch_id));
        }

        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(6, bodyConverter.toDatabaseValue(body));
        }

        String body_type = entity.getBody_type();
        if (body_type != null) {
            stmt.bindString(7, body_typeConverter.toDatabaseValue(body_type));
        }

        String out_trade_no = entity.getOut_trade_no();
        if (out_trade_no != null) {
            stmt.bindString(8, out_trade_noConverter.toDatabaseValue(out_trade_no));
        }

        stmt.bindString(9, total_feeConverter.toDatabaseValue(entity.getTotal_fee()));

        String spbill_create_ip = entity.getSpbill_create_ip();
        if (spbill_create_ip != null) {
            stmt.bindString(10, spbill_create_ipConverter.toDatabaseValue(spbill_create_ip));
        }

        String prepayid = entity.getPrepayid();
        if (prepayid != null) {
            stmt.bindString(11, prepayidConverter.toDatabaseValue(prepayid));
        }

        String nonce_str = entity.getNonce_str();
        if (nonce_str != null) {
            stmt.bindString(12, nonce_strConverter.toDatabaseValue(nonce_str));
        }

        String prepay_timestamp = entity.getPrepay_timestamp();
        if (prepay_timestamp != null) {
            stmt.bindString(13, prepay_timestampConverter.toDatabaseValue(prepay_timestamp));
        }

        stmt.bindString(14, cash_feeConverter.toDatabaseValue(entity.getCash_fee()));

        String openid = entity.getOpenid();
        if (openid != null) {
            stmt.bindString(15, openidConverter.toDatabaseValue(openid));
        }

        String trade_type = entity.getTrade_type();
        if (trade_type != null) {
            stmt.bindString(16, trade_typeConverter.toDatabaseValue(trade_type));
        }

        String bank_type = entity.getBank_type();
        if (bank_type != null) {
            stmt.bindString(17, bank_typeConverter.toDatabaseValue(bank_type));
        }

        String transaction_id = entity.getTransaction_id();
        if (transaction_id != null) {
            stmt.bindString(18, transaction_idConverter.toDatabaseValue(transaction_id));
        }

        String time_end = entity.getTime_end();
        if (time_end != null) {
            stmt.bindString(19, time_endConverter.toDatabaseValue(time_end));
        }

        stmt.bindString(20, refundingStatusConverter.toDatabaseValue(entity.getRefundingStatus()));
    }

    /**
     * offset is where this entity's columns start in the cursor row. isNull is checked first so
     * that a NULL key becomes null instead of whatever getLong returns for a NULL column.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from one row through the all-fields constructor, whose argument order
     * must match column order. For example, with offset 3, _id is read from cursor column 3 and
     * refundingStatus from column 22. The three NOT NULL columns are handed to their converters
     * without an isNull guard.
     */
    @Override
    public WePayPaymentSaver readEntity(Cursor cursor, int offset) {
        WePayPaymentSaver entity = new WePayPaymentSaver(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // objectId
                cursor.isNull(offset + 2) ? null : userIdConverter.toEntityProperty(cursor.getString(offset + 2)), // userId
                cursor.isNull(offset + 3) ? null : appidConverter.toEntityProperty(cursor.getString(offset + 3)), // appid
                cursor.isNull(offset + 4) ? null : mch_idConverter.toEntityProperty(cursor.getString(offset + 4)), // mch_id
                cursor.isNull(offset + 5) ? null : bodyConverter.toEntityProperty(cursor.getString(offset + 5)), // body
                cursor.isNull(offset + 6) ? null : body_typeConverter.toEntityProperty(cursor.getString(offset + 6)), // body_type
                cursor.isNull(offset + 7) ? null : out_trade_noConverter.toEntityProperty(cursor.getString(offset + 7)), // out_trade_no
                total_feeConverter.toEntityProperty(cursor.getString(offset + 8)), // total_fee
                cursor.isNull(offset + 9) ? null : spbill_create_ipConverter.toEntityProperty(cursor.getString(offset + 9)), // spbill_create_ip
                cursor.isNull(offset + 10) ? null : prepayidConverter.toEntityProperty(cursor.getString(offset + 10)), // prepayid
                cursor.isNull(offset + 11) ? null : nonce_strConverter.toEntityProperty(cursor.getString(offset + 11)), // nonce_str
                cursor.isNull(offset + 12) ? null : prepay_timestampConverter.toEntityProperty(cursor.getString(offset + 12)), // prepay_timestamp
                cash_feeConverter.toEntityProperty(cursor.getString(offset + 13)), // cash_fee
                cursor.isNull(offset + 14) ? null : openidConverter.toEntityProperty(cursor.getString(offset + 14)), // openid
                cursor.isNull(offset + 15) ? null : trade_typeConverter.toEntityProperty(cursor.getString(offset + 15)), // trade_type
                cursor.isNull(offset + 16) ? null : bank_typeConverter.toEntityProperty(cursor.getString(offset + 16)), // bank_type
                cursor.isNull(offset + 17) ? null : transaction_idConverter.toEntityProperty(cursor.getString(offset + 17)), // transaction_id
                cursor.isNull(offset + 18) ? null : time_endConverter.toEntityProperty(cursor.getString(offset + 18)), // time_end
                refundingStatusConverter.toEntityProperty(cursor.getString(offset + 19)) // refundingStatus
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing entity from the row, so the same object can be
     * refreshed in place. Nullable columns become null when NULL, using the same offset arithmetic
     * as the constructor-based readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, WePayPaymentSaver entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setObjectId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : userIdConverter.toEntityProperty(cursor.getString(offset + 2)));
        entity.setAppid(cursor.isNull(offset + 3) ? null : appidConverter.toEntityProperty(cursor.getString(offset + 3)));
        entity.setMch_id(cursor.isNull(offset + 4) ? null : mch_idConverter.toEntityProperty(cursor.getString(offset + 4)));
        entity.setBody(cursor.isNull(offset + 5) ? null : bodyConverter.toEntityProperty(cursor.getString(offset + 5)));
        entity.setBody_type(cursor.isNull(offset + 6) ? null : body_typeConverter.toEntityProperty(cursor.getString(offset + 6)));
        entity.setOut_trade_no(cursor.isNull(offset + 7) ? null : out_trade_noConverter.toEntityProperty(cursor.getString(offset + 7)));
        // No isNull guard here, because the column is NOT NULL; the string read is passed directly
        // to the IntConverter, as it is for cash_fee and refundingStatus below.
        entity.setTotal_fee(total_feeConverter.toEntityProperty(cursor.getString(offset + 8)));
        entity.setSpbill_create_ip(cursor.isNull(offset + 9) ? null : spbill_create_ipConverter.toEntityProperty(cursor.getString(offset + 9)));
        entity.setPrepayid(cursor.isNull(offset + 10) ? null : prepayidConverter.toEntityProperty(cursor.getString(offset + 10)));
        entity.setNonce_str(cursor.isNull(offset + 11) ? null : nonce_strConverter.toEntityProperty(cursor.getString(offset + 11)));
        entity.setPrepay_timestamp(cursor.isNull(offset + 12) ? null : prepay_timestampConverter.toEntityProperty(cursor.getString(offset + 12)));
        entity.setCash_fee(cash_feeConverter.toEntityProperty(cursor.getString(offset + 13)));
        entity.setOpenid(cursor.isNull(offset + 14) ? null : openidConverter.toEntityProperty(cursor.getString(offset + 14)));
        entity.setTrade_type(cursor.isNull(offset + 15) ? null : trade_typeConverter.toEntityProperty(cursor.getString(offset + 15)));
        entity.setBank_type(cursor.isNull(offset + 16) ? null : bank_typeConverter.toEntityProperty(cursor.getString(offset + 16)));
        entity.setTransaction_id(cursor.isNull(offset + 17) ? null : transaction_idConverter.toEntityProperty(cursor.getString(offset + 17)));
        entity.setTime_end(cursor.isNull(offset + 18) ? null : time_endConverter.toEntityProperty(cursor.getString(offset + 18)));
        entity.setRefundingStatus(refundingStatusConverter.toEntityProperty(cursor.getString(offset + 19)));
    }

    /**
     * Called after an insert with SQLite's new row id. Storing it in the entity makes later update
     * or delete calls on this object target the same row. For example, inserting with _id null
     * when the largest id so far is 41 gives rowId 42, which is set on the entity and returned.
     */
    @Override
    public final Long updateKeyAfterInsert(WePayPaymentSaver entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    /**
     * Tolerates null input: a null entity gives a null key instead of throwing.
     */
    @Override
    public Long getKey(WePayPaymentSaver entity) {
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this reads from the entity directly, so the argument must be non-null. A null
     * _id means the entity has no row id assigned yet.
     */
    @Override
    public boolean hasKey(WePayPaymentSaver entity) {
        return entity.get_id() != null;
    }

    /**
     * Returning true lets the base DAO write values back into entity objects, such as the key set
     * by updateKeyAfterInsert.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
