/*
 * Runs the child-device side of parent-control sync. In the monitor process, one lazily created
 * instance owns a ConnectionManager. Its SyncHost callbacks read and write the multi-process MMKV
 * store and PrefsStore, and a factory builds one realtime socket transport per identity. Other
 * processes do not sync directly: they call the content provider with "parent.control.sync", which
 * handleSyncCall answers in the monitor process, then poll "parent.control.sync.status" until
 * SyncEngine holds a result for their request id. Identities are rebuilt from the current user and
 * a persisted installation id, and most writes repeat the session check before and after
 * committing.
 */
package app.core;

import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.AppCategorySaver;
import com.pl.getaway.db.setting.PunishWhiteListSaver;
import com.pl.getaway.db.setting.parent.StudentDataSaver;
import com.pl.getaway.db.situation.AppMonitorHandlerSaver;
import com.pl.getaway.db.situation.PomoHandlerSaver;
import com.pl.getaway.db.situation.PunishHandlerSaver;
import com.pl.getaway.db.situation.SleepHandlerSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.handler.ConnectivityReceiver;
import com.tencent.mmkv.MMKV;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.core.Disposable;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import g.CurrentUser;

public final class ParentSyncManager {
    public static final String businessAppCode = GetAwayApplication.getInstance().getString(R.string.parent_business_app_code);
    /**
     * Set only by the synchronized ensureInstance. It is volatile so that threads reading it
     * without the lock see the constructed manager.
     */
    public static volatile ParentSyncManager instance;
    public final Disposable connectivitySubscription;
    public final ConnectionManager connection;
    /**
     * This single thread is shared by the ConnectionManager and every RealtimeSocket that
     * createTransport builds.
     */
    public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Keeps per-request sync results between a provider "parent.control.sync" call and the later
     * status polls; reportSyncResult fills it in.
     */
    public final SyncEngine syncEngine = new SyncEngine();
    /**
     * The last control-state fingerprint seen by refreshCredentials. It starts as null, so the
     * first eligible call always rechecks running states.
     */
    public String lastConfigState;

