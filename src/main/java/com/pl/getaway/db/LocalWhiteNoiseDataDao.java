package com.pl.getaway.db;

import app.core.DaoConfig;
import org.greenrobot.greendao.Property;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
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
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LocalKey = new Property(1, String.class, "localKey", false, "LOCAL_KEY");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property RelativePath = new Property(3, String.class, "relativePath", false, "RELATIVE_PATH");
        public final static Property OriginalFileName = new Property(4, String.class, "originalFileName", false, "ORIGINAL_FILE_NAME");
        public final static Property MimeType = new Property(5, String.class, "mimeType", false, "MIME_TYPE");
        public final static Property Size = new Property(6, long.class, "size", false, "SIZE");
    }

    public LocalWhiteNoiseDataDao(DaoConfig config) {
        super(config);
    }

    public LocalWhiteNoiseDataDao(DaoConfig config, DaoSession daoSession) {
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
