package com.pl.getaway.db;

import com.pl.getaway.db.statistics.DailyUsageStatistics;

import app.core.DaoConfig;
import app.core.DaoProperty;
import app.core.DaoSession;
import app.core.DatabaseAccess;
import app.core.EntityDao;

/**
 * DAO for table "DAILY_USAGE_STATISTICS": one row per DailyUsageStatistics, its columns mapped from the entity fields.
 */
public class DailyUsageStatisticsDao extends EntityDao<DailyUsageStatistics, Long> {

    public static final String TABLENAME = "DAILY_USAGE_STATISTICS";

    /**
     * Properties of entity DailyUsageStatistics.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static DaoProperty Id = new DaoProperty(0, Long.class, "id", true, "_id");
        public final static DaoProperty DateMillis = new DaoProperty(1, long.class, "dateMillis", false, "DATE_MILLIS");
        public final static DaoProperty UsageOfApps = new DaoProperty(2, String.class, "usageOfApps", false, "USAGE_OF_APPS");
        public final static DaoProperty UnlockTimes = new DaoProperty(3, int.class, "unlockTimes", false, "UNLOCK_TIMES");
        public final static DaoProperty TotalMillis = new DaoProperty(4, long.class, "totalMillis", false, "TOTAL_MILLIS");
        public final static DaoProperty UseAppTimes = new DaoProperty(5, long.class, "useAppTimes", false, "USE_APP_TIMES");
        public final static DaoProperty GenerateMillis = new DaoProperty(6, long.class, "generateMillis", false, "GENERATE_MILLIS");
    }

    public DailyUsageStatisticsDao(DaoConfig config) {
        super(config);
    }

    public DailyUsageStatisticsDao(DaoConfig config, DaoSession daoSession) {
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
