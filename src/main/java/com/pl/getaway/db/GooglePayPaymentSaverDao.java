package com.pl.getaway.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.core.DaoConfig;
import org.greenrobot.greendao.Property;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
import app.core.EntityDao;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * The key type is Long, so a null _id means the entity has not been inserted yet.
 */
public class GooglePayPaymentSaverDao extends EntityDao<GooglePayPaymentSaver, Long> {

    /**
     * The same name is written out literally in createTable and dropTable, so renaming the table
     * means changing all three places.
     */
    public static final String TABLENAME = "GOOGLE_PAY_PAYMENT_SAVER";

    /**
     * Properties of entity GooglePayPaymentSaver.<br/>
     * Maps each field to its column.
     */
    public static class Properties {
        /**
         * The first argument is the column position. It equals the cursor offset used in
         * readEntity and is one less than the bind index in bindValues. _id is the only property
         * flagged as primary key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property ObjectId = new Property(1, String.class, "objectId", false, "OBJECT_ID");
        public final static Property UserId = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property Appid = new Property(3, String.class, "appid", false, "APPID");
        public final static Property Mch_id = new Property(4, String.class, "mch_id", false, "MCH_ID");
        public final static Property Body = new Property(5, String.class, "body", false, "BODY");
        public final static Property Body_type = new Property(6, String.class, "body_type", false, "BODY_TYPE");
        public final static Property Out_trade_no = new Property(7, String.class, "out_trade_no", false, "OUT_TRADE_NO");
        /**
         * total_fee is a primitive int, so its column is NOT NULL and bindValues binds it without
         * a null check.
         */
        public final static Property Total_fee = new Property(8, int.class, "total_fee", false, "TOTAL_FEE");
        public final static Property Spbill_create_ip = new Property(9, String.class, "spbill_create_ip", false, "SPBILL_CREATE_IP");
        public final static Property Prepayid = new Property(10, String.class, "prepayid", false, "PREPAYID");
        public final static Property Nonce_str = new Property(11, String.class, "nonce_str", false, "NONCE_STR");
        public final static Property Prepay_timestamp = new Property(12, String.class, "prepay_timestamp", false, "PREPAY_TIMESTAMP");
        /**
         * cash_fee follows the same rule as total_fee: a primitive int, NOT NULL, and always
         * bound.
         */
        public final static Property Cash_fee = new Property(13, int.class, "cash_fee", false, "CASH_FEE");
        public final static Property Openid = new Property(14, String.class, "openid", false, "OPENID");
        public final static Property Trade_type = new Property(15, String.class, "trade_type", false, "TRADE_TYPE");
        public final static Property Bank_type = new Property(16, String.class, "bank_type", false, "BANK_TYPE");
        public final static Property Transaction_id = new Property(17, String.class, "transaction_id", false, "TRANSACTION_ID");
        public final static Property Time_end = new Property(18, String.class, "time_end", false, "TIME_END");
    }


    public GooglePayPaymentSaverDao(DaoConfig config) {
        super(config);
    }

