package com.pl.getaway.db;

import app.core.DaoConfig;
import org.greenrobot.greendao.Property;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
import app.core.EntityDao;

/**
 * DAO for table "PRESENTS_TO_GET_SAVER": one row per PresentsToGetSaver, its columns mapped from the entity fields.
 */
public class PresentsToGetSaverDao extends EntityDao<PresentsToGetSaver, Long> {

    public static final String TABLENAME = "PRESENTS_TO_GET_SAVER";

    /**
     * Properties of entity PresentsToGetSaver.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ObjectId = new Property(1, String.class, "objectId", false, "OBJECT_ID");
        public final static Property Data = new Property(2, String.class, "data", false, "DATA");
    }

    public PresentsToGetSaverDao(DaoConfig config) {
        super(config);
    }

    public PresentsToGetSaverDao(DaoConfig config, DaoSession daoSession) {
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
