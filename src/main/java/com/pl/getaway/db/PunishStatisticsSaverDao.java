package com.pl.getaway.db;

import app.core.DaoConfig;
import org.greenrobot.greendao.Property;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
import app.core.EntityDao;

/**
 * DAO for table "PUNISH_STATISTICS_SAVER": one row per PunishStatisticsSaver, its columns mapped from the entity fields.
 */
public class PunishStatisticsSaverDao extends EntityDao<PunishStatisticsSaver, Long> {

    public static final String TABLENAME = "PUNISH_STATISTICS_SAVER";

    /**
     * Properties of entity PunishStatisticsSaver.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ObjectId = new Property(1, String.class, "objectId", false, "OBJECT_ID");
        public final static Property Date = new Property(2, String.class, "date", false, "DATE");
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
        public final static Property Task_detail = new Property(6, String.class, "task_detail", false, "TASK_DETAIL");
        public final static Property StartTimeMillis = new Property(7, long.class, "startTimeMillis", false, "START_TIME_MILLIS");
        public final static Property Punishtime = new Property(8, int.class, "punishtime", false, "PUNISHTIME");
        public final static Property PunishTimeMillis = new Property(9, long.class, "punishTimeMillis", false, "PUNISH_TIME_MILLIS");
        public final static Property RestPunishTime = new Property(10, int.class, "restPunishTime", false, "REST_PUNISH_TIME");
        public final static Property RestPunishTimeMillis = new Property(11, long.class, "restPunishTimeMillis", false, "REST_PUNISH_TIME_MILLIS");
        public final static Property Skiped = new Property(12, boolean.class, "skiped", false, "SKIPED");
        public final static Property Skip_time = new Property(13, long.class, "skip_time", false, "SKIP_TIME");
        public final static Property Skip_cost = new Property(14, long.class, "skip_cost", false, "SKIP_COST");
        public final static Property Skip_package = new Property(15, String.class, "skip_package", false, "SKIP_PACKAGE");
        public final static Property Delay_minutes = new Property(16, int.class, "delay_minutes", false, "DELAY_MINUTES");
        public final static Property Screen_on_times = new Property(17, int.class, "screen_on_times", false, "SCREEN_ON_TIMES");
        public final static Property Earned_points = new Property(18, int.class, "earned_points", false, "EARNED_POINTS");
        public final static Property SkipTag = new Property(19, String.class, "skipTag", false, "SKIP_TAG");
        public final static Property DelayTag = new Property(20, String.class, "delayTag", false, "DELAY_TAG");
        public final static Property JobTag = new Property(21, String.class, "jobTag", false, "JOB_TAG");
        public final static Property DeletedWhiteList = new Property(22, String.class, "deletedWhiteList", false, "DELETED_WHITE_LIST");
    }

    public PunishStatisticsSaverDao(DaoConfig config) {
        super(config);
    }

    public PunishStatisticsSaverDao(DaoConfig config, DaoSession daoSession) {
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
