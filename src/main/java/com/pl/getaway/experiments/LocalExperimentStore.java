/*
 * Keeps experiment state and a queue of outgoing event records in a SQLite database under the
 * app's no_backup directory. The state table holds named JSON documents (snapshot, transport and
 * the dropped counter). The outbox table holds event payloads under deterministic ids, and a row
 * stays pending while its revision is greater than its acked revision. Each recording method opens
 * a transaction, reads any payload already stored under the id, builds the next payload from it,
 * and lets upsertOutbox write only on a revision change, trimming the outbox first whenever a new
 * row is needed. Server snapshots and recovered results go through applyServerState, which merges
 * them with stored enrolled assignments and queues applied records; senders read rows with
 * getPendingPayloads and then call ackRevision.
 */
package com.pl.getaway.experiments;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.core.BootClock;
import app.core.DateUtil;
import app.core.EventJson;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opened lazily by SQLiteOpenHelper on the first getReadableDatabase or getWritableDatabase call;
 * every multi-step change below runs inside one transaction, so a thrown exception leaves both
 * tables unchanged.
 */
public final class LocalExperimentStore extends SQLiteOpenHelper {
    /**
     * Names of rows in the state table.
     */
    static final String STATE_SNAPSHOT = "snapshot";
    static final String STATE_TRANSPORT = "transport";
    static final String STATE_DROPPED = "dropped";
    /**
     * Values of the outbox type column; TYPE_BATCH is never stored and only selects daily,
     * ad_click and applied rows together in getPendingPayloads.
     */
    static final String TYPE_APPLIED = "applied";
    static final String TYPE_DAILY = "daily";
    static final String TYPE_AD_CLICK = "ad_click";
    static final String TYPE_BATCH = "batch";

    /**
     * Keys used inside the snapshot document and its per-assignment result objects.
     */
    static final String KEY_PENDING_ADS = "pendingAds";
    static final String KEY_LOCALLY_ENDED = "locallyEnded";
    static final String KEY_END_VERIFIED = "endVerified";
    static final String KEY_ENROLLED_AT = "enrolledAt";
    static final String KEY_ASSIGNMENT_ID = "assignmentId";
    static final String KEY_RUNTIME_REVISION = "runtimeRevision";
    static final String KEY_ENDED = "ended";
    static final String KEY_DROPPED = "dropped";
    static final String KEY_REVISION = "revision";
    static final String KEY_RESULTS = "results";
    static final String KEY_PENDING = "pending";
    static final String KEY_TYPE = "type";
    static final String KEY_STATUS = "status";
    static final String KEY_ENROLLED = "enrolled";
    static final String PATH_POLICY = "policy";
    static final String PATH_END_POLICY = "endPolicy";
    static final String PATH_ADS_POLICY = "ads.policy";

    private static final String DB_NAME = "events.db";
    private static final String DIR_NAME = "experiments";
    private static final String NO_BACKUP = "no_backup";
    private static final String TABLE_STATE = "state";
    private static final String KEY_NAME = "name";
    private static final String KEY_VALUE = "value";
    /**
     * onUpgrade throws, so raising this value makes every existing database fail to open until
     * upgrade code is written.
     */
    private static final int VERSION = 1;
    private static final String KEY_ID = "id";
    private static final String KEY_PAYLOAD = "payload";
    private static final String KEY_PRIORITY = "priority";
    private static final String KEY_UPDATED = "updated_at";
    private static final String KEY_ACKED = "acked_revision";
    /**
     * Id prefixes; together with "day-", "click-" and "applied-" they keep ids of different event
     * kinds from colliding.
     */
    private static final String PREFIX_VALUE_DAY = "value-";
    private static final String PREFIX_IDENTITY_OUTBOX = "identity-";
    private static final String TABLE_OUTBOX = "outbox";

    public final Context appContext;

