/*
 * Builds and parses string keys for close-condition switches and drafts. Each key is a fixed
 * prefix under "close_condition:job_switch:" or "close_condition:job_draft:" followed by a job id
 * or a random UUID. Switch keys end with the job id, so parseSwitchId reads the text after the
 * last colon and getSwitchType matches on the prefix. Draft keys end with a UUID and are
 * recognised only by their prefix, through isDraftKey.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;

/** 关闭条件相关的开关/草稿 key 的生成与解析
 *
 */
public class ReserveKeys {

    /**
     * @param jobId 任务 id
     * 生成惩罚开关的关键字
     * */
    @NonNull
    public static String punishSwitchKey(long jobId) {
        // For example, jobId 42 gives "close_condition:job_switch:punish:42".
        return PREFIX_SWITCH_PUNISH + jobId;
    }

    /**
     * @param jobId 任务 id
     * 生成番茄钟开关的关键字
     * */
    @NonNull
    public static String pomodoroSwitchKey(long jobId) {
        return PREFIX_SWITCH_POMODORO + jobId;
    }

    /**
     * @param jobId 任务 id
     * 生成睡觉开关的关键字
     * */
    @NonNull
    public static String sleepSwitchKey(long jobId) {
        return PREFIX_SWITCH_SLEEP + jobId;
    }

    /**
     * @param jobId 任务 id
     * 生成应用监控开关的关键字
     * */
    @NonNull
    public static String appMonitorSwitchKey(long jobId) {
        return PREFIX_SWITCH_APP_MONITOR + jobId;
    }

    /**
     * Every switch prefix must start with "close_condition:job_switch:" and every draft prefix
     * with "close_condition:job_draft:". isSwitchKey, isDraftKey, parseSwitchId and getSwitchType
     * test those literal roots, so a prefix that leaves its root stops being recognised.
     */
    static final String PREFIX_DRAFT_EDIT = "close_condition:job_draft:edit:";
    static final String PREFIX_DRAFT_PUNISH = "close_condition:job_draft:punish:";
    static final String PREFIX_DRAFT_POMODORO = "close_condition:job_draft:pomodoro:";
    static final String PREFIX_DRAFT_SLEEP = "close_condition:job_draft:sleep:";
    static final String PREFIX_DRAFT_APP_MONITOR = "close_condition:job_draft:app_monitor:";
    static final String PREFIX_SWITCH_PUNISH = "close_condition:job_switch:punish:";
    static final String PREFIX_SWITCH_POMODORO = "close_condition:job_switch:pomodoro:";
    static final String PREFIX_SWITCH_SLEEP = "close_condition:job_switch:sleep:";
    static final String PREFIX_SWITCH_APP_MONITOR = "close_condition:job_switch:app_monitor:";

    /**
     * @param editKey 编辑任务时的 key，会被哈希后放入结果
     * 生成编辑任务的草稿 key
     * */
    @NonNull
    public static String newEditDraftKey(@NonNull String editKey) {
        String hash = HashUtil.sha1Hex(editKey);
        // The result is prefix, hash, ':' and UUID, so each call yields a new key even for the
        // same editKey, while keys from one editKey share the same hash segment.
        return PREFIX_DRAFT_EDIT + hash + ":" + UUID.randomUUID();
    }

    /**
     * 生成惩罚任务的草稿 key，末尾为随机 uuid
     * */
    @NonNull
    public static String newPunishDraftKey() {
        return PREFIX_DRAFT_PUNISH + UUID.randomUUID();
    }

    /**
     * 生成番茄钟任务的草稿 key，末尾为随机 uuid
     * */
    @NonNull
    public static String newPomodoroDraftKey() {
        return PREFIX_DRAFT_POMODORO + UUID.randomUUID();
    }

    /**
     * 生成睡觉任务的草稿 key，末尾为随机 uuid
     * */
    @NonNull
    public static String newSleepDraftKey() {
        return PREFIX_DRAFT_SLEEP + UUID.randomUUID();
    }

    /**
     * 生成应用监控任务的草稿 key，末尾为随机 uuid
     * */
    @NonNull
    public static String newAppMonitorDraftKey() {
        return PREFIX_DRAFT_APP_MONITOR + UUID.randomUUID();
    }

    /**
     * @param key 可能为草稿 key/开关 key
     * @return 判断是否为草稿 key
     */
    public static boolean isDraftKey(@Nullable String key) {
        // Every key from the new…DraftKey methods passes this check, and no key from the switch
        // methods does.
        return key != null &&
                key.startsWith("close_condition:job_draft:");
    }

    /**
     * @param key 可能为草稿 key/开关 key
     * @return 判断是否为开关 key
     */
    public static boolean isSwitchKey(@Nullable String key) {
        return key != null &&
                key.startsWith("close_condition:job_switch:");
    }

    /**
     * @param key 可能为草稿 key/开关 key
     * @return 判断是否为开关或草稿 key
     */
    public static boolean isAnyKey(@Nullable String key) {
        // True exactly when the key carries either root; null gives false.
        return isSwitchKey(key) || isDraftKey(key);
    }

    /**
     * @param key 开关关键字
     * @return 解析出来的 jobId，无法解析时为 -1
     */
    public static long parseSwitchId(@Nullable String key) {
        // "close_condition:job_switch:sleep:7" gives 7. "close_condition:job_switch:sleep:" fails
        // the length check and "…:sleep:x" fails to parse, so both give -1. A key built from jobId
        // -1 also parses to -1 and cannot be told apart from a failure.
        long id = -1L;
        if (key != null && key.startsWith("close_condition:job_switch:")) {
            int i = key.lastIndexOf(':');
            if (i >= 0 && i < key.length() - 1) {
                try {
                    id = Long.parseLong(key.substring(i + 1));
                } catch (Throwable ignored) {
                }
            }
        }
        return id;
    }

    @Nullable
    public static String getSwitchType(@Nullable String key) {
        // Draft keys, and switch-root keys whose type segment matches none of the four prefixes,
        // return null.
        if (key == null || !key.startsWith("close_condition:job_switch:")) return null;
        if (key.startsWith(PREFIX_SWITCH_PUNISH)) return "punish";
        if (key.startsWith(PREFIX_SWITCH_POMODORO)) return "pomodoro";
        if (key.startsWith(PREFIX_SWITCH_SLEEP)) return "sleep";
        if (key.startsWith(PREFIX_SWITCH_APP_MONITOR)) return "app_monitor";
        return null;
    }
}
