package com.pl.getaway.db;

import android.content.Context;

import com.pl.getaway.component.GetAwayApplication;

import app.core.AppDataRefresher;

import java.io.File;

/**
 * The file of the app's main database (plans, lists, statistics, see AppDataRefresher), for backing
 * it up and restoring it.
 */
public final class UsageDatabase {

    private UsageDatabase() {
    }

    public static File getDatabaseFile() {
        return GetAwayApplication.getInstance().getDatabasePath(AppDataRefresher.DB_NAME);
    }

    /** The database file to back up; it exists once the database was used. */
    public static File getBackupFile(Context context) {
        return context.getDatabasePath(AppDataRefresher.DB_NAME);
    }

    /** Closes the database so that its file can be replaced and is read again on next use. */
    public static void release() {
        AppDataRefresher.release();
    }
}