    public LocalExperimentStore(Context context) {
        // Passing an absolute path as the name makes the helper open this file instead of one in
        // the default databases directory.
        super(context.getApplicationContext(), getDatabaseFile(context).getAbsolutePath(), null, VERSION);
        appContext = context.getApplicationContext();
        // Runs before any open, so the parent directory exists by the time SQLite creates the
        // file.
        getExperimentsDir(context).mkdirs();
        // Write-ahead logging lets the read-only queries run while another thread holds a write
        // transaction.
        setWriteAheadLoggingEnabled(true);
    }

    public static File getExperimentsDir(Context context) {
        // Built from dataDir and "no_backup", the directory Android leaves out of backups, so the
        // queue and state are not restored onto another install.
        return new File(new File(context.getApplicationInfo().dataDir, NO_BACKUP), DIR_NAME);
    }

    /**
     * Returns the 64-character lowercase hex SHA-256 of the UTF-8 bytes; the "& 0xff" stops
     * negative bytes from sign-extending, so byte 0xA3 gives index 10 then 3, that is "a3".
     */
    public static String sha256Hex(String value) {
        try {
            byte[] bytes = MessageDigest.getInstance("SHA-256").digest(value.getBytes("UTF-8"));
            StringBuilder result = new StringBuilder();
            char[] hex = "0123456789abcdef".toCharArray();
            for (byte item : bytes) {
                result.append(hex[(item & 0xff) >>> 4]).append(hex[item & 0x0f]);
            }
            return result.toString();
        } catch (Exception e) {
            throw new IllegalStateException("sha256_unavailable");
        }
    }

