/*
 * Interprets experiment-assignment snapshots: JSON objects whose "results" array holds rows with a
 * status, ids, end flags and an "observeEnd" day string. Day strings and day numbers use a fixed
 * GMT+8 offset. Most queries treat a row as active only when its status is "enrolled" and
 * isAssignmentEnded is false for the given time. Policies are read through getPolicyObject, which
 * prefers a "legacyBehavior" wrapper. validateExperimentResponse checks a fetched snapshot,
 * mergeAssignment reconciles a stored row with an incoming one, and getPolicyValue resolves a
 * setting from active rows first and ended rows second.
 */
package app.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DateUtil {
    /**
     * Fixed offset with no daylight saving, so getRawOffset is always 28,800,000 ms; toDayNumber
     * and getEndOfDayMillis rely on that.
     */
    public static final TimeZone GMT8_ZONE = TimeZone.getTimeZone("GMT+08:00");

    /**
     * Returns the first active row for the experiment in array order, or null when there is none
     * or "results" is absent.
     */
    public static JSONObject findEnrolledExperiment(JSONObject snapshot, String experimentId, long now) {
        JSONArray rows = snapshot.optJSONArray("results");
        if (rows != null) {
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                if (row != null && experimentId.equals(row.optString("experimentId"))
                        && "enrolled".equals(row.optString("status"))
                        && !isAssignmentEnded(row, now)) {
                    return row;
                }
            }
        }
        return null;
    }

    /**
     * First active row in array order whose policy object holds the key; a row with a
     * "legacyBehavior" object is checked only through that wrapper.
     */
    public static JSONObject findEnrolledExperimentWithPolicy(JSONObject snapshot, String policyKey, long now) {
        JSONArray rows = snapshot.optJSONArray("results");
        if (rows == null) {
            return null;
        }
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null && "enrolled".equals(row.optString("status")) && !isAssignmentEnded(row, now)) {
                JSONObject policy = getPolicyObject(row, "policy");
                if (policy != null && policy.has(policyKey)) {
                    return row;
                }
            }
        }
        return null;
    }

    /**
     * Collects ids of active rows in array order; the list is empty when "results" is absent.
     */
    public static List<String> listEnrolledAssignmentIds(JSONObject snapshot, long now) {
        List<String> ids = new ArrayList<>();
        JSONArray rows = snapshot.optJSONArray("results");
        if (rows != null) {
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                if (row != null && "enrolled".equals(row.optString("status")) && !isAssignmentEnded(row, now)) {
                    ids.add(row.optString("assignmentId"));
                }
            }
        }
        return ids;
    }

    /**
     * optString turns non-string elements into their text, so a number 5 matches "5".
     */
    public static boolean containsString(JSONArray values, String expected) {
        for (int i = 0; i < values.length(); i++) {
            if (expected.equals(values.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A new formatter per call means no SimpleDateFormat is shared between threads. The
     * zero-padded pattern makes these strings sort in date order.
     */
    public static String formatDate(long value) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(GMT8_ZONE);
        return format.format(new Date(value));
    }

    /**
     * Shifts into GMT+8 before dividing by the day length: 0 gives 28,800,000 / 86,400,000 = 0,
     * and 57,600,000 (midnight GMT+8) gives 1.
     */
    public static long toDayNumber(long value) {
        return (value + GMT8_ZONE.getRawOffset()) / 86400000L;
    }

    /**
     * Unlike isAssignmentEnded, this also honors rolledBackAt and endVerified, ignores
     * locallyEnded, and skips the date check when now is not positive. For positive now, a missing
     * observeEnd yields 0, so the row counts as ended.
     */
    public static boolean isExperimentEnded(JSONObject row, long now) {
        return row.optBoolean("ended") || !row.isNull("rolledBackAt") || row.optBoolean("endVerified")
                || (now > 0 && now >= getObserveEndMillis(row));
    }

    // Returns 0 when "observeEnd" is missing or not a valid date.
    public static long getObserveEndMillis(JSONObject row) {
        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // over. The result is midnight GMT+8 at the start of that day.
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setTimeZone(GMT8_ZONE);
            format.setLenient(false);
            return format.parse(row.getString("observeEnd")).getTime();
        } catch (JSONException | ParseException ignored) {
            return 0L;
        }
    }

    /**
     * A missing or invalid observeEnd yields 0, so any non-negative now marks such a row ended.
     */
    public static boolean isAssignmentEnded(JSONObject row, long now) {
        return row.optBoolean("ended") || row.optBoolean("locallyEnded") || now >= getObserveEndMillis(row);
    }

    /**
     * now is not read, and rows count as enrolled by status alone, even when ended. An empty id
     * array gives false; with no "results", any id gives true.
     */
    public static boolean hasUnenrolledExperiment(JSONArray experimentIds, JSONObject snapshot, long now) {
        JSONArray rows = snapshot.optJSONArray("results");
        Set<String> enrolled = new HashSet<>();
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null && "enrolled".equals(row.optString("status"))) {
                enrolled.add(row.optString("experimentId"));
            }
        }
        for (int i = 0; i < experimentIds.length(); i++) {
            if (!enrolled.contains(experimentIds.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A missing rolledBackAt falls back to Long.MAX_VALUE, leaving observeEnd as the only limit.
     */
    public static boolean hasObservingAssignment(JSONObject snapshot, long now) {
        JSONArray rows = snapshot.optJSONArray("results");
        if (rows == null) {
            return false;
        }
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null && "enrolled".equals(row.optString("status")) && now < getObserveEndMillis(row)
                    && now < row.optLong("rolledBackAt", Long.MAX_VALUE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * When "legacyBehavior" is an object, the field is read only from it, never from the row
     * itself.
     */
    public static JSONObject getPolicyObject(JSONObject row, String field) {
        JSONObject legacy = row.optJSONObject("legacyBehavior");
        return (legacy == null ? row : legacy).optJSONObject(field);
    }

    /**
     * Checks every row regardless of status.
     */
    public static boolean hasLocallyEndedAssignment(JSONObject snapshot) {
        JSONArray rows = snapshot.optJSONArray("results");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null && isLocallyEndedOnly(row)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns Long.MAX_VALUE when no row qualifies. Locally ended rows are skipped, and a row
     * flagged "ended" or lacking observeEnd contributes 0.
     */
    public static long getEarliestEndTime(JSONObject snapshot) {
        JSONArray rows = snapshot.optJSONArray("results");
        long earliest = Long.MAX_VALUE;
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null && "enrolled".equals(row.optString("status")) && !row.optBoolean("locallyEnded")) {
                long endAt = row.optBoolean("ended") ? 0L : getObserveEndMillis(row);
                earliest = Math.min(earliest, endAt);
            }
        }
        return earliest;
    }

    public static long getEndOfDayMillis(long now) {
        // Start of the next GMT+8 day in UTC milliseconds: now 0 is day 0, giving 86,400,000 −
        // 28,800,000 = 57,600,000.
        return ((toDayNumber(now) + 1) * 86400000L) - GMT8_ZONE.getRawOffset();
    }

    /**
     * Empty unless both schemaVersion and identityVersion equal 2; after that, a missing
     * "experiments", "id", "recruitStart" or "recruitEnd" throws JSONException.
     */
    public static JSONArray getRunnableExperimentIds(JSONObject definition, JSONArray remoteIds, long now)
            throws JSONException {
        JSONArray runnable = new JSONArray();
        if (definition.optInt("schemaVersion") != 2
                || definition.optInt("identityVersion") != 2) {
            return runnable;
        }
        JSONArray experiments = definition.getJSONArray("experiments");
        String day = formatDate(now);
        for (int i = 0; i < experiments.length(); i++) {
            JSONObject experiment = experiments.getJSONObject(i);
            String id = experiment.getString("id");
            // The window includes recruitStart and excludes recruitEnd; the string comparison
            // follows date order when both use the same zero-padded yyyy-MM-dd form.
            if ("running".equals(experiment.optString("state"))
                    && containsString(remoteIds, id)
                    && AdsExperiments.isExperimentVariantValid(id, experiment.optString("phase"))
                    && day.compareTo(experiment.getString("recruitStart")) >= 0
                    && day.compareTo(experiment.getString("recruitEnd")) < 0) {
                runnable.put(id);
            }
        }
        return runnable;
    }

    /**
     * Throws if assignmentId, experimentId, variant or enrolledAt differ. A lower incoming
     * runtimeRevision is replaced by a copy of current; otherwise the passed incoming object is
     * modified in place and takes local state from current.
     */
    public static JSONObject mergeAssignment(JSONObject current, JSONObject incoming,
                                             boolean authoritativeFull, long now) throws JSONException {
        if (!current.getString("assignmentId").equals(incoming.getString("assignmentId"))
                || !current.getString("experimentId").equals(incoming.getString("experimentId"))
                || !current.getString("variant").equals(incoming.getString("variant"))
                || current.getLong("enrolledAt") != incoming.getLong("enrolledAt")) {
            throw new JSONException("assignment_changed");
        }
        if (incoming.getLong("runtimeRevision") < current.getLong("runtimeRevision")) {
            // The toString round trip makes an independent copy, so the legacy edits below never
            // touch current.
            incoming = new JSONObject(current.toString());
        } else {
            // Ending is sticky: once either side is ended or rolled back, the merge stays ended.
            boolean ended = current.optBoolean("ended") || incoming.optBoolean("ended")
                    || !current.isNull("rolledBackAt") || !incoming.isNull("rolledBackAt");
            // Needs an explicit false "ended" in incoming (a missing key does not count), a
            // current row ended only locally, and now within enrolledAt up to observeEnd. Example:
            // current locallyEnded true, incoming ended false, now inside the window gives
            // locallyEnded false.
            boolean intentionalRestore = !ended && Boolean.FALSE.equals(incoming.opt("ended"))
                    && isLocallyEndedOnly(current)
                    && now >= current.getLong("enrolledAt")
                    && now < getObserveEndMillis(current);
            // endVerified and observeEnd always come from current, and getString throws when
            // current lacks observeEnd.
            incoming.put("ended", ended)
                    .put("locallyEnded", current.optBoolean("locallyEnded") && !intentionalRestore)
                    .put("endVerified", current.optBoolean("endVerified"))
                    .put("observeEnd", current.getString("observeEnd"));
            if (!current.isNull("rolledBackAt")) {
                incoming.put("rolledBackAt", current.getLong("rolledBackAt"));
            }
            // Without a full authoritative update, policies stay as stored; an ended merge serves
            // current's endPolicy as the live policy.
            if (!authoritativeFull) {
                incoming.put("endPolicy", current.getJSONObject("endPolicy"))
                        .put("policy", current.getJSONObject(ended ? "endPolicy" : "policy"));
            }
        }
        // Runs on both branches. Current's top-level policy pair takes precedence over its own
        // legacyBehavior. Incoming keeps no top-level policies and gets legacyBehavior only when
        // current supplies one.
        if (authoritativeFull) {
            JSONObject currentLegacy = current.optJSONObject("legacyBehavior");
            if (current.has("policy")) {
                currentLegacy = new JSONObject()
                        .put("policy", current.getJSONObject("policy"))
                        .put("endPolicy", current.getJSONObject("endPolicy"));
            }
            incoming.remove("policy");
            incoming.remove("endPolicy");
            incoming.remove("legacyBehavior");
            if (currentLegacy != null) {
                incoming.put("legacyBehavior", currentLegacy);
            }
        }
        return incoming;
    }

    /**
     * True only when locallyEnded is the sole end signal: not ended, no rolledBackAt and not
     * verified.
     */
    public static boolean isLocallyEndedOnly(JSONObject row) {
        return row.optBoolean("locallyEnded") && !row.optBoolean("ended")
                && row.isNull("rolledBackAt") && !row.optBoolean("endVerified");
    }

    /**
     * Returns the same snapshot when valid, and non-enrolled rows are skipped without checks.
     */
    public static JSONObject validateExperimentResponse(JSONObject snapshot) throws JSONException {
        int schemaVersion = snapshot.getInt("schemaVersion");
        if (schemaVersion != 1 && schemaVersion != 2) {
            throw new JSONException("unsupported_experiment_response");
        }
        JSONArray rows = snapshot.getJSONArray("results");
        if (rows.length() > 64) {
            throw new JSONException("too_many_experiments");
        }
        Set<String> assignments = new HashSet<>();
        Set<String> experiments = new HashSet<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (!"enrolled".equals(row.getString("status"))) {
                continue;
            }
            String assignmentId = row.getString("assignmentId");
            String experimentId = row.getString("experimentId");
            // Set.add returns false on a repeat, so duplicate assignment or experiment ids fail.
            // observeEnd must parse and fall after enrolledAt; a missing one gives 0 and fails.
            if (!assignmentId.matches("[A-Za-z0-9_.-]{1,128}") || !assignments.add(assignmentId)
                    || !experimentId.matches("[A-Za-z0-9][A-Za-z0-9_.-]{0,63}") || !experiments.add(experimentId)
                    || !row.getString("variant").matches("A|B") || row.getLong("runtimeRevision") < 1
                    || row.getLong("enrolledAt") <= 0
                    || getObserveEndMillis(row) <= row.getLong("enrolledAt")) {
                throw new JSONException("invalid_assignment");
            }
            // Schema 2 must carry no top-level policies. Schema 1 must carry both objects, and
            // ads.policy, when present, is limited to two values.
            if (schemaVersion == 2) {
                if (row.has("policy") || row.has("endPolicy")) {
                    throw new JSONException("unexpected_server_behavior");
                }
            } else {
                JSONObject policy = row.getJSONObject("policy");
                // Throws when "endPolicy" is missing.
                row.getJSONObject("endPolicy");
                if (policy.has("ads.policy")) {
                    String adsPolicy = policy.getString("ads.policy");
                    if (!adsPolicy.equals("baseline") && !adsPolicy.equals("no_ads_existing")) {
                        throw new JSONException("invalid_ad_policy");
                    }
                }
            }
        }
        return snapshot;
    }

    /**
     * Active rows win, first in array order. Otherwise, among enrolled ended rows whose endPolicy
     * holds the key, the largest enrolledAt wins, and on a tie the earlier row stays because the
     * comparison is strict. The fallback is returned only when neither kind exists.
     */
    public static Object getPolicyValue(JSONObject snapshot, String key, Object fallback, long now) {
        JSONObject row = findEnrolledExperimentWithPolicy(snapshot, key, now);
        if (row != null) {
            return getPolicyObject(row, "policy").opt(key);
        }
        JSONArray rows = snapshot.optJSONArray("results");
        JSONObject latestEnded = null;
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject current = rows.optJSONObject(i);
            if (current == null || !"enrolled".equals(current.optString("status"))
                    || !isAssignmentEnded(current, now)) {
                continue;
            }
            JSONObject policy = getPolicyObject(current, "endPolicy");
            if (policy != null && policy.has(key)
                    && (latestEnded == null
                    || current.optLong("enrolledAt") > latestEnded.optLong("enrolledAt"))) {
                latestEnded = current;
            }
        }
        return latestEnded != null ? getPolicyObject(latestEnded, "endPolicy").opt(key) : fallback;
    }

}
