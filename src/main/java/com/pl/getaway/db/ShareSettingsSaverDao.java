package com.pl.getaway.db;

import app.core.DaoConfig;
import org.greenrobot.greendao.Property;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
import app.core.EntityDao;

/**
 * DAO for table "SHARE_SETTINGS_SAVER": one row per ShareSettingsSaver, its columns mapped from the entity fields.
 */
public class ShareSettingsSaverDao extends EntityDao<ShareSettingsSaver, Long> {

    public static final String TABLENAME = "SHARE_SETTINGS_SAVER";

    /**
     * Properties of entity ShareSettingsSaver.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ObjectId = new Property(1, String.class, "objectId", false, "OBJECT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Desc = new Property(3, String.class, "desc", false, "DESC");
        public final static Property ConfigJson = new Property(4, String.class, "configJson", false, "CONFIG_JSON");
        public final static Property ZipUrl = new Property(5, String.class, "zipUrl", false, "ZIP_URL");
        public final static Property OwnerUserId = new Property(6, String.class, "ownerUserId", false, "OWNER_USER_ID");
        public final static Property CreatedAtMillis = new Property(7, long.class, "createdAtMillis", false, "CREATED_AT_MILLIS");
    }

    public ShareSettingsSaverDao(DaoConfig config) {
        super(config);
    }

    public ShareSettingsSaverDao(DaoConfig config, DaoSession daoSession) {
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
