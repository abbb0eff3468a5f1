/*
 * Reads a font file into a map from integer ids to byte buffers, and pulls one entry out as bytes
 * or as UTF-8 text. readFontBuffers opens the file read-only and passes its channel to FontParser,
 * which finds a block and parses its entries. Any IOException or ValidationException makes the
 * result null. readFontBytes and readFontString build on it and also return null when the id has
 * no entry.
 */
package app.core;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

public final class FontFileReader {

    /**
     * The file is read and parsed again on each call, so a caller that needs several ids should
     * call readFontBuffers once.
     */
    public static byte[] readFontBytes(File fontFile, int platformId) {
        Map<Integer, ByteBuffer> fontBuffers = readFontBuffers(fontFile);
        if (fontBuffers == null) {
            return null;
        }

        ByteBuffer buffer = fontBuffers.get(platformId);
        if (buffer == null) {
            return null;
        }

        return toByteArray(buffer);
    }

    /**
     * Returns the id-to-buffer map read from the file, or null if the file cannot be read or parsed.
     */
    public static Map<Integer, ByteBuffer> readFontBuffers(File fontFile) {
        ByteBuffer ch;
        RandomAccessFile file = null;
        FileChannel fc = null;
        try {
            file = new RandomAccessFile(fontFile, "r");
            fc = file.getChannel();
            ch = FontParser.findBlock(fc).getFirst();
            return FontParser.parseEntries(ch);
        } catch (IOException | ValidationException e) {
            return null;
        } finally {
            // The channel is closed before its file, and errors on close are swallowed so they
            // cannot replace the result.
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException e) {
                    //ignore
                }
            }
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
    }

    /**
     * Adds arrayOffset so that sliced buffers map to the right part of the backing array, and
     * copies from position to limit without moving the position. The buffer needs an accessible
     * backing array.
     */
    public static byte[] toByteArray(ByteBuffer buffer) {
        byte[] array = buffer.array();
        int arrayOffset = buffer.arrayOffset();
        int position = buffer.position();
        int limit = buffer.limit();
        return Arrays.copyOfRange(array, arrayOffset + position, arrayOffset + limit);
    }

    public static String readFontString(File fontFile, int platformId) {
        byte[] bytes = readFontBytes(fontFile, platformId);
        
        if (bytes == null) {
            return null;
        }

        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
