/*
 * Adapts an Android SQLiteDatabase to greenDAO's Database interface by forwarding each call to the
 * wrapped database. compileStatement wraps the platform statement in greenDAO's standard statement
 * type, and getDatabase exposes the raw database. Transactions follow the platform order: begin,
 * mark successful, then end, which commits only if marked.
 */
package app.core;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;

public class SqliteDatabaseWrapper implements Database {
   public final SQLiteDatabase database;

   public SqliteDatabaseWrapper(SQLiteDatabase database) {
      this.database = database;
   }

   @Override
   public void beginTransaction() {
      this.database.beginTransaction();
   }

   @Override
   public void execSQL(String sql) throws SQLException {
      this.database.execSQL(sql);
   }

   @Override
   public Object getDatabase() {
      return this.database;
   }

   @Override
   public void close() {
      // Closes the wrapped database itself, so any other holder of it can no longer use it.
      this.database.close();
   }

   @Override
   public void setTransactionSuccessful() {
      this.database.setTransactionSuccessful();
   }

   @Override
   public boolean isLockedByCurrentThread() {
      // Maps greenDAO's name onto the platform's isDbLockedByCurrentThread.
      return this.database.isDbLockedByCurrentThread();
   }

   @Override
   public void endTransaction() {
      this.database.endTransaction();
   }

   @Override
   public DatabaseStatement compileStatement(String sql) {
      // Each call compiles a new statement from the SQL text.
      return new StandardDatabaseStatement(this.database.compileStatement(sql));
   }

   @Override
   public Cursor rawQuery(String sql, String[] selectionArgs) {
      return this.database.rawQuery(sql, selectionArgs);
   }
}
