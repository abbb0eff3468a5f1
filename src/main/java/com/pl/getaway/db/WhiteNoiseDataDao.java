package com.pl.getaway.db;

import app.core.DaoConfig;
import app.core.DaoProperty;
import app.core.DaoSession;
import app.core.DatabaseAccess;
import app.core.EntityDao;

/**
 * DAO for table "WHITE_NOISE_DATA": one row per WhiteNoiseData, its columns mapped from the entity fields.
 */
public class WhiteNoiseDataDao extends EntityDao<WhiteNoiseData, Long> {

    public static final String TABLENAME = "WHITE_NOISE_DATA";

    /**
     * Properties of entity WhiteNoiseData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static DaoProperty Id = new DaoProperty(0, Long.class, "id", true, "_id");
        public final static DaoProperty IsFree = new DaoProperty(1, boolean.class, "isFree", false, "IS_FREE");
        public final static DaoProperty Size = new DaoProperty(2, long.class, "size", false, "SIZE");
        public final static DaoProperty Name = new DaoProperty(3, String.class, "name", false, "NAME");
        public final static DaoProperty ObjectId = new DaoProperty(4, String.class, "objectId", false, "OBJECT_ID");
        public final static DaoProperty FileObject = new DaoProperty(5, String.class, "fileObject", false, "FILE_OBJECT");
    }

    public WhiteNoiseDataDao(DaoConfig config) {
        super(config);
    }

    public WhiteNoiseDataDao(DaoConfig config, DaoSession daoSession) {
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
