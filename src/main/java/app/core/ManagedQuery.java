/*
 * Runs a raw SQL query through a DAO's database and maps the resulting cursor to entities. The
 * static factories convert parameter values to strings, wrap them in a QueryBuilder and let it
 * obtain the query. Both load methods call checkThread before querying with the current sql and
 * parameters.
 */
package app.core;

import android.database.Cursor;

import java.util.List;

public class ManagedQuery<T> extends FieldBindingBase<T> {

    public final QueryBuilder<T> queryBuilder;

    public ManagedQuery(QueryBuilder<T> queryBuilder, WhiteNoiseDao<T, ?> dao, String sql, String[] initialValues, int limit, int offset) {
        super(dao, sql, initialValues, limit, offset);
        this.queryBuilder = queryBuilder;
    }

    public static <T2> ManagedQuery<T2> createQuery(WhiteNoiseDao<T2, ?> dao, String sql, Object[] initialValues, int limit, int offset) {
        QueryBuilder<T2> builder = new QueryBuilder<>(dao, sql, QueryParams.toStringArray(initialValues), limit, offset);
        return builder.obtain();
    }

    public static <T2> ManagedQuery<T2> createQueryUnlimited(WhiteNoiseDao<T2, ?> dao, String sql, Object[] initialValues) {
        // Passes -1 for both limit and offset.
        return createQuery(dao, sql, initialValues, -1, -1);
    }

    public List<T> loadList() {
        checkThread();
        Cursor cursor = dao.getDatabase().rawQuery(sql, parameters);
        return daoAccess.loadAll(cursor);
    }

    public T loadUnique() {
        checkThread();
        Cursor cursor = dao.getDatabase().rawQuery(sql, parameters);
        return daoAccess.loadUnique(cursor);
    }

    public static final class QueryBuilder<T2> extends QueryBuilderBase<T2, ManagedQuery<T2>> {
        public final int limit;
        public final int offset;

        public QueryBuilder(WhiteNoiseDao<T2, ?> dao, String sql, String[] initialValues, int limit, int offset) {
            super(dao, sql, initialValues);
            this.limit = limit;
            this.offset = offset;
        }

        @Override
        public ManagedQuery<T2> create() {
            // Cloning gives each query its own values array, so changes to one query's values do
            // not reach the builder or other queries.
            return new ManagedQuery<>(this, dao, sql, initialValues.clone(), limit, offset);
        }
    }
}
