package com.pl.getaway.db;

import app.core.DaoConfig;
import app.core.DaoProperty;
import app.core.DaoSession;
import app.core.DatabaseAccess;
import app.core.EntityDao;

/**
 * DAO for table "MONITOR_STATISTICS_SAVER": one row per MonitorStatisticsSaver, its columns mapped from the entity fields.
 */
public class MonitorStatisticsSaverDao extends EntityDao<MonitorStatisticsSaver, Long> {

    public static final String TABLENAME = "MONITOR_STATISTICS_SAVER";

    /**
     * Properties of entity MonitorStatisticsSaver.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static DaoProperty Id = new DaoProperty(0, Long.class, "id", true, "_id");
        public final static DaoProperty ObjectId = new DaoProperty(1, String.class, "objectId", false, "OBJECT_ID");
        public final static DaoProperty Date = new DaoProperty(2, long.class, "date", false, "DATE");
        public final static DaoProperty Monitor_time = new DaoProperty(3, long.class, "monitor_time", false, "MONITOR_TIME");
        public final static DaoProperty Play_time = new DaoProperty(4, long.class, "play_time", false, "PLAY_TIME");
        public final static DaoProperty Monitor_white_list_play_time = new DaoProperty(5, long.class, "monitor_white_list_play_time", false, "MONITOR_WHITE_LIST_PLAY_TIME");
        public final static DaoProperty Punish_white_list_play_time = new DaoProperty(6, long.class, "punish_white_list_play_time", false, "PUNISH_WHITE_LIST_PLAY_TIME");
    }

    public MonitorStatisticsSaverDao(DaoConfig config) {
        super(config);
    }

    public MonitorStatisticsSaverDao(DaoConfig config, DaoSession daoSession) {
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
