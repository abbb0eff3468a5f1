package app.core;

/**
 * A compiled SQL statement with numbered arguments (from 1), as DatabaseAccess.compileStatement
 * gives it; the caller closes it.
 */
public interface StatementAccess {
    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);

    void bindBlob(int index, byte[] value);

    void clearBindings();

    void execute();

    long executeInsert();

    void close();
}
