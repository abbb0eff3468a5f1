package com.pl.getaway.db;

import app.core.DaoConfig;
import org.greenrobot.greendao.Property;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
import app.core.EntityDao;

/**
 * DAO for table "BREAK_DEAL_HISTORY_SAVER": one row per BreakDealHistorySaver, its columns mapped from the entity fields.
 */
public class BreakDealHistorySaverDao extends EntityDao<BreakDealHistorySaver, Long> {

    public static final String TABLENAME = "BREAK_DEAL_HISTORY_SAVER";

    /**
     * Properties of entity BreakDealHistorySaver.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ObjectId = new Property(1, String.class, "objectId", false, "OBJECT_ID");
        public final static Property DealObjectId = new Property(2, String.class, "dealObjectId", false, "DEAL_OBJECT_ID");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
        public final static Property Reason = new Property(5, String.class, "reason", false, "REASON");
    }

    public BreakDealHistorySaverDao(DaoConfig config) {
        super(config);
    }

    public BreakDealHistorySaverDao(DaoConfig config, DaoSession daoSession) {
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
