package app.core;

/**
 * Flags of the one-time guides and "new" marks of the main screen, kept in the preferences: a
 * flag once added stays known (has), and is active until it is removed.
 */
public class GuideFlags {
    /**
     * The value read for a key that holds nothing.
     */
    public static final String NONE = "";

    public static boolean has(String key) {
        return PreferenceUtil.contains(key);
    }

    public static boolean isActive(String key) {
        return PreferenceUtil.getBoolean(key, false);
    }

    public static void add(String key) {
        PreferenceUtil.putBoolean(key, true);
    }

    public static void remove(String key) {
        PreferenceUtil.putBoolean(key, false);
    }
}
