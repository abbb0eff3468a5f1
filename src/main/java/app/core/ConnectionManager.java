/*
 * Keeps a device's local session in step with a remote device service. A periodic check or any
 * transport event requests a sync, and the requests are coalesced so that one reconcile pass runs
 * at a time on the executor. Each pass resolves the host's identity and opens that identity's
 * command journal. It then checks that the device is still enrolled and opens or reconnects a live
 * transport. Depending on the server mode, it enters legacy mode or applies configuration,
 * reconciles command receipts, runs new commands and reports status. A generation counter is
 * bumped on every session change and on close, and together with an identity comparison it lets
 * queued or late work find that its session is gone and stop.
 */
package app.core;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConnectionManager implements AutoCloseable {
    /**
     * Reported to the host through setState. Each exit from reconcile picks one, for example
     * AUTH_REQUIRED after a 401 and UNBOUND when discovery no longer lists the device.
     */
    public enum SyncState {STOPPED, LEGACY, CONNECTING, SYNCING, READY, BACKOFF, AUTH_REQUIRED, UNBOUND}

    /**
     * Remote calls made during reconcile. HTTP failures surface as ApiEndpoint.HttpException,
     * whose status decides between backoff and auth handling; other failures surface as a plain
     * IOException.
     */
    public interface DeviceApi {
        ApiEndpoint.Response discoverDevices(Identity identity) throws IOException;

        ApiEndpoint.Response fetchConfiguration(Identity identity) throws IOException;

        ApiEndpoint.Response acknowledgeConfiguration(Identity identity, String revision)
                throws IOException;

        ApiEndpoint.Response fetchCommands(Identity identity) throws IOException;

        ApiEndpoint.Response submitCommandResult(
                Identity identity,
                String commandId,
                JSONObject body
        ) throws IOException;

        ApiEndpoint.Response fetchReceipt(Identity identity, String commandId)
                throws IOException;

        ApiEndpoint.Response reportStatus(Identity identity, JSONObject body)
                throws IOException;
    }

    /**
     * Live connection made by the factory. reconcile calls connect only when isConnected is false,
     * and closeTransport drops it on a session change, network loss, unbinding or close.
     */
    public interface SyncTransport {
        boolean isConnected();

        void connect();

        void close();
    }

    /**
     * Events from the transport. The listener built in reconcile turns a connect or disconnect
     * into a new sync request, and a failure into auth handling or a delayed reconnect.
     */
    public interface TransportListener {
        void onConnected();

        void onDisconnected();

        void onFailure(boolean authRejected);
    }

    public interface TransportFactory {
        SyncTransport create(Identity identity, TransportListener listener);
    }

    public interface ReceiptCallback {
        void onReceipt(String status, JSONObject result);
    }

    public interface ResultCallback {
        void onResult(boolean applied, String reason);
    }

    /**
     * Supplies the local identity, network state, persistence and command execution; most calls
     * come from tasks on the executor.
     */
    public interface SyncHost {
        Identity identity() throws IOException;

        void refreshCredentials();

        void clearCredentials();

        boolean isNetworkAvailable();

        String getDeviceName(Identity identity) throws IOException;

        void setDeviceMode(Identity identity, String mode) throws IOException;

        CommandJournal openStore(Identity identity) throws IOException;

        void saveMode(Identity identity, String mode) throws Exception;

        void applyEntitlement(Identity identity, JSONObject device) throws Exception;

        void applyConfiguration(Identity identity, JSONObject value) throws Exception;

        void unbindDevice(Identity identity) throws Exception;

        void sendCommand(Identity identity, JSONObject command, ReceiptCallback callback)
                throws Exception;

        void setState(SyncState state, String message);

        void logSyncError(String stage, String exceptionType, String frame);

        void onLegacyModeEntered();

        long elapsedRealtime();

        JSONObject buildStatusReport(Identity identity) throws Exception;
    }

    public final SyncHost host;
    public final DeviceApi api;
    public final TransportFactory transportFactory;
    public final ScheduledExecutorService executor;
    public final long pollIntervalMs;
    public final long staleAfterMs;
    public final long commandTimeoutMs;
    /**
     * Identity that store, mode and transport currently belong to; it is null while logged out.
     */
    public volatile Identity session;
    public CommandJournal store;
    public String mode = "legacy";
    public volatile SyncTransport transport;
    public ScheduledFuture<?> scheduledCheck;
    /**
     * elapsedRealtime of the last completed pass. Long.MIN_VALUE means none, and periodicCheck
     * then treats the session as stale.
     */
    public long lastSyncTime = Long.MIN_VALUE;
    /**
     * Position in the unknown-outcome list where the next syncReceipts batch starts, so successive
     * passes cycle through more entries than one batch holds.
     */
    public int rotationIndex;
    public volatile boolean closed;
    /**
     * Bumped on every session switch, logout and close; work captures it and compares it later
     * through isCurrent.
     */
    public long generation;
    /**
     * Set on auth rejection. It keeps every later pass for the same identity in AUTH_REQUIRED
     * until a different identity arrives.
     */
    public boolean sessionRejected;
    /**
     * syncRequested records that a pass is wanted, and syncRunning that one is queued or running;
     * together they collapse bursts of requests into at most one follow-up pass.
     */
    public final AtomicBoolean syncRequested = new AtomicBoolean();
    public final AtomicBoolean syncRunning = new AtomicBoolean();
    /**
     * Callers from awaitSession waiting for the next pass's outcome; it is added to from executor
     * tasks and drained by notifyWaiters.
     */
    public final List<PendingWaiter> waiters = new ArrayList<>();

    /**
     * Keeps the identity seen at request time, so notifyWaiters can answer "session_changed" if
     * the identity has switched since.
     */
    public static final class PendingWaiter {
        public final Identity session;
        public final ResultCallback callback;

        public PendingWaiter(Identity session, ResultCallback callback) {
            this.session = session;
            this.callback = callback;
        }
    }

    /**
     * Only stores its arguments; nothing runs until start is called.
     */
    public ConnectionManager(
            SyncHost host,
            DeviceApi api,
            TransportFactory transportFactory,
            ScheduledExecutorService executor,
            long pollIntervalMs,
            long staleAfterMs,
            long commandTimeoutMs
    ) {
        this.host = host;
        this.api = api;
        this.transportFactory = transportFactory;
        this.executor = executor;
        this.pollIntervalMs = pollIntervalMs;
        this.staleAfterMs = staleAfterMs;
        this.commandTimeoutMs = commandTimeoutMs;
    }

    /**
     * Uses the SyncDefaults timings: a 20 s poll, a 60 s staleness limit and a 180 s command
     * timeout.
     */
    public ConnectionManager(
            SyncHost host,
            DeviceApi api,
            TransportFactory transportFactory,
            ScheduledExecutorService executor
    ) {
        this(
                host,
                api,
                transportFactory,
                executor,
                SyncDefaults.RECONCILE_INTERVAL_MS,
                SyncDefaults.RECONCILE_STALE_MS,
                SyncDefaults.COMMAND_TIMEOUT_MS
        );
    }

    /**
     * Answers at once when there is no identity or the manager is closed. Otherwise it queues the
     * callback and requests a sync, and the next notifyWaiters call answers it: true with
     * "config_applied" once configuration goes through, or false with a reason such as
     * "network_unavailable" or "mode_changed".
     */
    public void awaitSession(ResultCallback callback) {
        try {
            Identity identity = host.identity();
            if (identity == null || closed) {
                callback.onResult(false, "login_required");
                return;
            }
            post(() -> {
                waiters.add(new PendingWaiter(identity, callback));
                requestSync();
            });
        } catch (IOException e) {
            callback.onResult(false, "session_unavailable");
        }
    }

    /**
     * Synchronized with close, so a closed manager or one already scheduled is never scheduled
     * twice. The first check runs immediately and the next pollIntervalMs after each run ends.
     */
    public synchronized void start() {
        if (closed || scheduledCheck != null) {
            return;
        }
        scheduledCheck = executor.scheduleWithFixedDelay(
                this::periodicCheck,
                0,
                pollIntervalMs,
                TimeUnit.MILLISECONDS
        );
    }

    /**
     * Skips a sync only when everything is healthy: the same session, network available, a
     * connected transport and a last pass younger than staleAfterMs. With the defaults, a
     * lastSyncTime of 100000 and a now of 150000 give 50000 < 60000, so no sync; at 170000 the gap
     * is 70000, so a sync is requested.
     */
    public final void periodicCheck() {
        if (closed) {
            return;
        }
        try {
            host.refreshCredentials();
            Identity identity = host.identity();
            boolean recentSuccess = session != null
                    && session.sameSession(identity)
                    && host.isNetworkAvailable()
                    && transport != null
                    && transport.isConnected()
                    && lastSyncTime != Long.MIN_VALUE
                    && host.elapsedRealtime() - lastSyncTime < staleAfterMs;
            // Stored receipts force a sync even when healthy, so they get submitted.
            if (recentSuccess && (store == null || store.getReceipts().length() <= 0)) {
                return;
            }
            requestSync();
        } catch (Exception e) {
            setState(SyncState.BACKOFF, "local_state_unavailable");
        }
    }

    /**
     * The request flag is set before the running check. Only the caller that flips syncRunning
     * from false to true posts runSync; any other caller relies on the running pass seeing the
     * flag when it finishes.
     */
    public void requestSync() {
        if (closed) {
            return;
        }
        syncRequested.set(true);
        if (!syncRunning.compareAndSet(false, true)) {
            return;
        }
        post(this::runSync);
    }

    /**
     * The flag is cleared before reconcile, so a request arriving during the pass sets it again.
     * The finally block releases syncRunning and re-requests if the flag is set, so a request made
     * near the end of a pass is not lost.
     */
    private void runSync() {
        syncRequested.set(false);
        try {
            reconcile();
        } finally {
            syncRunning.set(false);
            if (syncRequested.get()) {
                requestSync();
            }
        }
    }

    public final void reconcile() {
        if (closed) {
            return;
        }
        // stage names the step in progress and is passed to logException when the pass fails.
        String stage = "identity";
        try {
            Identity identity = host.identity();
            if (identity == null) {
                // Logging out from an active session bumps the generation so in-flight work for it
                // is abandoned, and drops the transport and credentials.
                if (session != null) {
                    generation++;
                    closeTransport();
                    host.clearCredentials();
                }
                session = null;
                store = null;
                sessionRejected = false;
                notifyWaiters(false, "login_required");
                setState(SyncState.STOPPED, "login_required");
                return;
            }
            // On a new or changed identity, the host reads happen before any field is assigned.
            // Rotation, rejection and last-sync are then reset for the new session.
            if (session == null || !session.sameSession(identity)) {
                boolean hadSession = session != null;
                generation++;
                closeTransport();
                if (hadSession) {
                    host.clearCredentials();
                }
                String storedMode = host.getDeviceName(identity);
                CommandJournal storedJournal = host.openStore(identity);
                session = identity;
                mode = storedMode;
                store = storedJournal;
                rotationIndex = 0;
                sessionRejected = false;
                lastSyncTime = Long.MIN_VALUE;
            }
            // A rejected session stays blocked here until the identity changes.
            if (sessionRejected) {
                notifyWaiters(false, "session_rejected");
                setState(SyncState.AUTH_REQUIRED, "session_rejected");
                return;
            }
            // Cleared so that, if this pass fails partway, periodicCheck sees the session as
            // stale.
            lastSyncTime = Long.MIN_VALUE;
            stage = "network";
            if (!host.isNetworkAvailable()) {
                closeTransport();
                notifyWaiters(false, "network_unavailable");
                setState(SyncState.BACKOFF, "network_unavailable");
                return;
            }
            // Snapshot for this pass. Every ensureCurrent compares against it and throws
            // IOException("session_changed"), which ends the pass through the generic catch.
            Identity current = session;
            long currentGeneration = generation;

            stage = "discover_devices";
            ApiEndpoint.Response discoveryResponse;
            try {
                discoveryResponse = api.discoverDevices(current);
            } catch (ApiEndpoint.HttpException e) {
                ensureCurrent(current, currentGeneration);
                // A 404 from discovery while the mode is still "legacy" is treated as a legacy
                // device, and the pass counts as completed.
                if (e.status == HttpURLConnection.HTTP_NOT_FOUND
                        && "legacy".equals(mode)) {
                    switchToLegacy("0");
                    lastSyncTime = host.elapsedRealtime();
                    return;
                }
                throw e;
            }
            ensureCurrent(current, currentGeneration);
            JSONArray devices = discoveryResponse.body.optJSONArray("devices");
            if (devices == null) {
                throw new IOException("invalid_device_response");
            }
            JSONObject enrolledDevice = null;
            // The first device whose deviceId equals the session's parentIdentity is taken as this
            // device.
            for (int index = 0; index < devices.length(); index++) {
                JSONObject candidate = devices.optJSONObject(index);
                if (candidate != null
                        && current.parentIdentity.equals(candidate.optString("deviceId"))) {
                    enrolledDevice = candidate;
                    break;
                }
            }
            // When the device is not listed it is blocked locally, unbound and its credentials
            // cleared. lastSyncTime is set so the pass counts as completed.
            if (enrolledDevice == null) {
                closeTransport();
                host.setDeviceMode(current, "blocked");
                mode = "blocked";
                host.unbindDevice(current);
                ensureCurrent(current, currentGeneration);
                host.clearCredentials();
                notifyWaiters(false, "device_unbound");
                setState(SyncState.UNBOUND, "device_unbound");
                lastSyncTime = host.elapsedRealtime();
                return;
            }
            String serverMode = enrolledDevice.optString("mode");
            // Only these three modes pass. A missing mode reads as an empty string from optString
            // and fails the pass as "reconcile_unconfirmed".
            if (!"legacy".equals(serverMode)
                    && !"preparing".equals(serverMode)
                    && !"direct".equals(serverMode)) {
                throw new IOException("invalid_device_mode");
            }
            host.setDeviceMode(current, serverMode);
            mode = serverMode;
            stage = "apply_entitlement";
            host.applyEntitlement(current, enrolledDevice);
            ensureCurrent(current, currentGeneration);

            stage = "connect_transport";
            // One transport is created per session. Its listener captures this pass's generation,
            // so events from a transport of an older session are ignored.
            if (transport == null) {
                setState(SyncState.CONNECTING, "connecting");
                transport = transportFactory.create(
                        current,
                        new TransportListener() {
                            @Override
                            public void onConnected() {
                                if (ConnectionManager.this.generation == currentGeneration
                                        && !closed) {
                                    requestSync();
                                }
                            }

                            @Override
                            public void onDisconnected() {
                                if (ConnectionManager.this.generation == currentGeneration
                                        && !closed) {
                                    requestSync();
                                }
                            }

                            @Override
                            public void onFailure(boolean authRejected) {
                                postTask(ConnectionManager.this, () -> {
                                    if (!isSessionCurrent(
                                            ConnectionManager.this,
                                            current,
                                            currentGeneration
                                    )) {
                                        requestSync();
                                        return;
                                    }
                                    if (authRejected) {
                                        sessionRejected = true;
                                        shutdownTransport(ConnectionManager.this);
                                        host.clearCredentials();
                                        reportState(
                                                ConnectionManager.this,
                                                SyncState.AUTH_REQUIRED,
                                                "session_rejected"
                                        );
                                        return;
                                    }
                                    reportState(
                                            ConnectionManager.this,
                                            SyncState.BACKOFF,
                                            "connection_unavailable"
                                    );
                                    // Reconnect shortly if the session is still the same.
                                    getExecutor(ConnectionManager.this).schedule(() -> {
                                        if (isSessionCurrent(ConnectionManager.this, current, currentGeneration)
                                                && getTransport(ConnectionManager.this) != null
                                                && !getTransport(ConnectionManager.this).isConnected()) {
                                            getTransport(ConnectionManager.this).connect();
                                        }
                                    }, 1000L, TimeUnit.MILLISECONDS);
                                });
                            }
                        }
                );
            } else if (!transport.isConnected()) {
                transport.connect();
            }
            // Legacy mode still reconciles receipts and reports status but skips configuration and
            // commands; the state stays LEGACY instead of READY.
            if ("legacy".equals(mode)) {
                stage = "legacy_sync";
                switchToLegacy("0");
                ensureCurrent(current, currentGeneration);
                syncReceipts(current, currentGeneration);
                submitPendingReceipts(current, currentGeneration);
                JSONObject payload = host.buildStatusReport(current);
                ensureCurrent(current, currentGeneration);
                api.reportStatus(current, payload);
                ensureCurrent(current, currentGeneration);
                lastSyncTime = host.elapsedRealtime();
                return;
            }
            ensureCurrent(current, currentGeneration);
            setState(SyncState.SYNCING, "reconciling");
            stage = "fetch_configuration";
            ApiEndpoint.Response configResponse = api.fetchConfiguration(current);
            ensureCurrent(current, currentGeneration);
            String revision = configResponse.body.optString("configRevision");
            String contentHash = configResponse.body.optString("contentHash");
            JSONObject value = configResponse.body.optJSONObject("configuration");
            // The response must carry a configuration object and this device's deviceId. revision
            // and contentHash may be empty strings, since optString returns one when a key is
            // absent.
            if (value == null
                    || !current.parentIdentity.equals(configResponse.body.optString("deviceId"))) {
                throw new IOException("invalid_config_response");
            }
            stage = "stage_configuration";
            // The revision is recorded first, and whatever the journal reports as applying is then
            // applied. finishConfigApply runs only after applyConfiguration returns, so if the
            // host apply throws, this pass does not mark the revision finished.
            store.recordConfiguration(revision, contentHash, value);
            JSONObject pending = store.getApplyingConfiguration();
            if (pending != null) {
                ensureCurrent(current, currentGeneration);
                stage = "apply_configuration";
                host.applyConfiguration(current, pending.getJSONObject("value"));
                ensureCurrent(current, currentGeneration);
                store.finishConfigApply(pending.getString("revision"));
            }
            stage = "ack_configuration";
            // The acknowledgement is skipped while the applied revision is "0".
            if (!"0".equals(store.getAppliedRevision())) {
                api.acknowledgeConfiguration(current, store.getAppliedRevision());
                ensureCurrent(current, currentGeneration);
            }
            // Waiters learn of success once configuration is through, before receipts and commands
            // are handled.
            notifyWaiters(true, "config_applied");
            stage = "reconcile_receipts";
            syncReceipts(current, currentGeneration);
            submitPendingReceipts(current, currentGeneration);
            if ("direct".equals(mode)) {
                stage = "fetch_commands";
                // receivedAt is read before the request and stored with each accepted command
                // alongside the server timestamp.
                long receivedAt = host.elapsedRealtime();
                ApiEndpoint.Response commandResponse = api.fetchCommands(current);
                ensureCurrent(current, currentGeneration);
                JSONArray commands = commandResponse.body.optJSONArray("commands");
                if (commands == null) {
                    throw new IOException("invalid_command_response");
                }
                stage = "execute_commands";
                // Every command in the response is accepted into the journal and the receipts are
                // flushed before any command is run; commands then run in response order.
                for (int index = 0; index < commands.length(); index++) {
                    JSONObject command = commands.getJSONObject(index);
                    store.acceptCommand(command, commandResponse.timestamp, receivedAt);
                }
                submitPendingReceipts(current, currentGeneration);
                for (int index = 0; index < commands.length(); index++) {
                    ensureCurrent(current, currentGeneration);
                    String commandId = commands.getJSONObject(index).getString("commandId");
                    // When beginExecution returns true, receipts are flushed before dispatch.
                    // claimExecution decides whether this pass dispatches the command.
                    if (store.beginExecution(commandId, host.elapsedRealtime())) {
                        submitPendingReceipts(current, currentGeneration);
                    }
                    ensureCurrent(current, currentGeneration);
                    if (store.claimExecution(commandId)) {
                        dispatchCommand(current, currentGeneration, store, commandId);
                    }
                }
            }
            stage = "report_status";
            JSONObject statusPayload = host.buildStatusReport(current);
            ensureCurrent(current, currentGeneration);
            api.reportStatus(current, statusPayload);
            ensureCurrent(current, currentGeneration);
            lastSyncTime = host.elapsedRealtime();
            // READY needs a connected transport. A successful pass without one still reports
            // BACKOFF with "http_fallback".
            setState(
                    transport != null && transport.isConnected()
                            ? SyncState.READY
                            : SyncState.BACKOFF,
                    transport != null && transport.isConnected()
                            ? "ready"
                            : "http_fallback"
            );
        } catch (ApiEndpoint.HttpException e) {
            logException(stage, e);
            // Checks the manager's present session against the host identity. If the session moved
            // during the request, the error is reported as "session_changed" instead of the
            // server's code.
            if (!isCurrentSafely(session, generation)) {
                notifyWaiters(false, "session_changed");
                setState(SyncState.BACKOFF, "session_changed");
                return;
            }
            notifyWaiters(false, e.code);
            // 401, 426, and 403 with any code other than "child_profile_required" reject the
            // session. A 403 with that code, or any other status, only backs off.
            if (e.status == HttpURLConnection.HTTP_UNAUTHORIZED
                    || (e.status == HttpURLConnection.HTTP_FORBIDDEN
                    && !"child_profile_required".equals(e.code))
                    || e.status == 426) {
                sessionRejected = true;
                closeTransport();
                host.clearCredentials();
                setState(SyncState.AUTH_REQUIRED, e.code);
            } else {
                setState(SyncState.BACKOFF, e.code);
            }
        } catch (Exception e) {
            logException(stage, e);
            notifyWaiters(false, "reconcile_unconfirmed");
            setState(SyncState.BACKOFF, "reconcile_unconfirmed");
        }
    }

    /**
     * The revision is validated before saveMode stores it for the current session; both callers
     * pass "0". Waiters get false with "mode_changed".
     */
    public final void switchToLegacy(String revision) throws Exception {
        CommandJournal.validateRevision(revision);
        host.saveMode(session, revision);
        notifyWaiters(false, "mode_changed");
        setState(SyncState.LEGACY, "legacy_device");
        host.onLegacyModeEntered();
    }

    /**
     * Looks up results for commands whose outcome is unknown, at most RECEIPT_BATCH_SIZE per pass.
     * With 6 unknown and rotationIndex 4, the cursor is 4 and the limit 4, so it fetches indices
     * 4, 5, 0 and 1 and leaves rotationIndex at 2 for the next pass.
     */
    public final void syncReceipts(Identity credentials, long currentGeneration)
            throws IOException {
        List<String> unknown = store.listUnknownOutcomes();
        if (unknown.isEmpty()) {
            rotationIndex = 0;
            return;
        }
        int cursor = rotationIndex % unknown.size();
        int limit = Math.min(SyncDefaults.RECEIPT_BATCH_SIZE, unknown.size());
        long startedAt = host.elapsedRealtime();
        for (int offset = 0; offset < limit; offset++) {
            // The time budget is checked only from the second request on, so every call with a
            // non-empty list tries at least one.
            if (offset > 0
                    && host.elapsedRealtime() - startedAt >= SyncDefaults.RECEIPT_TIME_BUDGET_MS) {
                break;
            }
            String commandId = unknown.get((cursor + offset) % unknown.size());
            rotationIndex = (cursor + offset + 1) % unknown.size();
            ensureCurrent(credentials, currentGeneration);
            ApiEndpoint.Response response;
            try {
                response = api.fetchReceipt(credentials, commandId);
            } catch (ApiEndpoint.HttpException e) {
                ensureCurrent(credentials, currentGeneration);
                // Auth statuses propagate to reconcile's auth handling. A 404 discards the command
                // and moves on, while any other HTTP or I/O error ends the batch quietly.
                if (e.status == HttpURLConnection.HTTP_UNAUTHORIZED
                        || e.status == HttpURLConnection.HTTP_FORBIDDEN
                        || e.status == 426) {
                    throw e;
                }
                if (e.status == HttpURLConnection.HTTP_NOT_FOUND) {
                    store.discardCommand(commandId);
                    continue;
                }
                return;
            } catch (IOException e) {
                ensureCurrent(credentials, currentGeneration);
                return;
            }
            ensureCurrent(credentials, currentGeneration);
            // The journal checks the fetched receipt against its stored command.
            store.verifyCommandReadback(commandId, response.body, response.timestamp);
        }
    }

    /**
     * Sends each stored receipt and acknowledges it in the journal under its receiptId, using the
     * server's status. A 404 discards the command, and any other HTTP error aborts the whole pass.
     */
    public final void submitPendingReceipts(Identity credentials, long currentGeneration)
            throws IOException, JSONException {
        JSONArray receipts = store.getReceipts();
        for (int index = 0; index < receipts.length(); index++) {
            ensureCurrent(credentials, currentGeneration);
            JSONObject persisted = receipts.getJSONObject(index);
            // Re-parsing the string gives a separate object, so removing commandId from the
            // request body leaves the journal's entry untouched.
            JSONObject body = new JSONObject(persisted.toString());
            String commandId = body.getString("commandId");
            body.remove("commandId");
            try {
                ApiEndpoint.Response response = api.submitCommandResult(
                        credentials,
                        commandId,
                        body
                );
                ensureCurrent(credentials, currentGeneration);
                store.ackReceipt(body.getString("receiptId"), response.body.optString("status"));
            } catch (ApiEndpoint.HttpException e) {
                ensureCurrent(credentials, currentGeneration);
                if (e.status == HttpURLConnection.HTTP_NOT_FOUND) {
                    store.discardCommand(commandId);
                    continue;
                }
                throw e;
            }
        }
    }

    /**
     * Hands the stored command to the host. callbackFinished is set by the first definitive result
     * and ambiguousSent by the first OUTCOME_UNKNOWN. After commandTimeoutMs (180 s by default),
     * the timeout records OUTCOME_UNKNOWN "execution_timed_out", but only if the session is
     * current, no definitive result came and the state is still EXECUTING.
     */
    public final void dispatchCommand(
            Identity credentials,
            long currentGeneration,
            CommandJournal journal,
            String commandId
    ) throws Exception {
        AtomicBoolean callbackFinished = new AtomicBoolean();
        AtomicBoolean ambiguousSent = new AtomicBoolean();
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isCurrent(credentials, currentGeneration)
                            || callbackFinished.get()
                            || !"EXECUTING"
                            .equals(journal.getCommandState(commandId))) {
                        return;
                    }
                    journal.completeExecution(
                            commandId,
                            "OUTCOME_UNKNOWN",
                            new JSONObject().put("code", "execution_timed_out")
                    );
                    requestSync();
                } catch (Exception error) {
                    setState(SyncState.BACKOFF, "receipt_not_persisted");
                    if (!closed) {
                        executor.schedule(
                                this,
                                SyncDefaults.ACK_RETRY_MS,
                                TimeUnit.MILLISECONDS
                        );
                    }
                }
            }
        };
        ScheduledFuture<?> future = executor.schedule(
                timeout,
                commandTimeoutMs,
                TimeUnit.MILLISECONDS
        );
        ReceiptCallback callback =
                (status, result) -> postCompletion(
                        credentials,
                        currentGeneration,
                        callbackFinished,
                        ambiguousSent,
                        future,
                        journal,
                        commandId,
                        status,
                        result
                );
        try {
            ensureCurrent(credentials, currentGeneration);
            host.sendCommand(
                    credentials,
                    journal.getCommand(commandId),
                    callback
            );
        } catch (Exception error) {
            callback.onReceipt(
                    "OUTCOME_UNKNOWN",
                    new JSONObject().put("code", "execution_unconfirmed")
            );
        }
    }

    /**
     * Runs on the executor. An OUTCOME_UNKNOWN is accepted once. The first definitive status is
     * accepted and stops any later report, including ambiguous ones. Each accepted report cancels
     * the timeout before it is written.
     */
    private void postCompletion(
            Identity credentials,
            long currentGeneration,
            AtomicBoolean finished,
            AtomicBoolean ambiguousSent,
            ScheduledFuture<?> timeout,
            CommandJournal journal,
            String commandId,
            String status,
            JSONObject result
    ) {
        postTask(this, () -> {
            try {
                if (!isCurrent(credentials, currentGeneration) || finished.get()) {
                    return;
                }
                if ("OUTCOME_UNKNOWN".equals(status)) {
                    if (!ambiguousSent.compareAndSet(false, true)) {
                        return;
                    }
                } else if (!finished.compareAndSet(false, true)) {
                    return;
                }
                timeout.cancel(false);
                submitReceipt(credentials, currentGeneration, journal, commandId, status, result);
            } catch (Exception error) {
                setState(SyncState.BACKOFF, "receipt_not_persisted");
            }
        });
    }

    /**
     * Ignores commands already in a terminal state. A definitive result after an ambiguous one
     * goes through completeCommand, and any other result through completeExecution. A sync is
     * requested afterwards so the new receipt is submitted.
     */
    public final void submitReceipt(
            Identity credentials,
            long currentGeneration,
            CommandJournal journal,
            String commandId,
            String status,
            JSONObject result
    ) {
        try {
            if (!isCurrent(credentials, currentGeneration)) {
                return;
            }
            String state = journal.getCommandState(commandId);
            if ("SUCCEEDED".equals(state)
                    || "FAILED".equals(state)
                    || "EXPIRED".equals(state)
                    || "CANCELLED".equals(state)) {
                return;
            }
            if ("OUTCOME_UNKNOWN".equals(state)
                    && "OUTCOME_UNKNOWN".equals(status)) {
                // The unique ambiguous receipt has already been persisted.
            } else if ("OUTCOME_UNKNOWN".equals(state)) {
                journal.completeCommand(commandId, status, result);
            } else {
                journal.completeExecution(commandId, status, result);
            }
            requestSync();
        } catch (Exception error) {
            setState(SyncState.BACKOFF, "receipt_not_persisted");
            // After a write failure the same arguments are retried after ACK_RETRY_MS. The retry
            // re-checks isCurrent, so it stops once the session changes or the manager closes.
            if (!closed) {
                executor.schedule(
                        () -> retryReceipt(
                                credentials,
                                currentGeneration,
                                journal,
                                commandId,
                                status,
                                result
                        ),
                        SyncDefaults.ACK_RETRY_MS,
                        TimeUnit.MILLISECONDS
                );
            }
        }
    }

    private void retryReceipt(
            Identity credentials,
            long currentGeneration,
            CommandJournal journal,
            String commandId,
            String status,
            JSONObject result
    ) {
        submitReceipt(credentials, currentGeneration, journal, commandId, status, result);
    }

    /**
     * The list is copied and cleared before any callback runs, so each queued waiter is answered
     * once per call. A waiter whose identity no longer matches the host's gets false with
     * "session_changed".
     */
    public final void notifyWaiters(boolean applied, String reason) {
        List<PendingWaiter> pending = new ArrayList<>(waiters);
        waiters.clear();
        for (PendingWaiter waiter : pending) {
            try {
                boolean sameSession = waiter.session.sameSession(host.identity());
                waiter.callback.onResult(
                        applied && sameSession,
                        sameSession ? reason : "session_changed"
                );
            } catch (Exception ignored) {
                // Identity or callback failures are ignored.
            }
        }
    }

    /**
     * Suppressed after close so a closed manager reports nothing further.
     */
    public final void setState(SyncState state, String message) {
        if (!closed) {
            host.setState(state, message);
        }
    }

    /**
     * A no-op when closed; work the executor rejects is dropped without a callback.
     */
    public final void post(Runnable runnable) {
        if (closed) {
            return;
        }
        try {
            executor.execute(runnable);
        } catch (RejectedExecutionException ignored) {
            // Rejected work is dropped.
        }
    }

    /**
     * These static forwarders are used from the transport listener built in reconcile.
     */
    public static void postTask(ConnectionManager manager, Runnable runnable) {
        manager.post(runnable);
    }

    public static boolean isSessionCurrent(
            ConnectionManager manager,
            Identity credentials,
            long currentGeneration
    ) {
        return manager.isCurrentSafely(credentials, currentGeneration);
    }

    public static void shutdownTransport(ConnectionManager manager) {
        manager.closeTransport();
    }

    public static void reportState(
            ConnectionManager manager,
            SyncState state,
            String message
    ) {
        manager.setState(state, message);
    }

    public static ScheduledExecutorService getExecutor(ConnectionManager manager) {
        return manager.executor;
    }

    public static SyncTransport getTransport(ConnectionManager manager) {
        return manager.transport;
    }

    /**
     * Null credentials or a failure to read the host identity count as not current.
     */
    public final boolean isCurrentSafely(Identity credentials, long currentGeneration) {
        try {
            return credentials != null && isCurrent(credentials, currentGeneration);
        } catch (IOException ignored) {
            return false;
        }
    }

    public final void ensureCurrent(Identity credentials, long currentGeneration)
            throws IOException {
        if (!isCurrent(credentials, currentGeneration)) {
            throw new IOException("session_changed");
        }
    }

    /**
     * closed is checked first, so a closed manager answers false without reading the identity.
     */
    public final boolean isCurrent(Identity credentials, long currentGeneration)
            throws IOException {
        return !closed
                && generation == currentGeneration
                && credentials.sameSession(host.identity());
    }

    /**
     * Reports the first stack frame whose class name starts with a fixed package prefix, formatted
     * as class.method:line, or an empty string when none matches.
     */
    public final void logException(String stage, Exception error) {
        String frame = "";
        for (StackTraceElement element : error.getStackTrace()) {
            if (element.getClassName().startsWith("com.pl.getaway.")) {
                frame = element.getClassName()
                        + "."
                        + element.getMethodName()
                        + ":"
                        + element.getLineNumber();
                break;
            }
        }
        try {
            host.logSyncError(stage, error.getClass().getSimpleName(), frame);
        } catch (RuntimeException ignored) {
            // Logging failures are ignored.
        }
    }

    /**
     * The field is cleared before close, so listener checks through getTransport already see null
     * while the old transport shuts down.
     */
    public final void closeTransport() {
        SyncTransport current = transport;
        transport = null;
        if (current != null) {
            current.close();
        }
    }

    /**
     * Bumping the generation makes every pending timeout, retry and listener check fail isCurrent.
     * The periodic check is cancelled without interrupting a running one, and the executor itself
     * is left running.
     */
    @Override
    public synchronized void close() {
        closed = true;
        generation++;
        if (scheduledCheck != null) {
            scheduledCheck.cancel(false);
        }
        closeTransport();
    }
}
