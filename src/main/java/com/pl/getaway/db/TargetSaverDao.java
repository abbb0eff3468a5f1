/*
 * Maps TargetSaver objects to and from the ten-column TARGET_SAVER SQLite table. createTable and
 * dropTable manage the schema. Both bindValues overloads write an entity into a prepared
 * statement, with bind index equal to property ordinal plus one. readKey and readEntity read rows
 * back at cursor index offset plus ordinal, and updateKeyAfterInsert stores the generated row id.
 * Properties, the CREATE statement, the bind indexes and the cursor indexes must all list the
 * columns in the same order, or values land in the wrong fields.
 */
package com.pl.getaway.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.core.DaoConfig;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.Property;
import app.core.EntityDao;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "TARGET_SAVER".
 */
public class TargetSaverDao extends EntityDao<TargetSaver, Long> {

    /**
     * The same table name is also written as a literal inside createTable and dropTable, so
     * renaming the table means changing all three places.
     */
    public static final String TABLENAME = "TARGET_SAVER";

    /**
     * Properties of entity TargetSaver.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position read by readEntity, and that position plus one
         * is the bind index; the last argument is the SQL column name. Only Id is flagged as the
         * primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Since = new Property(1, String.class, "since", false, "SINCE");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        /**
         * Stored as INTEGER NOT NULL holding 1 or 0, because SQLite has no boolean type.
         */
        public final static Property Finish = new Property(3, boolean.class, "finish", false, "FINISH");
        public final static Property ObjectId = new Property(4, String.class, "objectId", false, "OBJECT_ID");
        public final static Property SelfDisciplineTarget = new Property(5, boolean.class, "selfDisciplineTarget", false, "SELF_DISCIPLINE_TARGET");
        public final static Property StartDate = new Property(6, String.class, "startDate", false, "START_DATE");
        /**
         * Primitive types map to NOT NULL columns, so the bind and read code never null-checks
         * them.
         */
        public final static Property SelfDisciplineMillis = new Property(7, long.class, "selfDisciplineMillis", false, "SELF_DISCIPLINE_MILLIS");
        public final static Property SelfDisciplineIndex = new Property(8, int.class, "selfDisciplineIndex", false, "SELF_DISCIPLINE_INDEX");
        public final static Property SelfDisciplineScoreJson = new Property(9, String.class, "selfDisciplineScoreJson", false, "SELF_DISCIPLINE_SCORE_JSON");
    }


    public TargetSaverDao(DaoConfig config) {
        super(config);
    }

    public TargetSaverDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, the statement does nothing when the table already exists; with false, SQLite
        // raises an error if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Text columns are nullable and the boolean and number columns are NOT NULL, which matches
        // the fields that bindValues null-checks; AUTOINCREMENT lets an insert with a NULL _id
        // receive a fresh key.
        db.execSQL("CREATE TABLE " + constraint + "\"TARGET_SAVER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SINCE\" TEXT," + // 1: since
                "\"DESCRIPTION\" TEXT," + // 2: description
                "\"FINISH\" INTEGER NOT NULL ," + // 3: finish
                "\"OBJECT_ID\" TEXT," + // 4: objectId
                "\"SELF_DISCIPLINE_TARGET\" INTEGER NOT NULL ," + // 5: selfDisciplineTarget
                "\"START_DATE\" TEXT," + // 6: startDate
                "\"SELF_DISCIPLINE_MILLIS\" INTEGER NOT NULL ," + // 7: selfDisciplineMillis
                "\"SELF_DISCIPLINE_INDEX\" INTEGER NOT NULL ," + // 8: selfDisciplineIndex
                "\"SELF_DISCIPLINE_SCORE_JSON\" TEXT);"); // 9: selfDisciplineScoreJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TARGET_SAVER\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, TargetSaver entity) {
        // A statement can be reused across entities, and null fields are skipped rather than
        // bound. Without clearing, a previous entity's value would stay in a skipped slot; after
        // clearing, unbound parameters are NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite assigns the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String since = entity.getSince();
        if (since != null) {
            stmt.bindString(2, since);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
        // A boolean is written as 1 or 0; readEntity reads any non-zero value back as true.
        stmt.bindLong(4, entity.getFinish() ? 1L: 0L);
 
        String objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindString(5, objectId);
        }
        stmt.bindLong(6, entity.getSelfDisciplineTarget() ? 1L: 0L);
 
        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(7, startDate);
        }
        // Primitive fields are always bound, because their columns cannot hold NULL.
        stmt.bindLong(8, entity.getSelfDisciplineMillis());
        stmt.bindLong(9, entity.getSelfDisciplineIndex());
 
        String selfDisciplineScoreJson = entity.getSelfDisciplineScoreJson();
        if (selfDisciplineScoreJson != null) {
            stmt.bindString(10, selfDisciplineScoreJson);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, TargetSaver entity) {
        // This must stay in step with the DatabaseStatement overload above. Both write the same ten
        // columns in the same order.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String since = entity.getSince();
        if (since != null) {
            stmt.bindString(2, since);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
        stmt.bindLong(4, entity.getFinish() ? 1L: 0L);
 
        String objectId = entity.getObjectId();
        if (objectId != null) {
            stmt.bindString(5, objectId);
        }
        stmt.bindLong(6, entity.getSelfDisciplineTarget() ? 1L: 0L);
 
        String startDate = entity.getStartDate();
        if (startDate != null) {
            stmt.bindString(7, startDate);
        }
        stmt.bindLong(8, entity.getSelfDisciplineMillis());
        stmt.bindLong(9, entity.getSelfDisciplineIndex());
 
        String selfDisciplineScoreJson = entity.getSelfDisciplineScoreJson();
        if (selfDisciplineScoreJson != null) {
            stmt.bindString(10, selfDisciplineScoreJson);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so with offset 3 the id
        // is read from column 3; a NULL key returns null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TargetSaver readEntity(Cursor cursor, int offset) {
        // Columns offset+0 through offset+9 are passed in the constructor's argument order.
        // Nullable text and id columns go through isNull, so a stored NULL becomes null rather
        // than an empty string or 0.
        TargetSaver entity = new TargetSaver(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // since
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
            cursor.getShort(offset + 3) != 0, // finish
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // objectId
            cursor.getShort(offset + 5) != 0, // selfDisciplineTarget
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // startDate
            cursor.getLong(offset + 7), // selfDisciplineMillis
            cursor.getInt(offset + 8), // selfDisciplineIndex
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // selfDisciplineScoreJson
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TargetSaver entity, int offset) {
        // Fills an existing instance in place, using the same column mapping as the
        // constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSince(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Reads the 1/0 flag as a short; any non-zero value is taken as true.
        entity.setFinish(cursor.getShort(offset + 3) != 0);
        entity.setObjectId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSelfDisciplineTarget(cursor.getShort(offset + 5) != 0);
        entity.setStartDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSelfDisciplineMillis(cursor.getLong(offset + 7));
        entity.setSelfDisciplineIndex(cursor.getInt(offset + 8));
        entity.setSelfDisciplineScoreJson(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    public final Long updateKeyAfterInsert(TargetSaver entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, it equals the SQLite row id, so an insert
        // returning 42 leaves the entity with id 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TargetSaver entity) {
        // A null entity yields a null key here, whereas hasKey below calls getId directly and
        // throws on a null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TargetSaver entity) {
        return entity.getId() != null;
    }

    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
