package com.pl.getaway.db;

import com.pl.getaway.db.situation.PunishHandlerSaver;

import app.core.DaoConfig;
import org.greenrobot.greendao.Property;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
import app.core.EntityDao;

/**
 * DAO for table "PUNISH_HANDLER_SAVER": one row per PunishHandlerSaver, its columns mapped from the entity fields.
 */
public class PunishHandlerSaverDao extends EntityDao<PunishHandlerSaver, Long> {

    public static final String TABLENAME = "PUNISH_HANDLER_SAVER";

    /**
     * Properties of entity PunishHandlerSaver.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Handler = new Property(1, String.class, "handler", false, "HANDLER");
    }

    public PunishHandlerSaverDao(DaoConfig config) {
        super(config);
    }

    public PunishHandlerSaverDao(DaoConfig config, DaoSession daoSession) {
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
