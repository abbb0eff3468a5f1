/*
 * greenDAO mapping between AppCategorySaver and the APP_CATEGORY_SAVER table. createTable and
 * dropTable manage the schema, bindValues writes the entity's fields to statement parameters 1–7,
 * and readEntity reads them back from cursor offsets 0–6. Properties names the same columns with
 * ordinals 0–6. The column order in the CREATE statement, the bind indexes, the cursor offsets and
 * the Property ordinals must stay in step, so adding or reordering a column means changing all
 * four together.
 */
package com.pl.getaway.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.core.DaoConfig;
import org.greenrobot.greendao.Property;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
import app.core.EntityDao;
import org.greenrobot.greendao.database.DatabaseStatement;

public class AppCategorySaverDao extends EntityDao<AppCategorySaver, Long> {
  public static final String TABLENAME = "APP_CATEGORY_SAVER";

  public AppCategorySaverDao(DaoConfig config) {
    super(config);
  }
  
  public AppCategorySaverDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  public static void createTable(Database access,
      boolean dostitches) {
    // With dostitches true, IF NOT EXISTS makes a repeat call harmless. IS_MANUALLY can be NOT
    // NULL because bindValues always binds it, unlike the nullable columns.
    access.execSQL("CREATE TABLE " + (dostitches ? "IF NOT EXISTS " : "")
        + "\"APP_CATEGORY_SAVER\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"CREATE_ID\" INTEGER,\"IS_MANUALLY\" INTEGER NOT NULL ,\"NAME\" TEXT,\"TYPE\" TEXT,\"PACKAGES\" TEXT,\"OBJECT_ID\" TEXT);");
  }

  public static void dropTable(Database access,
      boolean dostitches) {
    // With dostitches false, dropping a missing table raises an SQL error instead of doing
    // nothing.
    String var = (dostitches ? "DROP TABLE IF EXISTS " : "DROP TABLE ");
    access.execSQL(var + '"' + TABLENAME + '"');
  }

  @Override
  public final Long updateKeyAfterInsert(AppCategorySaver entity,
      long rowId) {
    // Copies the AUTOINCREMENT row id into the entity after insert, so later updates and deletes
    // by key find this row.
    entity.setId(rowId);
    return rowId;
  }

  @Override
  public final void bindValues(DatabaseStatement statement,
      AppCategorySaver entity) {
    // The statement is reused between rows, so clearing first keeps an earlier entity's values out
    // of parameters skipped below; a skipped null field stays NULL.
    statement.clearBindings();

    Long id = entity.getId();
    if (id != null) {
      statement.bindLong(1, (long) id);
    }

    Long createId = entity.getCreateId();
    if (createId != null) {
      statement.bindLong(2, (long) createId);
    }

    // The boolean is stored as 1 or 0; readEntity turns any non-zero value back into true.
    statement.bindLong(3, entity.getIsManually() ? 1L : 0L);

    String name = entity.getName();
    if (name != null) {
      statement.bindString(4, name);
    }

    String type = entity.getType();
    if (type != null) {
      statement.bindString(5, type);
    }

    String packages = entity.getPackages();
    if (packages != null) {
      statement.bindString(6, packages);
    }

    String objectId = entity.getObjectId();
    if (objectId != null) {
      statement.bindString(7, objectId);
    }
  }

  @Override
  public final void bindValues(SQLiteStatement statement,
      AppCategorySaver entity) {
    statement.clearBindings();

    Long id = entity.getId();
    if (id != null) {
      statement.bindLong(1, (long) id);
    }

    Long createId = entity.getCreateId();
    if (createId != null) {
      statement.bindLong(2, (long) createId);
    }

    statement.bindLong(3, entity.getIsManually() ? 1L : 0L);

    String name = entity.getName();
    if (name != null) {
      statement.bindString(4, name);
    }

    String type = entity.getType();
    if (type != null) {
      statement.bindString(5, type);
    }

    String packages = entity.getPackages();
    if (packages != null) {
      statement.bindString(6, packages);
    }

    String objectId = entity.getObjectId();
    if (objectId != null) {
      statement.bindString(7, objectId);
    }
  }

  @Override
  public AppCategorySaver readEntity(Cursor cursor, int offset) {
    // The offset lets this entity's columns start anywhere in a wider cursor: with offset 3, _id
    // comes from column 3 and OBJECT_ID from column 9.
    AppCategorySaver entity = new AppCategorySaver(
        cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
        cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
        cursor.getShort(offset + 2) != 0,
        cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
        cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
        cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
        cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6)
    );
    return entity;
  }

  @Override
  public void readEntity(Cursor cursor, AppCategorySaver entity, int offset) {
    // Refreshes an existing instance in place, using the same offsets and null handling as the
    // constructor path.
    entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    entity.setCreateId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
    entity.setIsManually(cursor.getShort(offset + 2) != 0);
    entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    entity.setPackages(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    entity.setObjectId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
  }

  @Override
  public final boolean isEntityUpdateable() {
    return true;
  }

  @Override
  public Long readKey(Cursor cursor, int offset) {
    return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
  }

  @Override
  public Long getKey(AppCategorySaver entity) {
    return entity != null ? entity.getId() : null;
  }

  @Override
  public boolean hasKey(AppCategorySaver entity) {
    // A null id means the row has not been inserted yet.
    return entity.getId() != null;
  }

  public static class Properties {
    public static final Property Id = new Property(0, Long.class, "id",
        true, "_id");

    public static final Property CreateId = new Property(1, Long.class, "createId",
        false, "CREATE_ID");

    public static final Property IsManually = new Property(2, boolean.class,
        "isManually", false, "IS_MANUALLY");

    public static final Property Name = new Property(3, String.class, "name",
        false, "NAME");

    public static final Property Type = new Property(4, String.class, "type",
        false, "TYPE");

    public static final Property Packages = new Property(5, String.class, "packages",
        false, "PACKAGES");

    public static final Property ObjectId = new Property(6, String.class, "objectId",
        false, "OBJECT_ID");
  }
}