    /**
     * Wires the host callbacks, endpoint, transport factory and scheduler into ConnectionManager,
     * then subscribes to connectivity events; ensureInstance calls start() afterwards.
     */
    public ParentSyncManager() {
        ApiEndpoint endpoint = new ApiEndpoint("https://parent.service.example");
        // Connect attempts time out after 8 seconds, while a read timeout of 0 lets OkHttp wait
        // indefinitely for server data on the socket.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(8L, TimeUnit.SECONDS)
                .readTimeout(0L, TimeUnit.MILLISECONDS)
                .build();
        connection = new ConnectionManager(new ConnectionManager.SyncHost() {
            @Override
            public boolean isNetworkAvailable() {
                return ConnectivityReceiver.isNetworkConnected();
            }

            @Override
            public Identity identity() throws IOException {
                return buildIdentity();
            }

            @Override
            public CommandJournal openStore(Identity identity) throws IOException {
                return new CommandJournal(identity, new ParentJournalStore(GetAwayApplication.getInstance(), identity));
            }

            @Override
            public void applyEntitlement(Identity identity, JSONObject payload) throws Exception {
                // A lower revision is rejected only when the same parent already owns the
                // entitlement. For example, with the owner unchanged and 12 stored, payload "11"
                // throws stale_entitlement, while "12" is accepted; a new owner may bring any
                // valid revision.
                IdentityGuard.checkSession(identity);
                String revision = payload.getString("entitlementRevision");
                CommandJournal.validateRevision(revision);
                if (identity.parentIdentity.equals(getPrefs().getString("entitlementOwner", ""))
                        && Long.parseLong(revision) < PrefsStore.getLong("deviceEntitlementRevision", 0L)) {
                    throw new IOException("stale_entitlement");
                }
                PrefsStore.put("deviceMembershipEnabled", payload.getBoolean("enabled"));
                PrefsStore.put("deviceEntitlementRevision", Long.parseLong(revision));
                PrefsStore.put("parent_member_last_millis", payload.getLong("memberUntil"));
                // The parent list becomes a one-element JSON array holding ownerParentId.
                PrefsStore.put("parent_infos_json",
                        new JSONArray().put(payload.getString("ownerParentId")).toString());
                if (!getPrefs().edit()
                        .putString("entitlementOwner", identity.parentIdentity)
                        .commit()) {
                    throw new IOException("entitlement_not_persisted");
                }
                IdentityGuard.checkSession(identity);
                // Running states are rechecked only after the owner commit succeeds and the
                // session check has run again.
                StudentDataSaver.checkRunningStates();
            }

            @Override
            public void unbindDevice(Identity identity) throws Exception {
                // Clears membership and the parent list but still records this parent as
                // entitlementOwner and keeps deviceEntitlementRevision, so a later entitlement
                // from the same parent is still checked against the old revision.
                IdentityGuard.checkSession(identity);
                PrefsStore.put("deviceMembershipEnabled", Boolean.FALSE);
                PrefsStore.put("parent_member_last_millis", 0L);
                PrefsStore.put("parent_infos_json", "[]");
                if (!getPrefs().edit()
                        .putString("entitlementOwner", identity.parentIdentity)
                        .commit()) {
                    throw new IOException("entitlement_not_persisted");
                }
                IdentityGuard.checkSession(identity);
            }

            @Override
            public JSONObject buildStatusReport(Identity identity) throws Exception {
                IdentityGuard.checkSession(identity);
                // paused is true only for the exact state "PAUSED". The revision is sent as a
                // decimal string, "0" when none is stored.
                return new JSONObject().put("running", PreferenceUtil.getBoolean("both_tag_is_run_service", false))
                        .put("paused", "PAUSED".equals(PrefsStore.getString("parent_direct_control_state", "QUIT")))
                        .put("entitlementRevision",
                                String.valueOf(PrefsStore.getLong("deviceEntitlementRevision", 0L)));
            }

            @Override
            public void clearCredentials() {
                ParentCommandHandler.reset();
            }

            @Override
            public long elapsedRealtime() {
                return SystemClock.elapsedRealtime();
            }

            @Override
            public void setDeviceMode(Identity identity, String mode) throws IOException {
                IdentityGuard.checkSession(identity);
                // The mode is stored under modeKey for this app code and parent; getDeviceName
                // reads the same key, with "legacy" when it is absent.
                if (!getPrefs().edit().putString(modeKey(identity), mode).commit()) {
                    throw new IOException("mode_not_persisted");
                }
            }

            @Override
            public String getDeviceName(Identity identity) {
                return getPrefs().getString(modeKey(identity), "legacy");
            }

            @Override
            public void applyConfiguration(Identity identity, JSONObject payload) throws Exception {
                IdentityGuard.applyRules(identity, payload);
            }

            // Rechecks running states only when control state, permission or configuration owner changed
            @Override
            public void refreshCredentials() {
                // Does nothing when the user neither has parent mode on nor owns the entitlement.
                if (!isParentModeEnabled() && !isEntitlementOwned()) {
                    return;
                }
                // The fingerprint joins the control state (or "LEGACY" when parent mode is off),
                // the permission flag and configurationOwner, for example "PAUSED/true/A/P". Only
                // a change from the last value triggers checkRunningStates.
                String state = (isParentModeEnabled()
                        ? PrefsStore.getString("parent_direct_control_state", "QUIT") : "LEGACY") + "/"
                        + StudentDataSaver.canRunParentControl() + "/"
                        + getPrefs().getString("configurationOwner", "");
                if (!state.equals(lastConfigState)) {
                    lastConfigState = state;
                    StudentDataSaver.checkRunningStates();
                }
            }

            @Override
            public void setState(ConnectionManager.SyncState state, String reason) {
                // Written to the multi-process store, so any process can read the latest
                // connection state and reason.
                getPrefs().encode("connectionState", state.name());
                getPrefs().encode("connectionReason", reason);
            }

            @Override
            public void sendCommand(Identity identity, JSONObject payload,
                                    ConnectionManager.ReceiptCallback callback) throws Exception {
                ApiClient.send(identity, payload, callback);
            }

            @Override
            public void saveMode(Identity identity, String cursor) throws Exception {
                IdentityGuard.checkSession(identity);
                CommandJournal.validateRevision(cursor);
                long value = Long.parseLong(cursor);
                // The cursor must parse as a number within 0..9007199254740991 before
                // applyLegacyCursor stores it through saveLegacyFloor, which only moves it
                // forward.
                if (value < 0L || value > 9007199254740991L) {
                    throw new IOException("invalid_legacy_cursor");
                }
                applyLegacyCursor(identity, value);
            }

            @Override
            public void onLegacyModeEntered() {
                ParentCommandHandler.getInstance().pull();
            }

            @Override
            public void logSyncError(String phase, String type, String source) {
                getPrefs().encode("lastFailurePhase", phase);
                getPrefs().encode("lastFailureType", type);
                getPrefs().encode("lastFailureSource", source);
            }
        }, endpoint, (identity, listener) -> createTransport(client, identity, listener), scheduler);
        // Each connectivity event, and each error from the observable, only asks the connection to
        // sync again; the emitted value is ignored.
        connectivitySubscription = ConnectivityReceiver.getConnectedObservable()
                .subscribe(this::onConnectivityChanged, this::onConnectivityError);
    }

