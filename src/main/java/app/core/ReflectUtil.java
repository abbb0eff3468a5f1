package app.core;

import java.lang.reflect.Field;

/**
 * Reads fields, also hidden ones, of an object: ReflectUtil.on(object).field("name").get().
 */
public class ReflectUtil {
    private final Object target;

    private ReflectUtil(Object target) {
        this.target = target;
    }

    public static ReflectUtil on(Object target) {
        return new ReflectUtil(target);
    }

    /**
     * The value of the named field, looked up in the object's class and its superclasses; throws
     * NoSuchFieldException (wrapped) when none has it.
     */
    public ReflectUtil field(String name) {
        Class<?> type = target.getClass();
        while (type != null) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return new ReflectUtil(field.get(target));
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new RuntimeException(new NoSuchFieldException(name));
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) target;
    }
}
