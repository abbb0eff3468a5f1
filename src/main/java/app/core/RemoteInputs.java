/*
 * Returns the MIME types a RemoteInput accepts, by direct delegation to the platform getter.
 */
package app.core;

import android.app.RemoteInput;

import java.util.Set;

/**
 * Accessor for {@link RemoteInput#getAllowedDataTypes()}.
 */
public final class RemoteInputs {

    public static Set<String> getAllowedDataTypes(RemoteInput instance) {
        return instance.getAllowedDataTypes();
    }
}
