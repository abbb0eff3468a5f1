/*
 * Declares a support check on a raw class and a conversion to a requested type.
 */
package app.core;

import java.lang.reflect.Type;

public interface TypeConverter {
    boolean canConvert(Class<?> raw);
    Object convert(Object fromObj, Type resultType);
}
