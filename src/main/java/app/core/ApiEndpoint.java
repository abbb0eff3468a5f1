package app.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The parent-sync server's HTTP calls for one base address: each call sends the identity (its
 * request fields and its bearer token) and answers the JSON body of the reply, or throws an
 * HttpException with the status and the server's error code.
 */
public class ApiEndpoint implements ConnectionManager.DeviceApi {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * A successful reply: its JSON body (empty when there is none) and the server time it was sent.
     */
    public static class Response {
        public final JSONObject body;
        public final long timestamp;

        public Response(JSONObject body, long timestamp) {
            this.body = body;
            this.timestamp = timestamp;
        }
    }

    /**
     * A reply with an error status; code is the server's error code ("" when it gave none).
     */
    public static class HttpException extends IOException {
        public final int status;
        public final String code;

        public HttpException(int status, String code) {
            super("http " + status + (code.isEmpty() ? "" : " " + code));
            this.status = status;
            this.code = code;
        }
    }

    public final String baseUrl;
    public final OkHttpClient client;

    public ApiEndpoint(String baseUrl) {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        this.client = new OkHttpClient.Builder()
                .connectTimeout(8L, TimeUnit.SECONDS)
                .readTimeout(15L, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public Response discoverDevices(Identity identity) throws IOException {
        return call(identity, "/devices", null);
    }

    @Override
    public Response fetchConfiguration(Identity identity) throws IOException {
        return call(identity, "/configuration", null);
    }

    @Override
    public Response acknowledgeConfiguration(Identity identity, String revision) throws IOException {
        return call(identity, "/configuration/ack", put(new JSONObject(), "configRevision", revision));
    }

    @Override
    public Response fetchCommands(Identity identity) throws IOException {
        return call(identity, "/commands", null);
    }

    @Override
    public Response submitCommandResult(Identity identity, String commandId, JSONObject body) throws IOException {
        return call(identity, "/commands/" + commandId + "/result", body);
    }

    @Override
    public Response fetchReceipt(Identity identity, String commandId) throws IOException {
        return call(identity, "/commands/" + commandId + "/receipt", null);
    }

    @Override
    public Response reportStatus(Identity identity, JSONObject body) throws IOException {
        return call(identity, "/status", body);
    }

    /**
     * GET without a body, POST with one; the identity's request fields go in the query.
     */
    public Response call(Identity identity, String path, JSONObject body) throws IOException {
        HttpUrl parsed = HttpUrl.parse(baseUrl + path);
        if (parsed == null) {
            throw new IOException("bad_url");
        }
        HttpUrl.Builder url = parsed.newBuilder();
        for (Map.Entry<String, String> param : identity.toParams().entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        Request.Builder request = new Request.Builder()
                .url(url.build())
                .header("Authorization", identity.authorizationHeader());
        if (body != null) {
            request.post(RequestBody.create(JSON, body.toString()));
        }
        try (okhttp3.Response reply = client.newCall(request.build()).execute()) {
            String text = reply.body() == null ? "" : reply.body().string();
            JSONObject json = parse(text);
            if (!reply.isSuccessful()) {
                throw new HttpException(reply.code(), json.optString("code", json.optString("error", "")));
            }
            Date sent = reply.headers().getDate("Date");
            return new Response(json, sent != null ? sent.getTime() : System.currentTimeMillis());
        }
    }

    public static JSONObject parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static JSONObject put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
