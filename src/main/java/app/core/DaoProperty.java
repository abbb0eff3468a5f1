package app.core;

import java.util.Collection;

/**
 * One column of a DAO's table (see the Properties class of each DAO): its place in the entity,
 * Java type, field name, whether it is the key, and column name. It makes the WHERE conditions
 * of queries on that column.
 */
public class DaoProperty {
    public final int ordinal;
    public final Class<?> type;
    public final String name;
    public final boolean primaryKey;
    public final String columnName;

    public DaoProperty(int ordinal, Class<?> type, String name, boolean primaryKey, String columnName) {
        this.ordinal = ordinal;
        this.type = type;
        this.name = name;
        this.primaryKey = primaryKey;
        this.columnName = columnName;
    }

    public WhereCondition eq(Object value) {
        return new WhereCondition.PropertyCondition(this, "=?", value);
    }

    public WhereCondition notEq(Object value) {
        return new WhereCondition.PropertyCondition(this, "<>?", value);
    }

    public WhereCondition lt(Object value) {
        return new WhereCondition.PropertyCondition(this, "<?", value);
    }

    public WhereCondition le(Object value) {
        return new WhereCondition.PropertyCondition(this, "<=?", value);
    }

    public WhereCondition ge(Object value) {
        return new WhereCondition.PropertyCondition(this, ">=?", value);
    }

    public WhereCondition between(Object from, Object to) {
        return new WhereCondition.PropertyCondition(this, " BETWEEN ? AND ?", from, to);
    }

    public WhereCondition in(Collection<?> values) {
        return in(values.toArray());
    }

    /**
     * The column is one of the values (none: a condition no row meets).
     */
    public WhereCondition in(Object... values) {
        if (values.length == 0) {
            return new WhereCondition.StringCondition("0");
        }
        StringBuilder op = new StringBuilder(" IN (");
        for (int i = 0; i < values.length; i++) {
            op.append(i == 0 ? "?" : ",?");
        }
        return new WhereCondition.PropertyCondition(this, op.append(')').toString(), values);
    }

    public WhereCondition isNull() {
        return new WhereCondition.PropertyCondition(this, " IS NULL");
    }
}
