package app.core;

import android.text.TextUtils;

import com.pl.getaway.component.Activity.user.deal.DealSingleBreakSettingCard;
import com.pl.getaway.component.fragment.setting.SelfControlGlobalPreventModifySettingCard;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.util.DelaySettingUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Puts back, after some minutes, what breaking a deal cleared (the scheduled modification, the startup
 * password, a close condition): the cleared values are kept before they are cleared and a reserved
 * setting (ReserveSettingSaver, key "deal_unlock_restore:scope[:target]") brings them back when due.
 * Each break scope has its own switch and minutes; a target's auto-reopen time set on its deal
 * single-break setting takes their place, and the global anti-modify deal makes the restore compulsory
 * within 10 minutes.
 */
public final class DealUnlockRestore {
    private static final String KEY_PREFIX = "deal_unlock_restore:";
    private static final String PENDING_KEYS = "deal_unlock_restore_pending_keys";
    private static final String SCOPE_CANCEL_DELAY_SETTING = "break_deal_scope_cancel_delay_setting";
    private static final String SCOPE_CANCEL_PASSWORD = "break_deal_scope_cancel_password";
    private static final String SCOPE_CANCEL_CLOSE_CONDITION = "break_deal_scope_cancel_close_condition";

    /** The preferences each scope clears, with their types (i int, l long, s string, b boolean). */
    private static final String[][] DELAY_SETTING_KEYS = {
            {"both_tag_delay_setting_min", "i"}, {"both_tag_reverse_setting_start", "s"},
            {"both_tag_reverse_setting_end", "s"}, {"both_tag_reverse_setting_weekday", "s"},
            {"both_tag_reverse_setting_holiday", "b"}, {"both_tag_reverse_setting_workday", "b"},
            {"both_tag_delay_setting_order_start", "l"}, {"both_tag_delay_setting_last_start_modify", "l"},
            {"both_tag_delay_setting_last_state", "i"}};
    private static final String[][] PASSWORD_KEYS = {
            {"main_tag_lock_password_md5", "s"}, {"main_tag_is_use_lock_screen", "b"},
            {"main_tag_use_lock_type", "i"}, {"both_tag_need_to_unlock_screen", "b"},
            {"main_tag_try_unlock_lasttime", "l"}};

    private DealUnlockRestore() {
    }

    public static String restoreEnabledKey(String scope) {
        return scope + "_restore_enabled";
    }

    public static String minutesKey(String scope) {
        return scope + "_restore_minutes";
    }

    /** The global anti-modify deal is in force: restoring is compulsory and at most 10 minutes away. */
    public static boolean isGlobalAntiModify(String scope) {
        return SelfControlGlobalPreventModifySettingCard.isDealBreakActive();
    }

    /** The auto-reopen minutes of the target's deal single-break setting (0: none). */
    public static int resolveTarget(String scope, String target) {
        return TextUtils.isEmpty(target) ? 0 : DealSingleBreakSettingCard.getAutoReopenMinForKey(target);
    }

    /** Minutes until the scope's cleared values come back (0: not restored). */
    public static int computeRestoreMinutes(String scope, String target) {
        boolean global = isGlobalAntiModify(scope);
        int preset = resolveTarget(scope, target);
        if (preset > 0) {
            return TimeRangeUtils.clampRange(true, preset, global);
        }
        return TimeRangeUtils.clampRange(PreferenceUtil.getBoolean(restoreEnabledKey(scope), false),
                PreferenceUtil.getInt(minutesKey(scope), 10), global);
    }

    /** Minutes for the scope with the target saved with its restore option. */
    public static int getRestoreMinutes(String scope) {
        return computeRestoreMinutes(scope, PreferenceUtil.getString(scope + "_restore_target", null));
    }

    /** Keeps the values the scope is about to clear and reserves their return in so many minutes. */
    public static void scheduleRestore(String scope, String target, int minutes) {
        if (minutes <= 0) {
            return;
        }
        String key = KEY_PREFIX + scope + (TextUtils.isEmpty(target) ? "" : ":" + target);
        long due = TimeUtil.now() + minutes * 60000L;
        try {
            JSONObject snapshot = new JSONObject().put("scope", scope).put("due", due);
            if (!TextUtils.isEmpty(target)) {
                snapshot.put("target", target);
            }
            if (SCOPE_CANCEL_CLOSE_CONDITION.equals(scope) && !TextUtils.isEmpty(target)) {
                snapshot.put("state", TagCloseConditionStore.loadSettings(target).getState());
                snapshot.put("waitStartedAt", TagCloseConditionStore.getWaitStartedAt(target));
            } else {
                snapshot.put("values", readValues(keysOf(scope)));
            }
            PreferenceUtil.putString(key, snapshot.toString());
            addPending(key);
        } catch (JSONException e) {
            AppLog.error("DealUnlockRestore", "scheduleRestore " + scope, e);
            return;
        }
        ReserveSettingSaver.deleteScheduleSpReserveSetting(key, true, true);
        ReserveSettingSaver.scheduleSpReserveSetting(key, true, due);
    }

