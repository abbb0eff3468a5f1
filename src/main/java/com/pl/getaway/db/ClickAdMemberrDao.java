package com.pl.getaway.db;

import app.core.DaoConfig;
import org.greenrobot.greendao.Property;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
import app.core.EntityDao;

/**
 * DAO for table "CLICK_AD_MEMBERR": one row per ClickRecord, its columns mapped from the entity fields.
 */
public class ClickAdMemberrDao extends EntityDao<ClickRecord, Long> {

    public static final String TABLENAME = "CLICK_AD_MEMBERR";

    /**
     * Properties of entity ClickRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Timestamp = new Property(1, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property ClickCounts = new Property(2, int.class, "clickCounts", false, "CLICK_COUNTS");
        public final static Property ShareCounts = new Property(3, int.class, "shareCounts", false, "SHARE_COUNTS");
    }

    public ClickAdMemberrDao(DaoConfig config) {
        super(config);
    }

    public ClickAdMemberrDao(DaoConfig config, DaoSession daoSession) {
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
