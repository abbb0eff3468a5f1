package com.pl.getaway.db;

import com.pl.getaway.db.setting.MonitorWhiteListSaver;

import app.core.DaoConfig;
import org.greenrobot.greendao.Property;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
import app.core.EntityDao;

/**
 * DAO for table "MONITOR_WHITE_LIST_SAVER": one row per MonitorWhiteListSaver, its columns mapped from the entity fields.
 */
public class MonitorWhiteListSaverDao extends EntityDao<MonitorWhiteListSaver, Long> {

    public static final String TABLENAME = "MONITOR_WHITE_LIST_SAVER";

    /**
     * Properties of entity MonitorWhiteListSaver.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CreateId = new Property(1, Long.class, "createId", false, "CREATE_ID");
        public final static Property MonitorWhiteList = new Property(2, String.class, "monitorWhiteList", false, "MONITOR_WHITE_LIST");
        public final static Property ObjectId = new Property(3, String.class, "objectId", false, "OBJECT_ID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
    }

    public MonitorWhiteListSaverDao(DaoConfig config) {
        super(config);
    }

    public MonitorWhiteListSaverDao(DaoConfig config, DaoSession daoSession) {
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