    public static boolean isUnlockKey(String spKey) {
        return spKey != null && spKey.startsWith(KEY_PREFIX);
    }

    /** Puts back the values kept under the key; true when done (or nothing was kept). */
    public static boolean restore(String spKey) {
        String text = PreferenceUtil.getString(spKey, null);
        if (TextUtils.isEmpty(text)) {
            removePending(spKey);
            return true;
        }
        try {
            JSONObject snapshot = new JSONObject(text);
            String scope = snapshot.getString("scope");
            if (SCOPE_CANCEL_CLOSE_CONDITION.equals(scope)) {
                String target = snapshot.getString("target");
                TagCloseConditionStore.saveSettings(target, TagCloseConditionStore.loadSettings(target).withState(snapshot.getInt("state")));
                long waitStartedAt = snapshot.optLong("waitStartedAt", 0L);
                if (waitStartedAt > 0L) {
                    TagCloseConditionStore.setWaitStartedAt(target, waitStartedAt);
                }
            } else {
                writeValues(keysOf(scope), snapshot.getJSONObject("values"));
                if (SCOPE_CANCEL_DELAY_SETTING.equals(scope)) {
                    DelaySettingUtil.broadcastStateChanged();
                }
            }
        } catch (JSONException e) {
            AppLog.error("DealUnlockRestore", "restore " + spKey, e);
            return false;
        }
        PreferenceUtil.remove(spKey);
        removePending(spKey);
        return true;
    }

    /** Puts back every kept value whose time has come (and drops its reserved setting). */
    public static void restoreExpired() {
        JSONArray pending = pendingKeys();
        long now = TimeUtil.now();
        for (int i = 0; i < pending.length(); i++) {
            String key = pending.optString(i);
            String text = PreferenceUtil.getString(key, null);
            long due = 0L;
            try {
                due = TextUtils.isEmpty(text) ? 0L : new JSONObject(text).optLong("due", 0L);
            } catch (JSONException ignored) {
                // an unreadable snapshot is dropped by restore()
            }
            if (due <= now && restore(key)) {
                ReserveSettingSaver.deleteScheduleSpReserveSetting(key, true, true);
            }
        }
    }

    private static String[][] keysOf(String scope) {
        if (SCOPE_CANCEL_DELAY_SETTING.equals(scope)) return DELAY_SETTING_KEYS;
        if (SCOPE_CANCEL_PASSWORD.equals(scope)) return PASSWORD_KEYS;
        return new String[0][];
    }

    private static JSONObject readValues(String[][] keys) throws JSONException {
        JSONObject values = new JSONObject();
        for (String[] key : keys) {
            if (!PreferenceUtil.contains(key[0])) {
                continue;
            }
            switch (key[1]) {
                case "i": values.put(key[0], PreferenceUtil.getInt(key[0], 0)); break;
                case "l": values.put(key[0], PreferenceUtil.getLong(key[0], 0L)); break;
                case "b": values.put(key[0], PreferenceUtil.getBoolean(key[0], false)); break;
                default: values.put(key[0], PreferenceUtil.getString(key[0], null)); break;
            }
        }
        return values;
    }

    /** Writes the kept values back; a key that was unset is removed again. */
    private static void writeValues(String[][] keys, JSONObject values) throws JSONException {
        for (String[] key : keys) {
            if (!values.has(key[0])) {
                PreferenceUtil.remove(key[0]);
                continue;
            }
            switch (key[1]) {
                case "i": PreferenceUtil.putInt(key[0], values.getInt(key[0])); break;
                case "l": PreferenceUtil.putLong(key[0], values.getLong(key[0])); break;
                case "b": PreferenceUtil.putBoolean(key[0], values.getBoolean(key[0])); break;
                default: PreferenceUtil.putString(key[0], values.getString(key[0])); break;
            }
        }
    }

    private static synchronized JSONArray pendingKeys() {
        try {
            return new JSONArray(PreferenceUtil.getString(PENDING_KEYS, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static synchronized void addPending(String key) {
        JSONArray pending = pendingKeys();
        for (int i = 0; i < pending.length(); i++) {
            if (key.equals(pending.optString(i))) return;
        }
        pending.put(key);
        PreferenceUtil.putString(PENDING_KEYS, pending.toString());
    }

    private static synchronized void removePending(String key) {
        JSONArray pending = pendingKeys();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < pending.length(); i++) {
            if (!key.equals(pending.optString(i))) kept.put(pending.optString(i));
        }
        PreferenceUtil.putString(PENDING_KEYS, kept.toString());
    }
}
