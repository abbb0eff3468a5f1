package com.pl.getaway.db;

import com.pl.getaway.advice.challenge.SelfDisciplineChallengeConfig;

import app.core.DaoConfig;
import app.core.DaoProperty;
import app.core.DaoSession;
import app.core.DatabaseAccess;
import app.core.EntityDao;

/**
 * DAO for table "SELF_DISCIPLINE_CHALLENGE_CONFIG": one row per SelfDisciplineChallengeConfig, its columns mapped from the entity fields.
 */
public class SelfDisciplineChallengeConfigDao extends EntityDao<SelfDisciplineChallengeConfig, Long> {

    public static final String TABLENAME = "SELF_DISCIPLINE_CHALLENGE_CONFIG";

    /**
     * Properties of entity SelfDisciplineChallengeConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static DaoProperty Id = new DaoProperty(0, Long.class, "id", true, "_id");
        public final static DaoProperty TargetMillis = new DaoProperty(1, long.class, "targetMillis", false, "TARGET_MILLIS");
        public final static DaoProperty ReferenceStartMillis = new DaoProperty(2, long.class, "referenceStartMillis", false, "REFERENCE_START_MILLIS");
        public final static DaoProperty ReferenceEndMillis = new DaoProperty(3, long.class, "referenceEndMillis", false, "REFERENCE_END_MILLIS");
        public final static DaoProperty ReferenceUsageMillis = new DaoProperty(4, long.class, "referenceUsageMillis", false, "REFERENCE_USAGE_MILLIS");
        public final static DaoProperty ReferencePunishTimes = new DaoProperty(5, int.class, "referencePunishTimes", false, "REFERENCE_PUNISH_TIMES");
        public final static DaoProperty ReferenceAppUsageTimes = new DaoProperty(6, int.class, "referenceAppUsageTimes", false, "REFERENCE_APP_USAGE_TIMES");
        public final static DaoProperty ReferenceUnlockTimes = new DaoProperty(7, int.class, "referenceUnlockTimes", false, "REFERENCE_UNLOCK_TIMES");
        public final static DaoProperty ChallengeTimes = new DaoProperty(8, int.class, "challengeTimes", false, "CHALLENGE_TIMES");
        public final static DaoProperty StartChallengeMillis = new DaoProperty(9, long.class, "startChallengeMillis", false, "START_CHALLENGE_MILLIS");
        public final static DaoProperty EndChallengeMillis = new DaoProperty(10, long.class, "endChallengeMillis", false, "END_CHALLENGE_MILLIS");
        public final static DaoProperty Abandoned = new DaoProperty(11, boolean.class, "abandoned", false, "ABANDONED");
    }

    public SelfDisciplineChallengeConfigDao(DaoConfig config) {
        super(config);
    }

    public SelfDisciplineChallengeConfigDao(DaoConfig config, DaoSession daoSession) {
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
