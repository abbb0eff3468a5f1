/*
 * Maintains one realtime socket, authenticates it through a server handshake and forwards server
 * events to a listener. connect() replaces any previous socket and registers handlers whose work
 * is posted to the executor and runs under the client's monitor only while its generation and
 * socket still match. After each connect event the client waits for session.ready, checks the
 * challenge against the session identity, subscribes with an acknowledged emit and reports READY
 * once the reply confirms the device. Acknowledgements still pending on disconnect, error, timeout
 * or close() are failed with connection_unavailable.
 */
package app.core;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public final class SocketClient implements AutoCloseable {
  /**
   * Limit from the socket's connect event to a confirmed subscription; if it passes while
   * authentication is still pending, onReadyTimeout drops the connection.
   */
  static final long HARD_READY_TIMEOUT_MS = 8_000L;

  public final URI uri;
  public final ScheduledExecutorService executor;
  public final SocketListener listener;
  public final OkHttpClient httpClient;
  /**
   * Failure actions for unanswered acknowledgements, keyed by ack id, accessed under the client's
   * monitor and drained by failPendingAcks.
   */
  public final Map<Long, Runnable> pendingAcks = new HashMap<>();

  public RealtimeSocket socket;
  /**
   * Bumped on each connect event, connect error and disconnect, so a ready timeout or subscription
   * reply captured under an older attempt is ignored.
   */
  public long attemptId;
  public long ackCounter;
  /**
   * Bumped by close(), which connect also calls, so handlers and queued tasks bound to an earlier
   * socket become no-ops.
   */
  public long generation;
  public boolean ready;
  public boolean authPending;
  public ScheduledFuture<?> timeoutTask;

  // Ignores work from a socket or generation that has since been replaced.
  private void runIfCurrent(long generation, RealtimeSocket candidateSocket, Runnable operation) {
    synchronized (SocketClient.this) {
      if (generation == SocketClient.this.generation && socket == candidateSocket) {
        operation.run();
      }
    }
  }

  public final void postIfCurrent(
      long generation,
      RealtimeSocket candidateSocket,
      Runnable operation) {
    // Work arriving after the executor is shut down, or rejected by it, is dropped without error.
    if (executor.isShutdown()) return;
    try {
      java.util.concurrent.ScheduledExecutorService executorValue = executor;
      java.lang.Runnable task = () -> {
        runIfCurrent(generation, candidateSocket, operation);
      };
      executorValue.execute(task);
    } catch (java.util.concurrent.RejectedExecutionException ignored) {
    }
  }

  public SocketClient(
      URI uri,
      ScheduledExecutorService executor,
      SocketListener listener,
      OkHttpClient httpClient
  ) {
    new ApiEndpoint(uri.toString(), httpClient);
    this.uri = uri;
    this.executor = executor;
    this.listener = listener;
    this.httpClient = httpClient;
  }

  /**
   * Closing first bumps the generation, so connectGeneration belongs to this socket alone and
   * every handler below carries it.
   */
  public synchronized void connect(Identity session) {
    close();
    long connectGeneration = generation;
    Map<String, String> parameters = session.toParams();
    SocketConnector.ConnectOptions options =
        SocketConnector.ConnectOptions.builder()
            .setPath("/parent/socket.io/")
            .setTransports(new String[] {"websocket"})
            .setUpgrade(true)
            .setRememberUpgrade(false)
            .setReconnection(true)
            .setReconnectionDelay(1_000L)
            .setReconnectionDelayMax(5_000L)
            .setRandomizationFactor(0.5D)
            .setTimeout(8_000L)
            .setAuth(parameters)
            .build();
    options.webSocketFactory = httpClient;
    options.callFactory = httpClient;
    RealtimeSocket candidateSocket = SocketConnector.createSocket(uri, options);
    socket = candidateSocket;
    candidateSocket.on(
        "connect",
        (Object... arguments) -> onConnect(connectGeneration, candidateSocket, arguments));
    candidateSocket.on(
        "connect_error",
        (Object... arguments) ->
            onConnectError(connectGeneration, candidateSocket, arguments));
    candidateSocket.on(
        "disconnect",
        (Object... arguments) ->
            onDisconnect(connectGeneration, candidateSocket, arguments));
    candidateSocket.on(
        "session.ready",
        (Object... arguments) ->
            onSessionReady(connectGeneration, candidateSocket, session, arguments));
    candidateSocket.on(
        "session.probe",
        (Object... arguments) ->
            onSessionProbe(connectGeneration, candidateSocket, arguments));
    String[] events = {
        "config.changed",
        "command.available",
        "entitlement.changed",
        "legacy.settings.changed",
        "session.expired",
        "session.unavailable"
    };
    for (String event : events) {
      candidateSocket.on(
          event,
          (Object... arguments) ->
              onEvent(connectGeneration, candidateSocket, event, arguments));
    }

    listener.onStateChanged(ConnectionState.CONNECTING);
    candidateSocket.open();
  }

  public synchronized boolean isConnected() {
    // Requires both the confirmed-subscription flag and a live transport, since ready is cleared
    // by reconnect events while the socket object persists.
    return ready && socket != null && socket.isConnected();
  }

  public synchronized void connectIfIdle() {
    // Reopens the current socket with its already registered handlers; after close() socket is
    // null, so nothing happens.
    if (socket != null && !socket.isConnected()) socket.open();
  }

  public final synchronized void emitWithAck(
      String event,
      JSONObject payload,
      long timeoutMs,
      AckCallback callback
  ) {
    // Rejects timeouts outside 1 to 10000 ms, or a request made while 100 are already pending, by
    // reporting invalid_ack_request synchronously; for example timeoutMs 0 fails at once.
    if (timeoutMs < 1L || timeoutMs > 10_000L || pendingAcks.size() >= 100) {
      callback.onResult(null, "invalid_ack_request");
      return;
    }
    final RealtimeSocket currentSocket = socket;
    final long requestGeneration = generation;
    final long id = ++ackCounter;
    // Shared by the response, timeout and connection-failure paths; whichever wins the
    // compareAndSet delivers the callback, so it fires at most once.
    final AtomicBoolean completed = new AtomicBoolean();
    TimedAck acknowledgement =
        new TimedAck(timeoutMs) {
          @Override
          public void onResponse(Object... arguments) {
            // Posted tasks are dropped once the generation or socket changes, but by then close()
            // or a connect event has already failed this request through pendingAcks.
            dispatchGuarded(
                SocketClient.this,
                requestGeneration,
                currentSocket,
                () -> {
                  // A late reply after a timeout or connection failure is discarded; a reply whose
                  // first argument isn't a JSON object yields invalid_ack_response.
                  if (!completed.compareAndSet(false, true)) return;
                  pendingAcks.remove(id);
                  JSONObject response = firstJsonObject(arguments);
                  callback.onResult(
                      response,
                      response == null ? "invalid_ack_response" : null);
                });
          }

          @Override
          public void onTimeout() {
            cancelTimer();
            dispatchGuarded(
                SocketClient.this,
                requestGeneration,
                currentSocket,
                () -> {
                  pendingAcks.remove(id);
                  if (completed.compareAndSet(false, true)) {
                    callback.onResult(null, "ack_timeout");
                  }
                });
          }
        };
    // Lets failPendingAcks cancel this request's timer and report connection_unavailable if
    // nothing has answered yet.
    pendingAcks.put(id, () -> failOnce(acknowledgement, completed, callback));
    currentSocket.emit(event, payload, acknowledgement);
  }

  /**
   * Returns the first argument when it is a JSONObject, otherwise null, including for an empty
   * array; e.g. ["x", obj] gives null.
   */
  public static JSONObject firstJsonObject(Object[] arguments) {
    if (arguments.length > 0 && arguments[0] instanceof JSONObject) {
      return (JSONObject) arguments[0];
    }
    return null;
  }

  // Cancels the ack timer on the socket event thread and reports the failure only once.
  public static void failOnce(TimedAck acknowledgement, AtomicBoolean completed, AckCallback callback) {
    SocketEventThread.exec(acknowledgement::cancelTimer);
    if (completed.compareAndSet(false, true)) callback.onResult(null, "connection_unavailable");
  }

  public static void dispatchGuarded(
      SocketClient target,
      long generation,
      RealtimeSocket currentSocket,
      Runnable handler
  ) {
    target.postIfCurrent(generation, currentSocket, handler);
  }

  private void onConnect(
      long connectGeneration,
      RealtimeSocket candidateSocket,
      Object... arguments
  ) {
    postIfCurrent(
        connectGeneration,
        candidateSocket,
        () -> {
          // A fresh attempt id invalidates any earlier ready timeout and subscription reply, and
          // acks from the previous connection are failed before authenticating anew.
          long attempt = ++attemptId;
          ready = false;
          authPending = true;
          cancelTimeout();
          failPendingAcks();
          listener.onStateChanged(ConnectionState.AUTHENTICATING);
          // Fires onReadyTimeout after 8 seconds unless a confirmed subscription clears
          // authPending or a later event bumps the attempt first.
          timeoutTask =
              executor.schedule(
                  () -> onReadyTimeout(connectGeneration, candidateSocket, attempt),
                  HARD_READY_TIMEOUT_MS,
                  TimeUnit.MILLISECONDS);
        });
  }

  private void onConnectError(
      long connectGeneration,
      RealtimeSocket candidateSocket,
      Object... arguments
  ) {
    postIfCurrent(
        connectGeneration,
        candidateSocket,
        () -> {
          // Same teardown as a disconnect plus a status code; with authPending false a late
          // session.ready is ignored until the next connect event.
          attemptId += 1;
          ready = false;
          authPending = false;
          cancelTimeout();
          failPendingAcks();
          listener.onStateChanged(ConnectionState.BACKOFF);
          listener.onStatus("connection_unavailable");
        });
  }

  private void onDisconnect(
      long connectGeneration,
      RealtimeSocket candidateSocket,
      Object... arguments
  ) {
    postIfCurrent(
        connectGeneration,
        candidateSocket,
        () -> {
          attemptId += 1;
          ready = false;
          authPending = false;
          cancelTimeout();
          failPendingAcks();
          listener.onStateChanged(ConnectionState.BACKOFF);
        });
  }

  private void onSessionReady(
      long connectGeneration,
      RealtimeSocket candidateSocket,
      Identity session,
      Object... arguments
  ) {
    postIfCurrent(
        connectGeneration,
        candidateSocket,
        () -> {
          // Ignored unless a connect event armed authentication and the transport is still up.
          if (!authPending || !candidateSocket.isConnected()) return;
          long attempt = attemptId;
          JSONObject challenge = firstJsonObject(arguments);
          // The challenge must carry protocol version 1 and match the session's user id, app code,
          // installation id and the child-android role; any mismatch closes the client, bumping
          // the generation so remaining events for this socket are ignored.
          if (challenge == null
              || challenge.optInt("protocolVersion") != 1
              || !session.parentIdentity.equals(challenge.optString("userId"))
              || !session.appCode.equals(challenge.optString("appCode"))
              || !session.installationId.equals(challenge.optString("installationId"))
              || !"child-android".equals(challenge.optString("role"))) {
            listener.onStatus("identity_mismatch");
            close();
            return;
          }
          ready = false;
          JSONObject subscription = new JSONObject();
          try {
            subscription.put("deviceId", session.parentIdentity);
          } catch (JSONException exception) {
            listener.onStatus("identity_mismatch");
            close();
            return;
          }
          // The attempt captured above lets onSubscribeAck discard a reply that arrives after a
          // reconnect or timeout.
          emitWithAck(
              "device.subscribe",
              subscription,
              5_000L,
              (response, error) ->
                  onSubscribeAck(
                      candidateSocket,
                      attempt,
                      session,
                      challenge,
                      response,
                      error));
        });
  }

  private void onSubscribeAck(
      RealtimeSocket candidateSocket,
      long attempt,
      Identity session,
      JSONObject challenge,
      JSONObject response,
      String error
  ) {
    // Stale replies are dropped: a replaced socket, a newer attempt, authentication already
    // settled, or a lost transport.
    if (socket != candidateSocket
        || attemptId != attempt
        || !authPending
        || !candidateSocket.isConnected()) return;
    JSONObject responseData = response == null ? null : response.optJSONObject("data");
    // error is checked first because every path that passes a null response also passes an error,
    // so response is non-null afterward; the server must answer ok with data.deviceId equal to the
    // session identity.
    if (error != null
        || !response.optBoolean("ok")
        || responseData == null
        || !session.parentIdentity.equals(responseData.optString("deviceId"))) {
      authPending = false;
      cancelTimeout();
      listener.onStateChanged(ConnectionState.BACKOFF);
      listener.onStatus("subscription_unconfirmed");
      candidateSocket.disconnect();
      return;
    }
    authPending = false;
    cancelTimeout();
    ready = true;
    listener.onStateChanged(ConnectionState.READY);
    listener.onReady(challenge);
  }

  // Answers the server's probe by echoing its probe id and generation.
  private void onSessionProbe(
      long connectGeneration,
      RealtimeSocket candidateSocket,
      Object... arguments
  ) {
    // Runs directly on the socket's callback thread rather than via the executor, still under the
    // monitor, and answers only once the client is READY.
    synchronized (SocketClient.this) {
      if (generation != connectGeneration || socket != candidateSocket || !ready) return;
      JSONObject probe = firstJsonObject(arguments);
      // Needs a JSON probe plus a trailing acknowledgement callback; a probe lacking probeId or
      // generation throws JSONException and gets no reply.
      if (probe == null
          || arguments.length < 2
          || !(arguments[arguments.length - 1] instanceof VarArgsCallback)) return;
      VarArgsCallback acknowledgement = (VarArgsCallback) arguments[arguments.length - 1];
      try {
        acknowledgement.call(
            new JSONObject()
                .put("probeId", probe.getString("probeId"))
                .put("generation", probe.getString("generation")));
      } catch (JSONException exception) {
        return;
      }
    }
  }

  private void onEvent(
      long connectGeneration,
      RealtimeSocket candidateSocket,
      String event,
      Object... arguments
  ) {
    postIfCurrent(
        connectGeneration,
        candidateSocket,
        () -> {
          JSONObject payload = firstJsonObject(arguments);
          if (payload != null) listener.onEvent(event, payload);
        });
  }

  private void onReadyTimeout(long connectGeneration, RealtimeSocket candidateSocket, long attempt) {
    synchronized (SocketClient.this) {
      // Acts only if nothing since scheduling has replaced the socket, started a new attempt or
      // settled authentication.
      if (generation != connectGeneration
          || socket != candidateSocket
          || attemptId != attempt
          || !authPending) return;
      authPending = false;
      // Cleared without cancel because this is the running task; failing acks here also fails the
      // subscribe request, whose handler then sees authPending false and returns.
      timeoutTask = null;
      failPendingAcks();
      candidateSocket.disconnect();
      listener.onStateChanged(ConnectionState.BACKOFF);
      listener.onStatus("session_ready_timeout");
    }
  }

  /**
   * Not synchronized itself; every caller in this class already holds the monitor, and
   * cancel(false) doesn't interrupt a timeout already running.
   */
  public final void cancelTimeout() {
    if (timeoutTask != null) {
      timeoutTask.cancel(false);
      timeoutTask = null;
    }
  }

  public final synchronized void failPendingAcks() {
    // Snapshots and clears before running, so callbacks that emit new requests don't disturb the
    // iteration and aren't failed by this pass.
    Runnable[] operations = pendingAcks.values().toArray(new Runnable[0]);
    pendingAcks.clear();
    for (Runnable operation : operations) operation.run();
  }

  @Override
  public synchronized void close() {
    // Bumping the generation first turns every queued task and late handler for the old socket
    // into a no-op.
    generation += 1;
    ready = false;
    authPending = false;
    cancelTimeout();
    RealtimeSocket toClose = socket;
    socket = null;
    if (toClose != null) {
      // Listeners are removed before disconnecting so the old socket's disconnect event never
      // reaches onDisconnect.
      toClose.removeAllListeners();
      toClose.disconnect();
    }
    failPendingAcks();
  }

  public enum ConnectionState {
    STOPPED,
    CONNECTING,
    AUTHENTICATING,
    READY,
    BACKOFF
  }

  public interface AckCallback {
    void onResult(JSONObject response, String error);
  }

  /**
   * Every call this class makes on the listener happens while the client's monitor is held.
   */
  public interface SocketListener {
    void onStateChanged(ConnectionState state);
    void onReady(JSONObject challenge);
    void onEvent(String event, JSONObject payload);
    void onStatus(String code);
  }
}
