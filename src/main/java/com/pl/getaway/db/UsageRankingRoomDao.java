package com.pl.getaway.db;

import app.core.DaoConfig;
import app.core.DaoProperty;
import app.core.DaoSession;
import app.core.DatabaseAccess;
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
        public final static DaoProperty Id = new DaoProperty(0, Long.class, "id", true, "_id");
        public final static DaoProperty Name = new DaoProperty(1, String.class, "name", false, "NAME");
        public final static DaoProperty RoomId = new DaoProperty(2, String.class, "roomId", false, "ROOM_ID");
        public final static DaoProperty Desc = new DaoProperty(3, String.class, "desc", false, "DESC");
        public final static DaoProperty Password = new DaoProperty(4, String.class, "password", false, "PASSWORD");
        public final static DaoProperty Searchable = new DaoProperty(5, boolean.class, "searchable", false, "SEARCHABLE");
        public final static DaoProperty ObjectId = new DaoProperty(6, String.class, "objectId", false, "OBJECT_ID");
        public final static DaoProperty Members = new DaoProperty(7, String.class, "members", false, "MEMBERS");
        public final static DaoProperty OwnerUserId = new DaoProperty(8, String.class, "ownerUserId", false, "OWNER_USER_ID");
        public final static DaoProperty UploadAppUsage = new DaoProperty(9, boolean.class, "uploadAppUsage", false, "UPLOAD_APP_USAGE");
        public final static DaoProperty UploadAppUsageBeforeCheck = new DaoProperty(10, boolean.class, "uploadAppUsageBeforeCheck", false, "UPLOAD_APP_USAGE_BEFORE_CHECK");
    }

    public UsageRankingRoomDao(DaoConfig config) {
        super(config);
    }

    public UsageRankingRoomDao(DaoConfig config, DaoSession daoSession) {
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
