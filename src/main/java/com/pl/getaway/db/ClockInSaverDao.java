package com.pl.getaway.db;

import app.core.DaoConfig;
import org.greenrobot.greendao.Property;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
import app.core.EntityDao;

/**
 * DAO for table "CLOCK_IN_SAVER": one row per ClockInSaver, its columns mapped from the entity fields.
 */
public class ClockInSaverDao extends EntityDao<ClockInSaver, Long> {

    public static final String TABLENAME = "CLOCK_IN_SAVER";

    /**
     * Properties of entity ClockInSaver.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Date = new Property(1, String.class, "date", false, "DATE");
        public final static Property ClockInType = new Property(2, int.class, "clockInType", false, "CLOCK_IN_TYPE");
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
        public final static Property RealTime = new Property(4, long.class, "realTime", false, "REAL_TIME");
    }

    public ClockInSaverDao(DaoConfig config) {
        super(config);
    }

    public ClockInSaverDao(DaoConfig config, DaoSession daoSession) {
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
