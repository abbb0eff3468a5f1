package com.pl.getaway.db;

import app.core.NotificationRecord;

import app.core.DaoConfig;
import org.greenrobot.greendao.Property;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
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
        public final static Property DbId = new Property(0, Long.class, "dbId", true, "_id");
        public final static Property MTimeStamp = new Property(1, long.class, "postTime", false, "M_TIME_STAMP");
        public final static Property MPackage = new Property(2, String.class, "packageName", false, "M_PACKAGE");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Text = new Property(4, String.class, "text", false, "TEXT");
        public final static Property Key = new Property(5, String.class, "key", false, "KEY");
        public final static Property GroupKey = new Property(6, String.class, "groupKey", false, "GROUP_KEY");
        public final static Property OverrideGroupKey = new Property(7, String.class, "overrideGroupKey", false, "OVERRIDE_GROUP_KEY");
        public final static Property TickerText = new Property(8, String.class, "tickerText", false, "TICKER_TEXT");
        public final static Property Category = new Property(9, String.class, "category", false, "CATEGORY");
        public final static Property Group = new Property(10, String.class, "group", false, "GROUP");
        public final static Property SortKey = new Property(11, String.class, "sortKey", false, "SORT_KEY");
        public final static Property BigPictureStyle = new Property(12, boolean.class, "bigPictureStyle", false, "BIG_PICTURE_STYLE");
        public final static Property BigPicture = new Property(13, byte[].class, "bigPicture", false, "BIG_PICTURE");
        public final static Property Extras = new Property(14, byte[].class, "extras", false, "EXTRAS");
        public final static Property ChannelId = new Property(15, String.class, "channelId", false, "CHANNEL_ID");
        public final static Property TimeoutAfter = new Property(16, long.class, "timeoutAfter", false, "TIMEOUT_AFTER");
        public final static Property HadShowResult = new Property(17, boolean.class, "hadShowResult", false, "HAD_SHOW_RESULT");
        public final static Property LargeIcon = new Property(18, byte[].class, "largeIcon", false, "LARGE_ICON");
        public final static Property SmallIcon = new Property(19, byte[].class, "smallIcon", false, "SMALL_ICON");
        public final static Property Tag = new Property(20, String.class, "tag", false, "TAG");
        public final static Property NotificationId = new Property(21, int.class, "notificationId", false, "NOTIFICATION_ID");
    }

    public FilteredNoticeSaverDao(DaoConfig config) {
        super(config);
    }

    public FilteredNoticeSaverDao(DaoConfig config, DaoSession daoSession) {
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
