/*
 * Runs a SQL count statement through an entity DAO and returns the single long it produces. create
 * passes the arguments through BaseQuery.toStringArray, wraps them with the DAO and SQL in a
 * Builder, and takes the query from forCurrentThread. Builder.create gives each new query a clone
 * of its defaultValues array, so a query does not share the builder's array. count checks the
 * thread first, then requires exactly one row with exactly one column.
 */
package app.core;

import android.database.Cursor;

public class CountQuery<T> extends BaseQuery<T> {
    public final Builder<T> builder;

    public static <T2> CountQuery<T2> create(EntityDao<T2, ?> entityDao, String where, Object[] initialValues) {
        return (CountQuery<T2>) new Builder<>(entityDao, where, BaseQuery.toStringArray(initialValues)).forCurrentThread();
    }

    public CountQuery(Builder<T> builder, EntityDao<T, ?> entityDao, String sql, String[] parameters) {
        super(entityDao, sql, parameters);
        this.builder = builder;
    }

    public static final class Builder<T2> extends BaseQueryData<T2, CountQuery<T2>> {
        public Builder(EntityDao<T2, ?> entityDao, String sql, String[] parameters) {
            super(entityDao, sql, parameters);
        }

        @Override
        public CountQuery<T2> create() {
            return new CountQuery<>(this, this.schema, this.tableName, (String[]) this.defaultValues.clone());
        }
    }

    /**
     * Each shape check throws QueryException with its own message: zero rows gives "No result for
     * count", two or more rows report the cursor's row count, and one row with two columns reports
     * the column count. The finally block closes the cursor on every exit, whether a value is
     * returned or an exception is thrown.
     */
    public long count() {
        checkThread();
        Cursor cursor = this.dao.getDatabase().rawQuery(this.sql, this.parameters);
        try {
            if (cursor.moveToNext()) {
                if (cursor.isLast()) {
                    if (cursor.getColumnCount() == 1) {
                        long result = cursor.getLong(0);
                        return result;
                    }
                    throw new QueryException("Unexpected column count: " + cursor.getColumnCount());
                }
                throw new QueryException("Unexpected row count: " + cursor.getCount());
            }
            throw new QueryException("No result for count");
        } finally {
            cursor.close();
        }
    }
}
