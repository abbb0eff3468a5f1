package com.pl.getaway.db;

import app.core.NotificationRecord;

import app.core.DaoConfig;
import app.core.DaoProperty;
import app.core.DaoSession;
import app.core.DatabaseAccess;
import app.core.EntityDao;

/**
 * DAO for table "FILTERED_NOTICE_SAVER": one row per NotificationRecord, its columns mapped from the entity fields.
 */
public class FilteredNoticeSaverDao extends EntityDao<NotificationRecord, Long> {

    public static final String TABLENAME = "FILTERED_NOTICE_SAVER";

    /**
     * Properties of entity NotificationRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static DaoProperty DbId = new DaoProperty(0, Long.class, "dbId", true, "_id");
        public final static DaoProperty MTimeStamp = new DaoProperty(1, long.class, "postTime", false, "M_TIME_STAMP");
        public final static DaoProperty MPackage = new DaoProperty(2, String.class, "packageName", false, "M_PACKAGE");
        public final static DaoProperty Title = new DaoProperty(3, String.class, "title", false, "TITLE");
        public final static DaoProperty Text = new DaoProperty(4, String.class, "text", false, "TEXT");
        public final static DaoProperty Key = new DaoProperty(5, String.class, "key", false, "KEY");
        public final static DaoProperty GroupKey = new DaoProperty(6, String.class, "groupKey", false, "GROUP_KEY");
        public final static DaoProperty OverrideGroupKey = new DaoProperty(7, String.class, "overrideGroupKey", false, "OVERRIDE_GROUP_KEY");
        public final static DaoProperty TickerText = new DaoProperty(8, String.class, "tickerText", false, "TICKER_TEXT");
        public final static DaoProperty Category = new DaoProperty(9, String.class, "category", false, "CATEGORY");
        public final static DaoProperty Group = new DaoProperty(10, String.class, "group", false, "GROUP");
        public final static DaoProperty SortKey = new DaoProperty(11, String.class, "sortKey", false, "SORT_KEY");
        public final static DaoProperty BigPictureStyle = new DaoProperty(12, boolean.class, "bigPictureStyle", false, "BIG_PICTURE_STYLE");
        public final static DaoProperty BigPicture = new DaoProperty(13, byte[].class, "bigPicture", false, "BIG_PICTURE");
        public final static DaoProperty Extras = new DaoProperty(14, byte[].class, "extras", false, "EXTRAS");
        public final static DaoProperty ChannelId = new DaoProperty(15, String.class, "channelId", false, "CHANNEL_ID");
        public final static DaoProperty TimeoutAfter = new DaoProperty(16, long.class, "timeoutAfter", false, "TIMEOUT_AFTER");
        public final static DaoProperty HadShowResult = new DaoProperty(17, boolean.class, "hadShowResult", false, "HAD_SHOW_RESULT");
        public final static DaoProperty LargeIcon = new DaoProperty(18, byte[].class, "largeIcon", false, "LARGE_ICON");
        public final static DaoProperty SmallIcon = new DaoProperty(19, byte[].class, "smallIcon", false, "SMALL_ICON");
        public final static DaoProperty Tag = new DaoProperty(20, String.class, "tag", false, "TAG");
        public final static DaoProperty NotificationId = new DaoProperty(21, int.class, "notificationId", false, "NOTIFICATION_ID");
    }

    public FilteredNoticeSaverDao(DaoConfig config) {
        super(config);
    }

    public FilteredNoticeSaverDao(DaoConfig config, DaoSession daoSession) {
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
