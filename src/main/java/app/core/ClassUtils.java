/*
 * Checks at runtime whether a named class can be loaded, and returns false instead of throwing
 * when it cannot.
 */
package app.core;

import androidx.annotation.NonNull;

/**
 * 类工具
 */
public class ClassUtils {
    /**
     * 检查类是否存在
     *
     * @param className      类名，如 "androidx.appcompat.widget.SearchView"
     * @return 是否存在
     */
    public static boolean isClassPresent(@NonNull String className) {
        try {
            // The one-argument form also initializes the class when it is found.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
