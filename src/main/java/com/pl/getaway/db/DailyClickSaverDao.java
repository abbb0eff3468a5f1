package com.pl.getaway.db;

import com.pl.getaway.db.dailyClick.DailyClickSaver;

import app.core.DaoConfig;
import org.greenrobot.greendao.Property;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
import app.core.EntityDao;

/**
 * DAO for table "DAILY_CLICK_SAVER": one row per DailyClickSaver, its columns mapped from the entity fields.
 */
public class DailyClickSaverDao extends EntityDao<DailyClickSaver, Long> {

    public static final String TABLENAME = "DAILY_CLICK_SAVER";

    /**
     * Properties of entity DailyClickSaver.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DateMillis = new Property(1, long.class, "dateMillis", false, "DATE_MILLIS");
        public final static Property Flags = new Property(2, String.class, "flags", false, "FLAGS");
    }

    public DailyClickSaverDao(DaoConfig config) {
        super(config);
    }

    public DailyClickSaverDao(DaoConfig config, DaoSession daoSession) {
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
