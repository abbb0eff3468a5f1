/*
 * A converter that leaves values as they are. serialize and convert both return their input
 * unchanged, and convert ignores the target type. canConvert accepts only the types that
 * TypeChecks.isSimpleType approves.
 */
package app.core;

import java.lang.reflect.Type;

public class PassThroughConverter implements JsonSerializer, JsonDeserializer {

    @Override
    public Object serialize(Object object) {
        return object;
    }

    @Override
    public boolean canConvert(Class<?> type) {
        return TypeChecks.isSimpleType(type);
    }

    @Override
    public Object convert(Object query, Type type) {
        return query;
    }
}
