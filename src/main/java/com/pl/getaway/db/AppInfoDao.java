/*
 * greenDAO mapping between AppInfo and the APP_INFO table, with columns _id, PACKAGE_NAME and NAME
 * bound as parameters 1–3 and read from cursor offsets 0–2. Schema creation also adds a unique
 * index on PACKAGE_NAME, so each package name can appear in only one row.
 */
package com.pl.getaway.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pl.getaway.db.statistics.AppInfo;

import app.core.DaoConfig;
import org.greenrobot.greendao.Property;
import app.core.DaoSession;
import org.greenrobot.greendao.database.Database;
import app.core.EntityDao;
import org.greenrobot.greendao.database.DatabaseStatement;

public class AppInfoDao extends EntityDao<AppInfo, Long> {
  public static final String TABLENAME = "APP_INFO";

  public AppInfoDao(DaoConfig config) {
    super(config);
  }
  
  public AppInfoDao(DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
  }

  public static void createTable(Database access,
      boolean dostitches) {
    String constraint = dostitches ? "IF NOT EXISTS " : "";
    access.execSQL("CREATE TABLE " + constraint + '"' + TABLENAME + '"'
        + " ("
        + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
        + "\"PACKAGE_NAME\" TEXT,"
        + "\"NAME\" TEXT"
        + ");");
    // Because the index is unique, inserting a second row with an existing package name fails.
    // SQLite still allows several rows whose PACKAGE_NAME is NULL.
    access.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_APP_INFO_PACKAGE_NAME ON "
        + '"' + TABLENAME + '"'
        + " (\"PACKAGE_NAME\" ASC);");
  }

  public static void dropTable(Database access,
      boolean dostitches) {
    String var = (dostitches ? "DROP TABLE IF EXISTS " : "DROP TABLE ");
    access.execSQL(var + '"' + TABLENAME + '"');
  }

  @Override
  public final Long updateKeyAfterInsert(AppInfo entity,
      long rowId) {
    entity.setId(rowId);
    return rowId;
  }

  @Override
  public final void bindValues(DatabaseStatement statement, AppInfo entity) {
    // Clearing first keeps values from a previous row out of a reused statement; null package
    // names and names are left unbound, which stores NULL.
    statement.clearBindings();

    Long id = entity.getId();
    if (id != null) {
      statement.bindLong(1, (long) id);
    }

    String packageName = entity.getPackageName();
    if (packageName != null) {
      statement.bindString(2, packageName);
    }

    String name = entity.getName();
    if (name != null) {
      statement.bindString(3, name);
    }
  }

  @Override
  public final void bindValues(SQLiteStatement statement, AppInfo entity) {
    statement.clearBindings();

    Long id = entity.getId();
    if (id != null) {
      statement.bindLong(1, (long) id);
    }

    String packageName = entity.getPackageName();
    if (packageName != null) {
      statement.bindString(2, packageName);
    }

    String name = entity.getName();
    if (name != null) {
      statement.bindString(3, name);
    }
  }

  @Override
  public AppInfo readEntity(Cursor cursor, int offset) {
    // Offsets are relative, so the three columns can sit anywhere in a joined cursor; with offset
    // 2, NAME is column 4.
    AppInfo entity = new AppInfo(
        cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
        cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
        cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)
    );
    return entity;
  }

  @Override
  public void readEntity(Cursor cursor, AppInfo entity, int offset) {
    entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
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
  public Long getKey(AppInfo entity) {
    // Null-safe here, whereas hasKey below expects a non-null entity.
    return entity != null ? entity.getId() : null;
  }

  @Override
  public boolean hasKey(AppInfo entity) {
    return entity.getId() != null;
  }

  public static class Properties {
    public static final Property Id = new Property(0, Long.class, "id",
        true, "_id");

    public static final Property PackageName = new Property(1, String.class,
        "packageName", false, "PACKAGE_NAME");

    public static final Property Name = new Property(2, String.class, "name",
        false, "NAME");
  }
}
