package core;

/**
 * Names of the punish-screen view settings in the cloud copy. A setting kept in the preferences
 * under a key is stored in the cloud object under "local_" + key, apart from the object's own
 * fields; toServerKey gives back the preference key of a field.
 */
public final class PunishFieldKeys {
    public static final String LOCAL_PREFIX = "local_";

    private PunishFieldKeys() {
    }

    /** The cloud field of a preference key. */
    public static String toLocalKey(String key) {
        if (key == null || key.startsWith(LOCAL_PREFIX)) {
            return key;
        }
        return LOCAL_PREFIX + key;
    }

    /** The preference key of a cloud field; other fields come back unchanged. */
    public static String toServerKey(String key) {
        if (key != null && key.startsWith(LOCAL_PREFIX)) {
            return key.substring(LOCAL_PREFIX.length());
        }
        return key;
    }

    /** Whether the key is a preference key (not a cloud field name). */
    public static boolean isLocalKey(String key) {
        return key != null && !key.isEmpty() && !key.startsWith(LOCAL_PREFIX);
    }
}
