/*
 * Commits a SharedPreferences editor with apply, which writes to disk asynchronously.
 */
package app.core;

import android.content.SharedPreferences;

public final class PrefsEditorUtil {
    public static void applyEditor(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
