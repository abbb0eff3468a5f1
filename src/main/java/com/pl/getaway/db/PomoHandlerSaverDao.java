package com.pl.getaway.db;

import com.pl.getaway.db.situation.PomoHandlerSaver;

import app.core.DaoConfig;
import org.greenrobot.greendao.Property;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
import app.core.EntityDao;

/**
 * DAO for table "POMO_HANDLER_SAVER": one row per PomoHandlerSaver, its columns mapped from the entity fields.
 */
public class PomoHandlerSaverDao extends EntityDao<PomoHandlerSaver, Long> {

    public static final String TABLENAME = "POMO_HANDLER_SAVER";

    /**
     * Properties of entity PomoHandlerSaver.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Handler = new Property(1, String.class, "handler", false, "HANDLER");
    }

    public PomoHandlerSaverDao(DaoConfig config) {
        super(config);
    }

    public PomoHandlerSaverDao(DaoConfig config, DaoSession daoSession) {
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
