package app.core;

import android.database.Cursor;

import androidx.documentfile.provider.DocumentFile;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Date;

/**
 * Files and streams: closing without fuss, reading and writing text (UTF-8), copying, deleting
 * (whole folders too), sizes, and a one-line summary of a backup folder.
 */
public final class CloseUtils {
    private CloseUtils() {
    }

    // ---- closing ----

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // Nothing left to do with a stream that fails to close.
            }
        }
    }

    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    // ---- reading ----

    /**
     * Reads the stream to its end as UTF-8 text; the stream stays open.
     */
    public static String readToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static String readString(InputStream in) throws IOException {
        return readToString(in);
    }

    public static String readStream(InputStream in) throws IOException {
        return readToString(in);
    }

    public static String readStreamToString(InputStream in) throws IOException {
        return readToString(in);
    }

    /**
     * The file's text, or null when it is missing or unreadable.
     */
    public static String readText(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readToString(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The file's text; a missing or unreadable file throws.
     */
    public static String readString(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return readToString(in);
        }
    }

    public static String readFile(File file) {
        return readText(file);
    }

    // ---- writing ----

    /**
     * Writes the text to the file (replacing it, making its folder); false when that fails.
     */
    public static boolean writeString(File file, String text) {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Like writeString, but a failed write is thrown to the caller.
     */
    public static void writeStringToFile(File file, String text) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static boolean writeToFile(File file, String text) {
        return writeString(file, text);
    }

    public static boolean writeText(File file, String text) {
        return writeString(file, text);
    }

    /**
     * Makes the file (and its folder) if it is not there yet.
     */
    public static boolean ensureFile(File file) {
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    // ---- copying and deleting ----

    /**
     * Copies a file, or a folder with everything in it; false when something could not be
     * copied.
     */
    public static boolean copyFile(File from, File to) {
        if (from == null || !from.exists()) {
            return false;
        }
        if (from.isDirectory()) {
            if (!to.isDirectory() && !to.mkdirs()) {
                return false;
            }
            boolean ok = true;
            File[] children = from.listFiles();
            if (children != null) {
                for (File child : children) {
                    ok &= copyFile(child, new File(to, child.getName()));
                }
            }
            return ok;
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyFile(String from, String to) {
        return copyFile(new File(from), new File(to));
    }

    /**
     * Writes the stream's bytes to the file at the path (the stream stays open); false on failure.
     */
    public static boolean copyStream(InputStream in, String toPath) {
        if (in == null) {
            return false;
        }
        File to = new File(toPath);
        File parent = to.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copy(String from, String to) {
        return copyFile(from, to);
    }

    /**
     * Deletes the file, or the folder with everything in it; true when nothing is left.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean delete(String path) {
        return delete(new File(path));
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    public static boolean deleteFile(String path) {
        return delete(new File(path));
    }

    public static boolean deleteDirectory(String path) {
        return delete(new File(path));
    }

    // ---- sizes and summaries ----

    /**
     * True when the file is missing or empty, or the folder holds no files.
     */
    public static boolean isEmpty(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            return children == null || children.length == 0;
        }
        return file.length() == 0;
    }

    /**
     * The size in bytes of the file, or of everything in the folder.
     */
    public static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * "n files, x KB, last changed <date>" for a folder.
     */
    public static String getFileSummary(File dir) {
        if (dir == null || !dir.exists()) {
            return "0 files";
        }
        File[] children = dir.isDirectory() ? dir.listFiles() : new File[]{dir};
        long newest = 0;
        int count = children == null ? 0 : children.length;
        if (children != null) {
            for (File child : children) {
                newest = Math.max(newest, child.lastModified());
            }
        }
        return summary(count, getSize(dir), newest);
    }

    /**
     * The same summary for a folder reached through the storage access framework.
     */
    public static String getDocumentSummary(DocumentFile dir) {
        if (dir == null || !dir.exists()) {
            return "0 files";
        }
        DocumentFile[] children = dir.isDirectory() ? dir.listFiles() : new DocumentFile[]{dir};
        long size = 0;
        long newest = 0;
        for (DocumentFile child : children) {
            size += child.length();
            newest = Math.max(newest, child.lastModified());
        }
        return summary(children.length, size, newest);
    }

    private static String summary(int count, long bytes, long newest) {
        String text = count + " files, " + (bytes + 1023) / 1024 + " KB";
        if (newest > 0) {
            text += ", " + DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(newest));
        }
        return text;
    }
}
