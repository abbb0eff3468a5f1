/*
 * Encrypts a UTF-8 string with an RSA public key given as Base64 X.509 text, using PKCS#1 padding,
 * and returns the ciphertext of each chunk concatenated. Each failure is reported to CrashReporter
 * and returned as null rather than thrown.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {
    /**
     * The input bytes are cut into chunks of the cipher's block size. Each chunk gets its own
     * doFinal call and is appended to one stream; the cipher can be reused after doFinal, so one
     * instance serves every chunk.
     */
    public static byte[] encryptByPublicKey(String data, String publicKey) {
        try {
            PublicKey publicK = buildPublicKey("RSA", publicKey);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // 公钥加密
            cipher.init(1, publicK);// 1 加密， 2 解密
            byte[] result = null;
            ByteArrayOutputStream outputStream = null;
            try {
                byte[] src = data.getBytes("UTF-8");
                // getBlockSize may return 0 for RSA on some providers, and then the whole text
                // is encrypted as one chunk. The chunk length shrinks only for the final partial block.
                int length = cipher.getBlockSize();
                if (length <= 0) {
                    length = src.length;
                }
                outputStream = new ByteArrayOutputStream();
                for (int i = 0; i < src.length; i += length) {
                    int value = src.length - i;
                    if (value < length) {
                        length = value;
                    }
                    byte[] cache2 = cipher.doFinal(src, i, length);
                    outputStream.write(cache2);
                }
                result = outputStream.toByteArray();
            } catch (Exception e) {
                CrashReporter.report(e);
            } finally {
                // The stream is closed in finally even after a failure. A close error is only
                // reported and does not discard a result that was already built.
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    CrashReporter.report(e);
                }
            }
            return result;
        } catch (Exception e2) {
            CrashReporter.report(e2);
            return null;
        }
    }

    /**
     * Decodes the Base64 text to bytes and parses them as an X.509 public key for the named
     * algorithm. Decoding and parsing errors propagate to the caller.
     */
    public static PublicKey buildPublicKey(String algorithm, String key) throws NoSuchAlgorithmException, Exception {
            byte[] keyBytes = Base64Utils.decode(key);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
            java.security.PublicKey publicKey = keyFactory.generatePublic(keySpec);
            return publicKey;
    }
}
