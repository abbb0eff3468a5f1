/*
 * Compresses and decompresses whole byte arrays in memory using the GZIP format, so the output of
 * compress is the input decompress accepts. Each method copies the data through a 4096-byte buffer
 * between an in-memory stream and a GZIP stream, then returns the collected bytes. All streams are
 * closed in finally blocks, and any error thrown while closing is swallowed so it cannot hide the
 * result or the original exception.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {


    /**
     * 对数据数组进行压缩
     * @param data 待压缩数据
     * @return byte[] 压缩后的数据
     */

    public static byte[] compress(byte[] data) throws IOException {
        // Remains null only if an exception leaves the try block, and in that case the method
        // throws instead of returning.
        byte[] output = null;
        ByteArrayOutputStream baos = null;
        GZIPOutputStream gzip = null;
        ByteArrayInputStream is = null;
        try {

            is = new ByteArrayInputStream(data);
            baos = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(baos);

            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of input; an empty array runs no iterations but still
            // yields a valid GZIP header and trailer.
            while ((n = is.read(buf)) != -1) {
                gzip.write(buf, 0, n);
            }
            gzip.flush();
            // finish writes the GZIP trailer into baos, so it must come before toByteArray or the
            // returned bytes would be cut short and undecodable.
            gzip.finish();
            output = baos.toByteArray();

        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {

            }
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {

            }
            try {
                if (gzip != null) {
                    gzip.close();
                }
            } catch (Exception e) {

            }
        }
        return output;
    }


    /**
     * 对数据数组进行解压缩
     * @param data 待解压数据
     * @return byte[] 解压后的数据
     */
    public static byte[] decompress(byte[] data) throws IOException {

        byte[] output = null;

        ByteArrayInputStream is = null;
        GZIPInputStream gzip = null;
        ByteArrayOutputStream baos = null;
        try {

            is = new ByteArrayInputStream(data);
            // The GZIPInputStream constructor reads the header immediately, so data that is not
            // GZIP fails here with an IOException.
            gzip = new GZIPInputStream(is);

            byte[] buf = new byte[4096];
            int n;
            baos = new ByteArrayOutputStream();

            // Reads until -1; a truncated stream makes read throw EOFException, so no partial
            // result is returned.
            while ((n = gzip.read(buf, 0, buf.length)) != -1) {
                baos.write(buf, 0, n);
            }

            baos.flush();
            output = baos.toByteArray();

        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {

            }
            try {
                if (gzip != null) {
                    gzip.close();
                }
            } catch (Exception e) {

            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {

            }
        }
        return output;
    }
}
