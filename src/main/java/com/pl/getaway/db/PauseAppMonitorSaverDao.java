package com.pl.getaway.db;

import com.pl.getaway.db.setting.PauseAppMonitorSaver;

import app.core.DaoConfig;
import org.greenrobot.greendao.Property;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
import app.core.EntityDao;

/**
 * DAO for table "PAUSE_APP_MONITOR_SAVER": one row per PauseAppMonitorSaver, its columns mapped from the entity fields.
 */
public class PauseAppMonitorSaverDao extends EntityDao<PauseAppMonitorSaver, Long> {

    public static final String TABLENAME = "PAUSE_APP_MONITOR_SAVER";

    /**
     * Properties of entity PauseAppMonitorSaver.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DateMillis = new Property(1, long.class, "dateMillis", false, "DATE_MILLIS");
        public final static Property PackageName = new Property(2, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property StartMillis = new Property(3, long.class, "startMillis", false, "START_MILLIS");
        public final static Property EndMills = new Property(4, long.class, "endMills", false, "END_MILLS");
        public final static Property CostPoint = new Property(5, long.class, "costPoint", false, "COST_POINT");
        public final static Property IsDelayInFreeMode = new Property(6, boolean.class, "isDelayInFreeMode", false, "IS_DELAY_IN_FREE_MODE");
    }

    public PauseAppMonitorSaverDao(DaoConfig config) {
        super(config);
    }

    public PauseAppMonitorSaverDao(DaoConfig config, DaoSession daoSession) {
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
