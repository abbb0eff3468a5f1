/*
 * Adds an OkHttp interceptor to the LeanCloud SDK's global HTTP client. The interceptor checks
 * each SDK request against one application id and one server origin, then tags it with both forms
 * of the id. initParentSdk validates its inputs and refuses a different SDK application or an
 * earlier interceptor with another identity. Otherwise it swaps the client through reflection.
 */
package app.core;

import cn.leancloud.core.AVOSCloud;
import cn.leancloud.core.PaasClient;

import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class ParentSdkBridge {

    /**
     * Synchronized so two callers cannot both find no interceptor and each install one. The
     * interceptor is built before SDK state is read, so a bad id or origin throws with nothing
     * changed.
     */
    public static synchronized String initParentSdk(String applicationId, String parseOriginInput) {
        String parentAppCode = validateAppId(applicationId);
        ParentOriginInterceptor interceptor = new ParentOriginInterceptor(
                applicationId, parseOriginInput);
        String initialized = AVOSCloud.getApplicationId();
        if (initialized != null && !initialized.isEmpty() && !initialized.equals(parentAppCode))
            throw new IllegalStateException("parent_sdk_already_initialized_for_another_application");
        OkHttpClient current = PaasClient.getGlobalOkHttpClient();
        for (Interceptor item : current.interceptors()) {
            if (item instanceof ParentOriginInterceptor) {
                ParentOriginInterceptor existing = (ParentOriginInterceptor) item;
                // A repeat call with the same raw id and an equal origin returns early, so only
                // one interceptor is installed. Any difference throws.
                if (!existing.appId.equals(applicationId)
                        || !existing.origin.equals(interceptor.origin))
                    throw new IllegalStateException("parent_sdk_identity_changed");
                return parentAppCode;
            }
        }
        try {
            Field client = PaasClient.class.getDeclaredField("globalHttpClient");
            client.setAccessible(true);
            // The static client becomes a rebuilt copy that keeps the current interceptors and
            // adds this one last.
            client.set(null, current.newBuilder().addInterceptor(interceptor).build());
            return parentAppCode;
        } catch (ReflectiveOperationException failure) {
            throw new IllegalStateException("unsupported_parent_leancloud_sdk", failure);
        }
    }

    public static String validateAppId(String value) {
        if (value == null || !value.matches("[A-Za-z0-9][A-Za-z0-9_-]{0,127}"))
            throw new IllegalArgumentException("invalid_parent_application_id");
        // Ids shorter than eight characters get a suffix, so "abc" becomes "abc-sdk-v1". Longer
        // ids pass unchanged.
        return value.length() < 8 ? value + "-sdk-v1" : value;
    }

    public static final class ParentOriginInterceptor implements Interceptor {
        public final String appId;
        public final String normalizedAppId;
        public final HttpUrl origin;

        public ParentOriginInterceptor(String applicationId, String input) {
            appId = applicationId;
            normalizedAppId = validateAppId(applicationId);
            HttpUrl parsed = HttpUrl.parse(input == null ? "" : input);
            // Accepts only a bare origin: no user info, path "/" or "/parse", no query or
            // fragment, and https unless the host is localhost or 127.0.0.1. A null input parses
            // as empty and is rejected.
            if (parsed == null || !parsed.username().isEmpty() || !parsed.password().isEmpty()
                    || !(parsed.encodedPath().equals("/") || parsed.encodedPath().equals("/parse"))
                    || parsed.query() != null || parsed.fragment() != null
                    || !(parsed.isHttps() || parsed.host().equals("127.0.0.1")
                    || parsed.host().equals("localhost")))
                throw new IllegalArgumentException("invalid_parent_parse_origin");
            origin = parsed;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String actual = request.header("X-LC-Id");
            // The incoming X-LC-Id may be the raw or the normalized id. The forwarded request
            // carries the raw id plus the normalized one. Ports compare as HttpUrl's effective
            // port, so an omitted port equals the scheme default.
            if (!normalizedAppId.equals(actual) && !appId.equals(actual))
                throw new IOException("parent_sdk_application_mismatch");
            HttpUrl url = request.url();
            if (!origin.scheme().equals(url.scheme()) || !origin.host().equals(url.host())
                    || origin.port() != url.port()) throw new IOException("parent_sdk_origin_mismatch");
            return chain.proceed(request.newBuilder()
                    .header("X-LC-Id", appId)
                    .header("X-Parent-App-Code", normalizedAppId)
                    .build());
        }
    }
}
