package common;

import java.util.UUID;

/**
 * Makes the temporary close-condition key of a setting that is being created or edited: it
 * carries the group's key and a random part, so it never matches a key already in use. Settings
 * stored under it are later bound or moved to the real key, or removed.
 */
public final class PendingKeyGenerator {
    private PendingKeyGenerator() {
    }

    public static String generate(String baseKey) {
        return baseKey + "#pending_" + UUID.randomUUID().toString().replace("-", "");
    }
}
