package com.pl.getaway.db;

import com.pl.getaway.advice.challenge.SelfDisciplineChallengeConfig;

import app.core.DaoConfig;
import org.greenrobot.greendao.Property;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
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
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TargetMillis = new Property(1, long.class, "targetMillis", false, "TARGET_MILLIS");
        public final static Property ReferenceStartMillis = new Property(2, long.class, "referenceStartMillis", false, "REFERENCE_START_MILLIS");
        public final static Property ReferenceEndMillis = new Property(3, long.class, "referenceEndMillis", false, "REFERENCE_END_MILLIS");
        public final static Property ReferenceUsageMillis = new Property(4, long.class, "referenceUsageMillis", false, "REFERENCE_USAGE_MILLIS");
        public final static Property ReferencePunishTimes = new Property(5, int.class, "referencePunishTimes", false, "REFERENCE_PUNISH_TIMES");
        public final static Property ReferenceAppUsageTimes = new Property(6, int.class, "referenceAppUsageTimes", false, "REFERENCE_APP_USAGE_TIMES");
        public final static Property ReferenceUnlockTimes = new Property(7, int.class, "referenceUnlockTimes", false, "REFERENCE_UNLOCK_TIMES");
        public final static Property ChallengeTimes = new Property(8, int.class, "challengeTimes", false, "CHALLENGE_TIMES");
        public final static Property StartChallengeMillis = new Property(9, long.class, "startChallengeMillis", false, "START_CHALLENGE_MILLIS");
        public final static Property EndChallengeMillis = new Property(10, long.class, "endChallengeMillis", false, "END_CHALLENGE_MILLIS");
        public final static Property Abandoned = new Property(11, boolean.class, "abandoned", false, "ABANDONED");
    }

    public SelfDisciplineChallengeConfigDao(DaoConfig config) {
        super(config);
    }

    public SelfDisciplineChallengeConfigDao(DaoConfig config, DaoSession daoSession) {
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
