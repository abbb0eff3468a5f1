/*
 * Encrypts or decrypts a whole byte array in one call with AES in CBC mode and PKCS5 padding. Both
 * directions get a fresh Cipher from createCipher, which always uses the same IV, so data
 * encrypted here can be decrypted here only with the same key.
 */
package app.core;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /**
     * Fixed IV read by every cipher this class builds. Encrypt and decrypt only pair up if its
     * entries stay the same between the two calls.
     */
    public static final byte[] IV = new byte[]{100, 23, 84, 114, 72, (byte) 0, 4, 97, 73, 97, 2, 52, 84, 102, 18, 32};

    /**
     * The key must be 16, 24 or 32 bytes long, or init throws InvalidKeyException. Each call
     * returns a new Cipher, so no cipher state is shared between calls.
     */
    public static Cipher createCipher(byte[] key, int mode) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(IV);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, keySpec, ivParameterSpec);
        return cipher;
    }

    /**
     * Input must be a multiple of 16 bytes, or IllegalBlockSizeException is thrown. A wrong key or
     * damaged data usually ends in BadPaddingException.
     */
    public static byte[] decrypt(byte[] key, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = createCipher(key, Cipher.DECRYPT_MODE);
        return cipher.doFinal(data);
    }

    /**
     * Padding always adds 1 to 16 bytes: 20 bytes in give 32 out, and 32 bytes in give 48.
     */
    public static byte[] encrypt(byte[] key, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = createCipher(key, Cipher.ENCRYPT_MODE);
        return cipher.doFinal(data);
    }

}
