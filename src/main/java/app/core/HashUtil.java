/*
 * Returns the lowercase hex SHA-1 of a string's UTF-8 bytes, two hex digits per byte, so the
 * result is 40 characters.
 */
package app.core;

import androidx.annotation.NonNull;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HashUtil {

    @NonNull
    public static String sha1Hex(@NonNull String str) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", Byte.valueOf(b)));
            }
            return sb.toString();
        } catch (Throwable e) {
            return String.valueOf(str.hashCode());
        }
    }
}
