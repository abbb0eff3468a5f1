/*
 * Copies user maps and reconciles the fields named in AUTH_FIELDS between an earlier state, a
 * later state and a request body. deepCopy recurses through nested Maps and Lists, and every
 * method that hands data back goes through it, so callers get containers they can change without
 * touching the source maps; leaf values are shared.
 */
package app.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class AuthDataUtil {
    /**
     * Field order sets the key order of the map built by pickAuthData, and these names are what
     * isSameOrSubKey matches against changed keys.
     */
    public static final String[] AUTH_FIELDS = {
            "authData",
            "mobilePhoneNumber",
            "mobilePhoneVerified",
            "email",
            "emailVerified",
            "providerMigrationStates",
    };

    public static Map<String, Object> copyWithoutPassword(Map<String, Object> userMap) {
        @SuppressWarnings("unchecked")
        Map<String, Object> copy = (Map<String, Object>) deepCopy(userMap);
        // A null userMap makes deepCopy return null, so this remove throws NullPointerException.
        copy.remove("password");
        return copy;
    }

    public static Object deepCopy(Object value) {
        // Only Map and List containers are rebuilt, as LinkedHashMap and ArrayList; any other
        // value, null included, is returned as the same reference.
        if (value instanceof Map) {
            Map<String, Object> src = (Map<String, Object>) value;
            Map<String, Object> copy = new LinkedHashMap<>();
            src.forEach((k, v) -> putDeepCopy(copy, k, v));
            return copy;
        } else if (value instanceof List) {
            List<Object> src = (List<Object>) value;
            List<Object> copy = new ArrayList<>(src.size());
            for (Object item : src) {
                copy.add(deepCopy(item));
            }
            return copy;
        } else {
            return value;
        }
    }

    public static void putDeepCopy(Map map, Object k, Object v) {
        map.put(k, deepCopy(v));
    }

    /**
     * For a = "authData", "authData.x" matches but "authDataX" does not, since the dot is
     * required.
     */
    public static boolean isSameOrSubKey(String a, String b) {
        // true when b equals a or is a dotted sub-key of a
        return b.equals(a) || b.startsWith(a + ".");
    }

    public static void restoreUnchangedFields(Map<String, Object> before,
                                              Map<String, Object> after,
                                              Map<String, Object> body,
                                              Map<String, ?> changedKeys) {
        for (String field : AUTH_FIELDS) {
            // A field counts as changed when any changed key is the field itself or a path under
            // it, so a change to "authData.x" leaves all of authData to the body.
            boolean keyChanged = changedKeys.keySet().stream().anyMatch(k -> isSameOrSubKey(field, k));
            if (!keyChanged) {
                Object b = before.get(field);
                Object a = body.get(field);
                // Restores only when the body still holds the earlier value; Objects.equals treats
                // two nulls as equal, so a field absent both before and in the body is taken from
                // after.
                if (Objects.equals(b, a)) {
                    Object data = after.get(field);
                    if (data == null) {
                        body.remove(field);
                    } else {
                        body.put(field, deepCopy(data));
                    }
                }
            }
        }
    }

    public static Map<String, Object> pickAuthData(Map<String, Object> map) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (String field : AUTH_FIELDS) {
            result.put(field, deepCopy(map.get(field)));
        }
        return result;
    }
}
