/*
 * Packs a header and body into a length-prefixed byte format and unpacks it again. The body can be
 * gzip-compressed and, when built with encrypted set, encrypted with the instance's key. Each
 * chunk is a five-digit decimal ASCII length followed by its bytes. Encrypted pack writes three
 * chunks: header, the key encrypted with the RSA public key, then the body. unpack reads two
 * chunks, a header and a body, and decrypts the body with this instance's key. Strings use the
 * platform default charset in both directions.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Locale;

public final class MessageCodec {
    public boolean encrypted;
    public String key;

    public MessageCodec(boolean encrypted) {
        this.encrypted = encrypted;
        this.key = com.alipay.sdk.m.y.q.a(24);
    }

    /**
     * Returns null only when header and body are both null, for example when the first length
     * cannot be parsed. A zero body length, or a failure after the header was read, keeps the
     * header with a null body, and every exception is reported.
     */
    public CodecMessage unpack(PackedMessage packed, String secret) {
        ByteArrayInputStream input = null;
        String header = null;
        String body = null;

        try {
            input = new ByteArrayInputStream(packed.getData());
            byte[] lengthBytes = new byte[5];
            input.read(lengthBytes);
            int length = parseLength(new String(lengthBytes));
            byte[] chunk = new byte[length];
            input.read(chunk);
            header = new String(chunk);
            lengthBytes = new byte[5];
            input.read(lengthBytes);
            length = parseLength(new String(lengthBytes));
            if (length > 0) {
                chunk = new byte[length];
                input.read(chunk);
                if (this.encrypted) {
                    chunk = decryptWithKey(this.key, chunk, secret);
                }

                // Decompression follows decryption because pack compresses first and encrypts
                // afterwards.
                if (packed.isCompressed()) {
                    chunk = GzipUtils.decompress(chunk);
                }

                body = new String(chunk);
            }
        } catch (Exception e) {
            CrashReporter.report(e);
            body = null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ignored) {
                }
            }
        }

        if (header == null && body == null) {
            return null;
        }
        return new CodecMessage(header, body);
    }

    /**
     * If compression fails, the flag is cleared so the PackedMessage tells readers not to
     * decompress, and the body goes out uncompressed.
     */
    public PackedMessage pack(CodecMessage message, boolean compress, String secret) {
        if (message == null) {
            return null;
        }
        byte[] header = message.getHeader().getBytes();
        byte[] body = message.getBody().getBytes();
        if (compress) {
            try {
                body = GzipUtils.compress(body);
            } catch (Exception e) {
                compress = false;
            }
        }

        byte[] data;
        if (this.encrypted) {
            data = packChunks(header, encodeWithKey(this.key, CryptoKeys.PUBLIC_KEY), encryptWithKey(this.key, body, secret));
        } else {
            data = packChunks(header, body);
        }

        return new PackedMessage(compress, data);
    }

    public static byte[] encodeWithKey(String key, String publicKey) {
        return RsaEncryptor.encryptByPublicKey(key, publicKey);
    }

    public static byte[] decryptWithKey(String key, byte[] data, String secret) {
        return SymmetricCipher.decrypt(key, data, secret);
    }

    public static byte[] encryptWithKey(String key, byte[] data, String secret) {
        return SymmetricCipher.encrypt(key, data, secret);
    }

    // Each chunk is written as a five-digit length followed by its bytes.
    public static byte[] packChunks(byte[]... chunks) {
        if (chunks == null || chunks.length == 0) {
            return null;
        }
        ByteArrayOutputStream output = null;
        DataOutputStream dataOutput = null;
        byte[] result = null;
        try {
            output = new ByteArrayOutputStream();
            dataOutput = new DataOutputStream(output);
            for (byte[] chunk : chunks) {
                dataOutput.write(formatLength(chunk.length).getBytes());
                dataOutput.write(chunk);
            }
            dataOutput.flush();
            result = output.toByteArray();
        } catch (Exception e) {
            CrashReporter.report(e);
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception ignored) {
                }
            }
            if (dataOutput != null) {
                try {
                    dataOutput.close();
                } catch (Exception ignored) {
                }
            }
        }
        return result;
    }

    /**
     * Non-digit text throws NumberFormatException, which unpack catches and reports.
     */
    public static int parseLength(String text) {
        return Integer.parseInt(text);
    }

    public static String formatLength(int length) {
        return String.format(Locale.US, "%05d", length);
    }
}
