package app.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The persisted record of one parent-control identity: the configuration being applied and the last
 * applied revision, each command received with its state, and the receipts still to be sent. Every
 * change is written through the {@link JournalStore} before the method returns, so a restart resumes
 * where it stopped.
 * <p>
 * A command goes ACCEPTED, then EXECUTING once claimed, then ends SUCCEEDED / FAILED / CANCELLED (the
 * status its executor reports), EXPIRED (its time ran out before it started) or OUTCOME_UNKNOWN (no
 * sure answer); an unknown outcome is later settled by a final result or by the server's read-back.
 */
public class CommandJournal {
    private static final String EXPIRED = "EXPIRED";
    private static final String UNKNOWN = "OUTCOME_UNKNOWN";

    /** Where the journal is kept, as one JSON text. */
    public interface JournalStore {
        void write(String json) throws IOException;

        /** The stored text, or null when there is none yet. */
        String read() throws IOException;
    }

    private final String key;
    private final JournalStore store;
    private final JSONObject state;

    public CommandJournal(Identity identity, JournalStore store) throws IOException {
        this.key = journalKey(identity);
        this.store = store;
        JSONObject loaded = null;
        String text = store.read();
        if (text != null && !text.isEmpty()) {
            try {
                loaded = new JSONObject(text);
            } catch (JSONException e) {
                throw new IOException("parent_journal_corrupt", e);
            }
            if (!key.equals(loaded.optString("key"))) {
                throw new IOException("parent_journal_identity_mismatch");
            }
        }
        if (loaded == null) {
            loaded = new JSONObject();
        }
        try {
            loaded.put("key", key);
            if (!loaded.has("appliedRevision")) loaded.put("appliedRevision", "0");
            if (!loaded.has("commands")) loaded.put("commands", new JSONObject());
            if (!loaded.has("receipts")) loaded.put("receipts", new JSONArray());
        } catch (JSONException e) {
            throw new IOException(e);
        }
        this.state = loaded;
    }

    /** The key a journal belongs to: the identity without its session. */
    public static String journalKey(Identity identity) {
        return identity.appCode + ":" + identity.parentIdentity + ":" + identity.installationId;
    }

    /** A revision is a decimal count without leading zeros ("0" is none). */
    public static void validateRevision(String revision) throws IOException {
        if (revision == null || !revision.matches("0|[1-9][0-9]{0,17}")) {
            throw new IOException("invalid_revision");
        }
    }

    // ---- configuration ----

