/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding and hex-encodes the result, and
 * reverses that path for hex input. encryptToHex and decryptHex are the string entry points. Both
 * take the key from getKey and route through encrypt or decrypt, and those two always take the IV
 * from getIv. A ciphertext therefore decrypts only when both sides get the same key and IV. Any
 * exception in either direction is caught and turned into a null result.
 */
package app.core;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密类
 */
public class AesCrypto {

    /**
     * 将指定文本加密为16进制字符串
     *
     * @param src 需要加密的文本
     * @return 加密后的16进制字符串，失败时为null
     */
    public static String encryptToHex(String src) {
        byte[] rawBytes = null;
        try { // 加密
            // String.getBytes here and new String in decryptHex both use the platform default
            // charset, so non-ASCII text survives a round trip only when both sides run with the
            // same default.
            rawBytes = encrypt(getKey(), src.getBytes());
        } catch (Exception e) {
            // ignore
        }
        if (rawBytes != null) { // 加密如成功
            // 输出成16进制的字符串
            return toHex(rawBytes);
        } else {
            return null;
        }
    }

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        // Each byte yields exactly two hex digits, so the buffer is sized to twice the input
        // length.
        final StringBuffer buffer = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            appendHexByte(buffer, bytes[i]);
        }
        return buffer.toString();
    }

    /**
     * 字节追加写入 16进制 buffer
     *
     * @param buffer StringBuffer
     * @param b byte 写入buffer的byte
     */
    public static void appendHexByte(final StringBuffer buffer, final byte b) {
        final String HEX = "0123456789ABCDEF";
        // The high nibble is masked after the shift because b >> 4 sign-extends. For b = -1 (0xFF)
        // the shift gives -1, and 0xf & -1 is 15, so both digits come out as F.
        buffer.append(HEX.charAt(0xf & (b >> 4)));
        buffer.append(HEX.charAt(b & 0xf));
    }

    /**
     * 获取加密/解密所需要的key值
     *
     * @return byte[] key数据
     * @throws Exception 解码失败时
     */
    public static byte[] getKey() throws Exception {
        // 占位的key字节
        return KeyDecoder.decode(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }
        );
    }

    /**
     * AES加密算法
     *
     * @param keybyte 秘钥byte
     * @param src 需要被加密的明文byte
     * @return 加密后的byte
     * @throws Exception 加密失败时
     */
    public static byte[] encrypt(byte[] keybyte, byte[] src) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(keybyte, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(getIv()));
        return cipher.doFinal(src);
    }

    /**
     * CBC加密模式所需的IV偏移向量，解码失败时返回全零的16字节
     *
     * @return byte iv数据
     */
    public static byte[] getIv() {
        try {
            byte[] bytes = Base64Util.decode("IUQSvE6r1TfFPdPEjfklLw==".getBytes("UTF-8"), 2);
            if (bytes != null) {
                return KeyDecoder.decode(bytes);
            } else {
                return new byte[16];
            }
        } catch (Exception e) {
            return new byte[16];
        }
    }

    public static byte[] hexToBytes(String hexStr) {
        // An odd-length string drops its last character. Each pair is parsed in base 16 and then
        // narrowed, so "FF" gives 255 and then byte -1. A null or non-hex input throws, which
        // decryptHex turns into null.
        byte[] bytes = new byte[hexStr.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = Integer.valueOf(hexStr.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return bytes;
    }

    /**
     * AES解密算法
     *
     * @param keybyte 秘钥byte
     * @param src 需要被解密的密文byte
     * @return 解密后的byte
     * @throws Exception 解密失败时
     */
    public static byte[] decrypt(byte[] keybyte, byte[] src) throws Exception {

        SecretKeySpec keySpec = new SecretKeySpec(keybyte, "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(getIv()));
        return cipher.doFinal(src);
    }

    public static String decryptHex(String src) {
        try {
            // 解密
            byte[] decrypt = decrypt(getKey(), hexToBytes(src));
            return new String(decrypt);
        } catch (Exception e) {
        }
        return null;
    }
}