    /**
     * For example, app code "A" and parent "P" give "mode.A.P".
     */
    public static String modeKey(Identity identity) {
        return "mode." + identity.appCode + "." + identity.parentIdentity;
    }

    /**
     * Uses "/" between app code and parent, unlike modeKey's ".", so "A" and "P" give
     * "legacyCursor.A/P".
     */
    public static String legacyCursorKey(Identity identity) {
        return "legacyCursor." + identity.appCode + "/" + identity.parentIdentity;
    }

    /**
     * Every call opens the same named MMKV instance in multi-process mode, so the monitor process
     * and the others share these values.
     */
    public static MMKV getPrefs() {
        return MMKV.mmkvWithID("parent-control-runtime", MMKV.MULTI_PROCESS_MODE);
    }

    /**
     * Reads the same key that modeKey builds for an identity from buildIdentity. Parent mode
     * counts as on unless that value is missing or "legacy"; with no user or the feature flag off,
     * the result is false.
     */
    public static boolean isParentModeEnabled() {
        if (!AppConfig.parentControlEnabled) {
            return false;
        }
        CurrentUser user = CurrentUser.loadCurrentUser();
        return user != null && !"legacy".equals(getPrefs().getString(
                "mode." + businessAppCode + "." + user.getObjectId(), "legacy"));
    }

    /**
     * True only when the stored entitlementOwner equals the current user's object id.
     */
    public static boolean isEntitlementOwned() {
        if (!AppConfig.parentControlEnabled) {
            return false;
        }
        CurrentUser user = CurrentUser.loadCurrentUser();
        return user != null && user.getObjectId().equals(getPrefs().getString("entitlementOwner", ""));
    }

    /**
     * Throws instead of returning a value unless the identity is still the current session and
     * parent mode is off. A missing key reads as 0.
     */
    public static long getLegacyCursor(Identity identity) throws IOException {
        if (!isSessionCurrent(identity)) {
            throw new IOException("legacy_session_or_mode_changed");
        }
        return getPrefs().getLong(legacyCursorKey(identity), 0);
    }

    /**
     * Stored as "appCode/parentIdentity", the same form that isParentControlActive and
     * refreshCredentials compare against. The session check runs on both sides of the commit.
     */
    public static void saveConfigurationOwner(Identity identity) throws IOException {
        IdentityGuard.checkSession(identity);
        if (!getPrefs().edit()
                .putString("configurationOwner", identity.appCode + "/" + identity.parentIdentity)
                .commit()) {
            throw new IOException("configuration_owner_not_persisted");
        }
        IdentityGuard.checkSession(identity);
    }

    public static void clearConfigurationOwner(Identity identity) throws IOException {
        IdentityGuard.checkSession(identity);
        if (!getPrefs().edit().remove("configurationOwner").commit()) {
            throw new IOException("configuration_owner_not_persisted");
        }
        IdentityGuard.checkSession(identity);
    }

