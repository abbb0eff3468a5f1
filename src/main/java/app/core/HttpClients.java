package app.core;

import android.os.Build;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The app's one OkHttp client (shared connection pool), and the User-Agent its requests send.
 */
public final class HttpClients {
    private static final HttpClients INSTANCE = new HttpClients();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private HttpClients() {
    }

    public static HttpClients getInstance() {
        return INSTANCE;
    }

    public static OkHttpClient getClient() {
        return INSTANCE.client;
    }

    public static OkHttpClient client() {
        return INSTANCE.client;
    }

    /**
     * "GetAway/<version> (Android <release>; <model>)".
     */
    public String getUserAgent() {
        String version = "";
        try {
            android.content.Context context = com.pl.getaway.component.GetAwayApplication.getInstance();
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
            // Unknown version: left empty.
        }
        return "GetAway/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
