package app.core;

import android.database.Cursor;
import android.database.SQLException;

import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * The database that the DAOs work on (SqliteDatabaseWrapper puts it over an SQLiteDatabase):
 * plain SQL, queries, compiled statements and transactions.
 */
public interface DatabaseAccess {
    Cursor rawQuery(String sql, String[] selectionArgs);

    void execSQL(String sql) throws SQLException;

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    DatabaseStatement compileStatement(String sql);

    boolean isLockedByCurrentThread();

    /**
     * The database object underneath (an SQLiteDatabase).
     */
    Object getDatabase();

    void close();
}
