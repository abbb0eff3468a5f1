package app.core;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reads and writes fields and calls methods by name, hidden ones included, on an object or (for a
 * class given by name) on its static members: {@code Reflect.on(obj).field("mToken").get()}.
 * Failures come as {@link ReflectException}.
 */
public final class Reflect {
    private final Object object;
    private final Class<?> type;
    private final boolean isClass;

    private Reflect(Object object, Class<?> type, boolean isClass) {
        this.object = object;
        this.type = type;
        this.isClass = isClass;
    }

    /** The static members of the class of that name. */
    public static Reflect on(String className) {
        try {
            return on(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e);
        }
    }

    /** The static members of the class. */
    public static Reflect on(Class<?> clazz) {
        return new Reflect(clazz, clazz, true);
    }

    /** The members of the object. */
    public static Reflect on(Object object) {
        return new Reflect(object, object == null ? Object.class : object.getClass(), false);
    }

    /** The value of the field, wrapped for further reading. */
    public Reflect field(String name) {
        try {
            Field field = findField(name);
            return on(field.get(receiver(field)));
        } catch (IllegalAccessException e) {
            throw new ReflectException(e);
        }
    }

    /** Sets the field; gives this same wrapper back. */
    public Reflect set(String name, Object value) {
        try {
            Field field = findField(name);
            field.set(receiver(field), value);
            return this;
        } catch (IllegalAccessException e) {
            throw new ReflectException(e);
        }
    }

    /** Calls the method that takes these arguments; wraps its result (this object for a void method). */
    public Reflect call(String name, Object... args) {
        Object[] values = args == null ? new Object[]{null} : args;
        Method method = findMethod(name, values);
        try {
            Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : object, values);
            return method.getReturnType() == void.class ? this : on(result);
        } catch (IllegalAccessException e) {
            throw new ReflectException(e);
        } catch (InvocationTargetException e) {
            throw new ReflectException(e.getCause() == null ? e : e.getCause());
        }
    }

    /** The wrapped object (the class itself for a class). */
    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    private Object receiver(Field field) {
        if (Modifier.isStatic(field.getModifiers())) {
            return null;
        }
        if (isClass || object == null) {
            throw new ReflectException("field " + field.getName() + " needs an object");
        }
        return object;
    }

    private Field findField(String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return accessible(c.getDeclaredField(name));
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new ReflectException("no field " + name + " in " + type.getName());
    }

    private Method findMethod(String name, Object[] args) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                    return accessible(method);
                }
            }
        }
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                return method;
            }
        }
        throw new ReflectException("no method " + name + " taking " + args.length + " arguments in " + type.getName());
    }

    private static boolean accepts(Class<?>[] parameters, Object[] args) {
        if (parameters.length != args.length) {
            return false;
        }
        for (int i = 0; i < parameters.length; i++) {
            Class<?> parameter = wrapper(parameters[i]);
            if (args[i] == null) {
                if (parameters[i].isPrimitive()) return false;
            } else if (!parameter.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrapper(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == byte.class) return Byte.class;
        if (type == short.class) return Short.class;
        if (type == char.class) return Character.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        return Void.class;
    }

    private static <T extends AccessibleObject> T accessible(T member) {
        if (!member.isAccessible()) {
            member.setAccessible(true);
        }
        return member;
    }
}
