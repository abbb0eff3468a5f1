/*
 * Maps OpenConditionListSaver objects to rows of a 32-column SQLite table and back. The Properties
 * ordinals, the column order in createTable, the 1-based slots filled by both bindValues overloads
 * and the cursor offsets read by both readEntity methods all follow one sequence. A column added,
 * removed or moved must therefore change in every one of them at once, or values land in the wrong
 * column. Writing goes from the entity through bindValues into a prepared statement, and reading
 * goes from a cursor row through readEntity, while readKey pulls out only the id. Nullable wrapper
 * and String fields become SQL NULL when null, and primitive fields go to NOT NULL columns, with
 * booleans stored as 1 or 0.
 */
package com.pl.getaway.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pl.getaway.db.setting.OpenConditionListSaver;

import app.core.DaoConfig;
import org.greenrobot.greendao.Property;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
import app.core.EntityDao;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "OPEN_CONDITION_LIST_SAVER".
*/
public class OpenConditionListSaverDao extends EntityDao<OpenConditionListSaver, Long> {

    /**
     * Table name used by code outside this class; createTable and dropTable spell the same name as
     * a literal, so a rename has to touch all three places.
     */
    public static final String TABLENAME = "OPEN_CONDITION_LIST_SAVER";

    /**
     * Properties of entity OpenConditionListSaver.
    */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, entity field name, primary-key flag and
         * column name, in that order. Only Id is flagged as the key, and its column is "_id"
         * rather than an upper-case field name. Ordinal n is cursor column offset + n in
         * readEntity and bind slot n + 1 in bindValues; for example, ObjectId has ordinal 2, is
         * read at offset + 2 and is bound to slot 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Typed Long rather than long, so CreateId may be absent and is stored as NULL; its column
         * has no NOT NULL constraint.
         */
        public final static Property CreateId = new Property(1, Long.class, "createId", false, "CREATE_ID");
        public final static Property ObjectId = new Property(2, String.class, "objectId", false, "OBJECT_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        /**
         * Primitive long type: this column is declared NOT NULL and is always bound, so every row
         * carries a value here.
         */
        public final static Property WaitDuration = new Property(4, long.class, "waitDuration", false, "WAIT_DURATION");
        public final static Property WaitDurationMsg = new Property(5, String.class, "waitDurationMsg", false, "WAIT_DURATION_MSG");
        public final static Property OpenCondition = new Property(6, String.class, "openCondition", false, "OPEN_CONDITION");
        public final static Property OpenConditionParam1 = new Property(7, String.class, "openConditionParam1", false, "OPEN_CONDITION_PARAM1");
        public final static Property OpenConditionParam2 = new Property(8, String.class, "openConditionParam2", false, "OPEN_CONDITION_PARAM2");
        public final static Property OpenConditionParam3 = new Property(9, String.class, "openConditionParam3", false, "OPEN_CONDITION_PARAM3");
        public final static Property OpenConditionParam4 = new Property(10, String.class, "openConditionParam4", false, "OPEN_CONDITION_PARAM4");
        public final static Property OpenConditionParam5 = new Property(11, String.class, "openConditionParam5", false, "OPEN_CONDITION_PARAM5");
        /**
         * Boolean properties are kept in INTEGER columns; bindValues writes 1 for true and 0 for
         * false, and readEntity treats any nonzero value as true.
         */
        public final static Property OpenConditionBooleanParam1 = new Property(12, boolean.class, "openConditionBooleanParam1", false, "OPEN_CONDITION_BOOLEAN_PARAM1");
        public final static Property OpenConditionBooleanParam2 = new Property(13, boolean.class, "openConditionBooleanParam2", false, "OPEN_CONDITION_BOOLEAN_PARAM2");
        public final static Property OpenConditionBooleanParam3 = new Property(14, boolean.class, "openConditionBooleanParam3", false, "OPEN_CONDITION_BOOLEAN_PARAM3");
        public final static Property OpenConditionBooleanParam4 = new Property(15, boolean.class, "openConditionBooleanParam4", false, "OPEN_CONDITION_BOOLEAN_PARAM4");
        public final static Property OpenConditionBooleanParam5 = new Property(16, boolean.class, "openConditionBooleanParam5", false, "OPEN_CONDITION_BOOLEAN_PARAM5");
        /**
         * The five long parameters, ordinals 17 to 21, are bound to slots 18 to 22 and read at
         * offsets 17 to 21.
         */
        public final static Property OpenConditionLongParam1 = new Property(17, long.class, "openConditionLongParam1", false, "OPEN_CONDITION_LONG_PARAM1");
        public final static Property OpenConditionLongParam2 = new Property(18, long.class, "openConditionLongParam2", false, "OPEN_CONDITION_LONG_PARAM2");
        public final static Property OpenConditionLongParam3 = new Property(19, long.class, "openConditionLongParam3", false, "OPEN_CONDITION_LONG_PARAM3");
        public final static Property OpenConditionLongParam4 = new Property(20, long.class, "openConditionLongParam4", false, "OPEN_CONDITION_LONG_PARAM4");
        public final static Property OpenConditionLongParam5 = new Property(21, long.class, "openConditionLongParam5", false, "OPEN_CONDITION_LONG_PARAM5");
        public final static Property CoolDownDuration = new Property(22, long.class, "coolDownDuration", false, "COOL_DOWN_DURATION");
        /**
         * A boolean that lies between two long columns, ordinals 22 and 24, so the slot and offset
         * numbering stays continuous across the switch of types.
         */
        public final static Property CoolDownWhenScreenOff = new Property(23, boolean.class, "coolDownWhenScreenOff", false, "COOL_DOWN_WHEN_SCREEN_OFF");
        public final static Property OpenEnvironment = new Property(24, String.class, "openEnvironment", false, "OPEN_ENVIRONMENT");
        public final static Property OpenEnvironmentParam1 = new Property(25, String.class, "openEnvironmentParam1", false, "OPEN_ENVIRONMENT_PARAM1");
        public final static Property OpenEnvironmentParam2 = new Property(26, String.class, "openEnvironmentParam2", false, "OPEN_ENVIRONMENT_PARAM2");
        public final static Property OpenEnvironmentBooleanParam1 = new Property(27, boolean.class, "openEnvironmentBooleanParam1", false, "OPEN_ENVIRONMENT_BOOLEAN_PARAM1");
        public final static Property OpenEnvironmentBooleanParam2 = new Property(28, boolean.class, "openEnvironmentBooleanParam2", false, "OPEN_ENVIRONMENT_BOOLEAN_PARAM2");
        public final static Property OpenEnvironmentLongParam1 = new Property(29, long.class, "openEnvironmentLongParam1", false, "OPEN_ENVIRONMENT_LONG_PARAM1");
        public final static Property OpenEnvironmentLongParam2 = new Property(30, long.class, "openEnvironmentLongParam2", false, "OPEN_ENVIRONMENT_LONG_PARAM2");
        /**
         * Last property, ordinal 31, so a full row spans cursor offsets offset + 0 through offset
         * + 31 and bind slots 1 through 32.
         */
        public final static Property OpenEnvironmentLongParam3 = new Property(31, long.class, "openEnvironmentLongParam3", false, "OPEN_ENVIRONMENT_LONG_PARAM3");
    }


