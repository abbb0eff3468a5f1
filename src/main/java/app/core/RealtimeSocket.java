package app.core;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import java.net.URI;
import java.util.concurrent.ScheduledExecutorService;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The parent-sync push channel: a web socket to the sync server's /realtime endpoint, opened for
 * one identity. The server sends JSON messages {"event": name, "payload": {...}}; "ready" means
 * the channel works and "status" carries a text, other events go to the listener as they are. A
 * dropped or failed channel goes to BACKOFF until connectIfIdle opens it again. Listener calls run
 * on the scheduler.
 */
public class RealtimeSocket {
    /** Where the channel stands. */
    public enum ConnectionState {
        IDLE,
        CONNECTING,
        CONNECTED,
        BACKOFF,
        CLOSED
    }

    /** Told what the channel brings. */
    public interface SocketListener {
        void onReady(JSONObject payload);

        void onStatus(String message);

        void onStateChanged(ConnectionState state);

        void onEvent(String event, JSONObject payload);
    }

    public final URI endpoint;
    public final ScheduledExecutorService scheduler;
    public final SocketListener listener;
    public final OkHttpClient client;
    private volatile ConnectionState state = ConnectionState.IDLE;
    private Identity identity;
    private WebSocket webSocket;

    public RealtimeSocket(URI endpoint, ScheduledExecutorService scheduler, SocketListener listener, OkHttpClient client) {
        this.endpoint = endpoint;
        this.scheduler = scheduler;
        this.listener = listener;
        this.client = client;
    }

    public synchronized void connect(Identity identity) {
        this.identity = identity;
        if (state == ConnectionState.CLOSED) {
            return;
        }
        if (webSocket != null) {
            webSocket.cancel();
        }
        setState(ConnectionState.CONNECTING);
        String base = endpoint.toString().replaceFirst("^http", "ws");
        Request request = new Request.Builder()
                .url(base + "/realtime")
                .header("Authorization", identity.authorizationHeader())
                .build();
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(@NonNull WebSocket socket, @NonNull Response response) {
                if (socket == webSocket) {
                    setState(ConnectionState.CONNECTED);
                }
            }

            @Override
            public void onMessage(@NonNull WebSocket socket, @NonNull String text) {
                if (socket == webSocket) {
                    dispatch(text);
                }
            }

            @Override
            public void onClosed(@NonNull WebSocket socket, int code, @NonNull String reason) {
                onDropped(socket);
            }

            @Override
            public void onFailure(@NonNull WebSocket socket, @NonNull Throwable t, Response response) {
                onDropped(socket);
            }
        });
    }

    /**
     * Opens the channel again with the last identity, when it is not open or opening.
     */
    public synchronized void connectIfIdle() {
        if ((state == ConnectionState.IDLE || state == ConnectionState.BACKOFF) && identity != null) {
            connect(identity);
        }
    }

    public boolean isConnected() {
        return state == ConnectionState.CONNECTED;
    }

    public synchronized void close() {
        if (webSocket != null) {
            webSocket.close(1000, "closed");
            webSocket = null;
        }
        setState(ConnectionState.CLOSED);
    }

    private synchronized void onDropped(WebSocket socket) {
        if (socket != webSocket) {
            return;
        }
        webSocket = null;
        if (state != ConnectionState.CLOSED) {
            setState(ConnectionState.BACKOFF);
        }
    }

    private void dispatch(String text) {
        JSONObject message;
        try {
            message = new JSONObject(text);
        } catch (Exception e) {
            AppLog.warn("RealtimeSocket", "bad message dropped");
            return;
        }
        String event = message.optString("event");
        JSONObject payload = message.optJSONObject("payload");
        JSONObject body = payload == null ? new JSONObject() : payload;
        scheduler.execute(() -> {
            if ("ready".equals(event)) {
                listener.onReady(body);
            } else if ("status".equals(event)) {
                listener.onStatus(body.optString("message"));
            } else {
                listener.onEvent(event, body);
            }
        });
    }

    private void setState(ConnectionState newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        scheduler.execute(() -> listener.onStateChanged(newState));
    }
}