    public static File getDatabaseFile(Context context) {
        return new File(getExperimentsDir(context), DB_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // state maps a name to one JSON text; outbox keeps revision and acked_revision side by
        // side so the pending test is a column comparison.
        database.execSQL("CREATE TABLE IF NOT EXISTS state(name TEXT PRIMARY KEY,value TEXT NOT NULL)");
        database.execSQL("CREATE TABLE IF NOT EXISTS outbox(id TEXT PRIMARY KEY,type TEXT NOT NULL,payload TEXT NOT NULL,revision INTEGER NOT NULL,acked_revision INTEGER NOT NULL DEFAULT 0,priority INTEGER NOT NULL,updated_at INTEGER NOT NULL)");
        // Serves per-type lookups ordered by priority and age.
        database.execSQL("CREATE INDEX IF NOT EXISTS outbox_dirty ON outbox(type,priority,updated_at)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Any version change aborts the open rather than running with an unknown schema.
        throw new IllegalStateException("unsupported_experiment_database_version");
    }

    public JSONObject getState(String name) throws JSONException {
        // Gives an empty JSONObject, never null, when the row is absent.
        return readState(getReadableDatabase(), name);
    }

    public JSONObject getTransport() throws JSONException {
        JSONObject transport = getState(STATE_TRANSPORT);
        // Fast path with no write when the stored timer clock already matches the current boot.
        if (BootClock.capture(appContext).isSameBoot(transport.optJSONObject("timerClock")))
            return transport;
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
            // Re-read and re-check inside the transaction, because another writer may have
            // restamped the clock since the first read.
            transport = readState(database, STATE_TRANSPORT);
            BootClock clock = BootClock.capture(appContext);
            if (!clock.isSameBoot(transport.optJSONObject("timerClock"))) {
                clock.applyTimerClock(transport);
                writeState(database, STATE_TRANSPORT, transport);
            }
            database.setTransactionSuccessful();
            return transport;
        } finally {
            database.endTransaction();
        }
    }

    public void applySnapshot(JSONObject snapshot, long nowAt, JSONObject transport) throws JSONException {
        // Replaces the stored snapshot whole (null recovered results) and takes the server time
        // from the snapshot's own serverTime field.
        applyServerState(snapshot, nowAt, transport, null, snapshot.optLong("serverTime"));
    }

    public void saveState(String name, JSONObject state) {
        writeState(getWritableDatabase(), name, state);
    }

    public void saveTransport(JSONObject state) throws JSONException {
        // Stamps the current boot's timer clock into the caller's object before saving, so
        // getTransport's later check passes without a rewrite.
        BootClock.capture(appContext).applyTimerClock(state);
        saveState(STATE_TRANSPORT, state);
    }

    public void recordIfAbsent(String type, String seed, JSONObject item, long nowAt) throws JSONException {
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
            // The id is the type plus the seed's hash, so repeat calls with the same seed hit the
            // same row and do nothing; the caller's item is changed in place to carry type and
            // revision 1.
            String id = type + "-" + sha256Hex(seed);
            if (readOutboxPayload(database, id) == null)
                upsertOutbox(database, id, item.put(KEY_TYPE, type).put(KEY_REVISION, 1), 200, nowAt);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public boolean recordDropped(String assignmentId, long nowAt) throws JSONException {
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        boolean queued;
        try {
            // One row per calendar day; the payload is rebuilt from what is already stored and the
            // dropped total read before the write.
            String id = "day-" + DateUtil.formatDate(nowAt);
            long before = readState(database, STATE_DROPPED).optLong("total");
            JSONObject item = EventJson.recordDaily(readOutboxPayload(database, id), assignmentId, nowAt, before);
            // Inserting a new day row can run trimOutbox, and evicting an unsent row there raises
            // the dropped total through recordDrop; the day row does not exist yet, so that
            // increment reaches only the counter.
            queued = upsertOutbox(database, id, item, 100, nowAt);
            long after = readState(database, STATE_DROPPED).optLong("total");
            // If the total grew during the insert, the payload is rebuilt with the new total;
            // upsertOutbox writes it only if the rebuilt revision differs. Returns false when the
            // row was unchanged or could not be stored.
            if (queued && after > before) {
                upsertOutbox(database, id, EventJson.recordDaily(item, assignmentId, nowAt, after), 100, nowAt);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return queued;
    }

    public void recordValue(String key, String value, long nowAt) throws JSONException {
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
            // One row per day and value hash; a null value hashes like the empty string, so null
            // and "" share a row. Priority 90 ranks below day rows.
            String id = PREFIX_VALUE_DAY + DateUtil.formatDate(nowAt) + "-" + sha256Hex(value == null ? "" : value);
            JSONObject item = EventJson.recordValueDay(readOutboxPayload(database, id), key, value, nowAt);
            upsertOutbox(database, id, item, 90, nowAt);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void recordClick(String blockerId, String adKey, long nowAt) throws JSONException {
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
            // One row per day, blocker and ad key; priority 10 is the lowest, and ad_click rows
            // are the only unsent rows trimOutbox may evict.
            String id = "click-" + sha256Hex(DateUtil.formatDate(nowAt) + "/" + blockerId + "/" + adKey);
            JSONObject item = EventJson.recordAdClick(readOutboxPayload(database, id), blockerId, adKey, nowAt);
            upsertOutbox(database, id, item, 10, nowAt);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void markPending(boolean ads, long nowAt) throws JSONException {
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
            JSONObject snapshot = readState(database, STATE_SNAPSHOT);
            // pendingAds is set only when ads are requested and no enrolled experiment with an ads
            // policy is found at nowAt; pending is always set true.
            snapshot.put(KEY_PENDING, true).put(KEY_PENDING_ADS, ads && DateUtil.findEnrolledExperimentWithPolicy(snapshot, PATH_ADS_POLICY, nowAt) == null);
            writeState(database, STATE_SNAPSHOT, snapshot);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void applyRecoveredResults(JSONArray results, long nowAt, long serverTime) throws JSONException {
        // An empty array would change nothing, so the transaction is skipped.
        if (results.length() > 0)
            applyServerState(null, nowAt, null, results, serverTime);
    }

    /**
     * Two modes: a full snapshot (recoveredResults null) replaces the stored one, and recovered
     * results are merged into a copy of it. Stored enrolled assignments are carried into the new
     * results, end flags are recomputed and applied records queued, all in one transaction.
     */
    public final void applyServerState(JSONObject recovered, long nowAt, JSONObject transport, JSONArray recoveredResults,
                                       long serverTimeAt) throws JSONException {
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
            JSONObject current = readState(database, STATE_SNAPSHOT);
            JSONObject snapshot;
            Set<String> recoveredIds = new HashSet<>();
            if (recoveredResults == null) {
                snapshot = recovered;
            } else {
                // Deep copy through a string round-trip, so the merge leaves current untouched for
                // the comparisons below.
                snapshot = new JSONObject(current.toString());
                if (snapshot.optJSONArray(KEY_RESULTS) == null)
                    return;
                mergeAssignments(snapshot, recoveredResults, recoveredIds);
            }
            // Validation runs before any write, so a rejected response rolls back the whole call.
            DateUtil.validateExperimentResponse(snapshot);
            BootClock clock = BootClock.capture(appContext);
            clock.mergeServerClock(current, snapshot, serverTimeAt);
            long serverAt = clock.getServerClockTime(snapshot);
            // Server-derived time is preferred; local nowAt is used only when the clock gives no
            // positive value.
            nowAt = serverAt > 0 ? serverAt : nowAt;
            // True only when the incoming server time is strictly later than the stored one.
            boolean serverAdvanced = serverTimeAt > current.optLong("serverTime");
            JSONArray currentResults = current.optJSONArray(KEY_RESULTS);
            JSONArray results = snapshot.getJSONArray(KEY_RESULTS);
            boolean schemaVersion2 = snapshot.getInt("schemaVersion") == 2;
            for (int i = 0; i < results.length(); i++) {
                JSONObject result = results.getJSONObject(i);
                // In recovery mode only entries replaced by mergeAssignments get their flags
                // cleared; all others keep their stored flags.
                if (recoveredResults != null && !recoveredIds.contains(result.optString(KEY_ASSIGNMENT_ID)))
                    continue;
                result.remove(KEY_LOCALLY_ENDED);
                result.remove(KEY_END_VERIFIED);
                if (schemaVersion2)
                    result.remove("legacyBehavior");
            }
            // Every stored enrolled assignment must reappear by assignmentId in the new results,
            // or the JSONException rolls back everything.
            if (currentResults != null) {
                for (int i = 0; i < currentResults.length(); i++) {
                    JSONObject currentResult = currentResults.getJSONObject(i);
                    if (!KEY_ENROLLED.equals(currentResult.optString(KEY_STATUS)))
                        continue;
                    boolean preserved = false;
                    for (int j = 0; j < results.length(); j++) {
                        JSONObject newResult = results.getJSONObject(j);
                        if (!currentResult.getString(KEY_ASSIGNMENT_ID).equals(newResult.optString(KEY_ASSIGNMENT_ID)))
                            continue;
                        boolean carryLocalFields = recoveredResults == null
                                || recoveredIds.contains(newResult.getString(KEY_ASSIGNMENT_ID));
                        // The merge gets nowAt only when the server time advanced, the entry is in
                        // scope for this call and the server time is not before the stored
                        // enrolledAt; otherwise it gets 0.
                        newResult = DateUtil.mergeAssignment(currentResult, newResult, schemaVersion2,
                                serverAdvanced && carryLocalFields && serverTimeAt >= currentResult.getLong(KEY_ENROLLED_AT)
                                        ? nowAt : 0);
                        results.put(j, newResult);
                        // A stored locally-ended-only result loses its unacknowledged ended
                        // applied row before the merged result is flagged again.
                        if (DateUtil.isLocallyEndedOnly(currentResult))
                            deleteApplied(database, currentResult);
                        preserved = true;
                        break;
                    }
                    if (!preserved)
                        throw new JSONException("assignment_missing_from_recovery");
                }
            }
            for (int i = 0; i < results.length(); i++) {
                JSONObject result = results.getJSONObject(i);
                if (!KEY_ENROLLED.equals(result.optString(KEY_STATUS)))
                    continue;
                // Second pass: recompute the end flags of each enrolled result and queue an
                // applied record for each new state.
                boolean locallyEnded = DateUtil.isAssignmentEnded(result, nowAt);
                boolean verified = locallyEnded && DateUtil.isExperimentEnded(result, serverAt);
                boolean alreadyRecorded = false;
                if (currentResults != null) {
                    for (int j = 0; j < currentResults.length(); j++) {
                        JSONObject currentResult = currentResults.getJSONObject(j);
                        // Counts as recorded when a stored result has the same assignmentId and
                        // runtime revision, the same locallyEnded value, and is not
                        // locally-ended-only.
                        alreadyRecorded |= result.optString(KEY_ASSIGNMENT_ID)
                                .equals(currentResult.optString(KEY_ASSIGNMENT_ID))
                                && result.optLong(KEY_RUNTIME_REVISION) == currentResult.optLong(KEY_RUNTIME_REVISION)
                                && locallyEnded == currentResult.optBoolean(KEY_LOCALLY_ENDED)
                                && !DateUtil.isLocallyEndedOnly(currentResult);
                    }
                }
                result.put(KEY_LOCALLY_ENDED, locallyEnded).put(KEY_END_VERIFIED, verified);
                // An end that is local but unverified queues nothing; for example locallyEnded
                // true with verified false is skipped until a later call verifies it.
                if (!alreadyRecorded && (!locallyEnded || verified))
                    writeAppliedRecord(database, result, locallyEnded, nowAt);
            }
            // A full snapshot clears both pending flags; recovery keeps the stored ones.
            boolean pending = recoveredResults != null && current.optBoolean(KEY_PENDING);
            boolean pendingAds = recoveredResults != null && current.optBoolean(KEY_PENDING_ADS);
            snapshot.put(KEY_PENDING, pending).put(KEY_PENDING_ADS, pendingAds);
            writeState(database, STATE_SNAPSHOT, snapshot);
            if (transport != null) {
                // Transport is stamped and saved in the same transaction as the snapshot, so the
                // two stay consistent.
                clock.applyTimerClock(transport);
                writeState(database, STATE_TRANSPORT, transport);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public JSONObject markEnrollmentsEnded(long currentLocalAt) throws JSONException {
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
            JSONObject snapshot = readState(database, STATE_SNAPSHOT);
            long verifiedAt = BootClock.capture(appContext).getServerClockTime(snapshot);
            // Server clock time is used when available, otherwise the caller's local time.
            long nowAt = verifiedAt > 0 ? verifiedAt : currentLocalAt;
            JSONArray results = snapshot.optJSONArray(KEY_RESULTS);
            boolean changed = false;
            for (int i = 0; results != null && i < results.length(); i++) {
                JSONObject result = results.getJSONObject(i);
                if (!KEY_ENROLLED.equals(result.optString(KEY_STATUS)) || !DateUtil.isAssignmentEnded(result, nowAt))
                    continue;
                boolean verified = DateUtil.isExperimentEnded(result, verifiedAt);
                // Skips results already flagged ended with the same verified value, so repeat
                // calls write nothing.
                if (result.optBoolean(KEY_LOCALLY_ENDED) && result.has(KEY_END_VERIFIED)
                        && verified == result.optBoolean(KEY_END_VERIFIED))
                    continue;
                // A previously unverified local end has its pending ended record removed before
                // the flags are reset.
                if (DateUtil.isLocallyEndedOnly(result))
                    deleteApplied(database, result);
                result.put(KEY_LOCALLY_ENDED, true).put(KEY_END_VERIFIED, verified);
                // Only verified ends queue an ended applied record.
                if (verified) {
                    writeAppliedRecord(database, result, true, nowAt);
                }
                changed = true;
            }
            // Writes only on change; the snapshot is returned either way.
            if (changed)
                writeState(database, STATE_SNAPSHOT, snapshot);
            database.setTransactionSuccessful();
            return snapshot;
        } finally {
            database.endTransaction();
        }
    }

    public List<JSONObject> getPendingPayloads(String type) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        // Pending means revision is greater than acked_revision; the batch filter uses a fixed IN
        // list and no bound arguments.
        String filter = KEY_REVISION + ">" + KEY_ACKED + " AND " + (type.equals(TYPE_BATCH)
                ? KEY_TYPE + " IN ('" + TYPE_DAILY + "','" + TYPE_AD_CLICK + "','" + TYPE_APPLIED + "')"
                : KEY_TYPE + "=?");
        String[] arguments = type.equals(TYPE_BATCH) ? null : new String[]{type};
        try (Cursor cursor = getReadableDatabase().query(TABLE_OUTBOX, new String[]{KEY_PAYLOAD}, filter, arguments,
                null, null, KEY_PRIORITY + " DESC," + KEY_UPDATED, "50")) {
            int length = 0;
            while (cursor.moveToNext()) {
                String payload = cursor.getString(0);
                try {
                    length += payload.getBytes("UTF-8").length;
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException();
                }
                // Stops once the running UTF-8 size passes 61440 bytes, excluding the row that
                // crosses the limit: payloads of 40000 and 30000 bytes return only the first, and
                // a first payload over the limit returns an empty list.
                if (length > 61440)
                    break;
                result.add(new JSONObject(payload));
            }
            return result;
        }
    }

    public List<JSONObject> getIdentityPayloads(String stableDeviceId) throws JSONException {
        List<JSONObject> result = new ArrayList<>(1);
        // At most one row, keyed by the hashed device id, returned only while unacknowledged.
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT " + KEY_PAYLOAD + " FROM " + TABLE_OUTBOX + " WHERE " + KEY_ID + "=? AND "
                        + KEY_REVISION + ">" + KEY_ACKED,
                new String[]{PREFIX_IDENTITY_OUTBOX + sha256Hex(stableDeviceId)})) {
            if (cursor.moveToFirst())
                result.add(new JSONObject(cursor.getString(0)));
            return result;
        }
    }

    public void ackRevision(String id, long revision, boolean countDropped, long nowAt) throws JSONException {
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(KEY_ACKED, revision);
            String revisionText = Long.toString(revision);
            // Applies only if the stored ack is lower and the row's revision is at least the acked
            // one: with revision 3 and acked 1, ack(2) sets acked to 2 and a repeated ack(2)
            // matches no row.
            int rows = database.update(TABLE_OUTBOX, values, KEY_ID + "=? AND " + KEY_ACKED + "<? AND " + KEY_REVISION + ">=?",
                    new String[]{id, revisionText, revisionText});
            // The dropped counter moves only when this ack actually changed a row.
            if (countDropped && rows != 0) {
                incrementDropped(database, nowAt, id, revision);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public final void recordDrop(SQLiteDatabase database, long nowAt) throws JSONException {
        // A drop not tied to an acknowledgement, so the day row always gets a new revision.
        incrementDropped(database, nowAt, null, 0);
    }

    public final void incrementDropped(SQLiteDatabase database, long nowAt, String acknowledgedId,
                                       long acknowledgedRevision) throws JSONException {
        String id = "day-" + DateUtil.formatDate(nowAt);
        // The total in the state table always grows by one; today's day row is updated only if it
        // already exists.
        long dropped = readState(database, STATE_DROPPED).optLong("total") + 1;
        writeState(database, STATE_DROPPED, new JSONObject().put("total", dropped));
        JSONObject existing = readOutboxPayload(database, id);
        if (existing == null)
            return;
        existing.put(KEY_DROPPED, dropped);
        // When this is the row just acknowledged at its current revision, the payload is rewritten
        // in place so revision still equals acked and it is not resent; for example revision 4
        // acked at 4 stays 4.
        if (id.equals(acknowledgedId) && existing.getLong(KEY_REVISION) == acknowledgedRevision) {
            ContentValues values = new ContentValues();
            values.put(KEY_PAYLOAD, existing.toString());
            database.update(TABLE_OUTBOX, values, KEY_ID + "=?", new String[]{id});
            return;
        }
        // Otherwise the revision is bumped (4 becomes 5), which makes the row pending again; the
        // row exists, so upsertOutbox does not trim and cannot recurse here.
        upsertOutbox(database, id, existing.put(KEY_REVISION, existing.getLong(KEY_REVISION) + 1), 100, nowAt);
    }

    public final JSONObject readState(SQLiteDatabase database, String name) throws JSONException {
        try (Cursor cursor = database.rawQuery("SELECT " + KEY_VALUE + " FROM " + TABLE_STATE + " WHERE " + KEY_NAME + "=?",
                new String[]{name})) {
            return cursor.moveToFirst() ? new JSONObject(cursor.getString(0)) : new JSONObject();
        }
    }

    public final void writeState(SQLiteDatabase database, String name, JSONObject value) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, name);
        values.put(KEY_VALUE, value.toString());
        // CONFLICT_REPLACE overwrites the row with the same name; -1 signals failure and throws so
        // the transaction rolls back.
        if (database.insertWithOnConflict(TABLE_STATE, null, values, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
            throw new IllegalStateException("experiment_state_not_persisted");
        }
    }

    public final JSONObject readOutboxPayload(SQLiteDatabase database, String id) throws JSONException {
        try (Cursor cursor = database.rawQuery("SELECT " + KEY_PAYLOAD + " FROM " + TABLE_OUTBOX + " WHERE " + KEY_ID + "=?",
                new String[]{id})) {
            // null, unlike readState's empty object, lets callers tell a new row from an existing
            // one.
            return cursor.moveToFirst() ? new JSONObject(cursor.getString(0)) : null;
        }
    }

    public final boolean upsertOutbox(SQLiteDatabase database, String id, JSONObject payload, int priority,
                                      long nowAt) throws JSONException {
        // Returns false when the stored revision equals the new one, or when a new row finds no
        // room, in which case a drop is counted. The payload is given its id in place.
        long revision = payload.getLong(KEY_REVISION);
        JSONObject existing = readOutboxPayload(database, id);
        if (existing != null && existing.getLong(KEY_REVISION) == revision)
            return false;
        // Only new rows need space, so updates never trim.
        if (existing == null && !trimOutbox(database, nowAt)) {
            recordDrop(database, nowAt);
            return false;
        }
        payload.put("id", id);
        ContentValues values = new ContentValues();
        values.put(KEY_TYPE, payload.getString(KEY_TYPE));
        values.put(KEY_PAYLOAD, payload.toString());
        values.put(KEY_REVISION, revision);
        values.put(KEY_PRIORITY, priority);
        values.put(KEY_UPDATED, nowAt);
        if (existing == null) {
            values.put("id", id);
            database.insertOrThrow(TABLE_OUTBOX, null, values);
        } else {
            // Updates leave acked_revision untouched, so a higher revision makes the row pending
            // again.
            database.update(TABLE_OUTBOX, values, KEY_ID + "=?", new String[]{id});
        }
        return true;
    }

    public final void writeAppliedRecord(SQLiteDatabase database, JSONObject assignment, boolean ended, long nowAt)
            throws JSONException {
        String assignmentId = assignment.getString(KEY_ASSIGNMENT_ID);
        long runtimeRevision = assignment.getLong(KEY_RUNTIME_REVISION);
        // Always revision 1, so writing the same key again is a no-op; active and ended phases use
        // different keys.
        upsertOutbox(database, appliedKey(assignment, ended),
                new JSONObject().put(KEY_TYPE, TYPE_APPLIED).put(KEY_REVISION, 1)
                        .put(KEY_ASSIGNMENT_ID, assignmentId).put(KEY_RUNTIME_REVISION, runtimeRevision)
                        .put("phase", ended ? KEY_ENDED : "active")
                        .put("occurredAt", nowAt),
                200, nowAt);
    }

    public final void deleteApplied(SQLiteDatabase database, JSONObject assignment) throws JSONException {
        // Only an unacknowledged ended record is removed; one already acked is kept.
        database.delete(TABLE_OUTBOX, KEY_ID + "=? AND " + KEY_REVISION + ">" + KEY_ACKED,
                new String[]{appliedKey(assignment, true)});
    }

    public final String appliedKey(JSONObject assignment, boolean ended) throws JSONException {
        // Hashes assignmentId, runtime revision and the ended flag, for example "a1/3/true", so
        // each phase of each revision has its own row.
        return "applied-" + sha256Hex(assignment.getString(KEY_ASSIGNMENT_ID) + "/"
                + assignment.getLong(KEY_RUNTIME_REVISION) + "/" + ended);
    }

    // Prunes old acknowledged rows; when the outbox is still full, evicts one old row to make room.
    public final boolean trimOutbox(SQLiteDatabase database, long nowAt) throws JSONException {
        // First removes acknowledged rows not updated for seven days (604800000 ms).
        database.delete(TABLE_OUTBOX, KEY_REVISION + "<=" + KEY_ACKED + " AND " + KEY_UPDATED + "<?",
                new String[]{String.valueOf(nowAt - 604800000L)});
        int count;
        try (Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM " + TABLE_OUTBOX, null)) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
        }
        // Below 2000 rows a new row fits without eviction.
        if (count < 2000)
            return true;
        String id = null;
        boolean unsent = false;
        // Candidates are rows older than one day (86400000 ms) that are acknowledged or ad clicks;
        // acknowledged rows sort first because the pending expression is 0 for them, then lowest
        // priority, then oldest.
        try (Cursor cursor = database.rawQuery("SELECT id," + KEY_REVISION + ">" + KEY_ACKED + " FROM " + TABLE_OUTBOX
                        + " WHERE " + KEY_UPDATED + "<? AND (" + KEY_TYPE + "='" + TYPE_AD_CLICK + "' OR "
                        + KEY_REVISION + "<=" + KEY_ACKED + ") ORDER BY " + KEY_REVISION + ">" + KEY_ACKED
                        + "," + KEY_PRIORITY + "," + KEY_UPDATED + " LIMIT 1",
                new String[]{String.valueOf(nowAt - 86400000L)})) {
            if (cursor.moveToFirst()) {
                id = cursor.getString(0);
                unsent = cursor.getInt(1) != 0;
            }
        }
        // No evictable row: the caller records a drop and skips the insert.
        if (id == null)
            return false;
        database.delete(TABLE_OUTBOX, KEY_ID + "=?", new String[]{id});
        // Evicting an unsent click counts as a drop.
        if (unsent)
            recordDrop(database, nowAt);
        return true;
    }

    public final void mergeAssignments(JSONObject snapshot, JSONArray recoveredResults, Set<String> recoveredIds)
            throws JSONException {
        // The caller has already checked that results exists.
        JSONArray results = snapshot.optJSONArray(KEY_RESULTS);
        for (int i = 0; i < recoveredResults.length(); i++) {
            JSONObject recovered = recoveredResults.getJSONObject(i);
            for (int j = 0; j < results.length(); j++) {
                JSONObject current = results.getJSONObject(j);
                // Replaces each stored entry with the same assignmentId whose runtime revision is
                // not above the recovered one; recovered entries with no match are ignored and
                // never added to recoveredIds.
                if (!recovered.optString(KEY_ASSIGNMENT_ID).equals(current.optString(KEY_ASSIGNMENT_ID))
                        || recovered.optLong(KEY_RUNTIME_REVISION) < current.optLong(KEY_RUNTIME_REVISION))
                    continue;
                JSONObject enrolled = new JSONObject(recovered.toString())
                        .put(KEY_STATUS, KEY_ENROLLED);
                // Schema 1 recovered entries without a policy take policy and endPolicy from the
                // stored entry; getJSONObject throws if either is missing there.
                if (snapshot.optInt("schemaVersion") == 1 && !enrolled.has(PATH_POLICY)) {
                    enrolled.put(PATH_POLICY, current.getJSONObject(PATH_POLICY))
                            .put(PATH_END_POLICY, current.getJSONObject(PATH_END_POLICY));
                }
                results.put(j, enrolled);
                recoveredIds.add(recovered.getString(KEY_ASSIGNMENT_ID));
            }
        }
    }
}
