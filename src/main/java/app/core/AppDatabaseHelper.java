package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Subclasses supply the database name; the base constructor passes a null context, null name and
 * version 0.
 */
public abstract class AppDatabaseHelper extends SQLiteOpenHelper {
    public abstract String getDbName();

    protected AppDatabaseHelper() {
        super((Context) null, (String) null, 0, (SQLiteDatabase.OpenParams) null);
    }
}
