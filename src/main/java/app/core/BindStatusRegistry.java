/*
 * Turns a loosely typed map of account entries into a fixed, read-only table of bind statuses
 * keyed by "getaway_"-prefixed names, then answers lookups against it. parse keeps only string
 * keys with that prefix and maps each value's text through toStatus. isVerified and needsReverify
 * both go through getStatus, which adds the prefix to the given key and falls back to ABSENT. For
 * keys with no recorded status, isVerified can also inspect a raw list map.
 */
package app.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class BindStatusRegistry {
    public enum BindStatus {
        ABSENT,
        VERIFIED,
        REVERIFY_REQUIRED,
        UNBOUND
    }

    /**
     * The constructor copies the caller's map before wrapping it, so later changes to that map do
     * not show up here.
     */
    public final Map<String, BindStatus> statusMap;

    public BindStatusRegistry(Map<String, BindStatus> statusMap) {
        this.statusMap = Collections.unmodifiableMap(new HashMap<>(statusMap));
    }

    /**
     * Input that is not a map yields an empty registry. Example:
     * {"getaway_1":"verified","x":"unbound"} keeps only getaway_1, which maps to VERIFIED.
     */
    public static BindStatusRegistry parse(Object userList) {
        Map<String, BindStatus> parsed = new HashMap<>();
        if (!(userList instanceof Map)) {
            return new BindStatusRegistry(parsed);
        }
        Map<?, ?> map = (Map<?, ?>) userList;
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            String key = (String) entry.getKey();
            if (key == null || !key.startsWith("getaway_")) {
                continue;
            }
            // String.valueOf turns a null value into "null", which toStatus maps to ABSENT.
            parsed.put(key, toStatus(String.valueOf(entry.getValue())));
        }
        return new BindStatusRegistry(parsed);
    }

    /**
     * REVERIFY_REQUIRED still counts as verified, while UNBOUND does not. Only an ABSENT status
     * falls back to the list entry "getaway_"+key, which counts as verified when uid, id or
     * nickname is non-blank.
     */
    public boolean isVerified(String qqGroupKey, Object list) {
        BindStatus status = getStatus(qqGroupKey);
        if (status == BindStatus.ABSENT) {
            if (qqGroupKey == null || !(list instanceof Map<?, ?>)) {
                return false;
            }
            Object info = ((Map<?, ?>) list).get("getaway_" + qqGroupKey);
            if (!(info instanceof Map)) {
                return false;
            }
            Map<?, ?> map = (Map<?, ?>) info;
            return isNotBlank(map.get("uid")) || isNotBlank(map.get("id")) || isNotBlank(map.get("nickname"));
        }
        return status == BindStatus.VERIFIED || status == BindStatus.REVERIFY_REQUIRED;
    }

    public boolean needsReverify(String qqGroupKey) {
        return getStatus(qqGroupKey) == BindStatus.REVERIFY_REQUIRED;
    }

    public BindStatus getStatus(String qqGroupKey) {
        if (qqGroupKey == null) {
            return BindStatus.ABSENT;
        }
        BindStatus status = statusMap.get("getaway_" + qqGroupKey);
        return status == null ? BindStatus.ABSENT : status;
    }

    public static boolean isNotBlank(Object value) {
        // A whitespace-only string counts as blank. Values that are not strings are judged by
        // their toString text.
        return value != null && !value.toString().trim().isEmpty();
    }

    /**
     * Matching is exact and case-sensitive. Any other text, including "null", gives ABSENT.
     */
    public static BindStatus toStatus(String value) {
        if ("verified".equals(value)) {
            return BindStatus.VERIFIED;
        }
        if ("legacy_imported".equals(value)) {
            return BindStatus.REVERIFY_REQUIRED;
        }
        if ("unlink_pending".equals(value) || "unbound".equals(value)) {
            return BindStatus.UNBOUND;
        }
        return BindStatus.ABSENT;
    }
}
