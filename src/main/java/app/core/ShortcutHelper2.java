/*
 * Static pass-through to ShortcutManager's pin-shortcut check; the caller must supply a non-null
 * manager.
 */
package app.core;

import android.content.pm.ShortcutManager;

/**
 * 查询是否支持在桌面固定快捷方式
 */
public final class ShortcutHelper2 {
    public static boolean isPinShortcutSupported(ShortcutManager shortcutManager) {
        return shortcutManager.isRequestPinShortcutSupported();
    }
}
