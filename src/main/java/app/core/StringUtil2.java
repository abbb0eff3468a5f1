/*
 * Static string helpers for null-tolerant checks, stack-trace text, SHA-1 hex digests, reading
 * Android system properties, and gzip followed by Base64 encoding. Most helpers return a fallback
 * ("", null or a default) instead of throwing. None of them keeps any state.
 */
package app.core;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class StringUtil2 {

    public static String stackTraceToString(Throwable throwable){
        // A null throwable gives "" rather than throwing.
        if (throwable != null){
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            throwable.printStackTrace(printWriter);
            return stringWriter.toString();
        }
        return "";
    }

    /**
     * Returns the default both for a null map and for a key that is missing or mapped to null.
     */
    public static String getOrDefault(Map<String, String> map, String key, String defaultValue) {
        if (map == null) {
            return defaultValue;
        }
        String value = map.get(key);
        return value == null ? defaultValue : value;
    }

    public static boolean isBlank(String s) {
        if (s == null) {
            return true;
        }
        int length = s.length();
        if (length == 0) {
            return true;
        }
        // Counts a string as blank only if Character.isWhitespace holds for every char; for
        // example, "  \t" is blank.
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean equalsSafe(String a, String b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            // Reads android.os.SystemProperties.get through reflection. Any failure, including a
            // missing class or method, returns defaultValue.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            java.lang.reflect.Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static boolean isPrintableAscii(String s) {
        if (s == null) {
            return true;
        }
        // Checks the bytes in the platform default charset. It returns false for a byte from 0 to
        // 31 or equal to 127, and true for null.
        byte[] bytes = s.getBytes();
        for (byte b : bytes) {
            if (b >= 0 && b <= 31 || b >= 127) {
                return false;
            }
        }
        return true;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String sha1Hex(String input) {
        try {
            // Blank input, including null, returns null instead of a digest.
            if (isBlank(input)) {
                return null;
            }

            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(input.getBytes("UTF-8"));
            byte[] sha1 = md.digest();

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < sha1.length; i++) {
                // %02x prints each signed byte as two lowercase hex digits, for example -1 as
                // "ff", so the result is 40 characters long.
                sb.append(String.format("%02x", sha1[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String compressWithLength(String data) {
        try {
            // Prefixes data.length() as 4 little-endian bytes; for "abc" the header is 03 00 00
            // 00. A null data throws inside the try and yields "".
            byte[] header = ByteBuffer.allocate(4)
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(data.length())
                    .array();

            ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length());
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(data.getBytes("UTF-8"));
            gzip.close();
            bos.close();

            // Output layout: 4-byte header followed by the gzip bytes, encoded in URL-safe Base64
            // (- and _ in place of + and /).
            byte[] result = new byte[header.length + bos.toByteArray().length];
            System.arraycopy(header, 0, result, 0, header.length);
            System.arraycopy(bos.toByteArray(), 0, result, header.length, bos.toByteArray().length);
            return Base64.encodeToString(result, Base64.URL_SAFE);
        } catch (Exception e) {
            return "";
        }
    }

    public static String compressToBase64(String string) {
        String encodeStr = "";
        // Blank input returns "" without compressing.
        if (isBlank(string))
            return encodeStr;

        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(string.getBytes("utf-8"));
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream);
            int positions;
            byte[] buffer = new byte[1024];

            // Feeds the UTF-8 bytes to gzip 1,024 bytes at a time; closing the gzip stream writes
            // its trailer before the bytes are read out.
            while ((positions = inputStream.read(buffer, 0, buffer.length)) != -1) {
                gzipOutputStream.write(buffer, 0, positions);
            }

            gzipOutputStream.flush();
            gzipOutputStream.close();
            byte[] buff = outputStream.toByteArray();
            outputStream.flush();
            outputStream.close();
            inputStream.close();
            // NO_WRAP gives one line with no breaks. If an exception occurs first, encodeStr stays
            // "".
            encodeStr = new String(Base64.encode(buff, Base64.NO_WRAP));
        } catch (Exception e) {

        }
        return encodeStr;
    }
}
