package com.pl.getaway.db;

import app.core.DaoConfig;
import org.greenrobot.greendao.Property;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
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
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IsFree = new Property(1, boolean.class, "isFree", false, "IS_FREE");
        public final static Property Size = new Property(2, long.class, "size", false, "SIZE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property ObjectId = new Property(4, String.class, "objectId", false, "OBJECT_ID");
        public final static Property FileObject = new Property(5, String.class, "fileObject", false, "FILE_OBJECT");
    }

    public WhiteNoiseDataDao(DaoConfig config) {
        super(config);
    }

    public WhiteNoiseDataDao(DaoConfig config, DaoSession daoSession) {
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