    /**
     * This overload also takes the DaoSession; both constructors only forward their arguments to
     * the base class.
     */
    public GooglePayPaymentSaverDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS
        // "GOOGLE_PAY_PAYMENT_SAVER"; with false a second call fails because the table already
        // exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GOOGLE_PAY_PAYMENT_SAVER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"OBJECT_ID\" TEXT," + // 1: objectId
                "\"USER_ID\" TEXT," + // 2: userId
                "\"APPID\" TEXT," + // 3: appid
                "\"MCH_ID\" TEXT," + // 4: mch_id
                "\"BODY\" TEXT," + // 5: body
                "\"BODY_TYPE\" TEXT," + // 6: body_type
                "\"OUT_TRADE_NO\" TEXT," + // 7: out_trade_no
                "\"TOTAL_FEE\" INTEGER NOT NULL ," + // 8: total_fee
                "\"SPBILL_CREATE_IP\" TEXT," + // 9: spbill_create_ip
                "\"PREPAYID\" TEXT," + // 10: prepayid
                "\"NONCE_STR\" TEXT," + // 11: nonce_str
                "\"PREPAY_TIMESTAMP\" TEXT," + // 12: prepay_timestamp
                "\"CASH_FEE\" INTEGER NOT NULL ," + // 13: cash_fee
                "\"OPENID\" TEXT," + // 14: openid
                "\"TRADE_TYPE\" TEXT," + // 15: trade_type
                "\"BANK_TYPE\" TEXT," + // 16: bank_type
                "\"TRANSACTION_ID\" TEXT," + // 17: transaction_id
                "\"TIME_END\" TEXT);"); // 18: time_end
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail instead of doing
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GOOGLE_PAY_PAYMENT_SAVER\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, GooglePayPaymentSaver entity) {
        // A reused statement would otherwise keep the previous entity's values in every parameter
        // that this entity leaves unbound because its field is null.
        stmt.clearBindings();

        // A null _id is left unbound, so parameter 1 is NULL and the INTEGER PRIMARY KEY
        // AUTOINCREMENT column assigns a new row id on insert.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        // Each nullable String follows the same pattern: when it is null the parameter is skipped,
        // and because of clearBindings it stays SQL NULL.
        String objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindString(2, objectId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String appid = entity.getAppid();
        if (appid != null) {
            stmt.bindString(4, appid);
        }

        String mch_id = entity.getMch_id();
        if (mch_id != null) {
            stmt.bindString(5, mch_id);
        }

        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(6, body);
        }

        String body_type = entity.getBody_type();
        if (body_type != null) {
            stmt.bindString(7, body_type);
        }

        String out_trade_no = entity.getOut_trade_no();
        if (out_trade_no != null) {
            stmt.bindString(8, out_trade_no);
        }
        // Bind index 9 is ordinal 8 plus one, because statement parameters are 1-based while
        // property ordinals are 0-based.
        stmt.bindLong(9, entity.getTotal_fee());

        String spbill_create_ip = entity.getSpbill_create_ip();
        if (spbill_create_ip != null) {
            stmt.bindString(10, spbill_create_ip);
        }

        String prepayid = entity.getPrepayid();
        if (prepayid != null) {
            stmt.bindString(11, prepayid);
        }

        String nonce_str = entity.getNonce_str();
        if (nonce_str != null) {
            stmt.bindString(12, nonce_str);
        }

        String prepay_timestamp = entity.getPrepay_timestamp();
        if (prepay_timestamp != null) {
            stmt.bindString(13, prepay_timestamp);
        }
        // Index 14 is the cash_fee ordinal 13 plus one. Like total_fee it is always bound, so a
        // zero fee is stored as 0 and never as NULL.
        stmt.bindLong(14, entity.getCash_fee());

        String openid = entity.getOpenid();
        if (openid != null) {
            stmt.bindString(15, openid);
        }

        String trade_type = entity.getTrade_type();
        if (trade_type != null) {
            stmt.bindString(16, trade_type);
        }

        String bank_type = entity.getBank_type();
        if (bank_type != null) {
            stmt.bindString(17, bank_type);
        }

        String transaction_id = entity.getTransaction_id();
        if (transaction_id != null) {
            stmt.bindString(18, transaction_id);
        }

        String time_end = entity.getTime_end();
        if (time_end != null) {
            // time_end takes the last parameter, 19, which matches the 19 columns declared in
            // createTable.
            stmt.bindString(19, time_end);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, GooglePayPaymentSaver entity) {
        // Same binding as the DatabaseStatement overload, here against the Android SQLiteStatement.
        // Any change to one must also be made to the other.
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        String objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindString(2, objectId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }

        String appid = entity.getAppid();
        if (appid != null) {
            stmt.bindString(4, appid);
        }

        String mch_id = entity.getMch_id();
        if (mch_id != null) {
            stmt.bindString(5, mch_id);
        }

        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(6, body);
        }

        String body_type = entity.getBody_type();
        if (body_type != null) {
            stmt.bindString(7, body_type);
        }

        String out_trade_no = entity.getOut_trade_no();
        if (out_trade_no != null) {
            stmt.bindString(8, out_trade_no);
        }
        // The indices here must stay identical to the DatabaseStatement overload: 9 for total_fee
        // and 14 for cash_fee.
        stmt.bindLong(9, entity.getTotal_fee());

        String spbill_create_ip = entity.getSpbill_create_ip();
        if (spbill_create_ip != null) {
            stmt.bindString(10, spbill_create_ip);
        }

        String prepayid = entity.getPrepayid();
        if (prepayid != null) {
            stmt.bindString(11, prepayid);
        }

        String nonce_str = entity.getNonce_str();
        if (nonce_str != null) {
            stmt.bindString(12, nonce_str);
        }

        String prepay_timestamp = entity.getPrepay_timestamp();
        if (prepay_timestamp != null) {
            stmt.bindString(13, prepay_timestamp);
        }
        stmt.bindLong(14, entity.getCash_fee());

        String openid = entity.getOpenid();
        if (openid != null) {
            stmt.bindString(15, openid);
        }

        String trade_type = entity.getTrade_type();
        if (trade_type != null) {
            stmt.bindString(16, trade_type);
        }

        String bank_type = entity.getBank_type();
        if (bank_type != null) {
            stmt.bindString(17, bank_type);
        }

        String transaction_id = entity.getTransaction_id();
        if (transaction_id != null) {
            stmt.bindString(18, transaction_id);
        }

        String time_end = entity.getTime_end();
        if (time_end != null) {
            stmt.bindString(19, time_end);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the entity's block, so offset is used unchanged. A
        // NULL there gives a null key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public GooglePayPaymentSaver readEntity(Cursor cursor, int offset) {
        // The arguments must follow the constructor's parameter order, and each one reads the
        // column at offset plus its ordinal. For example, with offset 5, total_fee is read from
        // cursor column 13 and time_end from column 23.
        GooglePayPaymentSaver entity = new GooglePayPaymentSaver( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // objectId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // appid
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mch_id
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // body
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // body_type
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // out_trade_no
                cursor.getInt(offset + 8), // total_fee
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // spbill_create_ip
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // prepayid
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // nonce_str
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // prepay_timestamp
                cursor.getInt(offset + 13), // cash_fee
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // openid
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // trade_type
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // bank_type
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // transaction_id
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // time_end
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, GooglePayPaymentSaver entity, int offset) {
        // This overload fills an existing entity in place. It overwrites every field, so a NULL
        // column sets the matching field back to null instead of keeping its old value.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setObjectId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAppid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMch_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBody(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBody_type(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOut_trade_no(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // getInt is called with no isNull check because TOTAL_FEE, like CASH_FEE below, is
        // declared NOT NULL.
        entity.setTotal_fee(cursor.getInt(offset + 8));
        entity.setSpbill_create_ip(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPrepayid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setNonce_str(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPrepay_timestamp(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCash_fee(cursor.getInt(offset + 13));
        entity.setOpenid(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTrade_type(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setBank_type(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setTransaction_id(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setTime_end(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
    }

    /**
     * @inheritdoc
     */
    @Override
    public final Long updateKeyAfterInsert(GooglePayPaymentSaver entity, long rowId) {
        // The row id assigned by SQLite is stored back into the entity, so after an insert
        // returning 42, get_id() gives 42 and hasKey becomes true.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GooglePayPaymentSaver entity) {
        // A null entity gives a null key here instead of an exception.
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(GooglePayPaymentSaver entity) {
        // Unlike getKey, this needs a non-null entity. It is false only while _id is unset, which
        // is before the first insert unless set_id was called.
        return entity.get_id() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public final boolean isEntityUpdateable() {
        // A constant true, so entities of this table can be changed by update calls.
        return true;
    }

}
