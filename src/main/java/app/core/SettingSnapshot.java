/*
 * Copies selected preference entries into a JSON object and writes them back later through the
 * SnapshotStore interface. capture records each key's type name, whether it exists and its value.
 * restore replays that record, removing keys that were absent and converting stored values back by
 * type.
 */
package app.core;

import com.alibaba.fastjson.JSONObject;

public final class SettingSnapshot {
    public interface SnapshotStore {
        Object get(String key, String value);

        void put(String key, Object value);

        boolean contains(String key);

        void remove(String key);
    }

    /**
     * The map goes from preference key to type name, and the type name is also passed as get's
     * second argument.
     */
    public static JSONObject capture(SnapshotStore sharedPreferencesManager, java.util.Map<String, String> keys) {
        JSONObject snapshot = new JSONObject();
        for (java.util.Map.Entry<String, String> key : keys.entrySet()) {
            JSONObject value = new JSONObject();
            value.put("type", key.getValue());
            value.put("present", sharedPreferencesManager.contains(key.getKey()));
            if (sharedPreferencesManager.contains(key.getKey())) {
                value.put("value", sharedPreferencesManager.get(key.getKey(), key.getValue()));
            }
            snapshot.put(key.getKey(), value);
        }
        return snapshot;
    }

    public static void restore(SnapshotStore sharedPreferencesManager, JSONObject snapshot) {
        for (String key : snapshot.keySet()) {
            JSONObject value = snapshot.getJSONObject(key);
            // getBooleanValue gives false when the field is missing, so such an entry also removes
            // the key.
            if (!value.getBooleanValue("present")) {
                sharedPreferencesManager.remove(key);
                continue;
            }
            String type = value.getString("type");
            Object restoredValue;
            // A null type throws NullPointerException in the switch and an unknown one throws
            // IllegalArgumentException; keys handled earlier in the loop stay written.
            switch (type) {
                case "string" -> restoredValue = value.getString("value");
                case "boolean" -> restoredValue = value.getBoolean("value");
                case "int" -> restoredValue = value.getInteger("value");
                case "long" -> restoredValue = value.getLong("value");
                default -> throw new IllegalArgumentException("Unsupported snapshot type");
            }
            sharedPreferencesManager.put(key, restoredValue);
        }
    }
}
