/*
 * Value key of three integer sizes and a long stamp, usable in hash-based collections because
 * equals and hashCode cover the same four fields.
 */
package app.core;

public class DimensionKey {
    public int columns;
    public int layers;
    public int rows;
    public long stamp;
    
    @Override
    public boolean equals(Object obj) {
        boolean equal = true;
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        DimensionKey other = (DimensionKey) obj;
        // Fields are compared stamp first, then columns, rows and layers; the result is true only
        // when all four match, e.g. equal sizes with different stamps are unequal.
        if (stamp != other.stamp) {
            return false;
        }
        if (columns != other.columns) {
            return false;
        }
        if (rows != other.rows) {
            return false;
        }
        if (layers != other.layers) {
            equal = false;
        }
        return equal;
    }
    
    @Override
    public int hashCode() {
        return ObjectUtils.hash(stamp, columns, rows, layers);
    }
}
