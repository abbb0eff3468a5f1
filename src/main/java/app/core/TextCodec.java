package app.core;

/**
 * A codec for encoding and decoding text.
 */
public class TextCodec {

    /**
     * Encodes the given text.
     *
     * @param text The text to encode
     * @return The encoded text
     */
    public String encodeText(String text) {
        return AesCrypto.encryptToHex(text);
    }

    public String encodeBytes(byte[] buf) {
        // Bytes are first made Base64 text with flag 2 and then encrypted, so decoding returns
        // Base64 text.
        return AesCrypto.encryptToHex(Base64Util.encodeToString(buf, 2));
    }

    /**
     * Decodes the given text.
     *
     * @param encoded The encoded text to decode
     * @return The decoded text
     */
    public String decodeText(String encoded) {
        return AesCrypto.decryptHex(encoded);
    }
}
