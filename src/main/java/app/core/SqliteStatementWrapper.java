package app.core;

import android.database.sqlite.SQLiteStatement;

/**
 * Passes each call straight through to the wrapped SQLiteStatement.
 */
public class SqliteStatementWrapper implements StatementAccess {
    public final SQLiteStatement statement;

    public SqliteStatementWrapper(SQLiteStatement statement) {
        this.statement = statement;
    }

    @Override
    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    @Override
    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        statement.bindBlob(index, value);
    }

    @Override
    public void clearBindings() {
        statement.clearBindings();
    }

    @Override
    public void execute() {
        statement.execute();
    }

    @Override
    public long executeInsert() {
        return statement.executeInsert();
    }

    @Override
    public void close() {
        statement.close();
    }
}
