package com.pl.getaway.db;

import com.pl.getaway.db.setting.MonitorBlackListSaver;

import app.core.DaoConfig;
import org.greenrobot.greendao.Property;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
import app.core.EntityDao;

/**
 * DAO for table "MONITOR_BLACK_LIST_SAVER": one row per MonitorBlackListSaver, its columns mapped from the entity fields.
 */
public class MonitorBlackListSaverDao extends EntityDao<MonitorBlackListSaver, Long> {

    public static final String TABLENAME = "MONITOR_BLACK_LIST_SAVER";

    /**
     * Properties of entity MonitorBlackListSaver.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CreateId = new Property(1, Long.class, "createId", false, "CREATE_ID");
        public final static Property AdvancedSettingList = new Property(2, String.class, "advancedSettingList", false, "ADVANCED_SETTING_LIST");
        public final static Property MonitorBlackList = new Property(3, String.class, "monitorBlackList", false, "MONITOR_BLACK_LIST");
        public final static Property ObjectId = new Property(4, String.class, "objectId", false, "OBJECT_ID");
        public final static Property Name = new Property(5, String.class, "name", false, "NAME");
    }

    public MonitorBlackListSaverDao(DaoConfig config) {
        super(config);
    }

    public MonitorBlackListSaverDao(DaoConfig config, DaoSession daoSession) {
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
