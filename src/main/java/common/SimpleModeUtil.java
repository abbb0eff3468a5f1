package common;

import app.core.PreferenceUtil;

/**
 * Whether the user chose the simple mode (SimpleModeMainFragment stores it as use_simple_mode).
 */
public final class SimpleModeUtil {
    private SimpleModeUtil() {
    }

    public static boolean isSimpleMode() {
        return PreferenceUtil.getBoolean("use_simple_mode", false);
    }
}
