/*
 * Provides pure string checks. isValidLength needs non-null, non-empty text within a maximum
 * length, and equalsNullSafe treats two nulls as equal.
 */
package app.core;

public final class StringValidator
{
    public static boolean isValidCredentials(
        final String username, final String passwordHash,
        final String confirmUsername, final String confirmPasswordHash,
        final String verifyUsername, final String verifyPasswordHash)
    {
        // The username must be 1 to 64 characters and match both copies. passwordHash is only
        // compared with its confirmation, so two nulls pass that step. verifyPasswordHash is only
        // length-checked, allowing 1 to 4096 characters.
        return isValidLength(username, 64)
            && equalsNullSafe(username, confirmUsername)
            && equalsNullSafe(username, verifyUsername)
            && equalsNullSafe(passwordHash, confirmPasswordHash)
            && isValidLength(verifyPasswordHash, 4096);
    }

    public static boolean isValidLength(final String s, final int maxLength)
    {
        return s != null && !s.isEmpty() && s.length() <= maxLength;
    }

    public static boolean equalsNullSafe(final String a, final String b)
    {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isValidFlagged(
        final boolean hasData, final boolean isRedacted,
        final String keyId, final String encryptedData)
    {
        // Passes only when data is present and not redacted, the key id is 1 to 64 characters, and
        // the encrypted data is 1 to 4096 characters.
        return hasData && !isRedacted && isValidLength(keyId, 64)
            && isValidLength(encryptedData, 4096);
    }
}
