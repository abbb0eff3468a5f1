/*
 * Converts org.json.alipay.a values into HashSets for Set-typed targets. Each element is turned by
 * JsonConverter2 into the target's parameterized element type, or into Object otherwise.
 */
package app.core;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

public class JsonAdapterE implements TypeConverter {
    @Override
    public boolean canConvert(Class<?> cls) {
        return Set.class.isAssignableFrom(cls);
    }

    @Override
    public Object convert(Object value, Type type) {
        // Any value whose class is not exactly org.json.alipay.a yields null. A null value throws
        // NullPointerException.
        if (!value.getClass().equals(org.json.alipay.a.class)) {
            return null;
        }
        org.json.alipay.a json = (org.json.alipay.a) value;

        Set result = new HashSet();
        // A raw Set or a non-parameterized type keeps Object. Equal converted elements collapse in
        // the HashSet, so the result can hold fewer entries than were read.
        Type elementType = Object.class;

        if (type instanceof ParameterizedType) {
            elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
        }

        for (int i = 0; i < json.a(); i++) {
            result.add(JsonConverter2.convert(json.a(i), elementType));
        }
        return result;
    }
}
