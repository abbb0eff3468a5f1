/*
 * Converts between byte arrays and hexadecimal text. encodeHex writes two uppercase digits per
 * byte from HEX_DIGITS. decodeHex reads the digits back in pairs, accepts either letter case
 * through Character.digit, and rejects odd lengths or non-hex characters with
 * IllegalArgumentException.
 */
package app.core;

public class HexUtils {

    /**
     * 用于建立十六进制字符的输出的大写字符数组
     */
    public static final char[] HEX_DIGITS =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
                    'F'};

    /**
     * 将十六进制字符数组转换为字节数组
     * 迭代转换
     *
     * @param data 十六进制char[]
     * @return byte[]
     */
    public static byte[] decodeHex(final char[] data) {
        final int l = data.length;
        if ((l & 0x01) != 0) {
            throw new IllegalArgumentException("Odd number of characters.");
        }

        // Each byte takes two characters, so the output is half the input length.
        final byte[] out = new byte[l >> 1];
        for (int i = 0, j = 0; j < l; i++) {
            int f = Character.digit(data[j], 16);
            if (f == -1) {
                throw new IllegalArgumentException("Illegal hexadecimal character at index " + j);
            }
            j++;
            f = f << 4;
            // A bad second digit makes Character.digit return -1, and ORing -1 sets every bit, so
            // f becomes -1 and the next check catches it. Example: '4','F' give 4<<4=64, then
            // 64|15=79, stored as 0x4F.
            f |= Character.digit(data[j], 16);
            if (f == -1) {
                throw new IllegalArgumentException("Illegal hexadecimal character at index " + j);
            }
            j++;
            out[i] = (byte) (f & 0xFF);
        }
        return out;
    }

    public static byte[] decodeHexString(String data) {
        return decodeHex(data.toCharArray());
    }

    /**
     * 将字节数组转换为十六进制字符串
     *
     * @param data byte[]
     * @return 十六进制String
     */
    public static String encodeHex(final byte[] data) {
        final int l = data.length;

        final StringBuilder sb = new StringBuilder(l << 1);

        // 两个字符表示一个字节
        for (int i = 0; i < l; i++) {
            // Masking before the shift keeps the sign bits out: byte 0xFF (-1) gives 0xF0>>4 = 15,
            // so 'F', and 0x0F gives a second 'F'.
            sb.append(HEX_DIGITS[(0xF0 & data[i]) >> 4]);
            sb.append(HEX_DIGITS[0x0F & data[i]]);
        }
        return sb.toString();
    }
}