    /**
     * Returns true outright when parent mode is off. In parent mode, all three must hold: the
     * stored mode is not "blocked", the user owns the entitlement, and configurationOwner is this
     * app code and user.
     */
    public static boolean isParentControlActive() {
        if (!isParentModeEnabled()) {
            return true;
        }
        CurrentUser user = CurrentUser.loadCurrentUser();
        if (user == null) {
            return false;
        }
        String ownerKey = "mode." + businessAppCode + "." + user.getObjectId();
        return !"blocked".equals(getPrefs().getString(ownerKey, "legacy"))
                && user.getObjectId().equals(getPrefs().getString("entitlementOwner", ""))
                && (businessAppCode + "/" + user.getObjectId())
                .equals(getPrefs().getString("configurationOwner", ""));
    }

    /**
     * An identity counts as current only if it is the same session as the rebuilt one and parent
     * mode is off. The legacy cursor paths therefore reject callers once parent mode is on.
     */
    public static boolean isSessionCurrent(Identity identity) {
        Identity current = currentSessionOrNull();
        return identity != null && identity.sameSession(current) && !isParentModeEnabled();
    }

    /**
     * These six saver types are parent-managed only while parent mode is on. isSyncedType adds
     * StudentDataSaver and depends only on the feature flag.
     */
    public static boolean isParentManagedType(Class<?> type) {
        return isParentModeEnabled() && (
                type == SleepHandlerSaver.class
                        || type == PomoHandlerSaver.class
                        || type == PunishHandlerSaver.class
                        || type == AppMonitorHandlerSaver.class
                        || type == AppCategorySaver.class
                        || type == PunishWhiteListSaver.class);
    }

    public static boolean isSyncedType(Class<?> type) {
        return AppConfig.parentControlEnabled && (type == StudentDataSaver.class
                || type == SleepHandlerSaver.class
                || type == PomoHandlerSaver.class
                || type == PunishHandlerSaver.class
                || type == AppMonitorHandlerSaver.class
                || type == AppCategorySaver.class
                || type == PunishWhiteListSaver.class);
    }

    /**
     * The floor and cursor only move forward. A value at or below the stored floor is ignored;
     * otherwise both are committed together, with the cursor raised to at least the value. For
     * example, with floor 5 and cursor 9, value 7 gives floor 7 and cursor 9, and value 4 changes
     * nothing.
     */
    public static void saveLegacyFloor(Identity identity, long value) throws IOException {
        String key = "legacyFloor." + identity.appCode + "/" + identity.parentIdentity;
        if (value <= getPrefs().getLong(key, 0)) {
            return;
        }
        if (!getPrefs().edit()
                .putLong(legacyCursorKey(identity),
                        Math.max(value, getPrefs().getLong(legacyCursorKey(identity), 0)))
                .putLong(key, value)
                .commit()) {
            throw new IOException("legacy_cursor_not_persisted");
        }
    }

    /**
     * Used outside the monitor process. It asks the provider to start a sync tagged with a random
     * request id, then polls the status every 250 ms for up to 60 s. It fails if the user, session
     * token or device generation changes while waiting.
     */
    public static void awaitSyncConfirmation(RefetchCallback callback) {
        try {
            CurrentUser user = CurrentUser.loadCurrentUser();
            if (user == null) {
                throw new IOException("login_required");
            }
            String expectedToken = user.getSessionToken();
            String generation = DeviceInfo.generation();
            String requestId = UUID.randomUUID().toString();
            Bundle args = new Bundle();
            args.putString("userId", user.getObjectId());
            args.putString("generation", generation);
            Bundle reply = ProviderCalls.call(GetAwayApplication.getInstance().getContentResolver(),
                    providerUri(), "parent.control.sync", requestId, args);
            // A null reply or accepted=false means the monitor process did not take the request.
            if (reply == null || !reply.getBoolean("accepted")) {
                throw new IOException("monitor_unavailable");
            }
            long deadline = SystemClock.elapsedRealtime() + 60000L;
            while (SystemClock.elapsedRealtime() < deadline) {
                CurrentUser currentUser = CurrentUser.loadCurrentUser();
                if (currentUser == null
                        || !currentUser.getObjectId().equals(user.getObjectId())
                        || expectedToken == null
                        || !expectedToken.equals(currentUser.getSessionToken())
                        || !generation.equals(DeviceInfo.generation())) {
                    throw new IOException("session_changed");
                }
                Bundle status = ProviderCalls.call(GetAwayApplication.getInstance().getContentResolver(),
                        providerUri(), "parent.control.sync.status", requestId, args);
                if (status != null && status.getBoolean("done")) {
                    if (status.getBoolean("success")) {
                        callback.onSuccess();
                        return;
                    }
                    // The provider's failure code goes into this exception, but the catch below
                    // reports every failure with the same message.
                    throw new IOException(status.getString("code", "sync_unconfirmed"));
                }
                Thread.sleep(250);
            }
            throw new IOException("sync_unconfirmed");
        } catch (Exception ignored) {
            callback.onError(new IOException("parent_sync_unconfirmed"));
        }
    }

