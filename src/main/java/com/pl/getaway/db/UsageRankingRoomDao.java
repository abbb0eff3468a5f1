package com.pl.getaway.db;

import app.core.DaoConfig;
import org.greenrobot.greendao.Property;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
import app.core.EntityDao;

/**
 * DAO for table "USAGE_RANKING_ROOM": one row per UsageRankingRoom, its columns mapped from the entity fields.
 */
public class UsageRankingRoomDao extends EntityDao<UsageRankingRoom, Long> {

    public static final String TABLENAME = "USAGE_RANKING_ROOM";

    /**
     * Properties of entity UsageRankingRoom.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property RoomId = new Property(2, String.class, "roomId", false, "ROOM_ID");
        public final static Property Desc = new Property(3, String.class, "desc", false, "DESC");
        public final static Property Password = new Property(4, String.class, "password", false, "PASSWORD");
        public final static Property Searchable = new Property(5, boolean.class, "searchable", false, "SEARCHABLE");
        public final static Property ObjectId = new Property(6, String.class, "objectId", false, "OBJECT_ID");
        public final static Property Members = new Property(7, String.class, "members", false, "MEMBERS");
        public final static Property OwnerUserId = new Property(8, String.class, "ownerUserId", false, "OWNER_USER_ID");
        public final static Property UploadAppUsage = new Property(9, boolean.class, "uploadAppUsage", false, "UPLOAD_APP_USAGE");
        public final static Property UploadAppUsageBeforeCheck = new Property(10, boolean.class, "uploadAppUsageBeforeCheck", false, "UPLOAD_APP_USAGE_BEFORE_CHECK");
    }

    public UsageRankingRoomDao(DaoConfig config) {
        super(config);
    }

    public UsageRankingRoomDao(DaoConfig config, DaoSession daoSession) {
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
