/*
 * Serializes org.json values into one canonical string, with sorted object keys, no whitespace and
 * only integral numbers, and hashes that string with SHA-256 as lowercase hex. toCanonicalJson
 * recurses through arrays and objects and uses quoteJsonString for strings and keys. Equal content
 * therefore gives equal text and digest whatever order the keys were inserted in.
 */
package app.core;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonCanonicalizer {
    public static String toCanonicalJson(Object parentObject) throws IOException {
        // Java null and JSONObject.NULL both print as null.
        if (parentObject == null || parentObject == JSONObject.NULL) return "null";
        if (parentObject instanceof String) return quoteJsonString((String) parentObject);
        if (parentObject instanceof Boolean) return parentObject.toString();
        if (parentObject instanceof Number) {
            double number = ((Number) parentObject).doubleValue();
            // Only integers within plus or minus 2^53 − 1 pass; 3.0 prints as 3, while 2.5, NaN or
            // 1e16 throw.
            if (Double.isNaN(number) || Double.isInfinite(number) || Math.abs(number) > 9007199254740991d || number != Math.rint(number)) {
                throw new IOException("unsupported_parent_number");
            }
            return String.valueOf((long) number);
        }
        StringBuilder builder = new StringBuilder();
        if (parentObject instanceof JSONArray) {
            JSONArray array = (JSONArray) parentObject;
            builder.append('[');
            for (int i = 0; i < array.length(); i++) {
                if (i > 0) builder.append(',');
                builder.append(toCanonicalJson(array.opt(i)));
            }
            return builder.append(']').toString();
        }
        if (!(parentObject instanceof JSONObject)) throw new IOException("invalid_parent_json");
        JSONObject object = (JSONObject) parentObject;
        // TreeSet orders keys by String natural order, so {"b":1,"a":2} becomes {"a":2,"b":1}.
        TreeSet<String> keys = new TreeSet<>();
        Iterator<String> iterator = object.keys();
        while (iterator.hasNext()) keys.add(iterator.next());
        builder.append('{');
        boolean first = true;
        for (String key : keys) {
            if (!first) builder.append(',');
            builder.append(quoteJsonString(key)).append(':').append(toCanonicalJson(object.opt(key)));
            first = false;
        }
        return builder.append('}').toString();
    }

    public static String sha256Hex(Object parentObject) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(toCanonicalJson(parentObject).getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder();
            // Masking with 255 turns a negative byte into its unsigned value, so -1 prints as ff
            // and the hex string is always 64 characters.
            for (byte b : digest) builder.append(String.format(Locale.ROOT, "%02x", b & 255));
            return builder.toString();
        } catch (NoSuchAlgorithmException error) {
            throw new IOException("parent_digest_unavailable");
        }
    }

    public static String quoteJsonString(String value) {
        StringBuilder builder = new StringBuilder("\"");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    builder.append("\\\\");
                    break;
                case '"':
                    builder.append("\\\"");
                    break;
                case '\b':
                    builder.append("\\b");
                    break;
                case '\f':
                    builder.append("\\f");
                    break;
                case '\n':
                    builder.append("\\n");
                    break;
                case '\r':
                    builder.append("\\r");
                    break;
                case '\t':
                    builder.append("\\t");
                    break;
                default:
                    if (c < 32 || !isValidChar(value, c, i)) builder.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
                    else builder.append(c);
                    break;
            }
        }
        return builder.append('"').toString();
    }

    private static boolean isValidChar(String string, char c, int index) {
        // A high surrogate is valid only when a low surrogate follows it, and a low surrogate only
        // when a high surrogate precedes it; every other char passes.
        if (Character.isHighSurrogate(c)) return index + 1 < string.length() && Character.isLowSurrogate(string.charAt(index + 1));
        return !Character.isLowSurrogate(c) || (index != 0 && Character.isHighSurrogate(string.charAt(index - 1)));
    }
}