    /** Keeps the configuration to be applied, unless that revision (or a newer one) is applied already. */
    public synchronized void recordConfiguration(String revision, String contentHash, JSONObject value) throws IOException {
        validateRevision(revision);
        if (Long.parseLong(revision) <= Long.parseLong(getAppliedRevision())) {
            return;
        }
        JSONObject pending = state.optJSONObject("pendingConfig");
        if (pending != null && revision.equals(pending.optString("revision"))
                && String.valueOf(contentHash).equals(pending.optString("contentHash"))) {
            return;
        }
        try {
            state.put("pendingConfig", new JSONObject()
                    .put("revision", revision)
                    .put("contentHash", contentHash == null ? "" : contentHash)
                    .put("value", value));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        save();
    }

    /** The configuration recorded and not yet applied ({revision, contentHash, value}), or null. */
    public synchronized JSONObject getApplyingConfiguration() {
        return state.optJSONObject("pendingConfig");
    }

    /** The configuration of that revision was applied. */
    public synchronized void finishConfigApply(String revision) throws IOException {
        JSONObject pending = state.optJSONObject("pendingConfig");
        if (pending == null || !revision.equals(pending.optString("revision"))) {
            return;
        }
        try {
            state.put("appliedRevision", revision);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        state.remove("pendingConfig");
        save();
    }

    public synchronized String getAppliedRevision() {
        return state.optString("appliedRevision", "0");
    }

    // ---- commands ----

    /**
     * Records a command as ACCEPTED (a known one stays as it is). Its expiry, given in server time, is
     * turned into local elapsed time through the response's server time and the local receive time.
     */
    public synchronized void acceptCommand(JSONObject command, long serverTimestamp, long receivedAt) throws IOException {
        try {
            String commandId = command.getString("commandId");
            JSONObject commands = commands();
            if (commands.has(commandId)) {
                return;
            }
            JSONObject entry = new JSONObject()
                    .put("command", command)
                    .put("state", "ACCEPTED");
            long expiresAt = command.optLong("expiresAt", 0L);
            if (expiresAt > 0L && serverTimestamp > 0L) {
                entry.put("deadline", receivedAt + (expiresAt - serverTimestamp));
            }
            commands.put(commandId, entry);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        save();
    }

    /**
     * Before an ACCEPTED command runs: when its time ran out it becomes EXPIRED with a receipt, and
     * true is returned (a receipt is waiting); otherwise false.
     */
    public synchronized boolean beginExecution(String commandId, long now) throws IOException {
        JSONObject entry = commands().optJSONObject(commandId);
        if (entry == null || !"ACCEPTED".equals(entry.optString("state"))) {
            return false;
        }
        long deadline = entry.optLong("deadline", Long.MAX_VALUE);
        if (now <= deadline) {
            return false;
        }
        setState(commandId, entry, EXPIRED, result("command_expired"));
        return true;
    }

    /** Moves an ACCEPTED command to EXECUTING; true when this caller may run it. */
    public synchronized boolean claimExecution(String commandId) throws IOException {
        JSONObject entry = commands().optJSONObject(commandId);
        if (entry == null || !"ACCEPTED".equals(entry.optString("state"))) {
            return false;
        }
        try {
            entry.put("state", "EXECUTING");
        } catch (JSONException e) {
            throw new IOException(e);
        }
        save();
        return true;
    }

    /** The result of a running command: its state becomes the status and a receipt is kept to send. */
    public synchronized void completeExecution(String commandId, String status, JSONObject result) throws IOException {
        JSONObject entry = commands().optJSONObject(commandId);
        if (entry == null) {
            return;
        }
        String current = entry.optString("state");
        if (!"EXECUTING".equals(current) && !"ACCEPTED".equals(current)) {
            return;
        }
        setState(commandId, entry, status, result);
    }

    /** The final result of a command whose outcome was unknown. */
    public synchronized void completeCommand(String commandId, String status, JSONObject result) throws IOException {
        JSONObject entry = commands().optJSONObject(commandId);
        if (entry == null || !UNKNOWN.equals(entry.optString("state")) || UNKNOWN.equals(status)) {
            return;
        }
        setState(commandId, entry, status, result);
    }

    /** The state of the command, or null when it is not in the journal. */
    public synchronized String getCommandState(String commandId) {
        JSONObject entry = commands().optJSONObject(commandId);
        return entry == null ? null : entry.optString("state");
    }

    /** The command as received, or null. */
    public synchronized JSONObject getCommand(String commandId) {
        JSONObject entry = commands().optJSONObject(commandId);
        return entry == null ? null : entry.optJSONObject("command");
    }

    /** Commands whose outcome is unknown and whose receipts were all sent, to be read back from the server. */
    public synchronized List<String> listUnknownOutcomes() {
        List<String> ids = new ArrayList<>();
        JSONObject commands = commands();
        for (Iterator<String> it = commands.keys(); it.hasNext(); ) {
            String commandId = it.next();
            JSONObject entry = commands.optJSONObject(commandId);
            if (entry != null && UNKNOWN.equals(entry.optString("state")) && !hasReceipt(commandId)) {
                ids.add(commandId);
            }
        }
        return ids;
    }

    /**
     * The server's record of a command whose outcome was unknown: a final status there settles the
     * command here (without a new receipt, the server has it already).
     */
    public synchronized void verifyCommandReadback(String commandId, JSONObject body, long timestamp) throws IOException {
        JSONObject entry = commands().optJSONObject(commandId);
        if (entry == null || !UNKNOWN.equals(entry.optString("state")) || body == null) {
            return;
        }
        String status = body.optString("status");
        if (!isFinal(status)) {
            return;
        }
        try {
            entry.put("state", status);
            entry.put("settledAt", timestamp);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        save();
    }

    /** Forgets the command and its receipts (the server no longer knows it). */
    public synchronized void discardCommand(String commandId) throws IOException {
        commands().remove(commandId);
        JSONArray receipts = receipts();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < receipts.length(); i++) {
            JSONObject receipt = receipts.optJSONObject(i);
            if (receipt != null && !commandId.equals(receipt.optString("commandId"))) {
                kept.put(receipt);
            }
        }
        putReceipts(kept);
        save();
    }

    // ---- receipts ----

    /** A copy of the receipts still to be sent, oldest first ({commandId, receiptId, status, result}). */
    public synchronized JSONArray getReceipts() {
        JSONArray copy = new JSONArray();
        JSONArray receipts = receipts();
        for (int i = 0; i < receipts.length(); i++) {
            copy.put(receipts.opt(i));
        }
        return copy;
    }

    /** The server took the receipt; it is dropped. */
    public synchronized void ackReceipt(String receiptId, String serverStatus) throws IOException {
        JSONArray receipts = receipts();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < receipts.length(); i++) {
            JSONObject receipt = receipts.optJSONObject(i);
            if (receipt != null && !receiptId.equals(receipt.optString("receiptId"))) {
                kept.put(receipt);
            }
        }
        putReceipts(kept);
        save();
    }

    // ---- inside ----

    private void setState(String commandId, JSONObject entry, String status, JSONObject result) throws IOException {
        try {
            entry.put("state", status);
            receipts().put(new JSONObject()
                    .put("commandId", commandId)
                    .put("receiptId", UUID.randomUUID().toString())
                    .put("status", status)
                    .put("result", result == null ? new JSONObject() : result));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        save();
    }

    private static boolean isFinal(String status) {
        return "SUCCEEDED".equals(status) || "FAILED".equals(status) || EXPIRED.equals(status) || "CANCELLED".equals(status);
    }

    private static JSONObject result(String code) throws IOException {
        try {
            return new JSONObject().put("code", code);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private boolean hasReceipt(String commandId) {
        JSONArray receipts = receipts();
        for (int i = 0; i < receipts.length(); i++) {
            JSONObject receipt = receipts.optJSONObject(i);
            if (receipt != null && commandId.equals(receipt.optString("commandId"))) {
                return true;
            }
        }
        return false;
    }

    private JSONObject commands() {
        return state.optJSONObject("commands");
    }

    private JSONArray receipts() {
        return state.optJSONArray("receipts");
    }

    private void putReceipts(JSONArray receipts) throws IOException {
        try {
            state.put("receipts", receipts);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void save() throws IOException {
        store.write(state.toString());
    }
}