    /**
     * With a null request id and null args, handleSyncCall only triggers a sync and accepts it
     * without tracking a result; any failure is dropped.
     */
    public static void requestSync() {
        try {
            ProviderCalls.call(GetAwayApplication.getInstance().getContentResolver(), providerUri(),
                    "parent.control.sync", null, null);
        } catch (IOException | RuntimeException ignored) {
        }
    }

    /**
     * In the monitor process it waits on the connection directly. Elsewhere the provider-based
     * wait runs on a background thread, because it blocks with sleeps for up to 60 s.
     */
    public static void requestParentSync(RefetchCallback callback) {
        if (GetAwayApplication.getInstance().isMonitorProcess()) {
            ensureInstance();
            instance.connection.awaitSession((ok, reason) -> dispatchResult(callback, ok, reason));
        } else {
            BackgroundRunner.execute(() -> awaitSyncConfirmation(callback));
        }
    }

    /**
     * Turns buildIdentity's IOException into null; buildIdentity itself also returns null when
     * there is no user or no session token.
     */
    public static Identity currentSessionOrNull() {
        try {
            return buildIdentity();
        } catch (IOException ignored) {
            return null;
        }
    }

    /**
     * The socket starts connecting as soon as it is built. The returned transport just delegates
     * to it, and connect() goes through connectIfIdle.
     */
    private ConnectionManager.SyncTransport createTransport(OkHttpClient client, Identity identity,
                                                            ConnectionManager.TransportListener listener) {
        RealtimeSocket socket = new RealtimeSocket(URI.create("https://parent.service.example"), scheduler,
                new RealtimeSocket.SocketListener() {
                    @Override
                    public void onReady(JSONObject payload) {
                        listener.onConnected();
                    }

                    @Override
                    public void onStatus(String message) {
                    }

                    @Override
                    public void onStateChanged(RealtimeSocket.ConnectionState state) {
                        // Of all state changes, only BACKOFF is reported, as a failure with false.
                        if (state == RealtimeSocket.ConnectionState.BACKOFF) {
                            listener.onFailure(false);
                        }
                    }

                    @Override
                    public void onEvent(String event, JSONObject payload) {
                        // An expired session is reported with true only for status 401, 403 or
                        // 426, and with false otherwise; every other event counts as a disconnect.
                        if ("session.expired".equals(event)) {
                            listener.onFailure(payload.optInt("status") == 401
                                    || payload.optInt("status") == 403
                                    || payload.optInt("status") == 426);
                        } else {
                            listener.onDisconnected();
                        }
                    }
                }, client);
        socket.connect(identity);
        return new ConnectionManager.SyncTransport() {
            @Override
            public boolean isConnected() {
                return socket.isConnected();
            }

            @Override
            public void connect() {
                socket.connectIfIdle();
            }

            @Override
            public void close() {
                socket.close();
            }
        };
    }

    private void onConnectivityChanged(Boolean ignored) throws Exception {
        connection.requestSync();
    }

    private void onConnectivityError(Throwable ignored) throws Exception {
        connection.requestSync();
    }

    /**
     * Stores the result under the request id for the identity current at this moment. If the
     * identity cannot be built, the result is dropped and the poller only ends at its 60 s
     * deadline.
     */
    public static void reportSyncResult(ParentSyncManager manager, String requestId,
                                        boolean success, String code) {
        try {
            manager.syncEngine.attachResult(requestId, buildIdentity(), success, code,
                    SystemClock.elapsedRealtime());
        } catch (IOException ignored) {
        }
    }

