/*
 * Pooled object for a DAO query given by a where clause and its arguments, carrying two extra
 * unchangeable int values.
 */
package app.core;

public abstract class FieldBindingBase<T> extends PooledObject<T> {
    public final int fieldOne;
    public final int fieldTwo;

    public FieldBindingBase(EntityDao<T, ?> dao, String whereClause, String[] selectionArgs, int fieldOne, int fieldTwo) {
        super(dao, whereClause, selectionArgs);
        this.fieldOne = fieldOne;
        this.fieldTwo = fieldTwo;
    }
}
