/*
 * Reflection helpers that reduce a Type to its raw Class and test whether a class is a primitive,
 * String, a boxed primitive or Void.
 */
package app.core;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeChecks {

    public static Class<?> getRawClass(final Type type) {
        if (type instanceof Class) return (Class<?>) type;

        if (type instanceof ParameterizedType)
            return getRawClass(((ParameterizedType) type).getRawType()); //recursion

        throw new IllegalArgumentException("TODO");
    }

    /**
     * Void.class also counts as simple. int.class and Integer.class return true, while int[].class
     * and any other class return false.
     */
    public static boolean isSimpleType(Class<?> cls) {
        // 检查原始类型、字符串以及包装类型
        if (cls.isPrimitive()) {
            return true;
        } else if (cls.equals(String.class)) {
            return true;
        } else if (cls.equals(Integer.class)) {
            return true;
        } else if (cls.equals(Long.class)) {
            return true;
        } else if (cls.equals(Double.class)) {
            return true;
        } else if (cls.equals(Float.class)) {
            return true;
        } else if (cls.equals(Boolean.class)) {
            return true;
        } else if (cls.equals(Short.class)) {
            return true;
        } else if (cls.equals(Character.class)) {
            return true;
        } else if (cls.equals(Byte.class)) {
            return true;
        } else if (cls.equals(Void.class)) {
            return true;
        } else {
            return false;
        }
    }
}
