package com.pl.getaway.db;

import android.content.Context;

import com.pl.getaway.component.GetAwayApplication;

import app.core.AppDatabase;

import java.io.File;

/**
 * The file of the database of system usage records (see AppDatabase), for backing it up and
 * restoring it.
 */
public final class SystemUsageDatabase {
    public static final String DB_NAME = "system-usage-db";

    private SystemUsageDatabase() {
    }

    public static File getDatabaseFile() {
        return GetAwayApplication.getInstance().getDatabasePath(DB_NAME);
    }

    /** The database file to back up; it exists once the database was used. */
    public static File getBackupFile(Context context) {
        return context.getDatabasePath(DB_NAME);
    }

    /** Closes the database so that its file can be replaced and is read again on next use. */
    public static void release() {
        AppDatabase.reload();
    }
}
