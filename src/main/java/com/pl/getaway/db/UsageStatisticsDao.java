package com.pl.getaway.db;

import app.core.AppUsageRecord;

import app.core.DaoConfig;
import org.greenrobot.greendao.Property;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
import app.core.EntityDao;

/**
 * DAO for table "USAGE_STATISTICS": one row per AppUsageRecord, its columns mapped from the entity fields.
 */
public class UsageStatisticsDao extends EntityDao<AppUsageRecord, Long> {

    public static final String TABLENAME = "USAGE_STATISTICS";

    /**
     * Properties of entity AppUsageRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StartTime = new Property(1, long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(2, long.class, "endTime", false, "END_TIME");
        public final static Property DuringTime = new Property(3, long.class, "duringTime", false, "DURING_TIME");
        public final static Property PackageName = new Property(4, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property InMonitor = new Property(5, boolean.class, "inMonitor", false, "IN_MONITOR");
        public final static Property State = new Property(6, String.class, "state", false, "STATE");
        public final static Property IsAccessOn = new Property(7, boolean.class, "accessOn", false, "IS_ACCESS_ON");
    }

    public UsageStatisticsDao(DaoConfig config) {
        super(config);
    }

    public UsageStatisticsDao(DaoConfig config, DaoSession daoSession) {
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
