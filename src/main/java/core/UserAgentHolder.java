package core;

import android.os.Build;

import android.content.pm.PackageManager;

import com.pl.getaway.component.GetAwayApplication;

import okhttp3.OkHttpClient;

/**
 * The shared HTTP client of the app's own server calls. Every request carries a User-Agent that
 * names the app version and the device's Android release.
 */
public final class UserAgentHolder {
    private static OkHttpClient client;

    private UserAgentHolder() {
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            String version;
            try {
                GetAwayApplication app = GetAwayApplication.getInstance();
                version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                version = "";
            }
            final String userAgent = "GetAway/" + version + " (Android " + Build.VERSION.RELEASE + ")";
            client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header("User-Agent", userAgent)
                            .build()))
                    .build();
        }
        return client;
    }
}
