package com.pl.getaway.db;

import com.pl.getaway.db.statistics.DailyUsageStatistics;

import app.core.DaoConfig;
import org.greenrobot.greendao.Property;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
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
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DateMillis = new Property(1, long.class, "dateMillis", false, "DATE_MILLIS");
        public final static Property UsageOfApps = new Property(2, String.class, "usageOfApps", false, "USAGE_OF_APPS");
        public final static Property UnlockTimes = new Property(3, int.class, "unlockTimes", false, "UNLOCK_TIMES");
        public final static Property TotalMillis = new Property(4, long.class, "totalMillis", false, "TOTAL_MILLIS");
        public final static Property UseAppTimes = new Property(5, long.class, "useAppTimes", false, "USE_APP_TIMES");
        public final static Property GenerateMillis = new Property(6, long.class, "generateMillis", false, "GENERATE_MILLIS");
    }

    public DailyUsageStatisticsDao(DaoConfig config) {
        super(config);
    }

    public DailyUsageStatisticsDao(DaoConfig config, DaoSession daoSession) {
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
