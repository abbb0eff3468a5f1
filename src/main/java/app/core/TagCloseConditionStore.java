/*
 * Persists per-tag close-condition settings as individual preference entries, each keyed by a
 * fixed prefix, the SHA-1 hex of the tag name and a field suffix. saveSettings and loadSettings
 * map a SituationStatus to and from these keys, and clearSettings deletes the same 24 keys that
 * getSettingTypes lists. transferSettings and moveSettings copy or relocate one tag's settings,
 * together with the single-break setting kept by DealDialogHelper. getRelationMode reads the
 * per-tag relation mode, but the global lock mode can override it.
 */
package app.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.Activity.user.deal.DealDialogHelper;
import com.pl.getaway.util.WeekDay;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TagCloseConditionStore {
    /**
     * Every key for a tag starts with this prefix, for example the prefix followed by "_state".
     * Two tags share keys only if their names are equal.
     */
    @NonNull
    public static String keyPrefix(@NonNull String tagName) {
        return "both_tag_close_condition_v1_" + HashUtil.sha1Hex(tagName);
    }

    /**
     * Stores the raw value without normalizing it; getRelationMode maps it to 0 or 1 when reading.
     */
    public static void setRelationMode(@NonNull String tagName, int relationMode) {
        PreferenceUtil.putInt(keyPrefix(tagName) + "_relation_mode", relationMode);
    }

    public static int getRelationMode(@NonNull String tagName) {
        // 全局模式为 0 或 2 时直接决定结果，否则读取该 tag 自身的设置
        int globalMode = LockStatus.getMode();
        if (globalMode == 0) {
            return 0;
        }
        if (globalMode == 2) {
            return 1;
        }
        int relationMode = PreferenceUtil.getInt(keyPrefix(tagName) + "_relation_mode", 0);
        // Stored values 1 and 2 both collapse to 1, and anything else, including the missing-key
        // default, gives 0. For example, with global mode 1, a stored 2 returns 1 and a stored 3
        // returns 0.
        return relationMode == 1 || relationMode == 2
                ? 1
                : 0;
    }

    /**
     * Copies sourceTag's settings onto targetTag and leaves the source untouched. Equal names
     * return early because there is nothing to copy.
     */
    public static void transferSettings(@NonNull String sourceTag, @NonNull String targetTag) {
        if (TextUtils.equals(sourceTag, targetTag)) {
            return;
        }
        // Reads the raw stored mode instead of calling getRelationMode, so the global-mode
        // override is not written into the target.
        int sourceRelationMode = PreferenceUtil.getInt(keyPrefix(sourceTag) + "_relation_mode", 0);
        // Loaded before any write to the target, so the copy reflects the source as it was on
        // entry.
        SituationStatus situationStatus = loadSettings(sourceTag);

        DealDialogHelper.copySingleBreakSetting(sourceTag, targetTag);
        setRelationMode(targetTag, sourceRelationMode);
        // The flag comes from getNotAllowModifyInPunish, the same getter that saveSettings stores
        // under _allow_modify_in_punish.
        setAllowModifyInPunish(targetTag, situationStatus.getNotAllowModifyInPunish());

        // An idle status is not saved. Instead, the target's keys are wiped and explicit relation
        // mode 0 and allow-modify false are written back, undoing the two writes above. The copied
        // single-break setting is not undone.
        if (!situationStatus.isStateIdle()) {
            saveSettings(targetTag, situationStatus);
        } else {
            clearSettings(targetTag);
            setRelationMode(targetTag, 0);
            setAllowModifyInPunish(targetTag, false);
        }
    }

    /**
     * Removes the single-break setting and every key, then writes relation mode 0 and allow-modify
     * false explicitly, so those two keys still exist afterwards with default values.
     */
    public static void removeSettings(@NonNull String tagName) {
        DealDialogHelper.removeSingleBreakSetting(tagName);
        clearSettings(tagName);
        setRelationMode(tagName, 0);
        setAllowModifyInPunish(tagName, false);
    }

    /**
     * Works like transferSettings, then resets the source. The early return on equal names matters
     * here: without it, the final clearing of sourceTag would wipe the settings just written to
     * the same keys.
     */
    public static void moveSettings(@NonNull String sourceTag, @NonNull String targetTag) {
        if (TextUtils.equals(sourceTag, targetTag)) {
            return;
        }
        int sourceRelationMode = PreferenceUtil.getInt(keyPrefix(sourceTag) + "_relation_mode", 0);
        SituationStatus situationStatus = loadSettings(sourceTag);

        // The source's single-break setting is handled by this call; the resets at the end touch
        // only this class's keys.
        DealDialogHelper.moveSingleBreakSetting(sourceTag, targetTag);
        setRelationMode(targetTag, sourceRelationMode);
        setAllowModifyInPunish(targetTag, situationStatus.getNotAllowModifyInPunish());

        if (!situationStatus.isStateIdle()) {
            saveSettings(targetTag, situationStatus);
        } else {
            clearSettings(targetTag);
            setRelationMode(targetTag, 0);
            setAllowModifyInPunish(targetTag, false);
        }
        // Runs only after the target is written; this is safe because the source status was
        // already loaded into memory above.
        clearSettings(sourceTag);
        setRelationMode(sourceTag, 0);
        setAllowModifyInPunish(sourceTag, false);
    }

    public static long getWaitStartedAt(@NonNull String tagName) {
        // Returns 0 when no wait start is recorded, including after clearSettings or saveSettings
        // removes the key.
        return PreferenceUtil.getLong(keyPrefix(tagName) + "_wait_started_at", 0L);
    }

    public static void setWaitStartedAt(@NonNull String tagName, long waitStartedAt) {
        PreferenceUtil.putLong(keyPrefix(tagName) + "_wait_started_at", waitStartedAt);
    }

    public static void clearWaitStartedAt(@NonNull String tagName) {
        PreferenceUtil.remove(keyPrefix(tagName) + "_wait_started_at");
    }

    public static void setAllowModifyInPunish(@NonNull String tagName, boolean allow) {
        PreferenceUtil.putBoolean(keyPrefix(tagName) + "_allow_modify_in_punish", allow);
    }

    /**
     * Removes every key this class writes, including relation mode and wait start. A key added to
     * saveSettings must also be added here and in getSettingTypes, or it will outlive a reset.
     */
    public static void clearSettings(@NonNull String tagName) {
        String prefix = keyPrefix(tagName);
        PreferenceUtil.remove(prefix + "_type");
        PreferenceUtil.remove(prefix + "_password_length");
        PreferenceUtil.remove(prefix + "_input_one_by_one");
        PreferenceUtil.remove(prefix + "_preset_password_md5");
        PreferenceUtil.remove(prefix + "_wait_seconds");
        PreferenceUtil.remove(prefix + "_wait_need_stay_on_page");
        PreferenceUtil.remove(prefix + "_wait_started_at");
        PreferenceUtil.remove(prefix + "_points_cost");
        PreferenceUtil.remove(prefix + "_time_start");
        PreferenceUtil.remove(prefix + "_time_end");
        PreferenceUtil.remove(prefix + "_time_holiday");
        PreferenceUtil.remove(prefix + "_time_workday");
        PreferenceUtil.remove(prefix + "_time_from_start");
        PreferenceUtil.remove(prefix + "_time_weekday");
        PreferenceUtil.remove(prefix + "_date_unlock");
        PreferenceUtil.remove(prefix + "_auto_close_datetime");
        PreferenceUtil.remove(prefix + "_allow_modify_in_punish");
        PreferenceUtil.remove(prefix + "_allow_strengthening_in_punish");
        PreferenceUtil.remove(prefix + "_forbid_strengthening_when_locked");
        PreferenceUtil.remove(prefix + "_forbid_modify_when_task_active");
        PreferenceUtil.remove(prefix + "_forbid_modify_when_service_off");
        PreferenceUtil.remove(prefix + "_relation_mode");
        PreferenceUtil.remove(prefix + "_state");
        PreferenceUtil.remove(prefix + "_updated_at");
    }

    /**
     * Writes every status field but neither the relation mode nor the wait start. The stored state
     * decides whether loadSettings later reads these fields back.
     */
    public static void saveSettings(@NonNull String tagName, @NonNull SituationStatus situationStatus) {
        String prefix = keyPrefix(tagName);
        PreferenceUtil.putString(prefix + "_type", situationStatus.getType());
        PreferenceUtil.putInt(prefix + "_password_length", situationStatus.getPasswordLength());
        PreferenceUtil.putBoolean(prefix + "_input_one_by_one", situationStatus.getInputOneByOne());
        PreferenceUtil.putString(prefix + "_preset_password_md5", situationStatus.getPresetPasswordMd5());
        PreferenceUtil.putInt(prefix + "_wait_seconds", situationStatus.getWaitSeconds());
        PreferenceUtil.putBoolean(prefix + "_wait_need_stay_on_page", situationStatus.getWaitNeedStayOnPage());
        PreferenceUtil.putInt(prefix + "_points_cost", situationStatus.getPointsCost());
        PreferenceUtil.putString(prefix + "_time_start", situationStatus.getTimeStart());
        PreferenceUtil.putString(prefix + "_time_end", situationStatus.getTimeEnd());
        PreferenceUtil.putBoolean(prefix + "_time_holiday", situationStatus.getTimeHoliday());
        PreferenceUtil.putBoolean(prefix + "_time_workday", situationStatus.getTimeWorkday());
        PreferenceUtil.putBoolean(prefix + "_time_from_start", situationStatus.getTimeFromStart());
        // Week days are stored as JSON array text; loadSettings parses them back with
        // JSON.parseArray.
        PreferenceUtil.putString(prefix + "_time_weekday", JSON.toJSONString(situationStatus.getTimeWeekDays()));
        PreferenceUtil.putString(prefix + "_date_unlock", situationStatus.getDateUnlock());
        String autoCloseDateTime = situationStatus.getAutoCloseDateTime();
        // A null or empty date-time removes the key instead of storing an empty string, so
        // loadSettings reads it back as null.
        if (TextUtils.isEmpty(autoCloseDateTime)) {
            PreferenceUtil.remove(prefix + "_auto_close_datetime");
        } else {
            PreferenceUtil.putString(prefix + "_auto_close_datetime", autoCloseDateTime);
        }
        PreferenceUtil.putBoolean(prefix + "_allow_modify_in_punish", situationStatus.getNotAllowModifyInPunish());
        // The nullable autoCloseEnabled is stored under _allow_strengthening_in_punish, and null
        // is represented by the key being absent. loadSettings checks this with contains.
        Boolean autoCloseEnabled = situationStatus.getAutoCloseEnabled();
        if (autoCloseEnabled == null) {
            PreferenceUtil.remove(prefix + "_allow_strengthening_in_punish");
        } else {
            PreferenceUtil.putBoolean(prefix + "_allow_strengthening_in_punish", autoCloseEnabled);
        }
        // The key suffixes do not match the getter names here, but loadSettings reads the same
        // keys, so the mapping round-trips.
        PreferenceUtil.putBoolean(prefix + "_forbid_strengthening_when_locked", situationStatus.getForbidModifyWhenLocked());
        PreferenceUtil.putBoolean(prefix + "_forbid_modify_when_task_active", situationStatus.getForbidModifyWhenTaskActive());
        PreferenceUtil.putBoolean(prefix + "_forbid_modify_when_service_off", situationStatus.getForbidModifyWhenServiceOff());
        PreferenceUtil.putInt(prefix + "_state", situationStatus.getState());
        // The timestamp is the save time, not a value taken from the status.
        PreferenceUtil.putLong(prefix + "_updated_at", TimeUtil.now());
        // Saving always discards a recorded wait start, so a wait begun under the old settings
        // does not carry over.
        PreferenceUtil.remove(prefix + "_wait_started_at");
    }

    @NonNull
    public static SituationStatus loadSettings(@NonNull String tagName) {
        String prefix = keyPrefix(tagName);
        int state = PreferenceUtil.getInt(prefix + "_state", 0);
        boolean allowModifyInPunish = PreferenceUtil.getBoolean(prefix + "_allow_modify_in_punish", false);
        String allowStrengtheningInPunishKey = prefix + "_allow_strengthening_in_punish";
        // Tri-state read: true or false when the key exists, and null when it was never stored or
        // was removed.
        Boolean autoCloseEnabled = PreferenceUtil.contains(allowStrengtheningInPunishKey) ? PreferenceUtil.getBoolean(allowStrengtheningInPunishKey, false) : null;
        boolean forbidModifyWhenLocked = PreferenceUtil.getBoolean(prefix + "_forbid_strengthening_when_locked", false);
        boolean forbidModifyWhenTaskActive = PreferenceUtil.getBoolean(prefix + "_forbid_modify_when_task_active", false);
        boolean forbidModifyWhenServiceOff = PreferenceUtil.getBoolean(prefix + "_forbid_modify_when_service_off", false);
        // State 0 (also the default when nothing is stored) returns a default status without
        // reading the remaining keys, even if they exist. It keeps only the five flags read above.
        // Here waitNeedStayOnPage and timeFromStart are true and week days are null, whereas a
        // missing waitNeedStayOnPage on the full path below defaults to false.
        if (state == 0) {
            return new SituationStatus(
                    null,
                    0,
                    false,
                    null,
                    0,
                    true,
                    0,
                    null,
                    null,
                    false,
                    false,
                    true,
                    null,
                    null,
                    null,
                    allowModifyInPunish,
                    autoCloseEnabled,
                    forbidModifyWhenLocked,
                    forbidModifyWhenTaskActive,
                    forbidModifyWhenServiceOff,
                    0,
                    0L
            );
        }
        String type = PreferenceUtil.getString(prefix + "_type", null);
        int passwordLength = PreferenceUtil.getInt(prefix + "_password_length", 0);
        boolean inputOneByOne = PreferenceUtil.getBoolean(prefix + "_input_one_by_one", false);
        String presetPasswordMd5 = PreferenceUtil.getString(prefix + "_preset_password_md5", null);
        int waitSeconds = PreferenceUtil.getInt(prefix + "_wait_seconds", 0);
        boolean waitNeedStayOnPage = PreferenceUtil.getBoolean(prefix + "_wait_need_stay_on_page", false);
        int pointCost = PreferenceUtil.getInt(prefix + "_points_cost", 0);
        String timeStart = PreferenceUtil.getString(prefix + "_time_start", null);
        String timeEnd = PreferenceUtil.getString(prefix + "_time_end", null);
        boolean timeHoliday = PreferenceUtil.getBoolean(prefix + "_time_holiday", false);
        boolean timeWorkday = PreferenceUtil.getBoolean(prefix + "_time_workday", false);
        // A missing key defaults to true, matching the state-0 default.
        boolean timeFromStart = PreferenceUtil.getBoolean(prefix + "_time_from_start", true);
        String timeWeekdaysJson = PreferenceUtil.getString(prefix + "_time_weekday", null);
        String dateUnlock = PreferenceUtil.getString(prefix + "_date_unlock", null);
        String autoCloseDateTime = PreferenceUtil.getString(prefix + "_auto_close_datetime", null);
        List<WeekDay> timeWeekDays = null;
        // Parse errors are swallowed, so null, empty, unparsable or empty-list JSON all fall
        // through to the all-week default below.
        if (timeWeekdaysJson != null && !timeWeekdaysJson.isEmpty()) {
            try {
                timeWeekDays = JSON.parseArray(timeWeekdaysJson, WeekDay.class);
            } catch (Throwable ignored) {
            }
        }
        // For example, stored "[]" or unparsable text yields all seven days, Sun through Sat.
        if (CollectionUtils.isEmpty(timeWeekDays)) {
            timeWeekDays = new ArrayList<>();
            timeWeekDays.add(WeekDay.Sun);
            timeWeekDays.add(WeekDay.Mon);
            timeWeekDays.add(WeekDay.Tues);
            timeWeekDays.add(WeekDay.Wed);
            timeWeekDays.add(WeekDay.Thur);
            timeWeekDays.add(WeekDay.Fri);
            timeWeekDays.add(WeekDay.Sat);
        }
        // Returns 0 when the tag was never saved with a timestamp.
        long updatedAt = PreferenceUtil.getLong(prefix + "_updated_at", 0L);
        return new SituationStatus(
                type,
                passwordLength,
                inputOneByOne,
                presetPasswordMd5,
                waitSeconds,
                waitNeedStayOnPage,
                pointCost,
                timeStart,
                timeEnd,
                timeHoliday,
                timeWorkday,
                timeFromStart,
                timeWeekDays,
                dateUnlock,
                autoCloseDateTime,
                allowModifyInPunish,
                autoCloseEnabled,
                forbidModifyWhenLocked,
                forbidModifyWhenTaskActive,
                forbidModifyWhenServiceOff,
                state,
                updatedAt
        );
    }

    /**
     * 返回指定 tag 下各设置项的 key 及其值类型。
     */
    public static Map<String, String> getSettingTypes(String tag) {
        // The LinkedHashMap keeps the keys in insertion order, grouped by type. Each type string
        // names the PreferenceUtil accessor family used for that key; for example, _time_weekday
        // is "string" because saveSettings stores it as JSON text.
        Map<String, String> types = new LinkedHashMap<>();
        String prefix = keyPrefix(tag);

        types.put(prefix + "_type", "string");
        types.put(prefix + "_preset_password_md5", "string");
        types.put(prefix + "_time_start", "string");
        types.put(prefix + "_time_end", "string");
        types.put(prefix + "_time_weekday", "string");
        types.put(prefix + "_date_unlock", "string");
        types.put(prefix + "_auto_close_datetime", "string");

        types.put(prefix + "_password_length", "int");
        types.put(prefix + "_wait_seconds", "int");
        types.put(prefix + "_points_cost", "int");
        types.put(prefix + "_relation_mode", "int");
        types.put(prefix + "_state", "int");

        types.put(prefix + "_wait_started_at", "long");
        types.put(prefix + "_updated_at", "long");

        types.put(prefix + "_input_one_by_one", "boolean");
        types.put(prefix + "_wait_need_stay_on_page", "boolean");
        types.put(prefix + "_time_holiday", "boolean");
        types.put(prefix + "_time_workday", "boolean");
        types.put(prefix + "_time_from_start", "boolean");
        types.put(prefix + "_allow_modify_in_punish", "boolean");
        types.put(prefix + "_allow_strengthening_in_punish", "boolean");

        types.put(prefix + "_forbid_strengthening_when_locked", "boolean");
        types.put(prefix + "_forbid_modify_when_task_active", "boolean");
        types.put(prefix + "_forbid_modify_when_service_off", "boolean");

        return types;
    }
}
