/*
 * Splits binary data out of a packet's JSON payload and later puts it back. encodePacket walks the
 * payload recursively and replaces each byte array with a placeholder object that records the
 * array's index in a side list. It returns the packet together with those arrays. decodePacket
 * walks the payload again and swaps each placeholder for the array at its recorded index. Because
 * the index is stored inside the placeholder, restoring does not depend on the order of the walk.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PacketCodec {
    public static final Logger logger = Logger.getLogger(PacketCodec.class.getName());

    /**
     * Replace buffers with placeholder objects and put the buffers to param 'binaries'.
     *
     * @param data the data of the event
     * @return after replacing
     */
    public static Object replaceBinaryWithPlaceholders(Object data, List<byte[]> binaries) {
        // A null input returns null and leaves binaries untouched.
        if (null == data) return null;

        if (data instanceof byte[]) {
            JSONObject placeholder = new JSONObject();
            try {
                placeholder.put("_placeholder", true);
                // num is read before the add, so the first array gets 0, the second 1, and so on.
                placeholder.put("num", binaries.size());
            } catch (JSONException e) {
                logger.log(Level.WARNING, "An error occured while putting data to JSONObject", e);
                // On a JSON failure the whole call returns null, and encodePacket stores that null
                // as the payload. Arrays already added stay in binaries.
                return null;
            }
            binaries.add((byte[]) data);
            return placeholder;

        } else if (data instanceof JSONArray) {
            // Builds new containers instead of editing the input, so the caller's original
            // structure keeps its byte arrays.
            JSONArray newArray = new JSONArray();
            JSONArray _data = (JSONArray) data;
            for (int i = 0, l = _data.length(); i < l; i++) {
                try {
                    newArray.put(i, replaceBinaryWithPlaceholders(_data.get(i), binaries));
                } catch (JSONException e) {
                    logger.log(Level.WARNING, "An error occured while putting packet data to JSONObject", e);
                    return null;
                }
            }
            return newArray;

        } else if (data instanceof JSONObject) {
            JSONObject newJsonObject = new JSONObject();
            JSONObject _data = (JSONObject) data;
            Iterator<String> keys = _data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    newJsonObject.put(key, replaceBinaryWithPlaceholders(_data.get(key), binaries));
                } catch (JSONException e) {
                    logger.log(Level.WARNING, "An error occured while putting data to JSONObject", e);
                    return null;
                }
            }
            return newJsonObject;
        }
        // Any other value, such as a string or a number, passes through unchanged.
        return data;
    }

    /**
     * Puts buffers back if the packet is binary.
     *
     * @param data the packet data
     * @return the packet with full data
     */
    public static Object restoreBinaryPlaceholders(Object data, byte[][] binaries) {
        // Unlike the encoding walk, this one edits arrays and objects in place.
        if (data instanceof JSONArray) {
            JSONArray _data = (JSONArray) data;
            for (int i = 0, l = _data.length(); i < l; i++) {
                try {
                    _data.put(i, restoreBinaryPlaceholders(_data.get(i), binaries));
                } catch (JSONException e) {
                    logger.log(Level.WARNING, "An error occured while putting packet data to JSONObject", e);
                    return null;
                }
            }
        } else if (data instanceof JSONObject) {
            JSONObject _data = (JSONObject) data;
            // A placeholder is replaced by the array it indexes. A missing or out-of-range num
            // gives null instead of throwing; for example, num 2 with two arrays gives null.
            if (_data.optBoolean("_placeholder")) {
                int num = _data.optInt("num", -1);
                return (num >= 0 && num < binaries.length) ? binaries[num] : null;
            } else {
                Iterator<String> keys = _data.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        _data.put(key, restoreBinaryPlaceholders(_data.get(key), binaries));
                    } catch (JSONException e) {
                        logger.log(Level.WARNING, "An error occured while putting data to JSONObject", e);
                        return null;
                    }
                }
            }
        }
        return data;
    }

    /**
     * Moves the binary data of the packet into a separate array, leaving placeholders in the payload.
     */
    public static EncodedPacket encodePacket(Packet packet) {
        List<byte[]> binaries = new ArrayList<>();
        packet.payload = replaceBinaryWithPlaceholders(packet.payload, binaries);
        // Records how many arrays were taken out; the count equals the length of encoded.binaries.
        packet.binaryCount = binaries.size();

        EncodedPacket encoded = new EncodedPacket();
        encoded.packet = packet;
        encoded.binaries = binaries.toArray(new byte[binaries.size()][]);

        return encoded;
    }

    public static Packet decodePacket(Packet packet, byte[][] binaries) {
        packet.payload = restoreBinaryPlaceholders(packet.payload, binaries);
        // binaries is never checked against binaryCount, so extra arrays are ignored and missing
        // ones are restored as null.
        packet.binaryCount = -1;
        return packet;
    }

    /**
     * Result of encodePacket: the packet with placeholders, and the extracted arrays indexed by
     * each placeholder's num.
     */
    public static class EncodedPacket {
        public Packet packet;
        public byte[][] binaries;
    }
}
