package com.pl.getaway.db;

import app.core.DaoConfig;
import app.core.DaoProperty;
import app.core.DaoSession;
import app.core.DatabaseAccess;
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
        public final static DaoProperty Id = new DaoProperty(0, Long.class, "id", true, "_id");
        public final static DaoProperty ObjectId = new DaoProperty(1, String.class, "objectId", false, "OBJECT_ID");
        public final static DaoProperty Date = new DaoProperty(2, String.class, "date", false, "DATE");
        public final static DaoProperty Time = new DaoProperty(3, long.class, "time", false, "TIME");
        public final static DaoProperty Name = new DaoProperty(4, String.class, "name", false, "NAME");
        public final static DaoProperty Type = new DaoProperty(5, String.class, "type", false, "TYPE");
        public final static DaoProperty Task_detail = new DaoProperty(6, String.class, "task_detail", false, "TASK_DETAIL");
        public final static DaoProperty StartTimeMillis = new DaoProperty(7, long.class, "startTimeMillis", false, "START_TIME_MILLIS");
        public final static DaoProperty Punishtime = new DaoProperty(8, int.class, "punishtime", false, "PUNISHTIME");
        public final static DaoProperty PunishTimeMillis = new DaoProperty(9, long.class, "punishTimeMillis", false, "PUNISH_TIME_MILLIS");
        public final static DaoProperty RestPunishTime = new DaoProperty(10, int.class, "restPunishTime", false, "REST_PUNISH_TIME");
        public final static DaoProperty RestPunishTimeMillis = new DaoProperty(11, long.class, "restPunishTimeMillis", false, "REST_PUNISH_TIME_MILLIS");
        public final static DaoProperty Skiped = new DaoProperty(12, boolean.class, "skiped", false, "SKIPED");
        public final static DaoProperty Skip_time = new DaoProperty(13, long.class, "skip_time", false, "SKIP_TIME");
        public final static DaoProperty Skip_cost = new DaoProperty(14, long.class, "skip_cost", false, "SKIP_COST");
        public final static DaoProperty Skip_package = new DaoProperty(15, String.class, "skip_package", false, "SKIP_PACKAGE");
        public final static DaoProperty Delay_minutes = new DaoProperty(16, int.class, "delay_minutes", false, "DELAY_MINUTES");
        public final static DaoProperty Screen_on_times = new DaoProperty(17, int.class, "screen_on_times", false, "SCREEN_ON_TIMES");
        public final static DaoProperty Earned_points = new DaoProperty(18, int.class, "earned_points", false, "EARNED_POINTS");
        public final static DaoProperty SkipTag = new DaoProperty(19, String.class, "skipTag", false, "SKIP_TAG");
        public final static DaoProperty DelayTag = new DaoProperty(20, String.class, "delayTag", false, "DELAY_TAG");
        public final static DaoProperty JobTag = new DaoProperty(21, String.class, "jobTag", false, "JOB_TAG");
        public final static DaoProperty DeletedWhiteList = new DaoProperty(22, String.class, "deletedWhiteList", false, "DELETED_WHITE_LIST");
    }

    public PunishStatisticsSaverDao(DaoConfig config) {
        super(config);
    }

    public PunishStatisticsSaverDao(DaoConfig config, DaoSession daoSession) {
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
