package app.core;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * An SQLiteOpenHelper that hands its database to the DAO layer as a DatabaseAccess (wrapped in
 * SqliteDatabaseWrapper), and lets subclasses create and upgrade the schema through it.
 */
public abstract class DatabaseOpenHelperBase extends SQLiteOpenHelper {

    public DatabaseOpenHelperBase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                                  DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    public DatabaseAccess getWritableDb() {
        return wrap(getWritableDatabase());
    }

    public DatabaseAccess wrap(SQLiteDatabase db) {
        return new SqliteDatabaseWrapper(db);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        onCreate(wrap(db));
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(wrap(db), oldVersion, newVersion);
    }

    /**
     * Creates the schema of a new database. Nothing by default.
     */
    public void onCreate(DatabaseAccess db) {
    }

    /**
     * Brings an older schema up to newVersion. Nothing by default.
     */
    public void onUpgrade(DatabaseAccess db, int oldVersion, int newVersion) {
    }
}
