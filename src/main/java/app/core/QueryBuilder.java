package app.core;

import android.database.Cursor;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * Query on one DAO's table: WHERE conditions (joined with AND), ordering and a row limit. list,
 * unique and count run it with every value bound as a parameter. build() returns the builder
 * itself, ready to run.
 */
public class QueryBuilder<T> {
    private final EntityDao<T, ?> dao;
    private final List<WhereCondition> conditions = new ArrayList<>();
    private final StringBuilder orderBy = new StringBuilder();
    private int limit = -1;
    private int offset = -1;

    public QueryBuilder(EntityDao<T, ?> dao) {
        this.dao = dao;
    }

    public QueryBuilder<T> where(WhereCondition condition, WhereCondition... more) {
        conditions.add(condition);
        for (WhereCondition c : more) {
            conditions.add(c);
        }
        return this;
    }

    public QueryBuilder<T> whereOr(WhereCondition first, WhereCondition second, WhereCondition... more) {
        conditions.add(or(first, second, more));
        return this;
    }

    public WhereCondition and(WhereCondition first, WhereCondition second, WhereCondition... more) {
        return combine(" AND ", first, second, more);
    }

    public WhereCondition or(WhereCondition first, WhereCondition second, WhereCondition... more) {
        return combine(" OR ", first, second, more);
    }

    private static WhereCondition combine(String op, WhereCondition first, WhereCondition second, WhereCondition... more) {
        List<WhereCondition> parts = new ArrayList<>();
        parts.add(first);
        parts.add(second);
        for (WhereCondition c : more) {
            parts.add(c);
        }
        return new WhereCondition() {
            @Override
            public void appendTo(StringBuilder builder, String tableAlias) {
                builder.append('(');
                for (int i = 0; i < parts.size(); i++) {
                    if (i > 0) {
                        builder.append(op);
                    }
                    parts.get(i).appendTo(builder, tableAlias);
                }
                builder.append(')');
            }

            @Override
            public void appendValuesTo(List<Object> values) {
                for (WhereCondition part : parts) {
                    part.appendValuesTo(values);
                }
            }
        };
    }

    public QueryBuilder<T> orderAsc(Property... properties) {
        return order(" ASC", properties);
    }

    public QueryBuilder<T> orderDesc(Property... properties) {
        return order(" DESC", properties);
    }

    private QueryBuilder<T> order(String direction, Property... properties) {
        for (Property property : properties) {
            if (orderBy.length() > 0) {
                orderBy.append(',');
            }
            orderBy.append("T.\"").append(property.columnName).append('"').append(direction);
        }
        return this;
    }

    public QueryBuilder<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    /** Skips that many rows (with a limit; SQLite needs one, so -1 is used when none is set). */
    public QueryBuilder<T> offset(int offset) {
        this.offset = offset;
        return this;
    }

    public QueryBuilder<T> build() {
        return this;
    }

    public List<T> list() {
        List<Object> values = new ArrayList<>();
        String sql = dao.getSelectAllSql() + whereClause(values) + orderClause() + limitClause(values);
        return dao.loadAllAndCloseCursor(dao.getDatabase().rawQuery(sql, toArgs(values)));
    }

    /** The only matching row, or null; more than one match throws. */
    public T unique() {
        List<Object> values = new ArrayList<>();
        String sql = dao.getSelectAllSql() + whereClause(values) + orderClause() + limitClause(values);
        return dao.loadUniqueAndCloseCursor(dao.getDatabase().rawQuery(sql, toArgs(values)));
    }

    public long count() {
        List<Object> values = new ArrayList<>();
        String sql = "SELECT COUNT(*) FROM \"" + dao.getTablename() + "\" T" + whereClause(values);
        Cursor cursor = dao.getDatabase().rawQuery(sql, toArgs(values));
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private String whereClause(List<Object> values) {
        if (conditions.isEmpty()) {
            return "";
        }
        StringBuilder sql = new StringBuilder(" WHERE ");
        for (int i = 0; i < conditions.size(); i++) {
            if (i > 0) {
                sql.append(" AND ");
            }
            conditions.get(i).appendTo(sql, "T");
            conditions.get(i).appendValuesTo(values);
        }
        return sql.toString();
    }

    private String orderClause() {
        return orderBy.length() == 0 ? "" : " ORDER BY " + orderBy;
    }

    private String limitClause(List<Object> values) {
        if (limit < 0 && offset < 0) {
            return "";
        }
        values.add(limit);
        if (offset < 0) {
            return " LIMIT ?";
        }
        values.add(offset);
        return " LIMIT ? OFFSET ?";
    }

    private static String[] toArgs(List<Object> values) {
        String[] args = new String[values.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(values.get(i));
        }
        return args;
    }
}
