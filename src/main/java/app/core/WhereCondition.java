package app.core;

import java.util.Collections;
import java.util.List;

/**
 * One condition of a query's WHERE clause: its SQL (with ? for each value) and the values that
 * fill it, in order. Made by DaoProperty (eq, le, in...) or from plain SQL.
 */
public interface WhereCondition {
    void appendTo(StringBuilder builder, String tableAlias);

    void appendValues(List<Object> values);

    /**
     * A condition on one column: "alias."COLUMN"" followed by the operator text.
     */
    final class PropertyCondition implements WhereCondition {
        public final DaoProperty property;
        public final String op;
        public final Object[] values;

        public PropertyCondition(DaoProperty property, String op, Object... values) {
            this.property = property;
            this.op = op;
            this.values = values;
        }

        @Override
        public void appendTo(StringBuilder builder, String tableAlias) {
            if (tableAlias != null && !tableAlias.isEmpty()) {
                builder.append(tableAlias).append('.');
            }
            builder.append('"').append(property.columnName).append('"').append(op);
        }

        @Override
        public void appendValues(List<Object> values) {
            for (Object value : this.values) {
                // SQLite keeps booleans and dates as numbers.
                if (value instanceof Boolean) {
                    values.add((Boolean) value ? 1 : 0);
                } else if (value instanceof java.util.Date) {
                    values.add(((java.util.Date) value).getTime());
                } else {
                    values.add(value);
                }
            }
        }
    }

    /**
     * A condition given as SQL text with its values.
     */
    final class StringCondition implements WhereCondition {
        public final String string;
        public final Object[] values;

        public StringCondition(String string, Object... values) {
            this.string = string;
            this.values = values;
        }

        @Override
        public void appendTo(StringBuilder builder, String tableAlias) {
            builder.append(string);
        }

        @Override
        public void appendValues(List<Object> values) {
            Collections.addAll(values, this.values);
        }
    }
}
