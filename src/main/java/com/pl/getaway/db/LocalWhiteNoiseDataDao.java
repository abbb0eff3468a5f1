package com.pl.getaway.db;

import app.core.DaoConfig;
import app.core.DaoProperty;
import app.core.DaoSession;
import app.core.DatabaseAccess;
import app.core.EntityDao;

/**
 * DAO for table "LOCAL_WHITE_NOISE_DATA": one row per LocalWhiteNoiseData, its columns mapped from the entity fields.
 */
public class LocalWhiteNoiseDataDao extends EntityDao<LocalWhiteNoiseData, Long> {

    public static final String TABLENAME = "LOCAL_WHITE_NOISE_DATA";

    /**
     * Properties of entity LocalWhiteNoiseData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static DaoProperty Id = new DaoProperty(0, Long.class, "id", true, "_id");
        public final static DaoProperty LocalKey = new DaoProperty(1, String.class, "localKey", false, "LOCAL_KEY");
        public final static DaoProperty Name = new DaoProperty(2, String.class, "name", false, "NAME");
        public final static DaoProperty RelativePath = new DaoProperty(3, String.class, "relativePath", false, "RELATIVE_PATH");
        public final static DaoProperty OriginalFileName = new DaoProperty(4, String.class, "originalFileName", false, "ORIGINAL_FILE_NAME");
        public final static DaoProperty MimeType = new DaoProperty(5, String.class, "mimeType", false, "MIME_TYPE");
        public final static DaoProperty Size = new DaoProperty(6, long.class, "size", false, "SIZE");
    }

    public LocalWhiteNoiseDataDao(DaoConfig config) {
        super(config);
    }

    public LocalWhiteNoiseDataDao(DaoConfig config, DaoSession daoSession) {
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
