package com.pl.getaway.db;

import com.pl.getaway.db.setting.ReserveSettingSaver;

import app.core.DaoConfig;
import org.greenrobot.greendao.Property;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
import app.core.EntityDao;

/**
 * DAO for table "RESERVE_SETTING_SAVER": one row per ReserveSettingSaver, its columns mapped from the entity fields.
 */
public class ReserveSettingSaverDao extends EntityDao<ReserveSettingSaver, Long> {

    public static final String TABLENAME = "RESERVE_SETTING_SAVER";

    /**
     * Properties of entity ReserveSettingSaver.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property SpKey = new Property(2, String.class, "spKey", false, "SP_KEY");
        public final static Property DbClass = new Property(3, String.class, "dbClass", false, "DB_CLASS");
        public final static Property DbId = new Property(4, Long.class, "dbId", false, "DB_ID");
        public final static Property ToState = new Property(5, boolean.class, "toState", false, "TO_STATE");
        public final static Property Millis = new Property(6, long.class, "millis", false, "MILLIS");
        public final static Property Silent = new Property(7, boolean.class, "silent", false, "SILENT");
        public final static Property ForbiddenEdit = new Property(8, boolean.class, "forbiddenEdit", false, "FORBIDDEN_EDIT");
        public final static Property AutoDelete = new Property(9, boolean.class, "autoDelete", false, "AUTO_DELETE");
    }

    public ReserveSettingSaverDao(DaoConfig config) {
        super(config);
    }

    public ReserveSettingSaverDao(DaoConfig config, DaoSession daoSession) {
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
