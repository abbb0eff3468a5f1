/*
 * Hashes a string's UTF-8 bytes with SHA-1 and returns 40 lowercase hex characters, or null for
 * blank input or any exception.
 */
package app.core;

import java.security.MessageDigest;

public class Sha1Util {
    public static String sha1(String input){
        try {
            if(StringUtil2.isBlank(input)) return null;
            MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
            mDigest.update(input.getBytes("UTF-8"));
            byte[] result = mDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < result.length; i++) {
                // %02x pads each byte to two digits and prints a negative byte as its unsigned
                // value, so 0x0a gives "0a" and -1 gives "ff".
                sb.append(String.format("%02x", (Byte)result[i]));
            }
            return sb.toString();
        }catch (Exception e){
            return null;
        }

    }
}
