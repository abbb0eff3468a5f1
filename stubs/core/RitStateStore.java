package core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the Pangle ad SDK test tool's store of each rit's preview state (not served by any
 * registry), kept in the "tt_tools_rit_state" preferences: refresh binds the store to a context,
 * save keeps a rit's state, markChanged drops it because the rit's sub rit changed.
 */
public class RitStateStore {
    public static SharedPreferences prefs;

    public static synchronized void refresh(Context context) {
        prefs = context.getSharedPreferences("tt_tools_rit_state", Context.MODE_PRIVATE);
    }

    public static synchronized void save(String ritId, String state) {
        if (prefs != null) {
            prefs.edit().putString(ritId, state).apply();
        }
    }

    /** The state saved for ritId, or null when there is none or the store is not bound yet. */
    public static synchronized String get(String ritId) {
        return prefs == null ? null : prefs.getString(ritId, null);
    }

    public static synchronized void markChanged(String ritId) {
        if (prefs != null) {
            prefs.edit().remove(ritId).apply();
        }
    }
}