    public static Request.Builder addAuthHeaders(Request.Builder builder,
                                                 Identity identity) {
        return builder
                .header("Authorization", identity.authorizationHeader())
                .header("X-Parent-Client-Role", "child-android")
                .header("X-Parent-Installation-Id", identity.installationId)
                .header("Accept", "application/vnd.parent.v1+json");
    }

    /**
     * Goes through saveLegacyFloor, so a cursor at or below the stored floor leaves both values
     * unchanged.
     */
    public static void applyLegacyCursor(Identity identity, long cursor) throws IOException {
        saveLegacyFloor(identity, cursor);
    }

    /**
     * Checks the range and the session, writes under SyncTransaction.runLocked, then checks the
     * session again. A session change during the write is reported as an error even though the
     * cursor was already committed.
     */
    public static void advanceLegacyCursor(Identity identity, long value) throws IOException {
        if (!isSessionCurrent(identity) || value < 0 || value > 9007199254740991L) {
            throw new IOException("invalid_legacy_cursor");
        }
        new SyncTransaction(identity).runLocked(() -> saveLegacyCursor(value, identity));
        if (!isSessionCurrent(identity)) {
            throw new IOException("legacy_session_or_mode_changed");
        }
    }

    /**
     * Takes the larger of the new and stored values, so the cursor never moves backward;
     * getLegacyCursor throws if the session is no longer current.
     */
    public static void saveLegacyCursor(long value, Identity identity) throws IOException {
        long saved = Math.max(value, getLegacyCursor(identity));
        if (!getPrefs().edit()
                .putLong(legacyCursorKey(identity), saved)
                .commit()) {
            throw new IOException("legacy_cursor_not_persisted");
        }
    }

    /**
     * The session is checked before and after creating the transaction. If the second check fails,
     * the transaction is released before throwing, so it is not left open.
     */
    public static SyncTransaction openSession(Identity identity, String guard) throws IOException {
        if (!isSessionCurrent(identity)) {
            throw new IOException("legacy_session_or_mode_changed");
        }
        SyncTransaction transaction = new SyncTransaction(identity);
        if (!isSessionCurrent(identity)) {
            transaction.release();
            throw new IOException("legacy_session_or_mode_changed");
        }
        return transaction;
    }

    /**
     * Returns null for types that are not synced. For synced types, the owner and "Bearer " plus
     * the given authorization must match the current identity, and the caller ends the transaction
     * by closing or aborting the returned Lease.
     */
    public static Lease openConfiguration(Class<?> type, String ownerId,
                                          String authorization) throws IOException {
        if (!isSyncedType(type)) {
            return null;
        }
        Identity identity = currentSessionOrNull();
        if (identity == null || !identity.parentIdentity.equals(ownerId)
                || !identity.authorizationHeader().equals("Bearer " + authorization)) {
            throw new IOException("legacy_session_changed");
        }
        return new Lease(identity, openSession(identity, "configuration-read"));
    }

    public static void applyDirectControlState() {
        if (!isParentModeEnabled()) {
            return;
        }
        IdentityGuard.applyControlState(PrefsStore.getString("parent_direct_control_state", "QUIT"));
    }

    /**
     * Pairs an identity with its open SyncTransaction: close() closes the transaction and abort()
     * releases it.
     */
    public static final class Lease implements Closeable {
        public final Identity identity;
        public final SyncTransaction session;

        public Lease(Identity identity, SyncTransaction session) {
            this.identity = identity;
            this.session = session;
        }

        @Override
        public void close() throws IOException {
            session.close();
        }

        public void abort() throws IOException {
            session.release();
        }

        /**
         * Returns true while the session is still current. Otherwise it releases the transaction,
         * and if the same session now has parent mode on, hands the callback to requestParentSync;
         * any other change fails the callback with "legacy_session_changed".
         */
        public boolean checkOrRequest(RefetchCallback callback) throws IOException {
            if (isSessionCurrent(identity)) {
                return true;
            }
            session.release();
            if (identity.sameSession(currentSessionOrNull()) && isParentModeEnabled()) {
                requestParentSync(callback);
            } else {
                callback.onError(new IOException("legacy_session_changed"));
            }
            return false;
        }
    }

