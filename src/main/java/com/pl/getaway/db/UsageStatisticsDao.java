package com.pl.getaway.db;

import app.core.AppUsageRecord;

import app.core.DaoConfig;
import app.core.DaoProperty;
import app.core.DaoSession;
import app.core.DatabaseAccess;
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
        public final static DaoProperty Id = new DaoProperty(0, Long.class, "id", true, "_id");
        public final static DaoProperty StartTime = new DaoProperty(1, long.class, "startTime", false, "START_TIME");
        public final static DaoProperty EndTime = new DaoProperty(2, long.class, "endTime", false, "END_TIME");
        public final static DaoProperty DuringTime = new DaoProperty(3, long.class, "duringTime", false, "DURING_TIME");
        public final static DaoProperty PackageName = new DaoProperty(4, String.class, "packageName", false, "PACKAGE_NAME");
        public final static DaoProperty InMonitor = new DaoProperty(5, boolean.class, "inMonitor", false, "IN_MONITOR");
        public final static DaoProperty State = new DaoProperty(6, String.class, "state", false, "STATE");
        public final static DaoProperty IsAccessOn = new DaoProperty(7, boolean.class, "accessOn", false, "IS_ACCESS_ON");
    }

    public UsageStatisticsDao(DaoConfig config) {
        super(config);
    }

    public UsageStatisticsDao(DaoConfig config, DaoSession daoSession) {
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
