package com.pl.getaway.db;

import app.core.DaoConfig;
import org.greenrobot.greendao.Property;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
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
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ObjectId = new Property(1, String.class, "objectId", false, "OBJECT_ID");
        public final static Property Date = new Property(2, long.class, "date", false, "DATE");
        public final static Property Monitor_time = new Property(3, long.class, "monitor_time", false, "MONITOR_TIME");
        public final static Property Play_time = new Property(4, long.class, "play_time", false, "PLAY_TIME");
        public final static Property Monitor_white_list_play_time = new Property(5, long.class, "monitor_white_list_play_time", false, "MONITOR_WHITE_LIST_PLAY_TIME");
        public final static Property Punish_white_list_play_time = new Property(6, long.class, "punish_white_list_play_time", false, "PUNISH_WHITE_LIST_PLAY_TIME");
    }

    public MonitorStatisticsSaverDao(DaoConfig config) {
        super(config);
    }

    public MonitorStatisticsSaverDao(DaoConfig config, DaoSession daoSession) {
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