    public static void triggerSync() {
        if (!AppConfig.parentControlEnabled) {
            return;
        }
        if (GetAwayApplication.getInstance().isMonitorProcess()) {
            ensureInstance();
            // ensureInstance can return without creating an instance, so the field is checked
            // before use.
            if (instance != null) {
                instance.connection.requestSync();
            }
        } else {
            BackgroundRunner.execute(ParentSyncManager::requestSync);
        }
    }

    /**
     * Synchronized so that concurrent callers create and start only one manager; start() runs
     * once, right after construction.
     */
    public static synchronized void ensureInstance() {
        if (!AppConfig.parentControlEnabled || !GetAwayApplication.getInstance().isMonitorProcess()) {
            return;
        }
        if (instance == null) {
            instance = new ParentSyncManager();
            instance.connection.start();
        }
    }

    /**
     * Provider entry point, which acts only in the monitor process. A null request id means a
     * fire-and-forget sync. Otherwise the id must be 36 lowercase hex or dash characters, and the
     * caller's userId and generation must match this process, or an empty reply is returned.
     */
    public static Bundle handleSyncCall(String method, String requestId, Bundle args) {
        Bundle reply = new Bundle();
        if (!AppConfig.parentControlEnabled || !GetAwayApplication.getInstance().isMonitorProcess()) {
            return reply;
        }
        CurrentUser user = CurrentUser.loadCurrentUser();
        if (requestId == null) {
            triggerSync();
            reply.putBoolean("accepted", true);
            return reply;
        }
        if (!requestId.matches("[a-f0-9-]{36}") || user == null || args == null
                || !user.getObjectId().equals(args.getString("userId"))
                || !DeviceInfo.generation().equals(args.getString("generation"))) {
            return reply;
        }
        ensureInstance();
        try {
            Identity identity = buildIdentity();
            if (identity == null) {
                return reply;
            }
            // done reports whether SyncEngine.take returned a result; success and code are copied
            // from that result.
            if ("parent.control.sync.status".equals(method)) {
                SyncEngine.CacheResult result = instance.syncEngine
                        .take(requestId, identity, SystemClock.elapsedRealtime());
                reply.putBoolean("done", result != null);
                if (result != null) {
                    reply.putBoolean("success", result.success);
                    reply.putString("code", result.message);
                }
            } else if ("parent.control.sync".equals(method)
                    && instance.syncEngine.put(requestId, identity,
                    SystemClock.elapsedRealtime())) {
                // Captured in a local so the callback reports to this manager.
                ParentSyncManager manager = instance;
                reply.putBoolean("accepted", true);
                manager.connection.awaitSession((ok, reason) ->
                        reportSyncResult(manager, requestId, ok, reason));
            }
            return reply;
        } catch (IOException ignored) {
            return reply;
        }
    }

    public static Identity buildIdentity() throws IOException {
        CurrentUser user = CurrentUser.loadCurrentUser();
        if (user == null || user.getSessionToken() == null) {
            return null;
        }
        // The installation id is read or created under this lock file and kept in the shared MMKV
        // store; save returns whether the commit succeeded.
        File lock = new File(GetAwayApplication.getInstance().getFilesDir(), "parent-installation.lock");
        String installationId = InstallationId.readOrCreateId(lock, new InstallationId.IdStore() {
            @Override
            public String read() {
                return getPrefs().getString("installationId", null);
            }

            @Override
            public boolean save(String id) {
                return getPrefs().edit().putString("installationId", id).commit();
            }
        });
        return new Identity(businessAppCode, user.getObjectId(), installationId,
                user.getSessionToken(), DeviceInfo.generation());
    }

    public static Uri providerUri() {
        return Uri.parse("content://" + GetAwayApplication.getInstance()
                .getString(R.string.getaway_provider));
    }

    /**
     * Turns the ok/reason pair from the connection into the callback's success or an IOException
     * carrying the reason.
     */
    public static void dispatchResult(RefetchCallback callback, boolean ok, String reason) {
        if (ok) {
            callback.onSuccess();
        } else {
            callback.onError(new IOException(reason));
        }
    }
}
