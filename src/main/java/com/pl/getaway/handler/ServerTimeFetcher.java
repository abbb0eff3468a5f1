/*
 * Fetches the server's clock as epoch milliseconds over HTTP, with bounded retries. fetchWithRetry
 * builds a client with short timeouts for each attempt, reads at most 4096 bytes of body and
 * passes the text to parseServerTime. parseServerTime accepts only a JSON object whose __type is
 * Date and whose iso field holds 9 or 10 digits of seconds.
 */
package com.pl.getaway.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import okio.BufferedSource;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class ServerTimeFetcher {

    public interface AttemptListener {
        void onAttempt(int retryCount);
    }

    /**
     * Stops after maxRetries + 1 attempts or once 12,000 ms have passed since entry, whichever
     * comes first. The listener must be non-null; it gets the 0-based attempt index before each
     * request.
     */
    public static long fetchWithRetry(OkHttpClient baseClient, String url, int maxRetries, AttemptListener listener) throws IOException {
        long deadline = System.nanoTime();
        IOException lastException = null;
        for (int retry = 0; retry <= maxRetries; retry++) {
            long remainingMillis = 12_000 - TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - deadline);
            if (remainingMillis <= 0) {
                break;
            }
            listener.onAttempt(retry);
            // A call may not outlast the remaining budget. For example, with 2,500 ms left the
            // call timeout is 2,500 ms; with more left it is 4,000 ms.
            OkHttpClient client = baseClient.newBuilder()
                    .connectTimeout(3, TimeUnit.SECONDS)
                    .readTimeout(3, TimeUnit.SECONDS)
                    .writeTimeout(3, TimeUnit.SECONDS)
                    .callTimeout(Math.min(4_000, remainingMillis), TimeUnit.MILLISECONDS)
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .header("Cache-Control", "no-cache, no-store")
                    .build();
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("Invalid time response HTTP " + response.code());
                }
                BufferedSource source = response.body().source();
                // Buffers up to 4097 bytes; finding more than 4096 in the buffer means the body is
                // too large, and the rest is never read.
                source.request(4097);
                if (source.getBuffer().size() > 4096) {
                    throw new IOException("Time response too large");
                }
                return parseServerTime(source.getBuffer().readUtf8());
            } catch (IOException e) {
                lastException = e;
                if (retry >= maxRetries) {
                    break;
                }
                long retryRemainingMillis = 12_000 - TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - deadline);
                if (retryRemainingMillis <= 0) {
                    break;
                }
                try {
                    // Backoff grows linearly, 250, 500, then 750 ms after the first three
                    // failures, and is cut short by the remaining budget.
                    Thread.sleep(Math.min((retry + 1) * 250L, retryRemainingMillis));
                } catch (InterruptedException interruptedException) {
                    Thread.currentThread().interrupt();
                    // Restores the interrupt flag and converts the interrupt to an IOException, so
                    // callers handle a single exception type.
                    throw new IOException("Time synchronization interrupted", interruptedException);
                }
            }
        }
        if (lastException != null) {
            throw lastException;
        }
        // Reached only when no attempt ran, for example with a negative maxRetries, since every
        // failed attempt sets lastException.
        throw new SocketTimeoutException("Time synchronization deadline exceeded");
    }

    /**
     * Example: {"__type":"Date","iso":"1700000000"} gives 1700000000000. Values outside
     * [946684800000, 4102444800000) and fastjson RuntimeExceptions both end up as IOException.
     */
    public static long parseServerTime(String json) throws IOException {
        try {
            JSONObject object = JSON.parseObject(json);
            if (object == null || !"Date".equals(object.getString("__type"))) {
                throw new IllegalArgumentException();
            }
            String seconds = object.getString("iso");
            if (seconds == null || !seconds.matches("[0-9]{9,10}")) {
                throw new IllegalArgumentException();
            }
            long millis = Long.parseLong(seconds) * 1000L;
            long minMillis = 946684800_000L;
            long maxMillis = 4102444800_000L;
            if (millis < minMillis || millis >= maxMillis) {
                throw new IllegalArgumentException();
            }
            return millis;
        } catch (RuntimeException e) {
            throw new IOException("Invalid time response format", e);
        }
    }
}