    /**
     * Builds the DAO from a configuration alone, with no session passed to the superclass.
     */
    public OpenConditionListSaverDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the single-argument constructor, but also hands the session to the superclass.
     */
    public OpenConditionListSaverDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement gains "IF NOT EXISTS ", so calling this on a
        // database that already has the table is a no-op instead of an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns must appear in ordinal order, because bindValues and readEntity address them by
        // position and not by name. Declaring _id as INTEGER PRIMARY KEY AUTOINCREMENT makes it
        // the SQLite rowid, so an insert that leaves it NULL receives a fresh, increasing id. Only
        // the columns backed by primitive fields carry NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"OPEN_CONDITION_LIST_SAVER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CREATE_ID\" INTEGER," + // 1: createId
                "\"OBJECT_ID\" TEXT," + // 2: objectId
                "\"NAME\" TEXT," + // 3: name
                "\"WAIT_DURATION\" INTEGER NOT NULL ," + // 4: waitDuration
                "\"WAIT_DURATION_MSG\" TEXT," + // 5: waitDurationMsg
                "\"OPEN_CONDITION\" TEXT," + // 6: openCondition
                "\"OPEN_CONDITION_PARAM1\" TEXT," + // 7: openConditionParam1
                "\"OPEN_CONDITION_PARAM2\" TEXT," + // 8: openConditionParam2
                "\"OPEN_CONDITION_PARAM3\" TEXT," + // 9: openConditionParam3
                "\"OPEN_CONDITION_PARAM4\" TEXT," + // 10: openConditionParam4
                "\"OPEN_CONDITION_PARAM5\" TEXT," + // 11: openConditionParam5
                "\"OPEN_CONDITION_BOOLEAN_PARAM1\" INTEGER NOT NULL ," + // 12: openConditionBooleanParam1
                "\"OPEN_CONDITION_BOOLEAN_PARAM2\" INTEGER NOT NULL ," + // 13: openConditionBooleanParam2
                "\"OPEN_CONDITION_BOOLEAN_PARAM3\" INTEGER NOT NULL ," + // 14: openConditionBooleanParam3
                "\"OPEN_CONDITION_BOOLEAN_PARAM4\" INTEGER NOT NULL ," + // 15: openConditionBooleanParam4
                "\"OPEN_CONDITION_BOOLEAN_PARAM5\" INTEGER NOT NULL ," + // 16: openConditionBooleanParam5
                "\"OPEN_CONDITION_LONG_PARAM1\" INTEGER NOT NULL ," + // 17: openConditionLongParam1
                "\"OPEN_CONDITION_LONG_PARAM2\" INTEGER NOT NULL ," + // 18: openConditionLongParam2
                "\"OPEN_CONDITION_LONG_PARAM3\" INTEGER NOT NULL ," + // 19: openConditionLongParam3
                "\"OPEN_CONDITION_LONG_PARAM4\" INTEGER NOT NULL ," + // 20: openConditionLongParam4
                "\"OPEN_CONDITION_LONG_PARAM5\" INTEGER NOT NULL ," + // 21: openConditionLongParam5
                "\"COOL_DOWN_DURATION\" INTEGER NOT NULL ," + // 22: coolDownDuration
                "\"COOL_DOWN_WHEN_SCREEN_OFF\" INTEGER NOT NULL ," + // 23: coolDownWhenScreenOff
                "\"OPEN_ENVIRONMENT\" TEXT," + // 24: openEnvironment
                "\"OPEN_ENVIRONMENT_PARAM1\" TEXT," + // 25: openEnvironmentParam1
                "\"OPEN_ENVIRONMENT_PARAM2\" TEXT," + // 26: openEnvironmentParam2
                "\"OPEN_ENVIRONMENT_BOOLEAN_PARAM1\" INTEGER NOT NULL ," + // 27: openEnvironmentBooleanParam1
                "\"OPEN_ENVIRONMENT_BOOLEAN_PARAM2\" INTEGER NOT NULL ," + // 28: openEnvironmentBooleanParam2
                "\"OPEN_ENVIRONMENT_LONG_PARAM1\" INTEGER NOT NULL ," + // 29: openEnvironmentLongParam1
                "\"OPEN_ENVIRONMENT_LONG_PARAM2\" INTEGER NOT NULL ," + // 30: openEnvironmentLongParam2
                "\"OPEN_ENVIRONMENT_LONG_PARAM3\" INTEGER NOT NULL );"); // 31: openEnvironmentLongParam3
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error when the table is absent, so callers doing
        // cleanup on an unknown schema should pass true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OPEN_CONDITION_LIST_SAVER\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, OpenConditionListSaver entity) {
        // A null field below is skipped rather than bound, so the bindings must be cleared first.
        // Otherwise a reused statement would keep the previous entity's value in that slot instead
        // of writing NULL.
        stmt.clearBindings();
 
        // The id is bound only when set. A new entity leaves slot 1 NULL, which lets the
        // AUTOINCREMENT column assign the key; an entity that already has an id writes that exact
        // key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long createId = entity.getCreateId();
        if (createId != null) {
            stmt.bindLong(2, createId);
        }
 
        String objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindString(3, objectId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        // Slot 5 holds property ordinal 4. The primitive is bound with no null check, which
        // matches the NOT NULL column.
        stmt.bindLong(5, entity.getWaitDuration());
 
        String waitDurationMsg = entity.getWaitDurationMsg();
        if (waitDurationMsg != null) {
            stmt.bindString(6, waitDurationMsg);
        }
 
        String openCondition = entity.getOpenCondition();
        if (openCondition != null) {
            stmt.bindString(7, openCondition);
        }
 
        String openConditionParam1 = entity.getOpenConditionParam1();
        if (openConditionParam1 != null) {
            stmt.bindString(8, openConditionParam1);
        }
 
        String openConditionParam2 = entity.getOpenConditionParam2();
        if (openConditionParam2 != null) {
            stmt.bindString(9, openConditionParam2);
        }
 
        String openConditionParam3 = entity.getOpenConditionParam3();
        if (openConditionParam3 != null) {
            stmt.bindString(10, openConditionParam3);
        }
 
        String openConditionParam4 = entity.getOpenConditionParam4();
        if (openConditionParam4 != null) {
            stmt.bindString(11, openConditionParam4);
        }
 
        String openConditionParam5 = entity.getOpenConditionParam5();
        if (openConditionParam5 != null) {
            stmt.bindString(12, openConditionParam5);
        }
        // True becomes 1L and false becomes 0L, and readEntity turns any nonzero value back into
        // true. Slots 13 to 17 carry ordinals 12 to 16.
        stmt.bindLong(13, entity.getOpenConditionBooleanParam1() ? 1L: 0L);
        stmt.bindLong(14, entity.getOpenConditionBooleanParam2() ? 1L: 0L);
        stmt.bindLong(15, entity.getOpenConditionBooleanParam3() ? 1L: 0L);
        stmt.bindLong(16, entity.getOpenConditionBooleanParam4() ? 1L: 0L);
        stmt.bindLong(17, entity.getOpenConditionBooleanParam5() ? 1L: 0L);
        // Long parameters are copied as-is, with no range check, into slots 18 to 22.
        stmt.bindLong(18, entity.getOpenConditionLongParam1());
        stmt.bindLong(19, entity.getOpenConditionLongParam2());
        stmt.bindLong(20, entity.getOpenConditionLongParam3());
        stmt.bindLong(21, entity.getOpenConditionLongParam4());
        stmt.bindLong(22, entity.getOpenConditionLongParam5());
        stmt.bindLong(23, entity.getCoolDownDuration());
        // Slot 24, ordinal 23, is the only boolean between the long and String groups; placing it
        // anywhere else would shift every later column by one.
        stmt.bindLong(24, entity.getCoolDownWhenScreenOff() ? 1L: 0L);
 
        // The environment Strings use slots 25 to 27, and like the earlier Strings they stay NULL
        // when unset because the bindings were cleared.
        String openEnvironment = entity.getOpenEnvironment();
        if (openEnvironment != null) {
            stmt.bindString(25, openEnvironment);
        }
 
        String openEnvironmentParam1 = entity.getOpenEnvironmentParam1();
        if (openEnvironmentParam1 != null) {
            stmt.bindString(26, openEnvironmentParam1);
        }
 
        String openEnvironmentParam2 = entity.getOpenEnvironmentParam2();
        if (openEnvironmentParam2 != null) {
            stmt.bindString(27, openEnvironmentParam2);
        }
        stmt.bindLong(28, entity.getOpenEnvironmentBooleanParam1() ? 1L: 0L);
        stmt.bindLong(29, entity.getOpenEnvironmentBooleanParam2() ? 1L: 0L);
        stmt.bindLong(30, entity.getOpenEnvironmentLongParam1());
        stmt.bindLong(31, entity.getOpenEnvironmentLongParam2());
        // Final slot 32, matching the 32 columns in createTable; binding past that slot would
        // refer to a parameter the statement does not have.
        stmt.bindLong(32, entity.getOpenEnvironmentLongParam3());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, OpenConditionListSaver entity) {
        // This overload repeats the DatabaseStatement version for the platform SQLiteStatement. Both
        // must keep identical slot numbers and null handling, or rows written through one path
        // will read back differently from the other.
        stmt.clearBindings();
 
        // Slot numbering from here on is identical to the DatabaseStatement overload above; for
        // example, openConditionParam3 again goes to slot 10 and coolDownWhenScreenOff to slot 24.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long createId = entity.getCreateId();
        if (createId != null) {
            stmt.bindLong(2, createId);
        }
 
        String objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindString(3, objectId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getWaitDuration());
 
        String waitDurationMsg = entity.getWaitDurationMsg();
        if (waitDurationMsg != null) {
            stmt.bindString(6, waitDurationMsg);
        }
 
        String openCondition = entity.getOpenCondition();
        if (openCondition != null) {
            stmt.bindString(7, openCondition);
        }
 
        String openConditionParam1 = entity.getOpenConditionParam1();
        if (openConditionParam1 != null) {
            stmt.bindString(8, openConditionParam1);
        }
 
        String openConditionParam2 = entity.getOpenConditionParam2();
        if (openConditionParam2 != null) {
            stmt.bindString(9, openConditionParam2);
        }
 
        String openConditionParam3 = entity.getOpenConditionParam3();
        if (openConditionParam3 != null) {
            stmt.bindString(10, openConditionParam3);
        }
 
        String openConditionParam4 = entity.getOpenConditionParam4();
        if (openConditionParam4 != null) {
            stmt.bindString(11, openConditionParam4);
        }
 
        String openConditionParam5 = entity.getOpenConditionParam5();
        if (openConditionParam5 != null) {
            stmt.bindString(12, openConditionParam5);
        }
        // Same 1L or 0L encoding as the other overload, so a row written through either statement
        // type reads back the same.
        stmt.bindLong(13, entity.getOpenConditionBooleanParam1() ? 1L: 0L);
        stmt.bindLong(14, entity.getOpenConditionBooleanParam2() ? 1L: 0L);
        stmt.bindLong(15, entity.getOpenConditionBooleanParam3() ? 1L: 0L);
        stmt.bindLong(16, entity.getOpenConditionBooleanParam4() ? 1L: 0L);
        stmt.bindLong(17, entity.getOpenConditionBooleanParam5() ? 1L: 0L);
        stmt.bindLong(18, entity.getOpenConditionLongParam1());
        stmt.bindLong(19, entity.getOpenConditionLongParam2());
        stmt.bindLong(20, entity.getOpenConditionLongParam3());
        stmt.bindLong(21, entity.getOpenConditionLongParam4());
        stmt.bindLong(22, entity.getOpenConditionLongParam5());
        stmt.bindLong(23, entity.getCoolDownDuration());
        stmt.bindLong(24, entity.getCoolDownWhenScreenOff() ? 1L: 0L);
 
        String openEnvironment = entity.getOpenEnvironment();
        if (openEnvironment != null) {
            stmt.bindString(25, openEnvironment);
        }
 
        String openEnvironmentParam1 = entity.getOpenEnvironmentParam1();
        if (openEnvironmentParam1 != null) {
            stmt.bindString(26, openEnvironmentParam1);
        }
 
        String openEnvironmentParam2 = entity.getOpenEnvironmentParam2();
        if (openEnvironmentParam2 != null) {
            stmt.bindString(27, openEnvironmentParam2);
        }
        stmt.bindLong(28, entity.getOpenEnvironmentBooleanParam1() ? 1L: 0L);
        stmt.bindLong(29, entity.getOpenEnvironmentBooleanParam2() ? 1L: 0L);
        stmt.bindLong(30, entity.getOpenEnvironmentLongParam1());
        stmt.bindLong(31, entity.getOpenEnvironmentLongParam2());
        stmt.bindLong(32, entity.getOpenEnvironmentLongParam3());
    }

    @Override
    public Long getKey(OpenConditionListSaver entity) {
        // A null entity yields a null key instead of an exception, and so does an entity whose id
        // has not been assigned yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OpenConditionListSaver entity) {
        // Unlike getKey, this dereferences the entity directly, so callers must pass a non-null
        // entity or get a NullPointerException. An entity counts as stored only once its id is
        // set.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returns true unconditionally, so this DAO reports its entities as updatable for any code
        // that checks this flag.
        return true;
    }
    
    @Override
    public final Long updateKeyAfterInsert(OpenConditionListSaver entity, long rowId) {
        // Because _id is the table's INTEGER PRIMARY KEY, the rowid returned by the insert equals
        // the new _id. Writing it back to the entity keeps the object and the row linked; for
        // example, an insert that yields rowId 7 leaves getId() at 7, and later updates target
        // that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's column block, so offset must point at the
        // _id column. A NULL _id comes back as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    @Override
    public OpenConditionListSaver readEntity(Cursor cursor, int offset) {
        // The cursor's columns from offset onward must follow the createTable order; a query with
        // other columns first passes their count as offset. Nullable fields check isNull first so
        // that SQL NULL becomes Java null. NOT NULL columns are read directly and rely on the
        // schema constraint, and boolean columns use getShort(...) != 0, so a stored 2 reads back
        // as true and a stored 0 as false.
        OpenConditionListSaver entity = new OpenConditionListSaver(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // createId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // objectId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getLong(offset + 4), // waitDuration
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // waitDurationMsg
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // openCondition
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // openConditionParam1
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // openConditionParam2
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // openConditionParam3
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // openConditionParam4
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // openConditionParam5
            cursor.getShort(offset + 12) != 0, // openConditionBooleanParam1
            cursor.getShort(offset + 13) != 0, // openConditionBooleanParam2
            cursor.getShort(offset + 14) != 0, // openConditionBooleanParam3
            cursor.getShort(offset + 15) != 0, // openConditionBooleanParam4
            cursor.getShort(offset + 16) != 0, // openConditionBooleanParam5
            cursor.getLong(offset + 17), // openConditionLongParam1
            cursor.getLong(offset + 18), // openConditionLongParam2
            cursor.getLong(offset + 19), // openConditionLongParam3
            cursor.getLong(offset + 20), // openConditionLongParam4
            cursor.getLong(offset + 21), // openConditionLongParam5
            cursor.getLong(offset + 22), // coolDownDuration
            cursor.getShort(offset + 23) != 0, // coolDownWhenScreenOff
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // openEnvironment
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // openEnvironmentParam1
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // openEnvironmentParam2
            cursor.getShort(offset + 27) != 0, // openEnvironmentBooleanParam1
            cursor.getShort(offset + 28) != 0, // openEnvironmentBooleanParam2
            cursor.getLong(offset + 29), // openEnvironmentLongParam1
            cursor.getLong(offset + 30), // openEnvironmentLongParam2
            cursor.getLong(offset + 31) // openEnvironmentLongParam3
        );
        // A new object is built for each call; the overload below instead refills an entity the
        // caller already holds.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, OpenConditionListSaver entity, int offset) {
        // Refills every field of an existing entity in place from the row at offset. It reads the
        // same offsets and uses the same null and boolean rules as the constructor-based
        // readEntity, so the two must be changed together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreateId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setObjectId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Read with no isNull check, matching the NOT NULL column behind the primitive field.
        entity.setWaitDuration(cursor.getLong(offset + 4));
        entity.setWaitDurationMsg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOpenCondition(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOpenConditionParam1(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOpenConditionParam2(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOpenConditionParam3(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOpenConditionParam4(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setOpenConditionParam5(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // As in the constructor form, any nonzero short becomes true; 0 becomes false.
        entity.setOpenConditionBooleanParam1(cursor.getShort(offset + 12) != 0);
        entity.setOpenConditionBooleanParam2(cursor.getShort(offset + 13) != 0);
        entity.setOpenConditionBooleanParam3(cursor.getShort(offset + 14) != 0);
        entity.setOpenConditionBooleanParam4(cursor.getShort(offset + 15) != 0);
        entity.setOpenConditionBooleanParam5(cursor.getShort(offset + 16) != 0);
        entity.setOpenConditionLongParam1(cursor.getLong(offset + 17));
        entity.setOpenConditionLongParam2(cursor.getLong(offset + 18));
        entity.setOpenConditionLongParam3(cursor.getLong(offset + 19));
        entity.setOpenConditionLongParam4(cursor.getLong(offset + 20));
        entity.setOpenConditionLongParam5(cursor.getLong(offset + 21));
        entity.setCoolDownDuration(cursor.getLong(offset + 22));
        entity.setCoolDownWhenScreenOff(cursor.getShort(offset + 23) != 0);
        // Environment Strings at offsets 24 to 26 keep the isNull guard, because their columns
        // accept NULL.
        entity.setOpenEnvironment(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setOpenEnvironmentParam1(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setOpenEnvironmentParam2(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setOpenEnvironmentBooleanParam1(cursor.getShort(offset + 27) != 0);
        entity.setOpenEnvironmentBooleanParam2(cursor.getShort(offset + 28) != 0);
        entity.setOpenEnvironmentLongParam1(cursor.getLong(offset + 29));
        entity.setOpenEnvironmentLongParam2(cursor.getLong(offset + 30));
        // Last column, offset + 31; a cursor that has fewer than offset + 32 columns cannot supply
        // this value.
        entity.setOpenEnvironmentLongParam3(cursor.getLong(offset + 31));
     }
    
}
