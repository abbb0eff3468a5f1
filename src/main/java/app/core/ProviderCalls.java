package app.core;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;

/**
 * Calls a method of a content provider of the app (another process), turning a missing or failing
 * provider into an IOException.
 */
public final class ProviderCalls {

    private ProviderCalls() {
    }

    public static Bundle call(ContentResolver resolver, Uri uri, String method, String arg, Bundle extras)
            throws IOException {
        try {
            return resolver.call(uri, method, arg, extras);
        } catch (RuntimeException e) {
            throw new IOException("provider_call_failed: " + method, e);
        }
    }
}
