package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Subclasses supply the database name; the base constructor passes a null context, null name,
 * version 1 and default open params.
 */
public abstract class AppDatabaseHelper extends SQLiteOpenHelper {
    public abstract String getDbName();

    protected AppDatabaseHelper() {
        super((Context) null, (String) null, 1, new SQLiteDatabase.OpenParams.Builder().build());
    }
}
