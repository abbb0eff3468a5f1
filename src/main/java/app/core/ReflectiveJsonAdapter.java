/*
 * Converts objects to and from map-shaped data by reflection over declared fields. serialize walks
 * the class and each superclass below Object, reads every field through readFieldValue, and
 * collects non-null values in a TreeMap, so keys come out sorted by name. convert accepts only a
 * source of exact class b, builds the target with its no-argument constructor, and fills each
 * non-static field the source names after converting its value to the field's generic type.
 */
package app.core;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

import lombok.SneakyThrows;
import org.json.alipay.b;

public class ReflectiveJsonAdapter implements JsonSerializer, JsonDeserializer {

    @SneakyThrows
    public static Object readFieldValue(Field f, Object obj) {
        if (f == null || obj == null) {
            return null;
        }
        String fn = f.getName();
        if ("this$0".equals(fn)) {
            return null;
        } else {
            boolean isAccessible = f.isAccessible();
            f.setAccessible(true);
            Object fv = f.get(obj);
            if (fv == null) {
                return null;
            } else {
                f.setAccessible(isAccessible);
                return JsonValueSerializer.serialize(fv);
            }
        }
    }

    @Override
    public Object serialize(Object obj) {
        Map<String, Object> doMap = new TreeMap<>();
        // A null obj throws here. Superclasses are visited after subclasses, so a superclass field
        // sharing a name with a subclass field overwrites its map entry.
        for (Class<?> c = obj.getClass(); ; c = c.getSuperclass()) {
            Field fs[] = c.getDeclaredFields();
            // Checked after getDeclaredFields, so the loop ends at Object without reading its
            // fields.
            if (c.equals(Object.class)) {
                break;
            }
            if (fs != null && fs.length > 0) {
                for (Field f : fs) {
                    Object fv = readFieldValue(f, obj);
                    if (fv != null) {
                        doMap.put(f.getName(), fv);
                    }
                }
            }
        }
        return doMap;
    }

    /**
     * Returns null unless sourceObj is exactly class b, which rejects subclasses, and a null
     * sourceObj throws. targetType must be a Class with an accessible no-argument constructor, or
     * the cast or newInstance fails. Fields the source lacks keep their constructor defaults.
     */
    @SuppressWarnings("unchecked")
    @SneakyThrows
    @Override
    public Object convert(Object sourceObj, Type targetType) {
        if (!sourceObj.getClass().equals(b.class)) {
            return null;
        }
        b json = (b) sourceObj;
        Class<?> targetClass = (Class<?>) targetType;
        Object objInstance = targetClass.newInstance();
        for (Class<?> c = targetClass; ; c = c.getSuperclass()) {
            Field fs[] = c.getDeclaredFields();
            if (c.equals(Object.class)) {
                break;
            }
            if (fs != null && fs.length > 0) {
                for (Field f : fs) {
                    // Static fields are skipped so incoming data never overwrites class-wide
                    // state.
                    if (Modifier.isStatic(f.getModifiers())) {
                        continue;
                    }
                    String field = f.getName();
                    Type fieldType = f.getGenericType();
                    if (json.b(field)) {
                        f.setAccessible(true);
                        // Passes the field's generic type, so type arguments such as List<String>
                        // reach JsonConverter2.
                        f.set(objInstance, JsonConverter2.convert(json.a(field), fieldType));
                    }
                }
            }
        }
        return objInstance;
    }

    @Override
    public boolean canConvert(Class<?> clazz) {
        // Returns true for any class, including classes without a no-argument constructor that
        // convert cannot build.
        return true;
    }
}
