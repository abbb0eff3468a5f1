/*
 * Encodes and decodes text packets whose first character is a numeric type from PACKET_TYPES and
 * whose rest is the payload. Binary packets travel as a "b" prefix followed by Base64. A payload
 * joins packets with character 30 between them; decodePayload splits on it and feeds each decoded
 * packet to a callback that can stop the loop by returning false. Any packet that cannot be
 * decoded yields the shared ERROR_PACKET.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

public class PacketCodec2 {
    public static final Map<String, Integer> PACKET_TYPES = new HashMap<String, Integer>() {
        {
            put("open", 0);
            put("close", 1);
            put("ping", 2);
            put("pong", 3);
            put("message", 4);
            put("upgrade", 5);
            put("noop", 6);
        }
    };

    /**
     * Reverse of PACKET_TYPES, filled in the static block, so decoding maps 4 back to "message".
     */
    public static final Map<Integer, String> PACKET_TYPE_NAMES = new HashMap<>();

    public static final NamedValue<String> ERROR_PACKET;

    static {
        for (Map.Entry<String, Integer> pt : PACKET_TYPES.entrySet()) {
            PACKET_TYPE_NAMES.put(pt.getValue(), pt.getKey());
        }
        // The decoders return this same instance for any bad input, and decodePayload compares key
        // and value against it.
        ERROR_PACKET = new NamedValue<>("error", "parser error");
    }

    public static NamedValue decodePacket(String encoded) {
        if (encoded == null) {
            return ERROR_PACKET;
        }

        // A leading 'b' marks Base64 binary; e.g. "bAQI=" decodes to the bytes 1 and 2 as a
        // message.
        if (encoded.length() > 0 && encoded.charAt(0) == 'b') {
            return new NamedValue<>(
                    "message",
                    Base64Utils.decode(encoded.substring(1), 0)
            );
        }
        return decodeStringPacket(encoded);
    }

    public static NamedValue<String> decodeStringPacket(String encoded) {
        if (encoded == null) {
            return ERROR_PACKET;
        }

        int type = -1;
        try {
            // An empty string throws here and keeps type -1; a letter gives 10 or more, and other
            // non-digits give -1, and both are rejected below.
            type = Character.getNumericValue(encoded.charAt(0));
        } catch (IndexOutOfBoundsException ignored) {
        }

        // Valid types are 0 to 6, bounded by the size of the reverse map.
        if (type < 0 || type >= PACKET_TYPE_NAMES.size()) {
            return ERROR_PACKET;
        }

        // E.g. "4hello" gives a message with payload "hello", while "2" alone gives a ping with no
        // value.
        return (encoded.length() > 1)
                ? new NamedValue<>(
                PACKET_TYPE_NAMES.get(type),
                encoded.substring(1)
        )
                : new NamedValue<>(
                PACKET_TYPE_NAMES.get(type)
        );
    }

    public static NamedValue<byte[]> binaryPacket(byte[] data) {
        return new NamedValue<>("message", data);
    }

    // -------------------- Payload --------------------

    public static void decodePayload(String encoded,
                                     PacketCallback<String> callback) {

        if (encoded == null || encoded.length() == 0) {
            callback.onPacket(ERROR_PACKET, 0, 1);
            return;
        }

        // E.g. "4a", character 30, then "2" yields a message "a" and then a ping.
        String[] packets = encoded.split(String.valueOf((char) 30));
        int size = packets.length;

        for (int i = 0; i < size; i++) {
            NamedValue packet = decodePacket(packets[i]);
            // The first bad packet is reported as a single error at index 0 of 1, and decoding
            // stops.
            if (ERROR_PACKET.key.equals(packet.key)
                    && ERROR_PACKET.value.equals(packet.value)) {
                callback.onPacket(ERROR_PACKET, 0, 1);
                return;
            }
            // A false return from the callback stops decoding of the remaining packets.
            if (!callback.onPacket(packet, i, size)) {
                return;
            }
        }
    }

    // -------------------- Encode --------------------

    public static void encodePacket(NamedValue packet,
                                    EncodedCallback callback) {

        // Raw bytes pass unchanged to the callback, with no type prefix.
        if (packet.value instanceof byte[]) {
            callback.onEncoded(packet.value);
            return;
        }

        // The type number goes in front of the value text; e.g. a ping with value "probe" becomes
        // "2probe".
        Integer type = PACKET_TYPES.get(packet.key);
        callback.onEncoded(
                type + (packet.value != null
                        ? String.valueOf(packet.value)
                        : "")
        );
    }

    public static void encodeWithPrefix(NamedValue packet,
                                        EncodedCallback<String> callback) {

        // Bytes become "b" plus Base64 so they fit in a text payload, matching what decodePacket
        // expects.
        if (packet.value instanceof byte[]) {
            String base64 = Base64Utils.encodeToString(
                    (byte[]) packet.value,
                    0
            );
            callback.onEncoded("b" + base64);
            return;
        }
        encodePacket(packet, callback);
    }

    public static void encodePayloads(NamedValue[] packets,
                                      EncodedCallback<String> callback) {

        // An empty array still produces the fixed text "0:".
        if (packets.length == 0) {
            callback.onEncoded("0:");
            return;
        }

        final StringBuilder sb = new StringBuilder();
        int size = packets.length;

        for (int i = 0; i < size; i++) {
            NamedValue packet = packets[i];
            // The separator follows every packet except the last, so two packets become the first,
            // character 30, then the second.
            final boolean isLast = i == size - 1;

            encodeWithPrefix(packet,
                    new EncodedCallback<String>() {
                        @Override
                        public void onEncoded(String encoded) {
                            sb.append(encoded);
                            if (!isLast) {
                                sb.append((char) 30);
                            }
                        }
                    }
            );
        }
        // This works because encodeWithPrefix calls back synchronously, so the builder is complete
        // when read after the loop.
        callback.onEncoded(sb.toString());
    }

    /**
     * Receives each decoded packet with its index and the total count; return false to stop.
     */
    public interface PacketCallback<T> {
        boolean onPacket(NamedValue<T> packet, int index, int total);
    }

    public interface EncodedCallback<T> {
        void onEncoded(T encoded);
    }
}
