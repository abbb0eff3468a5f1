package com.pl.getaway.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.core.AppLog;
import org.greenrobot.greendao.Property;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The punishment statistics database of the versions before the DAO tables
 * ("statistics.db", table "statistics"). It is only read when the app upgrades, to move its rows
 * into the PunishStatisticsSaver table, and then emptied. Its columns carry the names of the
 * current table's columns; a column that is missing keeps the field's default.
 */
public class StatisticsDBHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "statistics.db";
    public static final String TABLE = "statistics";

    private final Context context;

    public StatisticsDBHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The stored rows; empty when the old database was never made on this device.
     */
    public List<PunishStatisticsSaver> getStatistics() {
        if (!context.getDatabasePath(DB_NAME).exists()) {
            return new ArrayList<>();
        }
        return readRows(getReadableDatabase(), TABLE, PunishStatisticsSaver.class, PunishStatisticsSaverDao.Properties.class);
    }

    /**
     * Deletes the old database file, so the rows are not moved again.
     */
    public void clearAll() {
        close();
        File file = context.getDatabasePath(DB_NAME);
        if (file.exists()) {
            SQLiteDatabase.deleteDatabase(file);
        }
    }

    /**
     * Reads every row of the table into new entities, setting each field whose column (by the
     * DAO property's column name) the table has. The key column is left out, so the rows get new
     * ids when they are saved.
     */
    static <T> List<T> readRows(SQLiteDatabase db, String table, Class<T> type, Class<?> properties) {
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db.query(table, null, null, null, null, null, null)) {
            List<Property> columns = new ArrayList<>();
            for (Field f : properties.getFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == Property.class) {
                    Property p = (Property) f.get(null);
                    if (!p.primaryKey && cursor.getColumnIndex(p.columnName) >= 0) {
                        columns.add(p);
                    }
                }
            }
            while (cursor.moveToNext()) {
                T entity = type.getDeclaredConstructor().newInstance();
                for (Property p : columns) {
                    int index = cursor.getColumnIndex(p.columnName);
                    if (cursor.isNull(index)) {
                        continue;
                    }
                    Field field = findField(type, p.name);
                    if (field == null) {
                        continue;
                    }
                    field.setAccessible(true);
                    field.set(entity, readValue(cursor, index, field.getType()));
                }
                result.add(entity);
            }
        } catch (Exception e) {
            AppLog.error("StatisticsDBHelper", "read " + table + " failed", e);
        }
        return result;
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getString(index);
    }
}
