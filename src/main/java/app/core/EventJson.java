/*
 * Builds and updates JSON event records, and supplies the timing and acknowledgement checks around
 * sending them. Each record builder takes the previous record or null, works on a copy made by
 * reparsing its text, and returns the updated copy without changing the input. Ad-click and
 * value-day records count repeated events, while daily records set flags once. The date field
 * comes from occurredAt, and each real change raises a revision number. parseDelayMillis and
 * backoffDelay turn a server delay or an attempt count into a wait in milliseconds, capped at six
 * hours. verifyBatchAck checks an acceptance array against the ids and revisions of the sent
 * batch.
 */
package app.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventJson {
    public static JSONObject recordAdClick(JSONObject previous, String assignmentId, String adType, long occurredAt) throws JSONException {
        // A fresh record starts at clicks 0 and revision 0, so the first call returns clicks 1 and
        // revision 1. A second call on that result returns clicks 2 and revision 2.
        JSONObject next = previous == null ? new JSONObject().put("type", "ad_click").put("date", DateUtil.formatDate(occurredAt)).put("assignmentId", assignmentId).put("adType", adType).put("clicks", 0).put("revision", 0) : new JSONObject(previous.toString());
        return next.put("clicks", next.getLong("clicks") + 1).put("occurredAt", occurredAt).put("revision", next.getLong("revision") + 1);
    }

    public static JSONObject recordDaily(JSONObject previous, String field, long occurredAt, long counter) throws JSONException {
        // matches tests the whole string, so only these three exact names pass. A null field
        // throws NullPointerException.
        if (!field.matches("foreground|core|service")) throw new IllegalArgumentException("invalid_daily_flag");
        JSONObject next = previous == null
            ? new JSONObject().put("type", "daily").put("date", DateUtil.formatDate(occurredAt)).put("foreground", false).put("core", false).put("service", false).put("revision", 0).put("occurredAt", occurredAt)
            : new JSONObject(previous.toString());
        // The copy changes and its revision rises only when the flag is not yet set or the dropped
        // counter differs. Repeating the same field with the same counter returns an unchanged
        // copy, and occurredAt is never updated for an existing record.
        if (!next.optBoolean(field) || next.optLong("dropped") != counter) {
            next.put(field, true).put("dropped", counter).put("revision", next.getLong("revision") + 1);
        }
        return next;
    }

    public static JSONObject recordValueDay(
        JSONObject previous,
        String metric,
        String assignmentId,
        long occurredAt
    ) throws JSONException {
        // A new value_day record has no revision key, so optLong yields 0 and the first change
        // writes revision 1. A null assignmentId is stored as JSONObject.NULL.
        JSONObject next = previous == null
            ? new JSONObject()
                .put("type", "value_day")
                .put("date", DateUtil.formatDate(occurredAt))
                .put("foreground", false)
                .put("core", false)
                .put("clicks", 0)
                .put("shares", 0)
                .put("account", assignmentId == null ? JSONObject.NULL : assignmentId)
            : new JSONObject(previous.toString());
        if ("foreground".equals(metric) || "core".equals(metric)) {
            // Flags are set once, so a repeat returns early without touching occurredAt or
            // revision.
            if (next.optBoolean(metric)) return next;
            next.put(metric, true);
        } else if ("clicks".equals(metric) || "shares".equals(metric)) {
            next.put(metric, next.getLong(metric) + 1);
        } else throw new IllegalArgumentException("unknown_value_metric");
        return next.put("occurredAt", occurredAt).put("revision", next.optLong("revision") + 1);
    }

    /** Parses a delay in whole seconds into milliseconds, capped at six hours. */
    public static long parseDelayMillis(String header) {
        // Only 1 to 10 ASCII digits pass, so null, negative, decimal or blank input gives 0. Ten
        // digits times 1000 still fits in a long.
        if (header == null || !header.matches("[0-9]{1,10}")) return 0;
        long seconds = Long.parseLong(header);
        // For example, "120" gives 120,000 ms, while anything above 21,600 seconds gives
        // 21,600,000 ms.
        return Math.min(6 * 60 * 60_000L, seconds * 1_000L);
    }

    /** Exponential backoff scaled by a jitter factor between 0.8 and 1.2, capped at six hours. */
    public static long backoffDelay(int attempt, double jitterFraction) {
        // Attempts of 1 or less give 30 s, and attempt 3 gives 30,000 << 2 = 120,000 ms. The shift
        // stops at 10, which is 30,720,000 ms, and the cap then cuts that to 21,600,000.
        long base = Math.min(6 * 60 * 60_000L, (30_000L << Math.min(10, Math.max(0, attempt - 1))));
        double jitter = 0.8 + (0.4 * Math.max(0, Math.min(1, jitterFraction)));
        // The cap is applied again because a factor of up to 1.2 can push a capped base past six
        // hours.
        return Math.min(6 * 60 * 60_000L, (long) (base * jitter));
    }

    public static void verifyBatchAck(List<JSONObject> batch, JSONArray accepted) throws JSONException {
        if (accepted.length() != batch.size()) throw new JSONException("incomplete_batch_ack");
        Map<String, Long> expected = new HashMap<>();
        // If the batch holds a duplicate id, the last revision wins. The second acknowledgement
        // for that id then finds nothing and fails.
        for (JSONObject item : batch) expected.put(item.getString("id"), item.getLong("revision"));
        for (int index = 0; index < accepted.length(); index++) {
            JSONObject item = accepted.getJSONObject(index);
            // Removing the id lets each one be acknowledged only once.
            Long revision = expected.remove(item.getString("id"));
            Object reportedRevision = item.opt("revision");
            // accepted only has to be a Boolean, so false passes. revision has to be an integral
            // JSON number equal to the revision sent.
            if (
                revision == null ||
                !(item.opt("accepted") instanceof Boolean) ||
                (!(reportedRevision instanceof Integer) && !(reportedRevision instanceof Long)) ||
                revision != ((Number) reportedRevision).longValue()
            ) throw new JSONException("invalid_batch_ack");
        }
    }
}
