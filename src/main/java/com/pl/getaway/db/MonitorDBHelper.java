package com.pl.getaway.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The monitor statistics database of the versions before the DAO tables ("monitor.db", table
 * "monitor_statistics"). It is only read when the app upgrades, to move its rows into the
 * MonitorStatisticsSaver table, and then emptied.
 */
public class MonitorDBHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "monitor.db";
    public static final String TABLE = "monitor_statistics";

    private final Context context;

    public MonitorDBHelper(Context context) {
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
    public List<MonitorStatisticsSaver> getStatistics() {
        if (!context.getDatabasePath(DB_NAME).exists()) {
            return new ArrayList<>();
        }
        return StatisticsDBHelper.readRows(getReadableDatabase(), TABLE, MonitorStatisticsSaver.class, MonitorStatisticsSaverDao.Properties.class);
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
}
