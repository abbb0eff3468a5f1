package com.pl.getaway.db;

import app.core.SystemUsageStatistics;

import app.core.DaoConfig;
import org.greenrobot.greendao.Property;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
import app.core.EntityDao;

/**
 * DAO for table "SYSTEM_USAGE_STATISTICS": one row per SystemUsageStatistics, its columns mapped from the entity fields.
 */
public class SystemUsageStatisticsDao extends EntityDao<SystemUsageStatistics, Long> {

    public static final String TABLENAME = "SYSTEM_USAGE_STATISTICS";

    /**
     * Properties of entity SystemUsageStatistics.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property RecordId = new Property(0, Long.class, "recordId", true, "_id");
        public final static Property MTimeStamp = new Property(1, long.class, "timeStamp", false, "M_TIME_STAMP");
        public final static Property PackageName = new Property(2, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property ClassName = new Property(3, String.class, "className", false, "CLASS_NAME");
        public final static Property EventType = new Property(4, int.class, "eventType", false, "EVENT_TYPE");
        public final static Property Flags = new Property(5, int.class, "flags", false, "FLAGS");
    }

    public SystemUsageStatisticsDao(DaoConfig config) {
        super(config);
    }

    public SystemUsageStatisticsDao(DaoConfig config, DaoSession daoSession) {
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
