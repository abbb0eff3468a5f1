/*
 * Maps DiyUninstallSaver entities to and from rows of the DIY_UNINSTALL_SAVER SQLite table for the
 * EntityDao base class. Properties fixes each field's zero-based column index and column name. The
 * bindValues methods write an entity into a prepared statement at one-based positions, and the
 * readEntity methods build or refill an entity from a cursor, starting at a given offset. The key
 * is the nullable Long id, which updateKeyAfterInsert fills from the row id SQLite assigns.
 * createTable and dropTable issue the schema statements, whose column order must match the indices
 * used in every other method.
 */
package com.pl.getaway.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pl.getaway.db.setting.DiyUninstallSaver;

import app.core.DaoConfig;
import org.greenrobot.greendao.Property;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
import app.core.EntityDao;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "DIY_UNINSTALL_SAVER".
 */
public class DiyUninstallSaverDao extends EntityDao<DiyUninstallSaver, Long> {

    /**
     * The same table name is also written out literally inside createTable and dropTable, so a
     * rename has to change all three.
     */
    public static final String TABLENAME = "DIY_UNINSTALL_SAVER";

    /**
     * Properties of entity DiyUninstallSaver, with their column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's offset used in readEntity and is one less than its bind
         * position in bindValues. The true flag marks Id as the primary key, stored in column
         * "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property RealClassName = new Property(2, String.class, "realClassName", false, "REAL_CLASS_NAME");
        public final static Property ContentJson = new Property(3, String.class, "contentJson", false, "CONTENT_JSON");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property DeviceInfo = new Property(5, String.class, "deviceInfo", false, "DEVICE_INFO");
        /**
         * Boolean fields live in INTEGER NOT NULL columns holding 0 or 1, so they are always bound
         * and never read as null.
         */
        public final static Property IsUse = new Property(6, boolean.class, "isUse", false, "IS_USE");
        public final static Property IsUseInPunish = new Property(7, boolean.class, "isUseInPunish", false, "IS_USE_IN_PUNISH");
        public final static Property IsUseInMonitor = new Property(8, boolean.class, "isUseInMonitor", false, "IS_USE_IN_MONITOR");
        public final static Property IncludeRest = new Property(9, boolean.class, "includeRest", false, "INCLUDE_REST");
        public final static Property NotInPausePunish = new Property(10, boolean.class, "notInPausePunish", false, "NOT_IN_PAUSE_PUNISH");
        public final static Property ObjectId = new Property(11, String.class, "objectId", false, "OBJECT_ID");
        /**
         * Primitive int fields are always bound and read without a null check, matching their NOT
         * NULL columns.
         */
        public final static Property PunishType = new Property(12, int.class, "punishType", false, "PUNISH_TYPE");
        public final static Property AppEffectScope = new Property(13, int.class, "appEffectScope", false, "APP_EFFECT_SCOPE");
    }


    public DiyUninstallSaverDao(DaoConfig config) {
        super(config);
    }

    public DiyUninstallSaverDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public Long getKey(DiyUninstallSaver entity) {
        // A null entity yields a null key here instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DiyUninstallSaver entity) {
        // Requires a non-null entity. It returns false while id is null, as for a new entity still
        // waiting for its autoincrement id.
        return entity.getId() != null;
    }

    @Override
    public final Long updateKeyAfterInsert(DiyUninstallSaver entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, SQLite's rowid is the _id value itself, so the row id
        // is copied into the entity. For example, an insert returning rowId 7 leaves
        // entity.getId() equal to 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DiyUninstallSaver entity) {
        // Null fields are skipped below rather than bound, so clearing first resets every
        // parameter to NULL. Without it, a reused statement would keep the previous entity's value
        // in those positions.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, which is NULL, so an insert lets AUTOINCREMENT pick the next
        // _id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        String realClassName = entity.getRealClassName();
        if (realClassName != null) {
            stmt.bindString(3, realClassName);
        }

        String contentJson = entity.getContentJson();
        if (contentJson != null) {
            stmt.bindString(4, contentJson);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String deviceInfo = entity.getDeviceInfo();
        if (deviceInfo != null) {
            stmt.bindString(6, deviceInfo);
        }
        // Booleans are stored as 1 for true and 0 for false. readEntity turns them back with a !=
        // 0 test.
        stmt.bindLong(7, entity.getIsUse() ? 1L : 0L);
        stmt.bindLong(8, entity.getIsUseInPunish() ? 1L : 0L);
        stmt.bindLong(9, entity.getIsUseInMonitor() ? 1L : 0L);
        stmt.bindLong(10, entity.getIncludeRest() ? 1L : 0L);
        stmt.bindLong(11, entity.getNotInPausePunish() ? 1L : 0L);

        String objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindString(12, objectId);
        }
        // The int values are widened to long for binding and read back with getInt.
        stmt.bindLong(13, entity.getPunishType());
        stmt.bindLong(14, entity.getAppEffectScope());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DiyUninstallSaver entity) {
        // Mirrors the DatabaseStatement overload exactly; any column change must be made in both
        // bindValues methods, both readEntity methods, Properties and createTable.
        stmt.clearBindings();

        // The same null-skipping rule applies here: null id and strings are left as the NULL set
        // by clearBindings.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        String realClassName = entity.getRealClassName();
        if (realClassName != null) {
            stmt.bindString(3, realClassName);
        }

        String contentJson = entity.getContentJson();
        if (contentJson != null) {
            stmt.bindString(4, contentJson);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        String deviceInfo = entity.getDeviceInfo();
        if (deviceInfo != null) {
            stmt.bindString(6, deviceInfo);
        }
        stmt.bindLong(7, entity.getIsUse() ? 1L : 0L);
        stmt.bindLong(8, entity.getIsUseInPunish() ? 1L : 0L);
        stmt.bindLong(9, entity.getIsUseInMonitor() ? 1L : 0L);
        stmt.bindLong(10, entity.getIncludeRest() ? 1L : 0L);
        stmt.bindLong(11, entity.getNotInPausePunish() ? 1L : 0L);

        String objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindString(12, objectId);
        }
        stmt.bindLong(13, entity.getPunishType());
        stmt.bindLong(14, entity.getAppEffectScope());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns. A SQL NULL there gives a null Long
        // instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DiyUninstallSaver readEntity(Cursor cursor, int offset) {
        // Column i of this entity is read from cursor index offset + i, so the entity's columns
        // can start part way along a row. For example, with offset 3, packageName comes from
        // cursor column 4 and appEffectScope from column 16.
        DiyUninstallSaver entity = new DiyUninstallSaver(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // realClassName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // contentJson
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // deviceInfo
                cursor.getShort(offset + 6) != 0, // isUse
                cursor.getShort(offset + 7) != 0, // isUseInPunish
                cursor.getShort(offset + 8) != 0, // isUseInMonitor
                cursor.getShort(offset + 9) != 0, // includeRest
                cursor.getShort(offset + 10) != 0, // notInPausePunish
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // objectId
                cursor.getInt(offset + 12), // punishType
                cursor.getInt(offset + 13) // appEffectScope
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DiyUninstallSaver entity, int offset) {
        // Overwrites every field of an existing instance with the same column mapping and null
        // handling as the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRealClassName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContentJson(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDeviceInfo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Any non-zero stored value reads as true, not only 1.
        entity.setIsUse(cursor.getShort(offset + 6) != 0);
        entity.setIsUseInPunish(cursor.getShort(offset + 7) != 0);
        entity.setIsUseInMonitor(cursor.getShort(offset + 8) != 0);
        entity.setIncludeRest(cursor.getShort(offset + 9) != 0);
        entity.setNotInPausePunish(cursor.getShort(offset + 10) != 0);
        entity.setObjectId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // The int columns are declared NOT NULL, so no null check is made before getInt.
        entity.setPunishType(cursor.getInt(offset + 12));
        entity.setAppEffectScope(cursor.getInt(offset + 13));
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Tells the base class that instances of this entity may be changed and written back.
        return true;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes a no-op on an existing table instead of
        // failing with an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here must follow the Properties ordinals, because the cursor offsets
        // and bind positions rely on it. The NOT NULL clauses sit only on the boolean and int
        // columns, which bindValues always binds.
        db.execSQL("CREATE TABLE " + constraint + "\"DIY_UNINSTALL_SAVER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKAGE_NAME\" TEXT," + // 1: packageName
                "\"REAL_CLASS_NAME\" TEXT," + // 2: realClassName
                "\"CONTENT_JSON\" TEXT," + // 3: contentJson
                "\"NAME\" TEXT," + // 4: name
                "\"DEVICE_INFO\" TEXT," + // 5: deviceInfo
                "\"IS_USE\" INTEGER NOT NULL ," + // 6: isUse
                "\"IS_USE_IN_PUNISH\" INTEGER NOT NULL ," + // 7: isUseInPunish
                "\"IS_USE_IN_MONITOR\" INTEGER NOT NULL ," + // 8: isUseInMonitor
                "\"INCLUDE_REST\" INTEGER NOT NULL ," + // 9: includeRest
                "\"NOT_IN_PAUSE_PUNISH\" INTEGER NOT NULL ," + // 10: notInPausePunish
                "\"OBJECT_ID\" TEXT," + // 11: objectId
                "\"PUNISH_TYPE\" INTEGER NOT NULL ," + // 12: punishType
                "\"APP_EFFECT_SCOPE\" INTEGER NOT NULL );"); // 13: appEffectScope
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error. Either way, dropping
        // removes all stored rows.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DIY_UNINSTALL_SAVER\"";
        db.execSQL(sql);
    }

}
