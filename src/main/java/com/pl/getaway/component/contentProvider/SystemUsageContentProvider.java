/*
 * Gives callers access to the system usage database: query runs the caller's selection string as
 * raw SQL, with selectionArgs, on the database behind getSystemUsageDao, and ignores the uri,
 * projection and sortOrder. getType is used only as an action trigger, while insert, delete and
 * update change nothing.
 */
package com.pl.getaway.component.contentProvider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.core.AppDatabase;
import app.core.SystemWhiteListCache;

public class SystemUsageContentProvider extends ContentProvider {
    public static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return AppDatabase.getSession().getSystemUsageDao().getDatabase().rawQuery(selection, selectionArgs);
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        String[] split = uri.getPath().split("/");
        String mode = split[1];
        if (TextUtils.equals(mode, "action")) {
            String key = split[2];
            // The path "/action/value_fill_system_usage" calls
            // SystemWhiteListCache.fillSystemUsage; every path returns null, and one with fewer
            // than two segments throws before the mode check.
            if (TextUtils.equals(key, "value_fill_system_usage")) {
                SystemWhiteListCache.fillSystemUsage();
            }
        }
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
